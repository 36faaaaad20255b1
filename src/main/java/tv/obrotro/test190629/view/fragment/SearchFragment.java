/*
 * Runs a keyword search over coupons. search() checks the typed text, clears old results, shows a
 * modal loading dialog and sends the keyword to SearchPresenter, which answers through
 * showSearchCoupons or showError. The adapter's empty view moves between a tip image, the
 * empty-data view and an error view with a retry. Focusing the box again clears the results and
 * brings back the tip. Tapping a result opens DetailFragment with that coupon.
 */
package tv.obrotro.test190629.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportHelper;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BasePresenterFragment;
import tv.obrotro.test190629.http.impl.SearchModel;
import tv.obrotro.test190629.model.BigCoupon;
import tv.obrotro.test190629.model.CouponType;
import tv.obrotro.test190629.presenter.SearchPresenter;
import tv.obrotro.test190629.widget.TouchEditText;
import tv.obrotro.test190629.widget.adapter.TaokeCouponAdapter;

public class SearchFragment extends BasePresenterFragment<SearchPresenter> {

    ImageButton mIbBackView;

    TouchEditText mEtSearchView;

    Button mBtnSearchView;

    RecyclerView mRcSearchListView;

    QMUITipDialog mLoadingDialogView;

    TaokeCouponAdapter mAdapter;

    private List<BigCoupon> mListCoupons;

    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter(new SearchModel(), this);
    }

    @Override
    protected View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        mEtSearchView = view.findViewById(R.id.et_search);
        // The box is made focusable and given focus so the soft keyboard shown below has a target
        // as soon as the screen opens.
        mEtSearchView.setFocusable(true);
        mEtSearchView.setFocusableInTouchMode(true);
        mEtSearchView.requestFocus();
        mEtSearchView.findFocus();
        mEtSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Only gaining focus clears the results; losing focus, as search() causes, leaves
                // them alone.
                if (hasFocus) {
                    //如果编辑框重新获取到焦点,直接清除搜索结果
                    clearData();
                }
            }
        });

        //弹出输入法
        SupportHelper.showSoftInput(mEtSearchView);

        mIbBackView = view.findViewById(R.id.ib_back);
        mIbBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        mBtnSearchView = view.findViewById(R.id.btn_search);
        mBtnSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        mEtSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key does the same as the button; returning true consumes
                // it, and any other action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        initSearchListView(view);

        initLoadingDialogView();

        return view;
    }

    private void initLoadingDialogView() {
        mLoadingDialogView = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(StringUtils.getString(R.string.searching_text))
                .create(true);
    }

    private void showLoadingDialog(){
        // Both show and hide are guarded by isShowing, so a retry or a repeated result does not
        // show or dismiss the dialog twice.
        if(!mLoadingDialogView.isShowing())
            mLoadingDialogView.show();
    }

    private void hideLoadingDialog(){
        if(mLoadingDialogView.isShowing())
            mLoadingDialogView.dismiss();
    }

    private void initSearchListView(View view) {

        mRcSearchListView = view.findViewById(R.id.rc_searchlist);
        mListCoupons = new ArrayList<>();
        mAdapter = new TaokeCouponAdapter(R.layout.item_taoke_coupon, mListCoupons);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRcSearchListView.setAdapter(mAdapter);
        mRcSearchListView.setLayoutManager(linearLayoutManager);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // TAOKE is passed as type for every search result.
                start(DetailFragment.newInstance(mListCoupons.get(position), CouponType.TAOKE));
            }
        });
        // The adapter is bound to the list before the first setEmptyView, so the tip image is
        // shown from the start.
        mAdapter.bindToRecyclerView(mRcSearchListView);
        mAdapter.setEmptyView(getTipView());
    }

    private void clearData() {
        mAdapter.setEmptyView(getTipView());
        mListCoupons.clear();

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    /**
     * 搜索
     */
    private void search() {
        // The text is trimmed, so input of only spaces counts as empty and gives a toast with no
        // request.
        String keyword = mEtSearchView.getText().toString().trim();

        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShort(R.string.search_text_null);
            return;
        }
        //隐藏输入法
        mEtSearchView.clearFocus();
        // Clearing focus does not clear results, because the focus listener acts only on gaining
        // focus, so clearData is called on purpose below.
        SupportHelper.hideSoftInput(mEtSearchView);

        //隐藏搜索结果
        clearData();

        //显示加载对话框
        showLoadingDialog();

        //发出网络请求,按关键字搜索
        presenter.getSearchCoupon(keyword);
    }

    /**
     * 获取提示视图
     *
     * @return 布局视图
     */
    private View getTipView(){
        ImageView imageView = new ImageView(getContext());
        // The image fills the list area, and FIT_START anchors the tip picture to the top-left
        // corner.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.search_tip2));
        return imageView;
    }

    public void showSearchCoupons(List<BigCoupon> bigCoupons){
        //隐藏加载对话框
        hideLoadingDialog();

        //显示搜索结果
        if(bigCoupons == null || bigCoupons.size() == 0){
            // search() has already cleared the rows, so an empty or null result only swaps the tip
            // for the empty-data view.
            mAdapter.setEmptyView(getEmptyDataView());
            return;
        }

        // Results are appended, which relies on search() having emptied the list before the
        // request.
        mListCoupons.addAll(bigCoupons);
        mAdapter.notifyDataSetChanged();

    }

    public void showError(String msg){
        //隐藏加载对话框
        hideLoadingDialog();

        mAdapter.setEmptyView(getErrorView(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reads the box again, so if the text was cleared in the meantime it shows
                // the empty-keyword toast instead of sending a request.
                search();
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard that initView opened once the view is torn down.
        SupportHelper.hideSoftInput(mEtSearchView);
    }
}
