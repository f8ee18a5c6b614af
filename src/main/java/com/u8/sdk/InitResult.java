package com.u8.sdk;

/**
 * A channel's init outcome: SDKExit marks a failed init, extension carries the channel's data.
 */
public class InitResult {

    private boolean sdkExit;
    private String extension;

    public boolean isSDKExit() {
        return sdkExit;
    }

    public void setSDKExit(boolean sdkExit) {
        this.sdkExit = sdkExit;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
