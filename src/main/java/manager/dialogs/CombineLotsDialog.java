/*
 * Modal dialog that asks which lots to combine and how to sell them, returning both in a map.
 * display builds the dialog, centres it and blocks in setVisible(true) until the dialog closes.
 * The Combine button parses the text with parseLotNumbers; on failure it shows an error and keeps
 * the dialog open. On success it stores both entries and closes. Cancel and closing the window
 * only close, so the map stays empty and get("auctionType") gives null.
 */
package manager.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import manager.LotNumbersRange;
import manager.LotNumbersSetList;
import manager.SingleLotNumber;
import manager.UI.GridBagWrapper;
import manager.UI.UITools;
import manager.widgets.NoticeableJButton;

//modal dialog asking which lots to combine (e.g. "1-3, 5") and how to sell them
public class CombineLotsDialog extends JDialog {
    /**
     * createComponents selects "Combined as " + defaultCombined, so defaultCombined must match a
     * suffix here (e.g. "Choice"). A non-editable JComboBox ignores an item that is not in its
     * list and keeps the first entry selected.
     */
    private static final String[] COMBINED_TYPES = { "Combined as One Lot", "Combined as Q x P", "Combined as Choice", "Combined as Privilege" };

    //result: "auctionType" (null if cancelled) and "lotNumbers"
    private HashMap data = new HashMap();
    //controls
    private JTextField lotNumbersTxf;
    private JComboBox typeCmb;
    private JButton okBtn;
    private JButton cancelBtn;
    //listeners
    private ActionListener okListener;
    private ActionListener cancelListener;
    private WindowListener windowListener;

    //construct a new CombineLotsDialog
    //lotNumbers: the display lot numbers combined now (null if none), type: the current type,
    //defaultCombined: "Privilege" or "Choice", the type offered when the lot is not combined yet
    public CombineLotsDialog(JFrame owner, String lotNumbers, String type, String defaultCombined) {
        super(owner, "Combine lots", true);
        createComponents(lotNumbers, type, defaultCombined);
        performLayout();
        installListeners();
    }

    //create the dialog's controls
    private void createComponents(String lotNumbers, String type, String defaultCombined) {
        // A null lotNumbers becomes an empty field, so the user must type the lots before Combine
        // succeeds.
        lotNumbersTxf = new JTextField(lotNumbers != null ? lotNumbers : "", 20);
        typeCmb = new JComboBox(COMBINED_TYPES);
        // A type already starting with "Combined as" (e.g. "Combined as Q x P") is kept as the
        // selection. Any other type, null included, falls back to the defaultCombined entry.
        typeCmb.setSelectedItem(type != null && type.startsWith("Combined as") ? type : "Combined as " + defaultCombined);
        okBtn = new NoticeableJButton("Combine");
        cancelBtn = new NoticeableJButton("Cancel");
    }

    //layout the dialog's controls
    private void performLayout() {
        GridBagWrapper layout = new GridBagWrapper();
        getContentPane().setLayout(layout.getLayout());
        layout.setInsets(5, 5, 5, 5);
        layout.setRightAnchor();
        layout.add(getContentPane(), new JLabel("Lots (e.g. 1-3, 5)"));
        layout.setGridRemainder();
        layout.setLeftAnchor();
        layout.setHorizontalFill();
        layout.add(getContentPane(), lotNumbersTxf);
        layout.resetGrid();
        layout.resetFill();
        layout.setRightAnchor();
        layout.add(getContentPane(), new JLabel("Sell as"));
        layout.setGridRemainder();
        layout.setLeftAnchor();
        layout.add(getContentPane(), typeCmb);
        layout.resetGrid();
        layout.setRightAnchor();
        layout.add(getContentPane(), okBtn);
        layout.setGridRemainder();
        layout.setLeftAnchor();
        layout.add(getContentPane(), cancelBtn);
        // Pressing Enter anywhere in the dialog fires Combine, so it runs the same
        // parse-and-validate path as a click.
        getRootPane().setDefaultButton(okBtn);
        pack();
        setResizable(false);
    }

    //install listeners so that the dialog can process user requests
    private void installListeners() {
        okListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null result covers both blank input and an unreadable part. Returning early
                // leaves data untouched and the dialog open for a correction.
                LotNumbersSetList lotNumbersSet = parseLotNumbers(lotNumbersTxf.getText());
                if (lotNumbersSet == null) {
                    JOptionPane.showMessageDialog(CombineLotsDialog.this, "Enter the lots to combine, e.g. 1-3, 5", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Both keys are written together, only after a successful parse, so callers see
                // either both entries or neither.
                data.put("auctionType", typeCmb.getSelectedItem());
                data.put("lotNumbers", lotNumbersSet);
                close();
            }
        };
        okBtn.addActionListener(okListener);
        cancelListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        };
        cancelBtn.addActionListener(cancelListener);
        // The platform close is turned off so that closing the window goes through windowClosing
        // and close(), the same path as Cancel.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        windowListener = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        };
        addWindowListener(windowListener);
    }

    //remove listeners from controls
    private void removeListeners() {
        okBtn.removeActionListener(okListener);
        cancelBtn.removeActionListener(cancelListener);
        removeWindowListener(windowListener);
    }

    //close the dialog
    private void close() {
        // Detaches the three listeners before hiding. setVisible(false) is what lets the blocked
        // setVisible(true) in display return, and dispose then releases the window.
        removeListeners();
        setVisible(false);
        dispose();
    }

    //parse lot numbers such as "1-3, 5" into ranges and single lot numbers; null if there are none or one can't be read
    private static LotNumbersSetList parseLotNumbers(String text) {
        LotNumbersSetList lotNumbers = new LotNumbersSetList();
        boolean empty = true;
        // Trace "1-3, 5": the parts are "1-3" and " 5". "1-3" splits into "1" and "3" and becomes
        // a range; "5" has no dash and becomes a single lot. Empty parts, as in "1,,2" or a
        // trailing comma, are skipped.
        String[] parts = text.split(",");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.equals("")) {
                continue;
            }
            // The limit -1 keeps trailing empty pieces, so "3-" yields ["3", ""] and is rejected
            // instead of being read as lot "3". "1-2-3" yields three pieces and also returns null.
            String[] range = part.split("-", -1);
            if (range.length == 1) {
                lotNumbers.add(new SingleLotNumber(part));
            } else if (range.length == 2 && !range[0].trim().equals("") && !range[1].trim().equals("")) {
                lotNumbers.add(new LotNumbersRange(range[0].trim(), range[1].trim()));
            } else {
                return null;
            }
            empty = false;
        }
        // Text holding only commas or blanks adds nothing, so it returns null like an unreadable
        // part.
        return empty ? null : lotNumbers;
    }

    //display the dialog; returns "auctionType" (null if the user cancelled) and "lotNumbers" (a LotNumbersSetList)
    public static HashMap display(JFrame owner, String lotNumbers, String type, String defaultCombined) {
        CombineLotsDialog dlg = new CombineLotsDialog(owner, lotNumbers, type, defaultCombined);
        UITools.center(dlg);
        dlg.setVisible(true);
        // This runs only after the modal dialog has closed. The map is empty if the user cancelled
        // or closed the window.
        return dlg.data;
    }
}
