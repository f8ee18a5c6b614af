/*
 * Holds the one direct-login switch, which PXSdkManager forwards unchanged to
 * PXHandleOutSDKManager.
 */
package com.obvelix.popcorniesdk.domain.interImpl;

public interface IInitManager {

    void setDirectLogin (boolean isDirectInitMainProgress);

}
