/*
 * Bridges JavaScript sound requests to the GVoice engine: it records voice messages, uploads them,
 * turns them into text, and downloads and plays them back. JS messages enter through execJSCall,
 * which starts a chain of engine calls. Most engine calls return 0 when accepted and report their
 * outcome later through GVoiceHandler, which either continues the chain or ends it. Outcomes reach
 * JS as JSON strings built by CallJSRecord, CallJSRecordError, CallJSPlay or CallJSStop and sent
 * through NativeUtil.CallToJS. The flags mIsRecord, mIsAppliedKey and mIsPlaying, with
 * mRecordFileId and mRecordText, are the state shared between the request methods and the handler
 * callbacks.
 */
package com.obvelix.ytsc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvelix.ytsc.nativee.EnumNativeID;
import com.obvelix.ytsc.nativee.NativeUtil;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gvoice.GvoiceManager;
import com.tencent.gvoice.GvoiceNotify;
import com.tencent.gvoice.Utils;

import java.io.File;

import org.json.JSONObject;

public class PXTencentOfflineSound {
    /**
     * Record and play error codes reuse the same values, -2 and -3, so JS tells them apart by the
     * msgid of the reply rather than by code.
     */
    public static final int ERR_MODE = -1;
    public static final int ERR_RECORD_DOING = -2;
    public static final int ERR_RECORD_APPLYKEY = -3;
    public static final int ERR_PLAY_DOING = -2;
    public static final int ERR_PLAY_ID = -3;

    private Context mContext = null;

    private String msgStr;

    /**
     * Passed unchanged to every engine call that takes a timeout: ApplyMessageKey,
     * UploadRecordedFile, SpeechToText and DownloadRecordedFile.
     */
    private int msTimeout = 10000;
    private int mLanguage = 0;
    /**
     * Set only by enterMsgMode when SetMode succeeds; while it is false, jsStartRecord answers
     * every record request with ERR_MODE.
     */
    private boolean mIsOffline = false;
    /**
     * Set by the handler when key application succeeds and never cleared, so later recordings skip
     * ApplyMessageKey.
     */
    private boolean mIsAppliedKey = false;
    /**
     * True from jsStartRecord until a record reply is sent; the key callback starts recording only
     * while it is true.
     */
    private boolean mIsRecord;
    private String mRecordFileId;
    /**
     * Null means no text yet; the upload callback uses that to decide whether SpeechToText must
     * still be requested.
     */
    private String mRecordText;
    private boolean mIsPlaying = false;
    private String mPlayFileID;

    private GvoiceManager mManager;
    private GCloudVoiceEngine mEngine;
    private GvoiceNotify mNotify;
    private GVoiceHandler mHandler;

    /**
     * Fixed paths under the app's files directory, so each recording overwrites the previous one
     * and each download overwrites the last download.
     */
    private String mRecordingPath;
    private String mDownloadPath;

    public PXTencentOfflineSound(Context ctx) {

        mManager = GvoiceManager.getInstance();
        // If getInstance returns null, no field is set and no mode is entered.
        if (mManager != null) {

            // Initialised with the activity held in PXMainActivity.Ins rather than ctx, and setup
            // goes on even when ret is non-zero; enterMsgMode then checks isEngineInit before
            // switching mode.
            int ret = mManager.initGvoice(PXMainActivity.Ins);
            if (ret == 0) {
                Log.d("LayaBox", "GVoice 初始化成功!");
            } else {
                Log.d("LayaBox", "GVoice 初始化遇到错误!\t Error code: " + ret);

            }

            mEngine = mManager.getVoiceEngine();
            mHandler = new GVoiceHandler();
            // The notify object hands engine callbacks to mHandler, which was created with no
            // Looper argument and so runs them on the thread that constructed this object.
            mNotify = new GvoiceNotify(ctx, mHandler);
            mEngine.SetNotify(mNotify);

            mRecordingPath = new File(ctx.getFilesDir(), "recording.dat").getAbsolutePath();

            mDownloadPath = new File(ctx.getFilesDir(), "download.dat").getAbsolutePath();
            enterMsgMode();
        }
    }

