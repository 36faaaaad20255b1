/*
 * Shows product images from a list of URL strings, loading each into the img_prod view of the
 * given layout with Glide and a placeholder until the image arrives.
 */
package tv.obrotro.test190629.widget.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import tv.obrotro.test190629.R;

public class ProductImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ProductImgAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.img_prod);
        String img = item;
        if (item.startsWith("//")) img = "http:" + item;
        Glide.with(mContext).load(img).placeholder(R.mipmap.placeholder).into(imageView);
    }
}
