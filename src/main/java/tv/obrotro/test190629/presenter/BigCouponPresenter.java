/*
 * Loads the home screen data for HomeFragment: a page of coupon rows and the activity header. Each
 * method enqueues the Retrofit call from BigCouponModel and hands the result to the view through
 * updateUI. The coupon list reports errors: unknown when there is no body, the server message when
 * the state is not 1, and network on failure. The header call reports no errors; every failure
 * path just initialises the header with null.
 */
package tv.obrotro.test190629.presenter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BasePresenter;
import tv.obrotro.test190629.http.impl.BigCouponModel;
import tv.obrotro.test190629.model.Activity;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.CouponType;
import tv.obrotro.test190629.view.fragment.HomeFragment;

public class BigCouponPresenter extends BasePresenter<BigCouponModel, HomeFragment> {

    public BigCouponPresenter(BigCouponModel mModel, HomeFragment mView) {
        super(mModel, mView);
    }

    /**
     * The page number is passed through untouched. Which page to ask for next is decided by the
     * caller.
     */
    public void getAllBigCoupon(int page) {
        mModel.getAllBigCoupon(page)
                .enqueue(new Callback<BaseResponse<List<CouponType>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<List<CouponType>>> call, final Response<BaseResponse<List<CouponType>>> response) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                if (response.body() != null) {
                                    BaseResponse<List<CouponType>> resp = response.body();
                                    if (resp.getState() == 1) {
                                        // The data is handed to showCoupon as delivered, with no
                                        // check on whether the list is empty.
                                        mView.get().showCoupon(resp.getData());
                                    } else {
                                        mView.get().showError(response.body().getMsg());
                                    }
                                } else {
                                    mView.get().showError(mView.get().getString(R.string.error_tip_unkown));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<List<CouponType>>> call, Throwable t) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                mView.get().showError(mView.get().getString(R.string.error_tip_network));
                            }
                        });
                    }
                });
    }

    /**
     * Fetches the activity shown above the coupon list.
     */
    public void getActivity() {
        mModel.getActivity()
                .enqueue(new Callback<BaseResponse<Activity>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Activity>> call, final Response<BaseResponse<Activity>> response) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                if (response.body() != null) {
                                    BaseResponse<Activity> resp = response.body();
                                    if (resp.getState() == 1) {
                                        // Only a state-1 body supplies real header data.
                                        mView.get().initHeaderView(resp.getData());
                                    } else {
                                        // A non-1 state, a missing body and a transport failure
                                        // all fall back to initHeaderView(null). The header is
                                        // still set up, and the user sees no error message.
                                        mView.get().initHeaderView(null);
                                    }
                                } else {
                                    mView.get().initHeaderView(null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Activity>> call, Throwable t) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                mView.get().initHeaderView(null);
                            }
                        });
                    }
                });
    }
}
