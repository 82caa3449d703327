/*
 * Adapts JKSdk to the SDKInterface contract. Activity lifecycle events go to JKSdk along with the
 * stored activity, and SDK callbacks become SDKManager results or JavaScript calls run through
 * ConchJNI. onActivityCreate must run first so that mMainActivity is set. Init must run before the
 * loader succeeds, because the loader callback writes into mValues. The loader fills mAppId, which
 * login and Pay later read. Login fills mOpenId, which each payment sends. After a login, a
 * main-thread handler can show a repeating tip and, after logout, end the process.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jinke.track.JKSdk;
import com.jinke.track.Listener.AdConfigLoadListener;
import com.jinke.track.Listener.AdListener;
import com.jinke.track.Listener.LoaderListener;
import com.jinke.track.Listener.LoginListener;
import com.jinke.track.Listener.PayListener;
import com.jinke.track.Listener.VerificationInfoListener;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class JKSDKInterface implements SDKInterface {
    private static final String TAG = "JKSDKInterface";
    public static final String AD_BANNER = "banner";
    public static final String AD_INTERSTITIAL = "interstitial";
    public static final String AD_REWARD = "reward";
    private Activity mMainActivity;
    private String mOpenId;
    /**
     * Main-looper handler used only to delay ad listener registration in InitAd.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until StartTimeLimit first runs, which is why onLogout checks it before posting
     * the exit message.
     */
    private Handler mLimitHandler;
    /**
     * Created in Init and filled by the loader success callback. GetValues returns this same
     * object, so callers see entries added later.
     */
    private JSONObject mValues;
    /**
     * Config ids kept as strings. mAppId is compared with "210" after login and with "196" in Pay.
     */
    private String mAppId;
    private String mPlatform;
    private String mChannel;
    private String mDistributor;

    @Override
    public JSONObject GetValues() {
        return mValues;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreate");
        mMainActivity = activity;
        JKSdk.init();
        JKSdk.onCreate(activity, savedInstanceState);
        Log.d(TAG, "JKSdk.onCreate");
    }

    @Override
    public void SetListeners() {
        // When the SDK finishes loading, copies its config into mValues, then reports OnLoadResult
        // with 0. The fail path reports 1.
        JKSdk.setLoaderListener(new LoaderListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "LoaderListener.onSuccess");
                try {
                    String config = JKSdk.getConfigKeys();
                    JSONObject obj = new JSONObject(config);
                    PackageInfo packageInfo = mMainActivity.getPackageManager().getPackageInfo(mMainActivity.getPackageName(), 0);
                    mAppId = obj.getString("app_id");
                    mPlatform = obj.getString("platform_id");
                    mChannel = obj.getString("channel_id");
                    mDistributor = obj.getString("distributor_id");
                    // The config holds the ids as strings but mValues stores them as ints. A
                    // non-numeric id raises NumberFormatException, which neither catch clause here
                    // handles, so onSuccess exits before OnLoadResult.
                    mValues.put("app_id", Integer.parseInt(mAppId));
                    mValues.put("channel_id", Integer.parseInt(mChannel));
                    mValues.put("platform_id", Integer.parseInt(mPlatform));
                    mValues.put("distributor_id", Integer.parseInt(mDistributor));
                    // aar_version is the host package's versionCode, not a value from the SDK
                    // config.
                    mValues.put("aar_version",packageInfo.versionCode);

                    JSONObject phoneObject = new JSONObject(JKSdk.getPhoneMessages());
                    mValues.put("phoneMessages",phoneObject);

                    JSONObject deviceObject = new JSONObject();
                    deviceObject.put("MODEL",Build.MODEL);
                    deviceObject.put("BRAND",Build.BRAND);
                    deviceObject.put("DEVICE",Build.DEVICE);
                    deviceObject.put("MANUFACTURER",Build.MANUFACTURER);
                    deviceObject.put("ID",Build.ID);
                    mValues.put("deviceInfo",deviceObject);
                    Log.d(TAG, "deviceInfo="+deviceObject.toString());

                    //判断测试包
                    if (obj.getString("jkpacktype").equals("test")) {
                        // Only a jkpacktype of exactly "test" adds debug=true and turns on
                        // SDKManager debug. Any other value leaves the key absent.
                        mValues.put("debug",true);
                        Log.d(TAG, "SetDebugEnable");
                        SDKManager.SetDebugEnable();
                    }
                    Log.d(TAG, "JKSdk.getConfigKeys()=" + config);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {

                }

                // Also reached after either catch, so a JSON error partway through still reports
                // 0, with mValues only partly filled.
                SDKManager.OnLoadResult(0);
            }

            @Override
            public void onFail() {
                SDKManager.OnLoadResult(1);
                Log.d(TAG, "LoaderListener.onFail");
            }

        });
        // Login and pay listeners are registered right after the loader listener.
        AddListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        JKSdk.onActivityResult(mMainActivity, requestCode, resultCode, data);
    }

    @Override
    public void onActivityPause(){
        JKSdk.onPause(mMainActivity);
    }

    @Override
    public void onActivityResume(){
        JKSdk.onResume(mMainActivity);
    }

    @Override
    public void onActivityDestroy(){
        JKSdk.onDestroy(mMainActivity);
    }

    @Override
    public void onActivityRestart(){
        JKSdk.onRestart(mMainActivity);
    }

    @Override
    public void onActivityStop(){
        JKSdk.onStop(mMainActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        JKSdk.onRequestPermissionsResult(mMainActivity, requestCode, permissions, grantResults);
    }

    @Override
    public void Init(Context context) {
        mValues = new JSONObject();
        Log.d(TAG, "Init");
    }

    @Override
    public void InitAd()
    {
        // Registered before initAd so config results reach JKAndroidAd. The type string is placed
        // inside single quotes in the JS call.
        JKSdk.setAdConfigLoadListener(new AdConfigLoadListener() {
            @Override
            public void onSuccess(String type) {
                Log.d(TAG,"AdConfigLoadListener.OnSuccess:"+type);
                ConchJNI.RunJS("JKAndroidAd.adConfigSuccess('"+type+"')");
            }

            @Override
            public void onFail(String type) {
                Log.d(TAG,"AdConfigLoadListener.onFail:"+type);
                ConchJNI.RunJS("JKAndroidAd.adConfigFail('"+type+"')");
            }
        });

        JKSdk.initAd(mMainActivity, "1");
        // The ad event listener is set 100 ms later on the main looper rather than straight after
        // initAd.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SetAdListeners();
                Log.d(TAG, "延时100毫秒调用JKSdk.setAdListener");
            }
        }, 100);
        Log.d(TAG, "InitAd");
    }

    private void SetAdListeners()
    {
        // Forwards each ad event to a JKAndroidAd function. Show success and close pass a JSON
        // object literal; the other events pass the bare type string in quotes.
        JKSdk.setAdListener(new AdListener() {
            @Override
            public void loadSuccess(String type) {
                ConchJNI.RunJS("JKAndroidAd.adLoadSuccess('"+type+"')");
            }

            @Override
            public void loadFail(String type) {
                ConchJNI.RunJS("JKAndroidAd.adLoadFail('"+type+"')");
            }

            @Override
            public void showSuccess(String type,String jsonconfig) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("adType",type);
                    // jsonconfig is stored as a string value, so the JS side receives it quoted
                    // rather than as a nested object.
                    obj.put("adViewConfig",jsonconfig);
                    ConchJNI.RunJS("JKAndroidAd.adShowSuccess("+obj.toString()+")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showFail(String type) {
                ConchJNI.RunJS("JKAndroidAd.adShowFail('"+type+"')");
            }

            @Override
            public void adClosed(String type, boolean completed) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("adType",type);
                    obj.put("isComplete",completed);
                    ConchJNI.RunJS("JKAndroidAd.adClosed("+obj.toString()+")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void adClicked(String type) {
                ConchJNI.RunJS("JKAndroidAd.adClicked('"+type+"')");
            }

            @Override
            public void showComplete(String type) {
                ConchJNI.RunJS("JKAndroidAd.adShowComplete('"+type+"')");
            }

        });
    }

    private void AddListeners() {
        JKSdk.setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(int r, String data) {
                // Passes open_id, access_token (renamed token) and account_type with code 0, and
                // keeps open_id for Pay. If a field is missing, OnLoginResult is skipped, but the
                // time-limit check below still runs.
                JSONObject obj = new JSONObject();
                try {
                    JSONObject jsonData = new JSONObject(data);
                    mOpenId = jsonData.getString("open_id");
                    obj.put("open_id", mOpenId);
                    obj.put("token", jsonData.getString("access_token"));
                    obj.put("account_type",jsonData.getInt("account_type"));
                    obj.put("code", 0);
                    SDKManager.OnLoginResult(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                //是否开启时长限制提示(app_id 210 不开启)
                if (!mAppId.equals("210")){
                    // Every app_id except "210" starts the time limit. mAppId is set by the loader
                    // callback, so loading must have succeeded before login.
                    StartTimeLimit();
                }
            }

            @Override
            public void onFail(int r, String data) {
                // On failure only code 1 is sent, with no account data.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("code", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKManager.OnLoginResult(obj);
            }

            @Override
            public void onLogout(int r, String data) {
                SDKManager.OnLogoutResult(null);
                if (mLimitHandler != null)
                {
                    // Message 2 makes the limit handler finish the activity and exit the process
                    // one second after logout. Without a prior login that started the handler,
                    // logout only notifies SDKManager.
                    mLimitHandler.sendEmptyMessageDelayed(2,1000);
                }

            }
        });

        // Success, fail and cancel each pass the SDK's code and data to SDKManager unchanged.
        // onProcessing only logs.
        JKSdk.setPayListener(new PayListener() {
            @Override
            public void onSuccess(int r, String data) {
                SDKManager.OnPayResult(r, data);
                Log.d(TAG, "onSuccess->" + r + "->" + data);
            }

            @Override
            public void onFail(int r, String data) {
                SDKManager.OnPayResult(r, data);
                Log.d(TAG, "onFail->" + r + "->" + data);
            }

            @Override
            public void onCancel(int r, String data) {
                SDKManager.OnPayResult(r, data);
                Log.d(TAG, "onCancel->" + r + "->" + data);
            }

            @Override
            public void onProcessing(int r, String data) {
                Log.d(TAG, "onProcessing->" + r + "->" + data);
            }
        });
    }

    @Override
    public void Login() {
        JKSdk.showLogin(mMainActivity);
    }

    @Override
    public void Logout() {
        JKSdk.logout();
    }

    @Override
    public void Pay(JSONObject param) {
        // Any missing key in orderInfo, roleInfo or extParams throws JSONException, which is
        // printed, and no payment is launched.
        try {
            JSONObject orderInfo = param.getJSONObject("orderInfo");
            JSONObject roleInfo = param.getJSONObject("roleInfo");
            JSONObject customData = param.getJSONObject("extParams");
            // The numeric iap_id is turned into text; for example, 1001 becomes "1001".
            String iapId = ""+orderInfo.getInt("iap_id");
            String cpOrderId = orderInfo.getString("cp_order_id");
            String goodsName = orderInfo.getString("goods_name");
            int amount = orderInfo.getInt("amount");

            String roleName = roleInfo.getString("role_name");
            int roleCreateTime = roleInfo.getInt("role_create_time");
            int serverId = roleInfo.getInt("server_id");
            int vipLevel = roleInfo.getInt("vip_level");
            int roleLevel = roleInfo.getInt("role_level");
            String roleId = roleInfo.getString("role_id");
            // Currency is CNY unless app_id is "196", which uses USD.
            String currencyName ="CNY";
            if(mAppId.equals("196"))
            {
                 currencyName ="USD";
            }
            // mOpenId is the open_id from the last successful login, and it is null if no login
            // has succeeded yet.
            JKSdk.launchPay(iapId, cpOrderId, customData.toString(),amount,currencyName,serverId,roleId,mOpenId,roleName,roleCreateTime,roleLevel,vipLevel,goodsName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Report(JSONObject obj) {
        try {
            // Passes event_id and the customizeEvent object, serialized to a string. If either is
            // missing, the report is skipped.
            JSONObject customizeEvent = obj.getJSONObject("customizeEvent");
            JKSdk.customizeEvent(obj.getInt("event_id"),customizeEvent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void StartTimeLimit()
    {
        // The null check makes setup happen once. Later logins reuse the existing handler and do
        // not add more timers or listeners.
        if (mLimitHandler == null)
        {
            mLimitHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // Message 1 shows the tip and posts itself again, so tips appear 60 s, 120 s,
                    // 180 s and so on after the first login, for the life of the process.
                    if (msg.what == 1)
                    {
                        JKSdk.showTipView();
                        mLimitHandler.sendEmptyMessageDelayed(1, 60 * 1000);
                    }else if (msg.what == 2)
                    {
                        // Message 2 is posted by onLogout. It closes the activity and stops the
                        // whole process.
                        mMainActivity.finish();
                        System.exit(0);
                    }
                }
            };
            mLimitHandler.sendEmptyMessageDelayed(1, 60 * 1000);
            // The verification request is sent before its result listener is registered below.
            JKSdk.getVerificationInfo();

            JKSdk.setVerificationInfoListener(new VerificationInfoListener() {
                @Override
                public void onVerificationResult(String msg) {
                    Log.d(TAG, msg);
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        boolean verified = jsonObject.getBoolean("verified");
                        // An unverified result shows the tip immediately, in addition to the
                        // minute timer. A verified result does nothing.
                        if (!verified){
                            JKSdk.showTipView();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }


}
