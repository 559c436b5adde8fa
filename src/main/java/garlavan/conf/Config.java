package garlavan.conf;

import garlavan.conf.beans.SiteConfig;
import garlavan.conf.beans.SitesConfig;

/**
 * The configuration of the auction sites.
 */
public interface Config {

    /**
     * The configuration of an enabled site, looked up by website name or alias; null if there is none.
     */
    public SiteConfig getSite(String website);

    public SitesConfig getSitesConfig();
}
