/*
 * Modal "Waiting..." dialog shown while an online customer chooses lots, with a Cancel button and
 * an optional countdown. The countdown is driven by a java.util.Timer ticking once per second on
 * its own thread; label changes and autoCancel disposal are passed to the event thread through
 * invokeLater. The dialog also carries a lots list that callers set and read; the class itself
 * never reads it. Cancel and the window close button both run close, which detaches the listeners,
 * stops the timer and disposes the dialog.
 */
package manager.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;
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

/**
 * A modal dialog shown while waiting for the online customer to choose lots.
 *
 */
public class ChoiceLotsWaitDialog extends JDialog {
    /**
     * Stored only through setLots and returned only by getLots.
     */
    private List lots = null;
    private JLabel mTimerLabel;
    private JButton cancelBtn = null;
    private ActionListener buttonsListener = null;
    private WindowListener windowListener = null;
    private Timer mTimer;
    private long mExpiresInSeconds;
    private boolean mAutoCancel;

  public ChoiceLotsWaitDialog(JFrame owner, long expiresInSeconds, boolean autoCancel) {
    super(owner, "Waiting...", true);
    mExpiresInSeconds = expiresInSeconds;
    mAutoCancel = autoCancel;

    createComponents();
    performLayout();
    installListeners();
    UITools.center(this);
  }

  public List getLots(){
    return lots;
  }

  public void setLots(List lots){
    this.lots = lots;
  }

  private void createComponents() {
    cancelBtn = new NoticeableJButton("Cancel");
    mTimerLabel = new JLabel(mExpiresInSeconds + " seconds remaining");
    // An expiry of zero creates no timer and leaves the label out of the layout, so only Cancel
    // ends the wait.
    if (mExpiresInSeconds != 0) {
      mTimer = new java.util.Timer();
      mTimer.schedule(new TimerTask() {
        private long mCounter = 0;

        public void run() {
          // With an expiry of 5, ticks 1 to 4 show 4 down to 1, and tick 5 stops the timer without
          // showing 0.
          if (++mCounter == mExpiresInSeconds) {
            cancel();
            cancelTimer();
          }
          else {
            updateTimer(mExpiresInSeconds - mCounter);
          }
        }
      }, 1000, 1000);
    }
  }

  private void cancelTimer() {
      mTimer.cancel();
      if (mAutoCancel) {
        // Disposal is posted to the event thread because this runs on the timer thread; without
        // autoCancel the dialog stays open showing "1 seconds remaining".
        SwingUtilities.invokeLater(new Runnable(){
          public void run() {
            dispose();
          }
        });
      }
  }

  private void updateTimer(final long secondsLeft) {
    SwingUtilities.invokeLater(new Runnable(){
      public void run() {
        mTimerLabel.setText(String.valueOf(secondsLeft) + " seconds remaining");
      }
    });
  }

  private void performLayout() {
    GridBagWrapper layout = new GridBagWrapper();
    getContentPane().setLayout(layout.getLayout());
    layout.setInsets(5, 5, 5, 5);

    layout.setCenterAnchor();
    layout.setGridRemainder();


    layout.add(getContentPane(),
                   new JLabel("Waiting for the online customer to choose lots"));
    if (mExpiresInSeconds != 0) {
      layout.add(getContentPane(), mTimerLabel);
    }
    layout.setWeight(1, 1);

    layout.setGridRemainder();
    layout.setCenterAnchor();

    layout.add(getContentPane(), cancelBtn);

    pack();
    setResizable(false);
  }

  private void installListeners() {
    buttonsListener = new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        close();
      }
    };
    cancelBtn.addActionListener(buttonsListener);

    windowListener = new WindowAdapter(){
      public void windowClosing(WindowEvent e) {
        close();
      }
    };
    addWindowListener(windowListener);
  }

  private void removeListeners() {
    cancelBtn.removeActionListener(buttonsListener);
    removeWindowListener(windowListener);
  }

  /**
   * The null check covers a zero expiry, where no timer exists.
   */
  public synchronized void close() {
    removeListeners();
    if (mTimer != null) {
      mTimer.cancel();
    }
    setVisible(false);
    dispose();
  }
}
