/*
 * Provides a process-wide log window that receives Debug output, shows it in a read-only text area
 * and asks before exiting. Callers append from any thread into a shared StringBuffer. A background
 * thread started in initialize drains that buffer every 100 ms and pushes the text onto the Swing
 * event thread. In silent mode no window is built, text is only forwarded to the next appender,
 * and done exits at once. initInstance must run before getInstance, or callers get null.
 */
package manager;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import manager.UI.GridBagWrapper;
import manager.UI.UITools;
import manager.dialogs.RedMessageDialog;

import model.util.DebugAppender;

public class Console extends JFrame implements DebugAppender, Runnable {

  private static Console mInstance = null;
  private JTextArea mTextArea;
  private DebugAppender mNextAppender;
  /**
   * Guarded by its own monitor. Writers add to it, and the polling thread swaps its content into
   * mAppend and empties it.
   */
  private StringBuffer mBuffer = new StringBuffer();
  /**
   * Hand-off between the polling thread and the event thread. invokeAndWait blocks until the event
   * thread has consumed and cleared it, so the two never touch it at the same moment.
   */
  private String mAppend = null;
  /**
   * Set only when the user confirms closing. It stops the polling loop just before the process
   * exits.
   */
  private boolean mInterrupted = false;
	private RedMessageDialog mProgressDialog = null;
	private boolean mSilentOperations = false;

  /**
   * Each call replaces the singleton and, when not silent, opens another window.
   */
  public static void initInstance(Version version, boolean silentOperations) {
    mInstance = new Console(version, silentOperations);
  }

  public static Console getInstance() {
    return mInstance;
  }

  private Console(Version version, boolean silentOperations) {
    super("Auction Manager " + version.getFullVersion() + " Console");

    mSilentOperations = silentOperations;

    if (!mSilentOperations) {
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      UITools.loadIcon(this, "/AuctionManager.png");
      initialize();
      UITools.setFont(Options.getInstance().getAddFontSize());
      setSize(800, 500);
      UITools.center(this);
      setVisible(true);
    }
  }

  public void setNextAppender(DebugAppender nextAppender) {
    mNextAppender = nextAppender;
  }

	/**
	 * A null message hides the progress dialog, and any other text shows it. Both run later on the
	 * event thread. In silent mode the dialog is never created, so the call is skipped entirely.
	 */
	public void progress(final String progress) {
		if (!mSilentOperations) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (progress == null) {
						mProgressDialog.setVisible(false);
					} else {
						mProgressDialog.setMessage(progress);
						mProgressDialog.setVisible(true);
					}
				}
			});
		}
	}

	/**
	 * In silent mode nobody can answer a dialog, so the process ends immediately.
	 */
	public void done(String title) {
    if (!mSilentOperations) {
      done(title, "Operation completed");
    } else {
      System.exit(0);
    }
	}

	private void done(final String title, final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String yesButton = "<html><body><b>" + "YES" + "</b></body></html>";
				String noButton = "<html><body>" + "No" + "</body></html>";
				int yes = JOptionPane.showOptionDialog(
					Console.this,
					"<html><body><font color='red'><b>" + message + ", close this window?</b></font></body><html>",
					title, JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					new Object [] {yesButton, noButton}, yesButton
				);
				// Choosing No keeps the process and the console window alive.
				if (yes == JOptionPane.YES_OPTION) {
					System.exit(0);
				}
			}
		});
	}

  private void initialize() {
    mTextArea = new JTextArea();
    mTextArea.setMargin(new Insets(5, 5, 5, 5));
    mTextArea.setEditable(false);
    mTextArea.setBackground( Color.decode("0xFCFBD4"));
    mTextArea.setFont(UITools.deriveFont(mTextArea.getFont(), 2));
    GridBagWrapper l = new GridBagWrapper();
    this.getContentPane().setLayout(l.getLayout());
    l.setBothFill();
    l.setWeight(1.0, 1.0);
    l.add(this.getContentPane(), new JScrollPane(mTextArea));

    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        String noButton = "<html><body><b>" + "NO" + "</b></body></html>";
        String yesButton = "<html><body>" + "yes" + "</body></html>";
        int yes = JOptionPane.showOptionDialog(
          Console.this,
          "<html><body><font color='red'><b>Are you sure you want to close this window?</b></font></body><html>",
          "Close", JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,
          new Object [] {yesButton, noButton}, noButton
        );
        if (yes == JOptionPane.YES_OPTION) {
          mInterrupted = true;
          System.exit(0);
        }
      }
    });

    // The polling thread starts before mProgressDialog is assigned. progress still finds the
    // dialog because it only runs on the event thread later.
    new Thread(this).start();

		mProgressDialog = new RedMessageDialog(this);
  }

  public void append(String s) {
    if (!mSilentOperations) {
      synchronized (mBuffer) {
        mBuffer.append(s).append("\n");
      }
    }
    // Text is forwarded even in silent mode, so output still reaches the chained appender when no
    // window exists.
    if (mNextAppender != null) {
      mNextAppender.append(s);
    }
  }

  public void append(Throwable e) {
    StringWriter s = new StringWriter();
    e.printStackTrace(new PrintWriter(s));
    append(s.toString());
  }

  public void close() {
  }

  public void run() {
    Runnable appender = new Runnable() {
      public void run() {
        if (mAppend != null) {
          // Keeps the text area bounded. At 1,100,000 characters, the first 524,288 are removed
          // before the new text is added, leaving about 575,712 plus the new chunk.
          if (mTextArea.getDocument().getLength() > 1024 * 1024) {
            try { mTextArea.getDocument().remove(0, 512 * 1024); } catch (Exception e) {}
          }
          mTextArea.append(mAppend);
          // Moves the caret to the end so the view scrolls to the latest output.
          mTextArea.setCaretPosition(mTextArea.getDocument().getLength());
          mAppend = null;
        }
      }
    };

    while (!mInterrupted && !Thread.interrupted()) {
      synchronized (mBuffer) {
        if (mBuffer.length() > 0) {
          mAppend = mBuffer.toString();
          mBuffer.setLength(0);
        }
      }
      if (mAppend != null) {
        try { SwingUtilities.invokeAndWait(appender); } catch (Exception e) {}
      }
      // Restores the interrupt flag so the while condition sees it and the loop ends.
      try { Thread.sleep(100); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }
  }
}
