/*
 * Drives the app's voice messages through Host against the GCloudVoiceEngine stub. Msgid 1001
 * starts a recording, and 1002 stops and sends it, answering 1003 with a code and a fileid. Msgid
 * 1004 plays a fileid and answers 1005, and 1006 stops playback. Each test gets a fresh Host and
 * sends msgid 1 first. The offline variant is driven directly through
 * PXTencentOfflineSound.execJSCall on the host's game object.
 */
package com.obvelix.ytsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Voice messages: record and send (1001, 1002), play (1004), stop playing (1006). */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    private Host host;

    @Before
    public void start() {
        host = new Host(false);
        host.send("{\"msgid\":1}");
    }

    @After
    public void close() {
        host.close();
    }

    private String recordAndSend() throws Exception {
        host.send("{\"msgid\":1001}");
        // Gives the recording a length. The stub turns about 200 ms into 200 * 32000 / 1000 = 6400
        // bytes of silence, and playback later waits about as long.
        Thread.sleep(200);
        host.send("{\"msgid\":1002}");
        JSONObject sent = host.await(1003, 0);
        assertEquals(0, sent.getInt("code"));
        // The stub engine has no recogniser, so the reply must not carry a "text" field.
        assertFalse("no recogniser here, so no text", sent.has("text"));
        return sent.getString("fileid");
    }

    private int play(String fileid) throws Exception {
        // Clears earlier messages, so the await below cannot match an older 1005 reply.
        ConchJNI.TO_GAME.clear();
        host.send("{\"msgid\":1004,\"fileid\":\"" + fileid + "\"}");
        return host.await(1005, 0).getInt("code");
    }

    @Test
    public void recordSendAndPlayBack() throws Exception {
        String fileid = recordAndSend();
        assertEquals(0, play(fileid));
        assertEquals(PXTencentSound.ERR_PLAY_ID, play(""));
        // An id the stub's store never received gets a download failure, which must give a
        // non-zero code rather than code 0 for the previous file.
        assertNotEquals("a failed download does not replay the last file", 0, play("unknown-file"));
    }

    @Test
    public void playWhilePlayingAndStop() throws Exception {
        String fileid = recordAndSend();
        ConchJNI.TO_GAME.clear();
        host.send("{\"msgid\":1004,\"fileid\":\"" + fileid + "\"}");
        // The first play is still running, because the stub waits out the file's duration. So the
        // second play is refused with ERR_PLAY_DOING.
        host.send("{\"msgid\":1004,\"fileid\":\"" + fileid + "\"}");
        assertEquals(PXTencentSound.ERR_PLAY_DOING, host.received(1005, 0).getInt("code"));
        ConchJNI.TO_GAME.clear();
        host.send("{\"msgid\":1006}");
        // The stub's StopPlayFile queues a play-done callback, which reaches the game as a 1005
        // reply with code 0.
        assertEquals("stopping ends the playing", 0, host.await(1005, 0).getInt("code"));
        host.send("{\"msgid\":1006}");
        // A second stop finds nothing playing, and the answer comes back as msgid 1006 with a
        // non-zero code.
        assertNotEquals("nothing left to stop", 0, host.received(1006, 0).getInt("code"));
        // The stop cleared the playing state, so the same file plays again.
        assertEquals(0, play(fileid));
    }

    @Test
    public void offlineModeNeedsItsKeyThenSends() throws Exception {
        PXTencentOfflineSound offline = new PXTencentOfflineSound(host.game.get());
        offline.execJSCall(new JSONObject("{\"msgid\":1002}"));
        // Sending before any recording is started must fail with the offline key error.
        assertEquals(PXTencentOfflineSound.ERR_RECORD_APPLYKEY, host.received(1003, 0).getInt("code"));
        ConchJNI.TO_GAME.clear();
        offline.execJSCall(new JSONObject("{\"msgid\":1001}"));
        host.settle();
        Thread.sleep(200);
        offline.execJSCall(new JSONObject("{\"msgid\":1002}"));
        JSONObject sent = host.await(1003, 0);
        assertEquals(0, sent.getInt("code"));
        assertFalse(sent.getString("fileid").isEmpty());
        ConchJNI.TO_GAME.clear();
        // Plays back the id returned by the send.
        offline.execJSCall(new JSONObject().put("msgid", 1004).put("fileid", sent.getString("fileid")));
        assertEquals(0, host.await(1005, 0).getInt("code"));
        ConchJNI.TO_GAME.clear();
        offline.execJSCall(new JSONObject("{\"msgid\":1004,\"fileid\":\"unknown-file\"}"));
        // Unlike online mode, the failed download is expected to surface as a non-zero 1005 code.
        assertNotEquals("a failed download plays nothing", 0, host.await(1005, 0).getInt("code"));
    }
}
