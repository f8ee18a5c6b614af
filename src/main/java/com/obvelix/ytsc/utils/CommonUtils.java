/*
 * Collects static helpers for the game activity: network and storage checks, notch detection and
 * sizing, screen size, immersive window flags, reading a bundled asset, and zlib-plus-Base64 text
 * packing. Many helpers read PXMainActivity.Ins rather than a passed context, so that activity
 * must exist before they are called. hasNotch picks one vendor helper by ROM and otherwise asks
 * the platform cutout query. GetNotchSize runs its own vendor checks to choose a height string.
 * ZlibCompress and ZlibUncompress form a pair: the first deflates and then applies Base64, and the
 * second decodes Base64 and then inflates.
 */
package com.obvelix.ytsc.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.obvelix.ytsc.PXMainActivity;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class CommonUtils {

    /**
     * ID生成
     * @return
     */
    public static int generateLoginStepID() {
        // Seconds since the epoch, cut to int, so two calls within the same second return the same
        // id.
        return (int) (System.currentTimeMillis() / 1000);
    }
    /**
     * 网络连接判断
     * @param context
     * @return
     */
    public static boolean isNetWorkConnected(Context context) {
        // A null context, or no active network, gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断是否有SD卡
     * @return
     */
    public static boolean isExitsSdcard() {
        // Only MEDIA_MOUNTED counts; a card mounted read-only reports a different state and gives
        // false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * 获取 SD 卡根目录路径
     * @return
     */
    public static String getSDcardPath() {
        File sdDir = null;
        boolean sdCardExit = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExit) {
            sdDir = Environment.getExternalStorageDirectory();   //获取跟目录
            return sdDir.getAbsolutePath();
        }
        // Returns null when no card is mounted, so callers must check before using the path.
        return null;

    }

    /**
     * 获取栈顶的class
     * @param context
     * @return
     */
    public static String getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task is requested; element 0 is the task in front, and its top activity's class
        // name is returned.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null) {
            return (runningTaskInfos.get(0).topActivity).getClassName();
        } else {
            return "";
        }
    }

    public static boolean hasNotch(Context context) {

        // The first matching ROM wins, and its vendor helper alone decides; other devices fall
        // back to isScreenAll.
        if (RomUtils.isHuawei())
            return HwNotchUtils.hasNotch(context);
        else if (RomUtils.isXiaomi())
            return XiaomiNotchUtils.hasNotch(context);
        else if (RomUtils.isVivo())
            return VivoNotchUtils.hasNotch(context);
        else if (RomUtils.isOppo())
            return OppoNotchUtils.hasNotch(context);
        else {
            return isScreenAll();
        }
    }

    private static boolean isScreenAll() {
        // API 28 and up ask the window insets, which are null until the decor view is attached, so
        // an early call reports no notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            return getDisplayCutout(PXMainActivity.Ins) != null;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // The one-element array lets the anonymous callback write a result, since the callback
            // cannot assign a local variable. ret[0] is read right after getNotchInfo returns, so
            // only a callback that runs before that return can make the result true.
            final boolean[] ret = {false};// ICS_MR1
            try {
                NotchScreenManager.getInstance().getNotchInfo(PXMainActivity.Ins, new INotchScreen.NotchScreenCallback() {
                    @Override
                    public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                        if (notchScreenInfo.hasNotch) {
                            ret[0] = notchScreenInfo.hasNotch;
                        }
                    }
                });
                return ret[0];
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Full physical width from getRealSize, system bars included; 0 below API 17.
     */
    private static int getScreenAll() {
        Display display = PXMainActivity.Ins.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        int ScreenAll = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
            ScreenAll = point.x;
        }
        return ScreenAll;
    }

    /**
     * Width of the area apps may use, which leaves out bars that getRealSize counts; 0 below API
     * 17.
     */
    private static int getScreenShow() {
        Display display = PXMainActivity.Ins.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        int ScreenShow = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getSize(point);
            ScreenShow = point.x;
        }
        return ScreenShow;
    }

    /**
     * Null when the decor view is missing, the API is below 28, no insets are available yet or the
     * screen has no cutout.
     */
    private static DisplayCutout getDisplayCutout(Activity activity) {
        DisplayCutout displayCutout = null;
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                displayCutout = windowInsets.getDisplayCutout();
            }
        }
        return displayCutout;
    }

    //获取屏幕像素
    public static String getScreenPixels() {
        // Real pixel size including system bars; e.g. a 1080 by 2340 panel gives "1080-2340".
        // Below API 17 both values stay 0 and "0-0" is returned.
        Display display = PXMainActivity.Ins.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        int widthPixels = 0;
        int heightPixels = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
            widthPixels = point.x;
            heightPixels = point.y;
        }
        return widthPixels + "-" + heightPixels;
    }

    /**
     * Holds the last GetNotchSize result; each call overwrites it.
     */
    private static String mProperty = "";

    //获取刘海大小
    public static String GetNotchSize() {

        // The order here is Xiaomi, Huawei, Vivo, unlike hasNotch, and each vendor helper is asked
        // without a ROM check. For Huawei, index 1 of the two-element array from
        // HwNotchUtils.getNotchSize is used. A device that none of the three accepts gets the
        // status bar height.
        if (XiaomiNotchUtils.hasNotch(PXMainActivity.Ins))
            mProperty = String.valueOf(XiaomiNotchUtils.getStatusBarHeight(PXMainActivity.Ins));
        else if (HwNotchUtils.hasNotch(PXMainActivity.Ins))
            mProperty = String.valueOf(HwNotchUtils.getNotchSize(PXMainActivity.Ins)[1]);
        else if (VivoNotchUtils.hasNotch(PXMainActivity.Ins))
            mProperty = "27";
        else  //用状态栏高度作为刘海高度
            mProperty = String.valueOf(CommonUtils.getStatusBarHeight(PXMainActivity.Ins));
        return mProperty;
    }

    //适配异形屏
    public static void FitNotch(Context context, Window window) {
        // On API 28 and up, both bars are hidden in non-sticky immersive mode and
        // LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER is set, so the window is never laid out into the
        // cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_IMMERSIVE);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            window.setAttributes(attributes);
        } else {
            // Older APIs also lay content out behind the hidden bars and use sticky immersive
            // mode, where a swipe shows the bars only briefly.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 获取刘海的宽度
     *
     * @param context
     * @return
     */
    public static int getNotchWidth(Context context) {
        int notchWidth = 0;
        //获取名字为notch_width的dimen文件中的整型值
        int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, which leaves the width at
        // 0.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            notchWidth = context.getResources().getDimensionPixelSize(resourceId);
            return notchWidth;
        }
        return notchWidth;
    }

    /**
     * 获取刘海的高度
     *
     * @param context
     * @return
     */
    public static int getNotchHeight(Context context) {
        int notchHeight = 0;
        //获取名字为notch_height的dimen文件中的整型值
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            notchHeight = context.getResources().getDimensionPixelSize(resourceId);
            return notchHeight;
        }
        return notchHeight;
    }

    /**
     * 获取状态条高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        //获取名字为status_bar_height的dimen文件中的整型值
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Same lookup as the notch helpers, here for status_bar_height; gives 0 if the dimen is
        // absent.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @SuppressLint("ResourceAsColor")
    public static void FitFullScreen(Context context, Window window) {
        // Covers API 12 through 18; on API 11 and below nothing changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = window.getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = window.getDecorView();
            // KitKat and up hide the navigation and status bars in non-sticky immersive mode,
            // without any layout flags.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 读取assets中文件
     *
     * @return
     */
    public static String readFileContent() {
        try {
            // Looks the file up as a class-loader resource under /assets/ inside the package, not
            // through AssetManager; the bytes become a String in the platform default charset.
            InputStream is = PXMainActivity.Ins.getClass().getResourceAsStream("/assets/" + "xggameinfo.txt");
            return new String(InputStreamToByte(is));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads one byte at a time until -1 and then closes the given stream, so the caller's stream
     * is consumed and closed.
     */
    private static byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        is.close();
        byte data[] = bytestream.toByteArray();
        bytestream.close();
        return data;
    }

    /**
     * zlib-compresses the UTF-8 bytes of str and gives them as Base64 text.
     */
    public static String ZlibCompress(String str) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DeflaterOutputStream zip = new DeflaterOutputStream(bytes);
            zip.write(str.getBytes("UTF-8"));
            // close() finishes the deflate stream and writes its zlib trailer; bytes read before
            // this call would be incomplete.
            zip.close();
            // NO_WRAP keeps the Base64 on one line; ZlibUncompress decodes with the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure yields the literal text "ZIP_ERR" instead of an exception.
            return "ZIP_ERR";
        }
    }

    /**
     * Restores the text ZlibCompress gave; null when str is not such text.
     */
    public static String ZlibUncompress(String str) {
        try {
            InflaterInputStream unzip = new InflaterInputStream(
                    new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            // The inflated bytes are read through InputStreamToByte, which also closes the
            // inflater stream.
            return new String(InputStreamToByte(unzip), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
