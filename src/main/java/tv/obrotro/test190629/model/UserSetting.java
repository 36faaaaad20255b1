/*
 * Gson model of one menu item. auth is false when its key is absent, and params stays null when
 * its key is missing. getParams returns the deserialized list itself, so changes made through it
 * affect this item.
 */
package tv.obrotro.test190629.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * “我的”菜单项：标题、地址、是否需要登录，以及要填入手机号的参数名。
 */
public class UserSetting {

    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("auth")
    private boolean auth;
    @SerializedName("params")
    private List<String> params;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAuth() {
        return auth;
    }

    public List<String> getParams() {
        return params;
    }
}
