/*
 * Shows a bidding increment schedule as a single-selection list of Double values. setIncrements
 * builds a fresh model from an array, and the renderer right-aligns each value, formats its
 * absolute value with the auction's current formatter, and applies a font derived once from a
 * default JLabel font through UITools.deriveFont with an adjustment of -1.
 */
package manager.widgets;

import java.awt.Component;
import java.awt.Font;
import java.text.NumberFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import manager.AuctionManagerAdapter;
import manager.UI.UITools;

/**
 * A component for displaying a list of the increments in the bidding
 * increment schedule for auctioning the lot.
 */
public class IncrementList extends JList
{

    /**
     * Default constructor.
     */
    public IncrementList()
    {
        super();

        setModel(new IncrementListModel());
        setCellRenderer(new IncrementListCellRenderer());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setVisibleRowCount(0);
    }

    /**
     * Set the bidding increments to be displayed in the list.
     * 
     * @param values the bidding increments to be displayed
     */
    public void setIncrements(double[] values)
    {
        // Installs a new model in place of the old one, which also clears any selection; an empty
        // array gives an empty list.
        setModel(new IncrementListModel(values));
    }

    class IncrementListModel extends DefaultListModel
    {
        public IncrementListModel()
        {
            super();
        }

        public IncrementListModel(double[] values)
        {
            super();

            setValues(values);
        }

        private void setValues(double[] values)
        {
            for (int i = 0; i < values.length; i++)
            {
                addElement(new Double(values[i]));
            }
        }
    }

    class IncrementListCellRenderer extends DefaultListCellRenderer
    {
        Font font;

        public IncrementListCellRenderer()
        {
            super();

            // The font is computed once per renderer and reused for every cell.
            font = UITools.deriveFont(new JLabel().getFont(), -1f);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            NumberFormat format = AuctionManagerAdapter.getInstance().getManagerAuction().getCurrentFormatter();

            setHorizontalAlignment(JTextField.RIGHT);

            // The sign is dropped, so -5 and 5 display the same formatted value.
            Double v = new Double(Math.abs(((Double) value).doubleValue()));
            String s = "  " + format.format(v) + "  ";

            // The padded string goes to the default renderer, which still applies selection
            // colours and the focus border.
            Component c = super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
            c.setFont(font);

            return c;
        }
    }
}
