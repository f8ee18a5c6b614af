/*
 * Keeps a static list of live Activity instances so other code can finish every open screen of one
 * class by its fully qualified name. Callers must pair addActivity with removeActivity, or closed
 * activities stay in the list.
 */
package com.sydedex.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.sydedex.sdk.helper.SydeDexSdkLogHelper;

import java.util.LinkedList;

/**
 * 管理Activity
 */
public class ActivityManager {

    private static LinkedList<Activity> activities = new LinkedList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
        SydeDexSdkLogHelper.d("class name is " + activity.getClass().getName());
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishActivity(String activityClassName) {
        // Does not stop at the first match, so each instance of that class is finished.
        for (Activity activity : activities) {
            if (TextUtils.equals(activity.getClass().getName(), activityClassName)) {
                activity.finish();
            }
        }
    }
}
