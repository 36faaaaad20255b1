package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for QMUI's QMUICommonListItemView (not served): a white row with a title and an optional chevron. */
public class QMUICommonListItemView extends LinearLayout {
    public static final int ACCESSORY_TYPE_NONE = 0;
    public static final int ACCESSORY_TYPE_CHEVRON = 1;
    private final TextView mAccessory;

    QMUICommonListItemView(Context context, CharSequence title) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView t = new TextView(context);
        t.setText(title);
        t.setTextColor(0xFF333333);
        addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mAccessory = new TextView(context);
        mAccessory.setText(">");
        mAccessory.setTextColor(0xFF999999);
        mAccessory.setVisibility(GONE);
        addView(mAccessory);
    }

    /**
     * Any type other than the chevron counts as none here, and the chevron is a ">" text, where
     * QMUI also supports switch and custom accessories.
     */
    public void setAccessoryType(int type) {
        mAccessory.setVisibility(type == ACCESSORY_TYPE_CHEVRON ? VISIBLE : GONE);
    }
}
