package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for QMUI's QMUIBottomSheet (not served): a full-width dialog at the bottom with a grid of items. */
public class QMUIBottomSheet extends Dialog {

    QMUIBottomSheet(Context context) {
        super(context);
    }

    public static class BottomGridSheetBuilder {
        public static final int FIRST_LINE = 0;
        public static final int SECOND_LINE = 1;
        private final Context mContext;
        private final LinearLayout mRoot;
        private OnSheetItemClickListener mListener;
        private QMUIBottomSheet mSheet;

        public BottomGridSheetBuilder(Context context) {
            mContext = context;
            mRoot = new LinearLayout(context);
            mRoot.setOrientation(LinearLayout.VERTICAL);
            mRoot.addView(new LinearLayout(context));
            mRoot.addView(new LinearLayout(context));
        }

        public BottomGridSheetBuilder addItem(int imageRes, CharSequence text, Object tag, int style) {
            TextView item = new TextView(mContext);
            item.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
            item.setText(text);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER);
            int pad = QMUIDialog.dp(mContext, 12);
            item.setPadding(0, pad, 0, pad);
            item.setTag(tag);
            item.setOnClickListener(v -> mListener.onClick(mSheet, v));
            ((LinearLayout) mRoot.getChildAt(style)).addView(item, mContext.getResources().getDisplayMetrics().widthPixels / 4, -2);
            return this;
        }

        public BottomGridSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public QMUIBottomSheet build() {
            mSheet = new QMUIBottomSheet(mContext);
            QMUIDialog.setUp(mSheet, mRoot, 0xFFFFFFFF, ViewGroup.LayoutParams.MATCH_PARENT);
            mSheet.getWindow().setGravity(Gravity.BOTTOM);
            return mSheet;
        }

        public interface OnSheetItemClickListener {
            void onClick(QMUIBottomSheet dialog, View itemView);
        }
    }
}
