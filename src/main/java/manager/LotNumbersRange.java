/*
 * A closed range of lot numbers ordered by LotNumberComparator. The constructor swaps the bounds
 * if needed, so ("20", "5") stores 5 to 20, and isIn accepts both ends.
 */
package manager;

public class LotNumbersRange implements LotNumbersSet
{
	private static LotNumberComparator	sComparator = new LotNumberComparator();
	
	private String	mFrom;
	private String	mTo;
	
	public LotNumbersRange(String aFrom, String aTo)
	{
		if (sComparator.compare(aFrom, aTo) <= 0)
		{
			mFrom = aFrom;
			mTo = aTo;
		}
		else
		{
			mFrom = aTo;
			mTo = aFrom;
		}
	}
	
	@Override
	public boolean equals(Object aObject)
	{
		return 
			aObject instanceof LotNumbersRange && 
			mFrom.equals(((LotNumbersRange)aObject).mFrom) &&
			mTo.equals(((LotNumbersRange)aObject).mTo);
	}
	
	public boolean isIn(String aLotNumber)
	{
		return (sComparator.compare(mFrom, aLotNumber) <= 0 && sComparator.compare(mTo, aLotNumber) >= 0);
	}
	
}
