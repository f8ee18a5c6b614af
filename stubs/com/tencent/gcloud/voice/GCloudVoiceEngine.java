// Stand-in for the GVoice SDK engine and its voice server. No microphone, speaker or recogniser:
// recordings are silent WAV files, "uploads" go to a local store (files/gvoice_store/), playback
// waits for the file's duration, and speech-to-text always fails. Callbacks are queued and
// delivered to the notify object only from Poll(), as the real engine does.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

public class GCloudVoiceEngine {
    public static final int MODE_MESSAGES = 1;
    public static final int MODE_SPEECH_TO_TEXT = 3;

    // Completion codes passed to the notify callbacks.
    public static final int COMPLETE_APPLY_KEY_SUCC = 7;
    public static final int COMPLETE_UPLOAD_SUCC = 11;
    public static final int COMPLETE_DOWNLOAD_SUCC = 13;
    public static final int COMPLETE_DOWNLOAD_FAIL = 14;
    public static final int COMPLETE_STT_SUCC = 15;
    public static final int COMPLETE_STREAM_STT_SUCC = 18;
    public static final int COMPLETE_STREAM_STT_FAIL = 19;
    public static final int COMPLETE_PLAY_DONE = 21;

    // Return codes of the calls.
    public static final int SUCC = 0;
    public static final int ERR_PARAM = 101;
    public static final int ERR_NO_APP_INFO = 102;
    public static final int ERR_NOT_INIT = 103;
    public static final int ERR_STATE = 104;
    public static final int ERR_FILE = 105;
    public static final int ERR_NO_RECOGNISER = 106;

    // 16 kHz, mono, 16-bit PCM.
    private static final int SAMPLE_RATE = 16000;
    private static final int BYTE_RATE = SAMPLE_RATE * 2;
    private static final int WAV_HEADER = 44;

    private static final GCloudVoiceEngine sInstance = new GCloudVoiceEngine();

    private final ConcurrentLinkedQueue<Consumer<IGCloudVoiceNotify>> mQueue = new ConcurrentLinkedQueue<>();
    private final Timer mTimer = new Timer("gvoice-play", true);
    private Context mContext;
    private String mAppId;
    private boolean mInit;
    private volatile IGCloudVoiceNotify mNotify;
    private int mMode;
    private boolean mPaused;
    private String mRecordPath;
    private long mRecordStart;
    private TimerTask mPlaying;
    private String mPlayingPath;

