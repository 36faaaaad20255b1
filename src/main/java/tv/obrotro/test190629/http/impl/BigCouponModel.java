/*
 * Model over BigCouponService from the shared Retrofit: it returns paged lists of coupon types and
 * the current Activity, each as an unstarted Retrofit Call.
 */
package tv.obrotro.test190629.http.impl;

import java.util.List;

import retrofit2.Call;

import tv.obrotro.test190629.http.HttpClient;
import tv.obrotro.test190629.http.service.BigCouponService;
import tv.obrotro.test190629.model.Activity;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.CouponType;

public class BigCouponModel {

    private final BigCouponService mService = HttpClient.provideRetrofit().create(BigCouponService.class);

    public Call<BaseResponse<List<CouponType>>> getAllBigCoupon(int page) {
        return mService.getBigCoupon(page);
    }

    public Call<BaseResponse<Activity>> getActivity() {
        // Delegates to the service method named getAcvitity.
        return mService.getAcvitity();
    }
}
