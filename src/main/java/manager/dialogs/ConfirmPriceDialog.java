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
import javax.swing.JTextField;

import manager.UI.GridBagWrapper;
import manager.UI.UITools;
import manager.widgets.AmountTextField;
import manager.widgets.NoticeableJButton;

//modal dialog in which the auctioneer confirms (or corrects) the price a lot sells for
public class ConfirmPriceDialog extends JDialog {
    //the price
    private AmountTextField priceTxf;
    //the ok button
    private JButton okBtn;
    //listeners
    private ActionListener okListener;
    private WindowListener windowListener;

    //construct a new ConfirmPriceDialog showing the price
    public ConfirmPriceDialog(JFrame owner, double price) {
        super(owner, "Confirm price", true);
        createComponents(price);
        performLayout();
        installListeners();
    }

    //create the dialog's controls
    private void createComponents(double price) {
        priceTxf = new AmountTextField(12);
        priceTxf.setHorizontalAlignment(JTextField.CENTER);
        priceTxf.setDouble(price);
        okBtn = new NoticeableJButton("Ok");
    }

    //layout the dialog's controls
    private void performLayout() {
        GridBagWrapper layout = new GridBagWrapper();
        getContentPane().setLayout(layout.getLayout());
        layout.setInsets(5, 5, 5, 5);
        layout.setCenterAnchor();
        layout.setGridRemainder();
        layout.add(getContentPane(), new JLabel("Sold for"));
        layout.add(getContentPane(), priceTxf);
        layout.add(getContentPane(), okBtn);
        getRootPane().setDefaultButton(okBtn);
        pack();
        setResizable(false);
    }

    //install listeners so that the dialog can process user requests
    private void installListeners() {
        okListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        };
        okBtn.addActionListener(okListener);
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
        removeWindowListener(windowListener);
    }

    //close the dialog, taking the price typed (an empty price, or one that can't be read, leaves the one shown)
    private void close() {
        removeListeners();
        if (!priceTxf.getText().trim().equals("")) {
            priceTxf.setNewValue();
        }
        setVisible(false);
        dispose();
    }

    //display the dialog; returns the price confirmed
    public static double display(JFrame owner, double price) {
        ConfirmPriceDialog dlg = new ConfirmPriceDialog(owner, price);
        UITools.center(dlg);
        dlg.setVisible(true);
        return dlg.priceTxf.getDouble();
    }
}
