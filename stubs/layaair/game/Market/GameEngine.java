package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * Stand-in for the LayaAir engine, which is not rebuilt: it keeps its options and proxy and, once
 * initialised, shows a plain view with the game URL it was given.
 */
public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";
    private final Context mContext;
    private final Map<String, String> mOptions = new HashMap<>();
    private IPluginRuntimeProxy mProxy;
    private View mView;

    public GameEngine(Context context) {
        mContext = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        mProxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        mOptions.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
        TextView view = new TextView(mContext);
        view.setText(mOptions.get("gameUrl"));
        mView = view;
        Log.i(TAG, "init " + mOptions.get("gameUrl"));
    }

    @Override
    public View game_plugin_get_view() {
        return mView;
    }

    @Override
    public void game_plugin_onPause() {
        Log.i(TAG, "onPause");
    }

    @Override
    public void game_plugin_onResume() {
        Log.i(TAG, "onResume");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.i(TAG, "onDestroy");
    }
}
