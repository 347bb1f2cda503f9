/*
 * Reads typed values from the SDK's settings store. Each getter looks up one SettingKeys entry and
 * casts or unboxes it to the declared Java type. The store is taken once at construction, from an
 * SdkCore or from an AdZone cast to one.
 */
package com.applovin.sdk.core;

import com.applovin.api.AdZone;

/**
 * Typed read access to SDK settings.
 */
public class SettingsAccessor {

    private final SettingsStore settings;

    public SettingsAccessor(final SdkCore sdk) {
        settings = sdk.getSettings();
    }

    public SettingsAccessor(final AdZone zone) {
        // A zone that is not an SdkCore throws ClassCastException here.
        settings = ((SdkCore) zone).getSettings();
    }

    public boolean isFlagA() {
        // The unboxing cast throws ClassCastException if the stored value is not a Boolean, and
        // NullPointerException if get returns null.
        return (Boolean) settings.get(SettingKeys.FLAG_A);
    }

    public boolean isFlagB() {
        return (Boolean) settings.get(SettingKeys.FLAG_B);
    }

    public boolean isFlagC() {
        return (Boolean) settings.get(SettingKeys.FLAG_C);
    }

    public String getTextD() {
        // A String cast passes null through unchanged, unlike the unboxing getters.
        return (String) settings.get(SettingKeys.TEXT_D);
    }

    public String getTextE() {
        return (String) settings.get(SettingKeys.TEXT_E);
    }

    public int getCountF() {
        // The same rule holds for Integer: a missing or differently typed value fails at this
        // line.
        return (Integer) settings.get(SettingKeys.COUNT_F);
    }

    public int getCountG() {
        return (Integer) settings.get(SettingKeys.COUNT_G);
    }

    public boolean isFlagH() {
        return (Boolean) settings.get(SettingKeys.FLAG_H);
    }

    public boolean isFlagI() {
        return (Boolean) settings.get(SettingKeys.FLAG_I);
    }

    public boolean isFlagJ() {
        return (Boolean) settings.get(SettingKeys.FLAG_J);
    }

    public boolean isFlagK() {
        return (Boolean) settings.get(SettingKeys.FLAG_K);
    }

    public int getCountL() {
        return (Integer) settings.get(SettingKeys.COUNT_L);
    }

    public int getCountM() {
        return (Integer) settings.get(SettingKeys.COUNT_M);
    }

    public int getCountN() {
        return (Integer) settings.get(SettingKeys.COUNT_N);
    }

    public int getCountO() {
        return (Integer) settings.get(SettingKeys.COUNT_O);
    }

    public boolean isFlagS() {
        return (Boolean) settings.get(SettingKeys.FLAG_S);
    }

    /**
     * Each getter queries the store on every call, so this class caches no values.
     */
    public int getCountSX() {
        return (Integer) settings.get(SettingKeys.COUNT_SX);
    }

    public int getCountSY() {
        return (Integer) settings.get(SettingKeys.COUNT_SY);
    }

    public int getCountSZ() {
        return (Integer) settings.get(SettingKeys.COUNT_SZ);
    }
}
