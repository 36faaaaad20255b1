/*
 * A single Retrofit GET that sends the keyword as query parameter q and expects a list of
 * BigCoupon back.
 */
package tv.obrotro.test190629.http.service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.BigCoupon;

public interface SearchService {

    @GET("api/query.php")
    Call<BaseResponse<List<BigCoupon>>> searchCoupon(@Query("q") String keyword);

}
