/*
 * Ids of raw resources in the 0x7f04 range, six in all, numbered consecutively in alphabetical
 * order of name from 0x7f040000.
 */
package com.draratro.easyconnect;

public final class SplashRawResources {
    public static final int splash_music = 0x7f040000;
    public static final int splash_phone_move_left = 0x7f040001;
    public static final int splash_phone_move_right = 0x7f040002;
    public static final int splash_turn_off_nfc = 0x7f040003;
    public static final int splash_turn_on_nfc1 = 0x7f040004;
    public static final int splash_turn_on_nfc2 = 0x7f040005;

}
