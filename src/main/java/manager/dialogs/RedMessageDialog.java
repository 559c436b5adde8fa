package manager.dialogs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import manager.UI.GridBagWrapper;
import manager.UI.UITools;

//non-modal dialog showing a message in red (status, progress and connection errors);
//the caller keeps it and hides or disposes it when the message no longer holds
public class RedMessageDialog extends JDialog {
    //the message
    private JLabel messageLbl;

    //construct a new, hidden RedMessageDialog
    public RedMessageDialog(Frame owner) {
        super(owner, false);
        createComponents();
        performLayout();
    }

    //create the dialog's controls
    private void createComponents() {
        messageLbl = new JLabel(" ", SwingConstants.CENTER);
        messageLbl.setForeground(Color.red);
        messageLbl.setFont(UITools.deriveFont(messageLbl.getFont(), Font.BOLD, 2f));
        messageLbl.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
    }

    //layout the dialog's controls
    private void performLayout() {
        GridBagWrapper layout = new GridBagWrapper();
        getContentPane().setLayout(layout.getLayout());
        layout.setWeight(1.0, 1.0);
        layout.setBothFill();
        layout.add(getContentPane(), messageLbl);
        setResizable(false);
    }

    //set the message, resizing the dialog to it
    public void setMessage(String message) {
        messageLbl.setText(message);
        pack();
        if (!isVisible()) {
            UITools.center(this);
        }
    }

    //user utility to show a message; returns the dialog so that the caller can dispose it
    public static RedMessageDialog showDialog(JFrame owner, String title, String message) {
        RedMessageDialog dlg = new RedMessageDialog(owner);
        dlg.setTitle(title);
        dlg.setMessage(message);
        dlg.setVisible(true);
        return dlg;
    }
}
