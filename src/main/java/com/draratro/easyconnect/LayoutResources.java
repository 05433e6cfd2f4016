/*
 * Ids of layout resources, consecutive in alphabetical order of name from 0x7f030000 to
 * 0x7f03000b, of the kind passed to setContentView or a LayoutInflater. Names such as
 * custumtitlebar and smarphoneitem are used exactly as they stand.
 */
package com.draratro.easyconnect;

public final class LayoutResources {
    public static final int aboutlayout = 0x7f030000;
    public static final int bluetoothdevicelistitem = 0x7f030001;
    public static final int bluetoothdialogitem = 0x7f030002;
    public static final int custumtitlebar = 0x7f030003;
    public static final int custumtitlebar_nobutton = 0x7f030004;
    public static final int eula_view_layout = 0x7f030005;
    public static final int footerview = 0x7f030006;
    public static final int handoverview = 0x7f030007;
    public static final int main = 0x7f030008;
    public static final int optionbutton_layout = 0x7f030009;
    public static final int smarphoneitem = 0x7f03000a;
    public static final int splashview_layout = 0x7f03000b;

}
