/*
 * Creates UserCenterService from the shared Retrofit and returns the unstarted call for the menu
 * settings list, which UserCenterPresenter enqueues.
 */
package tv.obrotro.test190629.http.impl;

import java.util.List;

import retrofit2.Call;

import tv.obrotro.test190629.http.HttpClient;
import tv.obrotro.test190629.http.service.UserCenterService;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.UserSetting;

public class UserCenterModel {

    private final UserCenterService mService = HttpClient.provideRetrofit().create(UserCenterService.class);

    public Call<BaseResponse<List<UserSetting>>> getUserSetting() {
        return mService.getUserSetting();
    }
}
