/*
 * Shows a paged, vertically scrolling coupon list from BigCouponPresenter, with a header banner
 * for the current activity, and takes results back through showCoupon, showError and
 * initHeaderView. initView builds the views and the adapter. initData then requests the activity
 * and page 1, subscribes to the home double-tap event and starts a repeating timer. Both the event
 * and the timer reset the list to page 1 through reInitData. currentPage is the shared state:
 * showCoupon advances it after each non-empty page, and showError uses it to choose between a
 * full-screen error view and a load-more failure. onDestroyView removes the event observer and
 * cancels the timer.
 */
package tv.obrotro.test190629.view.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BasePresenterFragment;
import tv.obrotro.test190629.http.impl.BigCouponModel;
import tv.obrotro.test190629.model.Activity;
import tv.obrotro.test190629.model.BigCoupon;
import tv.obrotro.test190629.model.CouponType;
import tv.obrotro.test190629.presenter.BigCouponPresenter;
import tv.obrotro.test190629.view.activity.NativeActivity;
import tv.obrotro.test190629.widget.TouchEditText;
import tv.obrotro.test190629.widget.adapter.BigCouponAdapter;

public class HomeFragment extends BasePresenterFragment<BigCouponPresenter> {

    RecyclerView mListCouponView;

    TouchEditText mSearchView;

    private List<CouponType> mListCoupon;

    BigCouponAdapter mAdapter;

    Observer<String> observer;

    /**
     * Next page number to request, starting at 1; showCoupon increments it and reInitData resets
     * it.
     */
    private int currentPage = 1;

    /**
     * 1000 * 60 * 5 = 300000 ms, so five minutes, used as both the first delay and the period of
     * the refresh timer.
     */
    private long mDelayTimer = 1000 * 60 * 5;

