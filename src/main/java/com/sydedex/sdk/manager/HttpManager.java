/*
 * Builds and sends the SDK's server requests through HttpTool, reading app id, key, channel, uid
 * and device ids from the shared SydeDexSdkRepository and endpoint addresses from SdkUrlBean. The
 * signed requests follow one pattern: join the parameters in a fixed order, append the app key
 * with no separator, lowercase the result of EncryptionTool.getMD5 and send it as the sign field
 * next to the same values. Values are read at call time, so any that are still unset appear as the
 * text null in the signed string.
 */
package com.sydedex.sdk.manager;

import android.annotation.SuppressLint;
import android.util.Log;

import com.sydedex.sdk.bean.RoleInfo;
import com.sydedex.sdk.bean.SdkUrlBean;
import com.sydedex.sdk.bean.UIStringBuilder;
import com.sydedex.sdk.callback.HttpRequsetCallback;
import com.sydedex.sdk.helper.Preferenceshelper;
import com.sydedex.sdk.helper.SydeDexSdkLogHelper;
import com.sydedex.sdk.repository.SydeDexSdkRepository;
import com.sydedex.sdk.tool.EncryptionTool;
import com.sydedex.sdk.tool.HttpTool;

import java.util.HashMap;
import java.util.Map;

public class HttpManager {

    @SuppressLint("LongLogTag")
    public static void map(HttpRequsetCallback callback) {
        // Unsigned GET; the query string is appended directly to the main URL.
        HttpTool.get(1, SdkUrlBean.getMainUrl_text() + "/index.php?g=api&m=index&a=map", callback);
    }

    public static void heartBeat(HttpRequsetCallback callback) {
        Log.d("HttpManager", "心跳接口");
        String heartBeatUrl = SdkUrlBean.getHeartBeat();
        // The uid is appended with '&', which assumes the heartbeat URL already has a query part.
        String uid = SydeDexSdkRepository.getInstance().getUid();
        Log.e("请求心跳地址", heartBeatUrl + "&uid=" + uid);
        HttpTool.get(1, heartBeatUrl + "&uid=" + uid, callback);
    }

    public static void doInit(HttpRequsetCallback callback, String ext) {
        String initUrl = SdkUrlBean.getDoInit();
        UIStringBuilder uiStringBuilder = new UIStringBuilder();
        String appId = SydeDexSdkRepository.getInstance().getAppId();
        String appKey = SydeDexSdkRepository.getInstance().getAppKey();
        String channelId = SydeDexSdkRepository.getInstance().getChannel();
        String machineCode = SydeDexSdkRepository.getInstance().getMachineCode();
        SydeDexSdkLogHelper.d(appId + " , " + channelId);

        // sign: appid+channel+version+system+machine_code+appKey
        uiStringBuilder.append("appid=" + appId + "&");
        uiStringBuilder.append("channel=" + channelId + "&");
        uiStringBuilder.append("version=" + SydeDexSdkRepository.getInstance().getVersionName() + "&");
        uiStringBuilder.append("system=1&");
        uiStringBuilder.append("machine_code=" + machineCode);
        // The key follows machine_code with no '&', so the signed text ends with something like
        // 'machine_code=abc' followed by the key. android_id, imei, is_first_boot and ext are sent
        // but are not part of the signature.
        uiStringBuilder.append(appKey);
        String sign = EncryptionTool.getMD5(uiStringBuilder.toString()).toLowerCase();

        Map<String, Object> map = new HashMap<>(9);
        map.put("appid", appId);
        map.put("channel", channelId);
        map.put("version", SydeDexSdkRepository.getInstance().getVersionName());
        map.put("system", "1");
        map.put("machine_code", machineCode);
        map.put("android_id", SydeDexSdkRepository.getInstance().getAndroidId());
        // imei carries the same machine code value as machine_code.
        map.put("imei", machineCode);
        // The first-boot flag from preferences is sent as the string '1' or '0'.
        map.put("is_first_boot", Preferenceshelper.isFirstBoot() ? "1" : "0");
        map.put("ext", ext);
        map.put("sign", sign);
        Log.w("doInitV2", "appid is " + appId + "&channel=" + channelId + "&version=" + SydeDexSdkRepository.getInstance().getVersionName() + "&system=1&machine_code=" + machineCode + "&android_id=" + SydeDexSdkRepository.getInstance().getAndroidId() + "&imei=" + machineCode + "&ext=" + ext + "&is_first_boot=" + (Preferenceshelper.isFirstBoot() ? "1" : "0") + "&sign=" + sign);
        HttpTool.post(1, initUrl, map, callback);
    }

