/*
 * Shows a set of ManagerLot objects in a single-selection JList backed by a DefaultListModel.
 * setLots replaces the contents, and getSelectedLotNumbers maps the selected lots to their
 * numbers. Each row is drawn by a wrapping, read-only text area, so long titles run over several
 * lines.
 */
package manager.widgets;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import manager.ManagerLot;

/**
 * A list to display the combined lots for a present lot.
 */
public class CombinedLotsList extends JList
{

    /**
     * Default constructor.
     */
    public CombinedLotsList()
    {
        super();

        setModel(new DefaultListModel());
        setCellRenderer(new CombinedLotsListCellRenderer());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Sizes the visible area to five rows.
        setVisibleRowCount(5);
    }

    /**
     * Set the lots to be displayed in the list.
     * 
     * @param lots a list of the combined lots
     */
    public void setLots(List lots)
    {
        // Clearing first makes this a full replacement; an empty list leaves the list empty.
        clear();

        Iterator i = lots.iterator();

        while (i.hasNext())
        {
            ManagerLot lot = (ManagerLot) i.next();
            ((DefaultListModel) getModel()).addElement(lot);
        }
    }

    public void clear()
    {
        ((DefaultListModel) getModel()).clear();

    }

    /**
     * Get the lot numbers currently selected in the list.
     * 
     * @return a list of lot numbers
     */
    public List getSelectedLotNumbers()
    {
        // Under single selection this returns zero or one lot number, and an empty list when
        // nothing is selected.
        List lotNumbers = new ArrayList();

        for (int i = 0; i < getSelectedValues().length; i++)
        {
            lotNumbers.add(((ManagerLot) getSelectedValues()[i]).getNumber());
        }

        return lotNumbers;
    }

    /**
     * A JTextArea is used in place of a label so that word wrapping lets a long title span several
     * lines within one row.
     */
    class CombinedLotsListCellRenderer extends JTextArea implements ListCellRenderer
    {
        public CombinedLotsListCellRenderer()
        {
            this.setOpaque(true);
            this.setMargin(new Insets(0, 0, 0, 0));
            this.setWrapStyleWord(true);
            this.setLineWrap(true);
            this.setEditable(false);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            ManagerLot lot = (ManagerLot) value;

            if (isSelected)
            {
                this.setBackground(list.getSelectionBackground());
                this.setForeground(list.getSelectionForeground());
            }
            else
            {
                this.setBackground(list.getBackground());
                this.setForeground(list.getForeground());
            }

            this.setFont(this.getFont().deriveFont(Font.PLAIN));

            // For example, display number 12 and title "Chair" give "  12 - Chair  ".
            String text = "  " + lot.getDisplayLotNumber() + " - " + lot.getTitle();

            text += "  ";
            this.setText(text);
            this.setCaretPosition(0);

            return this;
        }
    }
}
