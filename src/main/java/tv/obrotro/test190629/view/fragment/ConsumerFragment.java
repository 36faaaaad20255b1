/*
 * Shows a chat web page only to a logged-in user, reusing the inherited web view fragment. The web
 * view is wrapped in a LoadSir layout whose default error page is reworded as a sign-in prompt and
 * stays shown until loadKefuUrl calls showSuccess and loads the page with the user's phone number.
 * That happens at start-up if the user is already logged in, when the prompt's button is tapped
 * while logged in, and on each login-success event. Back presses go to the web view's history
 * first.
 */
package tv.obrotro.test190629.view.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.EncodeUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBar;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.util.AuthUtils;
import tv.obrotro.test190629.util.UserUtils;
import tv.obrotro.test190629.view.activity.AuthActivity;
import tv.obrotro.test190629.widget.ErrorCallback;

public class ConsumerFragment extends WebViewFragment {

    private LoadService mLoadService;

    /**
     * Attaches an empty argument bundle; the fragment needs no parameters because it reads login
     * state from UserUtils.
     */
    public static  ConsumerFragment newConsumerInstance(){
        Bundle bundle = new Bundle();
        ConsumerFragment consumerFragment = new ConsumerFragment();
        consumerFragment.setArguments(bundle);
        return consumerFragment;
    }

    @Override
    protected View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View normalWebView = initNormalWebView(inflater, container);

        // Because ErrorCallback is the default, the error page appears as soon as the view is
        // registered and covers the web view until showSuccess is called.
        mLoadService = new LoadSir.Builder()
                .addCallback(new ErrorCallback())
                .setDefaultCallback(ErrorCallback.class)
                .build().register(normalWebView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {

                    }
                });
        // Changes the shared error layout into a sign-in prompt, relabelling its reload button and
        // replacing the tip text.
        mLoadService.setCallBack(ErrorCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                TextView tv_errortip = view.findViewById(R.id.tv_error_tip);
                Button btn_sigin = view.findViewById(R.id.btn_reload);
                btn_sigin.setText(R.string.sign_in);
                btn_sigin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If login already happened, the chat loads straight away; otherwise the
                        // auth screen opens, and a later login arrives through the event observed
                        // in initData.
                        if(UserUtils.isLogin()){
                            loadKefuUrl();
                        }else{
                            AuthUtils.startAuthActivity(getContext());
                        }
                    }
                });
                tv_errortip.setText("您还未登录，请登录再进行操作！");
            }
        });

        return mLoadService.getLoadLayout();
    }

    @Override
    protected void initToolbar(View rootView) {
        mBarView = rootView.findViewById(R.id.bar);
        mBarView.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back in web history only; unlike the activity, this button never closes
                // the screen.
                mAgentWebView.getIEventHandler().back();
            }
        });
        QMUIAlphaImageButton btn_more = mBarView.addRightImageButton(R.mipmap.more, R.id.webview_more_icon);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The observer is bound to this fragment's lifecycle, and its String payload is ignored,
        // with login state read again from UserUtils before loading.
        LiveEventBus.get(AuthActivity.EVENT_LOGIN_SUCCEED, String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String phone) {
                if(UserUtils.isLogin()){
                    loadKefuUrl();
                }
            }
        });
        // Covers a user who was already logged in before the fragment opened, since the event
        // observer only handles later logins.
        if(UserUtils.isLogin()){
            loadKefuUrl();
        }
    }

    /**
     * Switches from the prompt to the web content and then loads the chat address, with the stored
     * mobile number URL-encoded so characters such as '+' or spaces stay inside the query value.
     */
    private void loadKefuUrl() {
        mLoadService.showSuccess();
        loadUrl("https://shop.example/v1/kefu/chat?phone=" + EncodeUtils.urlEncode(UserUtils.getUserMobile()));
    }

    /**
     * Returns true when the web view went back a page, and false when it had none, leaving the
     * press to the host.
     */
    @Override
    public boolean onBackPressedSupport() {
        if(mAgentWebView.getIEventHandler().back()){
            return true;
        }
        return false;
    }
}
