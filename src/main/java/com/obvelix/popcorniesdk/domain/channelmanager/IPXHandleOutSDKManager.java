/*
 * Declares no members of its own; it only gives the ISdkManager contract a second name in the
 * channel package.
 */
package com.obvelix.popcorniesdk.domain.channelmanager;

import com.obvelix.popcorniesdk.domain.sdkmanager.ISdkManager;

public interface IPXHandleOutSDKManager extends ISdkManager {
}
