/*
 * Gson model with title and url read from JSON, filled only by deserialization; it is a plain
 * model class, separate from android.app.Activity.
 */
package tv.obrotro.test190629.model;

import com.google.gson.annotations.SerializedName;

/**
 * 活动：标题与跳转地址（首页头部、网页版标题栏与底部按钮）。
 */
public class Activity {

    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
