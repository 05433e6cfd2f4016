/*
 * Integer ids of boolean resources, numbered consecutively from 0x7f070000, which code passes to a
 * resource lookup to read each boolean value.
 */
package com.draratro.easyconnect;

public final class BoolResources {
    public static final int OtemotoBtON = 0x7f070000;
    public static final int EulaDefault = 0x7f070001;
    public static final int SplashDefault = 0x7f070002;
    public static final int EnableMfcAtNfcOff = 0x7f070003;
    public static final int SettingBtAutonDefault = 0x7f070004;
    public static final int SettingBtAutoffDefault = 0x7f070005;
    public static final int SettingBtAutoffCheckDefault = 0x7f070006;
    public static final int SettingHandoverDispDefault = 0x7f070007;

}