    private void enterMsgMode() {

        if (mManager.isEngineInit()) {
            // SetMode(1): 离线消息模式
            int ret = mEngine.SetMode(1);
            if (ret == 0) {
                msgStr = "GVoice已成功设置为离线消息模式!";
                mIsOffline = true;
                Utils.logI(msgStr);
            } else {
                msgStr = "设置GVoice为离线消息模式遇到错误!\n Error code: " + ret ;
                Utils.logI(msgStr);
            }

        } else {
            msgStr = "GVoice还没有成功初始化，请先初始化!";
            Utils.logI(msgStr);
        }

    }
    /**
     * Dispatches on the msgid field and ignores unknown ids. A missing or non-integer msgid, or a
     * play request without a fileid string, throws inside the try and is dropped with no reply to
     * JS.
     */
    public void execJSCall(JSONObject json) {
        try {
            int nMsgid = json.getInt("msgid");
            switch(nMsgid) {
                case EnumNativeID.REQ_SOUND_RECORD:
                    jsStartRecord();
                    break;
                case EnumNativeID.REQ_SOUND_RECORD_END:
                    stopRecord();
                    break;
                case EnumNativeID.REQ_SOUND_PLAY:
                    downloadPlayfile(json.getString("fileid"));
                    break;
                case EnumNativeID.REQ_SOUND_STOP:
                    stopPlay();
                    break;
            }
        } catch(Exception e) {
        }
    }

    /**
     * Clears the previous result so the upload callback will ask for text again. Without a key it
     * applies for one and lets message 1006 start recording; with a key it records at once.
     */
    private void jsStartRecord() {
        if (!mIsOffline) {
            CallJSRecordError(ERR_MODE, "模式错误");
            return;
        }
        mIsRecord = true;
        mRecordText = null;
        mRecordFileId = null;

        if (!mIsAppliedKey) {
            applyMsgKey();
        } else {
            startRecord();
        }

    }

    private void applyMsgKey() {
        // A 0 return only means the request was accepted; the key's actual success or failure
        // arrives later as message 1006.
        int ret = mEngine.ApplyMessageKey(msTimeout);
        if (ret == 0) {
            msgStr = "ApplyMessageKey，结果将通过回调方法OnApplyMessageKey通知";
        } else {
            msgStr = "ApplyMessageKey遇到错误 \tError code: " + ret;
            CallJSRecordError(ret, msgStr);
        }
        Utils.logI(msgStr);
    }

    /**
     * 申请消息授权成功后，调用StartRecording进行语音开始录制
     */
    private void startRecord() {

        // Also reached from the key callback. A successful start sends nothing to JS; the record
        // reply comes only when the stop and upload chain ends, or from a failure here.
        if (mIsAppliedKey) {
            int ret = mEngine.StartRecording(mRecordingPath);
            if (ret == 0) {
                msgStr = "录音开始...";
            } else {
                msgStr = "未能成功开始录音 \tError code: " + ret;
                CallJSRecordError(ret, msgStr);
            }
        } else {
            msgStr = "未申请消息许可，或消息许可申请失败，请先调用ApplyMessageKey申请消息许可";
            CallJSRecordError(ERR_RECORD_APPLYKEY, msgStr);
        }

        Utils.logI(msgStr);

    }

    /**
     * 调用StopRecording停止录音，并开始上传录音文件。
     */
    private void stopRecord() {

        // Does not check mIsRecord, so a stop with no open record request still calls
        // StopRecording and, if that returns 0, uploads whatever is at mRecordingPath.
        if (mIsAppliedKey) {
            int ret = mEngine.StopRecording();
            if (ret == 0) {
                msgStr = "录音停止，开始上传录音文件";
                uploadRecordfile();
            } else {
                msgStr = "停止录音遇到错误 \tError code: " + ret;
                CallJSRecordError(ret, msgStr);
            }
        } else {
            msgStr = "未申请消息许可，或消息许可申请失败，请先调用ApplyMessageKey申请消息许可";
            CallJSRecordError(ERR_RECORD_APPLYKEY, msgStr);
        }
        Utils.logI(msgStr);
    }

