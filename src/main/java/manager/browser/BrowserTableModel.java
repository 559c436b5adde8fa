/*
 * Table model that shows an auction's lots as rows of six columns: lot number, title, price,
 * quantity, status and type. The constructor copies every lot into entries, then filter(null)
 * copies all entries into filtered, which is the list the table actually reads. It then observes
 * the auction. On each notification, update refreshes the row of the auction's current lot and
 * fires an update for that single row.
 */
package manager.browser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.table.AbstractTableModel;

import manager.ManagerAuction;
import manager.ManagerLot;

/**
 * The model for the Browser Table. 
 */
public class BrowserTableModel extends AbstractTableModel 
			       implements Observer {

    /**
     * entries holds one row per lot in the order getLots returned them; filtered is the visible
     * subset, and every row index this model uses points into filtered.
     */
    private List entries = new ArrayList();
    private List filtered = new ArrayList();

    public BrowserTableModel(ManagerAuction auction) {
	initializeModel(auction);
	// Without this call filtered stays the empty list it was created as, and the table shows no
	// rows.
	filter(null);
	auction.addObserver(this);
    }

    public int getRowCount() {
	return filtered.size();
    }

    public int getColumnCount() {
	// Must match the columns handled in getValueAt, which throws IllegalArgumentException for any
	// index above 5.
	return 6;
    }
    
    
    public boolean getRowSelectionAlowed(){
    	return true;
    }
    public boolean getColumnSelectionAlowed(){
    	return true;
    }

    public String getColumnName(int column) {
	return BrowserTable.HEADERS[column];
    }

    public Object getValueAt(int row, int column) {
	BrowserTableEntry entry = (BrowserTableEntry)filtered.get(row);
	if (column == 0) {
	    return entry.getLotNumber();
	} else if (column == 1) {
	    return entry.getTitle();
	} else if (column == 2) {
	    return entry.getPrice();
	} else if (column == 3) {
	    return entry.getQuantity();
	} else if (column == 4) {
	    return entry.getStatus();
	} else if (column == 5) {
	    return entry.getType(); 
	} else {
	    throw new IllegalArgumentException(); 
	}
    }
    
   
    private void initializeModel(ManagerAuction auction) {
	if (auction != null) {
	    List lots = auction.getLots();
	    ManagerLot lot;
	    Iterator i = lots.iterator();
	    while (i.hasNext()) {
		lot = (ManagerLot)i.next();
		// The price column starts as the start bid; update may later replace it with the current
		// bid.
		entries.add(new BrowserTableEntry(lot.getNumber(),
					          lot.getTitle(),
						  new Double(lot.getStartBid()), 
						  new Integer(lot.getQuantity()),
						  lot.getStatus(),
                                                  lot.getType()));
	    }
	}
    }

    /**
     * Builds a new filtered list and tells listeners the whole table changed; a null map makes
     * every entry visible.
     */
    public void filter(HashMap filterMap) {
	filtered = new ArrayList();
	
	if (filterMap == null) {
	    filtered.addAll(entries);
	}

	fireTableDataChanged();
    }

    /**
     * Linear search by lot number over the visible rows only; returns null if no visible row
     * matches.
     */
    public BrowserTableEntry find(String lotNumber) {
	Iterator i = filtered.iterator();
	while (i.hasNext()) {
	    BrowserTableEntry entry = (BrowserTableEntry)i.next();
	    if (entry.getLotNumber().equals(lotNumber)) {
		return entry;
	    }
	}

	return null;
    }

    /**
     * Price rule: the current bid while the lot is bidding and has a bid, otherwise the start bid.
     * For example, with a start bid of 100 and a current bid of 150, the row shows 150 while
     * bidding and 100 otherwise.
     */
    public void update(Observable obj, Object o) {
	ManagerLot lot = ((ManagerAuction)obj).currentLot();

	if (lot != null) {
	    BrowserTableEntry entry = find(lot.getNumber());

	    entry.setQuantity(new Integer(lot.getQuantity()));
	    entry.setStatus(lot.getStatus());
            entry.setType(lot.getType());
	    if (lot.isBidding() && lot.hasCurrentBid()) {
		entry.setPrice(new Double(lot.getCurrentBid()));
	    } else {
		entry.setPrice(new Double(lot.getStartBid()));
	    }
	    // indexOf relies on BrowserTableEntry.equals, so the row is located by lot number.
	    int index = filtered.indexOf(entry); 
	    
	    fireTableRowsUpdated(index, index);
	}
    }

    /**
     * Mutable holder for one table row; its values are boxed so they can be returned directly from
     * getValueAt.
     */
    class BrowserTableEntry {
	private String lotNumber;
	private String title;
	private Double price;
	private Integer quantity;
	private String status;
        private String type;

	public BrowserTableEntry(String lotNumber,
				 String title,
				 Double price,
				 Integer quantity,
				 String status,
                                 String type) {
	    this.lotNumber = lotNumber;
	    this.title = title;
	    this.price = price;
	    this.quantity = quantity;
	    this.status = status;
            this.type = type;
	}

	public String getLotNumber() {
	    return this.lotNumber;
	}
	
	public void setLotNumber(String lotNumber) {
	    this.lotNumber = lotNumber;
	}
	
	public String getTitle() {
	    return this.title;
	}
	
	public void setTitle(String title) {
	    this.title = title;
	}

	public Double getPrice() {
	    return this.price;
	}
	
	public void setPrice(Double price) {
	    this.price = price;
	}

	public Integer getQuantity() {
	    return this.quantity;
	}

	public void setQuantity(Integer quantity) {
	    this.quantity = quantity;
	}

	public String getStatus() {
	    return this.status;
	}
	
	public void setStatus(String status) {
	    this.status = status;
	}

        public String getType() {
	    return this.type;
	}
	
	public void setType(String type) {
	    this.type = type;
	}

	/**
	 * Two entries are equal when their lot numbers are equal, whatever their other fields hold.
	 */
	public boolean equals(Object o) {
	    if (o instanceof BrowserTableEntry) {
		return (o == this ||
			getLotNumber().equals(((BrowserTableEntry)o).getLotNumber()));
	    }
	    return false;
	}
    }
}
