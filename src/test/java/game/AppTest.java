/*
 * Robolectric tests for MainActivity and SDKManager end to end. They cover launch, the game URL
 * handed to the engine, the loader and version-file rules, network recovery, SDK init, login,
 * logout, pay, reports, ads, the clipboard, lifecycle forwarding, the splash and the language.
 * Script calls are read back from the harness's js() list as "RunJS ..." lines, and SDK and engine
 * calls from tagged logs. Each test starts from Harness.reset(). tearDown restores the default
 * locale, which the language test changes, and stops any local HTTP server.
 */
package game;

import static game.Harness.get;
import static game.Harness.idle;
import static game.Harness.idleFor;
import static game.Harness.js;
import static game.Harness.launch;
import static game.Harness.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;

import com.jinke.game.R;
import com.jinke.track.JKSdk;
import com.jinke.track.Listener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Config template: the first %s is app_id and the second is jkpacktype; the other three ids
     * are fixed at 2, 3 and 4.
     */
    private static final String CONFIG = "{\"app_id\":\"%s\",\"platform_id\":\"2\",\"channel_id\":\"3\",\"distributor_id\":\"4\",\"jkpacktype\":\"%s\"}";
    /**
     * Pay request in the form the script sends. The asserts check how SDKManager renames and
     * retypes its fields, for example iap_id 12 becoming the string "12" and extParams becoming a
     * JSON string in custom_data.
     */
    private static final String PAY = "{\"orderInfo\":{\"iap_id\":12,\"cp_order_id\":\"o1\",\"goods_name\":\"gem\",\"amount\":600},"
            + "\"roleInfo\":{\"role_name\":\"r\",\"role_create_time\":1,\"server_id\":2,\"vip_level\":3,\"role_level\":4,\"role_id\":\"r9\"},"
            + "\"extParams\":{\"k\":\"v\"}}";
    /**
     * Captured when the test instance is built, so tearDown can undo any Locale.setDefault.
     */
    private final Locale locale = Locale.getDefault();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Sets the shadow's active network to a connected Wi-Fi network, or clears it; null reads as
     * offline.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Returns the latest js() line for a call whose name starts with prefix, or null if there is
     * none. Later calls overwrite earlier ones, so repeated calls report the newest.
     */
    private static String last(String prefix) {
        String found = null;
        for (String line : js()) {
            if (line.startsWith("RunJS " + prefix)) {
                found = line;
            }
        }
        return found;
    }

    /** The string that the last call starting with prefix hands the script, as the script reads it. */
    private static String arg(String prefix) throws JSONException {
        String call = last(prefix);
        // Parses the first argument after '(' as a JSON value, so the literal is read back as the
        // string the script receives, whichever quotes it used. For example "RunJS
        // SDKManager.LogoutCallback('')" gives the empty string. A non-string argument fails the
        // cast.
        return (String) new JSONTokener(call.substring(call.indexOf('(') + 1)).nextValue();
    }

    private String serve(int status, String body) throws Exception {
        // Port 0 picks a free port, and the handler answers every path with the fixed status and
        // body.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, which differs from the character count
            // once the body holds non-ASCII text.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Base URL for SDKManager.CDN, including the port the server chose.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Runs the main looper until the engine shows a URL containing part, the download runs on its own thread. */
    private static String awaitUrl(MainActivity activity, String part) throws InterruptedException {
        // Up to 250 tries, each with 20 ms of sleep plus 10 ms of looper time, about 5 s of wall
        // time. It then returns whatever URL is current, so the caller's assert shows it.
        for (int i = 0; i < 250; i++) {
            String url = Harness.gameUrl(activity);
            if (url != null && url.contains(part)) {
                return url;
            }
            // The sleep lets the download thread make progress, and idleFor delivers what that
            // thread posts to the main looper.
            Thread.sleep(20);
            idleFor(10);
        }
        return Harness.gameUrl(activity);
    }

    @Test
    public void launchShowsSplashAndStartsEngineWithGameUrl() {
        MainActivity activity = launch().get();
        // The splash is still showing, because launch alone does not hide it.
        assertTrue(JSBridge.mSplashDialog.isShowing());
        String url = Harness.gameUrl(activity);
        // The default harness config gives app 101 with the other ids 1. The default locale gives
        // En and env is product. time varies, so only the prefix is compared.
        assertTrue(url, url.startsWith("http://cdn.example/game/index_app.js?appId=101&pid=1&channelId=1&distributorId=1&language=En&env=product&time="));
    }

    @Test
    public void loaderJsonRules() throws Exception {
        // A "test" pack type turns on debug.
        JKSdk.configKeys = String.format(CONFIG, "7", "test");
        // Pack type test switches env to develop in the URL and turns debug on in the init
        // callback.
        MainActivity activity = launch().get();
        assertTrue(Harness.gameUrl(activity).contains("appId=7&pid=2&channelId=3&distributorId=4&language=En&env=develop"));
        SDKManager.Init("x");
        assertTrue(arg("SDKManager.InitCallback").contains("\"debug\":true"));

        // A missing key still reports success with the ids read before it.
        Harness.reset();
        // With jkpacktype absent the URL still builds, and env is product as in a release config.
        JKSdk.configKeys = "{\"app_id\":\"8\",\"platform_id\":\"2\",\"channel_id\":\"3\",\"distributor_id\":\"4\"}";
        activity = launch().get();
        assertTrue(Harness.gameUrl(activity).contains("appId=8&pid=2&channelId=3&distributorId=4&language=En&env=product"));
    }

    @Test
    public void offlineLaunchAsksForNetworkThenLoadsAgain() {
        // Offline before launch, so no URL reaches the engine and a network dialog appears
        // instead.
        setOnline(false);
        MainActivity activity = launch().get();
        assertNull(Harness.gameUrl(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("连接失败，请检查网络或与开发商联系", shadowOf(dialog).getTitle().toString());

        // The positive button opens wireless settings for a result, using the same code 1001 as
        // MainActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started.intent.getAction());
        assertEquals(1001, started.requestCode);

        setOnline(true);
        // Delivering the result while online goes through MainActivity.onActivityResult to
        // SDKManager, which then loads the game.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(Harness.gameUrl(activity).contains("appId=101"));

        // Asking again and pressing the negative button finishes the activity.
        SDKManager.SettingNetwork(activity, 1001);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadVersionBuildsUrlFromVersionFile() throws Exception {
        // The local server stands in as the version file. ver 7 and language x show which of its
        // fields are copied into the URL.
        SDKManager.CDN = serve(200, "{\"cdn\":\"http://game.test/c\",\"index\":\"main.js\",\"ver\":7,\"language\":\"x\"}");
        MainActivity activity = launch().get();
        // Called by hand after launch. The fetch runs off the main thread, so awaitUrl polls for
        // the result.
        SDKManager.DownloadVersion();
        String url = awaitUrl(activity, "main.js");
        // The URL is cdn, a slash and index, then the ids. ver from the file is appended, but
        // language comes from the device rather than the file.
        assertTrue(url, url.startsWith("http://game.test/c/main.js?appId=101&pid=1&channelId=1&distributorId=1&"));
        assertTrue(url, url.contains("&ver=7") && url.contains("&language=En&env=product&time="));
        assertFalse(url, url.contains("language=x"));
    }

    @Test
    public void versionFileRules() throws Exception {
        // apk_update_url is kept apart, and the update check answers before the engine starts.
        SDKManager.CDN = serve(200, "{\"cdn\":\"http://game.test/c\",\"index\":\"u.js\",\"apk_update_url\":\"http://game.test/a.apk\"}");
        MainActivity activity = launch().get();
        SDKManager.DownloadVersion();
        String url = awaitUrl(activity, "u.js");
        // apk_update_url is not passed on as a query parameter.
        assertTrue(url, url.contains("u.js?appId=101") && !url.contains("apk_update_url"));
        // Instead it is stored in a static field.
        assertEquals("http://game.test/a.apk", SDKManager.APK_UPDATE_URL);
        // Stopped here because the next serve() overwrites the field, and tearDown would then stop
        // only the second server.
        server.stop(0);

        // A failing server falls back to RunStandalone.
        String cdn = serve(404, "");
        SDKManager.CDN = cdn;
        SDKManager.DownloadVersion();
        // On a failed fetch the CDN itself becomes the base, with the default index_app.js.
        assertTrue(awaitUrl(activity, cdn).startsWith(cdn + "/index_app.js?appId=101"));

        // A CDN naming a .js file is the URL as it is.
        SDKManager.CDN = "http://game.test/own.js";
        // A CDN ending in .js is used directly with no download, so a single idle is enough.
        SDKManager.DownloadVersion();
        idle();
        assertEquals("http://game.test/own.js", Harness.gameUrl(activity));
    }

    @Test
    public void initSendsSdkValues() throws Exception {
        launch();
        SDKManager.Init("jk");
        // The ids arrive as numbers here, even though the config holds them as strings.
        String callback = arg("SDKManager.InitCallback");
        assertTrue(callback, callback.contains("\"app_id\":101") && callback.contains("\"platform_id\":1")
                && callback.contains("\"channel_id\":1") && callback.contains("\"distributor_id\":1"));
        // The phone and device info objects are present; only their opening keys are checked.
        assertTrue(callback, callback.contains("\"phoneMessages\":{") && callback.contains("\"deviceInfo\":{\"MODEL\""));
    }

    @Test
    public void loginSendsAccountAndStartsPlayTimeTip() throws Exception {
        launch();
        SDKManager.Login();
        idle();
        String callback = arg("SDKManager.LoginCallback");
        // A regex checks the field order: open_id and token non-empty, then account_type 0 and
        // code 0.
        assertTrue(callback, callback.matches(".*\"open_id\":\"[^\"]+\",\"token\":\"[^\"]+\",\"account_type\":0,\"code\":0.*"));
        // Unverified: the tip at once, then every 60 s.
        assertEquals(1, ShadowToast.shownToastCount());
        // Advancing 60 s of looper time fires the repeating tip once.
        idleFor(60 * 1000);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void loginRules() throws Exception {
        // App 210 gets no play-time tip.
        JKSdk.configKeys = String.format(CONFIG, "210", "release");
        launch();
        SDKManager.Login();
        idleFor(61 * 1000);
        // 61 s would cover the first tip and one repeat, yet no toast appears.
        assertEquals(0, ShadowToast.shownToastCount());

        // A login answer lacking a key sends no LoginCallback.
        Listener.LoginListener listener = (Listener.LoginListener) get(JKSdk.class, null, "sLoginListener");
        int calls = js().size();
        // The js() count is unchanged, so nothing reaches the script, not even a failure code.
        listener.onSuccess(0, "{\"open_id\":\"a\"}");
        assertEquals(calls, js().size());

        // An apostrophe in the account stays inside the script's string.
        listener.onSuccess(0, "{\"open_id\":\"O'Neil\",\"access_token\":\"t\",\"account_type\":0}");
        // arg() decodes the script literal, so getting O'Neil back shows the quote was escaped
        // rather than closing the string.
        assertEquals("O'Neil", new JSONObject(arg("SDKManager.LoginCallback")).getString("open_id"));

        // Failure sends code 1.
        setOnline(false);
        SDKManager.Login();
        idle();
        // A failure sends exactly {"code":1}, with no account fields.
        assertEquals("{\"code\":1}", arg("SDKManager.LoginCallback"));
    }

    @Test
    public void logoutAfterLoginFinishesAndExits() throws Exception {
        launch();
        SDKManager.Logout();
        idle();
        // Logout before login still answers with an empty string and creates no limit handler.
        assertEquals("RunJS SDKManager.LogoutCallback('')", last("SDKManager.LogoutCallback"));
        // Reflection reaches SDKManager's private SDK object and, through it, its handler field.
        Object sdk = get(SDKManager.class, null, "mSDKInterface");
        assertNull(get(JKSDKInterface.class, sdk, "mLimitHandler"));

        SDKManager.Login();
        idle();
        SDKManager.Logout();
        idle();
        // The handler's message 2 finishes the app and exits; it is left pending.
        assertTrue(((Handler) get(JKSDKInterface.class, sdk, "mLimitHandler")).hasMessages(2));
    }

    @Test
    public void payHandsOrderToSdkAndAnswersUnpaid() throws Exception {
        launch();
        SDKManager.Login();
        idle();
        // Pay after login; the callback reflects the order as it was handed to the SDK.
        SDKManager.Pay(PAY);
        idle();
        String callback = arg("SDKManager.PayCallback");
        // iap_id becomes a string, amount stays 600, currency is CNY for the default app,
        // extParams is serialised into custom_data and role_id is carried over.
        assertTrue(callback, callback.contains("\"cp_order_id\":\"o1\"") && callback.contains("\"iap_id\":\"12\"")
                && callback.contains("\"amount\":600") && callback.contains("\"currency\":\"CNY\"")
                && callback.contains("\"role_id\":\"r9\"") && callback.contains("\"custom_data\":\"{\\\"k\\\":\\\"v\\\"}\""));
    }

    @Test
    public void payRules() throws Exception {
        // App 196 pays in USD, even without a login.
        JKSdk.configKeys = String.format(CONFIG, "196", "release");
        launch();
        SDKManager.Pay(PAY);
        idle();
        assertTrue(arg("SDKManager.PayCallback").contains("\"currency\":\"USD\""));

        // Bad pay JSON reaches neither the SDK nor the script.
        int calls = js().size();
        // Unparsable JSON and a request with roleInfo renamed are both dropped without any script
        // call.
        SDKManager.Pay("{");
        SDKManager.Pay(PAY.replace("roleInfo", "role"));
        idle();
        assertEquals(calls, js().size());
    }

    @Test
    public void reportReachesSdkEvent() {
        launch();
        // event_id picks the SDK event and customizeEvent is its payload; a report without
        // customizeEvent sends nothing.
        SDKManager.Report("{\"event_id\":7,\"customizeEvent\":{\"a\":1}}");
        SDKManager.Report("{\"event_id\":8}");
        assertTrue(logs("JKSdk").contains("customizeEvent 7 {\"a\":1}"));
        assertFalse(String.join("\n", logs("JKSdk")).contains("customizeEvent 8"));
    }

    @Test
    public void adEventsReachScript() {
        launch();
        SDKManager.InitAd();
        // The ad config success arrives after a delay, so 100 ms of looper time is run first.
        idleFor(100);
        assertTrue(js().contains("RunJS JKAndroidAd.adConfigSuccess('1')"));
        SDKManager.showBannerAd("b1");
        // The overloads behave differently. An id alone gives position 8, one number sets the
        // position, and two numbers set x and y. 1.0 and 2.0 arrive as the integers 1 and 2.
        SDKManager.showBannerAd("b2", 3.0);
        SDKManager.showBannerAd("b3", 1.0, 2.0);
        idle();
        assertTrue(js().contains("RunJS JKAndroidAd.adLoadSuccess('banner')"));
        // adViewConfig is itself a JSON string inside the payload, which is why it is escaped
        // twice.
        assertTrue(js().contains("RunJS JKAndroidAd.adShowSuccess({\"adType\":\"banner\",\"adViewConfig\":\"{\\\"position\\\":8,\\\"id\\\":\\\"b1\\\"}\"})"));
        assertTrue(js().contains("RunJS JKAndroidAd.adShowSuccess({\"adType\":\"banner\",\"adViewConfig\":\"{\\\"position\\\":3,\\\"id\\\":\\\"b2\\\"}\"})"));
        assertTrue(js().contains("RunJS JKAndroidAd.adShowSuccess({\"adType\":\"banner\",\"adViewConfig\":\"{\\\"x\\\":1,\\\"y\\\":2,\\\"id\\\":\\\"b3\\\"}\"})"));
    }

    @Test
    public void privacyAgreementShows() {
        launch();
        SDKManager.showPrivacyAgreement("t");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void clipboardSetsTextAndCallsBack() throws Exception {
        MainActivity activity = launch().get();
        SDKManager.SetClipboardData("hello");
        idle();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // 0 reports success; the ExportJavaFunction log records the callback name and its result.
        assertEquals("CallBackToJS SDKManager.SetClipboardData 0", logs("ExportJavaFunction").get(0));

        // Without an activity the copy fails and "1" goes back.
        Harness.set(SDKManager.class, null, "mMainActivity", null);
        SDKManager.SetClipboardData("x");
        idle();
        assertEquals("CallBackToJS SDKManager.SetClipboardData 1", logs("ExportJavaFunction").get(1));
    }

    @Test
    public void lifecycleReachesScriptEngineAndSdk() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        controller.pause();
        // Pausing before login sends no stop callback to the script.
        assertNull(last("SDKManager.AppStopCallback"));
        controller.resume();
        SDKManager.Login();
        idle();
        controller.pause();
        // After login, pause sends the stop callback and pauses the engine, and resume does the
        // reverse.
        idleFor(100);
        assertTrue(js().contains("RunJS SDKManager.AppStopCallback('')"));
        assertTrue(logs("GameEngine").contains("onPause"));
        controller.resume();
        idleFor(100);
        assertTrue(js().contains("RunJS SDKManager.AppResumeCallback('')"));
        assertTrue(logs("GameEngine").contains("onResume"));

        // The chained lifecycle calls check that each callback is passed on to the SDK.
        controller.pause().stop().restart();
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        activity.onActivityResult(5, Activity.RESULT_OK, null);
        controller.destroy();
        assertTrue(logs("JKSdk").containsAll(java.util.Arrays.asList("onStop", "onRestart", "onRequestPermissionsResult 1", "onDestroy")));
        // RESULT_OK is -1, so the passed-on result logs as 5 -1.
        assertTrue(logs("JKSdk").contains("onActivityResult 5 -1"));
        assertTrue(logs("GameEngine").contains("onDestroy"));

        // QuitApp finishes the activity and leaves message 5 queued on SDKManager's handler.
        SDKManager.QuitApp();
        assertTrue(activity.isFinishing());
        assertTrue(((Handler) get(SDKManager.class, null, "mHandler")).hasMessages(5));
    }

    @Test
    public void splashClosesAfterHideOnceVideoStops() {
        launch();
        SplashDialog splash = JSBridge.mSplashDialog;
        LaunchVideoView video = splash.findViewById(R.id.video_view);
        // Back is consumed while the splash shows.
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        video.stopPlayback();
        idleFor(2000);
        // A stopped video alone does not close the splash while hideSplash has not been called.
        assertTrue(splash.isShowing());

        JSBridge.hideSplash();
        video.start();
        idleFor(2000);
        // After hideSplash, a playing video keeps the splash open.
        assertTrue(splash.isShowing());
        video.stopPlayback();
        idleFor(200);
        // Once the splash is hidden and the video stopped, the dialog closes within 200 ms.
        assertFalse(splash.isShowing());
    }

    @Test
    public void languageAndSplashVideoFollowLocale() {
        launch();
        Object[][] cases = {{Locale.SIMPLIFIED_CHINESE, "Chs", R.raw.logo_chs}, {Locale.TRADITIONAL_CHINESE, "Cht", R.raw.logo_cht},
                {Locale.JAPAN, "Jp", R.raw.logo_jp}, {Locale.KOREA, "Kr", R.raw.logo_kr}, {Locale.FRANCE, "En", R.raw.logo_en}};
        for (Object[] c : cases) {
            Locale.setDefault((Locale) c[0]);
            assertEquals(c[1], SDKManager.GetLanguage());
            assertEquals(c[2], JSBridge.mSplashDialog.GetVideo());
        }
    }
}
