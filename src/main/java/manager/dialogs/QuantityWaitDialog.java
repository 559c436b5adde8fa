package manager.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import manager.UI.GridBagWrapper;
import manager.UI.UITools;
import manager.widgets.NoticeableJButton;

//dialog used to display a message when waiting for an online bidder to
//enter a quantity. The user can cancel the wait.
public class QuantityWaitDialog extends JDialog {
    //the quantity entered by the online bidder
    private int quantity = 0;

    // label showing how much time is left for the bidder to enter a quantity
    private JLabel mTimerLabel;

    //the timer counting down the remaining time
    private Timer mTimer;
    //whether to cancel automatically the dialog when the timer expires
    private boolean mAutoCancel;

    //the cancel button to interrupt the operation
    private JButton cancelBtn = null;

    //listeners
    private ActionListener buttonsListener = null;
    private WindowListener windowListener = null;

    /**
     * With 0 no timer is started and the countdown label is not shown.
     */
    private long mExpiresInSeconds = 0; // 0 means no timer

    //create a new QuantityWaitDialog
    public QuantityWaitDialog(JFrame owner, long expiresInSeconds, boolean autoCancel) {
        // Modal, so setVisible(true) blocks the caller until close() or the auto-cancel disposes
        // it.
        super(owner, "Waiting...", true);
        mExpiresInSeconds = expiresInSeconds;
        mAutoCancel = autoCancel;
        createComponents();
        performLayout();
        installListeners();
        // Centred here, so callers only need to call setVisible.
        UITools.center(this);
    }

    //get the quantity the bidder entered
    public int getQuantity() {
        return quantity;
    }

    //set the quantity the bidder entered
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    //create the dialog's components
    private void createComponents() {
        cancelBtn = new NoticeableJButton("Cancel");
        
        // label to make the user aware of the timer as it counts down
        mTimerLabel = new JLabel(mExpiresInSeconds + " seconds remaining");

        if(mExpiresInSeconds != 0) {
            // timer ticking every second until the wait expires
            mTimer = new Timer();
            // java.util.Timer runs the task on its own background thread, so label updates and
            // dispose are passed to the Swing event thread with invokeLater.
            mTimer.schedule( new TimerTask() {
                private long mCounter = 0; // Counter for elapsed time
                public void run() {
                    // First tick after one second. With 30 seconds the label starts at 30, ticks 1
                    // to 29 show 29 down to 1, and tick 30 stops the timer.
                    if(++mCounter == mExpiresInSeconds) {
                        // Cancels this task; cancelTimer then cancels the Timer itself, ending its
                        // thread.
                        cancel();
                        cancelTimer();
                    } else {
                        // update label
                        updateTimer(mExpiresInSeconds - mCounter);
                    }
                }

            }, 1000, 1000);
        }
    }

    private void cancelTimer() {
        mTimer.cancel();
        // Without autoCancel the dialog stays open after the countdown, showing 1 second
        // remaining, until the user or the caller closes it.
        if(mAutoCancel) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dispose();
                }
            });
        }
    }

    private void updateTimer(final long secondsLeft) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mTimerLabel.setText(String.valueOf(secondsLeft) + " seconds remaining");
            }
        });
    }

    //layout the dialog's components
    private void performLayout() {
        GridBagWrapper layout = new GridBagWrapper();
        getContentPane().setLayout(layout.getLayout());

        layout.setInsets(5, 5, 5, 5);
        layout.setCenterAnchor();
        layout.setGridRemainder();
        layout.add(getContentPane(), new JLabel("Waiting for the online customer to enter a quantity"));
        if(mExpiresInSeconds != 0) {
            layout.add(getContentPane(), mTimerLabel);
        }
        // The Cancel row takes any extra space.
        layout.setWeight(1.0, 1.0);
        layout.setGridRemainder();
        layout.setCenterAnchor();
        layout.add(getContentPane(), cancelBtn);
        pack();
        setResizable(false);
    }

    //install listeners to listen for user actions
    private void installListeners() {
        //if the cancel button is clicked close the dialog
        buttonsListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        };
        cancelBtn.addActionListener(buttonsListener);

        //if the user closes the window using the window's close menu, close the dialog
        windowListener = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        };
        addWindowListener(windowListener);
    }

    //remove listeners from controls
    private void removeListeners() {
        cancelBtn.removeActionListener(buttonsListener);
        removeWindowListener(windowListener);
    }

    //close the Dialog
    public synchronized void close() {
        removeListeners();

        // Stop the timer
        if(null != mTimer) {
            // mTimer is null when expiresInSeconds was 0.
            mTimer.cancel();
        }
        setVisible(false);
        dispose();
    }
}