    /**
     * 调用上传录音文件，等上传回调。
     */
    private void uploadRecordfile() {

        // The upload outcome arrives as message 1003, which carries the file id used later for
        // text and for playback by JS.
        int ret = mEngine.UploadRecordedFile(mRecordingPath, msTimeout);
        if (ret == 0) {
            msgStr = "正在上传录音文件，上传结果通过回调方法OnUploadFile通知";
        } else {
            msgStr = "录音文件未能成功上传 \tError code: " + ret;
            CallJSRecordError(ret, msgStr);
        }
        Utils.logI(msgStr);
    }

    /**
     * Ends the record request and uses the same msgid as a success reply, but carries msg instead
     * of fileid and text.
     */
    private void CallJSRecordError(int code, String msg) {
        mIsRecord = false;
        try {
            JSONObject json = new JSONObject();
            json.put("msgid", EnumNativeID.REC_SOUND_RECORD_COMPLETE);
            json.put("code", code);
            json.put("msg", msg);

            NativeUtil.CallToJS(json.toString());
        } catch(Exception e) {

        }
    }

    /**
     * Success reply with code 0. With org.json, putting a null value removes the key, so a null
     * file id or text is simply absent from the JSON.
     */
    private void CallJSRecord() {
        mIsRecord = false;
        try {
            JSONObject json = new JSONObject();
            json.put("msgid", EnumNativeID.REC_SOUND_RECORD_COMPLETE);
            json.put("code", 0);
            json.put("fileid", mRecordFileId);
            json.put("text", mRecordText);

            NativeUtil.CallToJS(json.toString());
        } catch(Exception e) {

        }
    }

    private void downloadPlayfile(String fileid) {
        if (mIsPlaying) {
            CallJSPlay(ERR_PLAY_DOING, "正在播放");
            return;
        }
        // Set before the id is checked. CallJSPlay, CallJSStop and an accepted stop clear it, so
        // every exit path must go through one of them.
        mIsPlaying = true;
        mPlayFileID = fileid;
        if ((mPlayFileID == null) || (mPlayFileID.length() == 0)) {
            msgStr = "FileID 为空";
            CallJSPlay(ERR_PLAY_ID, msgStr);
        } else {
            // The download outcome arrives as message 1004, and the handler plays mDownloadPath
            // only on its success value, so playback always follows a finished download.
            int ret = mEngine.DownloadRecordedFile(mPlayFileID, mDownloadPath, msTimeout);
            if (ret == 0) {
                msgStr = "正在下载录音文件...";
            } else {
                msgStr = "下载录音文件遇到错误 \tError code: " + ret;
                CallJSPlay(ret, msgStr);
            }
        }
        Utils.logI(msgStr);
    }

    private void startPlay() {

        // Reached from the 1004 callback; the end of playback is reported by message 1005, which
        // sends a code-0 play reply.
        int ret = mEngine.PlayRecordedFile(mDownloadPath);
        if (ret == 0) {
            msgStr = "开始播放录音文件...";
        } else {
            msgStr = "播放录音文件遇到错误 \tError code: " + ret;

            CallJSPlay(ret, msgStr);
        }
        Utils.logI(msgStr);
    }

    private void stopPlay() {

        // A successful stop only clears mIsPlaying and sends nothing; a failed stop replies under
        // the stop msgid, not the play one.
        int ret = mEngine.StopPlayFile();
        if (ret == 0) {
            msgStr = "播放停止";
            mIsPlaying = false;
        } else {
            msgStr = "未能成功停止播放 \tError code: " + ret;
            CallJSStop(ret, msgStr);
        }
        Utils.logI(msgStr);

    }

    /**
     * Used for code-0 completion from message 1005 and for every play failure; clearing mIsPlaying
     * lets the next play request through.
     */
    private void CallJSPlay(int code, String msg) {
        mIsPlaying = false;
        try {
            JSONObject json = new JSONObject();
            json.put("msgid", EnumNativeID.REC_SOUND_PLAY_COMPLETE);
            json.put("code", code);
            json.put("msg", msg);

            NativeUtil.CallToJS(json.toString());
        } catch(Exception e) {

        }
    }

    private void CallJSStop(int code, String msg) {
        mIsPlaying = false;
        try {
            JSONObject json = new JSONObject();
            json.put("msgid", EnumNativeID.REC_SOUND_STOP_COMPLETE);
            json.put("code", code);
            json.put("msg", msg);

            NativeUtil.CallToJS(json.toString());
        } catch(Exception e) {

        }
    }

