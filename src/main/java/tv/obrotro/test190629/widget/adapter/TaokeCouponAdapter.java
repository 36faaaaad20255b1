/*
 * Binds BigCoupon items to product cards in the single layout passed to the constructor. For each
 * row, convert rounds the container's corners, loads the product image with a placeholder and
 * fills title, coupon amount, sales count, HTML-formatted discounted price and struck-through
 * original price. The layout must contain every view id looked up here.
 */
package tv.obrotro.test190629.widget.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.util.List;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.model.BigCoupon;
import tv.obrotro.test190629.util.MathUtils;

public class TaokeCouponAdapter extends BaseQuickAdapter<BigCoupon, BaseViewHolder> {
    public TaokeCouponAdapter(int layoutResId, @Nullable List<BigCoupon> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BigCoupon item) {
        QMUILinearLayout layout = helper.getView(R.id.ll_recommend_container);
        // px2dp(60) gives 20 on a density-3 screen, and that value is the corner radius.
        layout.setRadius(SizeUtils.px2dp(20 * 3));
        ImageView mImgProduct = helper.getView(R.id.iv_img);
        Glide.with(mContext).load(item.getImg()).placeholder(R.mipmap.placeholder).into(mImgProduct);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_coupon, StringUtils.getString(R.string.coupons2, MathUtils.removeZero(item.getCoupon())));
        helper.setText(R.id.tv_sale, StringUtils.getString(R.string.sale_nums, item.getSalesVolume()));
        // Html.fromHtml lets markup inside the discount_price2 string style the discounted price.
        helper.setText(R.id.tv_quanhou, Html.fromHtml(StringUtils.getString(R.string.discount_price2, MathUtils.removeZero(item.getDiscountPrice()))));
        TextView tvOriginPrice = helper.getView(R.id.tv_originprice);
        // setFlags replaces every paint flag with the strike-through flag alone, where
        // BigCouponAdapter ORs it into the existing flags.
        tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriginPrice.setText(StringUtils.getString(R.string.origin_price2, MathUtils.removeZero(item.getOriginalPrice())));
    }
}
