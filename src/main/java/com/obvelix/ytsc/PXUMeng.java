/*
 * Bridges a script layer to the analytics and push SDKs. JSON requests arrive through
 * CallFromNative and are dispatched on their funcid to one wrapper per SDK call. Replies go back
 * through CallToNative, which stamps a message id and hands a string to NativeUtil.CallToJS.
 * onCreate must run before any request, because it sets the context, handler and push agent that
 * the other methods read. The lifecycle hooks forward resume, pause and process-kill to the SDK,
 * and push tag callbacks are re-posted to the handler's thread before their replies are sent.
 */
package com.obvelix.ytsc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.obvelix.ytsc.nativee.EnumNativeID;
import com.obvelix.ytsc.nativee.NativeUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PXUMeng {
    /**
     * Returns a two-slot array holding the device id and the MAC. A slot stays null when context
     * is null or the SDK call throws. Both reads share one try, so a failure while reading the id
     * also leaves the MAC null.
     */
    @SuppressWarnings("deprecation")
    public static String[] getTestDeviceInfo(Context context){
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }

    /**
     * Turns SDK logging on as soon as the wrapper is built; a later REQ_LOG_ENABLE request can
     * switch it off.
     */
    public PXUMeng(){
        UMConfigure.setLogEnabled(true);
    }
    /**
     * _context, _handler and _pushAgent stay null until onCreate runs, so every method that reads
     * them relies on that call having happened first.
     */
    private Context _context;
    private Handler _handler;
    private PushAgent _pushAgent;

    public void onCreate(Bundle savedInstanceState) {

        // The context comes from PXMainActivity.Ins, not from the bundle, so that static must
        // already be set when this runs.
        _context = PXMainActivity.Ins;
        UMGameAgent.init(_context);
        PushAgent.getInstance(_context).onAppStart();
        // A no-argument Handler binds to the calling thread's Looper, so onCreate must run on a
        // thread that has one; the push tag callbacks below are posted back to that thread.
        _handler = new Handler();
        _pushAgent = PushAgent.getInstance(_context);
    }

    public void updateChannel(){
    }

    public void onResume(){
        UMGameAgent.onResume(_context);
    }

    public void onPause(){
        UMGameAgent.onPause(_context);
    }

    public void onKillProcess(){
        MobclickAgent.onKillProcess(_context);
    }

    /**
     * REQ_ values are funcids that CallFromNative reads. REC_ values are funcids set on replies
     * that go out through CallToNative, and none of them is matched by the switch.
     */
    public final static int REQ_REPORT_EVENT		    = 1;
    public final static int REQ_REPORT_ERROR		    = 2;
    public final static int REQ_DEVICE_INFO		    = 3;
    public final static int REC_DEVICE_INFO		    = 4;
    public final static int REQ_ENTER_LEVEL		    = 5;
    public final static int REQ_FINISH_LEVEL		    = 6;
    public final static int REQ_FAIL_LEVEL			    = 7;
    public final static int REQ_BUY				    = 8;
    public final static int REQ_PAY_COIN			    = 9;
    public final static int REQ_PAY_ITEM			    = 10;
    public final static int REQ_EXCHANGE			    = 11;
    public final static int REQ_USEITEM		 	    = 12;
    public final static int REQ_BONUS_COIN			    = 13;
    public final static int REQ_BONUS_ITEM			    = 14;
    public final static int REQ_PLAYER_LEVEL	  	    = 15;
    public final static int REQ_SIGN_IN	  	        = 16;
    public final static int REQ_SIGN_OUT	  	        = 17;

    /**
     * Sent by recPushDefine together with a push message's extra and custom data.
     */
    public final static int REC_PUSH_DEFINE            = 30;
    
    public final static int REQ_PUSH_GETTAGS           = 31;
    public final static int REC_PUSH_GETTAGS           = 32;
    
    public final static int REQ_PUSH_ADDTAGS           = 33;
    public final static int REC_PUSH_ADDTAGS           = 34;
    
    public final static int REQ_PUSH_DELTAGS           = 35;
    public final static int REC_PUSH_DELTAGS           = 36;
    
    public final static int REQ_PUSH_NOTIFY_ON_FOREGROUND = 37;

    /**
     * Handled first in the switch; it toggles SDK logging through setLogEnable.
     */
    public final static int REQ_LOG_ENABLE = 100;

    /**
     * Dispatches a request on its funcid and reads each case's fields with the typed getters. A
     * missing key or a wrong type throws, and the outer catch swallows it, so the request is
     * dropped with no reply. An unknown funcid also does nothing. For example,
     * {"funcid":5,"level":"L1"} calls reportStartLevel("L1").
     */
    public void CallFromNative(final JSONObject jso){
        try {
            final int funcid      = jso.getInt("funcid" );

            switch (funcid ){
                case REQ_LOG_ENABLE    	        : {
                    setLogEnable(jso.getBoolean("value"));
                    break;
                }

                // channel and uid become the provider name and user id of the profile sign-in.
                case REQ_SIGN_IN    	        : {
                    reportSignIn(jso.getString("channel"), jso.getString("uid"));
                    break;
                }
                case REQ_SIGN_OUT    	        : {
                    reportSignOut();
                    break;
                }

                case REQ_REPORT_EVENT		    : {
                    // The value key is passed as the event's label.
                    onReportEvent(jso.getString("eventid"), jso.getString("value"));
                    break;
                }
                case REQ_REPORT_ERROR		    : {
                    onReportError(jso.getString("value"));
                    break;
                }
                // This request and the three push tag requests are the only ones that send a
                // reply.
                case REQ_DEVICE_INFO 		    : {
                    reportDeviceInfo();
                    break;
                }
                case REQ_ENTER_LEVEL     	    : {
                    reportStartLevel(jso.getString("level"));
                    break;
                }
                case REQ_FINISH_LEVEL     	    : {
                    reportFinishLevel(jso.getString("level"));
                    break;
                }
                case REQ_FAIL_LEVEL     	    : {
                    reportFailLevel(jso.getString("level"));
                    break;
                }
                case REQ_BUY     	    : {
                    reportBuy(jso.getString("item"), jso.getInt("number"), jso.getDouble("price"));
                    break;
                }
                case REQ_PAY_COIN     	    : {
                    reportPay(jso.getDouble("money"), jso.getDouble("coin"), jso.getInt("source"));
                    break;
                }
                case REQ_PAY_ITEM     	    : {
                    reportPayItem(jso.getDouble("money"), jso.getString("item"), jso.getInt("number"),
                            jso.getDouble("price"), jso.getInt("source"));
                    break;
                }
                case REQ_EXCHANGE     	    : {
                    reportExchange(jso.getDouble("currencyAmount"), jso.getString("currencyType"),
                            jso.getDouble("virtualAmount"), jso.getInt("channel"), jso.getString("orderId"));
                    break;
                }
                case REQ_USEITEM     	    : {
                    reportUseItem(jso.getString("item"), jso.getInt("number"), jso.getDouble("price"));
                    break;
                }
                case REQ_BONUS_COIN     	    : {
                    reportBonus(jso.getDouble("coin"), jso.getInt("trigger"));
                    break;
                }
                case REQ_BONUS_ITEM     	    : {
                    reportBonusItem(jso.getString("item"), jso.getInt("number"), jso.getDouble("price"),
                            jso.getInt("trigger"));
                    break;
                }
                case REQ_PLAYER_LEVEL     	    : {
                    reportPlayerLevel(jso.getInt("level"));
                    break;
                }

                case REQ_PUSH_GETTAGS     	    : {
                    push_getTags();
                    break;
                }
                case REQ_PUSH_ADDTAGS     	    : {
                    push_addTags(jso.getString("value"));
                    break;
                }
                case REQ_PUSH_DELTAGS     	    : {
                    push_deleteTags(jso.getString("value"));
                    break;
                }
                case REQ_PUSH_NOTIFY_ON_FOREGROUND     	    : {
                	push_notify_on_foreground(jso.getBoolean("value"));
                    break;
                }
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * Adds msgid EnumNativeID.REC_UMENG to the caller's object in place, so each outgoing message
     * carries both msgid and the REC_ funcid its sender set. Any failure in put or CallToJS is
     * swallowed.
     */
    public void CallToNative(JSONObject obj){
        try {
            obj.put("msgid", EnumNativeID.REC_UMENG);
            NativeUtil.CallToJS(obj.toString());
        } catch (Exception ex) {

        }
    }
    /**
     * Replies with funcid REC_DEVICE_INFO, the two fields from getTestDeviceInfo, and a device
     * token read from PXMainActivity.Ins.
     */
    private void reportDeviceInfo()
    {
        String[] data = getTestDeviceInfo(_context);

        try {
            JSONObject jso = new JSONObject();
            jso.put("device_id", data[0]);
            jso.put("mac",data[1]);
            jso.put("deviceToken",PXMainActivity.Ins.GetDeviceToken());
            jso.put("funcid",REC_DEVICE_INFO);
            CallToNative(jso);
        } catch ( Exception ex) {}
    }
    private void setLogEnable(boolean b){
        UMConfigure.setLogEnabled(b);
    }
    // 支持自定义账号系统的游戏按照如下方法调用
    // 登录/注册成功后，调用修改，更换为用户自定义ID
    // providerName ：登陆方式
    // userId : 用户自定义ID
    private void reportSignIn(String providerName, String userId) {
        UMGameAgent.onProfileSignIn(providerName, userId);
    }

    // 退出账号后，调用切换账号操作
    private void reportSignOut() {
        UMGameAgent.onProfileSignOff();
    }

    // 这个函数为自定义事件统计
    // eventID 为自定义id
    // label 为分类标签
    private void onReportEvent(String eventID, String label) {
        MobclickAgent.onEvent(_context, eventID, label);
    }

    // 错误统计
    // error:异常信息
    private void onReportError(String error) {
        MobclickAgent.reportError(_context, error);
    }
    
    // 开始关卡
    // level:关卡名称(不能包含特殊字符)
    private void reportStartLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    // 完成关卡
    // level:关卡名称(不能包含特殊字符)
    private void reportFinishLevel(String level) {
        UMGameAgent.finishLevel(level);
    }

    // 失败关卡
    // level:关卡名称(不能包含特殊字符)
    private void reportFailLevel(String level) {
        UMGameAgent.failLevel(level);
    }

    // 购买虚拟物品数量
    // item_name:虚拟物品
    // item_count:数量 (int)
    // item_price: 金额 (double)
    private void reportBuy(String item_name, int item_count, double item_price) {
        UMGameAgent.buy(item_name, item_count, item_price);
    }

    // 支付统计（虚拟币）
    // money:金额 (double)
    // coin:虚拟货币数量 (double)
    // source:支付渠道 (int)
    private void reportPay(double money, double coin, int source) {
        UMGameAgent.pay(money, coin, source);
    }

    // 现实货币直接购买虚拟物品
    // money:游戏内玩家当前使用的现实货币总数。 (double)
    // item_name:虚拟物品名字。(String)
    // item_count :数量 (int)
    // item_price :单价 (double)
    // source:支付渠道 (int)
    private void reportPayItem(double money, String item_name, int item_count, double item_price, int source) {
        UMGameAgent.pay(money, item_name, item_count, item_price, source);
    }

    // 货币兑换事件
    // currencyAmount:现实货币 (double)
    // currencyType:货币类型(如USD, RMB, KRW, GBP, EUR等) (String)
    // virtualAmount:被兑换的游戏币数量 (double)
    // chanel:支付渠道 (int)
    // orderId:现金订单id(String)
    private void reportExchange(double currencyAmount, String currencyType, double virtualAmount, int chanel, String orderId) {
        UMGameAgent.exchange(currencyAmount, currencyType, virtualAmount, chanel, orderId);
    }

    // 道具使用事件
    // item_name:道具名称 (String)
    // item_count:个数 (int)
    // item_price:单价 (double)
    private void reportUseItem(String item_name, int item_count, double item_price) {
        UMGameAgent.use(item_name, item_count, item_price);
    }

    // 通过免费渠道获赠虚拟币
    // coin:赠送的虚拟币 (double)
    // bonus :触发方式 (int)
    private void reportBonus(double coin, int bonus) {
        UMGameAgent.bonus(coin, bonus);
    }

    // 免费渠道获赠虚拟物品
    // item_name:获得的虚拟物品名字 (String)
    // item_count:个数 (int)
    // item_price:单价 (double)
    // bonus:触发方式 (int)
    private void reportBonusItem(String item_name, int item_count, double item_price, int bonus) {
        UMGameAgent.bonus(item_name, item_count, item_price, bonus);
    }

    // 玩家等级统计
    // playerLevel:玩家等级 (int)
    private void reportPlayerLevel(int playerLevel) {
        UMGameAgent.setPlayerLevel(playerLevel);
    }

    /**
     * Forwards a push message. Its extra is wrapped as a JSON object under params, and custom is
     * sent as it stands. If building the object throws, nothing is sent.
     */
    public void recPushDefine(UMessage msg){
        try {
            JSONObject extra = new JSONObject(msg.extra);
            JSONObject jso = new JSONObject();
            jso.put("funcid",REC_PUSH_DEFINE);
            jso.put("params",extra);
            jso.put("custom",msg.custom);
            CallToNative(jso);
        } catch ( Exception ex) {}
    }
    public void push_addTags(String value){
    	// Splits on commas into the tag array, so "a,b" becomes two tags. String.split drops
    	// trailing empty pieces, so "a,b," also gives two, while "a,,b" keeps an empty middle tag.
    	String[] tagvalue =value.split(",");
    	_pushAgent.getTagManager().addTags(new TagManager.TCallBack(){

				@Override
				public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
					// The SDK may call back on its own thread; posting to _handler sends the reply
					// and writes the log on the thread that ran onCreate.
					_handler.post(new Runnable() {
						@Override
						public void run() {
							try {
			        			JSONObject jso = new JSONObject();
			        	        jso.put("funcid",REC_PUSH_ADDTAGS);
			        	        // The reply carries only the success flag; the remain count is
			        	        // only logged.
			        	        jso.put("value",isSuccess);
			        	        CallToNative(jso);
			        		} catch ( Exception ex) {}
							// On success, a null result is logged as zero remaining.
							if (isSuccess) {
								if (result != null) {
									Log.d("LayaBox", "添加tags:" + isSuccess + " remain:" + result.remain);
								} else {
									Log.d("LayaBox", "添加tags:" + isSuccess + " remain:" + 0);
								}
							} else {
								Log.d("LayaBox", "添加tags失败");
							}
						}
					});
				}
    		},tagvalue);
    }
    
    public void push_deleteTags(String value){
    	// Uses the same split, post and reply flow as push_addTags, but the reply carries
    	// REC_PUSH_DELTAGS.
    	String[] tagvalue =value.split(",");
    	_pushAgent.getTagManager().deleteTags(new TagManager.TCallBack(){

			@Override
			public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
				_handler.post(new Runnable() {
					@Override
					public void run() {
						try {
		        			JSONObject jso = new JSONObject();
		        	        jso.put("funcid",REC_PUSH_DELTAGS);
		        	        jso.put("value",isSuccess);
		        	        CallToNative(jso);
		        		} catch ( Exception ex) {}
						if (isSuccess) {
							if (result != null) {
								Log.d("LayaBox", "删除tags:" + isSuccess + " remain:" + result.remain);
							} else {
								Log.d("LayaBox", "删除tags:" + isSuccess + " remain:" + 0);
							}
						} else {
							Log.d("LayaBox", "删除tags失败");
						}
					}
				});
			}
    		},tagvalue);
    }
    
    /**
     * Asks the SDK for the device's current tags. The callback is posted to _handler, logs the
     * count, then replies with funcid REC_PUSH_GETTAGS and the list as a JSON array under tags.
     */
    public void push_getTags(){
    	_pushAgent.getTagManager().getTags(new TagManager.TagListCallBack(){
			@Override
			public void onMessage(final boolean isSuccess, final List<String> result) {
				_handler.post(new Runnable() {
					@Override
					public void run() {
							
						// Unlike the add and delete replies, this one does not send the success
						// flag, and the log comes before the reply rather than after it.
						if (isSuccess) {
							if (result != null) {
								Log.d("LayaBox", "查询tags:" + isSuccess + " remain:" + result.size());
							} else {
								Log.d("LayaBox", "查询tags:" + isSuccess + " remain:" + 0);
							}
						} else {
							Log.d("LayaBox", "查询tags失败");
						}
						
						try {
							JSONArray tas = new JSONArray(result);
							JSONObject jso = new JSONObject();
							jso.put("funcid",REC_PUSH_GETTAGS);
							jso.put("tags", tas);
							CallToNative(jso);
			    		} catch ( Exception ex) {}
						}
				});
			}
    		});
    }
    /**
     * Passes the REQ_PUSH_NOTIFY_ON_FOREGROUND flag to the push agent unchanged; no reply is sent.
     */
    public void push_notify_on_foreground(boolean b){
    	_pushAgent.setNotificaitonOnForeground(b);
    }
   
}
