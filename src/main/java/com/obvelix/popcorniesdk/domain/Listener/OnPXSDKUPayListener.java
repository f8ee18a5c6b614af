/*
 * Receives payment results: success gets a JSON string with productID, productName and extension
 * from PXChannelManager, and failure gets the raw message.
 */
package com.obvelix.popcorniesdk.domain.Listener;

import com.obvelix.popcorniesdk.domain.interImpl.NotProguard;

@NotProguard
public interface OnPXSDKUPayListener extends PXUBaseListener {
    void success(String data);

    void failure(String data);

}
