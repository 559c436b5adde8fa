/*
 * Rebuilds the database filemaker_test from schema.sql and sample.sql under stubs/filemaker, and
 * copies that folder's images and docs into filemaker_test under the temp directory. Before the
 * sample runs, its @FILES@ marks are replaced with that folder's absolute path. load() drops and
 * recreates the database, so it must run before connect(). Sizes hands fixed image settings to
 * processImages.
 */
package model.fm8;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Loads FileMaker's stand-in (stubs/filemaker: schema.sql and sample.sql, as load.sh does) into the
 * database filemaker_test, with the sample's images and documents copied to <tmp>/filemaker_test.
 */
public class FileMakerStandIn {

	/**
	 * ANSI_QUOTES is set for each session, so MariaDB reads double-quoted names as identifiers
	 * rather than strings.
	 */
	public static final String URL = "jdbc:mariadb://127.0.0.1:3306/filemaker_test?sessionVariables=sql_mode='ANSI_QUOTES'";

	/** The Auction Manager's image settings (manager.Options): large images as they are. */
	public static class Sizes implements ImageOptions {
		public float getJPEGQuality() { return 0.75f; }
		/**
		 * 9999 is far above the sample images' sizes, so the large copies keep their size: 80
		 * stays 80 in FMLotImageDAOTest.
		 */
		public int getLargeImageSize() { return 9999; }
		public int getMediumImageSize() { return 40; }
		public int getThumbnailImageSize() { return 20; }
		public boolean isAutoRotate() { return true; }
		public boolean isForceResize() { return true; }
		/**
		 * The argument is ignored, so isForceResize stays true whatever a caller sets.
		 */
		public void setForceResize(boolean forceResize) { }
	}

	/** Returns the folder holding the copied images/ and docs/. */
	public static File load() throws Exception {
		// This path is relative, so the tests must run with the project root as working directory.
		File stubs = new File("stubs/filemaker");
		File files = new File(System.getProperty("java.io.tmpdir"), "filemaker_test");
		String[] folders = { "images", "docs" };
		for (int i = 0; i < folders.length; i++) {
			// Old copies are deleted first, because Files.copy without options throws when the
			// target already exists.
			delete(new File(files, folders[i]));
			new File(files, folders[i]).mkdirs();
			File[] list = new File(stubs, folders[i]).listFiles();
			for (int j = 0; j < list.length; j++) {
				Files.copy(list[j].toPath(), new File(new File(files, folders[i]), list[j].getName()).toPath());
			}
		}
		Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
		Statement st = connection.createStatement();
		st.execute("DROP DATABASE IF EXISTS filemaker_test");
		st.execute("CREATE DATABASE filemaker_test CHARACTER SET utf8mb4");
		st.execute("USE filemaker_test");
		run(st, new String(Files.readAllBytes(new File(stubs, "schema.sql").toPath()), "UTF-8"));
		// Every @FILES@ in sample.sql becomes the copy folder's absolute path before any statement
		// runs.
		run(st, new String(Files.readAllBytes(new File(stubs, "sample.sql").toPath()), "UTF-8").replace("@FILES@", files.getAbsolutePath()));
		connection.close();
		return files;
	}

	public static Connection connect() throws SQLException {
		return DriverManager.getConnection(URL, "root", "");
	}

	/**
	 * Deletes children first, because File.delete does not remove a folder that still has
	 * contents. For a plain or missing file, listFiles gives null and the loop is skipped.
	 */
	private static void delete(File file) {
		File[] list = file.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			delete(list[i]);
		}
		file.delete();
	}

	/**
	 * Only lines that start with -- at column 0 are dropped. The script is then split where a
	 * semicolon ends a line, so a semicolon inside a line stays part of its statement. Example:
	 * "A; B;\nC;\n" gives the statements "A; B" and "C". Blank pieces are skipped.
	 */
	private static void run(Statement st, String script) throws SQLException {
		StringBuilder sql = new StringBuilder();
		String[] lines = script.split("\n");
		for (int i = 0; i < lines.length; i++) {
			if (!lines[i].startsWith("--")) {
				sql.append(lines[i]).append('\n');
			}
		}
		String[] statements = sql.toString().split(";\n");
		for (int i = 0; i < statements.length; i++) {
			if (statements[i].trim().length() > 0) {
				st.execute(statements[i]);
			}
		}
	}
}
