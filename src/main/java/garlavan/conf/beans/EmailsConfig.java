/*
 * Reads a site's mail settings once, in the constructor, and applies defaults, so a site with no
 * settings sends through localhost on port 25 with no login and no TLS. The getters return these
 * values unchanged.
 */
package garlavan.conf.beans;

import java.io.Serializable;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * The emails element of a site: the SMTP server its mail goes through, and whether
 * notices to the administrators still go through the local server.
 */
public class EmailsConfig implements Serializable {

    private boolean mSendAdminLocalhost;
    private String mSmtpHost;
    private String mSmtpPort;
    private String mSmtpLogin;
    private String mSmtpPassword;
    private boolean mSmtpUseTLS;

    public EmailsConfig(Configuration emailsConfig) {
        // Both boolean settings default to false when their tag is absent.
        mSendAdminLocalhost = emailsConfig.getChild("sendAdminLocalhost").getValueAsBoolean(false);
        mSmtpHost = emailsConfig.getChild("smtpHost").getValue("localhost");
        // The port stays a string and is "25" when absent; the login and password default to null
        // and are then left unset.
        mSmtpPort = emailsConfig.getChild("smtpPort").getValue("25");
        mSmtpLogin = emailsConfig.getChild("smtpLogin").getValue(null);
        mSmtpPassword = emailsConfig.getChild("smtpPassword").getValue(null);
        mSmtpUseTLS = emailsConfig.getChild("smtpUseTLS").getValueAsBoolean(false);
    }

    public boolean isSendAdminLocalhost() {
        return mSendAdminLocalhost;
    }

    public String getSmtpHost() {
        return mSmtpHost;
    }

    public String getSmtpPort() {
        return mSmtpPort;
    }

    public String getSmtpLogin() {
        return mSmtpLogin;
    }

    public String getSmtpPassword() {
        return mSmtpPassword;
    }

    public boolean isSmtpUseTLS() {
        return mSmtpUseTLS;
    }
}
