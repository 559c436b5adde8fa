/*
 * Before each test, loads the database from FileMakerStandIn and points Options' settings at it by
 * reflection, then lets DbController read capabilities from the Resource table. The test then
 * rewrites the build number, reads capabilities again to see which features change, and checks
 * that an unknown auction raises DbException.
 */
package manager.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Properties;

import manager.Options;

import model.fm8.FMCapabilities;
import model.fm8.FileMakerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** DbController against FileMaker's stand-in (stubs/filemaker, loaded into filemaker_test). */
public class DbControllerTest {

	private DbController db = DbController.getInstance();

	@Before
	public void loadStandIn() throws Exception {
		FileMakerStandIn.load();
		Options.initInstance(false, false, false, false);
		// The Properties object is reached by reflection and changed in place, so DbController
		// connects to FileMakerStandIn.URL as root with an empty password.
		Field field = Options.class.getDeclaredField("props");	// the settings of manager.properties
		field.setAccessible(true);
		Properties props = (Properties) field.get(Options.getInstance());
		props.setProperty("FileMakerJdbcUrl", FileMakerStandIn.URL);
		props.setProperty("FileMakerUser", "root");
		props.setProperty("FileMakerPassword", "");
		db.initializeCapabilities();
	}

	@After
	public void close() {
		db.destroy();
	}

	@Test
	public void versionComesFromResourceAndAMissingAuctionIsADbException() throws Exception {
		assertTrue(FMCapabilities.getInstance().isSupportsSalesIDAM()); // 4 + 71/100000
		assertFalse(FMCapabilities.getInstance().isSupportUploadDone());
		// Build 70 is below the build that turns on the sales-ID feature, which is checked right
		// after reading capabilities again.
		db.getConnection().createStatement().executeUpdate("UPDATE Resource SET zc_VersionNumberBuild_g = 70");
		db.initializeCapabilities();
		assertFalse(FMCapabilities.getInstance().isSupportsSalesIDAM());
		assertTrue(FMCapabilities.getInstance().isSupportOfferEmails());
		try {
			// No auction "999" exists in the loaded data, so this call must throw DbException
			// before fail() is reached.
			db.getAuction("999");
			fail();
		} catch (DbException e) {
		}
	}
}
