/*
 * Runs NakedMain in a child JVM against an in-process AuctionServerStandIn and checks what its
 * windows and logs show. Each test calls run, which writes manager.properties beside the compiled
 * classes and starts the child's Driver. step then sends one line to the Driver's input, and await
 * polls the lines the child has printed since that step. The Driver scans the open windows every
 * 50 ms, prints "start", "window", "dialog" and "console" lines, and works the start dialog only
 * while it is showing. stop kills the child, closes the server's socket and restores or deletes
 * manager.properties.
 */
package manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.server.AuctionServerStandIn;

/**
 * The Naked Auction Manager (NakedMain) run in a child JVM (it ends in System.exit) against the live auction
 * server's stand-in; the child's Driver works the start window through its components, a step per line on its
 * input, and prints what the windows show. Needs a screen (Xvfb).
 */
public class NakedMainTest {

	private AuctionServerStandIn server;
	private File dir, properties, folder;
	/**
	 * The bytes manager.properties had before the test, or null if it did not exist, so stop can
	 * put them back or remove the file.
	 */
	private byte[] savedProperties;
	private Process child;
	/**
	 * The reader thread started in run adds to this while await scans it from the test thread,
	 * hence the synchronized list and the lock await takes.
	 */
	private List<String> lines = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Index into lines where the current step's output begins; await searches only from here.
	 */
	private int mark;

	@Before
	public void start() throws Exception {
		dir = Files.createTempDirectory("naked").toFile();
		Files.copy(Paths.get("stubs/server/auction.properties"), new File(dir, "auction.properties").toPath());
		// The port given here is 0; run takes the port actually bound from the server's socket,
		// not from this file.
		write(new File(dir, "server.properties"), "port=0\nlogin=auctioneer\npassword=secret\ndataFile=auction.properties\n");
		// run makes dir the update site, so the child's update check reads this file; the first
		// test expects it to report "No updates found".
		write(new File(dir, "version.properties"), "version.history=3.9.0\nversion.update.3.9.0=4.0.0\n");
		server = new AuctionServerStandIn(new File(dir, "server.properties").getPath());
		new Thread(server).start();
		// The code source location is URL-encoded (a space appears as %20), so it is decoded
		// before becoming a path; folder is the directory that contains the classes directory or
		// jar holding Options.
		folder = new File(URLDecoder.decode(Options.class.getProtectionDomain().getCodeSource().getLocation().getFile(), "UTF-8")).getParentFile();
		properties = new File(folder, "manager.properties");
		savedProperties = properties.exists() ? Files.readAllBytes(properties.toPath()) : null;
	}

	@After
	public void stop() throws Exception {
		if (child != null)
			child.destroy();
		((java.net.ServerSocket) field(server, "serverSocket")).close();
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
		if (savedProperties != null)
			Files.write(properties.toPath(), savedProperties);
		else
			properties.delete();
	}

	/** The console shows the log, which also goes to debug/debug-<time>.log; no newer version on the update site. */
	@Test
	public void startsWithTheConsoleAndTheUpdateCheck() throws Exception {
		// lastModified may keep only whole seconds, so the start time is rounded down to a second
		// and a log written in that same second still counts.
		long started = System.currentTimeMillis() / 1000 * 1000;
		run("secret");
		await("start .*");
		step("quit");
		String console = await("console .*");
		assertTrue(console, console.contains("[INFO]  Java ") && console.contains("No updates found"));
		assertEquals(0, child.waitFor());
		// Only logs named "debug-" plus 14 digits and modified since the test began count, so logs
		// from earlier runs in the shared debug folder do not satisfy it.
		for (File log : new File(folder, "debug").listFiles())
			if (log.lastModified() >= started && log.getName().matches("debug-[0-9]{14}\\.log")
				&& new String(Files.readAllBytes(log.toPath())).contains("No updates found"))
				return;
		fail("no new debug log");
	}

	/** An empty auction id is refused; Start and Stop Auction set 1001 live and offline; a wrong login is shown. */
	@Test
	public void startsAndStopsTheAuction() throws Exception {
		run("secret");
		await("start .*");
		// ":" splits into two empty parts, so the Driver clicks Ok with no operation and no id.
		step(":");
		assertEquals("start Please enter the auction id", await("start .*"));
		step("Start Auction:1001");
		// After each step the Driver prints the start message again, so this line marks that the
		// dialog is back and ready for the next step.
		await("start .*");
		assertEquals("live", status());
		step("Stop Auction:1001");
		await("start .*");
		assertEquals("offline", status());
		step("quit");
		assertEquals(0, child.waitFor());

		run("wrong");
		await("start .*");
		step("Start Auction:1001");
		await("dialog Login Failed");
		await("start .*");
		step("quit");
		assertEquals(0, child.waitFor());
	}

	/** "Auction Manager" reaches the adapter, which gets the auction from the server stand-in. */
	@Test
	public void opensTheAuctionManager() throws Exception {
		long started = System.currentTimeMillis() / 1000 * 1000;
		run("secret");
		await("start .*");
		step("Auction Manager:1001");
		await("window Auction Manager .* - 1001 - Spring Consignment Sale");
		// the absentee bids of the lot it opens on are asked for (47616): the stand-in's answer (47873) arrives
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (File log : new File(folder, "debug").listFiles())
				if (log.lastModified() >= started && new String(Files.readAllBytes(log.toPath())).contains("event received - uploadLeftBids"))
					return;
		// Reached only when none of the 100 polls, 100 ms apart, found the event in a log written
		// since the test began.
		fail("no absentee bids asked for");
	}

