/*
 * Groups file and package helpers for the SDK. It saves the account JSON to a fixed file on
 * external storage and later merges that file into Preferenceshelper, reads the channel from
 * manifest meta-data or an APK META-INF entry, compares URL origins for the WebView, saves view
 * screenshots and opens the APK installer. synchronizationAccount needs Preferenceshelper.init to
 * have run first.
 */
package com.sydedex.sdk.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sydedex.sdk.helper.Preferenceshelper;
import com.sydedex.sdk.helper.SydeDexSdkLogHelper;
import com.u8.sdk.utils.SDKTools;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public class BeanTool {

    private static final String CHANNEL_META_DATA = "SYDEDEX_CHANNEL";
    private static final String EXT_PREFIX = "sydedexext_";

    /**
     * The account file on shared storage, so other apps of the platform can read it back.
     */
    private static File accountFile() {
        // The path is fixed, so each save overwrites the same file.
        return new File(Environment.getExternalStorageDirectory(), "sydedex/account.json");
    }

    public static void saveAccount(String json) {
        File file = accountFile();
        // mkdirs creates the sydedex folder when missing; its result is ignored, and a failure
        // surfaces as the IOException below when the file is opened.
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // The text is written as UTF-8 bytes; a null json throws NullPointerException,
                // which the IOException catch doesn't take.
                out.write(json.getBytes("UTF-8"));
            } finally {
                // finally closes the stream even when the write fails, and the catch then logs
                // that failure.
                out.close();
            }
        } catch (IOException e) {
            SydeDexSdkLogHelper.e("saveAccount failed: " + e);
        }
    }

    /**
     * Fills the preferences still empty from the shared account file.
     */
    public static void synchronizationAccount() {
        File file = accountFile();
        if (!file.exists()) {
            return;
        }
        try {
            // Reading and parsing finish before any preference is written, so a missing,
            // unreadable or non-object file changes nothing and is only logged.
            JSONObject account = new JSONObject(HttpTool.readText(new FileInputStream(file)));
            Iterator<String> keys = account.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into text; for example, 123 becomes "123".
                String value = account.optString(key);
                if ("account".equals(key)) {
                    // Local values win and the file only fills gaps; for example, a saved account
                    // "a" stays even if the file says "b".
                    if (TextUtils.isEmpty(Preferenceshelper.getAccount())) Preferenceshelper.setAccount(value);
                } else if ("mobile".equals(key)) {
                    if (TextUtils.isEmpty(Preferenceshelper.getMobile())) Preferenceshelper.setMobile(value);
                } else if ("password".equals(key)) {
                    if (TextUtils.isEmpty(Preferenceshelper.getPassword())) Preferenceshelper.setPassword(value);
                } else if (TextUtils.isEmpty(Preferenceshelper.getString(key))) {
                    Preferenceshelper.setString(key, value);
                }
            }
        } catch (Exception e) {
            SydeDexSdkLogHelper.e("synchronizationAccount failed: " + e);
        }
    }

    /**
     * The last path segment of url without its query, "" when there is none.
     */
    public static String getNameFormUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    /**
     * Whether url has the scheme, host and port of page: only such links load in the WebView that
     * carries the SDK's JavaScript bridge.
     */
    public static boolean isSameOrigin(String url, String page) {
        Uri link = Uri.parse(url);
        // String.valueOf turns a null page into "null", which parses to a relative URI with no
        // scheme or host.
        Uri own = Uri.parse(String.valueOf(page));
        return TextUtils.equals(link.getScheme(), own.getScheme())
                && TextUtils.equals(link.getHost(), own.getHost()) && link.getPort() == own.getPort();
    }

    /**
     * The suffix of the APK's META-INF/sydedexext_* entry, "" when none.
     */
    public static String getExtFormMetaInf(Context context) {
        return SDKTools.getLogicChannel(context, EXT_PREFIX);
    }

    /**
     * The application meta-data SYDEDEX_CHANNEL, "" when none.
     */
    public static String getChannelFormXml(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // get returns the value in whatever type the manifest gave it, so a numeric meta-data
            // value such as 1001 still comes back as "1001".
            Object channel = info.metaData == null ? null : info.metaData.get(CHANNEL_META_DATA);
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Saves a PNG of view to the public pictures folder and tells the user where it went.
     */
    public static void cutScreen(Activity activity, View view) {
        try {
            // A view not yet laid out has width or height 0, which createBitmap rejects; the floor
            // of 1 makes a 1×1 image instead.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // The millisecond timestamp in the name keeps later shots from overwriting earlier
            // ones.
            File file = new File(dir, "sydedex_" + System.currentTimeMillis() + ".png");
            OutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            Toast.makeText(activity, "截图已保存到" + file.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // Only IOException is caught; the user sees its message in a toast.
            Toast.makeText(activity, "截图失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void install(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
