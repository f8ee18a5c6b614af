package com.u8.sdk.plugin;

import com.u8.sdk.PluginFactory;

/**
 * A plugin slot: init looks up the plugin the plugin list configures for its type, if any.
 */
abstract class U8Plugin {

    private final String type;
    protected Object plugin;

    U8Plugin(String type) {
        this.type = type;
    }

    public void init() {
        plugin = PluginFactory.getInstance().initPlugin(type);
    }
}
