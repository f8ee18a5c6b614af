/*
 * Connects a JavaScript layer to the GVoice engine, so the app can record speech, get its text and
 * play back recorded messages by file ID. execJSCall dispatches requests by msgid. Each engine
 * call returns at once, and its outcome arrives later as a message on GVoiceHandler, which moves
 * the work on. Recording runs through the message key, then recording, then the real-time text
 * result (1008), then upload (1003), then an optional offline conversion (1007). Playback runs
 * from download (1004) to play to completion (1005). The flags mIsRecord, mIsAppliedKey and
 * mIsPlaying carry state between these steps, and each report to JS clears its own flag.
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

public class PXTencentSound {

    /**
     * Record and play codes share values: -2 and -3 each mean different things. JS can only tell
     * them apart by the msgid of the message that carries the code.
     */
    public static final int ERR_MODE = -1;
    public static final int ERR_PLAY_DOING = -2;
    public static final int ERR_PLAY_ID = -3;
    public static final int ERR_RECORD_DOING = -2;
    public static final int ERR_RECORD_APPLYKEY = -3;

    private Context mContext = null;
    private String msgStr;

    /**
     * Timeout passed to ApplyMessageKey, UploadRecordedFile, SpeechToText and
     * DownloadRecordedFile.
     */
    private int msTimeout = 10000;
    private int mLanguage = 0;
    private boolean mIsRstt = false;          // 当前是否为语音转文字模式
    /**
     * Set only by handler case 1006 on success and never cleared, so the key is requested at most
     * once per success.
     */
    private boolean mIsAppliedKey = false;

    private boolean mIsPlaying = false;
    /**
     * Tells handler case 1006 whether a record request is waiting for the key; both record reports
     * to JS clear it.
     */
    private boolean mIsRecord;

    /////////////////////////////// GVoice ///////////////////////////////////

    private GCloudVoiceEngine mEngine;
    /**
     * Both results are reset at the start of each recording and filled by handler cases 1003, 1007
     * and 1008.
     */
    private String mRecordFileId;
    private String mRecordText;
    /**
     * A single fixed file, so each download overwrites the last one before startPlay plays it.
     */
    private String mDownloadPath;
    /**
     * Each recording overwrites this file, and uploadRecordfile sends the same path.
     */
    private String mRsttPath;
    private String mPlayFileID;

    private GvoiceManager mManager;

    private GVoiceHandler mHandler;
    private GvoiceNotify mNotify;

    /**
     * initGvoice is given PXMainActivity.Ins rather than context. A non-zero result is only
     * logged, and setup goes on anyway. If there is no manager, every field stays null.
     */
    public PXTencentSound(Context context) {
        mManager = GvoiceManager.getInstance();
        if (mManager != null) {
            int resultCode = mManager.initGvoice(PXMainActivity.Ins);
            if (resultCode == 0) {
                Log.d("LayaBox",
                        "GVoice 初始化成功!");
            } else {
                Log.d("LayaBox",
                        "GVoice 初始化遇到错误!\t Error code: " + resultCode);
            }
            mEngine = mManager.getVoiceEngine();
            mHandler = new GVoiceHandler();
            mNotify = new GvoiceNotify(context, mHandler);
            mEngine.SetNotify(mNotify);
            mRsttPath = new File(context.getFilesDir(), "rstt.dat").getAbsolutePath();
            mDownloadPath = new File(context.getFilesDir(), "download.dat").getAbsolutePath();
            // Runs last because the key request it makes reports through mNotify, which must
            // already be set on the engine.
            enterRsttMode();
        }
    }

    /**
     * Asks for the key early when the mode is set, so a later record request can start at once.
     * mIsRecord is still false here, so a key arriving now does not start recording.
     */
    private void enterRsttMode() {
        if (mManager.isEngineInit()) {
            int resultCode;
            // 模式 3：语音转文字
            resultCode = mEngine.SetMode(3);
            if (resultCode == 0) {
                msgStr = "GVoice已成功设置为语音转文字模式!";
                Utils.logI(msgStr);
                mIsRstt = true;
                applyMsgKey();
            } else {
                msgStr = "设置GVoice为语音转文字模式遇到错误!\n Error code: " + resultCode;
                Utils.logI(msgStr);
            }
        } else {
            msgStr = "GVoice还没有成功初始化，请先初始化!";
            Utils.logI(msgStr);
        }
    }


    /**
     * A missing "msgid" or "fileid" throws, and the empty catch swallows it. A malformed request
     * therefore gets no reply.
     */
    public void execJSCall(JSONObject jsonObject) {
        try {
            int msgid = jsonObject.getInt("msgid");
                switch (msgid) {
                case EnumNativeID.REQ_SOUND_RECORD:
                    jsStartRecord();
                    break;
                case EnumNativeID.REQ_SOUND_RECORD_END:
                    stopRecord();
                    break;
                case EnumNativeID.REQ_SOUND_PLAY:
                    downloadPlayfile(jsonObject.getString("fileid"));
                    break;
                case EnumNativeID.REQ_SOUND_STOP:
                    stopPlay();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Results are cleared before anything else. If the key is missing, only the request is made
     * here, and handler case 1006 calls startRecord because mIsRecord is now true.
     */
    private void jsStartRecord() {
        if (!mIsRstt) {
            CallJSRecordError(ERR_MODE,"模式错误");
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

    /**
     * A synchronous failure is reported to JS as a record error even when this runs from
     * enterRsttMode.
     */
    private void applyMsgKey() {
        int resultCode = mEngine.ApplyMessageKey(msTimeout);    // 申请消息权限，结果通过回调通知
        if (resultCode == 0) {
            msgStr = "ApplyMessageKey，结果将通过回调方法OnApplyMessageKey通知";
        } else {
            msgStr = "ApplyMessageKey遇到错误 \tError code: " + resultCode;
            CallJSRecordError(resultCode, msgStr);
        }
        Utils.logI(msgStr);
    }

    /**
     * The guard reports ERR_RECORD_APPLYKEY when no key has been granted.
     */
    private void startRecord() {
        if (mIsAppliedKey) {
            int resultCode = mEngine.StartRecording(mRsttPath);   // 开始录音，录音文件保存到mRsttPath
            if (resultCode == 0) {
                msgStr = "录音开始...";
            } else {
                msgStr = "未能成功开始录音 \tError code: " + resultCode;
                CallJSRecordError(resultCode, msgStr);
            }
        } else {
            msgStr = "未申请消息许可，或消息许可申请失败，请先调用ApplyMessageKey申请消息许可";
            CallJSRecordError(ERR_RECORD_APPLYKEY, msgStr);
        }
        Utils.logI(msgStr);
    }

    /**
     * Does not check mIsRecord. A successful stop leads to the handler's 1008 result, which starts
     * the upload.
     */
    private void stopRecord() {
        if (mIsAppliedKey) {
            int resultCode = mEngine.StopRecording();             // 停止录音
            if (resultCode == 0) {
                msgStr = "录音停止，开始翻译...";
            } else {
                msgStr = "停止录音遇到错误 \tError code: " + resultCode;
                CallJSRecordError(resultCode, msgStr);
            }
        } else {
            msgStr = "未申请消息许可，或消息许可申请失败，请先调用ApplyMessageKey申请消息许可";
            CallJSRecordError(ERR_RECORD_APPLYKEY, msgStr);
        }
        Utils.logI(msgStr);
    }


    /**
     * Called only from handler case 1008, whether or not real-time text came back.
     */
    private void uploadRecordfile() {
        // 上传录音文件, 上传参数：录音文件地址，调用接口超时时间
        // 上传结果通过回调通知
        int resultCode = mEngine.UploadRecordedFile(mRsttPath, msTimeout);
        if (resultCode == 0) {
            msgStr = "正在上传录音文件，上传结果通过回调方法OnUploadFile通知";
        } else {
            msgStr = "录音文件未能成功上传 \tError code: " + resultCode;
            CallJSRecordError(resultCode, msgStr);
        }
        Utils.logI(msgStr);
    }


    /**
     * Uses the same msgid as the success report; JS tells them apart by the non-zero code and the
     * "msg" field.
     */
    private void CallJSRecordError(int errcode,String msg) {
        mIsRecord = false;
        try {
            JSONObject json = new JSONObject();
            json.put("msgid", EnumNativeID.REC_SOUND_RECORD_COMPLETE);
            json.put("code", errcode);
            json.put("msg", msg);
            NativeUtil.CallToJS(json.toString());
        } catch (Exception e) {

        }

    }

    /**
     * With Android's org.json, putting a null value removes the key, so "fileid" or "text" are
     * left out while unset.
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
        } catch (Exception e) {

        }
    }

    private void downloadPlayfile(String fileid) {
        if (mIsPlaying) {
            CallJSPlay(ERR_PLAY_DOING,"正在播放");
            return;
        }
        // The flag is set before the fileid check. Every failure path goes through CallJSPlay,
        // which clears it again. On success, playback completion (handler 1005) or an accepted
        // stop clears it.
        mIsPlaying = true;
        mPlayFileID = fileid;
        // 下载录音文件，参数：文件ID，本机存储地址，调用接口超时时间
        // 下载完成后通过回调开始播放
        if (null == mPlayFileID || 0 == mPlayFileID.length()) {
            msgStr = "FileID 为空";
            CallJSPlay(ERR_PLAY_ID,msgStr);
        } else {
            // On a zero result, the outcome arrives later as handler case 1004, which starts
            // playback.
            int resultCode = mEngine.DownloadRecordedFile(mPlayFileID, mDownloadPath, msTimeout);
            if (resultCode == 0) {
                msgStr = "正在下载录音文件...";
            } else {
                msgStr = "下载录音文件遇到错误 \tError code: " + resultCode;
                CallJSPlay(resultCode,msgStr);
            }
        }
        Utils.logI(msgStr);
    }

    /**
     * Reached only from handler case 1004 on a successful download; a failure here clears
     * mIsPlaying through CallJSPlay.
     */
    private void startPlay() {
        int resultCode = mEngine.PlayRecordedFile(mDownloadPath);
        if (resultCode == 0) {
            msgStr = "开始播放录音文件...";
        } else {
            msgStr = "播放录音文件遇到错误 \tError code: " + resultCode;
            CallJSPlay(resultCode,msgStr);
        }
        Utils.logI(msgStr);
    }

    /**
     * A successful stop clears the flag but sends nothing to JS. A failed stop sends
     * REC_SOUND_STOP_COMPLETE and also clears mIsPlaying.
     */
    private void stopPlay() {
        int resultCode = mEngine.StopPlayFile();
        if (resultCode == 0) {
            msgStr = "播放停止";
            mIsPlaying = false;
        } else {
            msgStr = "未能成功停止播放 \tError code: " + resultCode;
            CallJSStop(resultCode,msgStr);
        }
        Utils.logI(msgStr);
    }

    /**
     * Used both for errors and for normal completion with code 0 from handler case 1005.
     */
    private void CallJSPlay(int errcode,String msg){
        mIsPlaying = false;
        try{
            JSONObject jo = new JSONObject();
            jo.put("msgid", EnumNativeID.REC_SOUND_PLAY_COMPLETE);
            jo.put("code", errcode);
            jo.put("msg", msg);
            NativeUtil.CallToJS(jo.toString());
        }catch (Exception e){

        }
    }

    private void CallJSStop(int errcode,String msg){
        mIsPlaying = false;
        try{
            JSONObject jo = new JSONObject();
            jo.put("msgid", EnumNativeID.REC_SOUND_STOP_COMPLETE);
            jo.put("code", errcode);
            jo.put("msg", msg);
            NativeUtil.CallToJS(jo.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Utils.poll runs whether or not the engine is initialised.
     */
    protected void onResume() {
        if (mManager.isEngineInit()) {
            mEngine.Resume();
            Utils.logI("GVoice resume.");
        }
        Utils.poll();
    }

    protected void onPause() {
        if (mManager.isEngineInit()) {
            mEngine.Pause();
            Utils.logI("GVoice pause.");
        }
    }

    /**
     * Handler() binds to the Looper of the thread that constructs it, so the constructor must run
     * on a looper thread. In every case arg1 is checked against one success value for that case.
     */
    class GVoiceHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    // 录音文件上传结果
                    if (msg.arg1 == 11) {
                        mRecordFileId = msg.getData().getString("fileId");
                        msgStr = "录音文件上传成功 \t FileID: " + mRecordFileId;
                        // No real-time text means the offline conversion is tried on the uploaded
                        // file.
                        if (mRecordText == null) {
                            msgStr  = "录音文件上传成功 开始尝试离线翻译 \t FileID: " + mRecordFileId;
                            int resultCode = mEngine.SpeechToText(mRecordFileId, msTimeout, mLanguage);  //FileID, 超时时间, 语音的语言
                            if (resultCode == 0) {
                                msgStr = "开始离线翻译...";
                            } else {
                                msgStr = "离线翻译遇到错误 \tError code: " + resultCode;
                            }

                        }
                        // The report goes out right after the conversion starts. When text was
                        // missing, JS first gets fileid with no text, then a second report from
                        // case 1007.
                        CallJSRecord();
                    } else {
                        msgStr = "录音文件上传失败 \t Error code: " + msg.arg1;
                        CallJSRecordError(msg.arg1,msgStr);
                    }
                    Utils.logI(msgStr);
                    break;
                case 1004:
                    // 录音文件下载完成
                    if (msg.arg1 == 13) {
                        startPlay();
                    } else {
                        msgStr = "录音文件下载失败 \t Error code: " + msg.arg1;
                        CallJSPlay(msg.arg1, msgStr);
                        Utils.logI(msgStr);
                    }
                    break;
                case 1005:
                    // 播放完成
                    msgStr = "录音播放完成";
                    CallJSPlay(0,msgStr);
                    Utils.logI(msgStr);
                    break;
                case 1006:
                    // 申请消息key结果
                    if (msg.arg1 == 7) {
                        mIsAppliedKey = true;
                        if (mIsRecord) {
                            startRecord();
                        }
                    } else {
                        CallJSRecordError(msg.arg1,"申请语音消息key失败");
                    }
                    break;
                case 1007:
                    // 离线翻译结果
                    if (msg.arg1 == 15) {
                        Bundle datas = msg.getData();
                        mRecordText = datas.getString("stt");
                        msgStr = "翻译结果为：" + mRecordText;
                    } else {
                        msgStr = "离线翻译失败，请通过日志定位原因";
                    }
                    // Reports even on failure, so JS may get a fileid with no text.
                    CallJSRecord();
                    Utils.logI(msgStr);
                    break;
                case 1008:
                    // 实时翻译结果
                    if (msg.arg1 == 18) {
                        Bundle datas = msg.getData();
                        mRecordText = datas.getString("rstt");
                        msgStr = "翻译结果为：" + mRecordText;
                    } else {
                        msgStr = "实时翻译失败，开始尝试离线翻译...";
                        Utils.logI(msgStr);
                    }
                    // Uploads whatever the real-time result was; on failure mRecordText stays
                    // null, so case 1003 goes on to the offline conversion.
                    uploadRecordfile();
                    Utils.logI(msgStr);
                    break;
                default:
                    break;
            }
        }
    }

}
