/*
 * Holds string resource ids as compile-time constants. Each value must equal the id held for that
 * string in the compiled resources. A stale number makes a lookup return a different string, or
 * throw Resources.NotFoundException. Because these are static final ints, javac copies the values
 * into calling classes, so changing one also means recompiling its callers.
 */
package com.draratro.easyconnect;

/** String resource ids. */
public final class StringIds {
    

    public static final int app_name=2131296265;

    /**
     * These eight ids take the values 2131296256 to 2131296264. The one gap, 2131296263, is
     * HandoverAffinity below.
     */
    public static final int EulaAgreementKey=2131296256;
    public static final int NfcSettingOpenInquiryKey=2131296264;
    public static final int SettingApplicationVersion=2131296262;
    public static final int SettingBtAutoOffKey=2131296258;
    public static final int SettingBtAutoOnKey=2131296259;
    public static final int SettingBtHandoverDispKey=2131296260;
    public static final int SettingBtAutoOffCheckKey=2131296261;
    public static final int SplashCheckKey=2131296257;

    /**
     * HspConnectingStr is 2131296270, one above A2dpConnectingStr at 2131296269.
     */
    public static final int HspConnectingStr=2131296270;

    public static final int A2dpConnectingStr=2131296269;

    public static final int HandoverAffinity=2131296263;
    public static final int MenuAbout=2131296295;
    public static final int MenuSettings=2131296294;
    public static final int EulaTitle=2131296308;
    public static final int EulaAllow=2131296306;
    public static final int EulaCancel=2131296307;
    public static final int yes=2131296312;
    public static final int no=2131296313;
    public static final int OpenNFCSettingsMessage=2131296311;
    public static final int ConnectConfirmMessage=2131296309;
    public static final int BluetoothAutoOffDialogMessageBody=2131296310;

    /**
     * The About ids run consecutively from AboutHelpTitle, 2131296314, to AboutCopyright,
     * 2131296319.
     */
    public static final int TapStr=2131296266;
    public static final int PairNoneStr=2131296268;
    public static final int PairStr=2131296267;
    public static final int AboutHelpTitle=2131296314;
    public static final int AboutHelpBody1=2131296315;
    public static final int AboutHelpBody2=2131296316;
    public static final int AboutHelpBody3=2131296317;
    public static final int AboutHelpBody4=2131296318;
    public static final int AboutCopyright=2131296319;
    public static final int TurningOnBTStr=2131296274;
    public static final int TurningOffBTStr=2131296275;
    public static final int ConnectErrorStr=2131296271;
    public static final int ConnectErrorBTOffStr=2131296276;
    public static final int DisConnecttingStr=2131296272;
    public static final int DisConnecErrorStr=2131296273;
    public static final int BluetoothDeviceStatusConnected=2131296283;
    public static final int BluetoothDeviceStatusPair=2131296281;
    public static final int BluetoothDeviceStatusUnPair=2131296282;
    public static final int ScanningStr=2131296284;
    public static final int UnsupportedNDEFStr=2131296277;
    public static final int ok=2131296279;
    public static final int SplashBodyText=2131296278;
    public static final int SplashCheckBoxText=2131296280;
    public static final int ToastNfcTagIoException=2131296285;
    public static final int ToastNfcTagNoResourcesException=2131296286;
    public static final int ToastNfcTagBusyException=2131296287;
    public static final int ToastNfcTagOtherException=2131296288;
    /**
     * The five Context_PAIR_ ids are consecutive, 2131296289 to 2131296293, in declaration order.
     */
    public static final int Context_PAIR_CONNECT=2131296289;
    public static final int Context_PAIR_DISCONNECT=2131296290;
    public static final int Context_PAIR_EXECUTE=2131296291;
    public static final int Context_PAIR_RELEASE=2131296292;
    public static final int Context_PAIR_DISCONNECT_AND_RELEASE=2131296293;
    /**
     * For HANDOVER_HIDE, SUMMARY_ON is 2131296300 and SUMMARY_OFF is 2131296301. For
     * AUTOBLUETOOTH_ON, SUMMARY_ON is 2131296302 and SUMMARY_OFF is 2131296303. So the two ON/OFF
     * pairs are not in the same declaration order relative to their values.
     */
    public static final int HANDOVER_HIDE_TITLE=2131296296;
    public static final int HANDOVER_HIDE_SUMMARY_ON=2131296300;
    public static final int HANDOVER_HIDE_SUMMARY_OFF=2131296301;
    public static final int AUTOBLUETOOTH_ON_TITLE=2131296297;
    public static final int AUTOBLUETOOTH_OFF_TITLE=2131296298;
    public static final int AUTOBLUETOOTH_ON_SUMMARY_OFF=2131296303;
    public static final int AUTOBLUETOOTH_ON_SUMMARY_ON=2131296302;
    public static final int AUTOBLUETOOTH_OFF_SUMMARY_ON=2131296304;
    public static final int AUTOBLUETOOTH_OFF_SUMMARY_OFF=2131296305;
    public static final int VERSION_TITLE=2131296299;
}
