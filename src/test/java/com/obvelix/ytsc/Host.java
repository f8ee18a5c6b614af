/*
 * Drives PXMainActivity under Robolectric as a device would. The constructor resets the static
 * game state, installs an exit trap, sets a fixed device id, an accelerometer and a full battery,
 * and starts the activity. Every action method acts and then calls settle. settle idles the main
 * looper and calls observe until several rounds in a row stay quiet. observe polls Robolectric's
 * records for permission requests, started activities and services, pages, dialogs, toasts,
 * vibration, clipboard and floating windows. It compares them with the last values kept in the
 * fields and prints only the changes. A System.exit from the app is recorded in the "host.exit"
 * property and does not end the JVM.
 */
package com.obvelix.ytsc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obvelix.ytsc.nativee.NativeUtil;
import com.sydedex.sdk.config.SdkConfig;
import com.sydedex.sdk.widget.FloatingBall;
import com.sydedex.sdk.widget.MainView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.LayaEngine;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import platform.PlatformServer;

/**
 * Plays the device and the person holding it for PXMainActivity under Robolectric: starts the
 * stand-in platform server, opens the pages the app starts, grants the permissions it asks for,
 * and runs what would happen on its own (the main looper, timers, background answers). With
 * verbose on, it prints what a person would see.
 */
public class Host {

    public final PlatformServer server;
    public final ActivityController<PXMainActivity> game;
    /** The activities the app started that are not its own pages (browser, installer, ...). */
    public final List<Intent> started = new ArrayList<>();
    public boolean verbose;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();
    private final Map<Dialog, String> showing = new HashMap<>();
    /**
     * Count of toasts already printed; observe prints again only when Robolectric's count goes
     * past it.
     */
    private int toasts;
    /**
     * Last vibration length printed, so the same length is not printed again on each round.
     */
    private long vibrated;
    /**
     * Last clipboard text seen; "" stands for an empty or absent clip.
     */
    private String clip = "";
    /**
     * Whether a floating ball was showing at the last observe; a flip in either direction prints a
     * line.
     */
    private boolean ball;
    private boolean userCentre;
    /**
     * The permission request already answered. It is compared by identity, so Robolectric's last
     * request is granted once, not on every settle round.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Engine load count at construction; gameLoads subtracts it so earlier hosts in the same JVM
     * are not counted.
     */
    private final int loads = LayaEngine.loads();

    public Host(boolean verbose) {
        this(PlatformServer.start(), verbose);
    }

    public Host(PlatformServer server, boolean verbose) {
        this.server = server;
        this.verbose = verbose;
        // Installed before the activity starts, so an exit during setup is also caught.
        trapExit();
        // A new process: the game has not connected yet.
        NativeUtil.isConnected = false;
        // These statics outlive a host in the same JVM, so the reload parameter and the game's
        // inbox are emptied by hand.
        NativeUtil.reload_param = null;
        ConchJNI.TO_GAME.clear();
        // The device's own id and accelerometer.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer so getDefaultSensor finds one; shake later sends readings to
        // the listeners registered on it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        battery(100);
        // setup takes the activity through create, start, postCreate, resume and visible.
        game = Robolectric.buildActivity(PXMainActivity.class).setup();
        // Settles before the constructor returns, so the first permission requests, pages and
        // dialogs are handled already.
        settle();
    }

    /** How many times the game was loaded since this host started. */
    public int gameLoads() {
        return LayaEngine.loads() - loads;
    }

    /** The game's side: a message from the game's JavaScript. */
    public void send(String json) {
        NativeUtil.CallFromJS(json);
        settle();
    }

    /** The last message of that msgid (and funcid, when not 0) the game received, or null. */
    public JSONObject received(int msgid, int funcid) throws Exception {
        // Searches newest first, so the latest matching message wins. Each entry is parsed as
        // JSON, and a non-JSON entry throws JSONException.
        for (int i = ConchJNI.TO_GAME.size() - 1; i >= 0; i--) {
            JSONObject msg = new JSONObject(ConchJNI.TO_GAME.get(i));
            // A funcid of 0 matches any funcid. optInt gives 0 for a missing key, so a message
            // without msgid matches only msgid 0.
            if (msg.optInt("msgid") == msgid && (funcid == 0 || msg.optInt("funcid") == funcid)) {
                return msg;
            }
        }
        return null;
    }

