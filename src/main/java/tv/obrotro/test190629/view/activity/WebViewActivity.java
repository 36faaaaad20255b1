/*
 * Hosts a single web page inside AgentWeb: a caller passes the address through
 * startWebViewActivity, initView builds the web view, the top bar and the JavaScript bridge, and
 * initData then loads the address. The web view's own history is used before the screen is closed,
 * both for the top bar's back button and for the system back key. The page title is copied into
 * the top bar after each load. The activity's pause, resume and destroy events are passed on to
 * AgentWeb's web lifecycle.
 */
package tv.obrotro.test190629.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.StringUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BaseActivity;
import tv.obrotro.test190629.util.AndroidInterface;

public class WebViewActivity extends BaseActivity {

    /**
     * Intent extra key that startWebViewActivity writes and initData reads, so both sides must
     * keep using this same constant.
     */
    public static final String KEY_URL = "web_url";
    /**
     * Name under which page scripts reach the AndroidInterface object registered in initView.
     */
    public static final String KEY_JSINTERFACE = "JSInterface";

    QMUITopBar mBarView;
    FrameLayout mflWebContentView;

    private String url;
    AgentWeb mAgentWebView;

    /**
     * Builds the intent with the address stored under KEY_URL and starts this activity from the
     * given context.
     */
    public static void startWebViewActivity(Context context,String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mflWebContentView = findViewById(R.id.fl_webcontent);
        // 初始化 AgentWeb
        mAgentWebView =  AgentWeb.with(this)
                .setAgentWebParent(mflWebContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ContextCompat.getColor(this, R.color.app_color_black_2))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .setWebViewClient(new TitleWebClient())
                .interceptUnkownUrl()
                .createAgentWeb()
                .get();
        // The user agent is tagged with the app's version, and a lookup failure is only logged, so
        // the defaults of an empty name and code 0 are used instead.
        PackageManager pm=getPackageManager();
        PackageInfo pi;
        String versionName = "";
        int versionCode = 0;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String oldAgent = mAgentWebView.getAgentWebSettings().getWebSettings().getUserAgentString();
        // For example, versionName "1.2" and versionCode 5 append "#obrotro#1.2#5" to the stock
        // agent, and a failed lookup appends "#obrotro##0".
        String obrotroAgent = oldAgent + "#obrotro#" + versionName + "#" + versionCode;
        mAgentWebView.getAgentWebSettings().getWebSettings().setUserAgentString(obrotroAgent);
        // Runs after AgentWeb has created the web view, which must exist before the bridge can be
        // attached to it.
        mAgentWebView.getWebCreator().getWebView().addJavascriptInterface(new AndroidInterface(this, mAgentWebView), KEY_JSINTERFACE);
        mBarView = findViewById(R.id.bar);
        mBarView.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back() reports whether AgentWeb used up the press, such as by stepping back in
                // web history, and the activity only finishes when it did not.
                if(!mAgentWebView.getIEventHandler().back()){
                    finish();
                }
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

    /**
     * The refresh item is added with tag 2, and the click handler tests that same value, so the
     * two must be changed together.
     */
    private void showBottomSheet() {
        new QMUIBottomSheet.BottomGridSheetBuilder(WebViewActivity.this)
                .addItem(R.mipmap.refresh, StringUtils.getString(R.string.webview_bottomsheet_text_refresh), 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // Reads back the tag given to addItem; the sheet is dismissed first
                        // whatever was tapped.
                        int tag = (int) itemView.getTag();
                        if (tag == 2) {
                            mAgentWebView.getUrlLoader().reload();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Depends on initView having already built mAgentWebView, because the load goes through its
     * URL loader.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        url = getIntent().getStringExtra(KEY_URL);
        mAgentWebView.getUrlLoader().loadUrl(url);
    }

    /**
     * Same rule as the top bar's back button, except that when the web view has no page to go back
     * to, the press is handed to the base class instead of calling finish directly.
     */
    @Override
    public void onBackPressedSupport() {
        if(!mAgentWebView.getIEventHandler().back()){
            super.onBackPressedSupport();
        }
    }

    /**
     * Runs after every finished page load and sets the top bar title from the web view's current
     * title.
     */
    class TitleWebClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mBarView.setTitle(mAgentWebView.getWebCreator().getWebView().getTitle());
        }
    }

    /**
     * The null checks skip forwarding while the AgentWeb instance has not been built.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAgentWebView != null) {
            mAgentWebView.getWebLifeCycle().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAgentWebView != null) {
            mAgentWebView.getWebLifeCycle().onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAgentWebView != null) {
            mAgentWebView.getWebLifeCycle().onDestroy();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_webview;
    }
}
