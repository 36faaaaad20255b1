/*
 * Hosts the login entry screen. It shows an HTML privacy text with clickable links and starts the
 * authentication screen when login is tapped. It observes the two AuthActivity events on
 * LiveEventBus, tied to its own lifecycle. On failure it shows a dialog with the error text. On
 * success it closes itself, but only when UserUtils reports a logged-in user.
 */
package tv.obrotro.test190629.view.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BaseActivity;
import tv.obrotro.test190629.util.AuthUtils;
import tv.obrotro.test190629.util.UserUtils;

public class LoginActivity extends BaseActivity {
    TextView mTvPrivacyView;

    QMUIDialog mErrorAuthDialog;

    /**
     * Static entry point, so callers only need a Context to open this screen.
     */
    public static void startLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvPrivacyView = findViewById(R.id.tv_privacy);
        mTvPrivacyView.setText(Html.fromHtml(StringUtils.getString(R.string.login_privacy)));
        mTvPrivacyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        LiveEventBus.get(AuthActivity.EVENT_LOGIN_FAILED, String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String error) {
                        // Any previous error dialog is dismissed before a new one is built, so
                        // repeated failures leave at most one on screen.
                        if (mErrorAuthDialog != null && mErrorAuthDialog.isShowing()) {
                            mErrorAuthDialog.dismiss();
                        }

                        mErrorAuthDialog = new QMUIDialog.MessageDialogBuilder(LoginActivity.this)
                                .setTitle(R.string.tip)
                                .addAction(0, R.string.confirm, QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .setMessage(error)
                                .create();
                        mErrorAuthDialog.show();
                    }
                });

        LiveEventBus.get(AuthActivity.EVENT_LOGIN_SUCCEED, String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        // The success event alone is not enough, so the screen closes only if
                        // UserUtils also reports a login.
                        if (UserUtils.isLogin()) {
                            openMain();
                        }
                    }
                });
    }

    /**
     * Opening main here only means finishing, which returns to whatever screen started login.
     */
    private void openMain() {
        finish();
    }

    /**
     * The View argument is unused; the actual flow runs in the screen that AuthUtils starts.
     */
    public void login(View view) {
        AuthUtils.startAuthActivity(this);
    }


    @Override
    public void onBackPressedSupport() {

    }
}
