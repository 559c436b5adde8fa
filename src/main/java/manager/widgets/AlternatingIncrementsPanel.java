/*
 * Shows the auction's alternating bid increments in a scrolling list. It rebuilds that list from
 * the shared ManagerAuction whenever an observed change event marks the list as changed. The panel
 * registers itself as an observer in its constructor and unregisters in close, so close must be
 * called when the panel is discarded to stop further updates reaching it.
 */
package manager.widgets;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import manager.AuctionManagerAdapter;
import manager.ManagerAuction;
import manager.UI.BorderFactory;
import manager.UI.GridBagWrapper;

public class AlternatingIncrementsPanel extends JComponent 
		implements Observer {

	// children
	private AlternatingIncrementList alternatingIncrementList;
	
	public AlternatingIncrementsPanel() {
		createComponents();
		performLayout();
		installListeners();
		AuctionManagerAdapter.getInstance().getManagerAuction().addObserver(this);
	}
	
	private void createComponents() {
		alternatingIncrementList = new AlternatingIncrementList();
	}
	
	private void performLayout() {
		GridBagWrapper layout = new GridBagWrapper();
		setLayout(layout.getLayout());
		layout.setGridRemainder();
		layout.setInsets(0, 2, 2, 2);
		layout.setWeight(1.0, 1.0);
		layout.setBothFill();
		JScrollPane scrollPane = new JScrollPane(alternatingIncrementList);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		layout.add(this, scrollPane);
		setBorder(BorderFactory.createPanelTitledBorder("Alt Inc."));
	}
	
	private void installListeners() {
	}

	private void removeListeners() {
	}
	
	public void close() {
		removeListeners();
		AuctionManagerAdapter.getInstance().getManagerAuction().deleteObserver(this);		
	}
	
	/**
	 * The casts require the observable to be the ManagerAuction and the argument a ChangeEvent.
	 * Events without the list flag are ignored. On a list change the widget is cleared and
	 * refilled in the auction's iteration order, with one row per pair of increments and its use
	 * flag.
	 */
	public void update(Observable o, Object arg) {
		ManagerAuction auction = (ManagerAuction)o;
		auction.currentLot();
		ManagerAuction.ChangeEvent event = (ManagerAuction.ChangeEvent)arg;
		if (event.isAlternatingIncrementListChanged()) {
			alternatingIncrementList.clear();
			Iterator i = auction.getAlternatingBidIncrements().iterator();
			while (i.hasNext()) {
				ManagerAuction.AlternatingBidIncrements abi =
						(ManagerAuction.AlternatingBidIncrements)i.next();				
				alternatingIncrementList.addAlternatingIncrements(
						abi.increment1, abi.increment2, abi.use);
			}
		}
	}
}
