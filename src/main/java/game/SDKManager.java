/*
 * Static bridge between the Android activity, a pluggable SDKInterface and the LayaAir game
 * engine. Activity lifecycle events go to the SDK and, through a main-looper Handler, to the
 * engine plugin. Script calls such as Login, Pay and Report go out to the SDK, and their results
 * return to script through ConchJNI.RunJS. The startup order is fixed: InitSDK must run before
 * onActivityCreate, because every forwarder uses mSDKInterface. DownloadVersion then builds
 * mGameUrl on a worker thread and posts either message 3 (update check, then InitEngine) or
 * message 4 (RunStandalone), so InitEngine reads a URL built just before it on the same path.
 */
package game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.ValueCallback;

import com.jinke.track.JKSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;
import layaair.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state, so one activity and one SDK instance serve the whole process. The
 * fields are written by the lifecycle and startup calls and read from both the main thread and the
 * download thread.
 */
public class SDKManager {
    /**
     * 是否接管升级接口，设置该参数为false的时候，需要开发者在CheckApkUpdate接口的回调中处理apk升级
     */
    public static boolean IsHandleUpdateAPK = true;
    /**
     * 游戏发布包的根路径
     */
    public static String CDN = "http://cdn.example/game";
    /**
     *   海外CDN地址
     */
    public static String HAIWAI_CDN = "http://cdn.example/game";
    // 游戏地址
    private static StringBuilder mGameUrl;
    // 主视图的Activity
    private static Activity mMainActivity;
    // SDK接口，通过它来访问SDK各个功能
    private static SDKInterface mSDKInterface;
    /**
     * Created lazily by GetHandler on the main looper; message codes 0 to 5 are handled in
     * HandleMessage.
     */
    private static Handler mHandler;
    /**
     * Request code that SettingNetwork callers can pass as p_nType; when the settings screen
     * returns with it, onActivityResult re-registers the SDK listeners before forwarding the
     * result.
     */
    private static int REQ_OPEN_NETWORK_FOR_SDK = 1001;
    // 是否是调试模式
    private static boolean IsDebug;
    // 支付数据
    private static JSONObject mPayData;
    // 登录结果
    private static JSONObject mLoginResult;
    // 游戏引擎的接口
    private static IPlugin mPlugin;
    // 游戏引擎接口需要实现的代理
    private static IPluginRuntimeProxy mProxy;
    // 第三方数据上报
    private static IReporter mThirdReporter;
    // 升级包地址
    public static String APK_UPDATE_URL = "";

    /**
     * 初始化SDK
     */
    public static void InitSDK(Context p_context, SDKInterface p_sdk) {
        // When no implementation is given, a JKSDKInterface is created and initialised here; a
        // caller-supplied instance is stored as is, with no Init call made on it.
        if (p_sdk == null) {
            p_sdk = new JKSDKInterface();
            p_sdk.Init(p_context);
        }
        mSDKInterface = p_sdk;
    }

    /**
     * 表示应用是调试模式
     */
    public static void SetDebugEnable() {
        // Switches the env query parameter from product to develop in the URLs built by
        // RunStandalone and DownloadVersion; nothing here resets it.
        IsDebug = true;
    }

    public static void onActivityCreate(Activity p_activity, Bundle savedInstanceState) {
        // Must be stored before any handler message runs, because the clipboard, update check and
        // QuitApp paths all use mMainActivity.
        mMainActivity = p_activity;
        mSDKInterface.onActivityCreate(p_activity, savedInstanceState);
        mSDKInterface.SetListeners();
    }

    public static void onActivityResult(int p_nRequestCode, int p_nResultCode, Intent data) {
        Log.i("SDKManager", "onActivityResult " + p_nRequestCode + "->" + p_nResultCode);
        // The SDK listeners are registered again when the wireless-settings screen opened with
        // this code returns; every result is still forwarded below.
        if (p_nRequestCode == REQ_OPEN_NETWORK_FOR_SDK) {
            mSDKInterface.SetListeners();
        }
        mSDKInterface.onActivityResult(p_nRequestCode, p_nResultCode, data);
    }

    public static void onActivityPause() {
        mSDKInterface.onActivityPause();
        // Script is told at once, while the engine pause follows 100 ms later as message 1. The
        // handler clears queued duplicates, so a burst of pauses reaches the engine once.
        NotifyBackground();
        GetHandler().sendEmptyMessageDelayed(1, 100);
    }

