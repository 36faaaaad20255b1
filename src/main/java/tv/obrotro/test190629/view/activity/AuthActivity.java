/*
 * Runs one-tap phone login. On start it shows a loading view, registers a listener with AuthUtils
 * and requests a login token. A token is passed to the AuthPresenter to fetch the user, while
 * errors are toasted and end the screen. Results are broadcast on LiveEventBus under the two event
 * keys, so other screens can react. A user flagged as registered is then shown an invite-code
 * dialog. Its submit goes to the presenter, and a successful invite or a cancel closes the
 * activity.
 */
package tv.obrotro.test190629.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BasePresenterActivity;
import tv.obrotro.test190629.http.impl.AuthModel;
import tv.obrotro.test190629.model.UserInfo;
import tv.obrotro.test190629.presenter.AuthPresenter;
import tv.obrotro.test190629.util.AuthUtils;
import tv.obrotro.test190629.util.UserUtils;

/**
 * 一键登录认证界面
 */
public class AuthActivity extends BasePresenterActivity<AuthPresenter> {
    /**
     * Event keys shared with observers elsewhere. The failure event carries the error text, and
     * the success event carries its own key as payload.
     */
    public static final String EVENT_LOGIN_FAILED = "login_failed";
    public static final String EVENT_LOGIN_SUCCEED = "login_succeed";

    QMUIEmptyView mEmptyView;

    QMUIDialog mInviteDialogView;

    @Override
    protected int getContentView() {
        return R.layout.activity_auth;
    }


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mEmptyView = findViewById(R.id.empty);

        mEmptyView.setTitleColor(ContextCompat.getColor(this, R.color.app_color_black));
        // The loading state stays visible for the whole token and user lookup, because nothing
        // here hides it.
        mEmptyView.show(true);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The listener must be registered before the token request below, because that request
        // reports its result through it.
        AuthUtils.setAuthHelper(this, new AuthUtils.AuthListener() {
            @Override
            public void onSuccess(String token) {
                presenter.getUserInfo(token);
            }

            @Override
            public void onError(String errorMsg) {
                showAuthError(errorMsg);
                // An auth error ends this screen right after the failure event is posted, so the
                // message is left for observers of that event to show.
                finish();
            }
        }, false);

        // Token request with 5000 as its timeout argument; a token arrives in onSuccess above.
        AuthUtils.getPhoneNumberAuthHelper().getLoginToken(this, 5000);
    }


    @Override
    protected AuthPresenter createPresenter() {
        return new AuthPresenter(new AuthModel(), this);
    }


    public void showError(String error) {
        ToastUtils.showLong(error);
    }

    public void showAuthError(String error) {
        ToastUtils.showShort(error);
        LiveEventBus.get(EVENT_LOGIN_FAILED).post(error);
    }

    /**
     * Stores the phone number and closes the login page before broadcasting success. Only users
     * with isRegister set stay on this screen for the invite step; all others finish at once.
     */
    public void loginSuccess(UserInfo userInfo) {
        UserUtils.setUserMobile(userInfo.getPhone());
        AuthUtils.getPhoneNumberAuthHelper().quitLoginPage();
        LiveEventBus.get(EVENT_LOGIN_SUCCEED).post(EVENT_LOGIN_SUCCEED);
        if (userInfo.isRegister()) {
            showInviteDialog(userInfo);
        } else {
            finish();
        }
    }

    public void showInviteDialog(UserInfo userInfo) {
        // Back and outside touches cannot cancel this dialog, so leaving it takes the cancel
        // button or a successful invite.
        mInviteDialogView = new QMUIDialog.CustomDialogBuilder(this)
                .setLayout(R.layout.view_invite_dialog)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create();

        EditText inviteEtView = mInviteDialogView.findViewById(R.id.et_invite);
        Button btnSubmitView = mInviteDialogView.findViewById(R.id.btn_submit);
        btnSubmitView.setOnClickListener(v -> {
            String num = inviteEtView.getText().toString().trim();

            // Input is trimmed first, so text of only spaces counts as empty and just shows a tip
            // without calling the presenter.
            if (TextUtils.isEmpty(num)) {
                ToastUtils.showShort(R.string.invite_tip_null);
                return;
            }

            presenter.invite(num, userInfo.getPhone());
        });

        Button btnCancelView = mInviteDialogView.findViewById(R.id.btn_cancel);
        btnCancelView.setOnClickListener(v -> {
            dismissInviteDialog();
            finish();
        });
        mInviteDialogView.show();
    }

    /**
     * Guarded so it can be called when no dialog was ever built or it is already closed, as from
     * inviteSuccess.
     */
    public void dismissInviteDialog() {
        if (mInviteDialogView != null && mInviteDialogView.isShowing()) {
            mInviteDialogView.dismiss();
        }
    }

    public void inviteSuccess() {
        ToastUtils.showShort(R.string.invite_succeed);
        dismissInviteDialog();
        finish();
    }
}
