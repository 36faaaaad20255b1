/*
 * Model over WebViewService that returns the unstarted share-link call; WebViewPresenter passes it
 * a page address that is already URL-encoded.
 */
package tv.obrotro.test190629.http.impl;

import retrofit2.Call;

import tv.obrotro.test190629.http.HttpClient;
import tv.obrotro.test190629.http.service.WebViewService;
import tv.obrotro.test190629.model.BaseResponse;

public class WebViewModel {

    private final WebViewService mService = HttpClient.provideRetrofit().create(WebViewService.class);

    public Call<BaseResponse<String>> getShareLink(String uri) {
        return mService.getShareLink(uri);
    }
}
