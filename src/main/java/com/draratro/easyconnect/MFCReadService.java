/*
 * Runs NFC tag detection in a service and acts on each tag it reads. Records from blood pressure
 * monitors, pedometers and weighing scales are written to the log, and handover bytes that parse
 * as valid out-of-band data start NFCHandoverActivity to connect the device. onCreate builds the
 * detector list and the tag manager, registers a receiver for start, stop and read-mode requests
 * and for power, battery and connectivity changes, and then sets started. After that, startDetect
 * and stopDetect switch detecting through the manager. The read mode is published as a sticky
 * broadcast, and a start command with the felica start action posts a StartReadRunnable to the
 * handler.
 */
package com.draratro.easyconnect;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;

import com.draratro.easyconnect.util.HexUtil;
import com.draratro.easyconnect.util.Logger;
import com.draratro.nfc.AbstractTagManager;
import com.draratro.nfc.ByteProvider;
import com.draratro.nfc.MfcTagManager;
import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.NfcListener;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.NfcTypeTwo;
import com.draratro.nfc.TagDetector;
import com.draratro.nfc.TagDetectors;
import com.draratro.nfc.bpmonitor.BloodPressureData;
import com.draratro.nfc.bpmonitor.BloodPressureMonitor;
import com.draratro.nfc.exception.CloseException;
import com.draratro.nfc.pedometer.Pedometer;
import com.draratro.nfc.pedometer.PedometerData;
import com.draratro.nfc.wscale.WeighingScaleData;
import com.draratro.nfc.wscale.WeighingScaleDataSource;

import java.util.Calendar;

public class MFCReadService extends Service {

    String logTag = "MFC_Read";

    private NotificationManager notificationManager;
    private boolean started = false;
    /**
     * True between a successful nfcManager.startDetect and the next stopDetect. This is the value
     * sendReadModeBroadcast publishes.
     */
    private boolean detecting = false;

    /**
     * Reset to 0 after each successful startDetect.
     */
    int errorKind = 0;

    /**
     * Created along with the service on the main thread, so posted runnables run there.
     */
    Handler handler = new Handler ();

    AbstractTagManager nfcManager;
    private TagDetector[] tagDetectors;
    ToastHelper toastHelper = new ToastHelper(this);

    private BroadcastReceiver stateReceiver = new MfcCommandReceiver(this);
    
    private final NfcListener tagCallback = new NfcEventListener(this);
    
