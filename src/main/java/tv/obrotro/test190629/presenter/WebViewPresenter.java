/*
 * Requests a share link for the current page through WebViewModel and reports to WebViewFragment
 * on the main thread through updateUI. Success depends only on a non-empty data string, not on
 * state: a body with any state that carries a link still counts as success.
 */
package tv.obrotro.test190629.presenter;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BasePresenter;
import tv.obrotro.test190629.http.impl.WebViewModel;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.view.fragment.WebViewFragment;

public class WebViewPresenter extends BasePresenter<WebViewModel, WebViewFragment> {

    public WebViewPresenter(WebViewModel mModel, WebViewFragment mView) {
        super(mModel, mView);
    }

    /**
     * 与详情页的分享相同：data 中有链接即成功，链接与服务器消息一起交给界面。
     */
    public void getShareLink(String uri) {
        mModel.getShareLink(uri)
                .enqueue(new Callback<BaseResponse<String>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<String>> call, final Response<BaseResponse<String>> response) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                // TextUtils.isEmpty treats null and "" alike, so a missing data
                                // key and an empty string both lead to the share error.
                                if (response.body() != null
                                        && !TextUtils.isEmpty(response.body().getData())) {
                                    // msg may be null; it is passed on unchanged as the dialog
                                    // message.
                                    mView.get().shareSuccess(response.body().getData(), response.body().getMsg());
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
                                // Every failure, including a body that cannot be parsed, shows the
                                // network error text instead of the share error.
                                mView.get().showError(mView.get().getString(R.string.error_tip_network));
                            }
                        });
                    }
                });
    }
}
