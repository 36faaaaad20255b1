/*
 * Gson model for an ad, mapped from the img and url keys. It has only getters, so deserialization
 * fills it; ADUtils loads img and passes url on.
 */
package tv.obrotro.test190629.model;

import com.google.gson.annotations.SerializedName;

/**
 * 广告：显示的图片与点击后打开的地址。
 */
public class ADActivity {

    @SerializedName("img")
    private String img;
    @SerializedName("url")
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
