/*
 * Runs a keyword search through SearchModel and sends the result to SearchFragment. The Retrofit
 * callback moves to the main thread through updateUI, which skips the work if the fragment has
 * been collected. A body with state 1 passes its data on. A body with any other state passes its
 * msg, and a missing body or a failed call shows a localized error string.
 */
package tv.obrotro.test190629.presenter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BasePresenter;
import tv.obrotro.test190629.http.impl.SearchModel;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.BigCoupon;
import tv.obrotro.test190629.view.fragment.SearchFragment;

public class SearchPresenter extends BasePresenter<SearchModel, SearchFragment> {

    public SearchPresenter(SearchModel mModel, SearchFragment mView) {
        super(mModel, mView);
    }

    /**
     * 按关键字搜索。state 为 1 时把结果（可能为空）交给界面，其余情况显示错误。
     */
    public void getSearchCoupon(String keyword) {
        // Each call is enqueued on its own, so overlapping searches each deliver their own result,
        // in the order they finish.
        mModel.searchCoupon(keyword)
                .enqueue(new Callback<BaseResponse<List<BigCoupon>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<List<BigCoupon>>> call, final Response<BaseResponse<List<BigCoupon>>> response) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                // body() is null when the HTTP status is not successful, for
                                // example 500, or is 204 or 205; that case shows the unknown-error
                                // text.
                                if (response.body() != null) {
                                    if (response.body().getState() == 1) {
                                        mView.get().showSearchCoupons(response.body().getData());
                                    } else {
                                        // msg is shown exactly as the server sent it and may be
                                        // null.
                                        mView.get().showError(response.body().getMsg());
                                    }
                                } else {
                                    mView.get().showError(mView.get().getString(R.string.error_tip_unkown));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<List<BigCoupon>>> call, Throwable t) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                // Any Throwable reaches this branch, including a Gson parse error
                                // raised by the converter, and it always shows the network error
                                // text.
                                mView.get().showError(mView.get().getString(R.string.error_tip_network));
                            }
                        });
                    }
                });
    }
}
