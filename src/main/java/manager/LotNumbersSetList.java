/*
 * A union of lot number sets: a lot number is in it when any member set holds it, and an empty
 * list holds none. add ignores a set equal to one already held, using the member's equals.
 */
package manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LotNumbersSetList implements LotNumbersSet
{
	private List	mLotNumberSets = new ArrayList();
	
	public LotNumbersSetList()
	{
	}
	
	public void add(LotNumbersSet aSet)
	{
		if (!mLotNumberSets.contains(aSet))
			mLotNumberSets.add(aSet);
	}
	
	public boolean isIn(String aLotNumber)
	{
		for (Iterator i = mLotNumberSets.iterator(); i.hasNext();)
		{
			LotNumbersSet	set = (LotNumbersSet) i.next();
			
			if (set.isIn(aLotNumber))
				return true;
		}
		
		return false;
	}
}
