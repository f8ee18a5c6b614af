/*
 * Tests the library's utility and HTTP helpers under Robolectric. Network cases talk to a JDK
 * HttpServer on a free loopback port. The server fails a set number of requests and records each
 * request body, and stop() shuts it down after every test. Asynchronous answers land in a
 * one-element array and are awaited by idling the main looper in short real-time rounds. Device
 * behaviour such as settings, system properties, processes, services and the clipboard is driven
 * and read through Robolectric's shadows.
 */
package com.obvelix.ytsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.obvelix.popcorniesdk.game.util.AdbTools;
import com.obvelix.popcorniesdk.game.util.ClipboardTools;
import com.obvelix.popcorniesdk.game.util.DeviceTools;
import com.obvelix.popcorniesdk.game.util.FileTool;
import com.obvelix.popcorniesdk.game.util.RestartService;
import com.obvelix.popcorniesdk.game.util.RestartTool;
import com.obvelix.ytsc.utils.CommonUtils;
import com.obvelix.ytsc.utils.ThreadPoolManager.CallbackListener;
import com.obvelix.ytsc.utils.ThreadPoolManager.PoolManager;
import com.obvelix.ytsc.utils.http.listener.HttpCallback;
import com.obvelix.ytsc.utils.http.listener.HttpLogResp;
import com.obvelix.ytsc.utils.http.listener.HttpTask;
import com.obvelix.ytsc.utils.http.listener.PXHttpUitls;
import com.sun.net.httpserver.HttpServer;
import com.u8.sdk.U8SDK;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

