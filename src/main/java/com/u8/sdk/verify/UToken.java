/*
 * Holds the auth server's answer for one login: a state code, the game's user id, the channel's
 * user id and name, the game's user name, the session token and an extension string. After
 * construction, code reads it only through its getters.
 */
package com.u8.sdk.verify;

/**
 * The auth server's answer for a login. state 1 is a successful auth.
 */
public class UToken {

    private int state;
    private int userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;

    /**
     * The empty token has state 0, so isSuc gives false. U8Verify.auth returns one after a failed
     * request, and also when the callback cannot decode the answer.
     */
    public UToken() {
    }

    public UToken(int state, int userID, String sdkUserID, String username, String sdkUsername,
                  String token, String extension) {
        this.state = state;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
    }

    public boolean isSuc() {
        return state == 1;
    }

    public int getState() {
        return state;
    }

    public int getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }
}
