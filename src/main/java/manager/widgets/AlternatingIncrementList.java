/*
 * JList of bid-increment pairs, each stored as a three-element double array of both increments
 * plus a 1 or 0 use flag. The inner renderer formats each pair with the auction's current
 * formatter at paint time and grays the pairs whose flag is 0.
 */
package manager.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.NumberFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import manager.AuctionManagerAdapter;
import manager.UI.UITools;

/**
 * Displays the pairs of alternating bid increments ("increment1 / increment2"); the pairs not in use are grayed.
 */
public class AlternatingIncrementList extends JList {

	public AlternatingIncrementList() {
		setModel(new DefaultListModel());
		setCellRenderer(new AlternatingIncrementListCellRenderer());
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setVisibleRowCount(0);
	}

	public void clear() {
		((DefaultListModel) getModel()).clear();
	}

	/**
	 * The flag is stored as the third double, 1 for in use and 0 for not, because the element is a
	 * plain double array.
	 */
	public void addAlternatingIncrements(double increment1, double increment2, boolean use) {
		((DefaultListModel) getModel()).addElement(new double[] { increment1, increment2, use ? 1 : 0 });
	}

	class AlternatingIncrementListCellRenderer extends DefaultListCellRenderer {

		Font font = UITools.deriveFont(new JLabel().getFont(), -1f);

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The formatter is fetched on every render, so a change of the current formatter shows
			// at the next repaint.
			NumberFormat formatter = AuctionManagerAdapter.getInstance().getManagerAuction().getCurrentFormatter();
			double[] increments = (double[]) value;
			setHorizontalAlignment(RIGHT);
			String formatted = "  " + formatter.format(increments[0]) + " / " + formatter.format(increments[1]) + "  ";
			Component renderer = super.getListCellRendererComponent(list, formatted, index, isSelected, cellHasFocus);
			renderer.setFont(font);
			// Unselected rows with flag 0 turn gray. Selected rows keep the selection colours so
			// they stay readable.
			if (increments[2] == 0 && !isSelected)
				renderer.setForeground(Color.gray);
			return renderer;
		}
	}
}
