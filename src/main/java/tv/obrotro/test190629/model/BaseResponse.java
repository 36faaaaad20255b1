/*
 * Generic envelope that Gson fills from state, msg and data. A missing state stays 0 and a missing
 * msg or data stays null, so callers that treat 1 as success see a missing state as failure.
 */
package tv.obrotro.test190629.model;

import com.google.gson.annotations.SerializedName;

/**
 * 接口统一返回格式：state 为 1 表示成功，msg 为提示信息，data 为数据。
 */
public class BaseResponse<T> {

    @SerializedName("state")
    private int state;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