    /**
     * Created by initTimer and cancelled and cleared in onDestroyView.
     */
    private Timer mRefreshTimer;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mSearchView = view.findViewById(R.id.et_search);
        // The box here cannot take input; the container's click listener below opens
        // SearchFragment instead.
        mSearchView.setEnabled(false);
        mSearchView.setFocusable(false);
        view.findViewById(R.id.ll_search_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(SearchFragment.newInstance());
            }
        });

        mListCouponView = view.findViewById(R.id.list_coupon);

        initListCouponView();

        return view;
    }

    public void initHeaderView(Activity activity) {
        // Old headers are removed first, so repeated activity results after each refresh still
        // leave a single banner.
        mAdapter.removeAllHeaderView();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_big_coupon, null);
        // With a null activity the banner is still added, but with no title text and no click
        // action.
        if (activity != null) {
            TextView tvTitle = view.findViewById(R.id.tv_act_title);
            tvTitle.setText(StringUtils.getString(R.string.dline_tip, activity.getTitle()));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到内置的浏览器界面
                    start(WebViewFragment.newInstance(activity.getUrl()));
                }
            });
        }

        mAdapter.addHeaderView(view);
        mAdapter.notifyDataSetChanged();
        // Scrolling to the top brings the newly added header into view.
        mListCouponView.scrollToPosition(0);
    }

    private void initListCouponView() {
        mListCoupon = new ArrayList<>();
        mAdapter = new BigCouponAdapter(mListCoupon);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Load-more requests the current page with isFirstRequest false, so the rows already shown
        // are kept and no loading view appears.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getBigCoupon(false);
            }
        },mListCouponView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mListCoupon directly. This works because reInitData passes its
                // new list to setNewData, so the adapter and this field keep sharing one list.
                CouponType type = mListCoupon.get(position);
                BigCoupon bigCoupon = mListCoupon.get(position).getBigCoupon();
                // Only REDIRECT_NATIVE opens the native detail page. Any other value serialises
                // the coupon to JSON, URL-encodes it and sends it as the goods query parameter to
                // a web page.
                if(type.getRedirect() == CouponType.REDIRECT_NATIVE){
                    //跳转到详情页
                    start(DetailFragment.newInstance(bigCoupon, type.getItemType()));
                }else{
                    //跳转到内置的浏览器界面
                    start(WebViewFragment.newInstance("http://app.example/v1/goods/detail?goods=" + EncodeUtils.urlEncode(GsonUtils.toJson(bigCoupon))));
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mListCouponView.setAdapter(mAdapter);
        mListCouponView.setLayoutManager(linearLayoutManager);
    }



    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The activity is requested again by reInitData and by the error view's retry, so the
        // header is refreshed along with page 1.
        presenter.getActivity();

        observer = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String value) {
                reInitData();
            }
        };

        // observeForever is not tied to the fragment lifecycle, so onDestroyView must remove this
        // observer itself.
        LiveEventBus.get(NativeActivity.EVENT_HOME_DOUBLE_TAP ,String.class).observeForever(observer);

        getBigCoupon(true);

        initTimer();
    }



    private void initTimer() {
        mRefreshTimer = new Timer();
        mRefreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so reInitData, which changes the
                // adapter, is handed to post rather than called here.
                post(new Runnable() {
                    @Override
                    public void run() {
                        reInitData();
                    }
                });
            }
        }, mDelayTimer, mDelayTimer);
    }

    private void reInitData() {
        // The page is reset before getBigCoupon runs, because the request reads currentPage.
        currentPage = 1;
        // A new list is swapped in rather than cleared, and the adapter is pointed at it so item
        // clicks and showCoupon see the same rows.
        mListCoupon = new ArrayList<>();
        mAdapter.setNewData(mListCoupon);
        getBigCoupon(true);
        presenter.getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LiveEventBus.get(NativeActivity.EVENT_HOME_DOUBLE_TAP , String.class).removeObserver(observer);
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
    }

    private void getBigCoupon(boolean isFirstRequest) {
        //第一次加载
        if(isFirstRequest) {
            // Only a first request clears the rows and shows the loading view; a load-more request
            // leaves existing rows in place.
            showLoading();
        }

        presenter.getAllBigCoupon(currentPage);
    }

    public void showLoading(){
        mListCoupon.clear();
        mAdapter.notifyDataSetChanged();

        mAdapter.setEmptyView(R.layout.view_loading_status);
    }

    @Override
    protected BigCouponPresenter createPresenter() {
        return new BigCouponPresenter(new BigCouponModel(),this);
    }

    /**
     * Empty page 1 does not count as the end: it moves to page 2 and asks again. An empty later
     * page ends loading more, and with no rows at all the empty-data view replaces the loading
     * view. A page with data moves currentPage forward before its items are added.
     */
    public void showCoupon(List<CouponType> list)
    {
        // For example, if page 1 returns 10 items, currentPage becomes 2 and the items are
        // appended. If page 1 is empty instead, page 2 is requested at once, and an empty page 2
        // then ends loading and shows the empty-data view.
        if(currentPage == 1 && (list == null || list.size() == 0)){
            currentPage ++;
            getBigCoupon(false);
        }else if(currentPage > 1 && (list == null || list.size() == 0)){
            mAdapter.loadMoreEnd();
            if (mListCoupon.isEmpty()) {
                mAdapter.setEmptyView(getEmptyDataView());
            }
        }else{
            currentPage ++;
            // loadMoreComplete runs before the items are added so the adapter can offer the next
            // load-more.
            mAdapter.loadMoreComplete();

            mListCoupon.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void showError(String msg){
        // currentPage is still 1 when nothing has loaded yet, so the whole list is replaced by an
        // error view whose retry repeats the first request and the activity request.
        if(currentPage == 1){
            mAdapter.setEmptyView(getErrorView(msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBigCoupon(true);
                    presenter.getActivity();
                }
            }));
        }else{
            // On later pages the loaded rows stay; the adapter shows its load-more failure and the
            // message appears as a toast.
            mAdapter.loadMoreFail();
            ToastUtils.showShort(msg);
        }
    }


    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }
}
