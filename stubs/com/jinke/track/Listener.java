package com.jinke.track;

/**
 * Stand-in for the Jinke SDK's listener types (sign-in, billing, ads, events service): only the
 * callbacks the game calls.
 */
public interface Listener {
    interface LoaderListener {
        void onSuccess();

        void onFail();
    }

    interface LoginListener {
        void onSuccess(int r, String data);

        void onFail(int r, String data);

        void onLogout(int r, String data);
    }

    interface PayListener {
        void onSuccess(int r, String data);

        void onFail(int r, String data);

        void onCancel(int r, String data);

        void onProcessing(int r, String data);
    }

    interface AdConfigLoadListener {
        void onSuccess(String type);

        void onFail(String type);
    }

    interface AdListener {
        void loadSuccess(String type);

        void loadFail(String type);

        void showSuccess(String type, String jsonconfig);

        void showFail(String type);

        void adClosed(String type, boolean completed);

        void adClicked(String type);

        void showComplete(String type);
    }

    interface VerificationInfoListener {
        void onVerificationResult(String msg);
    }
}
