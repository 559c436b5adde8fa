/*
 * Reads a site's audio element from an Avalon Configuration once, in the constructor, into fields
 * that only getters expose, so the values stay fixed for the life of the instance. The enabled
 * flag comes from an attribute, and the six account values come from child tags.
 */
package garlavan.conf.beans;

import java.io.Serializable;

import garlavan.shared.constants.ConfigurationConstants;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * The audio element of a site: whether audio is on, and the account of the audio service.
 */
public class AudioConfig implements Serializable, ConfigurationConstants {

    private boolean mEnabled;
    private String mFirstName;
    private String mLastName;
    private String mEmail;
    private String mUser;
    private String mPassword;
    private String mBrandingWord;

    public AudioConfig(Configuration audioConfig) {
        String enabled = audioConfig.getAttribute(AUDIO_ENABLED_ATTRIBUTE, null);
        // A missing attribute gives null, which both equalsIgnoreCase calls reject, so audio stays
        // off unless the attribute is ENABLED_YES or "true" in any case, e.g. "TRUE".
        mEnabled = ENABLED_YES.equalsIgnoreCase(enabled) || "true".equalsIgnoreCase(enabled);
        // getChild returns an empty Configuration for an absent tag, so getValue(null) here yields
        // null rather than throwing.
        mFirstName = audioConfig.getChild(AUDIO_FIRST_NAME_TAG).getValue(null);
        mLastName = audioConfig.getChild(AUDIO_LAST_NAME_TAG).getValue(null);
        mEmail = audioConfig.getChild(EMAIL_TAG).getValue(null);
        mUser = audioConfig.getChild(AUDIO_USER_TAG).getValue(null);
        mPassword = audioConfig.getChild(AUDIO_PASSWORD_TAG).getValue(null);
        mBrandingWord = audioConfig.getChild(BRANDING_WORD_TAG).getValue(null);
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getUser() {
        return mUser;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getBrandingWord() {
        return mBrandingWord;
    }
}
