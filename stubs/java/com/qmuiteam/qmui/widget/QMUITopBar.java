package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

/** Stand-in for QMUI's QMUITopBar (not served): a plain top bar on framework widgets. */
public class QMUITopBar extends RelativeLayout {
    private View mCenterView;
    private TextView mTitleView;
    private int mLastRightId;

    public QMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            // A fixed red when the layout gives no background, where QMUI's bar takes its colour
            // from the theme.
            setBackgroundColor(0xFFE8413A);
        }
    }

    public QMUIAlphaImageButton addLeftBackImageButton() {
        // The back arrow comes from appcompat here, not from QMUI's own top-bar back icon.
        QMUIAlphaImageButton b = imageButton(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        b.setColorFilter(Color.WHITE);
        addView(b, params(ALIGN_PARENT_LEFT, 0));
        return b;
    }

    public QMUIAlphaImageButton addRightImageButton(int drawableRes, int viewId) {
        return addRight(imageButton(drawableRes), viewId);
    }

    public Button addRightTextButton(int stringRes, int viewId) {
        Button b = new Button(getContext());
        b.setText(stringRes);
        b.setTextColor(Color.WHITE);
        b.setBackgroundColor(0);
        return addRight(b, viewId);
    }

    public TextView setTitle(int resId) {
        return setTitle(getContext().getString(resId));
    }

    public TextView setTitle(String title) {
        if (mTitleView == null) {
            mTitleView = new TextView(getContext());
            mTitleView.setTextColor(Color.WHITE);
            mTitleView.setTextSize(17);
            mTitleView.setSingleLine();
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            addView(mTitleView, params(CENTER_IN_PARENT, 0));
        }
        mTitleView.setText(title);
        return mTitleView;
    }

    public void setCenterView(View view) {
        removeView(mCenterView);
        mCenterView = view;
        addView(view, params(CENTER_IN_PARENT, 0));
    }

    public void removeCenterViewAndTitleView() {
        removeView(mCenterView);
        removeView(mTitleView);
        mCenterView = null;
        mTitleView = null;
    }

    private QMUIAlphaImageButton imageButton(int res) {
        QMUIAlphaImageButton b = new QMUIAlphaImageButton(getContext());
        b.setImageResource(res);
        b.setBackgroundColor(0);
        b.setMinimumWidth((int) (48 * getResources().getDisplayMetrics().density));
        return b;
    }

    // Right buttons stack leftwards: each new one sits left of the previous one.
    private <T extends View> T addRight(T v, int id) {
        v.setId(id);
        addView(v, mLastRightId == 0 ? params(ALIGN_PARENT_RIGHT, 0) : params(LEFT_OF, mLastRightId));
        mLastRightId = id;
        return v;
    }

    private LayoutParams params(int verb, int anchor) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(verb, anchor == 0 ? TRUE : anchor);
        if (verb == CENTER_IN_PARENT) {
            lp.height = LayoutParams.WRAP_CONTENT;
        }
        return lp;
    }
}
