package com.sydedex.sdk.bean;

/**
 * Builds the strings that are signed for the server.
 */
public class UIStringBuilder {

    private final StringBuilder builder = new StringBuilder();

    public UIStringBuilder append(String text) {
        builder.append(text);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
