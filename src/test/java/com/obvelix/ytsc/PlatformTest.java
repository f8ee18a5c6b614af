/*
 * Robolectric tests drive the channel SDK by sending JSON platform messages (msgid 10001 with a
 * funcid) through a Host. They then check the replies the game receives, the dialogs shown, the
 * web pages loaded and the intents started. Most tests first reach a logged-in state through
 * loggedIn. A PlatformServer subclass can change what the server answers, such as mapStatus or
 * orderStatus, and is handed to the Host. System properties that a test sets are cleared with the
 * Host after every test, so one test's settings cannot reach the next.
 */
package com.obvelix.ytsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.applog.GameReportHelper;
import com.obvelix.popcorniesdk.PXManager;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKUExitListener;
import com.obvelix.popcorniesdk.domain.Listener.OnPXSDKUPayListener;
import com.sydedex.sdk.bean.SdkUrlBean;
import com.sydedex.sdk.config.SdkConfig;
import com.sydedex.sdk.tool.ScreenTool;
import com.sydedex.sdk.widget.MainView;
import com.u8.sdk.ParamsData.PayU8Params;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** The channel SDK, played through the game's platform messages (msgid 10001). */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    /**
     * Role report (funcid 40, dataType 3). Each test replaces the LEVEL token with a number ("35")
     * or with text ("abc") to check that a level which is not a number is refused.
     */
    private static final String REPORT = "{\"msgid\":10001,\"funcid\":40,\"dataType\":3,\"roleID\":\"r1\","
            + "\"roleName\":\"hero\",\"roleLevel\":\"LEVEL\",\"serverID\":1,\"serverName\":\"s1\",\"moneyNum\":100,"
            + "\"roleCreateTime\":1,\"roleLevelUpTime\":2,\"vip\":\"1\",\"roleGender\":1,\"professionID\":\"1\","
            + "\"professionName\":\"w\",\"power\":\"9\",\"partyID\":\"0\",\"partyName\":\"p\",\"partyMasterID\":\"0\","
            + "\"partyMasterName\":\"m\",\"userDefined\":\"\"}";
    /**
     * Pay request (funcid 30) for product "gem" with order "o1". The tests answer it with closePay
     * for that same order id, and the paid-order test's server reports exactly "o1" as paid.
     */
    private static final String PAY = "{\"msgid\":10001,\"funcid\":30,\"productId\":\"gem\",\"productName\":\"Gem\","
            + "\"productDesc\":\"d\",\"tolal\":6,\"price\":6.99,\"ratio\":10,\"buyNum\":60,\"serverId\":1,"
            + "\"serverName\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"35\",\"payNotifyUrl\":\"\","
            + "\"vip\":\"0\",\"orderID\":\"o1\",\"extension\":\"x\",\"platformId\":\"1\",\"gameAlias\":\"ytsc\","
            + "\"partyName\":\"\",\"ext\":\"e\",\"currency\":\"CNY\",\"orderTime\":\"0\",\"sign\":\"s\"}";

    /**
     * Built by each test and null until then; close shuts it after the test.
     */
    private Host host;

    @After
    public void close() {
        // A test can fail before it builds a host, so there may be nothing to close.
        if (host != null) {
            host.close();
        }
        // These settings change how the next Host starts (app key, update kind, anti-addiction
        // times), so all four are removed after each test.
        for (String setting : new String[]{"platform.appKey", "platform.update", "platform.warnAfter", "platform.limitAfter"}) {
            System.clearProperty(setting);
        }
    }

    /** A failed image of the page: a request that is not for the main frame. */
    private static WebResourceRequest image() {
        // isForMainFrame is false, so passing this request to onReceivedError tests a failed
        // subresource. The main-frame error with code -2 used elsewhere is the case that takes the
        // page down.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse("http://127.0.0.1:18521/h5/missing.png");
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }

    /**
     * With null, a Host is built with its own server; otherwise it uses the given one. The order
     * matters: connect (msgid 1), then the login request (funcid 1) opens the login page, whose
     * onLoginSucceed callback then gets uid, token and uid.
     */
    private void loggedIn(PlatformServer server) throws Exception {
        host = server == null ? new Host(false) : new Host(server, false);
        host.send("{\"msgid\":1}");
        host.send("{\"msgid\":10001,\"funcid\":1}");
        host.page("onLoginSucceed", "u1", "tok", "u1");
    }

    @Test
    public void initAsksForPermissionsThenStartsTheGame() {
        host = new Host(false);
        // READ_PHONE_STATE must be among the last requested permissions, and the game is loaded
        // exactly once after init.
        assertTrue(Arrays.asList(shadowOf(host.game.get()).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.READ_PHONE_STATE"));
        assertEquals(1, host.gameLoads());
    }

    @Test
    public void initRefusedShowsTheDialogThatEndsTheGame() {
        // A different app key makes init fail. Host.dialogs gives title, message and bracketed
        // buttons joined with " | ", and the game is never loaded; pressing 确定 exits with status
        // 0.
        System.setProperty("platform.appKey", "ANOTHER_KEY");
        host = new Host(false);
        assertEquals("初始化失败 | 请联系开发商 | [确定]", host.dialogs().get(0));
        assertEquals(0, host.gameLoads());
        host.click("确定");
        assertEquals(Integer.valueOf(0), Host.exitStatus());
    }

    @Test
    public void mapRefusedEndsInTheInitFailedDialog() throws Exception {
        SdkUrlBean.setDoInit(null);
        host = new Host(new PlatformServer() {
            @Override
            protected int mapStatus() {
                return 0;
            }
        }.listen(), false);
        // The map answer comes from the server off the main thread, so this polls up to 50 times
        // at 100 ms (about 5 s). settle runs the work posted between sleeps.
        for (int i = 0; i < 50 && host.dialogs().isEmpty(); i++) {
            Thread.sleep(100);
            host.settle();
        }
        assertEquals("初始化失败 | 请联系开发商 | [确定]", host.dialogs().get(0));
        assertEquals(0, host.gameLoads());
    }

    @Test
    public void loginPageKeepsToItsSiteAndReloadsWithItsParams() throws Exception {
        host = new Host(false);
        host.send("{\"msgid\":10001,\"funcid\":1}");
        WebView page = SdkConfig.getWebView();
        WebViewClient client = shadowOf(page).getWebViewClient();
        String entry = shadowOf(page).getLastLoadedUrl();
        // A link to another site must start an outside intent and leave the page at its entry URL.
        client.shouldOverrideUrlLoading(page, "https://other.example/a");
        host.settle();
        assertEquals("https://other.example/a", host.started.get(0).getDataString());
        assertEquals("a foreign link stays out of the page", entry, shadowOf(page).getLastLoadedUrl());
        // A link to the SDK's own site loads inside the same page.
        client.shouldOverrideUrlLoading(page, "http://127.0.0.1:18521/h5/agreement");
        assertEquals("http://127.0.0.1:18521/h5/agreement", shadowOf(page).getLastLoadedUrl());
        client.onPageFinished(page, entry);
        ViewGroup frame = (ViewGroup) page.getParent();
        // A failed image followed by onPageFinished keeps the page in its frame.
        client.onReceivedError(page, image(), null);
        client.onPageFinished(page, entry);
        assertSame("a failed image leaves the page shown", frame, page.getParent());
        // A main-frame error (code -2) followed by onPageFinished removes the page. The retry
        // button is then found in the old frame, and it must load the same entry URL with its
        // query params.
        client.onReceivedError(page, -2, "offline", entry);
        client.onPageFinished(page, entry);
        assertNull(page.getParent());
        Host.find(frame, "重新加载").performClick();
        assertEquals("the retry loads the page with its params", entry, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void loginThroughThePage() throws Exception {
        // Cleared so that index 0 is the register event from this login.
        GameReportHelper.RECORDED.clear();
        loggedIn(null);
        // Login success answers funcid 2 with the page's uid and token and channel "android".
        JSONObject reply = host.received(10002, 2);
        assertEquals("u1", reply.getString("uid"));
        assertEquals("tok", reply.getString("token"));
        assertEquals("android", reply.getString("channel"));
        assertTrue(GameReportHelper.RECORDED.get(0).startsWith("register"));
        assertTrue("the ball shows after login", SdkConfig.isShowingBall());
        WebView page = SdkConfig.getWebView();
        // A second login request while logged in must reuse the same WebView instead of opening a
        // new one.
        host.send("{\"msgid\":10001,\"funcid\":1}");
        assertSame("a second login while logged in opens no page", page, SdkConfig.getWebView());
    }

    @Test
    public void failedLoginAndLogout() throws Exception {
        host = new Host(false);
        host.send("{\"msgid\":1}");
        host.send("{\"msgid\":10001,\"funcid\":1}");
        // A failed login answers funcid 3 with code -1. The login after it still works, and logout
        // (funcid 10) is answered by funcid 11, hides the ball and clears the logged-in state.
        host.page("onLoginFailed", "bad password");
        assertEquals(-1, host.received(10002, 3).getInt("code"));
        host.send("{\"msgid\":10001,\"funcid\":1}");
        host.page("onLoginSucceed", "u1", "tok", "u1");
        host.send("{\"msgid\":10001,\"funcid\":10}");
        assertNotNull(host.received(10002, 11));
        assertFalse(SdkConfig.isShowingBall());
        assertFalse(SdkConfig.isLogged());
    }

    @Test
    public void payIsUnpaidAndNeedsLogin() throws Exception {
        host = new Host(false);
        host.send("{\"msgid\":1}");
        // Before login, the pay request opens no page at all.
        host.send(PAY);
        assertNull("no pay page before login", SdkConfig.getWebView());
        host.send("{\"msgid\":10001,\"funcid\":1}");
        host.page("onLoginSucceed", "u1", "tok", "u1");
        host.send(PAY);
        // The default server does not report o1 as paid, so closing the pay page gives funcid 32
        // with code 1 and 订单未支付, and never funcid 31.
        host.page("closePay", "true", "o1");
        JSONObject reply = host.received(10002, 32);
        assertEquals(1, reply.getInt("code"));
        assertTrue(reply.getString("msg").contains("订单未支付"));
        assertNull(host.received(10002, 31));
        PayU8Params params = new PayU8Params();
        params.setServerId("s1");
        // An array lets the anonymous listener hand the failure data back to the test.
        final String[] failed = {null};
        PXManager.getInstance().pay(params, new OnPXSDKUPayListener() {
            @Override
            public void success(String data) {
            }

            @Override
            public void failure(String data) {
                failed[0] = data;
            }
        });
        // "s1" as a server id makes the pay fail with code 1000 through the failure callback.
        assertEquals("a server id that is no number fails the pay", 1000,
                new JSONObject(failed[0]).getInt("code"));
    }

    @Test
    public void paidOrderSucceedsWithThePurchaseEvent() throws Exception {
        GameReportHelper.RECORDED.clear();
        loggedIn(new PlatformServer() {
            @Override
            protected int orderStatus(String orderId) {
                // Only order "o1" counts as paid (status 1); any other id gets 0.
                return "o1".equals(orderId) ? 1 : 0;
            }
        }.listen());
        host.send(PAY);
        host.page("closePay", "true", "o1");
        assertEquals("gem", host.received(10002, 31).getString("productID"));
        // Index 1, because index 0 holds the register event from the login.
        assertTrue(GameReportHelper.RECORDED.get(1).contains("amount=6"));
    }

    @Test
    public void roleReportNeedsALevelNumberAndLogin() throws Exception {
        host = new Host(false);
        // Sent before login, this report must not reach the server.
        host.send(REPORT.replace("LEVEL", "35"));
        loggedIn(host.server);
        // After login, a level of "abc" is still refused; only the numeric level afterwards is
        // recorded, once.
        host.send(REPORT.replace("LEVEL", "abc"));
        assertTrue(host.server.reports.isEmpty());
        host.send(REPORT.replace("LEVEL", "35"));
        assertEquals(1, host.server.reports.size());
        assertTrue(host.server.reports.get(0).startsWith("roleLevel=35 roleName=hero serverID=1"));
    }

    @Test
    public void antiAddictionCountsDownThenStopsTheGame() throws Exception {
        // Warn at 0 and limit at 1. The first dialog should only appear once the limit passes,
        // which is why the test sleeps just over a second before advancing the waiting work.
        System.setProperty("platform.warnAfter", "0");
        System.setProperty("platform.limitAfter", "1");
        loggedIn(null);
        assertTrue("status 2 only counts down", host.dialogs().isEmpty());
        Thread.sleep(1100);
        host.waitFor(300000);
        assertTrue(host.dialogs().get(0).startsWith("防沉迷提示 | 您今日游戏时间已达上限"));
        // Closing the limit dialog ends the game with status 0.
        host.click("关闭");
        assertEquals(Integer.valueOf(0), Host.exitStatus());
    }

    @Test
    public void optionalUpdateDeclinedGoesOn() {
        // Update kind "1" is optional. The dialog has two buttons, the game waits, and "以后再说" lets
        // it load once.
        System.setProperty("platform.update", "1");
        host = new Host(false);
        assertEquals("版本更新 | 发现新版本，是否更新？ | [立即更新] | [以后再说]", host.dialogs().get(0));
        assertEquals(0, host.gameLoads());
        host.click("以后再说");
        assertEquals(1, host.gameLoads());
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        // Update kind "2" is forced and offers only "立即更新". The download ends in an install intent
        // with the APK MIME type for a 256 KiB (262144 bytes) file, and the game is never loaded.
        System.setProperty("platform.update", "2");
        host = new Host(false);
        assertEquals("版本更新 | 发现新版本，是否更新？ | [立即更新]", host.dialogs().get(0));
        host.click("立即更新");
        host.waitFor(1000);
        Intent install = host.started.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(256 * 1024, new File(install.getData().getPath()).length());
        assertEquals(0, host.gameLoads());
    }

    @Test
    public void userCentreOpensFromTheBallAndItsPageWorks() throws Exception {
        loggedIn(null);
        // Tapping the ball opens the user centre (MainView) and hides the ball.
        host.tapBall();
        assertTrue(SdkConfig.isShowingMainView());
        assertFalse(SdkConfig.isShowingBall());
        host.page("copyToClipboard", "hi");
        ClipboardManager clipboard = (ClipboardManager) host.game.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // These three calls start intents in order: index 0 is the box download with channel=12, 1
        // is the QQ chat URL, 2 is the mqqopensdkapi group link. The foreign link below then
        // becomes index 3.
        host.page("openBox");
        host.page("startQq", "10000", "https://qq.example/chat");
        host.page("startQQGroup", "g1");
        assertTrue(host.started.get(0).getDataString().endsWith("/box.apk?channel=12"));
        assertEquals("https://qq.example/chat", host.started.get(1).getDataString());
        assertTrue(host.started.get(2).getDataString().startsWith("mqqopensdkapi://"));
        WebView centre = SdkConfig.getWebView();
        WebViewClient client = shadowOf(centre).getWebViewClient();
        client.shouldOverrideUrlLoading(centre, "https://other.example/b");
        host.settle();
        assertEquals("a foreign link opens outside the user centre", "https://other.example/b",
                host.started.get(3).getDataString());
        client.onPageFinished(centre, "");
        client.onReceivedError(centre, image(), null);
        client.onPageFinished(centre, "");
        assertNotNull("a failed image leaves the user centre page shown", centre.getParent());
        // finish closes the centre and brings the ball back.
        host.page("finish");
        assertFalse(SdkConfig.isShowingMainView());
        assertTrue(SdkConfig.isShowingBall());
        host.tapBall();
        // hideBall from the centre hides the ball until a shake shows it again.
        host.page("hideBall");
        assertFalse(SdkConfig.isShowingBall());
        host.shake();
        assertTrue("a shake brings the hidden ball back", SdkConfig.isShowingBall());
        host.tapBall();
        // logout from the centre page clears the logged-in state and closes the centre.
        host.page("logout");
        assertFalse(SdkConfig.isLogged());
        assertFalse(SdkConfig.isShowingMainView());
    }

    /** Robolectric places every window at 0,0 on screen, so a drag ends near the left edge. */
    @Test
    public void ballDragsAndDocksAtTheEdge() throws Exception {
        loggedIn(null);
        // The ball's x before dragging; the two drags of 12 and 88 add up to 100.
        int x = host.ballParams().x;
        host.dragBall(12, 0);
        // A 12-pixel sideways move must count as a drag, so no user centre opens.
        assertNull("a short sideways drag is no tap", host.window(MainView.class));
        host.dragBall(88, 0);
        assertEquals(x + 100, host.ballParams().x);
        // After the wait the ball docks at the left edge, half of 40 dp off-screen. For example,
        // at density 1, 40 dp is 40 px, giving x = -20.
        host.waitFor(3500);
        assertEquals(-ScreenTool.dipTopx(host.game.get(), 40) / 2, host.ballParams().x);
    }

    @Test
    public void loginPageKeepsAccountsAndScreenshots() throws Exception {
        host = new Host(false);
        host.send("{\"msgid\":10001,\"funcid\":1}");
        // The login page stores an account and a key/value pair, and getString returns the value
        // at once.
        host.page("setAccount", "bob", "13800000000", "secret");
        host.page("setString", "server", "s1");
        assertEquals("s1", host.page("getString", "server"));
        host.page("cutScreen");
        // The screenshot toast holds the saved file's path from its first '/' on.
        String saved = host.dialogs().isEmpty() ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : "";
        assertTrue(new File(saved.substring(saved.indexOf('/'))).isFile());
        // The "sydedex_sdk_message" preferences are emptied and the Host restarted. The account
        // and "server" value must still come back, so they have to be kept outside that file.
        host.game.get().getSharedPreferences("sydedex_sdk_message", Context.MODE_PRIVATE).edit().clear().commit();
        host.close();
        host = new Host(false);
        host.send("{\"msgid\":10001,\"funcid\":1}");
        JSONObject account = new JSONObject((String) host.page("getAccount"));
        assertEquals("bob", account.getString("account"));
        assertEquals("secret", account.getString("password"));
        assertEquals("s1", host.page("getString", "server"));
    }

    @Test
    public void floatingWindowsFollowTheGameInAndOut() throws Exception {
        loggedIn(null);
        assertNotNull(host.ball());
        // Going to the background removes the ball, and coming back shows it again. The user
        // centre follows the same way.
        host.background();
        assertNull(host.ball());
        host.foreground();
        assertNotNull(host.ball());
        host.tapBall();
        assertNotNull(host.window(MainView.class));
        host.background();
        assertNull(host.window(MainView.class));
        host.foreground();
        assertNotNull("the user centre shows again", host.window(MainView.class));
        // Closing the host must reset the SDK's initialized and ball state. A new Host then inits
        // again and loads the game once.
        host.close();
        assertFalse(SdkConfig.isInitialized());
        assertFalse(SdkConfig.isShowingBall());
        host = new Host(false);
        assertEquals("a new start after onDestroy inits again", 1, host.gameLoads());
    }

    @Test
    public void exitReachesTheExitListener() {
        host = new Host(false);
        final boolean[] exited = {false};
        PXManager.getInstance().exit(host.game.get(), new OnPXSDKUExitListener() {
            @Override
            public void exitSuccess() {
                exited[0] = true;
            }
        });
        // settle runs the posted exit work before the listener flag is checked. The assertion
        // after it expects isSupportMethod("exit") to report false.
        host.settle();
        assertTrue(exited[0]);
        assertFalse(PXManager.getInstance().isSupportMethod("exit"));
    }
}
