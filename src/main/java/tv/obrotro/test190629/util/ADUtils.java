/*
 * Builds an AlertDialog whose only content is an ImageView and loads the ad image into it with
 * Glide, showing a placeholder until the image arrives. It then shows the dialog. Tapping the
 * image does not close the dialog; whether it closes is up to the listener.
 */
package tv.obrotro.test190629.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.model.ADActivity;

/**
 * 广告弹窗：显示广告图片，点击图片时把弹窗与广告地址交给 ADClickListener。
 */
public class ADUtils {

    public interface ADClickListener {
        void click(AlertDialog dialog, String url);
    }

    public static void showAd(Context context, final ADActivity activity, final ADClickListener listener) {
        ImageView imageView = new ImageView(context);
        // Adjusting bounds together with FIT_CENTER lets the view take the picture's aspect ratio
        // instead of a fixed box.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Declared final so the click listener created below can capture the dialog and pass it to
        // the caller.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(imageView)
                .create();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is read from the ad at click time, not when the dialog is built.
                listener.click(dialog, activity.getUrl());
            }
        });
        Glide.with(context).load(activity.getImg()).placeholder(R.mipmap.placeholder).into(imageView);
        dialog.show();
    }
}
