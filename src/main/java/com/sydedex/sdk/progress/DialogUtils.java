/*
 * Shows and hides one ProgressDialog for its activity; each show sets the label and cancelability
 * again on the same dialog, and dismissLoading before any show does nothing.
 */
package com.sydedex.sdk.progress;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The page loading dialog, made once and reused.
 */
public class DialogUtils {

    private final Activity activity;
    private ProgressDialog dialog;

    public DialogUtils(Activity activity) {
        this.activity = activity;
    }

    public void showLoadingWithLabel(String label, boolean cancelable) {
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
        }
        dialog.setMessage(label);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
