// Stand-in for the Umeng push SDK's message entity: the custom content and extras of a push.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public Map<String, String> extra;
    public String custom;

    public UMessage() {
    }
}
