/*
 * A combo box offering auction type names, switchable between a set of three non-combined types
 * and a set of four combined types by replacing its model. A nested renderer draws each entry in a
 * plain font, padded with two spaces, using the list's selection colours.
 */
package manager.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class AuctionTypeComboBox extends JComboBox {
	
	private static final String[] 
		sNonCombinedTypes = { "One Lot", "Quantity x Price", "Choice" },
		sCombinedTypes = { "Combined as One Lot", "Combined as Q x P", "Combined as Choice", "Combined as Privilege" };
	
	public AuctionTypeComboBox() {
		super(sNonCombinedTypes);
	    setRenderer(new AuctionTypeRenderer());
	    setFont(getFont().deriveFont(Font.PLAIN));
	    setBackground(Color.white);
	}
	
	/**
	 * Replacing the model drops the previous selection, and the new DefaultComboBoxModel selects
	 * its first entry.
	 */
	public void setNonCombined() {
		setModel(new DefaultComboBoxModel<>(sNonCombinedTypes));
	}
	
	public void setCombined() {
		setModel(new DefaultComboBoxModel<>(sCombinedTypes));
	}
	
	class AuctionTypeRenderer extends JLabel implements ListCellRenderer {
		
		public AuctionTypeRenderer() {
			// The renderer is opaque so that the background colour set for each cell is actually
			// painted.
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setFont(getFont().deriveFont(Font.PLAIN));
			setText("  " + value.toString() + "  ");
			return this;
		}		
	}
}