    /**
     * The sign string joins twelve fields in this order: type, channel, appid, deviceID, userID,
     * serverID, serverName, roleID, roleName, roleLevel, money, vip, and then the key. The server
     * must join them in the same order for the signatures to match.
     */
    public static void reportData(RoleInfo roleInfo) {
        String reportDataUrl = SdkUrlBean.getSubmitExtra();
        String appKey = SydeDexSdkRepository.getInstance().getAppKey();
        String channelId = SydeDexSdkRepository.getInstance().getChannel();
        String uid = SydeDexSdkRepository.getInstance().getUid();
        String appId = SydeDexSdkRepository.getInstance().getAppId();
        // deviceID comes from getImei, whereas doInit sends the machine code as its imei.
        String deviceID = SydeDexSdkRepository.getInstance().getImei();
        UIStringBuilder uiStringBuilder = new UIStringBuilder();
        uiStringBuilder.append("type=" + roleInfo.getDataType() + "&");
        uiStringBuilder.append("channel=" + channelId + "&");
        uiStringBuilder.append("appid=" + appId + "&");
        uiStringBuilder.append("deviceID=" + deviceID + "&");
        uiStringBuilder.append("userID=" + uid + "&");
        uiStringBuilder.append("serverID=" + roleInfo.getServerID() + "&");
        uiStringBuilder.append("serverName=" + roleInfo.getServerNAME() + "&");
        uiStringBuilder.append("roleID=" + roleInfo.getRoleID() + "&");
        uiStringBuilder.append("roleName=" + roleInfo.getRoleNAME() + "&");
        uiStringBuilder.append("roleLevel=" + roleInfo.getRoleLevel() + "&");
        uiStringBuilder.append("money=" + roleInfo.getMoneyNum() + "&");
        uiStringBuilder.append("vip=" + roleInfo.getVipLevel());
        uiStringBuilder.append(appKey);
        String sign = EncryptionTool.getMD5(uiStringBuilder.toString()).toLowerCase();
        Map<String, Object> map = new HashMap<>(9);
        map.put("type", roleInfo.getDataType());
        map.put("channel", channelId);
        map.put("appid", appId);
        map.put("deviceID", deviceID);
        map.put("userID", uid);
        map.put("serverID", roleInfo.getServerID());
        map.put("serverName", roleInfo.getServerNAME());
        map.put("roleID", roleInfo.getRoleID());
        map.put("roleName", roleInfo.getRoleNAME());
        map.put("roleLevel", roleInfo.getRoleLevel());
        map.put("money", roleInfo.getMoneyNum());
        map.put("vip", roleInfo.getVipLevel());
        map.put("sign", sign);
        // Passes 2 rather than 1 as HttpTool's first argument and a null callback, so no result
        // reaches the caller.
        HttpTool.post(2, reportDataUrl, map, null);
    }

    /**
     * Signs only the order id. For order 'A1' the signed text is 'orderID=A1' followed by the app
     * key, and the response goes to requestCallback.
     */
    public static void queryOrder(String orderId, HttpRequsetCallback requestCallback) {
        String queryOrderUrl = SdkUrlBean.getQueryOrderUrl();
        UIStringBuilder uiStringBuilder = new UIStringBuilder();
        uiStringBuilder.append("orderID=" + orderId);
        uiStringBuilder.append(SydeDexSdkRepository.getInstance().getAppKey());
        String sign = EncryptionTool.getMD5(uiStringBuilder.toString()).toLowerCase();
        Map<String, Object> map = new HashMap<>(9);
        map.put("orderID", orderId);
        map.put("sign", sign);
        HttpTool.post(1, queryOrderUrl, map, requestCallback);
    }

}
