/*
 * Runs the native home screen: a bottom tab bar with three tabs that switches fragments inside one
 * container, using stack operations from the base activity. initView must build the tabs before
 * the fragments, because initFragments attaches its listener to the tab bar. initData asks the
 * presenter for the forced-login state (only when the user is not logged in) and for an advert,
 * then applies any deep link. Deep links arriving later through onNewIntent are handled the same
 * way: they select a tab or open a web fragment.
 */
package tv.obrotro.test190629.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.List;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BaseFragment;
import tv.obrotro.test190629.base.BasePresenterActivity;
import tv.obrotro.test190629.http.HttpClient;
import tv.obrotro.test190629.http.impl.MainModel;
import tv.obrotro.test190629.model.ADActivity;
import tv.obrotro.test190629.presenter.NativePresenter;
import tv.obrotro.test190629.util.ADUtils;
import tv.obrotro.test190629.util.UserUtils;
import tv.obrotro.test190629.view.fragment.ConsumerFragment;
import tv.obrotro.test190629.view.fragment.HomeFragment;
import tv.obrotro.test190629.view.fragment.MineFragment;
import tv.obrotro.test190629.view.fragment.WebViewFragment;

public class NativeActivity extends BasePresenterActivity<NativePresenter> {

    FrameLayout mPager;
    QMUITabSegment mTabNavigation;
    List<BaseFragment> fragments;
    QMUITipDialog payTipDialog;
    public static final String EVENT_HOME_DOUBLE_TAP = "home_double_tap";
    /**
     * Time of the last accepted home double tap. It starts at 0, so the first double tap is always
     * accepted.
     */
    private long mClickFirstTime = 0;
    /**
     * Minimum gap between two accepted home double taps, in milliseconds.
     */
    private long mClickIntervalMs = 3000;

    @Override
    protected NativePresenter createPresenter() {
        return new NativePresenter(new MainModel(), this);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_native;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        initTabs();
        initFragments();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The forced-login check is only requested for users who are not logged in; the advert is
        // requested for everyone.
        if (!UserUtils.isLogin()){
            presenter.getForceLoginState();
        }

        presenter.getAdv();

        getIntentData(getIntent());
    }


    private void getIntentData(Intent intent){
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String command = uri.getQueryParameter("command");
            if (TextUtils.isEmpty(command)) return;
            if (TextUtils.equals("switch", command)) {
                String tabStr = uri.getQueryParameter("tab");
                int tab = 0;
                try {
                    // A missing or non-numeric tab makes parseInt throw, and the exception is
                    // swallowed, so tab stays 0 and the home tab is chosen. "tab=1" selects the
                    // support tab, and "tab=5" is out of range and ignored.
                    tab = Integer.parseInt(tabStr);
                } catch (Exception e) {

                }
                if (tab < 0 || tab > 2) {
                    return;
                } else {
                    mTabNavigation.selectTab(tab);
                }

            } else if (TextUtils.equals("openweb", command)) {

                String url = uri.getQueryParameter("url");
                // Only URLs beginning with HttpClient.BASE_URL are opened in a WebViewFragment;
                // other URLs are ignored.
                if (!TextUtils.isEmpty(url) && url.startsWith(HttpClient.BASE_URL)){
                    start(WebViewFragment.newInstance(url));
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentData(intent);
    }

    public void showForceLoginActivity(){
        LoginActivity.startLogin(this);
    }

    /**
     * Shows the advert; a click closes its dialog and opens the clicked URL in a WebViewFragment
     * on top of the stack.
     */
    public void showAdAlert(ADActivity activity){
        ADUtils.showAd(this, activity, new ADUtils.ADClickListener() {
            @Override
            public void click(AlertDialog dialog, String url) {
                dialog.dismiss();
                start(WebViewFragment.newInstance(url));
            }
        });
    }

    private void initTabs() {
        mTabNavigation = findViewById(R.id.tab_main);
        mTabNavigation.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
            @Nullable
            @Override
            public Typeface getTypeface() {
                // Returning null keeps the default typeface; both selected and normal tabs are
                // drawn bold.
                return null;
            }

            @Override
            public boolean isSelectedTabBold() {
                return true;
            }

            @Override
            public boolean isNormalTabBold() {
                return true;
            }
        });
        mTabNavigation.setDefaultNormalColor(ContextCompat.getColor(this, R.color.app_tab_normal));
        mTabNavigation.setDefaultSelectedColor(ContextCompat.getColor(this, R.color.app_tab_selected));
        QMUITabSegment.Tab s1 = new QMUITabSegment.Tab(ContextCompat.getDrawable(this, R.mipmap.icon_home_normal), ContextCompat.getDrawable(this, R.mipmap.icon_home_selected), "首页", false);
        QMUITabSegment.Tab s2 = new QMUITabSegment.Tab(ContextCompat.getDrawable(this, R.mipmap.icon_consumer_normal), ContextCompat.getDrawable(this, R.mipmap.icon_consumer_selected), "客服", false);
        QMUITabSegment.Tab s3 = new QMUITabSegment.Tab(ContextCompat.getDrawable(this, R.mipmap.icon_mine_normal), ContextCompat.getDrawable(this, R.mipmap.icon_mine_selected), "我的", false);

        // Tab order sets the indices the rest of the class relies on: 0 home, 1 support, 2 mine.
        mTabNavigation.addTab(s1).addTab(s2).addTab(s3);
    }

    private void initFragments() {
        mPager = findViewById(R.id.fl_main_container);
        fragments = new ArrayList<>();
        // HomeFragment is the root of the container's stack, and every tab switch returns to it
        // first.
        loadRootFragment(R.id.fl_main_container, HomeFragment.newInstance());

        mTabNavigation.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Any fragment above home is popped (home itself stays) before the chosen tab is
                // shown. For tabs 1 and 2, an existing instance is popped to, and otherwise a new
                // one is started.
                if (!(getTopFragment() instanceof HomeFragment)) {
                    popTo(HomeFragment.class, false);
                }
                if (index == 0){
                    popTo(HomeFragment.class, false);
                } else if (index == 1){
                    if (findFragment(ConsumerFragment.class) != null){
                        popTo(ConsumerFragment.class, false);
                    } else {
                        start(ConsumerFragment.newConsumerInstance());
                    }
                } else {
                    if (findFragment(MineFragment.class) != null){
                        popTo(MineFragment.class, false);
                    } else {
                        start(MineFragment.newInstance());
                    }
                }
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {
                if (index == 0){
                    long ct = System.currentTimeMillis();
                    // Broadcasts a home double-tap event at most once per 3000ms. For example, an
                    // accepted tap at 10000ms followed by one at 11500ms gives a gap of 1500,
                    // which is not above 3000, so a toast is shown instead. Only accepted taps
                    // move mClickFirstTime.
                    if (ct - mClickFirstTime > mClickIntervalMs){
                        LiveEventBus.get(EVENT_HOME_DOUBLE_TAP).broadcast(EVENT_HOME_DOUBLE_TAP);
                        mClickFirstTime = ct;
                    } else {
                        ToastUtils.showShort(R.string.too_more_click);
                    }
                }
            }
        });
        mTabNavigation.selectTab(0);

        mTabNavigation.notifyDataChanged();
    }

    @Override
    public void onBackPressedSupport() {
        // On a non-home tab, back returns to the home tab; only on the home tab does back fall
        // through to the default handling.
        if (mTabNavigation.getSelectedIndex() != 0){
            mTabNavigation.selectTab(0);
            mTabNavigation.notifyDataChanged();
        } else {
            super.onBackPressedSupport();
        }
    }
}
