/*
 * Replaces the primary clip with a plain-text clip. It uses the application context from Utils, so
 * callers need no Context, but Utils.init must already have run.
 */
package tv.obrotro.test190629.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * 剪贴板工具。
 */
public class ClipBoardUtils {

    public static void setClipBoardData(String label, String text) {
        ClipboardManager manager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // label is a description of the clip and is not part of the pasted text.
        manager.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
