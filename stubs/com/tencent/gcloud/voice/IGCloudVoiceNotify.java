// Stand-in for the GVoice SDK's notify interface: the engine's completion callbacks, delivered
// from GCloudVoiceEngine.Poll().
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
    void OnApplyMessageKey(int code);

    void OnUploadFile(int code, String filePath, String fileId);

    void OnDownloadFile(int code, String filePath, String fileId);

    void OnPlayRecordedFile(int code, String filePath);

    void OnSpeechToText(int code, String fileId, String result);

    void OnStreamSpeechToText(int code, int error, String result, String voicePath);
}
