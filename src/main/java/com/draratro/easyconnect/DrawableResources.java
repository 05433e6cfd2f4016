/*
 * Integer ids of drawable resources, assigned consecutively in alphabetical order of name from
 * 0x7f020000 to 0x7f02003a, 59 entries in all. Each value is an id that code passes to resource
 * lookups or to APIs that take a drawable id; it is not the image itself. Names with odd
 * spellings, such as barbutton_reflesh_drawable, must be used exactly as they stand.
 */
package com.draratro.easyconnect;

public final class DrawableResources {
    public static final int a2dp_off = 0x7f020000;
    public static final int a2dp_on = 0x7f020001;
    public static final int anim_area = 0x7f020002;
    public static final int anim_back = 0x7f020003;
    public static final int anim_music = 0x7f020004;
    public static final int anim_phone = 0x7f020005;
    public static final int audio_icon_drawable = 0x7f020006;
    public static final int barbutton_bluetooth_onoff_drawable = 0x7f020007;
    public static final int barbutton_reflesh_drawable = 0x7f020008;
    public static final int blank_icon = 0x7f020009;
    /**
     * bluetooth_off, bluetooth_on and bluetooth_pressed sit next to each other because their names
     * sort together, as do the a2dp_off and a2dp_on pair and the hfp_off and hfp_on pair.
     */
    public static final int bluetooth_off = 0x7f02000a;
    public static final int bluetooth_on = 0x7f02000b;
    public static final int bluetooth_pressed = 0x7f02000c;
    public static final int bottom_button = 0x7f02000d;
    public static final int button_bg_drawable = 0x7f02000e;
    public static final int button_gray = 0x7f02000f;
    public static final int custombar_bluetooth_onoff_button_drawable = 0x7f020010;
    public static final int custombar_refresh_button_drawable = 0x7f020011;
    /**
     * The customtitlebar_button ids come in three variants, disable, normal and press, separate
     * from the two custombar ids above them.
     */
    public static final int customtitlebar_button_disable = 0x7f020012;
    public static final int customtitlebar_button_normal = 0x7f020013;
    public static final int customtitlebar_button_press = 0x7f020014;
    public static final int eula_divider = 0x7f020015;
    public static final int headphone = 0x7f020016;
    public static final int headset = 0x7f020017;
    public static final int hfp_off = 0x7f020018;
    public static final int hfp_on = 0x7f020019;
    public static final int home_background_drawable = 0x7f02001a;
    public static final int hsp_icon_drawable = 0x7f02001b;
    public static final int list_bg_drawable = 0x7f02001c;
    public static final int list_button_pressed = 0x7f02001d;
    public static final int listitem_bg_drawable = 0x7f02001e;
    public static final int nfc_easy_connect_icon = 0x7f02001f;
    public static final int option = 0x7f020020;
    public static final int option_drawable = 0x7f020021;
    public static final int option_pressed = 0x7f020022;
    public static final int optionbutton_bg_drawable = 0x7f020023;
    public static final int others = 0x7f020024;
    public static final int refresh = 0x7f020025;
    public static final int refresh_disable = 0x7f020026;
    public static final int refresh_pressed = 0x7f020027;
    public static final int smartphone = 0x7f020028;
    public static final int smartphone_button_normal = 0x7f020029;
    public static final int smartphone_button_pressed = 0x7f02002a;
    public static final int smartphone_button_shadow = 0x7f02002b;
    public static final int smartphoneitem_bg_drawable = 0x7f02002c;
    public static final int speaker = 0x7f02002d;
    /**
     * HandoverNotifier uses this one id as the icon for both its busy and its scanning
     * notifications.
     */
    public static final int spinner_outer_holo_anim = 0x7f02002e;
    /**
     * The ten ids suffixed 00 through 18 in steps of two follow spinner_outer_holo_anim
     * consecutively, from 0x7f02002f to 0x7f020038.
     */
    public static final int spinner_outer_holo_anim00 = 0x7f02002f;
    public static final int spinner_outer_holo_anim02 = 0x7f020030;
    public static final int spinner_outer_holo_anim04 = 0x7f020031;
    public static final int spinner_outer_holo_anim06 = 0x7f020032;
    public static final int spinner_outer_holo_anim08 = 0x7f020033;
    public static final int spinner_outer_holo_anim10 = 0x7f020034;
    public static final int spinner_outer_holo_anim12 = 0x7f020035;
    public static final int spinner_outer_holo_anim14 = 0x7f020036;
    public static final int spinner_outer_holo_anim16 = 0x7f020037;
    public static final int spinner_outer_holo_anim18 = 0x7f020038;
    public static final int transparent_image = 0x7f020039;
    public static final int wallpaper = 0x7f02003a;

}
