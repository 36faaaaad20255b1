/*
 * Retrofit endpoints for the home feed: a paged list of coupon rows and the activity data, each
 * wrapped in a BaseResponse.
 */
package tv.obrotro.test190629.http.service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.obrotro.test190629.model.Activity;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.CouponType;

public interface BigCouponService {

    @GET("api/index.php")
    Call<BaseResponse<List<CouponType>>> getBigCoupon(
            @Query("page") int page
    );

    @GET("api/activity.php")
    Call<BaseResponse<Activity>> getAcvitity();

}
