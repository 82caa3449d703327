/*
 * Contract for a side channel that receives JSON payloads for general reports, payments, logins
 * and logouts.
 */
package game;

import org.json.JSONObject;

/**
 * Third-party data reporting, called by SDKManager beside the SDK.
 */
public interface IReporter {
    void Report(JSONObject data);

    void OnPay(JSONObject data);

    void OnLogin(JSONObject data);

    void OnLogout(JSONObject data);
}
