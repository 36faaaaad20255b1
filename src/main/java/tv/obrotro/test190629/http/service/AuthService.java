/*
 * Declares the Retrofit endpoints for login, invite codes and push registration ids. Retrofit
 * generates the implementation, and each method returns a Call that does nothing until it is
 * executed or enqueued.
 */
package tv.obrotro.test190629.http.service;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.UserInfo;

public interface AuthService {

    @GET("api/login.php")
    Call<BaseResponse<UserInfo>> login(
            @Query("token") String token,
            @Query("phone_type") String phone_type,
            @Query("regid") String regId
    );

    @GET("api/invite.php")
    Call<BaseResponse> invite(
            @Query("inviteCode") String inviteCode,
            @Query("regPhone") String regPhone
    );

    @FormUrlEncoded
    @POST("api/uploadRegid.php")
    Call<BaseResponse> uploadRegid(
            @Field("phone_type") String phone_type,
            @Field("regid") String regId,
            @Field("old_regid") String old_regId
    );

    /**
     * Carries the same regid data as uploadRegid, but it is keyed by phone and sent as GET query
     * parameters.
     */
    @GET("api/updateRegid.php")
    Call<BaseResponse> updateRegId(
            @Query("phone") String phone,
            @Query("phone_type") String phone_type,
            @Query("regid") String regId
    );
}
