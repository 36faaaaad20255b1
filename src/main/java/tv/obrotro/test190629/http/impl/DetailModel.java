/*
 * Model over DetailService from the shared Retrofit. It returns unstarted calls for a share link
 * for a uri and for a TBCommand built from a title and url.
 */
package tv.obrotro.test190629.http.impl;

import retrofit2.Call;

import tv.obrotro.test190629.http.HttpClient;
import tv.obrotro.test190629.http.service.DetailService;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.TBCommand;

public class DetailModel {

    private final DetailService mService = HttpClient.provideRetrofit().create(DetailService.class);

    public Call<BaseResponse<String>> getShareLink(String uri) {
        return mService.getShareLink(uri);
    }

    public Call<BaseResponse<TBCommand>> getTbCommand(String title, String url) {
        return mService.getTbCommand(title, url);
    }
}