    /** Waits up to 5 s of real time for a message of that msgid (and funcid, when not 0). */
    public JSONObject await(int msgid, int funcid) throws Exception {
        // 50 rounds of a 100 ms sleep plus settle make the 5 s. The loop stops as soon as a match
        // appears, and the final call returns null on timeout.
        for (int i = 0; i < 50 && received(msgid, funcid) == null; i++) {
            Thread.sleep(100);
            settle();
        }
        return received(msgid, funcid);
    }

    /** The open page's call: a @JavascriptInterface method of its "Android" object. */
    public Object page(String method, String... args) throws Exception {
        // The interface comes from the WebView that SdkConfig holds, so the page must have opened
        // that view first.
        Object android = shadowOf(SdkConfig.getWebView()).getJavascriptInterface("Android");
        for (Method m : android.getClass().getMethods()) {
            // Matching uses the name and argument count only. The first public method that fits is
            // invoked, so overloads with the same count are not told apart.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    // Script arguments are strings, and only boolean parameters are converted:
                    // "true" becomes Boolean.TRUE, any other text false. Every other parameter
                    // gets the raw string, so a parameter of another type makes invoke throw.
                    values[i] = m.getParameterTypes()[i] == boolean.class ? Boolean.valueOf(args[i]) : args[i];
                }
                Object result = m.invoke(android, values);
                settle();
                return result;
            }
        }
        throw new IllegalArgumentException("the page has no " + method + " with " + args.length + " arguments");
    }

    /** Taps the view with that text in a showing dialog. */
    public void click(String text) {
        // Dialogs are searched in HashMap order, which is unspecified, so text that appears in two
        // showing dialogs can hit either one.
        for (Dialog dialog : new ArrayList<>(showing.keySet())) {
            View view = find(dialog.getWindow().getDecorView(), text);
            if (view != null) {
                try {
                    view.performClick();
                } catch (SecurityException exit) {
                    // the app ended its process; see exitStatus()
                }
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no showing dialog has \"" + text + "\"");
    }

    public FloatingBall ball() {
        return window(FloatingBall.class);
    }

    /** The app's floating window of that kind that shows, or null. */
    public <T extends View> T window(Class<T> kind) {
        // getViews lists the views added through the game's window manager. The first one of the
        // requested class is returned.
        for (View view : windowManager().getViews()) {
            if (kind.isInstance(view)) {
                return kind.cast(view);
            }
        }
        return null;
    }

    /**
     * Throws with a clear message when no ball is showing, instead of a NullPointerException deep
     * inside a touch dispatch.
     */
    private FloatingBall shownBall() {
        FloatingBall ball = ball();
        if (ball == null) {
            throw new IllegalStateException("no floating ball is showing");
        }
        return ball;
    }

    public void tapBall() {
        shownBall().performClick();
        settle();
    }

    /** Drags the ball by dx, dy in a few steps. */
    public void dragBall(int dx, int dy) {
        FloatingBall ball = shownBall();
        // All events share one down time, so the ball sees them as a single gesture.
        long down = SystemClock.uptimeMillis();
        float x = 10, y = 10;
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 10 ms apart in quarter steps: for dx 40, x goes 20, 30, 40, 50 from the start
        // at 10. The up event then lands at the full offset at +50 ms.
        for (int step = 1; step <= 4; step++) {
            ball.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x + dx * step / 4f, y + dy * step / 4f, 0));
        }
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    public WindowManager.LayoutParams ballParams() {
        return (WindowManager.LayoutParams) ball().getLayoutParams();
    }

    public void shake() throws InterruptedException {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A reading with only gravity on z, then, 60 ms of real time later, one with 30 and -30 on
        // x and y. The sleep spaces the two readings apart in time.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, 0, 9.8f}).build());
        Thread.sleep(60);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{30, -30, 9.8f}).build());
        settle();
    }

    public void back() {
        // Back goes to the newest opened page, or to the game when no page is open. Down and up
        // are both sent, as a real key press does.
        Activity top = pages.isEmpty() ? game.get() : pages.get(pages.size() - 1).get();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    public void background() {
        // pause then stop, and restart then resume below, follow the order in which the platform
        // moves an activity through its lifecycle.
        game.pause().stop();
        settle();
    }

    public void foreground() {
        game.restart().resume();
        settle();
    }

    /** A push message with custom content arrives from the push server. */
    public void push(JSONObject extra, String custom) {
        UMessage msg = new UMessage();
        msg.extra = new HashMap<>();
        // Every JSON key goes into extra through optString, so numbers and nested objects arrive
        // as their text.
        for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            msg.extra.put(key, extra.optString(key));
        }
        msg.custom = custom;
        PushAgent.getInstance(app).deliver(msg);
        settle();
    }

    public void battery(int level) {
        // This sets only the capacity property that BatteryManager.getIntProperty reports; no
        // battery broadcast is sent.
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
    }

    /** Lets ms of device time pass. */
    public void waitFor(long ms) throws InterruptedException {
        // Device time advances in slices of at most 500 ms: 1200 ms runs as 500, 500, 200. A 2 ms
        // real pause comes between slices, and settle runs once at the end.
        for (long passed = 0; passed < ms; passed += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(500, ms - passed)));
            Thread.sleep(2);
        }
        settle();
    }

    /** The process's exit status once the app ended it, else null. */
    public static Integer exitStatus() {
        // trapExit's checkExit stores the status in this property; close clears it.
        String status = System.getProperty("host.exit");
        return status == null ? null : Integer.valueOf(status);
    }

    /** The texts of the showing dialogs. */
    public List<String> dialogs() {
        // A copy in the order the HashMap gives; later dialogs do not change it.
        return new ArrayList<>(showing.values());
    }

    /** All texts of a dialog's views; buttons in brackets. */
    public static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** Ends the run: closes the pages and the game, stops the server. */
    public void close() {
        PrintStream out = System.out;
        if (exitStatus() == null) {
            say("the game closes");
        } else {
            // the process has ended: what its closing would print is not seen
            System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        }
        try {
            // Open pages are closed before the game, each through pause, stop and destroy.
            for (ActivityController<? extends Activity> page : pages) {
                page.pause().stop().destroy();
            }
            game.pause().stop().destroy();
        } finally {
            // The finally restores stdout, stops the server, clears the exit marker and removes
            // the security manager, so the next host in this JVM installs its own trap.
            System.setOut(out);
            server.stop();
            System.clearProperty("host.exit");
            System.setSecurityManager(null);
        }
    }

    /** Runs the main looper until the app and its background answers are quiet. */
    public void settle() {
        // quiet counts rounds in a row that found nothing to run and nothing new. Eight such
        // rounds of about 20 ms end the wait, and any busy round resets the count to 0, so
        // background work that keeps posting keeps it going.
        int quiet = 0;
        while (quiet < 8) {
            // Read before idle runs, because once idle has run the looper is idle.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (SecurityException exit) {
                // the app ended its process; see exitStatus()
            }
            busy |= observe();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the settling early.
                return;
            }
        }
    }

    /**
     * Polls Robolectric's records once and prints each change. It returns true only for changes
     * that can make the app do more: permission answers, started activities and services, closed
     * pages, and dialogs that open or close. Toasts, vibration, clipboard, the ball and the user
     * centre are printed but do not count as busy.
     */
    private boolean observe() {
        boolean changed = false;
        ShadowActivity main = shadowOf(game.get());
        ShadowActivity.PermissionsRequest asked = main.getLastRequestedPermission();
        if (asked != null && asked != answered) {
            // The person allows what the app asks for.
            answered = asked;
            say("permission asked and granted: " + String.join(", ", asked.requestedPermissions));
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // A new int array holds only zeros, and 0 is PERMISSION_GRANTED, so every permission
            // asked for is reported as granted.
            int[] granted = new int[asked.requestedPermissions.length];
            game.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            changed = true;
        }
        Intent intent;
        // Drains the queue of started activities, so each intent is handled once.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            changed = true;
            openOrShow(intent);
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            say("service started: " + intent.getComponent().getShortClassName());
        }
        for (Iterator<ActivityController<? extends Activity>> it = pages.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> page = it.next();
            // A page that called finish is taken through the rest of its lifecycle and dropped, so
            // back reaches the page beneath it.
            if (page.get().isFinishing()) {
                say("page closed: " + page.get().getClass().getSimpleName());
                page.pause().stop().destroy();
                it.remove();
                changed = true;
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !showing.containsKey(dialog)) {
                // The text is captured when the dialog first shows, so the "closed" line repeats
                // that first text even if the dialog changed since.
                showing.put(dialog, texts(dialog));
                say("dialog: " + showing.get(dialog));
                changed = true;
            }
        }
        for (Iterator<Map.Entry<Dialog, String>> it = showing.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Dialog, String> dialog = it.next();
            if (!dialog.getKey().isShowing()) {
                it.remove();
                say("dialog closed: " + dialog.getValue());
                changed = true;
            }
        }
        // Only the latest toast's text is printed, so two toasts in one round print once, with the
        // later text.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        long ms = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
        if (ms != vibrated) {
            vibrated = ms;
            say("vibrate: " + ms + " ms");
        }
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // An absent clip reads as "". getText on a clip item without text gives null, and
        // String.valueOf turns that into "null".
        String text = clipboard.hasPrimaryClip() ? String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()) : "";
        if (!text.equals(clip)) {
            clip = text;
            say("clipboard: " + text);
        }
        if ((ball() != null) != ball) {
            ball = !ball;
            say(ball ? "floating ball shown" : "floating ball hidden");
        }
        if ((window(MainView.class) != null) != userCentre) {
            userCentre = !userCentre;
            say(userCentre ? "user centre opened" : "user centre closed");
        }
        return changed;
    }

    private void openOrShow(Intent intent) {
        // Implicit intents such as a browser view have no component, so they skip the page branch.
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        // Intents for the SDK's own activity package are built and run as real activities and kept
        // in pages. Every other intent is only recorded in started.
        if (name != null && name.startsWith("com.sydedex.sdk.activity.")) {
            try {
                Class<? extends Activity> page = Class.forName(name).asSubclass(Activity.class);
                pages.add(Robolectric.buildActivity(page, intent).setup());
                say("page opened: " + page.getSimpleName() + " " + shadowOf(SdkConfig.getWebView()).getLastLoadedUrl());
                return;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Permission dialog intents are left out, because observe answers those requests through
        // getLastRequestedPermission.
        if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            started.add(intent);
            say("activity started: " + intent);
        }
    }

    private ShadowWindowManagerImpl windowManager() {
        // Shadow.extract reaches the shadow behind the game's window manager, which keeps the
        // added views that window() searches.
        return (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                game.get().getSystemService(Context.WINDOW_SERVICE));
    }

    /**
     * Depth-first search that returns the first shown TextView, Buttons included, whose text
     * equals the given text exactly; contentEquals compares a String with any CharSequence.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        // Shown views with non-empty text are joined with " | ", and Buttons are bracketed. A
        // title and two buttons give "Quit? | [OK] | [Cancel]".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            out.append(out.length() > 0 ? " | " : "").append(view instanceof Button ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void say(String line) {
        if (verbose) {
            System.out.println(line);
        }
    }

    /** The device ends the process when the app asks to; here that is noted instead. */
    private static void trapExit() {
        // A security manager already set is kept as it is; close sets it back to null.
        if (System.getSecurityManager() != null) {
            return;
        }
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Records the status, prints the exit, then throws, so System.exit unwinds to the
                // caller and does not end the JVM; click and settle catch that SecurityException.
                System.setProperty("host.exit", String.valueOf(status));
                System.out.println("game: the process ended (exit " + status + ")");
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
    }
}
