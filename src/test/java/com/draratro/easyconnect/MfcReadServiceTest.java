package com.draratro.easyconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.felicanetworks.mfc.Felica;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/**
 * The FeliCa reader service as the main screen starts it, over the FeliCa stand-in bound as the
 * phone would: tags handed over or logged, and the errors, retries and outside commands.
 */
@RunWith(RobolectricTestRunner.class)
public class MfcReadServiceTest {
    private static final byte[] IDM = {0x01, 0x2E, 0x4C, 0x00, 0x11, 0x22, 0x33, 0x44};
    /**
     * Action of the sticky broadcast through which the service reports whether it is reading;
     * readMode and the outside-commands test both read it.
     */
    private static final String READ_MODE = "com.draratro.easyconnect.mfctagreadmode";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by whichever test builds the service so tearDown can destroy it; it stays null in tests
     * that never build one.
     */
    private ServiceController<MFCReadService> controller;

    @Before
    public void setUp() {
        Felica.remove();
        bindFelica();
        // Reset so assertErrorStopsReader never matches a toast shown in an earlier test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        Felica.remove();
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void mainScreenWithoutAndroidNfcRunsTheReaderWhileResumed() {
        // Without Android NFC hardware, and with Bluetooth on and both profile proxies set, the
        // main screen must still report FeliCa reading as available.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_ON);
        shadowOf(bluetooth).setProfileProxy(BluetoothProfile.HEADSET,
                Shadow.newInstanceOf(BluetoothHeadset.class));
        shadowOf(bluetooth).setProfileProxy(BluetoothProfile.A2DP,
                Shadow.newInstanceOf(BluetoothA2dp.class));
        // Stores the agreement and splash flags as true so that setup builds the main screen
        // itself.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(StringIds.EulaAgreementKey), true)
                .putBoolean(app.getString(StringIds.SplashCheckKey), true).commit();
        ActivityController<BluetoothConfigActivity> screen =
                Robolectric.buildActivity(BluetoothConfigActivity.class).setup();
        assertTrue(screen.get().mfcAvailable);

        // The screen asks for the service only after time passes, so a second of looper time runs
        // before the started-service intent is taken.
        idleFor(1000);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.draratro.easyconnect.felicastart", start.getAction());
        // The service is created from the screen's own intent, but read mode stays false until
        // startCommand is delivered.
        controller = Robolectric.buildService(MFCReadService.class, start).create();
        idleFor(0);
        assertFalse(screen.get().mfcReadMode);
        controller.startCommand(0, 1);
        waitFor("read mode on the main screen", () -> screen.get().mfcReadMode);

        // Pausing the screen must stop the service, checked by its class name.
        screen.pause();
        assertEquals(MFCReadService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void felicaNdefTagOfHeadsetStartsHandover() {
        byte[] oob = {
            0x16, 0x00, 0x55, 0x44, 0x33, 0x22, 0x11, 0x00,
            0x04, 0x0D, 0x04, 0x04, 0x24,
            0x08, 0x09, 'H', 'e', 'a', 'd', 's', 'e', 't',
        };
        byte[] message = new NdefMessage(NdefRecord.createMime(
                "application/vnd.bluetooth.ep.oob", oob)).toByteArray();
        // One attribute block plus the message rounded up to whole 16-byte blocks: a 40-byte
        // message gives 1 + (40 + 15) / 16 = 4 blocks, the last one zero-padded.
        byte[][] blocks = new byte[1 + (message.length + 15) / 16][16];
        blocks[0] = attribute(message.length);
        for (int i = 0; i < message.length; i++) {
            // Byte i goes to block 1 + i / 16 at offset i % 16, so message byte 17 lands in block
            // 2 at offset 1.
            blocks[1 + i / 16][i % 16] = message[i];
        }
        // The NDEF data sits in service 0x000B of system 0x12FC, behind the attribute block.
        Felica.put(new Felica.Card(IDM).system(0x12FC).service(0x000B, blocks));
        startService();

        // The handover appears as a started activity; peek leaves it queued for the checks below.
        waitFor("handover", () -> shadowOf(app).peekNextStartedActivity() != null);

        Intent handover = shadowOf(app).getNextStartedActivity();
        assertEquals("com.draratro.easyconnect.mfchandover", handover.getAction());
        assertEquals(NFCHandoverActivity.class.getName(), handover.getComponent().getClassName());
        assertEquals("Headset", handover.getStringExtra("Localname"));
        assertEquals("00:11:22:33:44:55", handover.getStringExtra("DeviceAddress"));
        assertEquals(0x240404, handover.getIntExtra("DeviceClass", 0));
    }

    @Test
    public void healthDeviceReadingsAreLoggedAndOtherDynamicTagsByIdm() {
        startService();
        // Waits for read mode first so the cards placed below are polled by a running reader.
        waitFor("reader started", this::readMode);
        NotificationManager notifications =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each row pairs a card with the heading and the detail text the log must hold; the
        // expected values read the value bytes as big-endian numbers, e.g. 0x00 0x78 as 120, and
        // 0x00 0x01 0x0F 0x2C as 69420, shown as 69.420 kg.
        Object[][] devices = {
            {dynamicTag(1, record(0x00, 0x78, 0x00, 0x50, 0x00, 0x5D, 0x00, 0x40)),
                "Read:BloodPressureMonitor", "2024-05-20 07:30:15\n    120,80,93,64"},
            {dynamicTag(2, new byte[] {0x07, (byte) 0xE8, 5, 20, 0x00, 0x00, 0x1F, 0x40, 0x00, 0x5A,
                0x00, 0x00, 0x17, 0x70, 0x01, 0x2C}),
                "Read:Pedometer", "2024-05-20 8000,90,\n    6000,300"},
            {dynamicTag(3, record(0x00, 0x01, 0x0F, 0x2C)),
                "Read:WeighingScale", "2024-05-20 07:30:15,\n   69.420 kg"},
            {dynamicTag(9, new byte[16]),
                "Unknown NFC Dynamic Tag", "012E4C0011223344"},
        };
        for (Object[] device : devices) {
            // Cleared per card so the count below covers only this card's notification.
            notifications.cancelAll();
            Felica.put((Felica.Card) device[0]);

            // Waits for the heading, then removes the card so the reader stops finding it while
            // the detail line is checked.
            waitFor((String) device[1], () -> logged((String) device[1]));
            Felica.remove();
            assertTrue(logged((String) device[2]));
            List<Notification> shown = shadowOf(notifications).getAllNotifications();
            assertEquals(1, shown.size());
            // Every one of these tags, known or not, also posts exactly one notification with the
            // unsupported-NDEF ticker text.
            assertEquals(app.getString(StringIds.UnsupportedNDEFStr), shown.get(0).tickerText);
            // Clears the log so the next card's heading cannot be found among this card's entries.
            ShadowLog.clear();
        }
    }

    @Test
    public void busyAndTimeoutToastAndStopTheReader() {
        // Activation failure code 7 must give the busy toast and errorKind 3; code 4 below gives
        // the other-error toast and errorKind 4.
        Felica.failNextActivation(7);
        startService();
        assertErrorStopsReader(StringIds.ToastNfcTagBusyException, 3);

        Felica.failNextActivation(4);
        // After the first error the reader stays stopped, so the outside start command is what
        // makes it try again.
        app.sendBroadcast(new Intent("com.draratro.easyconnect.mfc.start"));
        assertErrorStopsReader(StringIds.ToastNfcTagOtherException, 4);
    }

    @Test
    public void ioErrorRestartsReaderOnceUnplugged() {
        bindDestroyedFelica();
        startService();
        assertErrorStopsReader(StringIds.ToastNfcTagIoException, 1);

        bindFelica();
        // Plugging in alone must not restart the reader; only the following unplug, with plugged
        // 0, does.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 1));
        idleFor(1000);
        assertFalse(readMode());
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 0));
        idleFor(1000);
        waitFor("restart", this::readMode);
    }

    @Test
    public void noResourcesRestartsReaderOnceNetworkIsBack() {
        // Failure code 3 maps to the no-resources toast and errorKind 2.
        Felica.failNextActivation(3);
        startService();
        assertErrorStopsReader(StringIds.ToastNfcTagNoResourcesException, 2);

        ConnectivityManager connectivity =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored after it is taken away.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Losing the network must not restart the reader; only its return does.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(1000);
        assertFalse(readMode());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(1000);
        waitFor("restart", this::readMode);
    }

    @Test
    public void outsideCommandsStopAndStartTheReaderAndAskItsMode() {
        startService();
        waitFor("reader started", this::readMode);

        // Stop and start arrive as plain broadcasts, and each change is seen through the sticky
        // read-mode broadcast.
        app.sendBroadcast(new Intent("com.draratro.easyconnect.mfc.stop"));
        waitFor("reader stopped", () -> !readMode());
        app.sendBroadcast(new Intent("com.draratro.easyconnect.mfc.start"));
        waitFor("reader started again", this::readMode);

        List<Intent> told = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter(READ_MODE));
        // Registering delivers the existing sticky read-mode broadcast at once; it is run and
        // dropped so only the reply to the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        told.clear();
        app.sendStickyBroadcast(new Intent("com.draratro.easyconnect.mfctagreadmodereq"));
        waitFor("mode told", () -> !told.isEmpty());
        // The reader was running, so the reply must carry MfcTagReadMoe as true.
        assertTrue(told.get(0).getBooleanExtra("MfcTagReadMoe", false));
    }

