/*
 * Drives BluetoothConfigActivity, the device-list screen, on Robolectric: a Bluetooth adapter that
 * is on, one bonded headset, HEADSET and A2DP proxies, and NFC on. The main looper's clock only
 * moves through idle. setUp clears the device manager's and database's singletons, makes
 * AsyncTasks run inline and stores both the EULA and the splash as agreed, so every test starts on
 * the list unless it clears the preferences. Two shadows replace framework pieces: LocalServices
 * gives the adapter its own service UUIDs, and ManagedDialogs sends showDialog and removeDialog to
 * Activity's real code, so dialogs are built through onCreateDialog(id, args). Rows, menus and
 * dialogs are read back from the activity's adapter, its views and the managed-dialog table.
 */
package com.draratro.easyconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The main screen as Android starts it, on Robolectric's Bluetooth adapter with a bonded headset,
 * its HEADSET and A2DP proxies and an NFC adapter that is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainScreenTest.LocalServices.class, MainScreenTest.ManagedDialogs.class})
public class MainScreenTest {

    // The action that every connect request from this screen carries, compared against the started
    // service intent.
    private static final String CONNECT =
            "com.draratro.easyconnect.BluetoothConnectService.REQ_BT_CONNECT_DEVICE_OTEMOTO";
    // Service UUIDs that every test device advertises; device() sets all three on each device it
    // builds.
    private static final ParcelUuid HSP = ParcelUuid.fromString("00001108-0000-1000-8000-00805F9B34FB");
    private static final ParcelUuid HFP = ParcelUuid.fromString("0000111E-0000-1000-8000-00805F9B34FB");
    private static final ParcelUuid SINK = ParcelUuid.fromString("0000110B-0000-1000-8000-00805F9B34FB");

    private Application app;
    private BluetoothAdapter adapter;
    private BluetoothHeadset headset;
    private BluetoothA2dp a2dp;
    private BluetoothDevice paired;

