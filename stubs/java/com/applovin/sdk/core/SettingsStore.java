/* Stand-in for the ad library (outside code that can't be had): a plain placeholder with only the members the game's files use. */
package com.applovin.sdk.core;

class SettingsStore {
    /** The stand-in stores nothing: every key reads as its default. */
    Object get(SettingKey key) {
        return key.getDefaultValue();
    }
}
