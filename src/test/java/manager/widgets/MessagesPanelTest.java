package manager.widgets;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import manager.Options;

/** auction.messages beside the classes folder is written and restored. */
public class MessagesPanelTest {

	/** A quick message saved as a label with nothing after the separator still gives its button. */
	@Test
	public void quickMessageWithNothingAfterTheSeparator() throws Exception {
		Options.initInstance(true, true, true, true);
		Path messages = new File(Options.getInstance().getAuctionManagerFolder(), "auction.messages").toPath();
		// Keeps the existing file so it can be restored. null means it did not exist, so it is
		// deleted afterwards.
		byte[] saved = Files.exists(messages) ? Files.readAllBytes(messages) : null;
		// "Break|" has nothing after the separator but must still give a button, making two.
		Files.write(messages, "Welcome|Welcome to the sale\nBreak|\n".getBytes());
		try {
			MessagesPanel panel = new MessagesPanel();
			assertEquals(2, buttons(panel));
		} finally {
			if (saved != null)
				Files.write(messages, saved);
			else
				Files.delete(messages);
		}
	}

	/**
	 * Counts MessageButtons at any depth. A button's own children are not searched.
	 */
	private static int buttons(Container c) {
		int n = 0;
		for (Component child : c.getComponents())
			n += child instanceof MessagesPanel.MessageButton ? 1 : child instanceof Container ? buttons((Container) child) : 0;
		return n;
	}
}
