/*
 * Tells the game that the exit has finished; PXChannelManager.onExitGame calls exitSuccess with no
 * data.
 */
package com.obvelix.popcorniesdk.domain.Listener;

public interface OnPXSDKUExitListener extends PXUBaseListener {

    void exitSuccess();
}
