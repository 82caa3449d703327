/*
 * Looks up one string value at a time in the SDK's JSON config, parsing the whole config text
 * again on every call. One lazily created shared instance serves every caller, so a config change
 * made later is seen by the next lookup.
 */
package com.ixtenix.talkingfriends.jinke;

import com.jinke.track.JKSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the SDK's config keys.
 */
public class ConfigManager {
    private static ConfigManager instance;

    public static ConfigManager getInstance() {
        // Created on first use with no locking, so the first call decides when the instance
        // exists.
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * The value of key in the SDK's config, null when absent.
     */
    public String get(String key) {
        try {
            // Malformed config text, or a null that makes parsing throw either exception, ends in
            // the catch and yields null rather than an error.
            JSONObject config = new JSONObject(JKSdk.getConfigKeys());
            // An absent key gives null. A present key whose value isn't a string is turned into
            // its string form by getString rather than rejected.
            return config.has(key) ? config.getString(key) : null;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
