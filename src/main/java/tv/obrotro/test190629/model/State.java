/*
 * Gson model with two int flags, privacy and type. Absent keys leave both at 0, which is not the
 * value 1 that marks them as set.
 */
package tv.obrotro.test190629.model;

import com.google.gson.annotations.SerializedName;

/**
 * 启动状态：privacy 为 1 时走本地隐私协议流程，type 为 1 时打开原生首页。
 */
public class State {

    @SerializedName("privacy")
    private int privacy;
    @SerializedName("type")
    private int type;

    public int getPrivacy() {
        return privacy;
    }

    public int getType() {
        return type;
    }
}
