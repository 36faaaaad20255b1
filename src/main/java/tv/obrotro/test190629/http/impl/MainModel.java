/*
 * Model over MainService from the shared Retrofit. It returns unstarted calls for the
 * advertisement and for the force-login state; the latter is a raw BaseResponse, so only state and
 * msg are typed.
 */
package tv.obrotro.test190629.http.impl;

import retrofit2.Call;

import tv.obrotro.test190629.http.HttpClient;
import tv.obrotro.test190629.http.service.MainService;
import tv.obrotro.test190629.model.ADActivity;
import tv.obrotro.test190629.model.BaseResponse;

public class MainModel {

    private final MainService mService = HttpClient.provideRetrofit().create(MainService.class);

    public Call<BaseResponse<ADActivity>> getAdv() {
        return mService.getAdv();
    }

    public Call<BaseResponse> getForceLoginState() {
        return mService.getForceLoginState();
    }
}
