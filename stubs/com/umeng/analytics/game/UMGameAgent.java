// Stand-in for the Umeng game analytics SDK's UMGameAgent. Nothing is sent: each call is recorded
// through MobclickAgent.record with its name and values.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {
    /**
     * In this stub, init only records the word "init" and sets nothing up, so the other calls
     * record the same with or without it.
     */
    public static void init(Context context) {
        MobclickAgent.record("init");
    }

    public static void onResume(Context context) {
        MobclickAgent.record("onResume");
    }

    public static void onPause(Context context) {
        MobclickAgent.record("onPause");
    }

    public static void onProfileSignIn(String provider, String uid) {
        MobclickAgent.record("onProfileSignIn provider=" + provider + " uid=" + uid);
    }

    public static void onProfileSignOff() {
        MobclickAgent.record("onProfileSignOff");
    }

    public static void startLevel(String level) {
        MobclickAgent.record("startLevel level=" + level);
    }

    public static void finishLevel(String level) {
        MobclickAgent.record("finishLevel level=" + level);
    }

    public static void failLevel(String level) {
        MobclickAgent.record("failLevel level=" + level);
    }

    public static void buy(String item, int number, double price) {
        MobclickAgent.record("buy item=" + item + " number=" + number + " price=" + price);
    }

    public static void pay(double money, double coin, int source) {
        MobclickAgent.record("pay money=" + money + " coin=" + coin + " source=" + source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        MobclickAgent.record("pay money=" + money + " item=" + item + " number=" + number
                + " price=" + price + " source=" + source);
    }

    public static void exchange(double currencyAmount, String currencyType, double virtualAmount,
                                int channel, String orderId) {
        MobclickAgent.record("exchange currencyAmount=" + currencyAmount + " currencyType=" + currencyType
                + " virtualAmount=" + virtualAmount + " channel=" + channel + " orderId=" + orderId);
    }

    public static void use(String item, int number, double price) {
        MobclickAgent.record("use item=" + item + " number=" + number + " price=" + price);
    }

    public static void bonus(double coin, int trigger) {
        MobclickAgent.record("bonus coin=" + coin + " trigger=" + trigger);
    }

    public static void bonus(String item, int number, double price, int trigger) {
        MobclickAgent.record("bonus item=" + item + " number=" + number + " price=" + price
                + " trigger=" + trigger);
    }

    public static void setPlayerLevel(int level) {
        MobclickAgent.record("setPlayerLevel level=" + level);
    }
}
