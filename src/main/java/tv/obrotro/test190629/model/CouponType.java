/*
 * Wraps one home-feed row: a type that picks the row's layout, the BigCoupon it shows, and a
 * redirect code that says whether tapping opens a native or an H5 page. It implements
 * MultiItemEntity so a multi-type adapter can call getItemType to choose a row layout per item.
 */
package tv.obrotro.test190629.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class CouponType implements MultiItemEntity {

    /**
     * 精选商品
     */
    public static final int OBROTRO = 1;
    /**
     * 淘客商品
     */
    public static final int TAOKE = 2;

    /**
     * 原生页
     */
    public static final int REDIRECT_NATIVE = 1;
    /**
     * H5页
     */
    public static final int REDIRECT_WEB = 2;

    @SerializedName("type")
    private Integer type; // 类型，1：表示原"精品商品"；2：表示原"优惠卷拼的商品"
    /**
     * The JSON key is "coupon" even though the field holds a whole BigCoupon object.
     */
    @SerializedName("coupon")
    private BigCoupon bigCoupon; // 优惠卷详细信息
    /**
     * This is a primitive int, so a response without "redirect" leaves 0, which matches neither
     * REDIRECT_NATIVE nor REDIRECT_WEB.
     */
    @SerializedName("redirect")
    private int redirect; // 1表示原生页，2表示h5页

    public CouponType() {
    }

    public CouponType(Integer type, BigCoupon bigCoupon, int redirect) {
        this.type = type;
        this.bigCoupon = bigCoupon;
        this.redirect = redirect;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public BigCoupon getBigCoupon() {
        return bigCoupon;
    }

    public void setBigCoupon(BigCoupon bigCoupon) {
        this.bigCoupon = bigCoupon;
    }

    public int getRedirect() {
        return redirect;
    }

    public void setRedirect(int redirect) {
        this.redirect = redirect;
    }

    /**
     * OBROTRO or TAOKE; a row without a type shows as TAOKE, the full product card.
     */
    @Override
    public int getItemType() {
        // Auto-unboxing a null type would throw, so null maps to TAOKE. Any other value, such as
        // 3, passes through unchanged.
        return type == null ? TAOKE : type;
    }
}
