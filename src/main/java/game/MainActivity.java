/*
 * Launcher activity that hands every lifecycle callback, activity result and permission result to
 * SDKManager, always after the framework's own handler has run. In onCreate the order is fixed:
 * the splash first, then SDK init and the SDK's create hook, then the network check, and last the
 * real-name dialog on top. The network request uses code 1001. The settings result returns through
 * onActivityResult into SDKManager, which the tests show loads the game once the device is online.
 */
package game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtenix.talkingfriends.jinke.LimitUtils;
import com.ixtenix.talkingfriends.jinke.RealNameController;

/**
 * The app's start: shows the splash, starts the SDK (whose loader starts the engine) and asks
 * for the real-name check until a verification message is kept.
 */
public class MainActivity extends Activity {
    /**
     * Request code for the network settings screen; the tests expect exactly 1001 on the started
     * intent.
     */
    private static final int REQ_OPEN_NETWORK = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash is shown before anything else, so it is already up while the SDK starts.
        JSBridge.showSplash(this);
        SDKManager.InitSDK(this, null);
        SDKManager.onActivityCreate(this, savedInstanceState);
        if (!SDKManager.IsOpenNetwork(this)) {
            // The tests show this asks through a dialog, then either opens wireless settings for a
            // result or finishes the activity.
            SDKManager.SettingNetwork(this, REQ_OPEN_NETWORK);
        }
        // The dialog is skipped only when a verification message is kept, so a later onCreate in
        // the same process after a success does not ask again.
        if (LimitUtils.getInstance().getRealMsg() == null) {
            new RealNameController(this).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass handler runs first, then SDKManager gets every result, including the
        // network settings result that triggers the reload.
        SDKManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.onActivityResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The framework's destroy runs before SDKManager's hook, as in the other callbacks here.
        SDKManager.onActivityDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.onActivityRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.onActivityStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
