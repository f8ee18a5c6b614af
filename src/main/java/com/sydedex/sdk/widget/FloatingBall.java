package com.sydedex.sdk.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sydedex.sdk.config.SdkConfig;

import java.io.File;

/**
 * The floating ball: the downloaded icon, or an orange circle until there is one.
 */
public class FloatingBall extends ImageView {

    private OnTouchEventCallback onTouchEventCallback;

    public FloatingBall(Activity activity) {
        super(activity);
        Bitmap icon = loadBitmap(SdkConfig.getBallPath());
        if (icon != null) {
            setImageBitmap(icon);
        } else {
            GradientDrawable placeholder = new GradientDrawable();
            placeholder.setShape(GradientDrawable.OVAL);
            placeholder.setColor(Color.parseColor("#FF8C00"));
            placeholder.setStroke(2, Color.WHITE);
            setImageDrawable(placeholder);
        }
    }

    public void setOnTouchEventCallback(OnTouchEventCallback onTouchEventCallback) {
        this.onTouchEventCallback = onTouchEventCallback;
    }

    /**
     * The callback sees every event first; -1 marks a drag, which is consumed without a click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchEventCallback != null && onTouchEventCallback.onTouchEvent(event) == -1) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The bitmap saved at path, null when there is no such file or it does not decode.
     */
    static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public interface OnTouchEventCallback {
        int onTouchEvent(MotionEvent event);
    }
}
