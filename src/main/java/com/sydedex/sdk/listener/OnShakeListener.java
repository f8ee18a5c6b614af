/*
 * A single callback with no arguments; it carries no event data.
 */
package com.sydedex.sdk.listener;

public interface OnShakeListener {

    void onShake();
}
