package com.qmuiteam.qmui.widget.dialog;

/** Stand-in for QMUI's QMUIDialogAction (not served): action kinds and the click callback. */
public class QMUIDialogAction {
    public static final int ACTION_PROP_POSITIVE = 1;
    public static final int ACTION_PROP_NEGATIVE = 2;

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
