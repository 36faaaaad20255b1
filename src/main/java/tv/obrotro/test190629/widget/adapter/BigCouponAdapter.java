/*
 * Binds a list of CouponType items to a RecyclerView, choosing a layout per item type. OBROTRO
 * items show only a large coupon image. TAOKE items show a product card with image, title, coupon
 * amount, sales count, discounted price and a struck-through original price. The constructor
 * registers the type-to-layout pairs, and the base adapter then calls convert for each bound row,
 * which switches on the same type constants; an item whose type matches neither case gets no
 * binding.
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
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.util.List;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.model.CouponType;
import tv.obrotro.test190629.util.MathUtils;

public class BigCouponAdapter extends BaseMultiItemQuickAdapter<CouponType, BaseViewHolder> {


    public BigCouponAdapter(@Nullable List<CouponType> data) {
        super(data);
        // Each type registered here needs a matching case in convert, or its rows keep whatever
        // the layout shows by default.
        addItemType(CouponType.OBROTRO, R.layout.item_big_coupon);
        addItemType(CouponType.TAOKE, R.layout.item_taoke_coupon);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponType item) {
        switch (item.getItemType()) {
            case CouponType.OBROTRO:
                ImageView imgCoupon=helper.getView(R.id.img_coupon);
                Glide.with(mContext).load(item.getBigCoupon().getImg()).placeholder(R.mipmap.placeholder).into(imgCoupon);
                break;
            case CouponType.TAOKE:
                QMUILinearLayout layout=helper.getView(R.id.ll_recommend_container);
                // SizeUtils.px2dp turns the 60 px value into dp, for example 20 on a screen of
                // density 3, and that number becomes the card's corner radius.
                layout.setRadius(SizeUtils.px2dp(20*3));
                ImageView mImgProduct=helper.getView(R.id.iv_img);
                Glide.with(mContext).load(item.getBigCoupon().getImg()).placeholder(R.mipmap.placeholder).into(mImgProduct);
                helper.setText(R.id.tv_title,item.getBigCoupon().getTitle());
                helper.setText(R.id.tv_coupon, StringUtils.getString(R.string.coupons2, MathUtils.removeZero(item.getBigCoupon().getCoupon())));
                helper.setText(R.id.tv_sale,StringUtils.getString(R.string.sale_nums,item.getBigCoupon().getSalesVolume()));
                // The resource string is parsed as HTML, so any markup in discount_price2 styles
                // the price text.
                helper.setText(R.id.tv_quanhou, Html.fromHtml(StringUtils.getString(R.string.discount_price2,MathUtils.removeZero(item.getBigCoupon().getDiscountPrice()))));
                TextView tvOriginPrice=helper.getView(R.id.tv_originprice);
                // OR-ing the strike-through flag into the current flags keeps the paint's other
                // flags. The flag stays set on recycled views, and this case always wants it.
                tvOriginPrice.getPaint().setFlags(tvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvOriginPrice.setText(StringUtils.getString(R.string.origin_price2,MathUtils.removeZero(item.getBigCoupon().getOriginalPrice())));
                break;
        }

    }

}
