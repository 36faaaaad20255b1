/*
 * Thin model that creates the AuthService proxy from the shared Retrofit and returns unstarted
 * calls for login and invite; callers must enqueue or execute them.
 */
package tv.obrotro.test190629.http.impl;

import retrofit2.Call;

import tv.obrotro.test190629.http.HttpClient;
import tv.obrotro.test190629.http.service.AuthService;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.UserInfo;

public class AuthModel {

    private final AuthService mService = HttpClient.provideRetrofit().create(AuthService.class);

    public Call<BaseResponse<UserInfo>> getUserInfo(String token, String phoneType, String regId) {
        // Sends the service's login request with the token, phone type and push registration id.
        return mService.login(token, phoneType, regId);
    }

    /**
     * The response type is a raw BaseResponse, so callers can rely only on state and msg.
     */
    public Call<BaseResponse> invite(String inviteCode, String regPhone) {
        return mService.invite(inviteCode, regPhone);
    }
}
