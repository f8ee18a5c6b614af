/*
 * Reads Huawei's notch support by reflection, so this class links and runs on devices without the
 * vendor API. hasNotch and getNotchSize load com.huawei.android.util.HwNotchSizeUtil through the
 * context's class loader and call its static methods. They fall back to false and {0, 0} when the
 * class, the method or the call fails. CommonUtils uses hasNotch for Huawei ROMs and index 1 of
 * getNotchSize as the notch height. setFullScreenWindowLayoutInDisplayCutout wraps the window's
 * layout params in the vendor LayoutParamsEx and adds FLAG_NOTCH_SUPPORT through it.
 */
package com.obvelix.ytsc.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.obvelix.ytsc.PXMainActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class HwNotchUtils {

    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public static final String DISPLAY_NOTCH_STATUS = "display_notch_status";



    public static boolean hasNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The class object is passed as the receiver, which a static method ignores.
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } catch (Throwable e) {
        }
        return ret;
    }

    public static int[] getNotchSize(Context context) {
        Settings.Secure.getInt(PXMainActivity.Ins.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);

        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // Any failure leaves the {0, 0} default, so a failed call still yields a two-element
            // array.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } catch (Throwable e) {
        }
        return ret;
    }

    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        // A null window is left alone.
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams layoutParams = window.getAttributes();

        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }
}
