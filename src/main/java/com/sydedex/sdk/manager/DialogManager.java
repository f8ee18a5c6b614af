package com.sydedex.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sydedex.sdk.widget.UpdatingDialog;

public class DialogManager {

    /**
     * updateType 1 is an optional update ("以后再说" goes on with init); any other value is forced.
     */
    public static void showUpdateDialog(final Activity activity, int updateType, final String apkUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("版本更新")
                .setMessage("发现新版本，是否更新？")
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new UpdatingDialog.UpdatingBuilder(activity, apkUrl).create();
                    }
                });
        if (updateType == 1) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CallbackManager.getInitCallback().onInitSucceed();
                }
            });
        }
        builder.show();
    }

    public static void dismissLoading() {
        // This SDK shows no loading dialog of its own here; pages dismiss their DialogUtils loading.
    }
}
