package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Stand-in for QMUI's QMUITipDialog (not served): a dark rounded box with a spinner and a white word. */
public class QMUITipDialog extends Dialog {

    QMUITipDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public static final int ICON_TYPE_LOADING = 1;
        private final Context mContext;
        private int mIconType;
        private CharSequence mTipWord;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setIconType(int iconType) {
            mIconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            mTipWord = tipWord;
            return this;
        }

        public QMUITipDialog create(boolean cancelable) {
            Context c = mContext;
            int pad = QMUIDialog.dp(c, 20);
            LinearLayout box = new LinearLayout(c);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(pad, pad, pad, pad);
            // Only the loading type adds an icon; QMUI also draws success, failure and info icons,
            // which this builder leaves out.
            if (mIconType == ICON_TYPE_LOADING) {
                box.addView(new ProgressBar(c));
            }
            if (mTipWord != null) {
                TextView word = new TextView(c);
                word.setText(mTipWord);
                word.setTextColor(0xFFFFFFFF);
                box.addView(word);
            }
            QMUITipDialog d = new QMUITipDialog(c);
            QMUIDialog.setUp(d, box, 0xCC000000, ViewGroup.LayoutParams.WRAP_CONTENT);
            d.setCancelable(cancelable);
            return d;
        }
    }
}