    public static void onActivityResume() {
        mSDKInterface.onActivityResume();
        // Mirrors onActivityPause with message 2, so the engine resume follows the script notice
        // by 100 ms.
        NotifyForeground();
        GetHandler().sendEmptyMessageDelayed(2, 100);
    }

    public static void onActivityDestroy() {
        mSDKInterface.onActivityDestroy();
        // The engine exists only after InitEngine, so a destroy before startup finishes skips it.
        if (mPlugin != null) {
            mPlugin.game_plugin_onDestory();
        }
    }

    public static void onActivityRestart() {
        mSDKInterface.onActivityRestart();
    }

    public static void onActivityStop() {
        mSDKInterface.onActivityStop();
    }

    public static void onRequestPermissionsResult(int p_nRequestCode, String[] p_strPermissions, int[] p_nGrantResult) {
        mSDKInterface.onRequestPermissionsResult(p_nRequestCode, p_strPermissions, p_nGrantResult);
    }

    public static void NotifyForeground() {
        // Events before the first OnLoginResult are dropped; after it, every foreground and
        // background change reaches script.
        if (mLoginResult != null) {
            ConchJNI.RunJS("SDKManager.AppResumeCallback('')");
        }
    }

    public static void NotifyBackground() {
        if (mLoginResult != null) {
            ConchJNI.RunJS("SDKManager.AppStopCallback('')");
        }
    }

    public static void QuitApp() {
        // Finishes the activity first; one second later, message 5 ends the whole process with
        // System.exit(0).
        mMainActivity.finish();
        GetHandler().sendEmptyMessageDelayed(5, 1000);
    }

    /**
     * 初始化SDK
     * @param p_strName 参数名字
     */
    public static void Init(String p_strName) {
        Log.d("SDKManager.Init", p_strName);
        // The SDK values are serialised and then wrapped by JSONObject.quote as a JS string
        // literal with escaped quotes, so script receives a string to parse; p_strName is only
        // logged.
        ConchJNI.RunJS("SDKManager.InitCallback(" + JSONObject.quote(mSDKInterface.GetValues().toString()) + ")");
    }

    /**
     * 显示广告条
     * @param p_nID ID
     */
    public static void showBannerAd(String p_nID) {
        Log.d("SDKManager.showBannerAd", p_nID);
        // The one-argument form always passes 8 as the position argument.
        JKSdk.showBannerAd(mMainActivity, 8, p_nID);
    }

    /**
     * 显示广告条
     * @param p_nID ID
     * @param p_x X
     */
    public static void showBannerAd(String p_nID, double p_x) {
        Log.d("SDKManager.showBannerAd", p_nID);
        // Script numbers arrive as doubles and the int cast truncates toward zero, so 12.9 becomes
        // 12.
        JKSdk.showBannerAd(mMainActivity, (int) p_x, p_nID);
    }

    /**
     * 显示广告条
     * @param p_nID ID
     * @param p_x   X
     * @param p_y   Y
     */
    public static void showBannerAd(String p_nID, double p_x, double p_y) {
        Log.d("SDKManager.showBannerAd", p_nID);
        JKSdk.showBannerAd(mMainActivity, (int) p_x, (int) p_y, p_nID);
    }

    /**
     * 显示隐私协议
     * @param p_strToken Token
     */
    public static void showPrivacyAgreement(String p_strToken) {
        JKSdk.showPrivacyAgreement(p_strToken);
    }

    /**
     * 初始化广告
     */
    public static void InitAd() {
        mSDKInterface.InitAd();
    }

    /**
     * 登录
     */
    public static void Login() {
        mSDKInterface.Login();
    }

    /**
     * 登出
     */
    public static void Logout() {
        mSDKInterface.Logout();
    }