    /**
     * Handles engine notifications: what selects the callback type, and each case compares arg1
     * against the one value it treats as success.
     */
    class GVoiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1006:
                    // 申请消息key的结果
                    if (msg.arg1 == 7) {
                        // The key is kept for later recordings, and recording starts only if a
                        // record request is still open.
                        mIsAppliedKey = true;
                        if(mIsRecord) {
                            startRecord();
                        }
                    } else {
                        CallJSRecordError(msg.arg1, "申请语音消息key失败");
                    }
                    break;
                case 1003:
                    // 上传录音文件的结果
                    if (msg.arg1 == 11) {
                        Bundle bundle = msg.getData();
                        mRecordFileId = bundle.getString("fileId");
                        msgStr = "录音文件上传成功 \t FileID: " + mRecordFileId;
                        // Still null unless message 1008 filled it before the upload finished; in
                        // that case the text goes out with the file id and SpeechToText is
                        // skipped.
                        if (mRecordText == null) {
                            // 上传成功后开始离线翻译
                            msgStr = "录音文件上传成功 开始尝试离线翻译 \t FileID: " + mRecordFileId;
                            // Its outcome arrives as message 1007, which sends the record reply
                            // whether or not text was obtained.
                            int ret = mEngine.SpeechToText(mRecordFileId, msTimeout, mLanguage);
                            if (ret == 0) {
                                msgStr = "开始离线翻译...";
                            } else {
                                msgStr = "离线翻译遇到错误 \tError code: " + ret; // fail
                                // A failed SpeechToText start still reports success with the file
                                // id and no text.
                                CallJSRecord();
                            }

                        } else {
                            CallJSRecord();
                        }
                    } else {
                        msgStr = "录音文件上传失败 \t Error code: " + msg.arg1; // fail
                        CallJSRecordError(msg.arg1, msgStr);
                    }


                    Utils.logI(msgStr);
                    break;
                case 1008:
                    // 实时翻译的结果
                    if (msg.arg1 == 18) {
                        Bundle bundle = msg.getData();
                        // Only stores the text; it reaches JS when the upload callback or message
                        // 1007 next calls CallJSRecord.
                        mRecordText = bundle.getString("rstt");
                        msgStr = "翻译结果为：" + mRecordText;
                    } else {
                        msgStr = "实时翻译失败，开始尝试离线翻译...";
                    }
                    Utils.logI(msgStr);
                    break;
                // Plays the file that was downloaded to mDownloadPath, once the download succeeded.
                case 1004:
                    // 录音文件下载完毕，开始播放
                    if (msg.arg1 == 13) {
                        startPlay();
                    } else {
                        msgStr = "录音文件下载失败 \t Error code: " + msg.arg1;
                        CallJSPlay(msg.arg1, msgStr);
                        Utils.logI(msgStr);
                    }
                    break;
                case 1005:
                    msgStr = "录音播放完成";
                    CallJSPlay(0, msgStr);
                    Utils.logI(msgStr);
                    break;
                case 1007:
                    // 离线翻译的结果
                    if (msg.arg1 == 15) {
                        Bundle bundle = msg.getData();
                        mRecordText = bundle.getString("stt");
                        msgStr = "翻译结果为：" + mRecordText;
                    } else {
                        msgStr = "离线翻译失败，请通过日志定位原因";
                    }
                    // Called on both branches, so a failed transcription still reports the
                    // uploaded file id with code 0.
                    CallJSRecord();
                    Utils.logI(msgStr);
                    break;
            }
        }
    }

    protected void onResume() {
        // Resumes the engine only once it has initialised, while Utils.poll runs on every resume
        // regardless.
        if (mManager.isEngineInit()) {
            mEngine.Resume();
            Utils.logI("GVoice resume.");
        }
        Utils.poll();
    }

    protected void onPause() {
        // Pauses the engine only once it has initialised; unlike onResume, no poll is done here.
        if (mManager.isEngineInit()) {
            mEngine.Pause();
            Utils.logI("GVoice pause.");
        }
    }
}
