/*
 * A countdown that logs the seconds left on each tick and, once it runs out, sends one heartbeat
 * request whose answer goes to a TimeCountResult built with the stored activity.
 */
package com.sydedex.sdk.antiaddiction;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import com.sydedex.sdk.manager.HttpManager;

/**
 * Waits out the anti-addiction interval, then asks the heartbeat again.
 */
public class TimeCountDown extends CountDownTimer {

    private Activity activity;

    public TimeCountDown(long millisInFuture, long countDownInterval, Activity activity) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down; for example, 4500 ms is logged as 4s.
        Log.d("TimeCountDown", "heartbeat in " + millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        HttpManager.heartBeat(new TimeCountResult(activity));
    }
}
