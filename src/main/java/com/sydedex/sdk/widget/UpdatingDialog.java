/*
 * Shows a non-cancelable update dialog that downloads a file with DownloadTool, reports percentage
 * and byte progress, and installs the file when the download finishes. create() shows the dialog,
 * builds its view and starts a background thread. That thread starts the download, polls the total
 * size every 100 ms, then sets the bar's maximum on the main thread. DownloadTool posts progress
 * through the builder's main-looper handler, whose messages carry the byte count in "size" and the
 * file in "path". The handler turns these into a percentage and, at 100, installs the file and
 * closes the dialog. totalSize is written by the polling thread and read by the handler.
 */
package com.sydedex.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydedex.sdk.helper.SydeDexSdkLogHelper;
import com.sydedex.sdk.tool.BeanTool;
import com.sydedex.sdk.tool.DownloadTool;
import com.sydedex.sdk.tool.ScreenTool;

public class UpdatingDialog extends AlertDialog {

    protected UpdatingDialog(Context context) {
        super(context);
    }

    public static class UpdatingBuilder extends AlertDialog.Builder {

        private DownloadTool tool;
        private Context context;
        private UpdatingDialog dialog;
        private TextView progress;
        private int progressId = 10001;
        private int dp10;
        /**
         * Starting at 1 keeps the handler's division from dividing by zero until the polling
         * thread stores the real size.
         */
        private long totalSize = 1;
        private ProgressBar progressBar;
        /**
         * Only the top-left and top-right corners get 15 px radii, so the title band follows the
         * dialog's rounded top.
         */
        private float[] titleCornerRadii = new float[]{15, 15, 15, 15, 0, 0, 0, 0};
        /**
         * Each message gives bytes received so far. With totalSize 2000 and size 500, 500*100/2000
         * = 25 gives "25%". Integer division turns 1999 bytes into 99, so installing starts only
         * at 100.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // A negative total, or 0, means no usable size, so the message is ignored.
                if (totalSize < 1)
                    return;
                long countSize = msg.getData().getLong("size");
                long value = countSize * 100 / totalSize;
                if (progress != null) {
                    progress.setText(value + "%");
                }
                if (progressBar != null)
                    progressBar.setProgress((int) countSize);
                if (value == 100) {
                    BeanTool.install(context, msg.getData().getString("path"));
                    dialog.dismiss();
                }
            }
        };

        public UpdatingBuilder(Context context, String url) {
            super(context);
            this.context = context;
            dp10 = ScreenTool.dipTopx(context, 10);
            // Handing the tool this handler makes its progress messages run on the main thread,
            // where the views can be updated.
            tool = new DownloadTool(url, handler);
        }

        @Override
        public AlertDialog create() {
            // show() comes first so the AlertDialog installs its own layout, and setContentView
            // then replaces it with the custom view.
            dialog = new UpdatingDialog(context);
            dialog.show();
            dialog.setContentView(createView());
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setColor(Color.WHITE);
            bgDrawable.setStroke(1, Color.parseColor("#409EFF"));
            bgDrawable.setCornerRadius(15);
            window.setBackgroundDrawable(bgDrawable);
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog is 30 dp narrower than the screen, for example 1080 - 90 = 990 px at
            // density 3.
            params.width = ScreenTool.getScreenWidth(context) - ScreenTool.dipTopx(context, 30);
            window.setAttributes(params);
            // Waits off the main thread, so polling and sleeping do not block the UI.
            new Thread() {
                @Override
                public void run() {
                    tool.start(context);
                    // Poll until the download tool reports the total size
                    while (true) {
                        totalSize = tool.getTotalSize();
                        SydeDexSdkLogHelper.d("totalSize2 is " + totalSize);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A size of 0 or 1 is taken as not yet known and polling continues. The
                        // sleep comes before this check, so the first check happens after at least
                        // 100 ms.
                        if (totalSize >= 2)
                            break;
                        // A failed download, or one whose size the server did not give, has no
                        // total to wait for.
                        if (totalSize < 0)
                            return;
                    }
                    // setMax has to run on the main thread, so a throwaway main-looper handler
                    // receives one message; its what value is never read.
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void dispatchMessage(Message msg) {
                            super.dispatchMessage(msg);
                            progressBar.setMax((int) totalSize);
                            SydeDexSdkLogHelper.d("progressBar max is " + progressBar.getMax());
                        }
                    }.sendEmptyMessage(11);
                    super.run();
                }
            }.start();
            return dialog;
        }

        private View createView() {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            createTitleTextView(linearLayout);
            RelativeLayout relativeLayout = createRelativeLayout(linearLayout);
            // The percentage view must be added first, because the bar's LEFT_OF rule refers to
            // its id.
            createProgressTextView(relativeLayout);
            createProgressBar(relativeLayout);
            return linearLayout;
        }

        private void createProgressBar(RelativeLayout relativeLayout) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            // Replaces the platform's progress layer with a rounded blue shape that is clipped
            // from the start edge in proportion to progress.
            LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
            GradientDrawable progressShape = new GradientDrawable();
            progressShape.setCornerRadius(dp10);
            progressShape.setColor(Color.parseColor("#409EFF"));
            ClipDrawable progressDrawable = new ClipDrawable(progressShape, Gravity.START, ClipDrawable.HORIZONTAL);
            layerDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
            progressBar.setProgress(0);
            relativeLayout.addView(progressBar);
            // The bar is 5 dp tall and fills the width left of the percentage text.
            RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp10 / 2);
            progressLp.addRule(RelativeLayout.CENTER_VERTICAL);
            progressLp.addRule(RelativeLayout.LEFT_OF, progressId);
            progressBar.setLayoutParams(progressLp);
        }

        private void createProgressTextView(RelativeLayout relativeLayout) {
            progress = new TextView(context);
            progress.setTextColor(Color.parseColor("#409EFF"));
            progress.setText("0%");
            progress.setGravity(Gravity.CENTER);
            progress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            progress.setId(progressId);
            relativeLayout.addView(progress);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Pinned to the right with 20 dp margins, leaving the rest of the row for the bar.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = dp10 * 2;
            layoutParams.leftMargin = dp10 * 2;
            progress.setLayoutParams(layoutParams);
        }

        private RelativeLayout createRelativeLayout(LinearLayout linearLayout) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 3;
            layoutParams.rightMargin = 3;
            layoutParams.topMargin = 3;
            layoutParams.bottomMargin = 3;
            relativeLayout.setLayoutParams(layoutParams);
            relativeLayout.setPadding(dp10, dp10, dp10, dp10);
            linearLayout.addView(relativeLayout);
            return relativeLayout;
        }

        private void createTitleTextView(LinearLayout linearLayout) {
            TextView titleView = new TextView(context);
            titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView.setTextColor(Color.WHITE);
            titleView.setText("版本更新");
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setPadding(0, dp10, 0, dp10);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadii(titleCornerRadii);
            gradientDrawable.setColor(Color.parseColor("#409EFF"));
            // setBackground exists only from API 16, so older versions keep the title without its
            // blue band.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                titleView.setBackground(gradientDrawable);
            linearLayout.addView(titleView);
        }
    }
}
