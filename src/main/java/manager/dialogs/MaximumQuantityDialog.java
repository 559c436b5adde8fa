package manager.dialogs;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import manager.UI.GridBagWrapper;
import manager.UI.UITools;
import manager.widgets.IntegerTextField;
import manager.widgets.NoticeableJButton;

// dialog that allows the user to specify the maximum quantity of lots
// that an online customer can buy when his credit limit does not cover all lots.
// A typical use case is:
// a) the online customer wants to buy 5 lots
// b) his credit limit does not allow him to buy all 5 lots, but only 3
// c) the user allows this bidder to win up to 4 lots
public class MaximumQuantityDialog extends JDialog {
    //the lots quantity (in the case of credit limit this is the total number of lots left)
    private int mQuantity;
    //the credit limit quantity
    private int mCreditQuantity;
    //the maximum lot quantity that the bidder will be allowed to buy
    private int mMaximumQuantity;
    // the winning bidder's credit limit
    private double mCreditLimit;

    //controls
    private JButton mAllowCreditButton;
    private JButton mAllowCreditPlusOneButton;
    private JButton mAllowAllButton;
    private JButton mCancelButton;
    private IntegerTextField mQuantityTextField;
    private JButton mAllowOtherButton;

    //listeners
    private ActionListener mButtonsListener;

    // create a new MaximumQuantityDialog
    // quantity: the total number of lots for the sale
    // creditQuantity: how many lots the winning bidder can afford under his credit limit
    // creditLimit: the winning bidder's credit limit
    public MaximumQuantityDialog(JFrame owner, int quantity, int creditQuantity, double creditLimit) {
        super(owner, "Confirm maximum number of lots", true);
        this.mQuantity = quantity;
        this.mCreditQuantity = creditQuantity;
        // Starts at the credit quantity; every way out of the dialog is a button that overwrites
        // it.
        this.mMaximumQuantity = creditQuantity;
        this.mCreditLimit = creditLimit;

        createComponents();
        performLayout();
        installListeners();
    }

    //get the maximum quantity allowed by the user (-1 if the user cancelled the sale)
    public int getMaximumQuantity() {
        return mMaximumQuantity;
    }

    //create components
    private void createComponents() {
        // Each button's label is the number it returns. Example: quantity 5, creditQuantity 3
        // gives buttons 3, 4 and 5.
        mAllowCreditButton = new NoticeableJButton("" + mCreditQuantity);
        mAllowCreditPlusOneButton = new NoticeableJButton("" + (mCreditQuantity  + 1));
        mAllowAllButton = new NoticeableJButton("" + mQuantity);
        mCancelButton = new NoticeableJButton("Cancel Sale");
        // Together with setDefaultButton below, Enter picks the credit quantity.
        mAllowCreditButton.setDefaultCapable(true);

        mQuantityTextField = new IntegerTextField(10);
        // The field starts at the lowest accepted value, the credit quantity.
        mQuantityTextField.setInteger(mCreditQuantity);
        mAllowOtherButton = new JButton("Ok");
    }

    //layout components
    private void performLayout() {
        GridBagWrapper layout = new GridBagWrapper();
        getContentPane().setLayout(layout.getLayout());

        layout.setInsets(5, 5, 5, 5);
        layout.setCenterAnchor();
        layout.setGridRemainder();
        layout.add(getContentPane(), new JLabel("The winning bidder does not have enough credit ("  + mCreditLimit + ") to buy all lots (only " + mCreditQuantity + " out of " + mQuantity + ")"));
        layout.add(getContentPane(), new JLabel("Please confirm the maximum number of lots the bidder is allowed to buy"));
        JPanel buttonsPanel = new JPanel();
        // Two rows of three filled row by row, so each caption added first sits above the button
        // added in the same position of the second row.
        buttonsPanel.setLayout(new GridLayout(2, 3, 5, 5));
        buttonsPanel.add(new JLabel("Credit Limit"));
        buttonsPanel.add(new JLabel("Credit Limit + 1"));
        buttonsPanel.add(new JLabel("Allow All"));
        buttonsPanel.add(mAllowCreditButton);
        buttonsPanel.add(mAllowCreditPlusOneButton);
        buttonsPanel.add(mAllowAllButton);
        layout.setInsets(10, 5, 5, 5);
        // Horizontal weight and fill let the button grid stretch across the dialog.
        layout.setWeight(1.0, 0.0);
        layout.setHorizontalFill();
        layout.setGridRemainder();
        layout.add(getContentPane(), buttonsPanel);

        layout.setGridRemainder();
        layout.resetFill();
        layout.setInsets(10, 5, 10, 5);
        layout.add(getContentPane(), new JLabel("OR"));
        // Back to one cell per component so the prompt, the field and Ok share a row.
        layout.resetGrid();
        layout.setInsets(5, 5, 5, 5);
        layout.setRightAnchor();
        layout.add(getContentPane(), new JLabel("Enter maximum number of lots (" + mQuantity + " Max):"));
        layout.setLeftAnchor();
        layout.add(getContentPane(), mQuantityTextField);
        layout.setGridRemainder();
        layout.add(getContentPane(), mAllowOtherButton);
        layout.setGridRemainder();
        layout.setCenterAnchor();
        layout.setInsets(10, 5, 10, 5);
        layout.add(getContentPane(), mCancelButton);

        pack();
        setResizable(false);
        getRootPane().setDefaultButton(mAllowCreditButton);
    }

