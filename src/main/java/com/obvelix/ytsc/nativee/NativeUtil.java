/*
 * Bridges the LayaAir JS game layer and native Android code with JSON strings. Text from JS enters
 * CallFromJS, is wrapped in a Message (what 0, Bundle key "json") and is posted to
 * PXMainActivity.Ins.myHandler. DealFromJS_Handler decodes such text and dispatches on its "msgid"
 * to activity, SDK, sound, clipboard or mPXUmeng code. Native replies go out through CallToJS,
 * which drops everything until a REQ_CONNECT has run ReqConnect, so the connect handshake must
 * come first. phpParams and urlcdn, which this class never sets, and reload_param travel to JS in
 * the connect reply.
 */
package com.obvelix.ytsc.nativee;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.obvelix.ytsc.PXMainActivity;
import com.obvelix.ytsc.PXObvelixSDK;
import com.obvelix.ytsc.utils.CommonUtils;
import com.obvelix.ytsc.utils.GetDeviceId;
import com.obvelix.ytsc.utils.JSONUtil;
import com.obvelix.ytsc.utils.RomUtils;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;

public class NativeUtil {
    /**
     * Stays null until a REQ_RELOAD stores its "param"; org.json's put drops a key whose value is
     * null, so until then the connect reply has no "reloadparam".
     */
    public static String reload_param;		//reload参数
    static public JSONObject phpParams;		//登陆参数
    static public String urlcdn="";
    static public String urlindex="";


    /**
     * Sends the fixed value "ret" back to JS through LayaAir's CallBackToJS, keyed to this class
     * and the name CallFromJSRet.
     */
    public static void CallFromJSRet(String format) {
        //JAVA调用JS方法
        ExportJavaFunction.CallBackToJS(NativeUtil.class, "CallFromJSRet", "ret");
    }

    //JS调用Java方法
    public static void CallFromJS(String json) {
        // No parsing happens on the calling thread; the request is only queued, so the JS call
        // returns before it is acted on.
        DealFromJS(json);
    }

    //Java调用JS方法
    public static Boolean isConnected=false;
    public static void CallToJS(String json) {
        if (!isConnected)
            return;
        //转义后放入JS单引号字符串
        String escaped = json.replace("\\", "\\\\").replace("'", "\\'");
        // The JSON is placed inside a single-quoted JS literal. Backslashes are doubled before
        // quotes are escaped, so a'b\c becomes a\'b\\c. The reverse order would turn a'b into
        // a\\'b, which ends the literal at the quote.
        ConchJNI.RunJS("NativeUtil.CallFromPlatform('" + escaped + "')");
    }

    private static void DealFromJS(String json) {
        //JS传过来的都是json数据，其中msgid为必传参数，值为 EnumNativeID 中的枚举值
        //交给主线程的Handler处理
        Bundle bd = new Bundle();
        bd.putString("json",json);
        Message msg = new Message();
        msg.setData(bd);
        msg.what = 0;
        PXMainActivity.Ins.myHandler.sendMessage(msg);
    }

