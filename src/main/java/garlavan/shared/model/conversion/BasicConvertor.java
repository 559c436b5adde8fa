package garlavan.shared.model.conversion;

/**
 * Conversions between Java values and their database forms.
 */
public class BasicConvertor
{
	/** A flag as a TINYINT column holds it: 1 or 0 */
	public static int toTinyint(boolean value)
	{
		return value ? 1 : 0;
	}
}
