/*
 * Fetches the menu list through UserCenterModel and reports to MineFragment on the main thread
 * through updateUI, unless the fragment is gone by then. Either Retrofit callback ends in one
 * initNetMenuListView call, with the server list or with null.
 */
package tv.obrotro.test190629.presenter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.obrotro.test190629.base.BasePresenter;
import tv.obrotro.test190629.http.impl.UserCenterModel;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.model.UserSetting;
import tv.obrotro.test190629.view.fragment.MineFragment;

public class UserCenterPresenter extends BasePresenter<UserCenterModel, MineFragment> {

    public UserCenterPresenter(UserCenterModel mModel, MineFragment mView) {
        super(mModel, mView);
    }

    /**
     * 获取菜单。只有 state 为 1 时使用服务器的列表；其余情况与网络失败都传 null，由界面使用缓存或默认菜单。
     */
    public void getUserSetting() {
        mModel.getUserSetting()
                .enqueue(new Callback<BaseResponse<List<UserSetting>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<List<UserSetting>>> call, final Response<BaseResponse<List<UserSetting>>> response) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                // The short-circuit keeps getState from running on a null body;
                                // for example, an HTTP 500 gives a null body and takes the else
                                // branch.
                                if (response.body() != null && response.body().getState() == 1) {
                                    // Even with state 1, data is null if the JSON has no data key,
                                    // so the view can receive null on this branch as well.
                                    mView.get().initNetMenuListView(response.body().getData());
                                } else {
                                    mView.get().initNetMenuListView(null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<List<UserSetting>>> call, Throwable t) {
                        updateUI(new Runnable() {
                            @Override
                            public void run() {
                                // Transport and parse failures give the same null as a non-1
                                // state, so the view cannot tell them apart.
                                mView.get().initNetMenuListView(null);
                            }
                        });
                    }
                });
    }
}