    public static GCloudVoiceEngine getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, Activity activity) {
        mContext = context != null ? context : activity;
    }

    public synchronized int SetAppInfo(String appId, String appKey, String openId) {
        if (empty(appId) || empty(appKey) || empty(openId)) {
            return ERR_PARAM;
        }
        mAppId = appId;
        return SUCC;
    }

    public synchronized int Init() {
        if (mAppId == null || mContext == null) {
            return ERR_NO_APP_INFO;
        }
        mInit = true;
        return SUCC;
    }

    public synchronized int SetNotify(IGCloudVoiceNotify notify) {
        if (!mInit) {
            return ERR_NOT_INIT;
        }
        if (notify == null) {
            return ERR_PARAM;
        }
        mNotify = notify;
        return SUCC;
    }

    public synchronized int SetMode(int mode) {
        if (!mInit) {
            return ERR_NOT_INIT;
        }
        if (mode != MODE_MESSAGES && mode != MODE_SPEECH_TO_TEXT) {
            return ERR_PARAM;
        }
        mMode = mode;
        return SUCC;
    }

    /**
     * In this stub, success is queued at once with no server request, and timeoutMs is only
     * checked to be positive. The real engine asks its voice server for the key, which can fail or
     * time out.
     */
    public synchronized int ApplyMessageKey(int timeoutMs) {
        if (!mInit) {
            return ERR_NOT_INIT;
        }
        if (timeoutMs <= 0) {
            return ERR_PARAM;
        }
        mQueue.add(n -> n.OnApplyMessageKey(COMPLETE_APPLY_KEY_SUCC));
        return SUCC;
    }

    public synchronized int StartRecording(String path) {
        if (!mInit) {
            return ERR_NOT_INIT;
        }
        if (empty(path)) {
            return ERR_PARAM;
        }
        if (mRecordPath != null) {
            return ERR_STATE;
        }
        try {
            writeWav(path, 0);
        } catch (IOException e) {
            return ERR_FILE;
        }
        mRecordPath = path;
        mRecordStart = System.nanoTime();
        return SUCC;
    }

    public synchronized int StopRecording() {
        if (!mInit) {
            return ERR_NOT_INIT;
        }
        if (mRecordPath == null) {
            return ERR_STATE;
        }
        final String path = mRecordPath;
        mRecordPath = null;
        long ms = Math.max(100, (System.nanoTime() - mRecordStart) / 1000000);
        try {
            writeWav(path, (int) (ms * BYTE_RATE / 1000) & ~1);
        } catch (IOException e) {
            return ERR_FILE;
        }
        if (mMode == MODE_SPEECH_TO_TEXT) {
            // No recogniser here, so real-time speech-to-text fails.
            mQueue.add(n -> n.OnStreamSpeechToText(COMPLETE_STREAM_STT_FAIL, 0, "", path));
        }
        return SUCC;
    }

    /**
     * In this stub, the upload is a local copy under a fresh 32-hex-character id, done before the
     * call returns, and timeoutMs is unused past the positive check. The real engine uploads to
     * its voice server asynchronously.
     */
    public synchronized int UploadRecordedFile(final String path, int timeoutMs) {
        if (!mInit) {
            return ERR_NOT_INIT;
        }
        if (empty(path) || timeoutMs <= 0) {
            return ERR_PARAM;
        }
        File src = new File(path);
        if (!src.isFile()) {
            return ERR_FILE;
        }
        final String fileId = UUID.randomUUID().toString().replace("-", "");
        try {
            File store = new File(mContext.getFilesDir(), "gvoice_store");
            store.mkdirs();
            Files.copy(src.toPath(), new File(store, fileId).toPath());
        } catch (IOException e) {
            return ERR_FILE;
        }
        mQueue.add(n -> n.OnUploadFile(COMPLETE_UPLOAD_SUCC, path, fileId));
        return SUCC;
    }

    /**
     * In this stub, the file is copied from the local store rather than downloaded. An id never
     * uploaded on this device still returns SUCC and reports COMPLETE_DOWNLOAD_FAIL through the
     * queue.
     */
    public synchronized int DownloadRecordedFile(final String fileId, final String path, int timeoutMs) {
        if (!mInit) {
            return ERR_NOT_INIT;
        }
        if (empty(fileId) || empty(path) || timeoutMs <= 0) {
            return ERR_PARAM;
        }
        File stored = new File(new File(mContext.getFilesDir(), "gvoice_store"), fileId);
        File dst = new File(path);
        if (!stored.isFile()) {
            mQueue.add(n -> n.OnDownloadFile(COMPLETE_DOWNLOAD_FAIL, path, fileId));
            return SUCC;
        }
        try {
            Files.copy(stored.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return ERR_FILE;
        }
        mQueue.add(n -> n.OnDownloadFile(COMPLETE_DOWNLOAD_SUCC, path, fileId));
        return SUCC;
    }

    public synchronized int PlayRecordedFile(final String path) {
        if (!mInit) {
            return ERR_NOT_INIT;
        }
        if (empty(path)) {
            return ERR_PARAM;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return ERR_FILE;
        }
        if (mPlaying != null) {
            return ERR_STATE;
        }
        long ms = Math.max(0, file.length() - WAV_HEADER) * 1000 / BYTE_RATE;
        mPlaying = new TimerTask() {
            @Override
            public void run() {
                synchronized (GCloudVoiceEngine.this) {
                    // A stop that came first has already cleared mPlaying.
                    if (mPlaying != this) {
                        return;
                    }
                    mPlaying = null;
                    mQueue.add(n -> n.OnPlayRecordedFile(COMPLETE_PLAY_DONE, path));
                }
            }
        };
        mTimer.schedule(mPlaying, ms);
        mPlayingPath = path;
        return SUCC;
    }

    public synchronized int StopPlayFile() {
        if (!mInit) {
            return ERR_NOT_INIT;
        }
        if (mPlaying == null) {
            return ERR_STATE;
        }
        mPlaying.cancel();
        mPlaying = null;
        // A stopped file is done playing too.
        final String path = mPlayingPath;
        mQueue.add(n -> n.OnPlayRecordedFile(COMPLETE_PLAY_DONE, path));
        return SUCC;
    }

    public synchronized int SpeechToText(String fileId, int timeoutMs, int language) {
        if (!mInit) {
            return ERR_NOT_INIT;
        }
        return ERR_NO_RECOGNISER;
    }

    public synchronized void Resume() {
        mPaused = false;
        System.out.println("gvoice: resume");
    }

    public synchronized void Pause() {
        mPaused = true;
        System.out.println("gvoice: pause");
    }

    /** Delivers the queued callbacks to the notify object on the calling thread. */
    public void Poll() {
        Consumer<IGCloudVoiceNotify> callback;
        while ((callback = mQueue.poll()) != null) {
            IGCloudVoiceNotify notify = mNotify;
            if (notify != null) {
                callback.accept(notify);
            }
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // Writes a WAV header followed by dataLen bytes of silence.
    private static void writeWav(String path, int dataLen) throws IOException {
        ByteBuffer h = ByteBuffer.allocate(WAV_HEADER).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes());
        h.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(BYTE_RATE).putShort((short) 2).putShort((short) 16);
        h.put("data".getBytes()).putInt(dataLen);
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(h.array());
            out.write(new byte[dataLen]);
        }
    }
}