    /**
     * 支付
     * @param p_strData   支付数据
     */
    public static void Pay(String p_strData) {
        try {
            // The parsed payload is kept in mPayData so that OnPayResult can hand the same order
            // to the third-party reporter; a malformed string is only printed and no payment
            // starts.
            mPayData = new JSONObject(p_strData);
            mSDKInterface.Pay(mPayData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传数据
     * @param p_strData   上传的数据
     */
    public static void Report(String p_strData) {
        try {
            JSONObject data = new JSONObject(p_strData);
            // Both reporters receive the same parsed object; invalid JSON reaches neither.
            mSDKInterface.Report(data);
            // 第三方数据上报
            if (mThirdReporter != null) {
                mThirdReporter.Report(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载游戏结果回调
     */
    public static void OnLoadResult(int p_nCode) {
        // The code is ignored; every result leads to the CDN-based standalone URL and an engine
        // start.
        RunStandalone();
    }

    /**
     * 支付结果的回调
     * @param p_nCode 错误码
     * @param p_strMsg    错误消息
     */
    public static void OnPayResult(int p_nCode, String p_strMsg) {
        // Only code 0 counts as success for the third-party reporter, which gets the payload
        // stored by the last Pay call.
        if (p_nCode == 0) {
            if (mThirdReporter != null) {
                mThirdReporter.OnPay(mPayData);
            }
        }
        try {
            // p_strMsg must itself be JSON: it is parsed, re-serialised and quoted, and a non-JSON
            // message means script gets no PayCallback at all.
            ConchJNI.RunJS("SDKManager.PayCallback(" + JSONObject.quote(new JSONObject(p_strMsg).toString()) + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录结果回调
     * @param p_data   登录数据
     */
    public static void OnLoginResult(JSONObject p_data) {
        // Storing the result turns on the foreground and background notifications in
        // NotifyForeground and NotifyBackground.
        mLoginResult = p_data;
        if (mThirdReporter != null) {
            mThirdReporter.OnLogin(p_data);
        }
        ConchJNI.RunJS("SDKManager.LoginCallback(" + JSONObject.quote(p_data.toString()) + ")");
    }

    /**
     * 
     * 退出结果回调
     * @param p_data   退出数据
     */
    public static void OnLogoutResult(JSONObject p_data) {
        // mLoginResult is left as it is, so resume and stop notifications continue after logout.
        if (mThirdReporter != null) {
            mThirdReporter.OnLogout(p_data);
        }
        ConchJNI.RunJS("SDKManager.LogoutCallback('')");
    }

    /**
     * Runs on the main looper. The codes are 0 clipboard, 1 engine pause, 2 engine resume, 3
     * update check then engine start, 4 standalone start and 5 process exit.
     */
    private static void HandleMessage(Message p_msg) {
        // 处理剪切板
        if (p_msg.what == 0) {
            try {
                ClipboardManager clip = (ClipboardManager) mMainActivity.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪切板管理器
                clip.setPrimaryClip(ClipData.newPlainText(null, (String) p_msg.obj)); // 设置剪切板文本
                // Script learns the outcome through a SetClipboardData callback: 0 for success, 1
                // for any exception.
                ExportJavaFunction.CallBackToJS(SDKManager.class, "SetClipboardData", "0");
            } catch (Exception e) {
                ExportJavaFunction.CallBackToJS(SDKManager.class, "SetClipboardData", "1");
            }
        }
        // Pause
        else if (p_msg.what == 1) {
            if (mPlugin != null) {
                mPlugin.game_plugin_onPause();
            }
            // Removes other queued pause messages, so repeated pause events give one
            // game_plugin_onPause.
            mHandler.removeMessages(1);
        }
        // Resume
        else if (p_msg.what == 2) {
            if (mPlugin != null) {
                mPlugin.game_plugin_onResume();
            }
            mHandler.removeMessages(2);
        }
        // CheckApkUpdate
        else if (p_msg.what == 3) {
            // Posted by DownloadVersion after mGameUrl and APK_UPDATE_URL are filled from the
            // version file, or directly for a .js CDN.
            CheckApkUpdate(mMainActivity);
        }
        // RunStandalone
        else if (p_msg.what == 4) {
            RunStandalone();
        }
        // 退出
        else if (p_msg.what == 5) {
            System.exit(0);
        }
    }

    private static Handler GetHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so messages posted from the download thread run their UI
            // and engine work on the main thread.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message p_msg) {
                    super.handleMessage(p_msg);
                    HandleMessage(p_msg);
                }
            };
        }
        return mHandler;
    }

    public static void SetClipboardData(String p_Message) {
        // Hands the text to message 0, so the clipboard write and the script callback both run on
        // the main looper.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = p_Message;
        GetHandler().sendMessage(msg);
    }

    //检查读写文件的许可
    public static void CheckPermissions() {
        // Below API 24 nothing is requested. From API 24 on, the three permissions are requested
        // together with request code 1 whenever write access is not granted, and the answer
        // reaches the SDK through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();

            if (mMainActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                mMainActivity.requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1);
            }
        }
    }

    // 初始化游戏引擎
    public static void InitEngine() {
        // Requires mMainActivity and mGameUrl to be set; the engine view replaces the activity's
        // whole content.
        mProxy = new RuntimeProxy(mMainActivity);
        mPlugin = new GameEngine(mMainActivity);
        mPlugin.game_plugin_set_runtime_proxy(mProxy); // 传递插件错误信息处理代理
        mPlugin.game_plugin_set_option("localize", "false");
        // The engine loads the URL built by RunStandalone or DownloadVersion; calling this before
        // either throws on a null mGameUrl.
        mPlugin.game_plugin_set_option("gameUrl", mGameUrl.toString());
        mPlugin.game_plugin_init(3);
        mMainActivity.setContentView(mPlugin.game_plugin_get_view());
    }

    //判断是否打开网络
    public static boolean IsOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself both available and connected;
        // no active network gives false.
        return (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected());
    }

    /**
     * Yes opens wireless settings with p_nType as the request code, so the return comes through
     * onActivityResult; no finishes the activity. The context must be an Activity for either
     * button to work.
     */
    public static void SettingNetwork(final Context context, final int p_nType) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系")
                .setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i("SDKManager", "on click set network");
                Intent intent;
                try {
                    //判断手机系统的版本　即API大于10 就是3.0或以上版本
                    if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
                        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    Log.i("SDKManager", "set network result");
                    ((Activity) context).startActivityForResult(intent, p_nType);
                } catch (Exception exception) {
                    Log.i("SDKManager", exception.getMessage());
                    exception.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                ((Activity) context).finish();
            }
        });
        AlertDialog ad = builder.create();
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }

