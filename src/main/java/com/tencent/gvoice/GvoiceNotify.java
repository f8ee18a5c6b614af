package com.tencent.gvoice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.gcloud.voice.IGCloudVoiceNotify;

/**
 * Turns each engine callback into a Message on the given handler: what is the callback kind,
 * arg1 the engine's completion code, and text results go in the Bundle.
 */
public class GvoiceNotify implements IGCloudVoiceNotify {
    private final Handler mHandler;

    public GvoiceNotify(Context context, Handler handler) {
        mHandler = handler;
    }

    private void send(int what, int code, String key, String value) {
        Message msg = mHandler.obtainMessage(what, code, 0);
        if (key != null) {
            Bundle data = new Bundle();
            data.putString(key, value);
            msg.setData(data);
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void OnApplyMessageKey(int code) {
        send(1006, code, null, null);
    }

    @Override
    public void OnUploadFile(int code, String filePath, String fileId) {
        send(1003, code, "fileId", fileId);
    }

    // Sent on failure too, so the play path always gets an answer.
    @Override
    public void OnDownloadFile(int code, String filePath, String fileId) {
        send(1004, code, null, null);
    }

    @Override
    public void OnPlayRecordedFile(int code, String filePath) {
        send(1005, code, null, null);
    }

    @Override
    public void OnSpeechToText(int code, String fileId, String result) {
        send(1007, code, "stt", result);
    }

    @Override
    public void OnStreamSpeechToText(int code, int error, String result, String voicePath) {
        send(1008, code, "rstt", result);
    }
}
