package com.jinke.track;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the Jinke SDK (sign-in, billing, ads and events service), which is not served
 * here. Its answers are posted to the main looper, as the real SDK answers later. Billing always
 * answers unpaid unless a test sets {@link #payAnswersPaid}.
 */
public class JKSdk {
    private static final String TAG = "JKSdk";
    /**
     * The app's SDK config, read from /assets/jk_config.json on first use.
     */
    public static String configKeys;
    /**
     * Only a test's own call may set it: the stand-in answers unpaid otherwise.
     */
    public static boolean payAnswersPaid;
    private static Activity sActivity;
    private static Listener.LoaderListener sLoaderListener;
    private static Listener.LoginListener sLoginListener;
    private static Listener.PayListener sPayListener;
    private static Listener.AdConfigLoadListener sAdConfigLoadListener;
    private static Listener.AdListener sAdListener;
    private static Listener.VerificationInfoListener sVerificationInfoListener;

    private static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) sActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void init() {
        Log.i(TAG, "init");
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        sActivity = activity;
        Log.i(TAG, "onCreate");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public static String getConfigKeys() {
        if (configKeys == null) {
            try (InputStream in = JKSdk.class.getResourceAsStream("/assets/jk_config.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                configKeys = out.toString("UTF-8");
            } catch (IOException | NullPointerException e) {
                Log.e(TAG, "no SDK config", e);
            }
        }
        return configKeys;
    }

    public static String getPhoneMessages() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("model", Build.MODEL);
            obj.put("brand", Build.BRAND);
            obj.put("os_version", Build.VERSION.RELEASE);
            obj.put("sdk_int", Build.VERSION.SDK_INT);
            obj.put("language", Locale.getDefault().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static void setLoaderListener(final Listener.LoaderListener listener) {
        sLoaderListener = listener;
        answer(new Runnable() {
            @Override
            public void run() {
                if (getConfigKeys() != null && isOnline()) {
                    sLoaderListener.onSuccess();
                } else {
                    sLoaderListener.onFail();
                }
            }
        });
    }

    public static void setLoginListener(Listener.LoginListener listener) {
        sLoginListener = listener;
    }

    public static void setPayListener(Listener.PayListener listener) {
        sPayListener = listener;
    }

    public static void setAdConfigLoadListener(Listener.AdConfigLoadListener listener) {
        sAdConfigLoadListener = listener;
    }

    public static void setAdListener(Listener.AdListener listener) {
        sAdListener = listener;
    }

    public static void setVerificationInfoListener(Listener.VerificationInfoListener listener) {
        sVerificationInfoListener = listener;
    }

    /**
     * Signs in a guest account with fresh ids.
     */
    public static void showLogin(Activity activity) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (!isOnline()) {
                    sLoginListener.onFail(1, "{}");
                    return;
                }
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("open_id", UUID.randomUUID().toString());
                    obj.put("access_token", UUID.randomUUID().toString());
                    obj.put("account_type", 0);
                    sLoginListener.onSuccess(0, obj.toString());
                } catch (JSONException e) {
                    sLoginListener.onFail(1, "{}");
                }
            }
        });
    }

    public static void logout() {
        answer(new Runnable() {
            @Override
            public void run() {
                sLoginListener.onLogout(0, "{}");
            }
        });
    }

    public static void launchPay(String iapId, String cpOrderId, String customData, int amount, String currency,
                                 int serverId, String roleId, String openId, String roleName, int roleCreateTime,
                                 int roleLevel, int vipLevel, String goodsName) {
        final JSONObject order = new JSONObject();
        try {
            order.put("cp_order_id", cpOrderId);
            order.put("iap_id", iapId);
            order.put("amount", amount);
            order.put("currency", currency);
            order.put("goods_name", goodsName);
            order.put("server_id", serverId);
            order.put("role_id", roleId);
            order.put("open_id", openId);
            order.put("custom_data", customData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        answer(new Runnable() {
            @Override
            public void run() {
                if (payAnswersPaid) {
                    sPayListener.onSuccess(0, order.toString());
                } else {
                    sPayListener.onFail(1, order.toString());
                }
            }
        });
    }

    public static void customizeEvent(int eventId, String json) {
        Log.i(TAG, "customizeEvent " + eventId + " " + json);
    }

    public static void initAd(Activity activity, final String type) {
        answer(new Runnable() {
            @Override
            public void run() {
                sAdConfigLoadListener.onSuccess(type);
            }
        });
    }

    public static void showBannerAd(Activity activity, int position, String id) {
        showBanner("{\"position\":" + position + ",\"id\":" + JSONObject.quote(id) + "}");
    }

    public static void showBannerAd(Activity activity, int x, int y, String id) {
        showBanner("{\"x\":" + x + ",\"y\":" + y + ",\"id\":" + JSONObject.quote(id) + "}");
    }

    private static void showBanner(final String config) {
        answer(new Runnable() {
            @Override
            public void run() {
                sAdListener.loadSuccess("banner");
                sAdListener.showSuccess("banner", config);
            }
        });
    }

    public static void getVerificationInfo() {
        answer(new Runnable() {
            @Override
            public void run() {
                sVerificationInfoListener.onVerificationResult("{\"verified\":false}");
            }
        });
    }

    public static void showTipView() {
        Toast.makeText(sActivity, "您已游戏一段时间，请注意休息", Toast.LENGTH_LONG).show();
    }

    public static void showPrivacyAgreement(String token) {
        Log.i(TAG, "showPrivacyAgreement " + token);
        new AlertDialog.Builder(sActivity)
                .setTitle("隐私协议")
                .setMessage("用户隐私协议与服务条款")
                .setPositiveButton("确定", null)
                .show();
    }
}
