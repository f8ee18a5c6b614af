/*
 * Reacts to the reply of an HTTP request by reading "msg" and "status" from the ResultItem and
 * branching on the status. Status 0 builds and shows a dialog with a title, the server message and
 * a close label, and status 2 starts a TimeCountDown. Status 1, and any value not listed, does
 * nothing. Pressing close leaves the app through exit() and then dismisses the dialog, and request
 * errors go to the registered init callback as a failed init. The activity passed to the
 * constructor is shared by the views, the dialog, the countdown and exit().
 */
package com.sydedex.sdk.antiaddiction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydedex.sdk.bean.ResultItem;
import com.sydedex.sdk.callback.HttpRequsetCallback;
import com.sydedex.sdk.manager.CallbackManager;

public class TimeCountResult implements HttpRequsetCallback {
    /**
     * Rebuilt on every initUi call. The click listener reads this field at click time, so it
     * dismisses whichever dialog was built most recently.
     */
    private Dialog net_dialog;
    /**
     * The Activity that hosts the dialog window and is handed to TimeCountDown. Dialog needs an
     * Activity context to attach its window.
     */
    private Activity context;
    private TimeCountDown countDown;
    private static final int MAX_QUEST = 5;

    /**
     * Only stores the activity; nothing is shown until onSuccess receives a reply.
     */
    public TimeCountResult(Activity context) {
        Log.e("context", context + "");
        this.context = context;
    }

    @Override
    public void onSuccess(int requestCode, ResultItem resultItem) {
        String msg = resultItem.getString("msg");
        int status = resultItem.getIntValue("status");
        Log.e("status_int",status+"");
        // Status 0 shows the notice with the server's text; for example a reply with status 0 puts
        // its "msg" value in the middle line of the dialog.
        if (status == 0) {
            initUi(msg);
        } else if (status == 1) {

        } else if (status == 2) {
            // Runs for 300000 ms (5 minutes) and ticks every 1000 ms, which gives 300 ticks. Each
            // status 2 response assigns a new countdown to countDown.
            countDown = new TimeCountDown(300000, 1000,context);
            countDown.start();
        }
    }

    /**
     * Views are added to the vertical layout in this order: title, message, divider, close label.
     * That addView order is also their top-to-bottom order on screen. It creates views and shows a
     * dialog, so it has to run on the UI thread.
     */
    public void initUi(String msg) {

        LinearLayout main_layout = new LinearLayout(context);
        main_layout.setBackgroundColor(android.graphics.Color.WHITE);
        LinearLayout.LayoutParams main_layout_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        main_layout_layoutParams.gravity = Gravity.CENTER;
        main_layout.setOrientation(LinearLayout.VERTICAL);
        // Sizes are passed as dip values to DensityUtil.dip2px, and the results are used as pixel
        // margins and heights.
        int layoutRightMargin = DensityUtil.dip2px(context, 30);
        int d280 = DensityUtil.dip2px(context, 280);
        int d150 = DensityUtil.dip2px(context, 150);
        main_layout_layoutParams.rightMargin = layoutRightMargin;
        main_layout.setLayoutParams(main_layout_layoutParams);


        //标题
        TextView contextRight_title = new TextView(context);
        LinearLayout.LayoutParams contextRight_title_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int titleTopMargin = DensityUtil.dip2px(context, 20);
        int itemMargin = DensityUtil.dip2px(context, 30);

        contextRight_title_layoutParams.topMargin = titleTopMargin;
        contextRight_title_layoutParams.leftMargin = itemMargin;
        contextRight_title_layoutParams.rightMargin = itemMargin;
        contextRight_title.setLayoutParams(contextRight_title_layoutParams);
        contextRight_title.setGravity(Gravity.CENTER);
        contextRight_title.setTextColor(android.graphics.Color.BLACK);
        contextRight_title.setTextSize(16);

        contextRight_title.setText("防沉迷提示");
        main_layout.addView(contextRight_title);

        //内容

        TextView result = new TextView(context);
        // Because the width is WRAP_CONTENT, CENTER gravity only centres lines inside the text's
        // own box. In a vertical LinearLayout that box sits at the start edge, inside the 40-unit
        // side margins.
        LinearLayout.LayoutParams result_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        result_layoutParams.topMargin = itemMargin;
        result_layoutParams.leftMargin = DensityUtil.dip2px(context, 40);
        result_layoutParams.rightMargin = DensityUtil.dip2px(context, 40);
        result.setLayoutParams(result_layoutParams);
        result.setGravity(Gravity.CENTER);
        result.setTextColor(android.graphics.Color.BLACK);
        result.setTextSize(14);
        result.setText(msg);

        main_layout.addView(result);

        View line = new View(context);
        LinearLayout.LayoutParams line_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 0.3f));


        line_layoutParams.topMargin = itemMargin;
        line.setLayoutParams(line_layoutParams);
        line.setBackgroundColor(android.graphics.Color.BLACK);

        main_layout.addView(line);

        //关闭
        TextView close = new TextView(context);
        LinearLayout.LayoutParams close_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 42));
        close_layoutParams.leftMargin = DensityUtil.dip2px(context, 20);
        close_layoutParams.rightMargin = DensityUtil.dip2px(context, 20);
        close.setLayoutParams(close_layoutParams);
        close.setGravity(Gravity.CENTER);
        close.setTextColor(android.graphics.Color.BLUE);
        close.setTextSize(15);
        close.setText("关闭");
        main_layout.addView(close);

        // Rounded white card with a grey border, replacing the plain white background set at the
        // top. The radius 15 and stroke width 5 are raw pixels, not passed through dip2px like the
        // margins.
        int strokeColor = Color.parseColor("#989898");
        int fillColor = Color.parseColor("#ffffff");
        GradientDrawable background = new GradientDrawable();
        background.setColor(fillColor);
        background.setCornerRadius(15);
        background.setStroke(5, strokeColor);

        main_layout.setBackgroundDrawable(background);

        net_dialog = new Dialog(context);
        net_dialog.setContentView(main_layout);
        // Outside touches do not close the notice; setCancelable is left at its default.
        net_dialog.setCanceledOnTouchOutside(false);

        //点击退出应用并关闭对话框
        close.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                TimeCountResult.this.exit();
                net_dialog.dismiss();
            }
        });

        net_dialog.show();
    }

    /**
     * Chooses how to leave by API level. Above ECLAIR_MR1 (API 7) it brings the home screen to the
     * front as a new task and then ends the process with System.exit(0). On API 7 and below it
     * calls ActivityManager.restartPackage for this package instead. For example, on API 21 the
     * first branch runs.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void exit() {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        Log.i("println", "currentVersion:" + currentVersion + " android.os.Build.VERSION_CODES.ECLAIR_MR1:" + android.os.Build.VERSION_CODES.ECLAIR_MR1);
        if (currentVersion > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startMain);
            System.exit(0);
        } else {// android2.1
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(context.getPackageName());
        }
    }

    /**
     * A failed request is reported as an init failure with the message unchanged, and no dialog or
     * countdown is started.
     */
    @Override
    public void onError(int requestCode, String message) {
        CallbackManager.getInitCallback().onInitFailed(message);
    }
}