    @Before
    public void setUp() {
        // The app's singletons would otherwise keep the adapter and database of an earlier test.
        ReflectionHelpers.setStaticField(BluetoothDeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothDeviceDatabase.class, "instance", null);
        // AsyncTasks run on the calling thread, so a task queued during start has finished before
        // start returns; one test swaps in a no-op instead.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // Shadow.newInstanceOf builds the proxies without binding any service; setProfileProxy
        // makes the adapter hand these out when a profile proxy is requested.
        headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // The only bonded device; its name, bond state, class and UUIDs all come from device().
        paired = device("00:11:22:33:44:01", "Alpha Headset", BluetoothDevice.BOND_BONDED, 0x200404);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(paired)));
        // Both keys are stored as agreed, so start() lands on the device list with no EULA or
        // splash in the way.
        prefs().edit().putBoolean(key(StringIds.EulaAgreementKey), true)
                .putBoolean(key(StringIds.SplashCheckKey), true).commit();
    }

    @Test
    public void eulaAcceptShowsTheSplashAndDeclineFinishes() {
        // Clearing the preferences removes both agreements, so the EULA shows first.
        prefs().edit().clear().commit();
        // The splash animations run on frames that come only as the clock moves; each layout
        // change then waits for the next frame.
        ShadowChoreographer.setPaused(true);
        BluetoothConfigActivity activity = start();
        assertTrue(activity.isEulaShowing());
        activity.findViewById(IdResources.button1).performClick();
        assertFalse(activity.isEulaShowing());
        assertTrue(activity.isSplashShowing());
        assertTrue(prefs().getBoolean(key(StringIds.EulaAgreementKey), false));

        ((CheckBox) activity.findViewById(IdResources.SplashCheckBox)).setChecked(true);
        activity.findViewById(IdResources.SplashAgreeButton).performClick();
        // 100 ms of clock lets the paused frames run the splash's closing animation.
        idle(100);
        assertFalse(activity.isSplashShowing());
        assertTrue(prefs().getBoolean(key(StringIds.SplashCheckKey), false));
        // Closing the splash starts the first scan.
        assertTrue(adapter.isDiscovering());

        prefs().edit().clear().commit();
        BluetoothConfigActivity declined = start();
        declined.findViewById(IdResources.button2).performClick();
        assertTrue(declined.isFinishing());
        // The default is true, so reading false proves that declining wrote the key as false.
        assertFalse(prefs().getBoolean(key(StringIds.EulaAgreementKey), true));
    }

    @Test
    public void unansweredEulaFinishesTheScreenAfterItsTimeout() {
        prefs().edit().remove(key(StringIds.EulaAgreementKey)).commit();
        // The timeout comes from resources in milliseconds, so the test follows whatever value the
        // resource holds.
        int timeout = app.getResources().getInteger(IntegerResources.EULATimeout);
        BluetoothConfigActivity unanswered = start();
        // start already idled 600 ms, so the clock is at timeout − 400 ms here and the screen is
        // still open; one more second puts it 600 ms past the timeout.
        idle(timeout - 1000);
        assertFalse(unanswered.isFinishing());
        idle(1000);
        assertTrue(unanswered.isFinishing());

        prefs().edit().remove(key(StringIds.EulaAgreementKey)).commit();
        BluetoothConfigActivity agreed = start();
        agreed.findViewById(IdResources.button1).performClick();
        // A full timeout after agreeing, the screen is still open: agreeing stops the EULA timer.
        idle(timeout);
        assertFalse(agreed.isFinishing());
    }

    @Test
    public void listShowsBondedAndFoundHeadsetsAndThePhoneRow() {
        // Connected on both profiles before start, so the row reads "Connected" and shows both
        // profile icons.
        connectHeadset();
        BluetoothConfigActivity activity = start();
        assertEquals(1, activity.deviceAdapter.getCount());
        View row = row(activity, 0);
        assertEquals("Alpha Headset", text(row, IdResources.DeviceName));
        assertEquals("Connected", text(row, IdResources.DevType));
        assertEquals(DrawableResources.headset, icon(row));
        assertEquals(View.VISIBLE, row.findViewById(IdResources.HeadsetIcon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(IdResources.A2dpIcon).getVisibility());
        View phone = activity.findViewById(IdResources.WiredDevice);
        // The phone's own row shows Build.MODEL, and both of its profile icons are disabled.
        assertEquals(Build.MODEL, text(phone, IdResources.DeviceName));
        assertFalse(phone.findViewById(IdResources.HeadsetIcon).isEnabled());
        assertFalse(phone.findViewById(IdResources.A2dpIcon).isEnabled());

        // A found device is added after the bonded one, at position 1.
        found(activity, device("00:11:22:33:44:02", "Beta Speaker", BluetoothDevice.BOND_NONE, 0x240414));
        assertEquals(2, activity.deviceAdapter.getCount());
        View foundRow = row(activity, 1);
        assertEquals("Beta Speaker", text(foundRow, IdResources.DeviceName));
        assertEquals("Not paired", text(foundRow, IdResources.DevType));
        assertEquals(DrawableResources.speaker, icon(foundRow));
        assertEquals(View.INVISIBLE, foundRow.findViewById(IdResources.A2dpIcon).getVisibility());
    }

    @Test
    public void headsetFoundBeforeTheStartupTaskHasRunIsListed() {
        // The startup task, which hands the device manager its database, is still queued.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        BluetoothConfigActivity activity = start();
        found(activity, device("00:11:22:33:44:02", "Beta Speaker", BluetoothDevice.BOND_NONE, 0x240414));
        assertEquals(2, activity.deviceAdapter.getCount());
    }

    @Test
    public void bluetoothTurnsOnFromTheBarAndOffFromTheActionBarWithSpinners() {
        // Adapter off and no bonded devices, so the list starts empty.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        shadowOf(adapter).setBondedDevices(new HashSet<>());
        BluetoothConfigActivity activity = start();
        View onOff = activity.findViewById(IdResources.BTOnOffButton);
        assertEquals(0, activity.deviceAdapter.getCount());
        onOff.performClick();
        // The on/off bar enables the adapter and shows spinner dialog 6, which stays until
        // STATE_ON arrives.
        assertTrue(adapter.isEnabled());
        assertTrue(dialog(activity, 6).isShowing());
        // Bonded devices are put back before STATE_ON, so the list rebuilt on that broadcast holds
        // the headset again.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(paired)));
        stateChanged(activity, BluetoothAdapter.STATE_ON);
        assertNull(dialog(activity, 6));
        assertTrue(onOff.isSelected());
        assertEquals(1, activity.deviceAdapter.getCount());

        // The action bar button disables the adapter behind dialog 8; STATE_OFF removes the
        // dialog, clears the selection and empties the list.
        activity.getActionBar().getCustomView().findViewById(IdResources.TitleBarButton1).performClick();
        assertFalse(adapter.isEnabled());
        assertTrue(dialog(activity, 8).isShowing());
        stateChanged(activity, BluetoothAdapter.STATE_OFF);
        assertNull(dialog(activity, 8));
        assertFalse(onOff.isSelected());
        assertEquals(0, activity.deviceAdapter.getCount());
    }

    @Test
    public void scansFirstOnStartAndFromTheButtonsWithANotification() {
        BluetoothConfigActivity activity = start();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // With no headset connected, start scans and posts one notification, which is cancelled
        // once discovery finishes.
        assertTrue(adapter.isDiscovering());
        assertEquals(1, shadowOf(notifications).size());
        finishDiscovery(activity);
        assertEquals(0, shadowOf(notifications).size());

        activity.findViewById(IdResources.BTDeviceScanButton).performClick();
        // idle(0) runs what the click posted before the scan starts.
        idle(0);
        assertTrue(adapter.isDiscovering());
        assertEquals(1, shadowOf(notifications).size());
        finishDiscovery(activity);
        activity.getActionBar().getCustomView().findViewById(IdResources.TitleBarButton2).performClick();
        idle(0);
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void noAutomaticScanWhileAHeadsetIsConnected() {
        connectHeadset();
        start();
        // A connected headset suppresses the automatic scan at start.
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void tapOnAnUnpairedRowConfirmsThenAsksTheServiceToConnect() {
        BluetoothConfigActivity activity = start();
        BluetoothDevice speaker = device("00:11:22:33:44:02", "Beta Speaker", BluetoothDevice.BOND_NONE, 0x240414);
        found(activity, speaker);
        ListView list = activity.findViewById(IdResources.BTDeviceList);
        // Position 1 is the found speaker, which is not paired, so a confirm dialog comes first.
        list.performItemClick(row(activity, 1), 1, 1);
        // The tap stops the scan before the confirm is shown.
        assertFalse(adapter.isDiscovering());
        AlertDialog confirm = (AlertDialog) dialog(activity, 2);
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // After the click the confirm is gone from the managed table, so it was removed and not
        // just dismissed.
        assertNull(dialog(activity, 2));

        // The request is explicit to BluetoothConnectService and carries the same extras that
        // ConnectServiceTest's request() builds.
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(BluetoothConnectService.class.getName(), request.getComponent().getClassName());
        assertEquals(CONNECT, request.getAction());
        assertEquals(speaker, request.getParcelableExtra("ReqConnectDevice"));
        assertEquals("Beta Speaker", request.getStringExtra("EXTRA_HANDOVER_DEV_NAME"));
        assertTrue(request.getBooleanExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_BOND", false));
        assertTrue(request.getBooleanExtra(
                "com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_DISCONNECTALL", false));
        assertFalse(request.getBooleanExtra(
                "com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_CNG_DISCONNECTALL", true));
    }

    @Test
    public void tapOnAPairedRowAsksTheServiceWithoutConfirming() {
        BluetoothConfigActivity activity = start();
        ListView list = activity.findViewById(IdResources.BTDeviceList);
        // A bonded row skips confirm dialog 2 and starts the request at once.
        list.performItemClick(row(activity, 0), 0, 0);
        assertNull(dialog(activity, 2));
        assertEquals(paired, shadowOf(app).getNextStartedService().getParcelableExtra("ReqConnectDevice"));
    }

    @Test
    public void contextMenuOffersConnectOrDisconnectAndCarriesThemOut() {
        BluetoothConfigActivity activity = start();
        // For the bonded headset, disconnected, the menu is titled with its name and offers items
        // 1 and 4.
        ContextMenuBuilder menu = contextMenu(activity, 0);
        assertEquals("Alpha Headset", title(menu));
        assertNotNull(menu.findItem(1));
        assertNotNull(menu.findItem(4));
        assertTrue(activity.onContextItemSelected(menu.findItem(1)));
        assertEquals(CONNECT, shadowOf(app).getNextStartedService().getAction());

        connectHeadset();
        // Once it is connected, item 1 is gone, while item 2 still starts a connect request for
        // the headset.
        shadowOf(paired).setCreatedBond(true);
        menu = contextMenu(activity, 0);
        assertNull(menu.findItem(1));
        assertTrue(activity.onContextItemSelected(menu.findItem(2)));
        assertEquals(paired, shadowOf(app).getNextStartedService().getParcelableExtra("ReqConnectDevice"));

        // Item 4 disconnects HEADSET and also removes the bond.
        assertTrue(activity.onContextItemSelected(contextMenu(activity, 0).findItem(4)));
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, headset.getConnectionState(paired));
        assertEquals(BluetoothDevice.BOND_NONE, paired.getBondState());
    }

    @Test
    public void phoneRowTapHandsTheAudioBackButALongPressDoesNot() {
        connectHeadset();
        // Audio routed to A2DP, which the phone row's tap is meant to take back.
        app.getSystemService(AudioManager.class).setBluetoothA2dpOn(true);
        BluetoothConfigActivity activity = start();
        View phone = activity.findViewById(IdResources.WiredDevice);
        // Each click follows a touch-down; with a long press in between, the click that follows
        // leaves the headset connected.
        touch(phone);
        phone.performLongClick();
        phone.performClick();
        assertEquals(BluetoothProfile.STATE_CONNECTED, headset.getConnectionState(paired));

        // A fresh touch and click with no long press disconnects the headset from HEADSET.
        touch(phone);
        phone.performClick();
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, headset.getConnectionState(paired));
    }

    @Test
    public void nfcOffAsksToOpenWirelessSettingsUntilToldNotTo() {
        // With NFC off, start asks with dialog 7.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        BluetoothConfigActivity activity = start();
        AlertDialog ask = (AlertDialog) dialog(activity, 7);
        assertTrue(ask.isShowing());
        ((CheckBox) ask.findViewById(IdResources.checkBox1)).setChecked(true);
        // The checkbox writes its preference as soon as it changes, before any button is pressed.
        assertTrue(prefs().getBoolean(key(StringIds.NfcSettingOpenInquiryKey), false));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(dialog(activity, 7));

        // A new screen started with that preference set shows no dialog 7.
        assertNull(dialog(start(), 7));
    }

    @Test
    public void startGoesOnWhenAProfileServiceNeverConnects() {
        // Without the A2DP proxy the list stays empty at start; after 5.5 s the activity goes on
        // without that proxy and lists the headset.
        adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);
        BluetoothConfigActivity activity = start();
        assertEquals(0, activity.deviceAdapter.getCount());
        idle(5500);
        assertEquals(1, activity.deviceAdapter.getCount());
    }

    @Test
    public void aStoredDeviceTypeReachesTheClassIcon() {
        // With no class the row shows the "others" icon; a type stored through updateDeviceType
        // then switches it to the headphone icon.
        shadowOf(paired).setBluetoothClass(null);
        BluetoothConfigActivity activity = start();
        assertEquals(DrawableResources.others, icon(row(activity, 0)));
        BluetoothDeviceManager.getInstance().updateDeviceType(app, paired.getAddress(),
                BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES);
        idle(0);
        assertEquals(DrawableResources.headphone, icon(row(activity, 0)));
    }

    private BluetoothConfigActivity start() {
        // setup runs create, start and resume; the 600 ms idle lets the startup work posted on the
        // looper run.
        BluetoothConfigActivity activity = Robolectric.buildActivity(BluetoothConfigActivity.class).setup().get();
        idle(600);
        return activity;
    }

    private static void idle(long millis) {
        // idleFor moves the paused looper's clock and runs every task that falls due within the
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private BluetoothDevice device(String address, String name, int bondState, int btClass) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        shadowOf(device).setUuids(new ParcelUuid[] {HSP, HFP, SINK});
        // BluetoothClass has no public constructor taking a raw int, so it is built reflectively.
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, btClass)));
        return device;
    }

    private void connectHeadset() {
        // Connected on HEADSET and on A2DP, as both proxies report it to the activity.
        shadowOf(headset).addConnectedDevice(paired);
        shadowOf(a2dp).addDevice(paired, BluetoothProfile.STATE_CONNECTED);
    }

    private static void found(Context activity, BluetoothDevice device) {
        // Sent through the activity so its registered receivers get it; idle(0) delivers it.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle(0);
    }

    private void finishDiscovery(Context activity) {
        // cancelDiscovery ends the shadow's scan, and the broadcast tells the activity, which is
        // not told by the shadow.
        adapter.cancelDiscovery();
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle(0);
    }

    private static void stateChanged(Context activity, int state) {
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
        // idle(0) delivers the broadcast; the further 500 ms runs the delayed work after a state
        // change, such as removing the spinner.
        idle(0);
        idle(500);
    }

    private static void touch(View view) {
        // A single ACTION_DOWN at the current uptime, the press that comes before a click; no
        // ACTION_UP is sent.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static View row(BluetoothConfigActivity activity, int position) {
        ListView list = activity.findViewById(IdResources.BTDeviceList);
        // With no convert view, getView inflates a fresh row from the adapter's current data.
        return activity.deviceAdapter.getView(position, null, list);
    }

    private static ContextMenuBuilder contextMenu(BluetoothConfigActivity activity, int position) {
        ListView list = activity.findViewById(IdResources.BTDeviceList);
        // The framework's internal menu class, so onCreateContextMenu can fill a real menu without
        // any long press.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Menu info with the position also used as the row id, as a ListView would supply it.
        activity.onCreateContextMenu(menu, list,
                new AdapterView.AdapterContextMenuInfo(row(activity, position), position, position));
        return menu;
    }

    private static CharSequence title(ContextMenuBuilder menu) {
        return menu.getHeaderTitle().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the drawable resource the icon was set from, which is compared
        // with DrawableResources.
        return shadowOf(((ImageView) row.findViewById(IdResources.DeviceClassIcon)).getDrawable())
                .getCreatedFromResId();
    }

    /** The managed dialog the activity holds under this id, or null once removed. */
    private static Dialog dialog(Activity activity, int id) {
        // Activity's private table is null until the first dialog is shown; removeDialog deletes
        // its entry, so null means it was removed or never shown.
        SparseArray<?> dialogs = ReflectionHelpers.getField(activity, "mManagedDialogs");
        Object managed = dialogs == null ? null : dialogs.get(id);
        return managed == null ? null : ReflectionHelpers.getField(managed, "mDialog");
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private String key(int id) {
        return app.getString(id);
    }

    /** The phone's adapter offers the headset gateway and A2DP source services. */
    @Implements(BluetoothAdapter.class)
    public static class LocalServices extends ShadowBluetoothAdapter {
        @Implementation
        protected ParcelUuid[] getUuids() {
            // The adapter's own UUIDs, which the real shadow does not report.
            return new ParcelUuid[] {ParcelUuid.fromString("00001112-0000-1000-8000-00805F9B34FB"),
                    ParcelUuid.fromString("0000111F-0000-1000-8000-00805F9B34FB"),
                    ParcelUuid.fromString("0000110A-0000-1000-8000-00805F9B34FB")};
        }

        @Resetter
        public static void reset() {
            ShadowBluetoothAdapter.reset();
        }
    }

    /**
     * Managed dialogs as Android runs them: Activity's own code builds them with
     * onCreateDialog(id, args), where Robolectric's shadow asks only onCreateDialog(id).
     */
    @Implements(Activity.class)
    public static class ManagedDialogs extends ShadowActivity {
        /**
         * The activity this shadow is attached to, passed to reflector so the calls reach its real
         * methods.
         */
        @RealObject
        private Activity real;

        @Implementation
        protected boolean showDialog(int id, Bundle args) {
            // The @Direct method calls Activity's own showDialog, so the framework builds the
            // dialog through onCreateDialog(id, args).
            return reflector(Framework.class, real).showDialog(id, args);
        }

        @Implementation
        protected void removeDialog(int id) {
            // Activity's real removeDialog deletes the entry from mManagedDialogs, which dialog()
            // relies on to return null.
            reflector(Framework.class, real).removeDialog(id);
        }
    }

    // Reflector view of Activity; its @Direct methods bypass every shadow, ManagedDialogs
    // included, so they do not call themselves.
    @ForType(Activity.class)
    interface Framework {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void removeDialog(int id);
    }
}
