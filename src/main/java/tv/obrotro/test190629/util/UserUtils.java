/*
 * Static accessors over the user_profile SharedPreferences file through SPUtils. The stored mobile
 * number also serves as the login flag, and getSecUserMobile masks it for display. Push target and
 * registration id are read with defaults, and the values last reported at login are kept under
 * separate keys.
 */
package tv.obrotro.test190629.util;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

/**
 * 用户信息：登录手机号与推送信息，保存在 user_profile 中。
 */
public class UserUtils {

    private static final String SP_NAME = "user_profile";
    private static final String KEY_MOBILE = "key_mobile";
    private static final String KEY_PUSH_TARGET = "key_push_target";
    private static final String KEY_PUSH_REGID = "key_push_regid";
    private static final String KEY_LAST_PUSH_TARGET = "key_last_push_target";
    private static final String KEY_LAST_PUSH_REGID = "key_last_push_regid";

    public static String getUserMobile() {
        // Returns an empty string when nothing has been saved, which isLogin treats as logged out.
        return SPUtils.getInstance(SP_NAME).getString(KEY_MOBILE, "");
    }

    public static void setUserMobile(String mobile) {
        SPUtils.getInstance(SP_NAME).put(KEY_MOBILE, mobile);
    }

    /**
     * 隐藏中间四位的手机号，例如 138****5678。
     */
    public static String getSecUserMobile() {
        String mobile = getUserMobile();
        // Values shorter than 11 characters come back unmasked, for example the empty string when
        // logged out.
        if (mobile.length() < 11) {
            return mobile;
        }
        // Keeps indexes 0 to 2, replaces 3 to 6 with four asterisks, and keeps everything from
        // index 7 on, so longer values show more than the last four characters.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUserMobile());
    }

    /**
     * 推送通道，未保存时为设备厂商。
     */
    public static String getPushTarget() {
        // The default is computed on each call from Build.MANUFACTURER, lowercased in the default
        // locale.
        return SPUtils.getInstance(SP_NAME).getString(KEY_PUSH_TARGET, Build.MANUFACTURER.toLowerCase());
    }

    public static String getPushRegId() {
        return SPUtils.getInstance(SP_NAME).getString(KEY_PUSH_REGID, "");
    }

    /**
     * 保存最近一次登录时上报的推送通道与注册 id。
     */
    public static void saveLastPushToken(String target, String regId) {
        // Written under the last-push keys, separate from the current target and id that
        // getPushTarget and getPushRegId read.
        SPUtils.getInstance(SP_NAME).put(KEY_LAST_PUSH_TARGET, target);
        SPUtils.getInstance(SP_NAME).put(KEY_LAST_PUSH_REGID, regId);
    }
}
