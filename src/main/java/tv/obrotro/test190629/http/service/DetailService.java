/*
 * Retrofit endpoints for the detail screen. One exchanges a uri for a share link, and the other
 * turns a title plus url into a TBCommand.
 */
package tv.obrotro.test190629.http.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.TBCommand;

public interface DetailService {

    @GET("api/share.php")
    Call<BaseResponse<String>> getShareLink(
            @Query("uri") String uri
    );

    @GET("api/tpwd.php")
    Call<BaseResponse<TBCommand>> getTbCommand(
            @Query("title") String title,
            @Query("url") String url
    );
}
