/*
 * Combines U8's user and pay operations with event reporting and an Activity-based init step.
 * PXSdkManager implements each of these by handing the call to PXHandleOutSDKManager.
 */
package com.obvelix.popcorniesdk.domain.interImpl;

import android.app.Activity;

import com.u8.sdk.Listener.IPay;
import com.u8.sdk.Listener.IUser;

import java.util.Map;

/**
 * <p>描述：定义接口</p>
 */
public interface IUserManager extends IUser, IPay {

    /**
     * 设置事件
     *
     * @param eventName 事件名称
     * @param data      事件参数
     */
    void setEvent(String eventName, Map<String, Object> data);

    void init(Activity activity);
}
