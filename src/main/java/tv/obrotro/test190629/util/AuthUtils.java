/*
 * Holds one static PhoneNumberAuthHelper for one-tap login. setAuthHelper must run before
 * getPhoneNumberAuthHelper, which otherwise returns null. The listener it registers passes the
 * SDK's token or failure message on to the given AuthListener.
 */
package tv.obrotro.test190629.util;

import android.content.Context;
import android.content.Intent;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import tv.obrotro.test190629.view.activity.AuthActivity;

/**
 * 一键登录工具：绑定 SDK 的结果回调，并打开认证界面。
 */
public class AuthUtils {

    public interface AuthListener {
        void onSuccess(String token);

        void onError(String errorMsg);
    }

    private static PhoneNumberAuthHelper sAuthHelper;

    /**
     * 绑定回调；之后调用 getPhoneNumberAuthHelper().getLoginToken 取令牌。
     *
     * @param isDebug 是否输出 SDK 调试信息
     */
    public static void setAuthHelper(Context context, final AuthListener listener, boolean isDebug) {
        // Each call replaces the stored reference with whatever getInstance returns for the new
        // listener.
        sAuthHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String token) {
                listener.onSuccess(token);
            }

            @Override
            public void onTokenFailed(String message) {
                listener.onError(message);
            }
        });
    }

    public static PhoneNumberAuthHelper getPhoneNumberAuthHelper() {
        return sAuthHelper;
    }

    public static void startAuthActivity(Context context) {
        // Expects a context that can start an activity directly, such as an Activity, because the
        // intent carries no FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, AuthActivity.class));
    }
}
