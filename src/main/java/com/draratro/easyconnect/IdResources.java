/*
 * Integer ids of views and other resource elements, numbered consecutively from 0x7f0e0000 to
 * 0x7f0e0044, 69 in all, which code passes to id-based lookups such as findViewById.
 */
package com.draratro.easyconnect;

public final class IdResources {

    /**
     * The first eleven ids, up to AboutCopyright, share the About prefix; AblutTitleText is used
     * exactly as spelled.
     */
    public static final int AblutTitleText = 0x7f0e0000;
    public static final int AboutVersionArea = 0x7f0e0001;
    public static final int AboutVersion = 0x7f0e0002;
    public static final int AboutVersionNumber = 0x7f0e0003;
    public static final int AboutHelpBody = 0x7f0e0004;
    public static final int AboutCautionTitle = 0x7f0e0005;
    public static final int AboutText1 = 0x7f0e0006;
    public static final int AboutText2 = 0x7f0e0007;
    public static final int AboutText3 = 0x7f0e0008;
    public static final int AboutText4 = 0x7f0e0009;
    public static final int AboutCopyright = 0x7f0e000a;
    public static final int DeviceClassIcon = 0x7f0e000b;
    public static final int A2dpIcon = 0x7f0e000c;
    public static final int DeviceName = 0x7f0e000d;
    public static final int DevType = 0x7f0e000e;
    public static final int HeadsetIcon = 0x7f0e000f;
    public static final int BluetoothDeviceDivider = 0x7f0e0010;
    public static final int checkBox1 = 0x7f0e0011;
    public static final int CustomTitleView = 0x7f0e0012;
    public static final int HomeArea = 0x7f0e0013;
    public static final int up = 0x7f0e0014;
    public static final int TitleIcon = 0x7f0e0015;
    public static final int TitleText = 0x7f0e0016;
    public static final int TitleBarButton1 = 0x7f0e0017;
    public static final int TitleBarButton2 = 0x7f0e0018;
    public static final int EulaLayout = 0x7f0e0019;
    public static final int EulaCustomTitle = 0x7f0e001a;
    /**
     * Generic names such as message, button1 and button2 must be looked up through this class,
     * because platform ids with the same names in android.R.id have different values.
     */
    public static final int parentPanel = 0x7f0e001b;
    public static final int topPanel = 0x7f0e001c;
    public static final int title_template = 0x7f0e001d;
    public static final int icon = 0x7f0e001e;
    public static final int alertTitle = 0x7f0e001f;
    public static final int titleDivider = 0x7f0e0020;
    public static final int contentPanel = 0x7f0e0021;
    public static final int scrollView = 0x7f0e0022;
    public static final int message = 0x7f0e0023;
    public static final int buttonPanel = 0x7f0e0024;
    public static final int button1 = 0x7f0e0025;
    public static final int button2 = 0x7f0e0026;
    public static final int HandOverViewRoot = 0x7f0e0027;
    /**
     * BluetoothConfogRoot and CustumTitleBar are used exactly as spelled; renaming a constant here
     * without renaming each use breaks compilation.
     */
    public static final int BluetoothConfogRoot = 0x7f0e0028;
    public static final int bgImage = 0x7f0e0029;
    public static final int ControlButtonArea = 0x7f0e002a;
    public static final int CustumTitleBar = 0x7f0e002b;
    public static final int WiredDevice = 0x7f0e002c;
    public static final int DeviceArea = 0x7f0e002d;
    public static final int BTDeviceList = 0x7f0e002e;
    public static final int BTOnOffButton = 0x7f0e002f;
    public static final int BTOnOffIcon = 0x7f0e0030;
    public static final int BTDeviceScanButton = 0x7f0e0031;
    public static final int BTDeviceScanIcon = 0x7f0e0032;
    public static final int RelativeLayout1 = 0x7f0e0033;
    public static final int RelativeLayout2 = 0x7f0e0034;
    /**
     * imageView1 to imageView4 alternate with phoneBackFrame and the two frameLayout ids, so their
     * values are not consecutive: 0x7f0e0035, 0x7f0e0037, 0x7f0e0039 and 0x7f0e003b.
     */
    public static final int imageView1 = 0x7f0e0035;
    public static final int phoneBackFrame = 0x7f0e0036;
    public static final int imageView2 = 0x7f0e0037;
    public static final int frameLayout1 = 0x7f0e0038;
    public static final int imageView3 = 0x7f0e0039;
    public static final int frameLayout2 = 0x7f0e003a;
    public static final int imageView4 = 0x7f0e003b;
    /**
     * The Splash ids run from 0x7f0e003c to 0x7f0e0041, with CheckBoxLayer inside the run.
     */
    public static final int SplashImage = 0x7f0e003c;
    public static final int SplashTextArea = 0x7f0e003d;
    public static final int SplashAgreeButton = 0x7f0e003e;
    public static final int SplashText = 0x7f0e003f;
    public static final int CheckBoxLayer = 0x7f0e0040;
    public static final int SplashCheckBox = 0x7f0e0041;
    public static final int textView1 = 0x7f0e0042;
    /**
     * MenuSettings and MenuAbout hold the two highest values.
     */
    public static final int MenuSettings = 0x7f0e0043;
    public static final int MenuAbout = 0x7f0e0044;

}
