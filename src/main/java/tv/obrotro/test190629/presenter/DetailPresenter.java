/*
 * Backs DetailFragment's two network actions: fetching a share link for a uri and converting a
 * title plus url into a TBCommand. Both enqueue calls from DetailModel and pass their results
 * through updateUI to the view. The two methods judge success differently: the share link is
 * checked by its data, and the command is checked by its state.
 */
package tv.obrotro.test190629.presenter;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BasePresenter;
import tv.obrotro.test190629.http.impl.DetailModel;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.TBCommand;
import tv.obrotro.test190629.view.fragment.DetailFragment;

public class DetailPresenter extends BasePresenter<DetailModel, DetailFragment> {

    public DetailPresenter(DetailModel mModel, DetailFragment mView) {
        super(mModel, mView);
    }

    /**
     * Requests a share link for the uri and hands the link plus the server message to the view.
     */
    public void getShareLink(String uri) {
        mModel.getShareLink(uri)
                .enqueue(new Callback<BaseResponse<String>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<String>> call, final Response<BaseResponse<String>> response) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                // Success here means only that the body is present and the data is
                                // a non-empty string; getState is never checked. A null body and
                                // an empty link both end in the share-specific error text.
                                if (response.body() != null
                                        && !TextUtils.isEmpty(response.body().getData())) {
                                    mView.get().shareSuccess(
                                            response.body().getData(),
                                            response.body().getMsg()
                                    );
                                } else {
                                    mView.get().showError(mView.get().getString(R.string.error_tip_share));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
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
     * Requests a TBCommand for the product title and url.
     */
    public void getTbCommand(final String title, final String url) {
        mModel.getTbCommand(title, url)
                .enqueue(new Callback<BaseResponse<TBCommand>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<TBCommand>> call, final Response<BaseResponse<TBCommand>> response) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                if (response.body() != null) {
                                    // This path uses the usual state check: state 1 passes the
                                    // TBCommand on, and any other state shows the server's
                                    // message.
                                    if (response.body().getState() == 1) {
                                        mView.get().commandSuccess(response.body().getData());
                                    } else {
                                        mView.get().showError(response.body().getMsg());
                                    }
                                } else {
                                    // A missing body shows the TBCommand-specific error text
                                    // rather than the generic unknown-error text used elsewhere.
                                    mView.get().showError(mView.get().getString(R.string.error_tip_tbcommand));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<TBCommand>> call, Throwable t) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                mView.get().showError(mView.get().getString(R.string.error_tip_network));
                            }
                        });
                    }
                });
    }
}
