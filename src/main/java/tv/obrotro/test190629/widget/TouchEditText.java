/*
 * Wraps AppCompatEditText with the three standard view constructors, each passing its arguments
 * straight to the superclass, so the field can be inflated from XML or built in code.
 */
package tv.obrotro.test190629.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 搜索输入框。
 */
public class TouchEditText extends AppCompatEditText {

    public TouchEditText(Context context) {
        super(context);
    }

    public TouchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
