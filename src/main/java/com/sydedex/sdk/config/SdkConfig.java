/*
 * Holds the SDK's process-wide state in static fields that are read and written only through
 * static accessors, so every caller sees one shared copy. These fields cover login and init flags,
 * window flags, the floating ball's position, image paths and a WebView. All but isSpeedInit are
 * volatile, so a write on one thread is seen by later reads on another. Login state depends on the
 * init flag: isLogged reports false while initialized is false, so setInitialized(true) must come
 * before a login can be reported.
 */
package com.sydedex.sdk.config;

import android.webkit.WebView;

public class SdkConfig {

    public static final int COCOS2D = 1;
    public static final int UNITY3D = 2;
    public static final int ACTIVITY = 3;

    private static volatile boolean logged;
    private static volatile boolean initialized;
    private static volatile boolean windowManageInitialized;
    /**
     * The one flag that starts true; every other boolean starts false, the ints start at 0 and the
     * references start null until a setter runs.
     */
    private static volatile boolean showLabel = true;
    private static volatile boolean showingBall;
    private static volatile boolean showingLabel;
    private static volatile boolean showingMainView;

    /**
     * The stored ball position; the shake handler passes these values to MyWindowManager.showBall
     * to bring the ball back where it was.
     */
    private static volatile int ballX;
    private static volatile int ballY;

    /**
     * Paths for the ball and side label images; they stay null until a setter is called.
     */
    private static volatile String ballPath;
    private static volatile String leftLabelPath;
    private static volatile String rightLabelPath;

    private static volatile WebView webView;
    private static boolean isSpeedInit;

    public static boolean isLogged() {
        // Reading has a side effect: when not initialized, the stored login is cleared, not just
        // hidden. For example, setLogged(true) then isLogged() before init returns false and wipes
        // the flag, so a later setInitialized(true) still reads false until setLogged(true) is
        // called again.
        if(!isInitialized()) {
            SdkConfig.logged = false;
        }
        return logged;
    }

    public static void setLogged(boolean logged) {
        SdkConfig.logged = logged;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        SdkConfig.initialized = initialized;
    }

    public static int getBallX() {
        return ballX;
    }

    public static void setBallX(int ballX) {
        SdkConfig.ballX = ballX;
    }

    public static int getBallY() {
        return ballY;
    }

    public static void setBallY(int ballY) {
        SdkConfig.ballY = ballY;
    }

    public static boolean isShowLabel() {
        return showLabel;
    }

    public static void setShowLabel(boolean showLabel) {
        SdkConfig.showLabel = showLabel;
    }

    public static boolean isShowingBall() {
        return showingBall;
    }

    public static void setShowingBall(boolean showingBall) {
        SdkConfig.showingBall = showingBall;
    }

    public static boolean isShowingLabel() {
        return showingLabel;
    }

    public static void setShowingLabel(boolean showingLabel) {
        SdkConfig.showingLabel = showingLabel;
    }

    public static boolean isShowingMainView() {
        return showingMainView;
    }

    public static void setShowingMainView(boolean showingMainView) {
        SdkConfig.showingMainView = showingMainView;
    }

    public static boolean isWindowManageInitialized() {
        return windowManageInitialized;
    }

    public static void setWindowManageInitialized(boolean windowManageInitialized) {
        SdkConfig.windowManageInitialized = windowManageInitialized;
    }

    public static String getBallPath() {
        return ballPath;
    }

    public static void setBallPath(String ballPath) {
        SdkConfig.ballPath = ballPath;
    }

    public static String getLeftLabelPath() {
        return leftLabelPath;
    }

    public static void setLeftLabelPath(String leftLabelPath) {
        SdkConfig.leftLabelPath = leftLabelPath;
    }

    public static String getRightLabelPath() {
        return rightLabelPath;
    }

    public static void setRightLabelPath(String rightLabelPath) {
        SdkConfig.rightLabelPath = rightLabelPath;
    }

    public static WebView getWebView() {
        return webView;
    }

    public static void setWebView(WebView webView) {
        SdkConfig.webView = webView;
    }

    public static boolean isSpeedInit() {
        return isSpeedInit;
    }

    public static void setSpeedInit(boolean isSpeedInit) {
        SdkConfig.isSpeedInit = isSpeedInit;
    }

}
