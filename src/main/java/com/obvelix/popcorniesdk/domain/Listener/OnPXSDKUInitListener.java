/*
 * Receives start-up results: PXSDKManager passes code "1" with a JSON summary on success and code
 * "-200" with a message on failure.
 */
package com.obvelix.popcorniesdk.domain.Listener;

import com.obvelix.popcorniesdk.domain.interImpl.NotProguard;

@NotProguard
public interface OnPXSDKUInitListener extends PXUBaseListener {

    void initSuccess(String code, String data);

    void initError(String code, String msg);

}
