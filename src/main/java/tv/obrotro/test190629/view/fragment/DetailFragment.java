/*
 * Shows the details of one coupon product passed in as a BigCoupon with a coupon type, and handles
 * its share and open-coupon actions. The coupon and type are read from the arguments in onCreate,
 * replaced when onNewBundle delivers new arguments, and drawn by loadData into the header views
 * and a list of detail images. Share and some coupon taps go through DetailPresenter while a
 * loading dialog is shown, and the public callbacks shareSuccess, commandSuccess and showError
 * close that dialog and report the result. A LoadSir error page with a close button covers the
 * content until loadData succeeds or while opening a link fails.
 */
package tv.obrotro.test190629.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BasePresenterFragment;
import tv.obrotro.test190629.http.impl.DetailModel;
import tv.obrotro.test190629.model.BigCoupon;
import tv.obrotro.test190629.model.CouponType;
import tv.obrotro.test190629.model.TBCommand;
import tv.obrotro.test190629.presenter.DetailPresenter;
import tv.obrotro.test190629.util.ClipBoardUtils;
import tv.obrotro.test190629.util.MathUtils;
import tv.obrotro.test190629.widget.ErrorCallback;
import tv.obrotro.test190629.widget.adapter.ProductImgAdapter;

public class DetailFragment extends BasePresenterFragment<DetailPresenter> {
    /**
     * Argument keys written by newInstance and read back in both onCreate and onNewBundle.
     */
    public static final String KEY_DETAILS = "key_details";
    public static final String KEY_TYPE = "key_type";
    QMUITopBar mTopbarView;
    RecyclerView mRcProdListView;
    ImageView mMainImageView;
    TextView mTvTitleView;
    TextView mTvSaleView;
    TextView mTvOriginPriceView;
    TextView mTvDisCountPriceView;
    TextView mTvCouponView;
    LinearLayout mLlCouponView;
    QMUITipDialog mLoadingDialogView;
    private BigCoupon coupon;
    /**
     * One of the CouponType constants; it only changes which picture loadData uses as the main
     * image.
     */
    private int type;
    /**
     * Kept between calls so shareSuccess can reuse a share dialog that is still open.
     */
    private QMUIDialog mShareDialogView;
    private LoadService mLoadService;


