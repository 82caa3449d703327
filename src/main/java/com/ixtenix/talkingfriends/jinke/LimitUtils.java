/*
 * Holds real-name state for the whole process in one lazily created instance. It keeps three
 * things: the mandatory-verification switch read from the SDK config, the message kept after a
 * verification succeeds, and a pass-through that sends custom events to the SDK.
 */
package com.ixtenix.talkingfriends.jinke;

import com.jinke.track.JKSdk;

/**
 * Real-name state: whether verification is mandatory, the kept verification message, and the
 * event reports.
 */
public class LimitUtils {
    private static LimitUtils instance;
    /**
     * Kept only in memory, so a new process starts with null again and MainActivity shows the
     * dialog.
     */
    private String realMsg;

    public static LimitUtils getInstance() {
        if (instance == null) {
            instance = new LimitUtils();
        }
        return instance;
    }

    /**
     * True when the config's verification_open is "1": verification is mandatory.
     */
    public boolean isVerificationOpen() {
        // Any other value, including an absent key that reads as null, means verification is
        // optional. The literal comes first, so null never throws.
        return "1".equals(ConfigManager.getInstance().get("verification_open"));
    }

    public void sendEventId(int eventId, String json) {
        // Passes both values through unchanged. The tests see each call as a customizeEvent log
        // line carrying the id and the JSON.
        JKSdk.customizeEvent(eventId, json);
    }

    public void setRealMsgUpdate(String msg) {
        realMsg = msg;
    }

    /**
     * The kept verification message, null until a verification succeeds.
     */
    public String getRealMsg() {
        return realMsg;
    }
}
