/*
 * Plain holder of the id, sdk and box strings of one entry; each stays null until its setter runs.
 */
package com.sydedex.sdk.bean;

/**
 * One sdkbox entry of the SdkBoxZTConfig.xml asset.
 */
public class SdkBoxBean {

    private String id;
    private String sdk;
    private String box;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getBox() {
        return box;
    }

    public void setBox(String box) {
        this.box = box;
    }
}
