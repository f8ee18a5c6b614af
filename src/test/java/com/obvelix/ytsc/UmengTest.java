/*
 * Drives the app's Umeng handling through Host. Each test sends JSON messages with msgid 20001,
 * and a funcid picks the call. It then checks either the lines the Umeng stubs append to
 * MobclickAgent.RECORDED or the msgid 20002 replies that Host picks up for the game. Each test
 * gets a fresh Host and sends msgid 1 first. The covered calls are analytics, device info, push
 * tags and custom push messages.
 */
package com.obvelix.ytsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Umeng through msgid 20001: analytics, device info, push tags and custom push messages. */
@RunWith(RobolectricTestRunner.class)
public class UmengTest {

    private Host host;

    @Before
    public void start() {
        host = new Host(false);
        host.send("{\"msgid\":1}");
        // Cleared after the msgid 1 start-up, so the counts and indexes below see only the test's
        // own calls.
        MobclickAgent.RECORDED.clear();
    }

    @After
    public void close() {
        host.close();
    }

    /**
     * Splices the fields into one message. For example, umeng("\"funcid\":17") sends
     * {"msgid":20001,"funcid":17}.
     */
    private void umeng(String fields) {
        host.send("{\"msgid\":20001," + fields + "}");
    }

    @Test
    public void analyticsCallsAreRecordedWithTheirValues() {
        umeng("\"funcid\":1,\"eventid\":\"e1\",\"value\":\"v1\"");
        umeng("\"funcid\":2,\"value\":\"boom\"");
        umeng("\"funcid\":5,\"level\":\"3\"");
        umeng("\"funcid\":6,\"level\":\"3\"");
        umeng("\"funcid\":7,\"level\":\"4\"");
        umeng("\"funcid\":8,\"item\":\"sword\",\"number\":2.9,\"price\":9.9");
        umeng("\"funcid\":9,\"money\":6,\"coin\":60,\"source\":1");
        umeng("\"funcid\":10,\"money\":6,\"item\":\"gem\",\"number\":1,\"price\":6,\"source\":2");
        umeng("\"funcid\":11,\"currencyAmount\":6,\"currencyType\":\"CNY\",\"virtualAmount\":60,\"channel\":3,\"orderId\":\"o1\"");
        umeng("\"funcid\":12,\"item\":\"potion\",\"number\":1,\"price\":1");
        umeng("\"funcid\":13,\"coin\":5,\"trigger\":1");
        umeng("\"funcid\":14,\"item\":\"key\",\"number\":1,\"price\":2,\"trigger\":2");
        umeng("\"funcid\":15,\"level\":12");
        umeng("\"funcid\":16,\"channel\":\"qq\",\"uid\":\"u1\"");
        umeng("\"funcid\":17");
        umeng("\"funcid\":100,\"value\":false");
        // Sixteen sends give sixteen lines, so each valid call records exactly one line in order.
        // That is what the index checks below rely on.
        assertEquals(16, MobclickAgent.RECORDED.size());
        // Index 2 is the third send, funcid 5, which reaches UMGameAgent.startLevel.
        assertEquals("startLevel level=3", MobclickAgent.RECORDED.get(2));
        // Index 5 is funcid 8. The stub's buy takes an int number, so the 2.9 sent arrives as 2,
        // while the double price 9.9 prints unchanged.
        assertEquals("buy item=sword number=2 price=9.9", MobclickAgent.RECORDED.get(5));
        MobclickAgent.RECORDED.clear();
        umeng("\"funcid\":5");
        umeng("\"funcid\":8,\"item\":\"sword\",\"price\":9.9");
        umeng("\"funcid\":16,\"uid\":\"u1\"");
        // These lack level, number and channel respectively, and none of them may record anything.
        assertTrue("a missing field sends nothing", MobclickAgent.RECORDED.isEmpty());
    }

    @Test
    public void deviceInfoCarriesTheIdAndPushToken() throws Exception {
        umeng("\"funcid\":3");
        // Funcid 3 asks for device info, and the answer comes back as funcid 4.
        JSONObject info = host.received(20002, 4);
        assertEquals("a1b2c3d4e5f60718", info.getString("device_id"));
        // The token must match what the game object reports, not a fixed value.
        assertEquals(host.game.get().GetDeviceToken(), info.getString("deviceToken"));
    }

    @Test
    public void pushTagsAreAddedListedAndDeleted() throws Exception {
        // The tag value is a comma-separated list. Adding answers with funcid 34, listing (31)
        // with 32, and deleting (35) with 36.
        umeng("\"funcid\":33,\"value\":\"ta,tb\"");
        assertTrue(host.await(20002, 34).getBoolean("value"));
        umeng("\"funcid\":31");
        String tags = host.await(20002, 32).getJSONArray("tags").toString();
        assertTrue(tags.contains("\"ta\"") && tags.contains("\"tb\""));
        umeng("\"funcid\":35,\"value\":\"ta\"");
        assertTrue(host.await(20002, 36).getBoolean("value"));
        // Drops the earlier funcid 32 reply, so the next await sees the list after the delete.
        layaair.game.browser.ConchJNI.TO_GAME.clear();
        umeng("\"funcid\":31");
        tags = host.await(20002, 32).getJSONArray("tags").toString();
        assertFalse(tags.contains("\"ta\""));
        assertTrue(tags.contains("\"tb\""));
        umeng("\"funcid\":35,\"value\":\"tb\"");
        umeng("\"funcid\":37,\"value\":true");
        // Funcid 37 is forwarded to PushAgent.setNotificaitonOnForeground, whose stub records this
        // line.
        assertTrue(MobclickAgent.RECORDED.contains("push setNotificaitonOnForeground value=true"));
    }

    @Test
    public void customPushReachesTheGame() throws Exception {
        // Plays the push server. The JSON becomes the message's params and "hi" its custom text,
        // and both must reach the game in the funcid 30 reply.
        host.push(new JSONObject("{\"k\":\"v\"}"), "hi");
        JSONObject msg = host.received(20002, 30);
        assertEquals("v", msg.getJSONObject("params").getString("k"));
        assertEquals("hi", msg.getString("custom"));
    }
}