    public static void DealFromJS_Handler(String json){
        JSONObject _obj= JSONUtil.decode(json);
        if (_obj==null) return;

        try{
            // A missing or non-integer msgid, or any exception thrown by a case below, is
            // swallowed by the catch, so the request is dropped without a reply. An unknown msgid
            // matches no case and is likewise ignored.
            int msgid = _obj.getInt("msgid");

            switch (msgid){
                case EnumNativeID.REQ_CONNECT:		//连接
                    ReqConnect();
                    break;
                case EnumNativeID.REQ_BATERRY:
                    PXMainActivity.Ins.mPXMain.ctrlBattery.SendToJS();
                    break;
                case EnumNativeID.REQ_COPYCLIPBOARD:
                    ClipboardManager clipboardManager = (ClipboardManager) PXMainActivity.Ins.getSystemService(Context.CLIPBOARD_SERVICE);

                    // 将文本内容放到系统剪贴板里。
                    if (clipboardManager != null) {
                        String cptxt = _obj.getString("text");
                        ClipData mClipData = ClipData.newPlainText("text", cptxt);
                        clipboardManager.setPrimaryClip(mClipData);
                    }
                    break;
                case EnumNativeID.REQ_EXIT:
                    PXMainActivity.Ins.ExitGame();
                    break;
                case EnumNativeID.REQ_SHOCK:
                    int ms = _obj.getInt("value");
                    PXMainActivity.Ins.ShockPhone(ms);
                    break;
                case EnumNativeID.REQ_SIGNAL: //消息信号，此处不处理
                    break;
                case EnumNativeID.REQ_RELOAD:
                    // Stored before the reload so that the next connect reply can hand it back as
                    // "reloadparam".
                    reload_param = _obj.getString("param");
                    PXMainActivity.ReloadGame();
                    break;
                case EnumNativeID.REQ_PLATFORM: {
                    PXObvelixSDK.getInstance().CallFromNative(_obj);
                    break;
                }
                // All four sound requests share one handler and pass it the whole JSON object,
                // msgid included.
                case EnumNativeID.REQ_SOUND_RECORD:
                case EnumNativeID.REQ_SOUND_RECORD_END:

                case EnumNativeID.REQ_SOUND_PLAY:
                case EnumNativeID.REQ_SOUND_STOP:
                    PXMainActivity.Ins.exeTencentSound(_obj);

                    break;

                case EnumNativeID.REQ_UMENG:
                    PXMainActivity.Ins.mPXUmeng.CallFromNative(_obj);
                    break;

                case EnumNativeID.REQ_SHOW_LOADING:
                    PXMainActivity.Ins.setLoding(true);
                    break;

                case EnumNativeID.REQ_HIDE_LOADING:
                    PXMainActivity.Ins.setLoding(false);
                    break;
            }

        }catch (Exception e){

        }
    }

    private static void ReqConnect() {
        // Set before the reply is built, because CallToJS would otherwise discard it.
        isConnected =true;

        try{
            JSONObject obj = new JSONObject();
            obj.put("msgid",EnumNativeID.REC_CONNECT);
            obj.put("versionname","2.0.1");	//此处为打包版本号
            obj.put("versioncode",1);		//此处为更新版本号
            obj.put("params",phpParams);		//登陆参数
            obj.put("urlcdn",urlcdn);			//url
            obj.put("gamename","ytsc");//游戏名
            obj.put("reloadparam",reload_param);//重启参数
            obj.put("platform", "23you");//平台名
            obj.put("channel", "12");   //渠道名
            obj.put("notch", CommonUtils.hasNotch(PXMainActivity.Ins));
            obj.put("huawei", RomUtils.isHuawei());
            obj.put("xiaomi", RomUtils.isXiaomi());
            // An empty getSign() result is replaced by "23you_1".
            obj.put("sign",(!PXMainActivity.Ins.getSign().isEmpty()) ? PXMainActivity.Ins.getSign() : "23you_1");
            obj.put("deviceid", GetDeviceId.getDeviceId(PXMainActivity.Ins));

            if (CommonUtils.hasNotch(PXMainActivity.Ins))
                obj.put("notchh", CommonUtils.GetNotchSize());

            obj.put("screensize", CommonUtils.getScreenPixels());

            CallToJS(obj.toString());
        }catch (Exception e){}
    }


    public static void setHomeOrStatr(Boolean isHome) {
        try{
            // true means the app went to the background; like every reply, this reaches JS only
            // after the connect handshake.
            String what = isHome ? "EnterBackground" : "EnterForeground";
            JSONObject obj = new JSONObject();
            obj.put("msgid",EnumNativeID.REC_ENTER_HOME_OR_FORE);
            obj.put("what",what);
            CallToJS(obj.toString());
        }catch (Exception e){}
    }


}
