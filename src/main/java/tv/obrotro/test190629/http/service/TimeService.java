/*
 * A Retrofit GET that returns the server's current time as a Long inside a BaseResponse.
 */
package tv.obrotro.test190629.http.service;

import retrofit2.Call;
import retrofit2.http.GET;

import tv.obrotro.test190629.model.BaseResponse;

/**
 * 获取服务器时间
 */
public interface TimeService {

    @GET("v1/time/getCurrentTime")
    Call<BaseResponse<Long>> getServerTime();
}