    //install listeners so that the dialog can process user requests
    private void installListeners() {
        mButtonsListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(e.getSource() == mAllowCreditButton) {
                    mMaximumQuantity = mCreditQuantity;
                    close();
                } else if(e.getSource() == mAllowCreditPlusOneButton) {
                    mMaximumQuantity = mCreditQuantity + 1;
                    close();
                } else if(e.getSource() == mAllowAllButton) {
                    mMaximumQuantity = mQuantity;
                    close();
                } else if(e.getSource() == mCancelButton) {
                    // -1 tells the caller the sale was cancelled.
                    mMaximumQuantity = -1;
                    close();
                } else if(e.getSource() == mAllowOtherButton) {
                    // Out of range or blank input leaves the dialog open, so the user must correct
                    // it or pick a button.
                    if(!validateQuantity() || mQuantityTextField.getText().trim().equals("")) return;
                    mMaximumQuantity = mQuantityTextField.getInteger();
                    close();
                }
            }
        };
        mAllowCreditButton.addActionListener(mButtonsListener);
        mAllowCreditPlusOneButton.addActionListener(mButtonsListener);
        mAllowAllButton.addActionListener(mButtonsListener);
        mAllowOtherButton.addActionListener(mButtonsListener);
        mCancelButton.addActionListener(mButtonsListener);
        // The close box is disabled so mMaximumQuantity is always set by a button before the
        // dialog closes.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }

    //remove listeners from controls
    private void removeListeners() {
        mAllowCreditButton.removeActionListener(mButtonsListener);
        mAllowCreditPlusOneButton.removeActionListener(mButtonsListener);
        mAllowAllButton.removeActionListener(mButtonsListener);
        mAllowOtherButton.removeActionListener(mButtonsListener);
        mCancelButton.removeActionListener(mButtonsListener);
    }

    //close the dialog
    private void close() {
        removeListeners();
        setVisible(false);
        dispose();
    }

    //validate the entered quantity
    private boolean validateQuantity() {
        mQuantityTextField.setNewValue();
        int entered = mQuantityTextField.getInteger();
        // Inclusive range from creditQuantity to quantity; with 3 and 5, the values 3, 4 and 5 are
        // accepted.
        if(entered < mCreditQuantity || entered > mQuantity) {
            JOptionPane.showMessageDialog(this, "The number of lots must be between " + mCreditQuantity + " and " + mQuantity, "Error", JOptionPane.ERROR_MESSAGE);
            // After the error the field is reset to the credit quantity.
            mQuantityTextField.setInteger(mCreditQuantity);
            return false;
        } else
            return true;
    }

    //display the MaximumQuantityDialog
    //returns -1 if the user cancelled the sale or the maximum quantity the user allowed for this bidder
    public static int display(JFrame owner, int quantity, int creditQuantity, double creditLimit) {
        MaximumQuantityDialog dlg = new MaximumQuantityDialog(owner, quantity, creditQuantity, creditLimit);
        UITools.center(dlg);
        // Blocks until a button closes the modal dialog.
        dlg.setVisible(true);

        //get the maximum quantity the user chose
        return dlg.getMaximumQuantity();
    }
}
