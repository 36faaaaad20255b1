/*
 * Builds the account screen: a top bar, a line showing the user or a log-in prompt, and a grouped
 * menu whose items open pages in WebViewFragment. initData asks the presenter for user settings.
 * initNetMenuListView builds the menu from a given list. If that list is empty, it falls back to
 * the copy saved under KEY_SETTING in the "settings_profile" preferences, and after that to three
 * fixed items. generateMenuListView saves each list it builds, so the last non-empty list covers
 * later empty results. Login state is read from UserUtils and refreshed when the login-succeeded
 * event arrives.
 */
package tv.obrotro.test190629.view.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.Iterator;
import java.util.List;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BasePresenterFragment;
import tv.obrotro.test190629.http.impl.UserCenterModel;
import tv.obrotro.test190629.model.UserSetting;
import tv.obrotro.test190629.presenter.UserCenterPresenter;
import tv.obrotro.test190629.util.AuthUtils;
import tv.obrotro.test190629.util.UserUtils;
import tv.obrotro.test190629.view.activity.AuthActivity;

public class MineFragment extends BasePresenterFragment<UserCenterPresenter> implements View.OnClickListener {

    /**
     * Preference key, in the "settings_profile" store, for the JSON of the last menu list built.
     */
    public static final String KEY_SETTING = "key_setting";
    /**
     * Integer tags put on the fixed menu items and switched on in onClick to pick each item's
     * page.
     */
    public static final int TAG_XIEYI = 0;
    public static final int TAG_JIAOCHENG = 1;
    public static final int TAG_GONGGAO = 2;
    public static final int TAG_PRIVACY = 3;

    QMUIGroupListView mMenuListView;

    QMUITopBar mTopbarView;

    LinearLayout mLlInfoContainerView;

    TextView mTvInfoView;

    private String xyUrl = "http://app.example/v1/account/agreement";


    private String privacyUrl = "http://app.example/v1/account/privacy";

    private String jcUrl = "http://app.example/v1/account/use";

    private String ggUrl = "http://app.example/v1/account/notice";

    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        mTopbarView = view.findViewById(R.id.topbar);
        mTopbarView.setTitle(R.string.info);
        mLlInfoContainerView = view.findViewById(R.id.ll_info_container);
        mTvInfoView = view.findViewById(R.id.tv_info);
        mMenuListView = view.findViewById(R.id.glv_menu);
        return view;
    }

    public void  initDefaultMenuListView() {
        QMUICommonListItemView xieyiView = mMenuListView.createItemView("\u7528\u6237\u534f\u8bae");
        // All fixed items share this fragment as their listener, so the tag is how onClick tells
        // them apart.
        xieyiView.setTag(TAG_XIEYI);
        xieyiView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView privacyView = mMenuListView.createItemView("\u9690\u79c1\u653f\u7b56");
        privacyView.setTag(TAG_PRIVACY);
        privacyView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView jiaochengView = mMenuListView.createItemView("\u4f7f\u7528\u6559\u7a0b");
        jiaochengView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        jiaochengView.setTag(TAG_JIAOCHENG);

        QMUIGroupListView.newSection(getContext())
                .addItemView(xieyiView, this)
                .addItemView(privacyView, this)
                .addItemView(jiaochengView, this)
                .addTo(mMenuListView);
    }

    public void initNetMenuListView(List<UserSetting> list){

        // A null or empty list means the cached JSON is tried. A blank cache, a parse that yields
        // nothing, or an exception while parsing all lead to the fixed menu.
        if(list == null || list.size() == 0){

            String jsonStr = SPUtils.getInstance("settings_profile").getString(KEY_SETTING,"");

            if(!TextUtils.isEmpty(jsonStr)){
                try{
                    // The TypeToken gives Gson the generic type List<UserSetting>, which a plain
                    // class argument cannot express.
                    List<UserSetting> tempList = GsonUtils.fromJson(jsonStr, new TypeToken<List<UserSetting>>(){}.getType());
                    if(tempList != null && tempList.size() > 0){
                        generateMenuListView(tempList);
                    }else{
                        initDefaultMenuListView();
                    }
                }catch (Exception e){
                    initDefaultMenuListView();
                }
            }else{
                initDefaultMenuListView();
            }

            // Returning here keeps the empty input list from reaching generateMenuListView below.
            return ;
        }

        generateMenuListView(list);
    }

    private void generateMenuListView(List<UserSetting> list) {

        // The list is saved before the section is built, so a list read back from the cache is
        // saved again unchanged.
        SPUtils.getInstance("settings_profile").put(KEY_SETTING, GsonUtils.toJson(list));

        QMUIGroupListView.Section section = QMUIGroupListView.newSection(getContext());
        for (UserSetting setting : list) {

            // Each setting gets its own listener that captures that setting, so no tag lookup is
            // needed for these items.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A setting marked as needing auth opens the auth screen when no user is
                    // logged in, and no page is opened.
                    if (setting.isAuth() && !UserUtils.isLogin()) {
                        AuthUtils.startAuthActivity(getActivity());

                    } else {
                        String url = setting.getUrl();
                        // Each parameter name is given the user's mobile as its value. With params
                        // a and b the url becomes url?a=m&b=m&, where m is
                        // UserUtils.getUserMobile(), ending with a trailing ampersand.
                        if (setting.getParams() != null && setting.getParams().size() > 0) {
                            StringBuilder queryUrl = new StringBuilder();
                            queryUrl.append("?");
                            Iterator<String> iter = setting.getParams().iterator();
                            while (iter.hasNext()) {
                                String param = iter.next();
                                queryUrl.append(param + "=" + UserUtils.getUserMobile() + "&");
                            }
                            url += queryUrl.toString();
                        }
                        popChild();
                        //跳转到内置的浏览器界面

                        start(WebViewFragment.newInstance(url));
                    }
                }
            };

            section.addItemView(mMenuListView.createItemView(setting.getTitle()), onClickListener);
        }

        section.addTo(mMenuListView);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        presenter.getUserSetting();

        // observe(this, ...) binds this observer to the fragment's lifecycle, so no manual removal
        // is needed.
        LiveEventBus.get(AuthActivity.EVENT_LOGIN_SUCCEED , String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String value) {
                mTvInfoView.setText(StringUtils.getString(R.string.user, UserUtils.getSecUserMobile()));
            }
        });

        // The click listener is only set while logged out. It checks login again because the text
        // changes after login, but the listener stays attached.
        if (UserUtils.isLogin()) {
            mTvInfoView.setText(StringUtils.getString(R.string.user, UserUtils.getSecUserMobile()));
        } else {
            mTvInfoView.setText(R.string.log_or_reg);
            mLlInfoContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserUtils.isLogin()) {
                        AuthUtils.startAuthActivity(getActivity());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the fixed items use this listener. Their tags were set as ints, so the cast works;
        // menu items built from settings have their own listeners and never get here.
        if (v instanceof QMUICommonListItemView) {
            switch ((int) v.getTag()) {
                case TAG_XIEYI:
                    start(WebViewFragment.newInstance(xyUrl));
                    break;
                case TAG_PRIVACY:
                    start(WebViewFragment.newInstance(privacyUrl));
                    break;
                case TAG_GONGGAO:
                    start(WebViewFragment.newInstance(ggUrl));
                    break;
                case TAG_JIAOCHENG:
                    start(WebViewFragment.newInstance(jcUrl));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected UserCenterPresenter createPresenter() {
        return new UserCenterPresenter(new UserCenterModel(),this);
    }
}
