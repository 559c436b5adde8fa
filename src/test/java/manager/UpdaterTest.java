/*
 * Checks that Updater.checkUpdate offers an update only when the update site lists one for the
 * local version. A local HTTP server answers every request under /am/ with the text in
 * mRemoteVersion and records the path. A watcher thread records the title of each new dialog and
 * disposes of it. The test points Options at that server and runs two checks with different remote
 * contents.
 */
package manager;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class UpdaterTest {

	private String mRemoteVersion;
	/**
	 * Filled from the HTTP server's thread and the watcher thread but read from the test thread,
	 * hence synchronized.
	 */
	private List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
	private List<String> mDialogs = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Only the watcher thread touches this list; it keeps a dialog from being counted twice before
	 * its disposal runs.
	 */
	private List<Window> mSeen = new ArrayList<Window>();

	@Test
	public void aNewerVersionOnTheUpdateSiteIsOffered() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/am/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				mRequests.add(exchange.getRequestURI().getPath());
				// The properties text is sent as ISO-8859-1, the encoding Properties.load uses for
				// byte streams.
				byte[] body = mRemoteVersion.getBytes("ISO-8859-1");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		Thread watcher = new Thread() { // answers No to the update offer
			public void run() {
				while (!isInterrupted()) {
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++) {
						final Window w = windows[i];
						if (w instanceof JDialog && w.isShowing() && !mSeen.contains(w)) {
							mSeen.add(w);
							mDialogs.add(((JDialog) w).getTitle());
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									w.dispose();
								}
							});
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		watcher.start();
		try {
			Options.initInstance(true, true, true, true);
			Field props = Options.class.getDeclaredField("props");
			props.setAccessible(true);
			((Properties) props.get(Options.getInstance())).setProperty("updateSite", "http://127.0.0.1:" + server.getAddress().getPort() + "/am/");
			Version local = Version.getLocalVersion();
			assertEquals("4.0.0", local.getVersionNumber());

			// The remote text maps the local version 4.0.0 to 4.0.1, so exactly one "Update"
			// dialog is expected.
			mRemoteVersion = "version.history=3.9.0, 4.0.0\nversion.update.3.9.0=4.0.0\nversion.update.4.0.0=4.0.1\n";
			Updater.checkUpdate(local, Options.getInstance());
			assertEquals("[/am/version.properties]", mRequests.toString());
			assertEquals("[Update]", mDialogs.toString());

			mRemoteVersion = "version.history=3.9.0\nversion.update.3.9.0=4.0.0\n";
			Updater.checkUpdate(local, Options.getInstance());
			// Gives the watcher, which looks every 100 ms, time to spot any dialog before the list
			// is checked.
			Thread.sleep(300);
			assertEquals(2, mRequests.size());
			assertEquals("no update offered", "[Update]", mDialogs.toString());
		} finally {
			watcher.interrupt();
			server.stop(0);
		}
	}
}