    @Test
    public void readerWhoseFelicaCannotBeBoundNeverReportsReading() {
        // bindService for the Felica component fails, so neither the service's own start nor an
        // outside start command may report reading.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, Felica.class));
        startService();
        idleFor(1000);
        app.sendBroadcast(new Intent("com.draratro.easyconnect.mfc.start"));
        idleFor(1000);
        assertFalse(readMode());
    }

    /**
     * Builds the service with the same start action the main screen uses, then delivers one start
     * command.
     */
    private void startService() {
        controller = Robolectric.buildService(MFCReadService.class,
                new Intent(app, MFCReadService.class)
                        .setAction("com.draratro.easyconnect.felicastart"))
                .create().startCommand(0, 1);
    }

    /**
     * Waits for the toast of the given string id, then for read mode to turn off, then checks the
     * recorded error kind; the toast is reset so the next call cannot match this one.
     */
    private void assertErrorStopsReader(int toast, int errorKind) {
        waitFor("toast", () -> app.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
        waitFor("reader stopped", () -> !readMode());
        assertEquals(errorKind, controller.get().errorKind);
        ShadowToast.reset();
    }

    private void bindFelica() {
        bind(Robolectric.buildService(Felica.class).create().get());
    }

    /**
     * A FeliCa library whose service is gone: every call fails.
     */
    private void bindDestroyedFelica() {
        bind(Robolectric.buildService(Felica.class).create().destroy().get());
    }

    private void bind(Felica felica) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, Felica.class), new ComponentName(app, Felica.class),
                felica.onBind(null));
    }

    private boolean readMode() {
        // Registering a null receiver returns the current sticky broadcast without listening; no
        // broadcast yet, or no extra, counts as not reading.
        Intent mode = app.registerReceiver(null, new IntentFilter(READ_MODE));
        return mode != null && mode.getBooleanExtra("MfcTagReadMoe", false);
    }

    private static boolean logged(String text) {
        // Matches by substring in any message logged under the service's tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MFC_Read")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs what falls due; 0 runs only what is due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void waitFor(String what, BooleanSupplier condition) {
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds in
        // all, so work done on other threads can post back; it fails naming what was awaited.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test rather than ending the wait early.
                throw new AssertionError(e);
            }
        }
        fail("no " + what);
    }

    /**
     * A record taken 2024-05-20 07:30:15 with these value bytes.
     */
    private static byte[] record(int... values) {
        // Seven date bytes, then the values from byte 7; unused bytes stay zero, so record(0x00,
        // 0x78) puts 0x78 at byte 8.
        byte[] record = new byte[16];
        byte[] date = {0x07, (byte) 0xE8, 5, 20, 7, 30, 15};
        System.arraycopy(date, 0, record, 0, date.length);
        for (int i = 0; i < values.length; i++) {
            record[7 + i] = (byte) values[i];
        }
        return record;
    }

    /**
     * A health device's dynamic tag of this kind holding one record.
     */
    private static Felica.Card dynamicTag(int kind, byte[] record) {
        // The first block holds the kind byte and a 1, and the record block follows it in service
        // 0x000B of system 0x88B4.
        return new Felica.Card(IDM).system(0x88B4)
                .service(0x000B, new byte[] {(byte) kind, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0}, record);
    }

    /**
     * The NFC Forum Type 3 attribute block of an NDEF message this long.
     */
    private static byte[] attribute(int length) {
        // The message length sits in bytes 12 and 13, high byte first.
        byte[] b = {0x10, 4, 1, 0, 16, 0, 0, 0, 0, 0, 1, 0, (byte) (length >> 8), (byte) length,
            0, 0};
        int sum = 0;
        // The check value is the plain sum of the first 14 bytes, stored high byte first in bytes
        // 14 and 15: for length 40 the sum is 16+4+1+16+1+40 = 78, giving 0 and 78.
        for (int i = 0; i < 14; i++) {
            sum += b[i] & 0xff;
        }
        b[14] = (byte) (sum >> 8);
        b[15] = (byte) sum;
        return b;
    }
}
