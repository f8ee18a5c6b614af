/*
 * Declares no members of its own; it brings U8's activity lifecycle callbacks into the SDK's own
 * contract.
 */
package com.obvelix.popcorniesdk.domain.interImpl;

import com.u8.sdk.Listener.IActivityCallback;

public interface IActivityManager extends IActivityCallback {

}
