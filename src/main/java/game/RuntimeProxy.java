/*
 * Keeps the activity it was built with to fill the engine's runtime-proxy interface, and adds no
 * methods of its own.
 */
package game;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The engine's runtime proxy, handed to the engine by SDKManager.InitEngine.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
