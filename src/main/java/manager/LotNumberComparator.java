/*
 * Orders lot numbers by their leading digits as an integer, then by the rest of the text, ignoring
 * case. For example, "9b" comes before "12a" because 9 < 12, and "5a" comes before "5B". A lot
 * with no leading digits, or more digits than an int can hold, counts as 0, so "A" sorts before
 * "3".
 */
package manager;

import java.util.Comparator;

public class LotNumberComparator implements Comparator
{

	public LotNumberComparator()
	{
	}

	public int compare(Object o1, Object o2)
	{
		String id1 = (String)o1;	
		String id2 = (String)o2;
		int i1, i2;
		
		// Each loop only moves its index to the first non-digit; the loops have empty bodies.
		for(i1=0; i1<id1.length() && id1.charAt(i1)<='9' && id1.charAt(i1)>='0'; i1++);
		for(i2=0; i2<id2.length() && id2.charAt(i2)<='9' && id2.charAt(i2)>='0'; i2++);

		int number1 = 0;
		int number2 = 0;
		
		try
		{
			number1 = Integer.parseInt(id1.substring(0, i1));
		}
		catch(NumberFormatException e)
		{}

		try
		{
			number2 = Integer.parseInt(id2.substring(0, i2));
		}
		catch(NumberFormatException e)
		{}
		
		if (number1 != number2)
			return number1 - number2;
			
	
		String tail1 = "";
		String tail2 = "";

		if (i1 != id1.length())
			tail1 = id1.substring(i1);
		
		if (i2 != id2.length())
			tail2 = id2.substring(i2);
			
		return tail1.compareToIgnoreCase(tail2);
	}
}
