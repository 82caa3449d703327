/*
 * Contract for a platform SDK adapter: setup through Init, InitAd and SetListeners, activity
 * lifecycle forwarding, and login, logout, payment and event reporting. GetValues exposes the
 * collected config. JKSDKInterface implements it.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public interface SDKInterface {
    JSONObject GetValues();

    void Init(Context context);

    void InitAd();

    void SetListeners();

    void onActivityCreate(final Activity activity, final Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityPause();

    void onActivityResume();

    void onActivityDestroy();

    void onActivityRestart();

    void onActivityStop();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void Login();

    void Logout();

    void Pay(JSONObject param);

    void Report(JSONObject obj);
}
