/*
 * Product and coupon record that Gson fills from the JSON keys named in @SerializedName and that
 * Android can pass between components as a Parcelable. Prices, coupon value and the is_act flag
 * stay as strings exactly as received. getImg is the only accessor that alters its field on the
 * way out. writeToParcel and the protected Parcel constructor must visit the fields in the same
 * order, and CREATOR is the hook Android uses to rebuild instances from a Parcel.
 */
package tv.obrotro.test190629.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BigCoupon implements Parcelable {

    @SerializedName("item_id")
    private String itemId;// 商品ID(淘宝)
    @SerializedName("id")
    private Integer id;// 商品ID
    @SerializedName("original_price")
    private String originalPrice;// 原价
    @SerializedName("discount_price")
    private String discountPrice;// 折后价
    @SerializedName("img")
    private String img;// 图片地址
    @SerializedName("title")
    private String title;// 标题
    @SerializedName("coupon_link")
    private String link;// 优惠卷链接
    @SerializedName("coupon")
    private String coupon;// 优惠券面值
    @SerializedName("is_act")
    private String isAct;// 是否激活活动优惠券
    @SerializedName("detail_img")
    private List<String> detailImg;// 该商品详情页图片地址
    @SerializedName("sales_volume")
    private Integer salesVolume;// 销售量

    /**
     * Gson can build instances through this constructor, so any JSON key that is absent leaves its
     * field null.
     */
    public BigCoupon() {
    }

    public BigCoupon(String itemId, Integer id, String originalPrice, String discountPrice, String img, String title, String link, String coupon, String isAct, List<String> detailImg, Integer salesVolume) {
        this.itemId = itemId;
        this.id = id;
        this.originalPrice = originalPrice;
        this.discountPrice = discountPrice;
        this.img = img;
        this.title = title;
        this.link = link;
        this.coupon = coupon;
        this.isAct = isAct;
        this.detailImg = detailImg;
        this.salesVolume = salesVolume;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * A protocol-relative address gets a scheme prefixed. For example, a value beginning with two
     * slashes comes back as "http:" followed by that value, and any other value is returned
     * unchanged.
     */
    public String getImg() {
        if (img.startsWith("//")) {
            return "http:" + img;
        }
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getIsAct() {
        return isAct;
    }

    public void setIsAct(String isAct) {
        this.isAct = isAct;
    }

    public List<String> getDetailImg() {
        return detailImg;
    }

    public void setDetailImg(List<String> detailImg) {
        this.detailImg = detailImg;
    }

    public Integer getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(Integer salesVolume) {
        this.salesVolume = salesVolume;
    }

    /**
     * Android looks up this static field by name to unparcel BigCoupon, so it must stay public
     * static final and keep the name CREATOR.
     */
    public static final Creator<BigCoupon> CREATOR = new Creator<BigCoupon>() {
        @Override
        public BigCoupon createFromParcel(Parcel in) {
            return new BigCoupon(in);
        }

        @Override
        public BigCoupon[] newArray(int size) {
            return new BigCoupon[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written in the exact order the Parcel constructor reads it back. If one
        // field is added, removed or reordered on only one side, every later field is read from
        // the wrong position.
        dest.writeString(this.itemId);
        // writeValue is used for the Integer fields because it records a type tag and allows null,
        // which writeInt would reject on unboxing.
        dest.writeValue(this.id);
        dest.writeString(this.originalPrice);
        dest.writeString(this.discountPrice);
        dest.writeString(this.img);
        dest.writeString(this.title);
        dest.writeString(this.link);
        dest.writeString(this.coupon);
        dest.writeString(this.isAct);
        // Pairs with createStringArrayList in the reader, and a null list stays null after the
        // round trip.
        dest.writeStringList(this.detailImg);
        dest.writeValue(this.salesVolume);
    }

    protected BigCoupon(Parcel in) {
        this.itemId = in.readString();
        // readValue returns Object, so it is cast back to Integer. The class loader argument is
        // needed to resolve the stored type.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.originalPrice = in.readString();
        this.discountPrice = in.readString();
        this.img = in.readString();
        this.title = in.readString();
        this.link = in.readString();
        this.coupon = in.readString();
        this.isAct = in.readString();
        this.detailImg = in.createStringArrayList();
        this.salesVolume = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }
}
