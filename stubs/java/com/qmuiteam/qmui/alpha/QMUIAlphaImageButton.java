package com.qmuiteam.qmui.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** Stand-in for QMUI's QMUIAlphaImageButton (not served): an ImageButton at half alpha while pressed. */
public class QMUIAlphaImageButton extends ImageButton {

    public QMUIAlphaImageButton(Context context) {
        super(context);
    }

    public QMUIAlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? .5f : 1f);
    }
}
