package com.qmuiteam.qmui.layout;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

/** Stand-in for QMUI's QMUILinearLayout (not served): a LinearLayout clipped to rounded corners. */
public class QMUILinearLayout extends LinearLayout {

    public QMUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only clips; QMUI's version also draws borders and a shadow and can take its radius from XML.
     */
    public void setRadius(int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
