/*
 * Single entry point through which the real-name dialog reports user actions to its owner, with
 * any form values carried in the bundle.
 */
package com.ixtenix.talkingfriends.jinke;

import android.os.Bundle;

/**
 * Receives RealNameDialog's actions: 112 notice, 113 close, 114 confirm.
 */
public interface RealNameCallback {
    void dispatch(int what, Bundle data);
}
