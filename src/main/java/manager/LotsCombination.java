/*
 * Groups lot numbers into a sorted copy and, when an auction is given, the auction's lots for
 * those numbers. Numbers come in as a list or are resolved from a LotNumbersSet through the
 * auction. They are sorted with LotNumberComparator, and only then are the lots fetched, so lots
 * follow the sorted order. Membership tests, minus and getLotNumbers use the numbers. Propagation
 * and formatting use the lots and yield nothing when mLots is null.
 */
package manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LotsCombination {
	private List<ManagerLot> mLots;
	private List mLotNumbers;
	private ManagerAuction mAuction;
	
	/**
	 * No auction here, so mLots stays null: propogate does nothing and every getFormatted method
	 * returns "".
	 */
	public LotsCombination(List aLotNumbers) {
		// Copying first keeps the sort below from reordering the caller's list.
		mLotNumbers = new ArrayList(aLotNumbers);
		Collections.sort(mLotNumbers, new LotNumberComparator());
	}

	public LotsCombination(ManagerAuction aAction, List aLotNumbers) {
		mAuction = aAction;
		mLotNumbers = new ArrayList(aLotNumbers);
		Collections.sort(mLotNumbers, new LotNumberComparator());
		// Lots are requested after sorting, so they come back for the numbers in sorted order.
		mLots = aAction.getLots(mLotNumbers);
	}
	
	public LotsCombination(ManagerAuction aAction, LotNumbersSet aLotNumbersSet) {
		mAuction = aAction;
		mLotNumbers = aAction.getLotNumbers(aLotNumbersSet);
		Collections.sort(mLotNumbers, new LotNumberComparator());
		mLots = aAction.getLots(mLotNumbers);
	}

	public List getLotNumbers() {
		return mLotNumbers;
	}	

	public List<ManagerLot> getLots() {
		return mLots;
	}
	
	/**
	 * Returns at most number entries from the front of the sorted list. For example, [a, b, c]
	 * with 2 gives [a, b]; zero or a negative count gives an empty list.
	 */
	public List getLotNumbers(int number) {
		ArrayList lotNumbers = new ArrayList();
		if(mLotNumbers != null) {
			Iterator i = mLotNumbers.iterator();
			while(i.hasNext() && number > 0){
				lotNumbers.add(i.next());
				number--;
			}	
		}
		return lotNumbers;
	}

	public boolean contains(String aLotNumber) {
		return mLotNumbers.contains(aLotNumber);
	}
	public boolean contains(ManagerLot aLot) {
		return mLotNumbers.contains(aLot.getNumber());
	}

	/**
	 * Copies auction data from aLot into every other lot. The check is by reference, so aLot
	 * itself is skipped, and aLot need not belong to this combination.
	 */
	public void propogate(ManagerLot aLot) {
		if(mLots != null) {
			Iterator i = mLots.iterator();
			while(i.hasNext()) {
				ManagerLot lot = (ManagerLot)i.next();
				if(lot != aLot) lot.copyAuctionData(aLot);
			}
		}
	}	
	
	/**
	 * Joins display numbers with ", " and no trailing separator. For example, three lots give "1,
	 * 2, 3".
	 */
	public String getFormattedDisplayLotNumbers( ) {
		String formatted = "";
		if(mLots != null) {
			Iterator i = mLots.iterator();
			while(i.hasNext()) {
				formatted += ((ManagerLot)i.next()).getDisplayLotNumber();
				if(i.hasNext()) formatted += ", ";
			}
		}
		return formatted;
	}	
	
	public String getFormattedLotNumbers(String separator) {
		String formatted = "";
		if(mLots != null) {
			Iterator i = mLots.iterator();
			while(i.hasNext()) {
				formatted += ((ManagerLot)i.next()).getNumber();
				if(i.hasNext()) formatted += separator;
			}
		}
		return formatted;
	}	
	
	/**
	 * A null control number becomes "" but its separator is kept, so positions still line up. For
	 * example, null and "C2" with "|" give "|C2".
	 */
	public String getFormattedControlNumbers(String separator) {
		String formatted = "";
		if(mLots != null) {
			Iterator i = mLots.iterator();
			while(i.hasNext()) {
				String controlNumber = ((ManagerLot)i.next()).getControlNumber();
				formatted += controlNumber != null ? controlNumber : "";
				if(i.hasNext()) formatted += separator;
			}
		}
		return formatted;
	}		
	
	/**
	 * Keeps this combination's sorted order. Each entry is cast to String, so the numbers must be
	 * strings.
	 */
	public List minus(LotsCombination aCombination) {
		List remainingLotNumbers = new ArrayList();
		Iterator i = mLotNumbers.iterator();
		while(i.hasNext()) {
			String lotNumber = (String)i.next();
			if(!aCombination.contains(lotNumber)) {
				remainingLotNumbers.add(lotNumber);
			}
		}
		return remainingLotNumbers;
	}
}
