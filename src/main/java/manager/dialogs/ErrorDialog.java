package manager.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import manager.UI.GridBagWrapper;
import manager.widgets.NameLabel;
import manager.widgets.NoticeableJButton;

//dialog to display detailed information about an error or exception to the user
public class ErrorDialog extends JDialog {
    //the error description
    private NameLabel messageLbl;
    //the detailed information
    private JTextArea detailedTxa;
    //the ok button to close the dialog
    private JButton okBtn;
    //listeners
    private ActionListener okListener;
    private WindowListener windowListener;

    //construct a new ErrorDialog
    public ErrorDialog(JFrame owner, String message, String detailedMessage) {
        // Modal, so setVisible(true) in display() blocks the caller until close() disposes the
        // dialog.
        super(owner, "Error", true);
        createComponents(message, detailedMessage);
        performLayout();
        installListeners();
    }

    //create the dialog's controls
    private void createComponents(String message, String detailedMessage) {
        messageLbl = new NameLabel(message);
        // 5 rows by 50 columns only sets the preferred size; a longer stack trace scrolls inside
        // the JScrollPane.
        detailedTxa = new JTextArea(detailedMessage, 5, 50);
        detailedTxa.setEditable(false);
        detailedTxa.setWrapStyleWord(false);
        okBtn = new NoticeableJButton("Ok");
    }

    //layout the dialog's controls
    private void performLayout() {
        GridBagWrapper layout = new GridBagWrapper();
        getContentPane().setLayout(layout.getLayout());
        layout.setInsets(5, 5, 5, 5);
        layout.setGridRemainder();
        layout.setLeftAnchor();
        layout.add(getContentPane(), messageLbl);
        // Only the detail area gets weight and fill in both directions, so any extra space on
        // resize goes to the stack trace.
        layout.setWeight(1.0, 1.0);
        layout.setBothFill();
        layout.add(getContentPane(), new JScrollPane(detailedTxa));
        // Weight and fill are reset so the Ok button keeps its preferred size and stays centred.
        layout.resetWeight();
        layout.resetFill();
        layout.setCenterAnchor();
        layout.add(getContentPane(), okBtn);
        // pack() runs after every component is added so the size fits the finished layout.
        pack();
    }

    //install listeners so that the dialog can process user requests
    private void installListeners() {
        //when ok is clicked close the dialog
        okListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        };
        okBtn.addActionListener(okListener);

        //if the user uses the window's close menu close the dialog as well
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

    //close the dialog
    public void close() {
        // close() is reached from both the Ok button and the window's close box; listeners are
        // detached first so no further event calls back in.
        removeListeners();
        setVisible(false);
        dispose();
    }

    //user utility to display an error dialog
    public static void display(JFrame owner, String message, String detailedMessage) {
        // This overload does not use ErrorDialog: the detail text is shown bold, red and centred
        // through Swing's HTML rendering, and message becomes the title.
        String html = "<html><body><center><font color='red'><b>" + detailedMessage + "</b></font></center></body></html>";
        javax.swing.JOptionPane.showMessageDialog(owner, html, message, javax.swing.JOptionPane.ERROR_MESSAGE);
    }

    //user utility to display an error dialog whose detailed message is obtained from an Exception object
    public static void display(JFrame owner, String message, Exception e) {
        StringWriter s = new StringWriter();
        // The full printed stack trace, including any causes, becomes the text of the detail area.
        e.printStackTrace(new PrintWriter(s));
        String detailedMessage = s.getBuffer().toString();
        ErrorDialog dialog = new ErrorDialog(owner, message, detailedMessage);
        // A null owner centres the dialog on the screen.
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}
