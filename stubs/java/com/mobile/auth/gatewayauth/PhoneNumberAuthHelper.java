package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the operator one-tap sign-in SDK's PhoneNumberAuthHelper (not rebuilt): it gives a
 * token only when the system property obrotro.auth.phone holds a phone number, else it reports
 * that one-tap login is unavailable.
 */
public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private TokenResultListener listener;

    /** Returns the one helper, with {@code listener} as its current listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    /** Answers the current listener later on the main thread with "onetap-" + phone, or a failure. */
    public void getLoginToken(Context context, int timeoutMs) {
        final String phone = System.getProperty("obrotro.auth.phone", "").trim();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phone.matches("\\+?\\d+")) {
                listener.onTokenSuccess("onetap-" + phone);
            } else {
                listener.onTokenFailed("本机号码一键登录不可用");
            }
        });
    }

    public void quitLoginPage() {
        // This stand-in shows no login page, so there is nothing to close.
    }
}
