package manager;

/**
 * A set of lot numbers, such as a single lot number, a range of lot
 * numbers or a list of those.
 */
public interface LotNumbersSet
{
	public boolean isIn(String aLotNumber);
}
