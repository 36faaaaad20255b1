/*
 * A Retrofit GET that exchanges a uri for a share link string, with the same path and shape as
 * DetailService.getShareLink.
 */
package tv.obrotro.test190629.http.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.obrotro.test190629.model.BaseResponse;

public interface WebViewService {

    @GET("api/share.php")
    Call<BaseResponse<String>> getShareLink(
            @Query("uri") String uri
    );
}
