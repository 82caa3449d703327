package com.jkjoy.listener;

/**
 * Stand-in for the identity-check service's result callback.
 */
public interface IdCardVerificationResultListener {
    void onFail(String msg, int code);

    void onSuccess(String msg);
}
