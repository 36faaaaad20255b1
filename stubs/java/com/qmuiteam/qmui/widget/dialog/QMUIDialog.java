package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.method.MovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** Stand-in for QMUI's QMUIDialog (not served): a plain white dialog built in code. */
public class QMUIDialog extends Dialog {

    QMUIDialog(Context context, View content) {
        super(context);
        // The width is fixed at four fifths of the screen, 864 px on a 1080-pixel-wide screen, and
        // the background is plain white, instead of coming from QMUI's dialog theme.
        setUp(this, content, 0xFFFFFFFF, context.getResources().getDisplayMetrics().widthPixels * 4 / 5);
    }

    // No title bar, a rounded box of the given colour and window width.
    static void setUp(Dialog d, View content, int color, int width) {
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(content);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(dp(d.getContext(), 8));
        Window w = d.getWindow();
        w.setBackgroundDrawable(bg);
        w.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    static int dp(Context c, int v) {
        return (int) (v * c.getResources().getDisplayMetrics().density);
    }

    /** The message view (links made clickable by setMovementMethodCompat). */
    public static class MessageTextView extends TextView {
        MessageTextView(Context context) {
            super(context);
        }

        public void setMovementMethodCompat(MovementMethod method) {
            setMovementMethod(method);
        }
    }

    public static class MessageDialogBuilder {
        private final Context mContext;
        private final LinearLayout mActions;
        private String mTitle;
        private CharSequence mMessage;
        private MessageTextView mTextView;
        private QMUIDialog mDialog;

        public MessageDialogBuilder(Context context) {
            mContext = context;
            mActions = new LinearLayout(context);
            mActions.setGravity(Gravity.END);
        }

        public MessageDialogBuilder setTitle(int resId) {
            return setTitle(mContext.getString(resId));
        }

        public MessageDialogBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * iconRes is ignored, so actions show text only, while QMUI shows the icon beside the
         * action text.
         */
        public MessageDialogBuilder addAction(int iconRes, int textRes, int prop, QMUIDialogAction.ActionListener listener) {
            int index = mActions.getChildCount();
            Button b = new Button(mContext);
            b.setText(textRes);
            b.setBackgroundColor(0);
            b.setTextColor(prop == QMUIDialogAction.ACTION_PROP_POSITIVE ? 0xFFE8413A
                    : prop == QMUIDialogAction.ACTION_PROP_NEGATIVE ? 0xFF999999 : 0xFF333333);
            b.setOnClickListener(v -> listener.onClick(mDialog, index));
            mActions.addView(b);
            return this;
        }

        public MessageTextView getTextView() {
            return mTextView;
        }

        public QMUIDialog create() {
            Context c = mContext;
            int pad = dp(c, 20);
            LinearLayout root = new LinearLayout(c);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            if (mTitle != null) {
                TextView title = new TextView(c);
                title.setText(mTitle);
                title.setTextColor(0xFF222222);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setPadding(0, 0, 0, pad / 2);
                root.addView(title);
            }
            mTextView = new MessageTextView(c);
            mTextView.setText(mMessage);
            mTextView.setTextColor(0xFF444444);
            ScrollView scroll = new ScrollView(c);
            scroll.addView(mTextView);
            // Weighted: a long message scrolls, the buttons stay.
            root.addView(scroll, new LinearLayout.LayoutParams(-1, -2, 1));
            root.addView(mActions, -1, -2);
            return mDialog = new QMUIDialog(c, root);
        }
    }

    public static class CustomDialogBuilder {
        private final Context mContext;
        private int mLayout;
        private boolean mCancelable = true;
        private boolean mOutside = true;

        public CustomDialogBuilder(Context context) {
            mContext = context;
        }

        public CustomDialogBuilder setLayout(int layoutRes) {
            mLayout = layoutRes;
            return this;
        }

        public CustomDialogBuilder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public CustomDialogBuilder setCanceledOnTouchOutside(boolean outside) {
            mOutside = outside;
            return this;
        }

        public QMUIDialog create() {
            QMUIDialog d = new QMUIDialog(mContext, LayoutInflater.from(mContext).inflate(mLayout, null));
            d.setCanceledOnTouchOutside(mOutside);
            d.setCancelable(mCancelable);
            return d;
        }
    }
}
