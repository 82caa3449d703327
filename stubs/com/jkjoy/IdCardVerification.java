package com.jkjoy;

import android.os.Handler;
import android.os.Looper;

import com.jkjoy.listener.IdCardVerificationResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the identity-check service: checks the name and the 18-character ID number
 * locally (ISO 7064 MOD 11-2 check character) and answers on the main looper, as the service
 * answers later.
 */
public class IdCardVerification {
    public static void verify(final String name, final String idNumber, final IdCardVerificationResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (name == null || name.trim().isEmpty()) {
                    listener.onFail("invalid name", -3);
                } else if (idNumber == null || !idNumber.matches("\\d{17}[0-9Xx]")
                        || Character.toUpperCase(idNumber.charAt(17)) != checkChar(idNumber)) {
                    listener.onFail("invalid id number", -2);
                } else {
                    try {
                        JSONObject msg = new JSONObject();
                        msg.put("name", name);
                        msg.put("id_number", idNumber);
                        msg.put("verified", true);
                        listener.onSuccess(msg.toString());
                    } catch (JSONException e) {
                        listener.onFail(e.getMessage(), -4);
                    }
                }
            }
        });
    }

    // Weights 2^(17-i) mod 11; the sum mod 11 picks the check character.
    private static char checkChar(String idNumber) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11);
    }
}
