/*
 * Hosts an AgentWeb web view inside fl_webcontent and loads the url from its arguments. A bottom
 * sheet on the top bar offers refresh and share. Share asks WebViewPresenter for a link to the
 * current page; on success the link goes to the clipboard and a dialog shows the server message.
 * The web view follows the fragment lifecycle: onPause and onResume are forwarded, onDestroyView
 * destroys it, and each onCreateView builds a new one.
 */
package tv.obrotro.test190629.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BasePresenterFragment;
import tv.obrotro.test190629.http.impl.WebViewModel;
import tv.obrotro.test190629.presenter.WebViewPresenter;
import tv.obrotro.test190629.util.AndroidInterface;
import tv.obrotro.test190629.util.ClipBoardUtils;
import tv.obrotro.test190629.view.activity.WebViewActivity;

/**
 * 应用内网页：标题栏的返回与更多（刷新、分享），网页由 AgentWeb 加载。
 */
public class WebViewFragment extends BasePresenterFragment<WebViewPresenter> {

    /**
     * Argument key that newInstance writes and initData reads.
     */
    public static final String KEY_URL = "web_url";
    /**
     * Item tags set on the bottom sheet entries and compared with itemView.getTag() on click.
     */
    private static final int TAG_REFRESH = 2;
    private static final int TAG_SHARE = 3;

    /**
     * Set in initNormalWebView and initToolbar during onCreateView; the lifecycle callbacks below
     * use mAgentWebView, so they rely on the view having been created.
     */
    QMUITopBar mBarView;
    FrameLayout mflWebContentView;
    AgentWeb mAgentWebView;
    /**
     * Kept so that a share dialog still on screen is shown again instead of being rebuilt.
     */
    private QMUIDialog mShareDialogView;

    public static WebViewFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected WebViewPresenter createPresenter() {
        // Passes this fragment as the weakly held view, so share results come back to shareSuccess
        // or showError.
        return new WebViewPresenter(new WebViewModel(), this);
    }

    @Override
    protected View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initNormalWebView(inflater, container);
    }

    /**
     * 创建网页布局与 AgentWeb，再初始化标题栏。
     */
    protected View initNormalWebView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_webview, container, false);
        mflWebContentView = rootView.findViewById(R.id.fl_webcontent);
        // Bound to this fragment. The web view fills fl_webcontent with match_parent in both
        // directions, and the default progress indicator is tinted with app_color_black_2.
        mAgentWebView = AgentWeb.with(this)
                .setAgentWebParent(mflWebContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ContextCompat.getColor(getContext(), R.color.app_color_black_2))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                .interceptUnkownUrl()
                .createAgentWeb()
                .get();
        // Registered under WebViewActivity.KEY_JSINTERFACE before any page loads; loadUrl runs
        // only later, in initData, so the first page already sees the interface.
        mAgentWebView.getWebCreator().getWebView()
                .addJavascriptInterface(new AndroidInterface(getActivity(), mAgentWebView), WebViewActivity.KEY_JSINTERFACE);
        initToolbar(rootView);
        return rootView;
    }

    protected void initToolbar(View rootView) {
        mBarView = rootView.findViewById(R.id.bar);
        mBarView.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pop() removes this fragment from the Fragmentation back stack.
                pop();
            }
        });
        // The more button gets the fixed id webview_more_icon; tapping it opens the refresh and
        // share sheet.
        mBarView.addRightImageButton(R.mipmap.more, R.id.webview_more_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // With no arguments or an empty url, nothing is loaded and the web view stays blank.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    /**
     * Loads through AgentWeb's url loader, the same loader that the refresh item uses to reload.
     */
    protected void loadUrl(String url) {
        mAgentWebView.getUrlLoader().loadUrl(url);
    }

    protected void showBottomSheet() {
        // Both items sit on the first line of the grid; the int tags given here come back on the
        // clicked item's view.
        new QMUIBottomSheet.BottomGridSheetBuilder(getContext())
                .addItem(R.mipmap.refresh, StringUtils.getString(R.string.webview_bottomsheet_text_refresh), TAG_REFRESH, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.share, StringUtils.getString(R.string.webview_bottomsheet_text_share), TAG_SHARE, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        // The sheet closes first, whichever item was tapped.
                        dialog.dismiss();
                        // The unboxing cast relies on every item carrying an Integer tag, which
                        // holds for the two items added above.
                        int tag = (int) itemView.getTag();
                        if (tag == TAG_REFRESH) {
                            mAgentWebView.getUrlLoader().reload();
                        } else if (tag == TAG_SHARE) {
                            // Uses the web view's current url, which can differ from the argument
                            // after navigation. The url is URL-encoded before sending, for example
                            // ':' becomes %3A and '/' becomes %2F.
                            presenter.getShareLink(EncodeUtils.urlEncode(mAgentWebView.getWebCreator().getWebView().getUrl()));
                        }
                    }
                })
                .build()
                .show();
    }

    public void shareSuccess(String url, String message) {
        // The link is copied before the dialog appears, and the dialog's only action just closes
        // it.
        ClipBoardUtils.setClipBoardData("url", url);
        // A dialog still on screen is reused as is and keeps its earlier message; otherwise a new
        // one is built with this message.
        if (mShareDialogView == null || !mShareDialogView.isShowing()) {
            mShareDialogView = new QMUIDialog.MessageDialogBuilder(getContext())
                    .setTitle(R.string.tip)
                    .addAction(0, R.string.paste, 0, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    }).setMessage(message)
                    .create();
        }
        mShareDialogView.show();
    }

    /**
     * Short toast used for both network and share errors from the presenter.
     */
    public void showError(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded after super, so the web view pauses along with the fragment.
        mAgentWebView.getWebLifeCycle().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the web view that onPause paused.
        mAgentWebView.getWebLifeCycle().onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the web view when the view hierarchy goes away; the next onCreateView builds a
        // new AgentWeb.
        mAgentWebView.getWebLifeCycle().onDestroy();
    }
}