    /**
     * The branches are tried in order and the first type the tag can be assigned to wins, so a tag
     * that is both a pedometer and a byte provider is handled only as a pedometer. Every branch
     * except a valid out-of-band handover ends in updateWidget.
     */
    void handleTag(NfcTag tag) {
        if (BloodPressureMonitor.class.isAssignableFrom(tag.getClass())) {
            BloodPressureMonitor bp = (BloodPressureMonitor) tag;
            BloodPressureData[] dataList = bp.getData();

            Logger.info(logTag, "Read:BloodPressureMonitor\n");
            if (dataList != null) {
                for (int i = 0; i < dataList.length; i++) {
                    Calendar cal = dataList[i].getDate();
                    int year = cal.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so adding 1 gives the usual month number:
                    // March reads as 2 and prints as 03.
                    int month = cal.get(Calendar.MONTH) + 1;
                    int day = cal.get(Calendar.DATE);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int min = cal.get(Calendar.MINUTE);
                    int sec = cal.get(Calendar.SECOND);
                    Logger.info(logTag,
                            String.format(
                                    "  %04d-%02d-%02d %02d:%02d:%02d\n" +
                                    "    %d,%d,%d,%d\n",
                                    year, month, day, hour, min, sec,
                                    dataList[i].getSystolic(), dataList[i].getDiastolic(),
                                    dataList[i].getMeanPressure(), dataList[i].getPulse()));
                }
            }
        }
        else if (Pedometer.class.isAssignableFrom(tag.getClass())) {
            Pedometer pm = (Pedometer) tag;
            PedometerData[] dataList = pm.getData();

            Logger.info(logTag, "Read:Pedometer\n");
            if (dataList != null) {
                for (int i = 0; i < dataList.length; i++) {
                    Calendar cal = dataList[i].getDate();
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH) + 1;
                    int day = cal.get(Calendar.DATE);
                    Logger.info(logTag,
                            String.format(
                                    "  %04d-%02d-%02d %d,%d,\n" + "    %d,%d\n",
                                    year, month, day,
                                    dataList[i].getSteps(), dataList[i].getWalkingTime(),
                                    dataList[i].getDistance(), dataList[i].getCalories()));
                }
            }
        }
        else if (WeighingScaleDataSource.class.isAssignableFrom(tag.getClass())) {
            WeighingScaleDataSource ws = (WeighingScaleDataSource) tag;
            WeighingScaleData[] dataList = ws.getData();

            Logger.info(logTag, "Read:WeighingScale\n");
            if (dataList != null) {
                for (int i = 0; i < dataList.length; i++) {
                    Calendar cal = dataList[i].getDate();
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH) + 1;
                    int day = cal.get(Calendar.DATE);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int min = cal.get(Calendar.MINUTE);
                    // A weight of 72345 g prints as 72.345 kg, and 72005 g prints as 72.005 kg
                    // because %03d keeps the zeros in the remainder.
                    int sec = cal.get(Calendar.SECOND);
                    // Weight is held in grams
                    Logger.info(logTag, String.format(
                            "  %04d-%02d-%02d %02d:%02d:%02d,\n" +
                            "   %d.%03d kg\n",
                            year, month, day, hour, min, sec,
                            dataList[i].getWeight() / 1000, dataList[i].getWeight() % 1000));
                }
            }
        }
        else if (ByteProvider.class.isAssignableFrom(tag.getClass())) {
            ByteProvider np = (ByteProvider) tag;
            byte[] data = np.getBytes();
            if (data != null) {
                OobDataParser parser = new OobDataParser(data);
                // Data that is not valid out-of-band data falls through to updateWidget like any
                // other tag.
                if (parser.isValid()) {
                    OobDeviceInfo info = parser.getDevice();
                    Intent btConnectIntent = new Intent();
                    btConnectIntent.setClassName(getApplicationContext(), "com.draratro.easyconnect.NFCHandoverActivity");
                    // Needed because a service is not an activity context. The extras carry the
                    // parsed name, address and device class to the handover screen.
                    btConnectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    btConnectIntent.setAction("com.draratro.easyconnect.mfchandover");
                    btConnectIntent.putExtra("Localname", info.getName());
                    btConnectIntent.putExtra("DeviceAddress", info.getAddress());
                    btConnectIntent.putExtra("DeviceClass", info.getDeviceClass());
                    startActivity(btConnectIntent);
                    return;
                }
            }
            else {
                Logger.info(logTag, "NDEF\n");
            }
        }
        else if (NfcDynamicTag.class.isAssignableFrom(tag.getClass())) {
            NfcDynamicTag nfcTag = (NfcDynamicTag) tag;
            Logger.info(logTag, "Unknown NFC Dynamic Tag:\n  "
                    + HexUtil.toHex(nfcTag.getId()) + "\n");
        }
        else {
            Logger.info(logTag, String.format("Read:%s\n",
                    tag.getClass().getSimpleName()));
        }
        updateWidget();
    }
    
    void setReadMode(boolean mode) {
        this.detecting = mode;
    }

    /**
     * True only when a connectivity manager exists and its active network is connected. No manager
     * or no active network gives false.
     */
    final boolean isNetworkConnected() {
        boolean ret = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                ret = false;
            }
            else if (networkInfo.isConnected()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Shows the unsupported NDEF notification; nothing else is updated here.
     */
    private void updateWidget() {
        HandoverNotifier.showUnsupportedNdefNotification(getApplicationContext());
    }

    /**
     * Broadcast whether tag read mode is active.
     */
    void sendReadModeBroadcast() {
        Intent intent = new Intent("com.draratro.easyconnect.mfctagreadmode");
        if (detecting) {
            intent.putExtra("MfcTagReadMoe", true);
        }
        else {
            intent.putExtra("MfcTagReadMoe", false);
        }
        // Sticky, so a receiver registered later still gets the last read mode as soon as it
        // registers.
        this.sendStickyBroadcast(intent);
    }

    /**
     * Start detection NFC.
     */
    public void startDetect() {
        Logger.info(logTag, "startDetect");
        // If onCreate has not finished, or detection is already running, nothing is started and
        // the current mode is broadcast again, so the caller still gets an answer.
        if (started == false || detecting == true) {
            sendReadModeBroadcast();
            return;
        }

        if (nfcManager != null) {
            try {
                Logger.info(logTag, "startDetect execute");
                
                // The timeout, retry and polling settings are applied again on every start.
                nfcManager.setDetectTimeout(30);
                nfcManager.setReadRetryCount(2);
                nfcManager.setConnectRetryCount(2);
                nfcManager.setRetryInterval(500);
                nfcManager.setPollingInterval(1000);
                
                nfcManager.startDetect(tagDetectors, tagCallback);
            }
            catch (CloseException ex) {
                // On failure detecting stays false, so a later startDetect can try again.
                Logger.error(logTag, "Error:" + ex);
                return;
            }

            this.detecting = true;
            errorKind = 0;
        }
    }

    /**
     * Stop detection NFC.
     */
    public void stopDetect() {
        Logger.info(logTag, "stopDetect");
        // When nothing is detecting there is nothing to stop, so the mode is broadcast again
        // instead.
        if (detecting == false) {
            sendReadModeBroadcast();
            return;
        }
        if (nfcManager != null) {
            try {
                Logger.info(logTag, "stopDetect execute");
                nfcManager.stopDetect();
            }
            catch (CloseException ex) {
                // Even if stopping fails, detecting is cleared so the service no longer counts as
                // reading.
                Logger.error(logTag, "Error:" + ex);
            }

            this.detecting = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(logTag, "onBind");
        // Each bind gets a new MFCReadBinder that wraps this service.
        return new MFCReadBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.init(this);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The detectors are the library defaults with NfcTypeTwo added at the end.
        tagDetectors = TagDetectors.concat(TagDetectors.defaultDetectors(), new TagDetector[] {
            new NfcTypeTwo()
        });

        nfcManager = null;

        if (nfcManager == null) {
            try {
                
                // If the manager cannot be created, the service stops itself and returns before it
                // registers the receiver or sets started. onStartCommand then ignores commands,
                // and onDestroy does not unregister the receiver.
                nfcManager = new MfcTagManager(this, CertificateTable.entries, 1);
                        
            }
            catch (CloseException ex) {
                Logger.error(logTag, "Error: new mfcNfcTagManager()");
                stopSelf();
                return;
            }

            IntentFilter filter = new IntentFilter(
                    "com.draratro.easyconnect.mfc.stop");
            filter.addAction("com.draratro.easyconnect.mfc.start");
            filter.addAction("com.draratro.easyconnect.mfctagreadmodereq");
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(stateReceiver, filter);
        }
        
        // The first read mode, false at this point, is broadcast before started is set.
        sendReadModeBroadcast();

        started = true;
    }

    @Override
    public void onDestroy() {
        Logger.info(logTag, "onDestroy");

        // stopDetect runs first; if nothing is detecting, it only broadcasts the mode again.
        stopDetect();
        super.onDestroy();
        notificationManager.cancel(1);

        // The receiver was registered only when the manager was created, so the same check guards
        // unregistering it.
        if (nfcManager != null) {
            unregisterReceiver(stateReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(logTag, "onStartCommand");
        if (nfcManager == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // A restarted service can receive a null intent, so a null intent or a null action is
        // passed straight to the base class.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getAction();
        if (action == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        else if (action.equals("com.draratro.easyconnect.felicastart")) {
            // Reading starts later on the handler rather than inside this call.
            handler.post(new StartReadRunnable(this));
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
