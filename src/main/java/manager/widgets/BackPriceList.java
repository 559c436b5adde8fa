/*
 * A list of back prices, shown right-aligned in the auction's current number format. setBackPrices
 * replaces the model each time with a fresh one built from the array, so earlier values are
 * dropped. The renderer formats the absolute value, so a stored -12.5 is shown like 12.5, in a
 * font derived from the default label font.
 */
package manager.widgets;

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
 * Displays list of raise back prices
 *
 */
public class BackPriceList extends JList {
	
	public BackPriceList() {
		setModel(new BackPriceListModel());
		setCellRenderer(new BackPriceListCellRenderer());
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setVisibleRowCount(0);
	}
	
	public void setBackPrices(double[] values) {
		setModel(new BackPriceListModel(values));
	}
	
	class BackPriceListModel extends DefaultListModel {
		public BackPriceListModel() {
		}

		public BackPriceListModel(double[] values) {
			setValues(values);
		}

		/**
		 * Elements follow the array order, and an empty array gives an empty list.
		 */
		private void setValues(double[] values) {
			for (int i = 0; i < values.length; ++i)
				addElement(new Double(values[i]));		
		}
	}
	
	class BackPriceListCellRenderer extends DefaultListCellRenderer {
		
		Font font = UITools.deriveFont(
				new JLabel().getFont(), -2.0f);
		
		public BackPriceListCellRenderer() {
		}

		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// The formatter is fetched on every render, so cells always follow the auction's
			// current formatter.
			NumberFormat formatter = AuctionManagerAdapter.getInstance().getManagerAuction().getCurrentFormatter();
			setHorizontalAlignment(RIGHT);
			Double d = new Double(Math.abs(((Double)value).doubleValue()));
			String formatted = "  " + formatter.format(d) + "  ";
			Component renderer = 
				super.getListCellRendererComponent(list, formatted, index, isSelected, cellHasFocus);
			renderer.setFont(font);
			return renderer;
		}	
	}
}
