/*
 * Runs two background checks for NativeActivity: whether to show an ad and whether to force the
 * login screen. Each enqueues a call from MainModel and acts only when the body is present and its
 * state is 1, handing off through updateUI. Every other outcome, including a transport failure,
 * does nothing and shows no error.
 */
package tv.obrotro.test190629.presenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.obrotro.test190629.base.BasePresenter;
import tv.obrotro.test190629.http.impl.MainModel;
import tv.obrotro.test190629.model.ADActivity;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.view.activity.NativeActivity;

public class NativePresenter extends BasePresenter<MainModel, NativeActivity> {

    public NativePresenter(MainModel mModel, NativeActivity mView) {
        super(mModel, mView);
    }

    /**
     * Fetches the ad payload and shows it as an alert only on a state-1 response.
     */
    public void getAdv() {
        mModel.getAdv()
                .enqueue(new Callback<BaseResponse<ADActivity>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<ADActivity>> call, final Response<BaseResponse<ADActivity>> response) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                if (response.body() != null
                                        && response.body().getState() == 1) {
                                    mView.get().showAdAlert(response.body().getData());
                                }
                            }
                        });
                    }

                    // Failures are deliberately silent, so no message is shown and the activity
                    // carries on without an ad.
                    @Override
                    public void onFailure(Call<BaseResponse<ADActivity>> call, Throwable t) {

                    }
                });
    }

    /**
     * Asks the server whether login is mandatory. Here state 1 means "force login", not just a
     * successful request.
     */
    public void getForceLoginState() {
        mModel.getForceLoginState()
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                if (response.body() != null
                                        && response.body().getState() == 1) {
                                    // 显示强制登录界面
                                    mView.get().showForceLoginActivity();
                                }
                            }
                        });
                    }

                    // A network failure leaves the user where they are, because the force-login
                    // screen only opens on an explicit state-1 reply.
                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {

                    }
                });
    }
}
