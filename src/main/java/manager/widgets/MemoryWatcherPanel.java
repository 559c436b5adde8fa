package manager.widgets;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import manager.MemoryWatcher;
import manager.MemoryWatcherInterface;
import manager.UI.GridBagWrapper;

/**
 * Panel used to show the memory usage to the user.
 */
public class MemoryWatcherPanel extends JComponent implements MemoryWatcherInterface
{
	private static final Color WARNING_COLOR = Color.orange;
	private static final Color CRITICAL_COLOR = Color.red;
	
	private static final double WARNING = 0.75;
	private static final double CRITICAL = 0.9;

	private JProgressBar mProgressBar;
	private Color mNormalColor = null;

	/**
	 * Create a memory usage panel.
	 */
	public MemoryWatcherPanel()
	{
		mProgressBar = new JProgressBar();
		mProgressBar.setStringPainted(true);
		mProgressBar.setBorder(null);
		// Captured before any colour change so the bar can return to its look-and-feel colour once
		// usage drops below WARNING.
		mNormalColor = mProgressBar.getForeground();
		
		GridBagWrapper layout = new GridBagWrapper();
		setLayout(layout.getLayout());
		layout.setInsets(0, 2, 2, 2);
		layout.setBothFill();
		layout.setWeight(1, 1);
		layout.add(this, mProgressBar);
		
		MemoryWatcher.getInstance().setInterface(this);
		
		mProgressBar.addMouseListener(
			new MouseAdapter()
			{
				@Override
                public void mouseClicked(MouseEvent e)
				{
					// Double-clicking the bar requests a garbage collection.
					if (e.getClickCount() == 2)
					{
						System.gc();
					}
				}
			});
	}

	/**
	 * Memory watcher callback. The memory watcher will call this each time it has new usage statistics. The information
	 * will be passed up to the UI which will show the values.
	 * 
	 * @param used - the amount of memory the JVM is using
	 * @param max - the maximum amount of memory the JVM can use
	 */
	public void update(final long used, final long max)
	{
		// Swing components are changed only on the event dispatch thread, whatever thread the
		// memory watcher calls this from.
		SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{
					// Values go to the bar in kilobytes so they fit an int; for example, 8 GB
					// becomes 8388608.
					int imax = (int) (max / 1024);
					int iused = (int) (used / 1024);
					double usage = ((double) used) / max;
					
					mProgressBar.setMaximum(imax);
					mProgressBar.setValue(iused);
					
					String sused = null;
					// Below 10240 K the used value is shown in K; above that it is shown in whole
					// megabytes, truncated, so 20480 K shows as "20M".
					if (iused < 10 * 1024)
					{
						sused = iused + "K";
					}
					else
					{
						sused = (iused / 1024) + "M";
					}

					String smax = null;
					if (imax < 10 * 1000)
					{
						smax = imax + "K";
					}
					else
					{
						smax = (imax / 1024) + "M";
					}

					mProgressBar.setString("Memory: " + sused + " / " + smax + " ( " + (int) (100 * usage) + "% )");

					// Usage of 0.9 and up turns the bar red, and 0.75 and up turns it orange. The
					// percentage in the text is truncated, so 0.899 shows as 89%.
					if (usage >= CRITICAL)
					{
						mProgressBar.setForeground(CRITICAL_COLOR);
					}
					else if (usage >= WARNING)
					{
						mProgressBar.setForeground(WARNING_COLOR);
					}
					else
					{
						mProgressBar.setForeground(mNormalColor);
					}
				}
			});
	}
}
