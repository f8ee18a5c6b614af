/*
 * Copies plain text to the system clipboard under the label data, and keeps the ClipboardManager
 * it used in a static field. Below Honeycomb it does nothing.
 */
package com.obvelix.popcorniesdk.game.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

public class ClipboardTools {

    public static ClipboardManager clipboard;

    public static void copyTextToClipboard(Context context, String text) throws Exception {

        // Prepares a Looper for a calling thread that has none; that Looper is never started or
        // quit here.
        if (Looper.myLooper() == null) {

            Looper.prepare();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText("data", text);

            clipboard.setPrimaryClip(clip);
        }

    }
}
