/*
 * Gson model of the login result: phone becomes null and the is_register boolean becomes false
 * when their keys are absent.
 */
package tv.obrotro.test190629.model;

import com.google.gson.annotations.SerializedName;

/**
 * 登录结果：手机号，以及是否为本次新注册的用户。
 */
public class UserInfo {

    @SerializedName("phone")
    private String phone;
    @SerializedName("is_register")
    private boolean isRegister;

    public String getPhone() {
        return phone;
    }

    public boolean isRegister() {
        return isRegister;
    }
}