    // 检查版本更新
    public static void CheckApkUpdate(Context context, ValueCallback<Integer> p_callback) {
        // The updater runs only when updates are handled here and the version file supplied an
        // apk_update_url; otherwise the callback receives 1 at once, so startup continues.
        if (IsHandleUpdateAPK && !"".equals(APK_UPDATE_URL)) {
            Log.e("0", "==============Java流程 checkApkUpdate");
            new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                @Override
                public void onReceiveValue(Integer p_nValue) {
                    Log.e("", ">>>>>>>>>>>>>>>>>>");
                    // Whatever value the updater reports is passed on unchanged; the one-argument
                    // overload ignores it and starts the engine.
                    p_callback.onReceiveValue(p_nValue);
                }
            });
        } else {
            Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
            p_callback.onReceiveValue(1);
        }
    }

    // 检查版本更新
    public static void CheckApkUpdate(Context context) {
        // Loads assets/config.ini from the class path into the config singleton before the update
        // check, so it is in place when InitEngine runs in the callback.
        CheckPermissions();
        InputStream inputStream = mMainActivity.getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(inputStream);
        CheckApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer p_nValue) {
                InitEngine();
            }
        });
    }

    /**
     * 单机环境
     */
    public static void RunStandalone() {
        try {
            // Builds the URL from CDN without a version file. For example, app_id 7 and
            // platform_id 2 in release give CDN +
            // /index_app.js?appId=7&pid=2&channelId=..&distributorId=..&language=En&env=product&time=...
            // A missing key throws JSONException, which is printed, and the engine is not started.
            JSONObject data = mSDKInterface.GetValues();

            String strEnv = IsDebug ? "develop" : "product";
            // 获取APPID
            String strAppID = data.getString("app_id");
            // 确定平台号
            String strPlatformID = data.getString("platform_id");

            mGameUrl = new StringBuilder(CDN);
            // 确定地址文件
            mGameUrl.append("/" + "index_app.js");
            // 设置appID 和平台号
            mGameUrl.append("?" + "appId=" + strAppID);
            mGameUrl.append("&" + "pid=" + strPlatformID);
            mGameUrl.append("&" + "channelId=" + data.getString("channel_id"));
            mGameUrl.append("&" + "distributorId=" + data.getString("distributor_id"));
            mGameUrl.append("&" + "language=" + GetLanguage());
            // 增加环境
            mGameUrl.append("&" + "env=" + strEnv);
            // time is the current Date's toString, which changes on every start.
            mGameUrl.append("&" + "time=" + Calendar.getInstance().getTime());
            InitEngine();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回语言
     *
     * @return 当前语言
     */
    public static String GetLanguage() {
        // Maps the default locale to the game's codes: zh with country CN gives Chs, zh with any
        // other country (for example TW) gives Cht, ja gives Jp, ko gives Kr, and everything else
        // gives En.
        String strLanguage = Locale.getDefault().getLanguage();
        String strCountry = Locale.getDefault().getCountry();
        if (strLanguage.equals("zh")) {
            strLanguage = strCountry.equals("CN") ? "Chs" : "Cht";
        } else if (strLanguage.equals("ja")) {
            strLanguage = "Jp";
        } else if (strLanguage.equals("ko")) {
            strLanguage = "Kr";
        } else {
            // 其他语言
            strLanguage = "En";
        }
        return strLanguage;
    }

    public static void DownloadVersion() {
        // 自定义的脚本文件
        if (CDN.indexOf(".js") > -1) {
            mGameUrl = new StringBuilder(CDN);
            CheckApkUpdate(mMainActivity);
            return;
        }

        Thread downThread = new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject data = mSDKInterface.GetValues();
                    // 判断是模拟运行 还是生产环境
                    String strEnv = IsDebug ? "develop" : "product";
                    // 获取APPID
                    String strAppID = data.getString("app_id");
                    // 确定平台号
                    String strPlatformID = data.getString("platform_id");
                    // 获取版本文件的Url(热更地址) 地址都从CDN去拿
                    String strUrl = CDN + "/versions/" + strAppID + "_" + strPlatformID + "_" + strEnv + ".json";
                    Log.i("DownloadVersion", strUrl);
                    URL url = new URL(strUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set, at 60 seconds.
                    conn.setConnectTimeout(60 * 1000); // 访问超时
                    conn.setUseCaches(false);
                    conn.connect();

                    // 获取输入流中的数据
                    InputStream inStream = conn.getInputStream();
                    InputStreamReader reader = new InputStreamReader(inStream);
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    String strLine = null;
                    StringBuilder result = new StringBuilder();
                    while ((strLine = bufferedReader.readLine()) != null) {
                        result.append(strLine);
                    }
                    bufferedReader.close();

                    // 获取成功
                    JSONObject jsonObj = new JSONObject(result.toString());
                    Iterator<String> keys = jsonObj.keys();
                    // The version file must contain cdn and index. Its other keys become query
                    // parameters, except language, which is replaced by the device value added
                    // later, and apk_update_url, which is stored for the update check.
                    mGameUrl = new StringBuilder(jsonObj.getString("cdn"));
                    // 需要哪个文件
                    mGameUrl.append("/" + jsonObj.getString("index"));
                    // 设置appID 和平台号
                    mGameUrl.append("?" + "appId=" + strAppID);
                    mGameUrl.append("&" + "pid=" + strPlatformID);
                    mGameUrl.append("&" + "channelId=" + data.getString("channel_id"));
                    mGameUrl.append("&" + "distributorId=" + data.getString("distributor_id"));
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // 不需要添加一下数据
                        if (key.equals("language")) {
                        } else if (key.equals("apk_update_url")) {
                            APK_UPDATE_URL = jsonObj.getString(key);
                        }
                        // 添加其他参数
                        else {
                            // For example, a key res with value 3 adds &res=3 after distributorId,
                            // in the iterator's order.
                            mGameUrl.append("&" + key + "=" + jsonObj.get(key));
                        }
                    }
                    mGameUrl.append("&" + "language=" + GetLanguage());
                    // 增加环境
                    mGameUrl.append("&" + "env=" + strEnv);
                    mGameUrl.append("&" + "time=" + Calendar.getInstance().getTime());
                    // Success posts message 3 to the main thread; every failure below posts
                    // message 4 instead, falling back to the CDN-based RunStandalone URL.
                    GetHandler().sendEmptyMessageDelayed(3, 1);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    Log.i("DownloadVersion ERROR", e.getMessage());
                    GetHandler().sendEmptyMessageDelayed(4, 1);
                } catch (JSONException je) {
                    je.printStackTrace();
                    Log.i("DownloadVersion ERROR", je.getMessage());
                    GetHandler().sendEmptyMessageDelayed(4, 1);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    Log.i("DownloadVersion ERROR", ioe.getMessage());
                    GetHandler().sendEmptyMessageDelayed(4, 1);
                }
            }
        };
        // The method returns at once; the engine starts later from the handler.
        downThread.start();
    }
}
