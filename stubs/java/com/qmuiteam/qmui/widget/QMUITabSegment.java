package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for QMUI's QMUITabSegment (not served): a row of icon-over-text tabs, one child view per tab. */
public class QMUITabSegment extends LinearLayout {
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private TypefaceProvider mTypefaceProvider;
    /**
     * These colours are fixed defaults; QMUI's view can take its tab colours from XML attributes.
     */
    private int mNormalColor = 0xFF999999;
    private int mSelectedColor = 0xFFE8413A;
    private int mSelected = -1;
    private int mLastTapIndex = -1;
    private long mLastTapTime;

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public QMUITabSegment addTab(Tab tab) {
        int index = getChildCount();
        TextView v = new TextView(getContext());
        v.setTag(tab);
        v.setGravity(Gravity.CENTER);
        v.setText(tab.text);
        v.setOnClickListener(x -> {
            long now = SystemClock.uptimeMillis();
            boolean doubleTap = index == mLastTapIndex && now - mLastTapTime < 300;
            mLastTapIndex = index;
            mLastTapTime = now;
            if (doubleTap) {
                for (OnTabSelectedListener l : mListeners) {
                    l.onDoubleTap(index);
                }
            } else {
                selectTab(index);
            }
        });
        addView(v, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        notifyDataChanged();
        return this;
    }

    public void selectTab(int index) {
        int old = mSelected;
        mSelected = index;
        notifyDataChanged();
        for (OnTabSelectedListener l : mListeners) {
            if (old == index) {
                l.onTabReselected(index);
            } else {
                if (old >= 0) {
                    l.onTabUnselected(old);
                }
                l.onTabSelected(index);
            }
        }
    }

    public int getSelectedIndex() {
        return mSelected;
    }

    public void setDefaultNormalColor(int color) {
        mNormalColor = color;
    }

    public void setDefaultSelectedColor(int color) {
        mSelectedColor = color;
    }

    public void setTypefaceProvider(TypefaceProvider provider) {
        mTypefaceProvider = provider;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    public void notifyDataChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView v = (TextView) getChildAt(i);
            Tab t = (Tab) v.getTag();
            boolean sel = i == mSelected;
            v.setCompoundDrawablesWithIntrinsicBounds(null, sel ? t.selectedIcon : t.normalIcon, null, null);
            v.setTextColor(sel ? mSelectedColor : mNormalColor);
            TypefaceProvider p = mTypefaceProvider;
            boolean bold = p != null && (sel ? p.isSelectedTabBold() : p.isNormalTabBold());
            v.setTypeface(p == null ? null : p.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public static class Tab {
        final Drawable normalIcon, selectedIcon;
        final CharSequence text;

        /**
         * dynamicChangeIconColor is ignored here; in QMUI it tints the tab icon to follow the
         * tab's text colour.
         */
        public Tab(Drawable normalIcon, Drawable selectedIcon, CharSequence text, boolean dynamicChangeIconColor) {
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
            this.text = text;
        }
    }

    public interface TypefaceProvider {
        @Nullable
        Typeface getTypeface();

        boolean isSelectedTabBold();

        boolean isNormalTabBold();
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }
}
