package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for QMUI's QMUIGroupListView (not served): a vertical list of item sections. */
public class QMUIGroupListView extends LinearLayout {

    public QMUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public QMUICommonListItemView createItemView(CharSequence title) {
        return new QMUICommonListItemView(getContext(), title);
    }

    /**
     * The context is not used; QMUI's section can carry a title and a description, which this one
     * lacks.
     */
    public static Section newSection(Context context) {
        return new Section();
    }

    public static class Section {
        private final List<View> mItems = new ArrayList<>();

        public Section addItemView(View itemView, View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
            mItems.add(itemView);
            return this;
        }

        // A 10dp gap before each section.
        public void addTo(QMUIGroupListView group) {
            group.addView(new View(group.getContext()), -1, (int) (10 * group.getResources().getDisplayMetrics().density));
            for (View v : mItems) {
                group.addView(v, -1, -2);
            }
        }
    }
}
