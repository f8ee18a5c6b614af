/*
 * Declares the account operations a channel implements: login, switching and logout, role data,
 * special events, exit, gift codes, real-name registration, anti-addiction queries and the account
 * center.
 */
package com.u8.sdk.Listener;

import com.u8.sdk.ParamsData.UserExtraData;

/**
 * Account calls of a channel.
 */
public interface IUser {

    void login();

    void loginCustom(String customData);

    void switchLogin();

    void logout();

    void submitExtraData(UserExtraData data);

    void sendSpecialEvent(int event);

    void exit();

    void postGiftCode(String giftCode);

    void realNameRegister(String extension);

    void queryAntiAddiction();

    boolean showAccountCenter();

    boolean isSupportMethod(String methodName);
}
