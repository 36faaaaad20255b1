/*
 * One parameterless Retrofit GET that returns the account entries as a list of UserSetting.
 */
package tv.obrotro.test190629.http.service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.UserSetting;

public interface UserCenterService {

    @GET("api/accountList.php")
    Call<BaseResponse<List<UserSetting>>> getUserSetting();
}
