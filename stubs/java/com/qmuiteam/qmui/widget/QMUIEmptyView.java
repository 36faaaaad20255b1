package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Stand-in for QMUI's QMUIEmptyView (not served): a centred progress bar over a title. */
public class QMUIEmptyView extends LinearLayout {
    private final ProgressBar mProgress;
    private final TextView mTitle;

    /**
     * XML attributes for the loading state or the title are ignored here, while QMUI's view reads
     * them.
     */
    public QMUIEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mTitle = new TextView(context);
        addView(mProgress);
        addView(mTitle);
    }

    public void show(boolean loading) {
        setVisibility(VISIBLE);
        mProgress.setVisibility(loading ? VISIBLE : GONE);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }
}
