/*
 * Reads a Bluetooth device's address, name and class from a tapped NFC tag, or from extras sent by
 * other components, and asks BluetoothConnectService to bond with and connect to that device.
 * onCreate sets up the views, a message handler and NFC foreground dispatch. onResume starts a
 * one-second timer loop, registers for service status broadcasts and calls executeResume, which
 * sends the current intent to tag parsing, to the MFC extras, or to the service's end-of-connect
 * status. Parsed data goes through onTapTag, which either shows the EULA overlay until it is
 * accepted or continues to checkBtAndConnect, handleDeviceClass and startBtConnect. Numbered
 * dialogs (2 auto-off question, 3 pairing confirmation, 4 connect progress) are tracked in the
 * static dialogType, which is saved with the instance state.
 */
package com.draratro.easyconnect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draratro.easyconnect.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class NFCHandoverBaseActivity extends Activity {
    /**
     * When non-null, the next tag-discovered or tech-discovered intent writes this message to the
     * tag instead of reading it, and a successful write sets it back to null. Being static, it is
     * shared by every instance in the process.
     */
    private static NdefMessage pendingNdefMessage = null;
    /**
     * Build.MODEL values for which parseNdefExtra refuses the NDEF extra and finishes at once.
     */
    private static final String[] unSupportedModelsForMfc = new String[] { "F-03D", "F-05D", "F-08D", "T-01D", "ISW11F" };
    public static final ParcelUuid audioSinkUuid = ParcelUuid.fromString("0000110B-0000-1000-8000-00805F9B34FB");
    public static final ParcelUuid handsfreeUuid = ParcelUuid.fromString("0000111E-0000-1000-8000-00805F9B34FB");
    /**
     * Dialog currently on screen: 0 none, 2 auto-off question, 3 pairing confirmation. It is
     * static, so it outlives a single instance, and it is also saved and restored under
     * "ShowDialogType".
     */
    static int dialogType = 0;
    /**
     * While true, showPairConfirmDialog does nothing. cancelPairDialog sets it, and onPause or
     * onDestroy while finishing clear it.
     */
    static boolean dialogSuppressed = false;
    private final int initialState = 1;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * TimerCall objects that are saved as a parcelable array in onSaveInstanceState and restored
     * in onRestoreInstanceState. It is created in onCreate, so addTimerCall and removeTimerCall
     * only do nothing before that point.
     */
    ArrayList timerCalls;
    protected RelativeLayout rootLayout;
    /**
     * 0 until the EULA timeout TimerCall has been queued, then 1, so the timer is queued only once
     * even across recreation, since the value is saved under "EULATIMER".
     */
    private int eulaTimerState;
    TimerCall eulaTimerCall;
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private IntentFilter[] nfcIntentFilters;
    /**
     * Last status message. It is kept even when no progress dialog exists, so onPrepareDialog and
     * onSaveInstanceState can show or save it later.
     */
    String statusText;
    String deviceName;
    Handler handler = null;
    private RelativeLayout eulaLayout = null;
    boolean newIntentReceived = false;
    private boolean vibrateExecuted = false;
    private int iconType = 0;
    boolean configChanging = false;
    /**
     * True once the current intent's tag data has been consumed, so a later resume does not parse
     * the same tag again; saved as "TagReadStatus".
     */
    private boolean tagRead = false;
    /**
     * Set by executeResume after the receiver is registered, and checked by onPause so the
     * receiver is unregistered exactly once per resume.
     */
    private boolean receiverRegistered = false;
    String deviceAddress = null;
    private int deviceClass = 0;
    private boolean turningOnBluetooth = false;
    /**
     * Reset to false each time dialog 3 is created; onPause cancels the bond confirmation through
     * the service only while it is still false.
     */
    boolean bondConfirmed = false;
    /**
     * Message view of the progress dialog (id 4), bound in onPrepareDialog. It is set to null
     * whenever that dialog is removed, so status updates are only written to a live dialog.
     */
    TextView statusView = null;
    private PairTimeoutRunnable pairTimeoutRunnable = null;
    /**
     * Read and written under the activity's monitor through setProcessing and isProcessing; it is
     * true between onResume and onPause.
     */
    protected boolean processing = false;
    BroadcastReceiver handoverReceiver = new HandoverReceiver(this);
    private final int defaultState = 1;
    Handler uiHandler = new Handler();
    /**
     * Runnables posted to uiHandler that stopTimerLoop removes and forgets; clearAllTimers sets it
     * to null.
     */
    ArrayList pendingRunnables = new ArrayList();

    /**
     * commit writes the flag synchronously, so isEulaAgreed sees the new value immediately
     * afterwards.
     */
    final void setEulaAgreed(boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putBoolean(getString(StringIds.EulaAgreementKey), value);
        editor.commit();
    }

    /**
     * Closes the pairing dialog and drops the pending pair timeout. With doSuppress true, later
     * showPairConfirmDialog calls are ignored until the flag is cleared again.
     */
    final void cancelPairDialog(boolean doSuppress) {
        dialogSuppressed = doSuppress;
        dialogType = 0;
        removeDialog(3);
        if (handler != null && pairTimeoutRunnable != null) {
            handler.removeCallbacks(pairTimeoutRunnable);
        }
    }

    /**
     * The user declined pairing: the dialog is closed with suppression on, the service is told to
     * cancel the bond confirmation, and the main notification is cleared before the activity
     * finishes.
     */
    final void cancelBondAndExit() {
        cancelPairDialog(true);
        Intent intent = new Intent(getApplicationContext(), BluetoothConnectService.class);
        intent.setAction("com.draratro.easyconnect.ACTION_CANCEL_BOND_CONFIRM");
        startService(intent);
        HandoverNotifier.cancelMainNotification(getApplicationContext());
        if (isHandoverDispEnabled()) {
            finishActivity();
        } else {
            finish();
        }
    }

    /**
     * Stores auto-off as disabled, closes dialogs 2 and 3 and finishes; both branches end in
     * finish(), because finishActivity only calls finish.
     */
    final void disableBtAutoOffAndExit() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putBoolean(getString(StringIds.SettingBtAutoOffKey), false);
        editor.commit();
        resetDialogState();
        if (isHandoverDispEnabled()) {
            finishActivity();
        } else {
            finish();
        }
    }

    /**
     * Only dialogs 2 and 3 are removed here; the progress dialog 4 is left alone.
     */
    final void resetDialogState() {
        dialogType = 0;
        removeDialog(2);
        removeDialog(3);
    }

    /**
     * Picks the icon type from the Bluetooth class of device and then always starts the connect,
     * whatever the class is.
     */
    private void handleDeviceClass(int classOfDevice) {
        // Mask 0x1F00 keeps the major device class bits. For example, class 0x240404 gives 0x0400,
        // which is the audio/video major class.
        if ((classOfDevice & 0x1F00) == BluetoothClass.Device.Major.AUDIO_VIDEO) {
            // 1279 is 0x04FF, which keeps the minor bits plus the audio/video major bit and drops
            // the service bits. For example, 0x240404 becomes 0x0404, the wearable-headset value,
            // so iconType becomes 2.
            classOfDevice &= 1279;
            if ((BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER == classOfDevice)
                    || (BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO == classOfDevice)) {
                iconType = 1;
            } else if (BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES == classOfDevice) {
                iconType = 3;
            } else if ((classOfDevice == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)
                    || (classOfDevice == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE)) {
                iconType = 2;
            } else {
                iconType = 4;
            }
            // Only audio/video devices have their masked class recorded in the device manager, and
            // only if the manager instance exists.
            BluetoothDeviceManager btManager = BluetoothDeviceManager.getInstance();
            if (btManager != null) {
                btManager.updateDeviceType(getApplicationContext(), deviceAddress, classOfDevice);
            }
        } else {
            iconType = 4;
        }
        startBtConnect();
    }

    /**
     * Handles the NFC intents: it writes pendingNdefMessage to the tag in write mode, and
     * otherwise reads the NDEF messages and hands any out-of-band device info to onTapTag.
     */
    private void processNfcIntent(Intent intent) {
        String action;
        int i = 0;
        action = intent.getAction();
        NdefMessage[] messages;

        try {
            // Write mode applies only to tag-discovered and tech-discovered actions; an
            // NDEF-discovered intent is still read even while a message is pending.
            if (NFCHandoverBaseActivity.pendingNdefMessage != null
                    && (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                            || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action))) {
                try {
                    Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                    String[] techList = tag.getTechList();
                    // Writes to the first tech that is Ndef. A tag without Ndef tech falls through
                    // to the "Cannot write" toast, and the pending message stays set for the next
                    // tap.
                    for (String tech : techList) {
                        if (Ndef.class.getName().equals(tech)) {
                            Ndef ndef = Ndef.get(tag);
                            // 書き込み
                            ndef.connect();
                            ndef.writeNdefMessage(NFCHandoverBaseActivity.pendingNdefMessage);
                            ndef.close();

                            // 初期化
                            NFCHandoverBaseActivity.pendingNdefMessage = null;

                            // 画面Toast
                            Toast
                                    .makeText(NFCHandoverBaseActivity.this, "Writing completed",
                                            Toast.LENGTH_LONG).show();

                            return;
                        }
                    }
                    // 画面Toast
                    Toast.makeText(NFCHandoverBaseActivity.this, "Cannot write this tag",
                            Toast.LENGTH_LONG)
                            .show();
                } catch (Exception e) {
                    // 画面Toast
                    Toast.makeText(NFCHandoverBaseActivity.this, "Cannot write this tag",
                            Toast.LENGTH_LONG)
                            .show();
                }
                // In write mode the activity stays open after either result, unlike the read
                // paths, which all finish.
                return;
            }

            if (!(NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action))) {
                // 想定外の intent だったので処理しない
                finish();
                return;
            }

            // Null when the tag carries no NDEF messages, for example a tag reached through
            // tech-discovered only.
            Parcelable[] msgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (msgs == null) {
                // 画面Toast
                Toast.makeText(this, getString(StringIds.UnsupportedNDEFStr), Toast.LENGTH_LONG)
                        .show();

                finishActivity();
                return;
            }

            // The Parcelable array cannot be used as NdefMessage[] directly, so each element is
            // cast into a new array; a failed cast is caught below and shown as a toast.
            messages = new NdefMessage[msgs.length];
            for (; i < msgs.length; i += 1) {
                messages[i] = ((NdefMessage) msgs[i]);
            }
        } catch (Exception e) {
            // 画面Toast
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();

            finishActivity();
            return;
        }

        // Only valid out-of-band data with a device leads to onTapTag; every other case posts the
        // unsupported-NDEF notification and finishes.
        OobDataParser oob = new OobDataParser(messages);
        if (oob.isValid()) {
            OobDeviceInfo info = oob.getDevice();
            if (info != null) {
                deviceAddress = info.getAddress();
                deviceClass = info.getDeviceClass();
                deviceName = info.getName();
                onTapTag();
                return;
            }
        }

        HandoverNotifier.cancelErrorNotification(getApplicationContext());
        HandoverNotifier.showUnsupportedNdefNotification(getApplicationContext());
        if (statusView != null) {
            statusText = getString(StringIds.UnsupportedNDEFStr);
            statusView.setText(statusText);
        }

        finish();
    }

    /**
     * Fills deviceAddress, deviceClass and deviceName from the NDEF bytes in the NDEFDATA extra
     * and returns true. On the listed models, on a missing extra or on invalid data it finishes
     * the activity and returns false.
     */
    private boolean parseNdefExtra(Intent intent) {
        if (isMfcUnsupportedModel()) {
            Logger.error("BT_HANDOVERT", "Error: Cannot use MFC with " + Build.MODEL);
            finish();
        } else {
            byte[] ndefData = intent.getByteArrayExtra("com.draratro.easyconnect.extra.NDEFDATA");
            if (ndefData != null) {
                OobDataParser oobDataParser = new OobDataParser(ndefData);
                if (oobDataParser.isValid()) {
                    OobDeviceInfo oobDeviceInfo = oobDataParser.getDevice();
                    deviceAddress = oobDeviceInfo.getAddress();
                    deviceClass = oobDeviceInfo.getDeviceClass();
                    deviceName = oobDeviceInfo.getName();
                    return true;
                }
            }
            HandoverNotifier.cancelErrorNotification(getApplicationContext());
            HandoverNotifier.showUnsupportedNdefNotification(getApplicationContext());
            if (statusView != null) {
                statusText = getString(StringIds.UnsupportedNDEFStr);
                statusView.setText(statusText);
            }
            finish();
        }
        return false;
    }

    /**
     * Runs on every onResume after the timer and dispatch setup. The receiver is registered first
     * so that status broadcasts sent during processing are not missed.
     */
    private void executeResume() {
        Logger.debug("BT_HANDOVERT", "ExecuteResume readtag=" + Boolean.toString(tagRead) + getIntent().getAction());
        registerHandoverReceiver();
        // handleConnectServiceEnd acts only on the connectserviceend action, so for these two
        // actions this call has no effect, and their data is read further down while tagRead is
        // still false.
        if (getIntent().getAction().equals("com.draratro.easyconnect.action.NFCTAG_DISCOVERED")
                || getIntent().getAction().equals("com.draratro.easyconnect.mfchandover")) {
            handleConnectServiceEnd();
        } else if (isNfcEnabled()) {
            Logger.debug("BT_HANDOVERT", "ExecuteResume 1-1");
            // NFC flow
            if (!tagRead) {
                Logger.debug("BT_HANDOVERT", "ExecuteResume 1-2");
                Intent intent = getIntent();
                String action = intent.getAction();
                if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                    processNfcIntent(intent);
                } else if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
                    processNfcIntent(intent);
                } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
                    processNfcIntent(intent);
                }

                tagRead = true;
            } else {
                handleConnectServiceEnd();
            }
        } else {
            handleConnectServiceEnd();
        }

        Logger.debug("BT_HANDOVERT", "ExecuteResume 2 mReadTag=" + Boolean.toString(tagRead));
        boolean isagreed = isEulaAgreed();
        // When NFC was off or the action was one of the custom ones, tagRead is still false here,
        // so the device data comes from intent extras instead.
        if (!tagRead) {
            if (this.getIntent().getAction().equals("com.draratro.easyconnect.action.NFCTAG_DISCOVERED")) {
                if (parseNdefExtra(this.getIntent())) {
                    Logger.debug("BT_HANDOVERT", "MFC DEV NAME =" + deviceName);
                    Logger.debug("BT_HANDOVERT", "MFC DEV ADD =" + deviceAddress);
                    Logger.debug("BT_HANDOVERT", "MFC DEV Class =" + Integer.toString(deviceClass));
                    onTapTag();
                    tagRead = true;
                }
            } else if (this.getIntent().getAction().equals("com.draratro.easyconnect.mfchandover")) {
                // The read service is stopped before the activity uses the address, name and class
                // it delivered; a missing DeviceClass extra gives class 0, which handleDeviceClass
                // treats as non-audio and gives icon type 4.
                Intent it = new Intent(getApplicationContext(), MFCReadService.class);
                stopService(it);
                deviceAddress = getIntent().getStringExtra("DeviceAddress");
                deviceName = getIntent().getStringExtra("Localname");
                deviceClass = getIntent().getIntExtra("DeviceClass", 0);
                Logger.debug("BT_HANDOVERT", "MFC DEV NAME =" + deviceName);
                Logger.debug("BT_HANDOVERT", "MFC DEV ADD =" + deviceAddress);
                Logger.debug("BT_HANDOVERT", "MFC DEV Class =" + Integer.toString(deviceClass));
                onTapTag();
                tagRead = true;
            }
        } else {
            // The tag is already handled but the EULA is still not accepted (for example after
            // recreation), so the overlay is shown again and the timeout is queued only if it was
            // not already queued.
            if (!isagreed) {
                setOverlayVisible(true);
                showEulaView();
                if (eulaTimerState == 0) {
                    eulaTimerCall = new TimerCall(1, getResources().getInteger(
                            IntegerResources.EULATimeout), false);
                    addTimerCall(eulaTimerCall);
                    eulaTimerState = 1;
                }
            }
        }
        receiverRegistered = true;
    }

    private void registerHandoverReceiver() {
        IntentFilter filter = new IntentFilter("com.draratro.easyconnect.HO_BT_SERVICE_STS");
        filter.addAction("com.draratro.easyconnect.HO_BT_CONNECT_DISP_STS");
        registerReceiver(handoverReceiver, filter);
    }

    /**
     * Reacts to the status extra of a connectserviceend intent; a missing extra counts as status
     * 1. Status 5 asks for pairing confirmation, and statuses 1, 3 and 4 lead to the Bluetooth
     * auto-off handling.
     */
    private void handleConnectServiceEnd() {
        if (getIntent().getAction().equals("com.draratro.easyconnect.connectserviceend")) {
            int status = getIntent().getIntExtra("com.draratro.easyconnect.HO_BT_SERVICE_STS_EXTRA",
                    1);
            if (status == 5) {
                // With no dialog showing, the device comes from the standard Bluetooth device
                // extra. Otherwise the dialog not matching dialogType is removed; for example,
                // with dialogType 3 only dialog 2 is removed.
                if (dialogType == 0) {
                    Logger.debug("BT_HANDOVERT", "onResume confirm pair:" + Integer.toString(status));
                    BluetoothDevice device = getIntent().getParcelableExtra(
                            "android.bluetooth.device.extra.DEVICE");
                    deviceAddress = device.getAddress();
                    deviceName = getIntent().getStringExtra("android.bluetooth.device.extra.NAME");
                    showPairConfirmDialog();
                } else {
                    if (dialogType != 3) {
                        removeDialog(3);
                    }
                    if (dialogType != 2) {
                        removeDialog(2);
                    }
                }
            } else if (status == 3 || status == 4 || status == 1) {
                // When dialog 2 is already up it is kept: dialogType is 2 here, so only dialog 3
                // is removed.
                if (dialogType != 2) {
                    handleBtAutoOff();
                } else {
                    if (dialogType != 3) {
                        removeDialog(3);
                    }
                    if (dialogType != 2) {
                        removeDialog(2);
                    }
                }
            }
        }
    }

    private boolean isMfcUnsupportedModel() {
        boolean result = false;
        for (int i = 0; i < unSupportedModelsForMfc.length; i++) {
            if (unSupportedModelsForMfc[i].equals(Build.MODEL)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Registering a null receiver only returns the current sticky broadcast for the action, or
     * null when none exists, so a connect is treated as in progress exactly while that sticky
     * broadcast is present.
     */
    private boolean isBtConnectProcessing() {
        IntentFilter filter = new IntentFilter("com.draratro.easyconnect.btconnectprocessing");
        Intent i = registerReceiver(null, filter);
        if (i == null) {
            return false;
        } else if (i.getAction().equals("com.draratro.easyconnect.btconnectprocessing")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * getRemoteDevice needs deviceAddress to be a valid Bluetooth address string; an invalid one
     * makes it throw. The service is asked to bond, disconnect other devices, wait for the
     * connection and ask for bond confirmation.
     */
    private void startBtConnect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(deviceAddress);
        // The service vibrates on pair confirmation only on devices with an NFC adapter, and only
        // while the not-yet-agreed path of onTapTag has not already vibrated for this tap.
        boolean isEnableVibrateOnPairConfirm = (nfcAdapter != null) && !vibrateExecuted;
        Intent i = new Intent(getApplicationContext(), BluetoothConnectService.class);
        i.setAction("com.draratro.easyconnect.BluetoothConnectService.REQ_BT_CONNECT_DEVICE");
        i.putExtra("ReqConnectDevice", device);
        i.putExtra("EXTRA_HANDOVER_DEV_NAME", deviceName);
        i.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_BOND", true);
        i.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_DISCONNECTALL", true);
        i.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_CNG_DISCONNECTALL", true);
        i.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_WAITCONNECT", true);
        i.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_REQ_BOND_CONFIRM", true);
        i.putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_VIBRATE", isEnableVibrateOnPairConfirm);
        startService(i);
        // With the handover display off, the activity leaves at once and the service carries on
        // alone; otherwise it stays to show the progress dialog.
        if (isHandoverDispEnabled() == false) {
            finish();
        }
    }

    final boolean isEulaAgreed() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());
        return prefs.getBoolean(getString(StringIds.EulaAgreementKey),
                getResources().getBoolean(BoolResources.EulaDefault));
    }

    /**
     * Until the user has answered the auto-off question (the check key is false), dialog 2 asks
     * it. After that the stored answer is applied without asking, and the activity finishes.
     */
    private void handleBtAutoOff() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());
        boolean autooffCheck = prefs
                .getBoolean(getString(StringIds.SettingBtAutoOffCheckKey), getResources()
                        .getBoolean(BoolResources.SettingBtAutoffCheckDefault));
        boolean autooff = prefs.getBoolean(getString(StringIds.SettingBtAutoOffKey), getResources()
                .getBoolean(BoolResources.SettingBtAutoffDefault));
        if (!autooffCheck) {
            showBtAutoOffDialog();
        } else {
            if (autooff) {
                requestBtOff();
            }
            if (isHandoverDispEnabled()) {
                finishActivity();
            } else {
                finish();
            }
        }
    }

    final void requestBtOff() {
        Intent i = new Intent(getApplicationContext(), BluetoothConnectService.class);
        i.setAction("com.draratro.easyconnect.BluetoothConnectService.ACTION_REQ_BT_OFF");
        startService(i);
    }

    final void finishActivity() {
        finish();
    }

    /**
     * Pattern {0, 200} vibrates for 200 ms with no delay; repeat index -1 plays it once. Any
     * vibration already running is cancelled first.
     */
    private void vibrateTap() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).cancel();
        long[] pattern = new long[2];
        pattern[0] = 0;
        pattern[1] = 200;
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(pattern, -1);
    }

    /**
     * Shows dialog 3 unless the activity is finishing or pairing prompts are suppressed.
     */
    private void showPairConfirmDialog() {
        if (!isFinishing() && !dialogSuppressed) {
            int prev = dialogType;
            dialogType = 3;
            // The progress dialog is replaced, and statusView is cleared so that later status text
            // is not written into the removed dialog.
            if (isHandoverDispEnabled()) {
                removeDialog(4);
                statusView = null;
            }
            showDialog(3);
            // prev != 3 keeps a repeated status-5 broadcast from posting a second timeout while
            // the same dialog is already up.
            if (handler != null && pairTimeoutRunnable != null && prev != 3) {
                handler.postDelayed(pairTimeoutRunnable,
                        getResources().getInteger(IntegerResources.PairDialogTimeout));
            }
        }
    }

    /**
     * Unlike the pairing dialog, this dialog has no timeout and is not blocked by
     * dialogSuppressed.
     */
    private void showBtAutoOffDialog() {
        dialogType = 2;
        if (isHandoverDispEnabled()) {
            removeDialog(4);
            statusView = null;
        }
        showDialog(2);
    }

    protected void onEulaViewAdded() {
        // Do nothing.
    }

    /**
     * Fills the EULA message view from the raw text resource one line at a time, adding a newline
     * after each line. If reading fails, the stack trace is printed and whatever text was read so
     * far is shown.
     */
    protected void setupEulaView(RelativeLayout aPortLayout) {
        TextView tv = (TextView) aPortLayout.findViewById(IdResources.message);

        StringBuilder text = new StringBuilder();
        BufferedReader br = null;
        try {
            InputStream inputStream = getResources().openRawResource(
                    EulaTextId.eula_text);
            br = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String str = text.toString();
        if (str == null) {
            tv.setText("");
        } else {
            tv.setText(str);
        }
        Button agree = (Button) aPortLayout.findViewById(IdResources.button1);
        // The agree and cancel buttons get listeners that take this activity.
        agree.setOnClickListener(new HandoverStartClickListener(this));
        Button cancel = (Button) aPortLayout.findViewById(IdResources.button2);
        cancel.setOnClickListener(new HandoverCancelClickListener(this));
    }

    /**
     * Null-safe, so calls before onCreate has created the list, or with a null call, are ignored.
     */
    protected void addTimerCall(TimerCall timerCall) {
        if (timerCalls != null && timerCall != null) {
            timerCalls.add(timerCall);
        }
    }

    /**
     * When enabled, the root is black and visible and the window takes focus and touches, so the
     * user can work the EULA overlay. When disabled, the root is hidden and the window neither
     * takes focus nor receives touches, so input goes to what lies behind it.
     */
    protected void setOverlayVisible(boolean enable) {
        Window window = getWindow();
        if (enable) {
            rootLayout.setBackgroundColor(getResources().getColor(android.R.color.black));
            rootLayout.setVisibility(View.VISIBLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        } else {
            rootLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            rootLayout.setVisibility(View.GONE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    protected void onEulaViewRemoved() {
        // Do nothing.
    }

    protected void removeTimerCall(TimerCall timerCall) {
        if (timerCalls != null && timerCall != null) {
            timerCalls.remove(timerCall);
        }
    }

    /**
     * Guarded by the activity's monitor because the timer task runs on the Timer's own background
     * thread.
     */
    protected void setProcessing(boolean isProcessing) {
        synchronized (this) {
            processing = isProcessing;
        }
    }

    public boolean isNfcEnabled() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Entry point once device data is known. If the EULA has been accepted, it either connects or
     * finishes while another connect is still in progress; if not, it vibrates once and shows the
     * EULA overlay.
     */
    void onTapTag() {
        boolean isagreed = isEulaAgreed();
        Logger.debug("BT_HANDOVERT", "onTapTag");
        if (isagreed) {
            if (!isBtConnectProcessing()) {
                HandoverNotifier.cancelErrorNotification(getApplicationContext());
                HandoverNotifier.showTapNotification(getApplicationContext(), deviceName);
                // Status text is updated only when a progress dialog is bound; statusText also
                // keeps it for dialogs created later.
                if (statusView != null) {
                    statusText = getString(StringIds.TapStr, deviceName);
                    statusView.setText(statusText);
                }
                vibrateTap();
                checkBtAndConnect();
                // If checkBtAndConnect has already finished the activity, it was because the
                // display setting is off, so the progress dialog is only shown while the activity
                // stays.
                if (isHandoverDispEnabled()) {
                    Bundle args = new Bundle();
                    args.putCharSequence("DispString", getString(StringIds.TapStr, deviceName));
                    statusText = getString(StringIds.TapStr, deviceName);
                    showDialog(4, args);
                }
            } else {
                finish();
            }
        } else {
            // vibrateExecuted is saved with the instance state, so a rotation does not repeat the
            // notification and vibration for the same tap.
            if (!vibrateExecuted) {
                vibrateExecuted = true;
                HandoverNotifier.cancelErrorNotification(getApplicationContext());
                HandoverNotifier.showTapNotification(getApplicationContext(), deviceName);
                if (statusView != null) {
                    statusText = getString(StringIds.TapStr, deviceName);
                    statusView.setText(statusText);
                }
                vibrateTap();
                setOverlayVisible(true);
                showEulaView();
                if (eulaTimerState == 0) {
                    eulaTimerCall = new TimerCall(1, getResources().getInteger(
                            IntegerResources.EULATimeout), false);
                    addTimerCall(eulaTimerCall);
                    eulaTimerState = 1;
                }
            }
        }
    }

    /**
     * Connects unless Bluetooth is off and the auto-on setting (default true) is off. In that case
     * it posts the Bluetooth-off error and finishes without contacting the service.
     */
    void checkBtAndConnect() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        boolean autoOn = prefs.getBoolean(getString(StringIds.SettingBtAutoOnKey), true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled() && !autoOn) {
            statusText = getResources().getText(StringIds.ConnectErrorBTOffStr).toString();
            HandoverNotifier.cancelMainNotification(getApplicationContext());
            HandoverNotifier.showConnectErrorBtOffNotification(getApplicationContext());
            if (statusView != null) {
                statusView.setText(statusText);
            }
            Logger.debug("BT_HANDOVERT", "[Remove Sticky 6]");
            finishActivity();
        } else {
            handleDeviceClass(deviceClass);
        }
    }

    /**
     * The EULA layout is set up and added only when it is not already a child, so repeated calls
     * do not add it twice. Its layout params come from the inflation in onCreate.
     */
    protected void showEulaView() {
        ViewGroup.LayoutParams params = eulaLayout.getLayoutParams();
        if (rootLayout.indexOfChild(eulaLayout) < 0) {
            setupEulaView(eulaLayout);
            rootLayout.addView(eulaLayout, params);
        }
        onEulaViewAdded();
    }

    /**
     * The message text is cleared so the EULA text is not kept in memory after the view is
     * removed.
     */
    protected void hideEulaView() {
        if (rootLayout.indexOfChild(eulaLayout) >= 0) {
            rootLayout.removeView(eulaLayout);
        }
        if (eulaLayout != null) {
            TextView tv = (TextView) eulaLayout.findViewById(IdResources.message);
            tv.setText("");
        }
        onEulaViewRemoved();
    }

    protected boolean isProcessing() {
        boolean isProcessing;
        synchronized (this) {
            synchronized (this) {
                isProcessing = processing;
            }
            return isProcessing;
        }
    }

    /**
     * Runs HandoverTimerTask at once and then every 1000 ms on the Timer's thread. onPause stops
     * it and the next onResume starts a new Timer.
     */
    protected void startTimerLoop() {
        Logger.verbose("BT_HANDOVERT", "StartTimerLoop");
        timer = new Timer();
        timerTask = new HandoverTimerTask(this);
        timer.schedule(timerTask, 0, 1000);
    }

    protected void stopTimerLoop() {
        Logger.verbose("BT_HANDOVERT", "StopTimerLoop");
        // The list is locked while its runnables are removed from uiHandler and cleared. Both are
        // checked because clearAllTimers sets them to null.
        if (pendingRunnables != null && uiHandler != null) {
            synchronized (pendingRunnables) {
                Iterator it = pendingRunnables.iterator();
                while (it.hasNext()) {
                    Runnable r = (Runnable) it.next();
                    uiHandler.removeCallbacks(r, null);
                }
                pendingRunnables.clear();
            }
        }
        // The task is cancelled, then the timer is purged and cancelled; cancel makes the Timer
        // unusable, so startTimerLoop always creates a new one.
        if (timerTask != null) {
            timerTask.cancel();
            timer.purge();
            timer.cancel();
            timerTask = null;
        }
    }

    protected void clearAllTimers() {
        Logger.verbose("BT_HANDOVERT", "ClearAllTimer");
        if (timerTask != null) {
            timerTask.cancel();
            timer.purge();
            timer.cancel();
            timerTask = null;
        }
        // onDestroy calls this before setting handler to null, so the timer calls are normally
        // cleared here.
        if (handler != null) {
            timerCalls.clear();
        }
        uiHandler = null;
        pendingRunnables = null;
    }

    public boolean isHandoverDispEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());
        return prefs.getBoolean(getString(StringIds.SettingBtHandoverDispKey), getResources()
                .getBoolean(
                BoolResources.SettingHandoverDispDefault));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * eulaTimerState and processing are reset before super.onCreate. rootLayout must be found
     * before setOverlayVisible(false), which uses it, so the window starts out letting input pass
     * through to what lies behind it.
     */
    @Override
    public void onCreate(Bundle state) {
        eulaTimerState = 0;
        setProcessing(false);
        super.onCreate(state);

        Logger.init(getApplicationContext());
        Logger.debug("BT_HANDOVERT", "onCreate" + this);
        setContentView(LayoutResources.handoverview);
        receiverRegistered = false;
        iconType = 0;
        rootLayout = ((RelativeLayout) findViewById(IdResources.HandOverViewRoot));
        setOverlayVisible(false);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(
                LAYOUT_INFLATER_SERVICE);
        // Inflated with rootLayout as parent only to get matching layout params; it is attached
        // later by showEulaView.
        eulaLayout = ((RelativeLayout) inflater.inflate(
                LayoutResources.eula_view_layout, rootLayout,
                false));
        // Created before onRestoreInstanceState, which fills it from the saved TimerCall array.
        timerCalls = new ArrayList();
        if (handler == null) {
            handler = new HandoverMessageHandler(this);
        }
        nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        if (nfcAdapter != null) {
            // FLAG_ACTIVITY_SINGLE_TOP makes a tag scanned while this activity is in front come to
            // onNewIntent of the running instance instead of starting a new one.
            Intent intent = new Intent(getApplicationContext(), getClass());
            nfcPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT);
            // The single filter matches NDEF-discovered intents with any MIME type.
            IntentFilter intentFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                intentFilter.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            nfcIntentFilters = new IntentFilter[] { intentFilter, };
        }
        // The runnable is created once per instance and posted by showPairConfirmDialog after the
        // PairDialogTimeout delay.
        if (pairTimeoutRunnable == null) {
            pairTimeoutRunnable = new PairTimeoutRunnable(this);
        }

        getIntent().getAction().equals("com.draratro.easyconnect.connectserviceend");
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog result;
        if (id == 2) {
            AlertDialog dialog = new HandoverAlertDialog(this, this);
            dialog.setIcon(DrawableResources.blank_icon);
            dialog.setTitle(StringIds.app_name);
            dialog.setMessage(getString(StringIds.BluetoothAutoOffDialogMessageBody));
            dialog.setButton(getText(StringIds.yes), new BtAutoOffClickListener(this));
            dialog.setButton2(getText(StringIds.no), new HandoverOkClickListener(this));
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new HandoverCancelCallback(this));
            dialog.setOnDismissListener(new HandoverEmptyDismissListener(this));
            dialog.setCanceledOnTouchOutside(false);
            View dialogview = getLayoutInflater().inflate(LayoutResources.bluetoothdialogitem,
                    null);
            dialog.setView(dialogview);
            // The checkbox in the auto-off dialog has its own listener, separate from the yes and
            // no buttons.
            CheckBox confirmCheckBox = (CheckBox) dialogview.findViewById(IdResources.checkBox1);
            confirmCheckBox.setText(StringIds.SplashCheckBoxText);
            confirmCheckBox.setOnCheckedChangeListener(new AutoOffCheckListener(this));
            result = dialog;
        } else if (id == 3) {
            bondConfirmed = false;
            HandoverDialog dialog = new HandoverDialog(this, this);
            result = dialog;
            dialog.setIcon(DrawableResources.blank_icon);
            dialog.setTitle(StringIds.app_name);
            dialog.setMessage(getString(StringIds.ConnectConfirmMessage, deviceName));
            dialog.setButton(getText(StringIds.yes), new ConnectClickListener(this));
            dialog.setButton2(getText(StringIds.no), new DismissClickListener(this));
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new CancelListener(this));
            dialog.setOnDismissListener(new HandoverDismissListener(this));
            dialog.setCanceledOnTouchOutside(false);
        } else if (4 == id) {
            Logger.debug("BT_HANDOVERT", "BT_CONNECTING_DIALG");
            HandoverProgressDialog progress = new HandoverProgressDialog(this, this);
            result = progress;
            progress.setIcon(DrawableResources.blank_icon);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setTitle(StringIds.app_name);
            progress.setCancelable(true);
            progress.setOnCancelListener(new HandoverCancelListener(this));
            progress.setCanceledOnTouchOutside(false);
        } else {
            result = super.onCreateDialog(id, args);
        }
        return result;
    }

    /**
     * The timer loop stops first. Only when the activity is really finishing are the static dialog
     * state and suppression cleared, so a configuration change keeps them for the new instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimerLoop();
        if (isFinishing()) {
            resetDialogState();
            cancelPairDialog(false);
        }
        clearAllTimers();
        handler = null;
        Logger.debug("BT_HANDOVERT", "onDestroy" + this);
    }

    /**
     * Replaces the stored intent so the onResume that follows reads the new action through
     * getIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("BT_HANDOVERT", "onNewIntent" + this);
        newIntentReceived = true;
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        Logger.debug("BT_HANDOVERT", "onPause" + this);

        // orientation change in progress
        if ((getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION)
                == ActivityInfo.CONFIG_ORIENTATION) {
            configChanging = true;
        }
        // Leaving while the pairing dialog is shown and not yet confirmed cancels the confirmation
        // in the service and lifts suppression for later prompts.
        if (!configChanging && dialogType == 3) {
            if (!bondConfirmed) {
                Intent intent = new Intent(getApplicationContext(), BluetoothConnectService.class);
                intent.setAction("com.draratro.easyconnect.ACTION_CANCEL_BOND_CONFIRM");
                startService(intent);
                dialogSuppressed = false;
                HandoverNotifier.cancelMainNotification(getApplicationContext());
            }
        }
        stopTimerLoop();
        setProcessing(false);
        // The flag keeps unregisterReceiver from being called for a receiver that is not
        // registered, which would throw.
        if (receiverRegistered) {
            this.unregisterReceiver(handoverReceiver);
            receiverRegistered = false;
        }
        // Foreground dispatch is turned off here only when the activity is finishing; onResume
        // enables it again on every resume.
        if (isFinishing() && nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Binds statusView to the progress dialog's standard message view each time dialog 4 is
        // shown and puts the current status text in it.
        if (4 == id) {
            statusView = (TextView) dialog.findViewById(android.R.id.message);
            statusView.setText(statusText);
        }
        super.onPrepareDialog(id, dialog, args);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug("BT_HANDOVERT", "onRestart" + this);
    }

    /**
     * Reads back the keys written by onSaveInstanceState. A missing status gives an empty string,
     * which goes to the bound view or, when none is bound, is kept in statusText.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        tagRead = state.getBoolean("TagReadStatus", false);
        CharSequence status = state.getCharSequence("ConnectStatus");
        if (status == null) {
            status = "";
        }
        if (statusView != null) {
            statusView.setText(status);
        } else {
            statusText = status.toString();
        }
        iconType = state.getInt("IconType", 0);
        turningOnBluetooth = state.getBoolean("TurningOnBluetooth", false);
        deviceAddress = state.getString("SelectedBtDeviceAddress");
        deviceName = state.getString("DeviceName");
        eulaTimerState = state.getInt("EULATIMER", 0);
        dialogType = state.getInt("ShowDialogType", 0);
        vibrateExecuted = state.getBoolean("isExecutedVibrate", false);
        // When no dialog was recorded, any dialog 2 or 3 restored by the framework is removed.
        if (dialogType == 0) {
            removeDialog(3);
            removeDialog(2);
        }

        // The saved array exists only when timer calls were pending; without it the current list
        // is left untouched.
        Parcelable[] tState = state.getParcelableArray("TimerObjList");
        if (tState != null) {
            timerCalls.clear();
            for (Parcelable tc : tState) {
                timerCalls.add(tc);
            }
        }
        Logger.debug("BT_HANDOVERT",
                "onRestoreInstanceState " + Boolean.toString(tagRead) + this);
    }

    /**
     * Order matters here: processing is set and the timer starts before executeResume, and
     * configChanging is reset so onPause decides again on each pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("BT_HANDOVERT", "onResume" + this);
        setProcessing(true);
        startTimerLoop();
        configChanging = false;
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcIntentFilters, null);
        }

        // A connectserviceend intent carries status, not tag data, so tagRead is set to true to
        // keep executeResume from parsing it as a tag.
        if (getIntent().getAction().equals("com.draratro.easyconnect.connectserviceend")) {
            tagRead = true;
            deviceName = getIntent().getStringExtra("android.bluetooth.device.extra.NAME");
            getIntent().getIntExtra("com.draratro.easyconnect.HO_BT_SERVICE_STS_EXTRA", 1);
        }

        executeResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("TagReadStatus", tagRead);
        // Null status is not saved; on restore the missing key gives an empty string.
        if (statusText != null) {
            outState.putCharSequence("ConnectStatus", statusText);
        }
        outState.putInt("IconType", iconType);
        outState.putBoolean("TurningOnBluetooth", turningOnBluetooth);
        outState.putString("SelectedBtDeviceAddress", deviceAddress);
        outState.putString("DeviceName", deviceName);
        outState.putInt("ShowDialogType", dialogType);
        outState.putInt("EULATIMER", eulaTimerState);
        outState.putBoolean("isExecutedVibrate", vibrateExecuted);
        // The list is copied into a TimerCall array only when it is non-empty, because
        // putParcelableArray needs a Parcelable array rather than the list.
        int count = timerCalls.size();
        if (count > 0) {
            TimerCall[] tState = new TimerCall[count];
            Iterator it = timerCalls.iterator();
            for (int i = 0; it.hasNext(); i += 1) {
                tState[i] = (TimerCall) it.next();
            }
            outState.putParcelableArray("TimerObjList", tState);
        }
        Logger.debug("BT_HANDOVERT", "onSaveInstanceState " + Boolean.toString(tagRead) + this);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returning false keeps the search key from opening the search UI over this activity.
     */
    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
