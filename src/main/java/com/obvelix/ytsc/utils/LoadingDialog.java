/*
 * Builds a loading dialog. Builder.create inflates R.layout.dialog_loading and writes a fixed
 * loading label into its tipsView. It then puts the view in a LoadingDialog that uses the
 * R.style.CustomerDialog theme and the Builder's cancel settings.
 */
package com.obvelix.ytsc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvelix.ytsc.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends Activity {
        private Context context;
        private String message;
        private boolean isShowMessage = true;
        /**
         * No setter changes this, so every created dialog stays open when the back key is pressed.
         */
        private boolean isCancelable = false;
        /**
         * False by default, so a touch outside keeps the dialog open unless setCancelOutside(true)
         * is called before create.
         */
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置是否可以取消
         *
         * @param isCancelOutside
         * @return
         */
        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public LoadingDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_loading, null);
            TextView loadingText = view.findViewById(R.id.tipsView);

            LoadingDialog loadingDialog = new LoadingDialog(context, R.style.CustomerDialog);
            // The label is fixed here and replaces whatever text the layout gives tipsView.
            loadingText.setText("加载中...");

            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(isCancelable);
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside);
            return loadingDialog;
        }
    }
}