    public static DetailFragment newInstance(BigCoupon coupon, int type) {
        Bundle bundle = new Bundle();
        DetailFragment fragment = new DetailFragment();
        bundle.putParcelable(KEY_DETAILS, coupon);
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        if (args != null) {
            coupon = args.getParcelable(KEY_DETAILS);
            type = args.getInt(KEY_TYPE);
        }
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            coupon = bundle.getParcelable(KEY_DETAILS);
            type = bundle.getInt(KEY_TYPE);
        }
    }

    @Override
    protected View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        mTopbarView = rootView.findViewById(R.id.topbar);
        mTopbarView.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        mTopbarView.addRightTextButton(R.string.share, R.id.detail_share_text).setTextColor(ColorUtils.getColor(android.R.color.white));
        // Does nothing without a coupon; otherwise it shows the loading dialog and asks the
        // presenter for a share link for the URL-encoded coupon link, and shareSuccess or
        // showError later hides the dialog.
        mTopbarView.findViewById(R.id.detail_share_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(coupon == null){
                    return;
                }
                showLoadingDialog();
                presenter.getShareLink(EncodeUtils.urlEncode(coupon.getLink()));
            }
        });
        mTopbarView.setTitle(R.string.title_goods_detail);
        // With ErrorCallback as the default, the error page shows at once and stays shown if
        // loadData finds no coupon.
        mLoadService = new LoadSir.Builder()
                .addCallback(new ErrorCallback())
                .setDefaultCallback(ErrorCallback.class)
                .build().register(rootView, new Callback.OnReloadListener() {

                    @Override
                    public void onReload(View v) {

                    }
                });

        // Reworks the error layout so its button closes this fragment and its text asks the user
        // to close or go back.
        mLoadService.setCallBack(ErrorCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                TextView tv_errortip = view.findViewById(R.id.tv_error_tip);
                Button btn_close = view.findViewById(R.id.btn_reload);
                btn_close.setText("关闭");
                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                });
                tv_errortip.setText("页面加载出错，请关闭或返回重试！");
            }
        });

        mRcProdListView = rootView.findViewById(R.id.rc_product_list);
        mMainImageView = rootView.findViewById(R.id.img_main);
        mTvTitleView = rootView.findViewById(R.id.tv_title);
        mTvSaleView = rootView.findViewById(R.id.tv_sale);
        mTvOriginPriceView = rootView.findViewById(R.id.tv_originprice);
        mTvDisCountPriceView = rootView.findViewById(R.id.tv_discountprice);
        mTvCouponView = rootView.findViewById(R.id.tv_coupon);
        mLlCouponView = rootView.findViewById(R.id.ll_coupon);
        // Must run before any share or coupon tap, because showLoadingDialog and hideLoadingDialog
        // use the dialog without a null check.
        initLoadingDialogView();
        return mLoadService.getLoadLayout();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        loadData();
    }

    /**
     * Does nothing when coupon is null, so the error page set up in initView remains in place.
     */
    private void loadData() {
        if(coupon != null){
            mLoadService.showSuccess();
            String img = "";
            switch (type){
                case CouponType.OBROTRO:
                    // For the OBROTRO type, the first detail image is preferred and the main image
                    // is used when the detail list is empty; for TAOKE, the main image is always
                    // used.
                    img = coupon.getDetailImg().size() > 0 ? coupon.getDetailImg().get(0) : coupon.getImg();
                    break;
                case CouponType.TAOKE:
                    img = coupon.getImg();
                    break;
            }
            Glide.with(this)
                    .load(img)
                    .placeholder(R.mipmap.placeholder)
                    .into(mMainImageView);
            mTvTitleView.setText(coupon.getTitle());
            // Each price value is passed through MathUtils.removeZero before being put into its
            // formatted string resource.
            mTvSaleView.setText(StringUtils.getString(R.string.month_sale_nums,coupon.getSalesVolume()));
            mTvOriginPriceView.setText(StringUtils.getString(R.string.origin_price,MathUtils.removeZero(coupon.getOriginalPrice())));
            mTvDisCountPriceView.setText(StringUtils.getString(R.string.discount_price,MathUtils.removeZero(coupon.getDiscountPrice())));
            mTvCouponView.setText(StringUtils.getString(R.string.coupons,MathUtils.removeZero(coupon.getCoupon())));
            // Decides how to open the coupon link: http and https open in the in-app web view;
            // other links are parsed as intent URIs and opened by an installed app if one matches;
            // taobao links with no match go to the presenter for a command; any other link is
            // rewritten to http and opened in the web view.
            mLlCouponView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(coupon.getLink().startsWith("http://") || coupon.getLink().startsWith("https://")){
                        start(WebViewFragment.newInstance(coupon.getLink()));
                        return;
                    }
                    try {
                        PackageManager packageManager = getContext().getPackageManager();
                        // The parsed intent is limited to BROWSABLE activities, and its component
                        // and selector are cleared, so a link can only reach apps that accept
                        // browsable links and cannot name a target component directly.
                        Intent intent = Intent.parseUri(coupon.getLink(), Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // With no app to handle the intent, a taobao link asks the presenter for a
                        // command, and commandSuccess or showError later hides the loading dialog.
                        if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                            if(coupon.getLink().startsWith("taobao://")){
                                showLoadingDialog();
                                presenter.getTbCommand(coupon.getTitle(),EncodeUtils.urlEncode(coupon.getLink()));
                                return;
                            }
                            String tburl = replaceScheme(coupon.getLink());
                            start(WebViewFragment.newInstance(tburl));
                        } else {
                            startActivity(intent);
                        }
                    }catch (Exception e){
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                }
            });
            // The detail images are bound even for the TAOKE type, where the main picture comes
            // from the coupon image instead.
            initProductImage(coupon.getDetailImg());
        }
    }

    private void initProductImage(List<String> detailImg) {
        // Adapter and layout manager are replaced on every call, so a redraw from onNewBundle
        // rebuilds the list instead of appending to it.
        ProductImgAdapter adapter = new ProductImgAdapter(R.layout.item_product, detailImg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),OrientationHelper.VERTICAL,false);
        mRcProdListView.setAdapter(adapter);
        mRcProdListView.setLayoutManager(layoutManager);
        mRcProdListView.setNestedScrollingEnabled(false);
        mRcProdListView.getLayoutManager().setAutoMeasureEnabled(false);
        adapter.bindToRecyclerView(mRcProdListView);
        // The header is inflated without a parent, so the layout_ attributes on its root in the
        // XML are not applied.
        adapter.addHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.view_product_detail,null));
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the share URL to the clipboard under the label "url" and then shows the message; a
     * new dialog is built unless one is already open, in which case the open one is reused with
     * its earlier message.
     */
    public void shareSuccess(String url, String message){
        hideLoadingDialog();
        ClipBoardUtils.setClipBoardData("url", url);
        if(mShareDialogView == null || !mShareDialogView.isShowing()){
            mShareDialogView = new QMUIDialog.MessageDialogBuilder(getContext())
                    .setTitle(R.string.tip)
                    .addAction(0, R.string.paste, 0,
                            new QMUIDialogAction.ActionListener() {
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
     * Copies the command's model text to the clipboard and shows the title and model joined by
     * "。"; the dialog's single action only dismisses it, and a new dialog is built on every call.
     */
    public void commandSuccess(TBCommand tbCommand){
        hideLoadingDialog();
        ClipBoardUtils.setClipBoardData("label", tbCommand.getModel());
        QMUIDialog commandDialogView = new QMUIDialog.MessageDialogBuilder(getContext())
                .setTitle(R.string.copy_cplink_to)
                .addAction(0, R.string.open, 0,
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        }).setMessage(tbCommand.getTitle() + "。" + tbCommand.getModel())
                .create();
        commandDialogView.show();
    }

    /**
     * Error path for both presenter requests: hides the loading dialog and shows the message as a
     * short toast.
     */
    public void showError(String errorinfo){
        hideLoadingDialog();
        ToastUtils.showShort(errorinfo);
    }

    private void initLoadingDialogView() {
        mLoadingDialogView = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(StringUtils.getString(R.string.loading_text))
                .create(true);
    }

    /**
     * The isShowing checks make showing and hiding idempotent, so repeated taps or callbacks do
     * not stack or fail.
     */
    private void hideLoadingDialog() {
        if(mLoadingDialogView.isShowing()){
            mLoadingDialogView.dismiss();
        }
    }

    private void showLoadingDialog() {
        if(!mLoadingDialogView.isShowing()){
            mLoadingDialogView.show();
        }
    }

    private String replaceScheme(String link) {
        return "http://" + link.split("://")[1];
    }

    @Override
    protected DetailPresenter createPresenter() {
        return new DetailPresenter(new DetailModel(), this);
    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }
}
