/*
 * Shows the app's pages in an AgentWeb-managed WebView, with a top bar, a refresh and share menu,
 * and three bottom buttons that each load a page. initView builds the WebView, tags its user agent
 * and wires the controls before initData loads the home page and applies any deep link. The title
 * and the buttons start from fixed defaults and are later replaced by two asynchronous requests
 * whose JSON replies are parsed on the UI thread. Back presses, pause, resume and destroy are
 * forwarded to the WebView.
 */
package tv.obrotro.test190629.view.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BaseActivity;
import tv.obrotro.test190629.http.HttpClient;
import tv.obrotro.test190629.model.Activity;
import tv.obrotro.test190629.model.BaseResponse;
import tv.obrotro.test190629.util.AndroidInterface;
import tv.obrotro.test190629.util.ClipBoardUtils;
import tv.obrotro.test190629.wxapi.WXPayEntryActivity;

public class MainActivity extends BaseActivity {

    /**
     * Created in initView; every load, reload, back step and JavaScript call in this activity goes
     * through it.
     */
    AgentWeb mAgentWebView;
    QMUITopBar mBarView;
    FrameLayout mflWebContentView;
    /**
     * Kept between shares so that a dialog that is still showing is shown again instead of being
     * replaced.
     */
    QMUIDialog mShareDialogView;
    /**
     * 首页
     */
    Button btn1;
    /**
     * 客服
     */
    Button btn2;
    /**
     * 我的
     */
    Button btn3;
    /**
     * Default targets of the three bottom buttons until the button list from the server replaces
     * them.
     */
    private String indexUrl = "https://x.appserver.example/app/index.php";
    private String kefuUrl = "https://x.appserver.example/app/kefu.php";
    private String mineUrl = "https://x.appserver.example/app/my.php";
    /**
     * Name under which pages reach the AndroidInterface object from JavaScript.
     */
    public static final String KEY_JSINTERFACE = "JSInterface";

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mflWebContentView = findViewById(R.id.fl_webcontent);
        // Places the WebView inside the content frame at full size, with a progress bar in the
        // given color.
        mAgentWebView = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(mflWebContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件
                .useDefaultIndicator(ContextCompat.getColor(this, R.color.app_color_black_2))// 使用默认进度条
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .interceptUnkownUrl()//拦截找不到相关页面的Scheme
                .createAgentWeb()//创建AgentWeb
                .get();

        // Version data is added to the user agent; if the package lookup fails, the empty name and
        // zero code are used instead.
        PackageManager manager = this.getPackageManager();
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String userAgent = mAgentWebView.getAgentWebSettings().getWebSettings().getUserAgentString();
        // Pages can read the app version from the user agent. For example, version name "1.2" and
        // code 5 end the string with "#obrotro#1.2#5".
        userAgent = userAgent + "#obrotro#" + versionName + "#" + versionCode;
        mAgentWebView.getAgentWebSettings().getWebSettings().setUserAgentString(userAgent);

        mAgentWebView.getWebCreator().getWebView()
                .addJavascriptInterface(new AndroidInterface(this, mAgentWebView), KEY_JSINTERFACE);

        mBarView = findViewById(R.id.bar);
        mBarView.addLeftBackImageButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Steps back in the page history; the return value is ignored here, so on
                        // the first page this button does nothing.
                        mAgentWebView.getIEventHandler().back();
                    }
                });

        mBarView.addRightImageButton(R.mipmap.more, R.id.webview_more_icon)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showBottomSheet(v);
                            }
                        });
        // Fills the title slot with the default text and no click action until the title request
        // returns.
        mBarView.setCenterView(generateTextView(null, null));

        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        setButtonContent(btn1, "首页", indexUrl);
        setButtonContent(btn2, "客服", kefuUrl);
        setButtonContent(btn3, "我的", mineUrl);
    }

    /**
     * Handles a deep link from the intent's data URI. "switch" opens the support page, and
     * "openweb" opens the given url only when it starts with HttpClient.BASE_URL; any other url,
     * or a missing or unknown command, is ignored.
     */
    private void getIntentData(Intent intent){
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String command = uri.getQueryParameter("command");
            if (TextUtils.isEmpty(command)) return;
            if (TextUtils.equals("switch", command)) {

                mAgentWebView.getUrlLoader().loadUrl(kefuUrl);

            } else if (TextUtils.equals("openweb", command)) {

                String url = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(url) && url.startsWith(HttpClient.BASE_URL)){
                    mAgentWebView.getUrlLoader().loadUrl(url);
                }
            }
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The home page is loaded before the deep link is read, so a deep link's load replaces it.
        mAgentWebView.getUrlLoader().loadUrl(indexUrl);
        getIntentData(getIntent());
        // Both requests run in the background, and the title and buttons change only when their
        // replies arrive.
        getActivity();
        getTabs();

        LiveEventBus.get(WXPayEntryActivity.EVENT_WXPAY_SUCCESS, String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        // Tells the current page about a successful WeChat payment by calling its
                        // stateWXPay function. The observer is bound to this activity's lifecycle.
                        mAgentWebView.getJsAccessEntrace().quickCallJs("stateWXPay");
                    }
                });
    }

    /**
     * Replaces the title view with one showing the server's title; tapping it loads the activity's
     * URL if one was given.
     */
    public void updatetitle(Activity activity){
        mBarView.removeCenterViewAndTitleView();
        mBarView.setCenterView(generateTextView(activity.getTitle(), activity.getUrl()));
    }

    /**
     * Maps list entries to the buttons by position: entry 0 to btn1, 1 to btn2, 2 to btn3. Entries
     * after the third are ignored, and a shorter list leaves the remaining buttons unchanged.
     */
    public void updatetabs(List<Activity> activitys){
        if (activitys != null){
            for (int i=0; i<activitys.size(); i++) {
                if (i == 0) {
                    setButtonContent(btn1, activitys.get(i).getTitle(), activitys.get(i).getUrl());
                } else if (i == 1) {
                    setButtonContent(btn2, activitys.get(i).getTitle(), activitys.get(i).getUrl());
                } else if (i == 2) {
                    setButtonContent(btn3, activitys.get(i).getTitle(), activitys.get(i).getUrl());
                }
            }
        }
    }

    /**
     * An empty title keeps the button's current text, and an empty url keeps its current click
     * action. A partial server entry therefore changes only the fields it provides.
     */
    private void setButtonContent(Button btn, String title, final String url){
        if (btn != null){
            if (!TextUtils.isEmpty(title)){
                btn.setText(title);
            }
            if (!TextUtils.isEmpty(url)){
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAgentWebView.getUrlLoader().loadUrl(url);
                    }
                });
            }
        }

    }
    private TextView generateTextView(String title, final String url) {
        TextView textView = new TextView(this);
        // Caps the width at the screen width minus 90dp. For example, a 1080px-wide screen at
        // density 3 allows 1080 - 270 = 810px, and longer titles are cut with an ellipsis on one
        // line.
        textView.setMaxWidth(ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(90));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        // A null or empty title falls back to the fixed default text.
        textView.setText(TextUtils.isEmpty(title)?"仙器":title);
        if (!TextUtils.isEmpty(url)){
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAgentWebView.getUrlLoader().loadUrl(url);
                }
            });
        }
        return textView;
    }

    /**
     * Copies the share link to the clipboard under the label "url", then shows a dialog with the
     * server's message.
     */
    public void shareSuccess(final String url, String shareText) {
        ClipBoardUtils.setClipBoardData("url", url);
        // A new dialog is built only when none exists or the old one is hidden, so a hidden dialog
        // is rebuilt with the new message.
        if (mShareDialogView == null || !mShareDialogView.isShowing()) {

            mShareDialogView = new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle(R.string.tip)
                    .addAction(0, R.string.paste, 0, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    }).setMessage(shareText).create();
        }
        mShareDialogView .show();
    }

    private void showBottomSheet(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        Menu rootMenu = popup.getMenu();

        inflater.inflate(R.menu.caidan, rootMenu);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Respond to menu item click.
                switch (menuItem.getItemId()) {
                    // Refresh reloads the page and also fetches the title and buttons again.
                    case R.id.shuaxin: {
                        mAgentWebView.getUrlLoader().reload();
                        getActivity();
                        getTabs();
                        break;
                    }
                    case R.id.fenxiang: {
                        // The current page URL is URL-encoded because getShareUrl appends it as
                        // the value of a query parameter.
                        String shareUrl = EncodeUtils.urlEncode(mAgentWebView.getWebCreator().getWebView().getUrl());
                        getShareUrl(shareUrl);
                        break;
                    }
                    default:break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Fetches the title activity. A network failure changes nothing, so the current title stays.
     */
    private void getActivity(){
        Request request = new Request.Builder()
                .url("https://x.appserver.example/api/activity.php")
                .build();
        Call call = HttpClient.provideClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on OkHttp's callback thread, and only the parsed result is
                // handled on the UI thread, which the views require.
                final String body = response.body().string();
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.body() != null) {
                            try {
                                BaseResponse<Activity> baseResponse = GsonUtils.fromJson(body, new TypeToken<BaseResponse<Activity>>(){}.getType());
                                // The title is applied only when the reply's state is 1. Parse
                                // errors are caught and printed.
                                if (baseResponse.getState() == 1) {
                                    updatetitle(baseResponse.getData());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the bottom-button list. Unlike the title request, the reply is not checked for a
     * state, so any parsed data goes to updatetabs, and a null list is ignored there.
     */
    private void getTabs(){
        Request request = new Request.Builder()
                .url("https://x.appserver.example/api/button.php")
                .build();
        Call call = HttpClient.provideClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.body() != null) {
                            try {
                                BaseResponse<List<Activity>> baseResponse = GsonUtils.fromJson(body, new TypeToken<BaseResponse<List<Activity>>>(){}.getType());
                                updatetabs(baseResponse.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server for a share link for an already-encoded page URL. The reply's data becomes
     * the clipboard link, and its msg becomes the dialog text.
     */
    private void getShareUrl(final String uri){
        Request request = new Request.Builder()
                .url("https://x.appserver.example/api/share.php?uri="+uri)
                .build();
        Call call = HttpClient.provideClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.body() != null) {
                            try {
                                BaseResponse<String> baseResponse = GsonUtils.fromJson(body, new TypeToken<BaseResponse<String>>(){}.getType());
                                shareSuccess(baseResponse.getData(), baseResponse.getMsg());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        // Back first moves through the WebView's history; only when there is nothing to go back to
        // does the activity handle the press normally.
        if (!mAgentWebView.getIEventHandler().back()) {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null guards skip the WebView calls if it was never created.
        if (mAgentWebView != null) mAgentWebView.getWebLifeCycle().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAgentWebView != null) mAgentWebView.getWebLifeCycle().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAgentWebView != null) mAgentWebView.getWebLifeCycle().onDestroy();
    }

}
