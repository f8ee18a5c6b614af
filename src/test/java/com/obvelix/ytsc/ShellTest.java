/*
 * Robolectric tests cover the shell's own message ids. Each test gets a fresh Host and closes it
 * afterwards. Messages go in through host.send as JSON and replies are read back with
 * host.received. Connect (msgid 1) must come first: before it, nothing reaches ConchJNI.TO_GAME.
 * The connect reply carries game name, sign, device id, server params, screen size and, on a
 * notched Xiaomi only, the notch height.
 */
package com.obvelix.ytsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import com.obvelix.ytsc.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/** The shell: NativeUtil's message ids. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private Host host;

    @Before
    public void start() {
        host = new Host(false);
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void startLoadsTheGameAndConnectIsAnswered() throws Exception {
        assertEquals("the game is loaded once init succeeded", 1, host.gameLoads());
        host.send("{\"msgid\":1}");
        // The connect reply is answered as msgid 2.
        JSONObject reply = host.received(2, 0);
        assertEquals("ytsc", reply.getString("gamename"));
        assertEquals("23you_1", reply.getString("sign"));
        assertEquals("a1b2c3d4e5f60718", reply.getString("deviceid"));
        assertEquals("s1", reply.getJSONObject("params").getString("server"));
        // Screen size is sent as width-height, for example "1080-1920".
        assertTrue(reply.getString("screensize").matches("\\d+-\\d+"));
        assertFalse(reply.has("notchh"));
        // A second connect must give exactly the same reply.
        host.send("{\"msgid\":1}");
        assertEquals(reply.toString(), host.received(2, 0).toString());
    }

    @Test
    public void nothingReachesTheGameBeforeConnect() throws Exception {
        // The battery level, the battery query (msgid 3) and the background and foreground changes
        // all happen before connect. None of them may reach the game; after connect, msgid 3 is
        // answered by msgid 4 with level 40.
        host.battery(40);
        host.send("{\"msgid\":3}");
        host.background();
        host.foreground();
        assertTrue(ConchJNI.TO_GAME.isEmpty());
        host.send("{\"msgid\":1}");
        host.send("{\"msgid\":3}");
        assertEquals(40, host.received(4, 0).getInt("level"));
    }

    @Test
    public void clipboardVibrateAndLoading() throws Exception {
        // msgid 8 copies text, 101 vibrates for "value" ms, 102 shows the "加载中..." dialog and 103
        // closes it.
        host.send("{\"msgid\":8,\"text\":\"abc\"}");
        ClipboardManager clipboard = (ClipboardManager) host.game.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        host.send("{\"msgid\":101,\"value\":300}");
        assertEquals(300, shadowOf((Vibrator) host.game.get().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        host.send("{\"msgid\":102}");
        assertEquals("加载中...", host.dialogs().get(0));
        host.send("{\"msgid\":103}");
        assertTrue(host.dialogs().isEmpty());
    }

    @Test
    public void reloadKeepsTheParamForTheNextConnect() throws Exception {
        host.send("{\"msgid\":1}");
        assertFalse(host.received(2, 0).has("reloadparam"));
        // msgid 100 reloads the game (the second load), and the next connect carries its param as
        // reloadparam.
        host.send("{\"msgid\":100,\"param\":\"p1\"}");
        assertEquals(2, host.gameLoads());
        host.send("{\"msgid\":1}");
        assertEquals("p1", host.received(2, 0).getString("reloadparam"));
    }

    @Test
    public void exitEndsTheGameAfterUmengKnows() {
        MobclickAgent.RECORDED.clear();
        // Exit (msgid 7) must report onKillProcess to Umeng, finish the activity and exit with
        // status 0.
        host.send("{\"msgid\":7}");
        assertEquals(Integer.valueOf(0), Host.exitStatus());
        assertTrue(MobclickAgent.RECORDED.contains("onKillProcess"));
        assertTrue(host.game.get().isFinishing());
    }

    @Test
    public void backgroundAndForegroundAreSentToTheGame() throws Exception {
        host.send("{\"msgid\":1}");
        // Background and foreground changes are sent as msgid 9 with "what" naming the change.
        host.background();
        assertEquals("EnterBackground", host.received(9, 0).getString("what"));
        host.foreground();
        assertEquals("EnterForeground", host.received(9, 0).getString("what"));
    }

    @Test
    public void backKeyAndPlatformQuitAskWhetherToQuit() {
        // The back key and platform quit (funcid 50) show the same quit dialog. "在玩一会" only closes
        // it, while "立刻退出" exits with status 0.
        host.back();
        assertEquals("玛法降魔传 | 您是否要退出当前游戏？ | [立刻退出] | [在玩一会]", host.dialogs().get(0));
        host.click("在玩一会");
        assertTrue(host.dialogs().isEmpty());
        assertFalse(host.game.get().isFinishing());
        host.send("{\"msgid\":10001,\"funcid\":50}");
        host.click("立刻退出");
        assertEquals(Integer.valueOf(0), Host.exitStatus());
    }

    @Test
    public void badMessagesAreIgnored() throws Exception {
        host.send("{\"msgid\":1}");
        // Cleared after connect, so any later entry would come from one of the bad messages.
        ConchJNI.TO_GAME.clear();
        host.send("not json");
        host.send("{\"msgid\":999}");
        host.send("{\"text\":\"no id\"}");
        // Vibrate without "value" must not vibrate at all (0 ms), and funcid 77 is ignored too.
        // Connect still works afterwards, so bad input leaves dispatch running.
        host.send("{\"msgid\":101}");
        host.send("{\"msgid\":10001,\"funcid\":77}");
        assertTrue(ConchJNI.TO_GAME.isEmpty());
        assertEquals(0, shadowOf((Vibrator) host.game.get().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        host.send("{\"msgid\":1}");
        assertNotNull(host.received(2, 0));
    }

    @Test
    public void notchedXiaomiSendsTheNotchHeight() throws Exception {
        // Build.MANUFACTURER is a static field that stays changed across tests, so it is saved
        // here and restored in finally along with the system properties.
        String maker = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        try {
            host.send("{\"msgid\":1}");
            JSONObject reply = host.received(2, 0);
            assertTrue(reply.getBoolean("xiaomi"));
            assertTrue(reply.getBoolean("notch"));
            // On a notched Xiaomi, notchh is the status bar height sent as a string.
            assertEquals(String.valueOf(CommonUtils.getStatusBarHeight(RuntimeEnvironment.getApplication())),
                    reply.getString("notchh"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
            ShadowSystemProperties.reset();
        }
    }
}
