package com.mobile.auth.gatewayauth;

/** Stand-in for the one-tap sign-in SDK's TokenResultListener (not served): the token answer. */
public interface TokenResultListener {
    void onTokenSuccess(String token);

    void onTokenFailed(String message);
}
