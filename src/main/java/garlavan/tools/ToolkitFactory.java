package garlavan.tools;

import garlavan.conf.Config;
import garlavan.conf.ConfigImpl;

import model.util.LiveException;

/**
 * Gives the toolkit of the web back end: the sites' configuration, loaded once
 * from AuctionSites.xml on the class path, and the data sources of their databases.
 */
public class ToolkitFactory {

    private static final String CONFIG_FILE_NAME = "AuctionSites.xml";

    private static Toolkit sToolkit;

    public static synchronized Toolkit getToolkit() throws LiveException {
        if (sToolkit == null) {
            sToolkit = new Toolkit(loadConfig());
        }
        return sToolkit;
    }

    /**
     * Loads, checks and processes the configuration as ConfigImpl(String) does, without binding it in JNDI.
     */
    private static Config loadConfig() throws LiveException {
        try {
            ConfigImpl config = new ConfigImpl(true);
            config.load(CONFIG_FILE_NAME);
            config.verify();
            config.processSitesConfig();
            return config;
        } catch (RuntimeException ex) {
            throw new LiveException("Failed to load " + CONFIG_FILE_NAME + ": " + ex.getMessage(), ex);
        } catch (AssertionError ex) {
            throw new LiveException("Invalid " + CONFIG_FILE_NAME + ": " + ex.getMessage(), ex);
        }
    }

    public static class Toolkit {

        private Config mConfig;
        private DataSourceFactory mDataSourceFactory;

        Toolkit(Config config) {
            mConfig = config;
            mDataSourceFactory = new DataSourceFactory(config);
        }

        public Config getConfig() {
            return mConfig;
        }

        public DataSourceFactory getDataSourceFactory() {
            return mDataSourceFactory;
        }
    }
}
