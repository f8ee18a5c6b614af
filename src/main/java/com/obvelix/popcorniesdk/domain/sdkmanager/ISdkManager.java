/*
 * Full SDK contract: user, payment, event, init-mode and activity lifecycle operations in one
 * type. PXSdkManager implements it and IPXHandleOutSDKManager extends it.
 */
package com.obvelix.popcorniesdk.domain.sdkmanager;

import com.obvelix.popcorniesdk.domain.interImpl.IActivityManager;
import com.obvelix.popcorniesdk.domain.interImpl.IInitManager;
import com.obvelix.popcorniesdk.domain.interImpl.IUserManager;

public interface ISdkManager extends IUserManager, IActivityManager, IInitManager {
}
