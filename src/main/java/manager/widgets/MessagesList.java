package manager.widgets;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Displays the messages sent to the bidders (and the ones from auction.messages), in the order they came.
 */
public class MessagesList extends JList {

	public MessagesList() {
		setModel(new DefaultListModel());
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	//adds a message at the end of the list, once
	public void add(String message) {
		DefaultListModel model = (DefaultListModel) getModel();
		if (!model.contains(message))
			model.addElement(message);
	}
}
