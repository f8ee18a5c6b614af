package com.u8.sdk.Listener;

import com.u8.sdk.ParamsData.PayU8Params;

/**
 * Payment call of a channel.
 */
public interface IPay {

    void pay(PayU8Params params);
}
