package manager.dialogs;

import static org.junit.Assert.assertEquals;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Needs a screen (Xvfb). */
public class MaximumQuantityDialogTest {

	/** The auctioneer can cancel a sale that the winning bidder's credit does not cover. */
	@Test
	public void cancelSale() throws Exception {
		// An array lets the runnable pass the result out of the event thread.
		final int[] chosen = new int[1];
		// invokeAndWait returns only once the dialog is built, clicked and read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				MaximumQuantityDialog dialog = new MaximumQuantityDialog(null, 5, 3, 300);
				for (Component c : dialog.getContentPane().getComponents())
					if (c instanceof AbstractButton && "Cancel Sale".equals(((AbstractButton) c).getText()))
						((AbstractButton) c).doClick();
				chosen[0] = dialog.getMaximumQuantity();
			}
		});
		// Cancel Sale yields -1.
		assertEquals(-1, chosen[0]);
	}
}
