/*
 * Parameterless Retrofit endpoints for the ad payload and the force-login flag. The flag call uses
 * a raw BaseResponse.
 */
package tv.obrotro.test190629.http.service;

import retrofit2.Call;
import retrofit2.http.GET;

import tv.obrotro.test190629.model.ADActivity;
import tv.obrotro.test190629.model.BaseResponse;

public interface MainService {

    @GET("api/adv.php")
    Call<BaseResponse<ADActivity>> getAdv();

    @GET("api/forceLogin.php")
    Call<BaseResponse> getForceLoginState();

}
