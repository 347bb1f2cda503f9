/* Stand-in for the ad library (outside code that can't be had): a plain placeholder with only the members the game's files use. */
package com.applovin.sdk.core;

class SettingKeys {
    static final SettingKey FLAG_A = new SettingKey("flag_a", Boolean.FALSE);
    static final SettingKey FLAG_B = new SettingKey("flag_b", Boolean.FALSE);
    static final SettingKey FLAG_C = new SettingKey("flag_c", Boolean.FALSE);
    static final SettingKey FLAG_H = new SettingKey("flag_h", Boolean.FALSE);
    static final SettingKey FLAG_I = new SettingKey("flag_i", Boolean.FALSE);
    static final SettingKey FLAG_J = new SettingKey("flag_j", Boolean.FALSE);
    static final SettingKey FLAG_K = new SettingKey("flag_k", Boolean.FALSE);
    static final SettingKey FLAG_S = new SettingKey("flag_s", Boolean.FALSE);
    static final SettingKey TEXT_D = new SettingKey("text_d", "");
    static final SettingKey TEXT_E = new SettingKey("text_e", "");
    static final SettingKey COUNT_F = new SettingKey("count_f", 0);
    static final SettingKey COUNT_G = new SettingKey("count_g", 0);
    static final SettingKey COUNT_L = new SettingKey("count_l", 0);
    static final SettingKey COUNT_M = new SettingKey("count_m", 0);
    static final SettingKey COUNT_N = new SettingKey("count_n", 0);
    static final SettingKey COUNT_O = new SettingKey("count_o", 0);
    static final SettingKey COUNT_SX = new SettingKey("count_sx", 0);
    static final SettingKey COUNT_SY = new SettingKey("count_sy", 0);
    static final SettingKey COUNT_SZ = new SettingKey("count_sz", 0);
}
