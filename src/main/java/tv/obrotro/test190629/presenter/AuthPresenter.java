/*
 * Runs the login and invite requests for AuthActivity. Each method takes a Retrofit call from
 * AuthModel, enqueues it, and hands the outcome to updateUI, which passes it to the view. Both
 * methods check the response in the same order: no body gives the unknown-error text, state 1
 * counts as success, and any other state shows the server's message. A transport failure shows the
 * network-error text instead. Only a successful login also stores the push target and registration
 * id that were sent.
 */
package tv.obrotro.test190629.presenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BasePresenter;
import tv.obrotro.test190629.http.impl.AuthModel;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.UserInfo;
import tv.obrotro.test190629.util.UserUtils;
import tv.obrotro.test190629.view.activity.AuthActivity;

public class AuthPresenter extends BasePresenter<AuthModel, AuthActivity> {

    public AuthPresenter(AuthModel mModel, AuthActivity mView) {
        super(mModel, mView);
    }

    /**
     * Logs in with the given token and passes the current push target and regid along with it.
     */
    public void getUserInfo(String token) {
        // The target and regid are read once, before the request, and captured as finals. The pair
        // saved on success is therefore exactly the pair sent, even if UserUtils changes while the
        // call is in flight.
        final String target = UserUtils.getPushTarget();
        final String regid = UserUtils.getPushRegId();
        mModel.getUserInfo(token, target, regid)
                .enqueue(new Callback<BaseResponse<UserInfo>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<UserInfo>> call, final Response<BaseResponse<UserInfo>> response) {
                        // The whole response handling runs inside the Runnable passed to updateUI,
                        // including the body checks, so the view is only touched from that code
                        // path.
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                // Retrofit's body() is null for an unsuccessful HTTP status or an
                                // empty body. That case gets the generic unknown-error text
                                // because no server message is available.
                                if (response.body() != null) {
                                    if (response.body().getState() == 1) {
                                        UserInfo userInfo = response.body().getData();
                                        // The push token pair is saved before the view is
                                        // notified, and only on state 1. A rejected login leaves
                                        // the stored pair untouched.
                                        UserUtils.saveLastPushToken(target, regid);
                                        mView.get().loginSuccess(userInfo);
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
                    public void onFailure(Call<BaseResponse<UserInfo>> call, Throwable t) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                // A network or parsing failure never reaches the state check and
                                // always shows the network-error string.
                                mView.get().showError(mView.get().getString(R.string.error_tip_network));
                            }
                        });
                    }
                });
    }

    /**
     * Submits an invite code for a phone number. It has the same three-way outcome as login, but
     * with nothing to store on success.
     */
    public void invite(String inviteCode, String regPhone) {
        mModel.invite(inviteCode, regPhone)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                if (response.body() != null) {
                                    if (response.body().getState() == 1) {
                                        mView.get().inviteSuccess();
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
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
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
