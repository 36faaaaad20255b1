/*
 * Sends taps on URLSpan links in a TextView to the app's WebViewActivity. A single shared instance
 * keeps a weak reference to the latest caller's context. Any touch that is not a lift over a link,
 * or that comes after the context is gone, falls through to LinkMovementMethod.
 */
package tv.obrotro.test190629.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.obrotro.test190629.view.activity.WebViewActivity;

/**
 * 文字中的链接被点击时，在应用内的 WebViewActivity 中打开该链接。
 */
public class WebLinkMethod extends LinkMovementMethod {

    private static WebLinkMethod sInstance;

    private WeakReference<Context> mContext;

    public static WebLinkMethod getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WebLinkMethod();
        }
        // Each call replaces the context, so pages open from whichever context asked last. The
        // weak reference lets that screen be collected while the shared instance lives on.
        sInstance.mContext = new WeakReference<>(context);
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Turns the touch into text coordinates by removing padding and adding scroll, so a
            // tap on a scrolled view still hits the right character.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            Context context = mContext.get();
            if (links.length > 0 && context != null) {
                WebViewActivity.startWebViewActivity(context, links[0].getURL());
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
