package com.sydedex.sdk.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.sydedex.sdk.config.SdkConfig;
import com.sydedex.sdk.tool.ScreenTool;

/**
 * The label beside the floating ball: the downloaded label image for its side, or a coloured
 * rounded bar until there is one.
 */
public class FloatingLabel extends ImageView {

    private int position = -1;

    public FloatingLabel(Activity activity) {
        super(activity);
    }

    /**
     * 0: the label sits right of the ball, 1: left of it.
     */
    public void setPosition(int position) {
        if (this.position == position) {
            return;
        }
        this.position = position;
        Bitmap label = FloatingBall.loadBitmap(position == 0 ? SdkConfig.getRightLabelPath() : SdkConfig.getLeftLabelPath());
        if (label != null) {
            setImageBitmap(label);
        } else {
            GradientDrawable placeholder = new GradientDrawable();
            placeholder.setCornerRadius(ScreenTool.dipTopx(getContext(), 10));
            placeholder.setColor(Color.parseColor(position == 0 ? "#1E88E5" : "#43A047"));
            setImageDrawable(placeholder);
        }
    }
}
