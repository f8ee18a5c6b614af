// Stand-in for notchlib's INotchScreen: the notch result and its callback.
package com.smarx.notchlib;

public interface INotchScreen {
    interface NotchScreenCallback {
        void onResult(NotchScreenInfo info);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
    }
}
