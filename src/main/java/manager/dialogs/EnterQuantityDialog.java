/*
 * Modal dialog that asks for a quantity of at least 1. display builds the dialog, centres it,
 * blocks in setVisible(true), then returns mQuantity. mQuantity starts as the quantity passed in
 * and is overwritten only by a valid Combine-free OK, so Cancel or closing the window returns the
 * original value. Without cancelable no Cancel button is shown, but closing the window still ends
 * the dialog with the original quantity.
 */
package manager.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import manager.UI.GridBagWrapper;
import manager.UI.UITools;
import manager.widgets.IntegerTextField;
import manager.widgets.NoticeableJButton;

//modal dialog asking for the quantity of the current lot
public class EnterQuantityDialog extends JDialog {
    //the quantity shown when the dialog opened, returned on cancel
    private int mQuantity;
    //controls
    private IntegerTextField quantityTxf;
    private JButton okBtn;
    private JButton cancelBtn;
    //listeners
    private ActionListener okListener;
    private ActionListener cancelListener;
    private WindowListener windowListener;

    //construct a new EnterQuantityDialog; cancelable: show a Cancel button (closing the window cancels too)
    public EnterQuantityDialog(JFrame owner, boolean cancelable, int quantity) {
        super(owner, "Quantity", true);
        // Set before createComponents, because that method fills the text field from mQuantity.
        mQuantity = quantity;
        createComponents();
        performLayout(cancelable);
        installListeners();
    }

    //create the dialog's controls
    private void createComponents() {
        quantityTxf = new IntegerTextField(6);
        quantityTxf.setHorizontalAlignment(JTextField.CENTER);
        quantityTxf.setInteger(mQuantity);
        okBtn = new NoticeableJButton("Ok");
        cancelBtn = new NoticeableJButton("Cancel");
    }

    //layout the dialog's controls
    private void performLayout(boolean cancelable) {
        GridBagWrapper layout = new GridBagWrapper();
        getContentPane().setLayout(layout.getLayout());
        layout.setInsets(5, 5, 5, 5);
        layout.setCenterAnchor();
        layout.setGridRemainder();
        layout.add(getContentPane(), new JLabel("Enter quantity"));
        layout.add(getContentPane(), quantityTxf);
        // With Cancel, both buttons share one row, OK anchored right and Cancel left. Otherwise OK
        // sits alone, centred, on its own row. cancelBtn is created and given a listener in both
        // cases.
        if (cancelable) {
            layout.setGrid(1, 1);
            layout.setRightAnchor();
            layout.add(getContentPane(), okBtn);
            layout.setGridRemainder();
            layout.setLeftAnchor();
            layout.add(getContentPane(), cancelBtn);
        } else {
            layout.add(getContentPane(), okBtn);
        }
        getRootPane().setDefaultButton(okBtn);
        pack();
        setResizable(false);
    }

    //install listeners so that the dialog can process user requests
    private void installListeners() {
        okListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                quantityTxf.setNewValue();
                // An empty field, 0, or a negative value such as -2 shows the error and returns.
                // The dialog stays open and mQuantity keeps its previous value.
                if (quantityTxf.empty() || quantityTxf.getInteger() < 1) {
                    JOptionPane.showMessageDialog(EnterQuantityDialog.this, "The quantity must be 1 or more", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // This is the only place mQuantity changes, and only for a value of 1 or more.
                mQuantity = quantityTxf.getInteger();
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
        // Closing the window goes through close() and returns the original quantity, even when no
        // Cancel button is shown.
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
        removeListeners();
        setVisible(false);
        dispose();
    }

    //display the dialog; returns the quantity entered (the one given if the user cancelled)
    public static int display(JFrame owner, boolean cancelable, int quantity) {
        EnterQuantityDialog dlg = new EnterQuantityDialog(owner, cancelable, quantity);
        UITools.center(dlg);
        dlg.setVisible(true);
        // Read after the modal setVisible(true) returns, i.e. once close() has run.
        return dlg.mQuantity;
    }
}