	//========================================================================
	//	helpers
	//========================================================================

	private void run(String password) throws Exception {
		int port = ((java.net.ServerSocket) field(server, "serverSocket")).getLocalPort();
		// updateSite is dir as a file URI, so the child's update check reads the
		// version.properties written in start.
		write(properties, "serverName=localhost\nserverPort=" + port + "\nwebsite=auctions.example\nlogin=auctioneer\npassword=" + password
			+ "\nupdateSite=" + dir.toURI() + "\nutil.debug.Debug.verboseLevel=VERBOSE\n");
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			Driver.class.getName());
		child = pb.redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream()));
		// Output from an earlier child in the same test is dropped, so await sees only this
		// child's lines.
		lines.clear();
		mark = 0;
		new Thread() {
			public void run() {
				try {
					for (String line; (line = out.readLine()) != null;)
						lines.add(line);
				} catch (Exception e) {
				}
			}
		}.start();
	}

	private void step(String step) throws Exception {
		// mark is taken before the step is sent, so no line caused by the step can fall before it.
		mark = lines.size();
		child.getOutputStream().write((step + "\n").getBytes());
		child.getOutputStream().flush();
	}

	/** The first line since the last step that matches this. */
	private String await(String regex) throws Exception {
		// Up to 600 polls 50 ms apart, about 30 s, before failing with every line collected so
		// far.
		for (int i = 0; i < 600; i++, Thread.sleep(50))
			synchronized (lines) {
				for (String line : lines.subList(mark, lines.size()))
					if (line.matches(regex))
						return line;
			}
		fail("no \"" + regex + "\" in " + lines);
		return null;
	}

	private String status() throws Exception {
		return (String) field(((Map) field(server, "auctions")).get("1001"), "status");
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void write(File file, String text) throws Exception {
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	/** The child: NakedMain, and a thread that works its start window (steps "operation:auction id" or "quit"). */
	public static class Driver extends Thread {
		public static void main(String[] args) throws Exception {
			Driver driver = new Driver();
			// A daemon thread, so it never keeps the child running once NakedMain's own threads
			// are done.
			driver.setDaemon(true);
			driver.start();
			NakedMain.main(args);
		}

		public void run() {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			// The last title printed for each window, so a "window" line appears only when a
			// window is first seen or its title changes.
			Map<Window, String> titles = new HashMap<Window, String>();
			boolean asked = false;
			try {
				while (true) {
					JDialog start = null;
					for (Window w : Window.getWindows()) {
						String title = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof JDialog ? ((JDialog) w).getTitle() : null;
						if (!w.isShowing() || title == null)
							continue;
						// A window holding a JOptionPane is reported as a dialog and disposed of
						// at once, so no message box waits for a click.
						if (find(w, JOptionPane.class) != null) {
							System.out.println("dialog " + title);
							w.dispose();
						} else if (w instanceof JDialog && find(w, JComboBox.class) != null && title.equals("Auction Manager"))
							start = (JDialog) w;
						else if (!title.equals(titles.put(w, title)))
							System.out.println("window " + title);
					}
					// The start message is the text of the first red JLabel found in the dialog.
					if (start != null && !asked)
						System.out.println("start " + ((JLabel) find(start, Color.red)).getText().trim());
					asked = start != null;
					// ready avoids blocking, so windows keep being scanned while no step waits; a
					// step is read only while the start dialog shows.
					if (start != null && in.ready()) {
						work(start, in.readLine());
						asked = false;
					}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void work(final JDialog start, String step) throws Exception {
			// The limit -1 keeps trailing empty parts: "Start Auction:1001" gives two parts, ":"
			// gives two empty ones, "quit" gives one.
			final String[] s = step.split(":", -1);
			// Any step without a colon acts as quit and prints the console first; three or more
			// parts click Quit without printing it.
			if (s.length == 1) {
				Thread.sleep(300); // the console shows what is logged every 100 ms
				System.out.println("console " + ((JTextArea) find(Console.getInstance(), JTextArea.class)).getText().replace('\n', '|'));
				System.out.flush();
			}
			// Components are changed on the event dispatch thread, and invokeAndWait returns only
			// after the click has run.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					if (s.length == 2) {
						((JComboBox) find(start, JComboBox.class)).setSelectedItem(s[0]);
						((JTextField) find(start, JTextField.class)).setText(s[1]);
					}
					for (Component c : start.getContentPane().getComponents())
						if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(s.length == 2 ? "Ok" : "Quit"))
							((AbstractButton) c).doClick();
				}
			});
		}

		/**
		 * Depth-first search returning the first match: what is either a Class, matched by
		 * instance, or a value such as a Color, matched against a JLabel's foreground.
		 */
		private static Component find(Container c, Object what) {
			for (Component child : c.getComponents()) {
				if (what instanceof Class ? ((Class) what).isInstance(child) : child instanceof JLabel && what.equals(child.getForeground()))
					return child;
				Component found = child instanceof Container ? find((Container) child, what) : null;
				if (found != null)
					return found;
			}
			return null;
		}
	}
}
