/*
 * Runs the NFC handover end to end on Robolectric. A tag intent opens NFCHandoverActivity; the
 * service request it starts is taken from the shadow application and run by BtRig; and the end
 * intent that HandoverEndReceiver starts is handed back to the open screen by deliverEnd. setUp
 * makes NFC present and enabled before each test, and tearDown destroys the latest screen before
 * it closes the rig. Dialogs are handled by id: the test first checks the id the activity last
 * asked for, then builds and shows that dialog as the framework would, so its text and buttons can
 * be used.
 */
package com.draratro.easyconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * The NFC handover as Android starts it: a tag tap opens NFCHandoverActivity, which starts
 * BluetoothConnectService; the service's results come back through HandoverEndReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class HandoverTest {

    /**
     * MIME type of the NDEF record from which the activity reads the headset's OOB data.
     */
    private static final String OOB = "application/vnd.bluetooth.ep.oob";
    private static final String CONNECT = BluetoothConnectService.ACTION_REQ_BT_CONNECT_DEVICE;

    private BtRig rig;
    /**
     * The last screen opened; open replaces it, so tearDown destroys only the most recent one.
     */
    private ActivityController<NFCHandoverActivity> screen;

    @Before
    public void setUp() {
        // Hardware, feature flag and enabled state are all set, so the activity finds NFC present
        // and on.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(BtRig.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(BtRig.app())).setEnabled(true);
    }

    @After
    public void tearDown() {
        // Stops the screen's timer thread and the service's state thread.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        rig.close();
    }

    /** The headset's tag: OOB data with its address, class of device and name. */
    private static byte[] oobPayload() {
        // The tests expect these bytes to yield the device BtRig.ADDR named "Alpha"; the same
        // payload serves the tap and the extra-based tag.
        return new byte[] { 21, 0, 0x55, 0x44, 0x33, 0x22, 0x11, 0x00,
                4, 0x0D, 0x04, 0x04, 0x24, 6, 0x09, 'A', 'l', 'p', 'h', 'a' };
    }

    private static Intent tap() {
        // One MIME record in one message, delivered as NDEF_DISCOVERED with the type set, the way
        // NFC dispatch hands it over.
        NdefMessage msg = new NdefMessage(NdefRecord.createMime(OOB, oobPayload()));
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(OOB)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { msg });
    }

    /** The intent HandoverEndReceiver starts for a service result. */
    private Intent end(int status) {
        // Opening a screen with this intent skips the tap and the service and goes straight to the
        // handling for the given status.
        return new Intent("com.draratro.easyconnect.connectserviceend")
                .putExtra(BluetoothConnectService.EXTRA_STATUS, status)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, rig.target)
                .putExtra(BluetoothDevice.EXTRA_NAME, "Alpha");
    }

    private NFCHandoverActivity open(Intent intent) {
        // setup runs create through resume; settle then runs the work those steps posted, such as
        // the service start.
        screen = Robolectric.buildActivity(NFCHandoverActivity.class, intent).setup();
        rig.settle();
        return screen.get();
    }

    /** Hands the activity the intent HandoverEndReceiver started, as Android does for singleTop. */
    private void deliverEnd() {
        // Takes the activity HandoverEndReceiver started and checks that it is an end intent
        // before handing it over.
        Intent end = shadowOf(BtRig.app()).getNextStartedActivity();
        assertEquals("com.draratro.easyconnect.connectserviceend", end.getAction());
        // onNewIntent is delivered between pause and resume, as it is for a singleTop activity
        // that is already in front.
        screen.pause().newIntent(end).resume();
        rig.settle();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BtRig.app());
    }

    private static String key(int id) {
        return BtRig.app().getString(id);
    }

    private static void agreed() {
        // commit rather than apply, so the screen opened right afterwards reads the stored
        // agreement.
        prefs().edit().putBoolean(key(StringIds.EulaAgreementKey), true).commit();
    }

    /**
     * Shows the managed dialog the activity last asked for. Android builds it with
     * onCreateDialog(id, args); Robolectric's showDialog asks only onCreateDialog(id), which the
     * activity leaves to the framework, so the test makes the call Android makes.
     */
    private Dialog dialog(int id) {
        // Building only after this check means a wrong dialog fails the test here instead of being
        // built on demand.
        assertEquals(Integer.valueOf(id), shadowOf(screen.get()).getLastShownDialogId());
        Dialog d = screen.get().onCreateDialog(id, null);
        d.create();
        // onPrepareDialog runs after create, as it would on a real show, so whatever it sets up is
        // in place before show.
        screen.get().onPrepareDialog(id, d, null);
        d.show();
        return d;
    }

    private void click(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        rig.settle();
    }

    private static String text(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void tapAgreeTurnsBluetoothOnConfirmsPairsAndConnectsHspThenA2dp() {
        rig = new BtRig(false, BluetoothDevice.BOND_NONE);
        NFCHandoverActivity activity = open(tap());
        // Nothing is started until the EULA is agreed.
        assertNull(rig.nextService());
        activity.findViewById(IdResources.button1).performClick();
        assertTrue(prefs().getBoolean(key(StringIds.EulaAgreementKey), false));
        Dialog progress = dialog(4);
        Intent request = rig.nextService();
        assertEquals(CONNECT, request.getAction());

        rig.start(request);
        // After 1 s the service has enabled the adapter and the progress text says so; STATE_ON is
        // played next.
        rig.after(1000);
        assertTrue(rig.adapter.isEnabled());
        assertEquals("Turning Bluetooth on…", text(progress));
        rig.power(BluetoothAdapter.STATE_ON);
        // Not bonded yet: the service asks the user first.
        deliverEnd();
        // Confirming pairing starts a fresh connect request and brings progress dialog 4 back.
        click(dialog(3), DialogInterface.BUTTON_POSITIVE);
        progress = dialog(4);
        request = rig.nextService();
        assertEquals(CONNECT, request.getAction());

        rig.start(request);
        rig.after(500);
        assertEquals("Pairing with Alpha…", text(progress));
        // The bond already reads BONDED on the device; rig.bond then plays the broadcast, and 2.5
        // s later HEADSET is connected.
        assertEquals(BluetoothDevice.BOND_BONDED, rig.target.getBondState());
        rig.bond(BluetoothDevice.BOND_BONDED);
        rig.after(2500);
        assertEquals(BluetoothProfile.STATE_CONNECTED, rig.headset.getConnectionState(rig.target));
        rig.hsp(rig.target, BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_CONNECTED);
        rig.after(500);
        assertEquals("Connecting audio (A2DP) of Alpha…", text(progress));
        // The screen stays open until A2DP reports CONNECTED, and finishes on that callback.
        assertFalse(activity.isFinishing());
        rig.a2dp(rig.target, BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_CONNECTED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnAConnectedHeadsetDisconnectsItAndOffersBluetoothOff() {
        rig = new BtRig(true, BluetoothDevice.BOND_BONDED);
        // The target starts out connected, so the tap is taken as a request to disconnect.
        rig.linked(rig.target);
        // With the EULA stored as agreed, the tap goes straight to the progress dialog and the
        // service request.
        agreed();
        open(tap());
        Dialog progress = dialog(4);
        rig.start(rig.nextService());
        assertEquals("Disconnecting Alpha…", text(progress));
        assertFalse(rig.headset.getConnectedDevices().contains(rig.target));
        rig.hsp(rig.target, BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_DISCONNECTED);
        rig.a2dp(rig.target, BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_DISCONNECTED);
        // 5 s after both DISCONNECTED callbacks the end intent has been started.
        rig.after(5000);
        deliverEnd();
        // dialogType is static on NFCHandoverBaseActivity, so it carries across screens and tests
        // unless it is reset.
        assertEquals(2, NFCHandoverBaseActivity.dialogType);
        dialog(2);
    }

    @Test
    public void pairConfirmNoLeaveOrTimeoutCancelsTheBond() {
        rig = new BtRig(true, BluetoothDevice.BOND_NONE);
        // Status 5 opens pairing confirmation dialog 3 directly; declining it sends
        // ACTION_CANCEL_BOND_CONFIRM and finishes the screen.
        NFCHandoverActivity activity = open(end(5));
        click(dialog(3), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(BluetoothConnectService.ACTION_CANCEL_BOND_CONFIRM, rig.nextService().getAction());
        assertTrue(activity.isFinishing());

        activity = open(end(5));
        dialog(3);
        // An unanswered confirm times out within 30 s: the screen finishes and dialogType returns
        // to 0.
        rig.after(30000);
        assertTrue(activity.isFinishing());
        assertEquals(0, NFCHandoverBaseActivity.dialogType);

        // Android dismisses a removed dialog, and the dismiss listener lifts the suppression;
        // Robolectric's removeDialog only forgets it.
        NFCHandoverBaseActivity.dialogSuppressed = false;
        // Third way out: pausing the screen while dialog 3 is up also sends the cancel request.
        open(end(5));
        dialog(3);
        screen.pause();
        assertEquals(BluetoothConnectService.ACTION_CANCEL_BOND_CONFIRM, rig.nextService().getAction());

        // The service, told to cancel, ends the request it held.
        BluetoothConnectService service = rig.start(new Intent(BtRig.app(), BluetoothConnectService.class)
                .setAction(BluetoothConnectService.ACTION_CANCEL_BOND_CONFIRM));
        // The cancel action makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void afterAFailureBluetoothAutoOffAsksOnceThenTurnsBluetoothOff() {
        rig = new BtRig(true, BluetoothDevice.BOND_BONDED);
        NFCHandoverActivity activity = open(end(1));
        Dialog ask = dialog(2);
        ((CheckBox) ask.findViewById(IdResources.checkBox1)).setChecked(true);
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(prefs().getBoolean(key(StringIds.SettingBtAutoOffCheckKey), false));
        assertTrue(prefs().getBoolean(key(StringIds.SettingBtAutoOffKey), false));
        Intent off = rig.nextService();
        assertEquals(BluetoothConnectService.ACTION_REQ_BT_OFF, off.getAction());

        // The service turns the adapter off, and once STATE_OFF is played it reports 7 on the
        // status action.
        rig.start(off);
        assertFalse(rig.adapter.isEnabled());
        rig.power(BluetoothAdapter.STATE_OFF);
        assertTrue(rig.codes("com.draratro.easyconnect.HO_BT_SERVICE_STS").contains(7));

        // Not asked again: the stored choice is applied at once.
        rig.power(BluetoothAdapter.STATE_ON);
        // Status 3 now sends the off request at once, with no dialog, and finishes the screen.
        activity = open(end(3));
        assertEquals(BluetoothConnectService.ACTION_REQ_BT_OFF, rig.nextService().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tagWithoutOobDataIsUnsupportedAndTheExtraBasedAndFelicaTapsConnect() {
        rig = new BtRig(true, BluetoothDevice.BOND_BONDED);
        agreed();
        NdefMessage text = new NdefMessage(NdefRecord.createTextRecord("en", "hello"));
        // A text record has no OOB data: the screen finishes, starts nothing and posts
        // notification 2.
        NFCHandoverActivity activity = open(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { text }));
        assertTrue(activity.isFinishing());
        assertNull(rig.nextService());
        Notification shown = shadowOf((NotificationManager) BtRig.app()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("This tag is not supported.", shown.tickerText.toString());

        NdefMessage tag = new NdefMessage(NdefRecord.createMime(OOB, oobPayload()));
        // The app's own tag action carries the whole message as bytes, which parse to the same
        // address and name as the tap.
        open(new Intent("com.draratro.easyconnect.action.NFCTAG_DISCOVERED")
                .putExtra("com.draratro.easyconnect.extra.NDEFDATA", tag.toByteArray()));
        Intent request = rig.nextService();
        assertEquals(CONNECT, request.getAction());
        assertEquals(BtRig.ADDR, ((BluetoothDevice) request.getParcelableExtra("ReqConnectDevice")).getAddress());
        assertEquals("Alpha", request.getStringExtra("EXTRA_HANDOVER_DEV_NAME"));

        // The FeliCa reader's handover, while Android NFC is on as well.
        open(new Intent("com.draratro.easyconnect.mfchandover").putExtra("DeviceAddress", BtRig.ADDR)
                .putExtra("Localname", "Alpha").putExtra("DeviceClass", 0x240404));
        // The FeliCa intent gives the address, name and class of device as separate extras, and it
        // leads to the same connect action.
        assertEquals(CONNECT, rig.nextService().getAction());
    }

    @Test
    public void unansweredEulaTimesOutAlsoAfterTheScreenIsRecreated() {
        rig = new BtRig(true, BluetoothDevice.BOND_BONDED);
        open(tap());
        // recreate discards the first instance; the EULA timeout must still count on the new one.
        screen.recreate();
        rig.settle();
        NFCHandoverActivity activity = screen.get();
        // The test is the Timer thread: one run a second for the 60 s EULA timeout.
        HandoverTimerTask second = new HandoverTimerTask(activity);
        // Sixty runs at one a second reach the 60 s timeout; settle then runs the finish that the
        // last run posted.
        for (int i = 0; i < 60; i++) {
            second.run();
        }
        rig.settle();
        assertTrue(activity.isFinishing());
        assertNull(rig.nextService());
    }
}
