/*
 * Manages three windows added through the platform WindowManager on top of one Activity: a
 * full-screen main panel, a draggable floating ball and a small label beside the ball. init must
 * run first, because it stores the activity, measures the screen, converts dp sizes to pixels and
 * builds the three LayoutParams that every show, move and hide call reuses without a null check.
 * Show and hide calls set or clear flags in SdkConfig and post the WindowManager work to the UI
 * thread. Touches on the ball drive dragging, and on release the ball docks half off a side edge,
 * either at once or after a delayed handler message, with the label following. destroy removes
 * whatever is showing and clears all static state.
 */
package com.sydedex.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sydedex.sdk.antiaddiction.TimeCountResult;
import com.sydedex.sdk.config.SdkConfig;
import com.sydedex.sdk.tool.ScreenTool;
import com.sydedex.sdk.widget.FloatingBall;
import com.sydedex.sdk.widget.FloatingLabel;
import com.sydedex.sdk.widget.MainView;

public class MyWindowManager {
    private static WindowManager windowManager;
    private static MainView mainView;
    private static FloatingBall floatingBall;
    private static FloatingLabel floatingLabel;
    private static WindowManager.LayoutParams mainParams;
    private static WindowManager.LayoutParams ballParams;
    private static WindowManager.LayoutParams labelParams;
    private static int screenWidth;
    private static int screenHeight;
    private static int ballSize;
    /**
     * Only a starting value; init replaces it with 60 dp in pixels before initLabelParams reads
     * it.
     */
    private static int labelWidth = 150;
    private static int labelHeight;
    /**
     * Last docked x written by toSide: -ballSize / 2 on the left or screenWidth - ballSize / 2 on
     * the right.
     */
    private static int paramX;
    private static final long HIDE_TIME = 3000; // 隐藏时长
    // 贴边消息
    private static final int MSG_TO_SIDE = 22;
    /**
     * True once toSide has docked the ball. actionMove clears it, and actionUp reads it so that no
     * delayed dock is queued for a ball that is already docked.
     */
    private static boolean isSide = false;
    /**
     * Picks the edge toSide docks to. Only actionUp sets it, from where the ball was released.
     */
    private static boolean isLeft = true;
    private static volatile Activity activity;
    /**
     * Orientation requested before showMainView forced portrait. hideMainView and destroy restore
     * it.
     */
    private static volatile int activityOrientation;
    /**
     * Raw screen coordinates taken from MotionEvent.getRawX/getRawY, not view-relative ones.
     */
    private static float downX, downY, startX, startY;
    private static Looper looper = Looper.getMainLooper();
    /**
     * Runs on the main looper, so docking from a delayed message happens on the UI thread.
     * super.dispatchMessage runs first, then MSG_TO_SIDE docks the ball and drops any further
     * pending dock messages. It is skipped once destroy has nulled the activity.
     */
    static Handler handler = new Handler(looper) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == MSG_TO_SIDE) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                toSide();
                cancelMoveTimer();
            }
        }
    };

    /**
     * Must precede every show call. Example: at density 3 the ball is 120 px and the label 180 x
     * 60 px. The sizes are computed before the init*Params calls because those copy them into the
     * LayoutParams.
     */
    public static void init(Activity activity) {
        SdkConfig.setWindowManageInitialized(true);
        MyWindowManager.activity = activity;
        screenWidth = ScreenTool.getScreenWidth(activity);
        screenHeight = ScreenTool.getScreenHeight(activity);
        ballSize = ScreenTool.dipTopx(activity, 40);
        labelWidth = ScreenTool.dipTopx(activity, 60);
        labelHeight = ScreenTool.dipTopx(activity, 20);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        initMainParams();
        initBallParams();
        initLabelParams();
    }

    public static void showMainView() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 标志着显示了主界面
        SdkConfig.setShowingMainView(true);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read before forcing portrait, so that a later hide can put back exactly what the
                // activity had asked for.
                activityOrientation = activity.getRequestedOrientation();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (mainView == null) {
                    mainView = new MainView(activity);
                }
                if (windowManager == null) {
                    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                }
                // With CENTER gravity and MATCH_PARENT size, a zero offset makes the panel cover
                // the whole screen on every show.
                mainParams.x = 0;
                mainParams.y = 0;
                // The view is added on each show and removed by hideMainView, so the SdkConfig
                // flag is what keeps show and hide in step.
                windowManager.addView(mainView, mainParams);
                mainView.showView();
            }
        });
    }

    public static void hideMainView() {
        // The flag makes repeated hides no-ops. It is cleared before the activity check, so the
        // state reads hidden even when the activity is already gone.
        if (!SdkConfig.isShowingMainView()) {
            return;
        }
        SdkConfig.setShowingMainView(false);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setRequestedOrientation(activityOrientation);
                if (mainView == null) {
                    return;
                }
                if (windowManager == null) {
                    return;
                }
                // The panel's own hide runs before its window is removed.
                mainView.hide();
                windowManager.removeView(mainView);
            }
        });
    }

    /**
     * x and y are the ball's top-left corner in pixels, measured from the screen's top-left
     * because of START|TOP gravity. The click and touch listeners are attached only when the view
     * is first created.
     */
    public static void showBall(final int x, final int y) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 标志着显示了浮标
        SdkConfig.setShowingBall(true);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatingBall == null) {
                    floatingBall = new FloatingBall(activity);
                    floatingBall.setOnClickListener(onBallClickListener);
                    floatingBall.setOnTouchEventCallback(onTouchEventCallback);
                }
                if (windowManager == null) {
                    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                }
                ballParams.x = x;
                ballParams.y = y;
                // If addView throws, the error is only printed and the label is not shown, but the
                // ShowingBall flag stays true.
                try {
                    //将悬浮按钮控件添加到WindowManager
                    windowManager.addView(floatingBall, ballParams);
                    if (SdkConfig.isShowLabel()) {
                        showLabel(x, y);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //开启防沉迷心跳
        Log.e("开启心跳", "121111");
        // Runs on the calling thread on every showBall call, outside the UI runnable, so it starts
        // even when adding the ball fails.
        HttpManager.heartBeat(new TimeCountResult(activity));
    }

    public static void hideBall() {
        if (!SdkConfig.isShowingBall()) {
            return;
        }
        SdkConfig.setShowingBall(false);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatingBall == null) {
                    return;
                }
                if (windowManager == null) {
                    return;
                }
                // The flag was cleared above before the view is removed here.
                windowManager.removeView(floatingBall);
            }
        });
    }

    /**
     * The flag is set before the activity check, so it reads as showing even if nothing is added.
     */
    public static void showLabel(final int x, final int y) {
        SdkConfig.setShowingLabel(true);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatingLabel == null) {
                    floatingLabel = new FloatingLabel(activity);
                    // Only an initial side; the position call below overwrites it before the label
                    // is added.
                    floatingLabel.setPosition(0);
                    floatingLabel.setOnClickListener(onBallClickListener);
                }
                if (windowManager == null) {
                    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                }
                // The label goes left of the ball once x reaches (screenWidth - ballSize) / 2, as
                // in updateLabel. With width 1080 and ball 120 that is 480: x = 700 puts the label
                // at 700 - labelWidth, and x = 300 puts it at 420.
                labelParams.x = (screenWidth - ballSize) / 2 <= x ? (x - labelWidth) : (x + ballSize);
                // Centers the label vertically on the ball: a 120 px ball and a 60 px label give y
                // + 30.
                labelParams.y = y + (ballSize - labelHeight) / 2;
                // Uses ballParams.x, which showBall set to the same x just before, so this agrees
                // with the x choice above. 1 marks the label as left of the ball.
                floatingLabel.setPosition((screenWidth - ballSize) / 2 <= ballParams.x ? 1 : 0);
                windowManager.addView(floatingLabel, labelParams);
            }
        });
    }

    public static void hideLabel() {
        if (!SdkConfig.isShowingLabel()) {
            return;
        }
        SdkConfig.setShowingLabel(false);
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatingLabel == null) {
                    return;
                }
                if (windowManager == null) {
                    return;
                }
                // Removal runs on the UI thread, after the flag was cleared.
                windowManager.removeView(floatingLabel);
            }
        });
    }

    /**
     * Re-places the label from the ball's current ballParams after the ball moves or docks.
     * Example with width 1080, ball 120 and label 180: docked right at x 1020 gives label x 840,
     * and docked left at x -60 gives label x 60.
     */
    private static void updateLabel() {
        if (!SdkConfig.isShowingLabel()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same side rule as showLabel, but written as an offset added to the ball's x.
                    labelParams.x = ballParams.x + (((screenWidth - ballSize) / 2 <= ballParams.x) ? -labelWidth : ballSize);
                    labelParams.y = ballParams.y + (ballSize - labelHeight) / 2;
                    floatingLabel.setPosition((screenWidth - ballSize) / 2 <= ballParams.x ? 1 : 0);
                    //刷新
                    windowManager.updateViewLayout(floatingLabel, labelParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A translucent full-screen panel that lays out over the decor and status bar and requests
     * system-UI fullscreen.
     */
    private static void initMainParams() {
        mainParams = new WindowManager.LayoutParams();
        mainParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mainParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mainParams.gravity = Gravity.CENTER;
        mainParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mainParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mainParams.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN;
        mainParams.format = PixelFormat.TRANSLUCENT;
    }


    /**
     * FLAG_NOT_FOCUSABLE leaves key input and focus with the activity. FLAG_LAYOUT_NO_LIMITS lets
     * x go negative or past the right edge, which toSide relies on to push half the ball
     * off-screen.
     */
    private static void initBallParams() {
        ballParams = new WindowManager.LayoutParams();
        ballParams.width = ballSize;
        ballParams.height = ballSize;
        ballParams.gravity = Gravity.START | Gravity.TOP;
        ballParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        ballParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        ballParams.format = PixelFormat.RGBA_8888;
    }

    /**
     * Same window flags as the ball, sized from the pixel values init computed just before this
     * call.
     */
    private static void initLabelParams() {
        labelParams = new WindowManager.LayoutParams();
        labelParams.width = labelWidth;
        labelParams.height = labelHeight;
        labelParams.gravity = Gravity.START | Gravity.TOP;
        labelParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        labelParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        labelParams.format = PixelFormat.RGBA_8888;
    }

    /*
     *浮标被点击的时候调用，打开主界面
     */
    private static View.OnClickListener onBallClickListener = new View.OnClickListener() {
        // Shared by the ball and the label. It hides both, switches the label setting off so later
        // showBall calls skip the label, then opens the main panel.
        @Override
        public void onClick(View view) {
            hideBall();
            if (SdkConfig.isShowLabel()) {
                hideLabel();
                SdkConfig.setShowLabel(false);
            }
            showMainView();
        }
    };

    /*
     *浮标被触摸的时候调用
     */
    private static FloatingBall.OnTouchEventCallback onTouchEventCallback = new FloatingBall.OnTouchEventCallback() {
        // Maps onTouch's result to an int: null becomes 0, and a drag yields -1.
        @Override
        public int onTouchEvent(MotionEvent event) {
            Integer intercept = onTouch(event);
            if (intercept == null) {
                return 0;
            }
            return intercept;
        }
    };


    private static Integer onTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // start* tracks the last processed point for incremental moves. down* keeps the
                // down point for the drag test on ACTION_UP.
                startX = event.getRawX();
                startY = event.getRawY();
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (windowManager != null) {
                    actionMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getRawX();
                final float upY = event.getRawY();
                // Runs before the drag test, so a plain click also goes through the clamping and
                // docking logic.
                actionUp(upY);
                // Returns -1, a drag and not a click, when the finger moved over 6 px on either
                // axis.
                if (Math.abs(upX - downX) > 6 || Math.abs(upY - downY) > 6) {
                    return -1;
                }
                break;
        }
        return null;
    }

    /**
     * Moves the ball incrementally: dx is measured from the last processed point, not the down
     * point. Example: startX 500 and rawX 512 add 12 to ballParams.x. Clamping looks at the view's
     * current on-screen location rather than at the new value.
     */
    private static void actionMove(MotionEvent event) {
        if (!SdkConfig.isShowingBall()) {
            return;
        }
        try {
            final float dx = event.getRawX() - startX;
            final float dy = event.getRawY() - startY;
            int[] location = new int[2];
            floatingBall.getLocationOnScreen(location);
            final int ballX = location[0], ballY = location[1];
            // A touch at or beyond the left or right screen edge is ignored, and the start point
            // is not advanced.
            if (event.getRawX() <= 0 || event.getRawX() >= screenWidth) {
                return;
            }
            // 表示在拖拽中
            isSide = false;
            if (ballX < 0) {
                ballParams.x = 0;
            } else if (ballX > screenWidth - ballSize) {
                ballParams.x = screenWidth - ballSize;
            } else {
                // The compound assignment narrows the float sum back to int, truncating toward
                // zero.
                ballParams.x += dx;
            }
            if (ballY < 0) {
                ballParams.y = 0;
            } else if (ballY > screenHeight - ballSize) {
                ballParams.y = screenHeight - ballSize;
            } else {
                ballParams.y += dy;
            }

            // The label is only refreshed after the ball's own layout update succeeds.
            windowManager.updateViewLayout(floatingBall, ballParams);
            if (SdkConfig.isShowLabel() && SdkConfig.isShowingLabel()) {
                updateLabel();
            }
            // The last processed point advances only after a successful update. An exception skips
            // this, so the next move carries the missed distance.
            startX = event.getRawX();
            startY = event.getRawY();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses docking from the on-screen x. Below 0 docks left at once, 0 to 19 docks left after
     * HIDE_TIME, past screenWidth - ballSize docks right at once, and within 20 px of that limit
     * docks right after HIDE_TIME. Example with width 1080 and ball 120: x 1010 docks immediately,
     * x 950 is delayed, and x 500 stays put. y is then clamped, or the distance since the last
     * move is added, and the result is saved to SdkConfig.
     */
    private static void actionUp(float upY) {
        if (!SdkConfig.isShowingBall()) {
            return;
        }
        int[] location = new int[2];
        floatingBall.getLocationOnScreen(location);
        int newX = location[0], newY = location[1];
        if (newX < 0) {
            isLeft = true;
            toSide();
        } else if (newX >= 0 && newX < 20) {
            isLeft = true;
            if (!isSide) {
                setMoveTimer();
            }
        } else if (newX > screenWidth - ballSize) {
            isLeft = false;
            toSide();
        } else if (newX > screenWidth - ballSize - 20) {
            isLeft = false;
            if (!isSide) {
                setMoveTimer();
            }
        }
        if (newY < 0) {
            ballParams.y = 0;
        } else if (newY > screenHeight - ballSize) {
            ballParams.y = screenHeight - ballSize;
        } else {
            // Adds the vertical distance between the last processed move and the release point.
            ballParams.y += upY - startY;
        }
        SdkConfig.setBallX(ballParams.x);
        SdkConfig.setBallY(ballParams.y);
    }

    // 向左或右停靠
    private static void toSide() {
        // Docks half the ball off-screen. Example with a 120 px ball on a 1080 px screen: left
        // gives x -60, right gives x 1020.
        try {
            if (floatingBall == null && ballParams == null && !SdkConfig.isShowingBall()) {
                return;
            }
            if (isLeft) {
                paramX = -ballSize / 2;
                ballParams.x = paramX;
            } else {
                paramX = screenWidth - ballSize / 2;
                ballParams.x = paramX;
            }
            // A freshly created ball is not attached, and updateViewLayout throws
            // IllegalArgumentException for an unattached view; that exception type is what the
            // catch below handles.
            if (floatingBall == null) {
                floatingBall = new FloatingBall(activity);
                floatingBall.setOnClickListener(onBallClickListener);
                floatingBall.setOnTouchEventCallback(onTouchEventCallback);
            }
            if (windowManager == null) {
                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            }
            windowManager.updateViewLayout(floatingBall, ballParams);
            if (SdkConfig.isShowLabel() && SdkConfig.isShowingLabel()) {
                updateLabel();
            }
            // Reached only when the layout update did not throw.
            isSide = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call queues one more message. After docking, the handler removes every pending one.
     */
    private static void setMoveTimer() {
        handler.sendEmptyMessageDelayed(MSG_TO_SIDE, HIDE_TIME);
    }

    private static void cancelMoveTimer() {
        handler.removeMessages(MSG_TO_SIDE);
    }

    /**
     * Returns early when init never ran or destroy already ran. Views are removed with
     * removeViewImmediate so they are detached synchronously, while windowManager is still set.
     */
    public static void destroy() {
        if (windowManager == null) {
            return;
        }
        if (SdkConfig.isShowingMainView() && mainView != null) {
            // Removed synchronously while the window manager is still set. The flag stays, so
            // SydeDexSdkRealize.onRestart shows the main view again; the orientation goes back
            // here, as hideMainView() would, before activity is nulled.
            windowManager.removeViewImmediate(mainView);
            activity.setRequestedOrientation(activityOrientation);
        }
        if (SdkConfig.isShowingLabel() && floatingLabel != null) {
            windowManager.removeViewImmediate(floatingLabel);
        }
        if (SdkConfig.isShowingBall() && floatingBall != null) {
            windowManager.removeViewImmediate(floatingBall);
        }
        activity = null;
        mainView = null;
        if (floatingBall != null) {
            // The listeners are cleared before the view reference is dropped.
            floatingBall.setOnClickListener(null);
            floatingBall.setOnTouchEventCallback(null);
            floatingBall = null;
        }
        if (floatingLabel != null) {
            floatingLabel.setOnClickListener(null);
            floatingLabel = null;
        }
        // After this all LayoutParams are null, so init must run again before any show call.
        SdkConfig.setWindowManageInitialized(false);
        windowManager = null;
        mainParams = null;
        ballParams = null;
        labelParams = null;
    }
}
