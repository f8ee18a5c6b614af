/*
 * Defines the integer message ids exchanged with the JS layer through the "msgid" field of JSON
 * text. REQ_ ids arrive from JS and are switched on in NativeUtil.DealFromJS_Handler. REC_ ids
 * label JSON sent to JS, as ReqConnect and setHomeOrStatr do. Several replies are their request
 * plus one, e.g. REQ_CONNECT 1 and REC_CONNECT 2, or REQ_UMENG 20001 and REC_UMENG 20002.
 */
package com.obvelix.ytsc.nativee;

public class EnumNativeID {
        static public final int REQ_CONNECT 			= 1;	//请求连接
        static public final int REQ_BATERRY             = 3;	//请求电量监测
        static public final int REQ_SIGNAL              = 5;   	//请求行为
        static public final int REQ_COPYCLIPBOARD       = 8;	//复制到系统剪切板
        static public final int REQ_EXIT                = 7;   	//退出游戏
        static public final int REQ_RELOAD              = 100;	//请求重启游戏
        static public final int REQ_SHOCK               = 101;	//手机震动
        static public final int REQ_SHOW_LOADING		= 102;	//显示菊花
        static public final int REQ_HIDE_LOADING		= 103;	//隐藏菊花

        static public final int REQ_SOUND_RECORD  		= 1001;	//开始录音
        static public final int REQ_SOUND_RECORD_END  	= 1002;	//发送录音
        static public final int REQ_SOUND_PLAY  		= 1004;	//播放录音
        static public final int REQ_SOUND_STOP          = 1006;	//停止录音

        static public final int REQ_PLATFORM 			= 10001;	//平台

        static public final int REQ_UMENG 				= 20001;	//友盟统计

        static public final int REC_CONNECT         	= 2;	//连接回调
        static public final int REC_BATERRY         	= 4;   	//电量回调
        static public final int REC_SIGNAL          	= 6;	//行为回调
        /**
         * Has no REQ_ partner; setHomeOrStatr sends it unprompted, together with a "what" field.
         */
        static public final int REC_ENTER_HOME_OR_FORE	= 9;   	//进入后台或回到前台

        static public final int REC_SOUND_RECORD_COMPLETE = 1003;	//录音完成
        static public final int REC_SOUND_PLAY_COMPLETE   = 1005;	//录音播放完成
        /**
         * Same value as REQ_SOUND_STOP, so an incoming 1006 is dispatched as a stop request.
         */
        static public final int REC_SOUND_STOP_COMPLETE   = 1006;	//停止完成

        static public final int REC_PLATFORM 			= 10002;//平台

        static public final int REC_UMENG 				= 20002;	//友盟统计
}
