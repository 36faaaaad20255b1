/*
 * Creates SearchService from the shared Retrofit once per instance and returns an unstarted
 * keyword search whose data is a list of BigCoupon.
 */
package tv.obrotro.test190629.http.impl;

import java.util.List;

import retrofit2.Call;

import tv.obrotro.test190629.http.HttpClient;
import tv.obrotro.test190629.http.service.SearchService;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.BigCoupon;

public class SearchModel {

    private final SearchService mService = HttpClient.provideRetrofit().create(SearchService.class);

    public Call<BaseResponse<List<BigCoupon>>> searchCoupon(String keyword) {
        return mService.searchCoupon(keyword);
    }
}