/** The library calls: utilities and HTTP helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Counts requests across a whole test; tests that call serve twice reset it by hand.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Request bodies in arrival order, so a test can assert what the first call sent.
     */
    private final List<String> bodies = new ArrayList<>();

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** A local server whose first `failures` requests answer 500, then {"a":1}. */
    private String serve(final int failures) throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "{\"a\":1}".getBytes(StandardCharsets.UTF_8);
            // incrementAndGet numbers requests from 1. With failures 2, requests 1 and 2 get 500
            // and request 3 gets the body.
            boolean fail = requests.incrementAndGet() <= failures;
            // A length of -1 sends the 500 with no body. The 200 declares the exact length of
            // {"a":1}, which is 7 bytes.
            exchange.sendResponseHeaders(fail ? 500 : 200, fail ? -1 : answer.length);
            if (!fail) {
                exchange.getResponseBody().write(answer);
            }
            exchange.close();
        });
        server.start();
        // The context "/" takes every path, so the "/api" suffix only makes the URL look like an
        // endpoint.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    private static void idleUntil(Object[] result) throws InterruptedException {
        // Up to 200 rounds of 20 ms, about 4 s, stopping once the slot is filled. A slot still
        // null after that fails the caller's assertions.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void zlibRoundTrip() {
        String packed = CommonUtils.ZlibCompress("hello 你好");
        assertEquals("hello 你好", CommonUtils.ZlibUncompress(packed));
        // Input that is not packed data gives null rather than throwing.
        assertNull(CommonUtils.ZlibUncompress("not packed text"));
        // A null input gives the "ZIP_ERR" marker rather than throwing.
        assertEquals("ZIP_ERR", CommonUtils.ZlibCompress(null));
    }

    /**
     * Both outcomes write the same slot: a JSONObject on success, the error string on failure.
     * That lets tests tell the two apart by type.
     */
    private static CallbackListener into(final Object[] result) {
        return new CallbackListener() {
            @Override
            public void onSuccess(JSONObject response) {
                result[0] = response;
            }

            @Override
            public void onFail(String error) {
                result[0] = error;
            }
        };
    }

    @Test
    public void poolManagerRetriesUpToFiveRequests() throws Exception {
        final Object[] result = new Object[1];
        // Two failures then success: the listener gets {"a":1}, and three requests reach the
        // server.
        new PoolManager(into(result), serve(2));
        idleUntil(result);
        assertEquals(1, ((JSONObject) result[0]).getInt("a"));
        assertEquals(3, requests.get());
        // stop and the counter reset come first, because serve replaces the server field and the
        // count carries over otherwise.
        stop();
        requests.set(0);
        result[0] = null;
        // Every request fails. After five tries the listener gets "1000", which sets the retry
        // limit at five per PoolManager.
        new PoolManager(into(result), serve(99));
        idleUntil(result);
        assertEquals("1000", result[0]);
        assertEquals("a new PoolManager has its own five tries", 5, requests.get());
        stop();
        final Object[] other = new Object[1];
        result[0] = null;
        String url = serve(0);
        // Two managers share one URL; each slot must get its own JSON answer.
        new PoolManager(into(result), url);
        new PoolManager(into(other), url);
        idleUntil(result);
        idleUntil(other);
        assertTrue("each request answers its own listener",
                result[0] instanceof JSONObject && other[0] instanceof JSONObject);
    }

    @Test
    public void httpTaskPostsItsBodyOrNothing() throws Exception {
        final Object[] result = new Object[1];
        HttpCallback callback = answer -> result[0] = answer;
        String url = serve(0);
        new HttpTask("POST", url, "{\"x\":1}", callback, null).asyncExecute();
        idleUntil(result);
        // The callback receives an HttpLogResp as JSON, with the response body in result and the
        // posted body echoed in bodies.
        HttpLogResp resp = JSON.parseObject((String) result[0], HttpLogResp.class);
        assertTrue(resp.isSucc());
        assertEquals("{\"a\":1}", resp.result);
        assertEquals("{\"x\":1}", bodies.get(0));
        result[0] = null;
        // With a null body the callback gets "" and the request count stays at 1, so nothing was
        // sent.
        new HttpTask("POST", url, (String) null, callback, null).asyncExecute();
        idleUntil(result);
        assertEquals("", result[0]);
        assertEquals(1, requests.get());
        // Port 1 on loopback normally refuses the connection, so get returns a response whose
        // isSucc is false instead of throwing.
        assertFalse(JSON.parseObject(PXHttpUitls.get("http://127.0.0.1:1/", null), HttpLogResp.class).isSucc());
    }

    @Test
    public void restartStartsTheServiceThatRelaunchesTheGame() {
        // Restarting starts RestartService and kills the current process, which ShadowProcess
        // records instead of ending the test.
        RestartTool.restartAPP(app, 500);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RestartService.class.getName(), service.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Robolectric.buildService(RestartService.class, service).create().startCommand(0, 1);
        // Nothing is launched at 400 ms and the game is launched by 600 ms, consistent with the
        // 500 ms passed to restartAPP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(PXMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A null intent is what the platform passes when it recreates a sticky service, so this
        // checks that the service still relaunches the game.
        Robolectric.buildService(RestartService.class).create().get().onStartCommand(null, 0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("restarted by the system, it relaunches the game", PXMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adbClipboardAndDeviceTools() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // With ADB off, checkAdbDebugEnable opens the developer settings screen on the activity.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
        AdbTools.checkAdbDebugEnable(activity);
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        assertTrue(AdbTools.isAdbDebugEnable(app));
        ShadowSystemProperties.override("ro.test.key", "v1");
        // A set property returns its value, and an unset key falls back to the given default.
        assertEquals("v1", AdbTools.getSystemPropString("ro.test.key", "def"));
        assertEquals("def", AdbTools.getSystemPropString("ro.unset.key", "def"));
        ClipboardTools.copyTextToClipboard(app, "copied");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The SDK level of the emulated device, as text.
        assertEquals("35", DeviceTools.getSDKVersion());
        // A number with an optional unit prefix, such as "1.5 GB" or "512 B".
        assertTrue(DeviceTools.getTotalMemory(app).matches("[\\d.,]+ [KMGT]?B"));
        assertTrue(CommonUtils.isNetWorkConnected(app));
        // A null context gives false instead of throwing.
        assertFalse(CommonUtils.isNetWorkConnected(null));
        // The path is non-null exactly when external storage is reported present.
        assertEquals(CommonUtils.isExitsSdcard(), CommonUtils.getSDcardPath() != null);
    }

    @Test
    public void fileToolIndexesTheSubRootFolder() throws Exception {
        File root = new File(app.getExternalFilesDir(null), "AssetBundle");
        // The ".cache" folder and the file inside it must be skipped; only ui/main.png is indexed.
        new File(root, "ui/.cache").mkdirs();
        new File(root, "ui/main.png").createNewFile();
        new File(root, "ui/.cache/skip.tmp").createNewFile();
        FileTool tool = new FileTool(app);
        // run is called on the test thread, so isFinished is 1 as soon as it returns.
        tool.run();
        assertEquals(1, tool.isFinished());
        JSONObject files = new JSONObject(tool.getAllFileDict());
        assertEquals(1, files.length());
        // Keys and values are paths relative to the AssetBundle root.
        assertEquals("ui/main.png", files.getString("ui/main.png"));
    }

    @Test
    public void logicChannelComesFromTheApkMarker() throws Exception {
        File apk = new File(app.getCacheDir(), "game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            // The entries have no data, since only their names are read; the number after the
            // prefix is the channel the test expects.
            zip.putNextEntry(new ZipEntry("META-INF/u8channel_1207"));
        }
        // Points the app at the built archive so the channel lookup opens it instead of the test
        // APK.
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals(1207, U8SDK.getInstance().getLogicChannel(app));
        assertNotNull(U8SDK.getInstance());
    }

    @Test
    public void accountSwitchWithEmptyDataAnswersOnce() throws Exception {
        final List<String> answers = new ArrayList<>();
        // Type 2 with empty data must answer exactly once, with a success and an empty response.
        U8SDK.getInstance().onSetPostCallback(2, "", new com.u8.sdk.utils.http.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                answers.add("success " + response);
            }

            @Override
            public void onFailure(String strMsg) {
                answers.add("failure " + strMsg);
            }
        });
        // About 400 ms of looper rounds give a second answer time to arrive before the count is
        // checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("success "), answers);
    }
}
