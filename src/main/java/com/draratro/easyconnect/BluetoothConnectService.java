/*
 * Runs one Bluetooth request per service start. onStartCommand stores the target and the request
 * flags, registers the receiver for adapter, bond, pairing and profile broadcasts, and posts the
 * first events to BtStateMachine. The machine then calls the predicates here (bonded, supported,
 * connected, others to drop) and the action methods, while onHeadsetStateChanged and
 * onA2dpStateChanged turn profile state changes into numbered machine events. Progress reaches the
 * user through notifyStatus and reportConnectionMode, and the outcome through sendResult; cleanUp
 * ends everything, including the static profile proxies and the tasks in pendingTasks, which it
 * shares with scheduleTask under that list's lock.
 */
package com.draratro.easyconnect;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.Vibrator;

import com.draratro.easyconnect.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Pairs and connects one headset (HSP first, then A2DP), disconnects it when it is already linked,
 * or turns Bluetooth off, as the start action asks. BtStateMachine runs the steps on its own
 * thread; this service holds the request, answers the machine's checks, carries out its actions
 * and reports progress and the result by broadcasts and notifications.
 */
public class BluetoothConnectService extends Service
{
    /**
     * Both connect actions start the same flow, but only this one gets connectserviceend_br from
     * sendResult when the result is not 0.
     */
    static final String ACTION_REQ_BT_CONNECT_DEVICE = "com.draratro.easyconnect.BluetoothConnectService.REQ_BT_CONNECT_DEVICE";
    static final String ACTION_REQ_BT_CONNECT_DEVICE_OTEMOTO = "com.draratro.easyconnect.BluetoothConnectService.REQ_BT_CONNECT_DEVICE_OTEMOTO";
    static final String ACTION_REQ_BT_OFF = "com.draratro.easyconnect.BluetoothConnectService.ACTION_REQ_BT_OFF";
    /**
     * Handled before the busy check: it drops the processing broadcast and runs cleanUp.
     */
    static final String ACTION_CANCEL_BOND_CONFIRM = "com.draratro.easyconnect.ACTION_CANCEL_BOND_CONFIRM";
    /**
     * Sticky, so a screen that registers later still sees that a connect request is under way; it
     * is sent for connect requests only.
     */
    static final String ACTION_PROCESSING = "com.draratro.easyconnect.btconnectprocessing";
    static final String EXTRA_STATUS = "com.draratro.easyconnect.HO_BT_SERVICE_STS_EXTRA";
    private static final String EXTRA_PREFIX = "com.draratro.easyconnect.BluetoothConnectService.";
    private static final String TAG = "BTC_SERVICE";
    /**
     * A profile proxy that has not connected by then counts as unsupported (ProfileCheckTask).
     */
    private static final int PROFILE_CHECK_MS = 5000;
    /**
     * Delay of the ServiceStartCheckTask posted from onCreate.
     */
    private static final int START_CHECK_MS = 5000;

    /**
     * Connect states reported through updateConnectState.
     */
    enum ConnectState
    {
        RETRY
    }

    /**
     * The HSP phase's step as the handover screen shows it: display code 3, HSP connecting.
     */
    static class ConfigurationConnection
    {
        static int mode = 3;
    }

    /**
     * The A2DP phase's step as the handover screen shows it: display code 2, A2DP connecting.
     */
    static class CarkitConnection
    {
        static int mode = 2;
    }

    /**
     * Static, so they outlive a single service instance; every use checks them for null, and
     * cleanUp closes and clears them.
     */
    static A2dpProfile a2dpProfile;
    static HeadsetProxy headsetProxy;

    /**
     * The action of the running request, read by sendResult to decide on connectserviceend_br.
     */
    String requestAction;
    BluetoothDevice targetDevice;
    String targetAddress;
    String targetDeviceName;
    BtStateMachine stateMachine;
    boolean hfpReady = false;
    boolean a2dpReady = false;
    boolean headsetConnected = false;
    boolean a2dpConnected = false;
    /**
     * Tasks posted by scheduleTask and not yet run. Guarded by its own monitor.
     */
    ArrayList pendingTasks = new ArrayList();
    /**
     * Set on every onStartCommand call, whatever the action; isStarted reports it.
     */
    private boolean started = false;
    /**
     * These four come from the connect request's extras and default to false; a Bluetooth-off
     * request leaves them unchanged.
     */
    private boolean bondConfirm = false;
    private boolean waitConnect = false;
    private boolean exclusive = false;
    private boolean vibrate = false;
    /**
     * Chooses which error notification status 4 shows; set only by notifyStatus(1).
     */
    private boolean disconnecting = false;
    private BluetoothEventReceiver eventReceiver;
    private Handler mainHandler;
    private final ServiceUuids serviceUuids = new ServiceUuids();

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Bound to the main looper, so every scheduled task runs on the main thread whichever
        // thread calls scheduleTask.
        mainHandler = new Handler(Looper.getMainLooper());
        // Goes through scheduleTask so that cleanUp can cancel it if the service ends first.
        scheduleTask(new ServiceStartCheckTask(this), START_CHECK_MS);
    }

    /**
     * A connect request posts the processing broadcast and runs events 0 and 1, a Bluetooth-off
     * request events 0 and 17. One request runs at a time; the processing broadcast keeps the
     * screens from sending another meanwhile.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        started = true;
        // A null intent gives a null action, which matches nothing below and is ignored.
        String action = intent != null ? intent.getAction() : null;
        Logger.debug(TAG, "onStartCommand " + action);
        if (ACTION_CANCEL_BOND_CONFIRM.equals(action))
        {
            // Finish mode 9 kept the processing broadcast while the user was asked to confirm.
            removeStickyBroadcast(new Intent(ACTION_PROCESSING));
            cleanUp();
            return START_NOT_STICKY;
        }
        boolean btOff = ACTION_REQ_BT_OFF.equals(action);
        boolean connect = ACTION_REQ_BT_CONNECT_DEVICE.equals(action) || ACTION_REQ_BT_CONNECT_DEVICE_OTEMOTO.equals(action);
        // Example: a second connect while a machine exists is logged and dropped, as is any
        // unknown action; cleanUp must null stateMachine before the next request is taken.
        if (stateMachine != null || !(btOff || connect))
        {
            Logger.info(TAG, "request ignored: " + action);
            return START_NOT_STICKY;
        }
        requestAction = action;
        if (connect)
        {
            // Without the device extra, targetDevice and targetAddress are null and
            // hasSelectedDevice answers false.
            targetDevice = intent.getParcelableExtra("ReqConnectDevice");
            targetAddress = targetDevice != null ? targetDevice.getAddress() : null;
            targetDeviceName = intent.getStringExtra("EXTRA_HANDOVER_DEV_NAME");
            // The name extra wins; the device's own name is only a fallback.
            if (targetDeviceName == null && targetDevice != null)
            {
                targetDeviceName = targetDevice.getName();
            }
            bondConfirm = intent.getBooleanExtra(EXTRA_PREFIX + "EXTRA_REQ_BOND_CONFIRM", false);
            waitConnect = intent.getBooleanExtra(EXTRA_PREFIX + "EXTRA_WAITCONNECT", false);
            exclusive = intent.getBooleanExtra(EXTRA_PREFIX + "EXTRA_ENABLE_CNG_DISCONNECTALL", false);
            vibrate = intent.getBooleanExtra(EXTRA_PREFIX + "EXTRA_VIBRATE", false);
            sendStickyBroadcast(new Intent(ACTION_PROCESSING));
        }
        // The machine exists before the receiver is registered, so the state callbacks, which drop
        // events while stateMachine is null, have somewhere to post.
        stateMachine = new BtStateMachine(this);
        eventReceiver = new BluetoothEventReceiver(this);
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        // Registered before the first events are posted, so broadcasts caused by the first steps
        // are not missed.
        registerReceiver(eventReceiver, filter);
        // Event 0 always goes first; the second event is 17 for Bluetooth off and 1 for a connect.
        stateMachine.postEvent(0);
        stateMachine.postEvent(btOff ? 17 : 1);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind gets a new LocalBinder holding this service.
        return new LocalBinder(this);
    }

    @Override
    public void onDestroy()
    {
        cleanUp();
        super.onDestroy();
    }

    boolean isStarted()
    {
        return started;
    }

    /**
     * Stops the machine, unregisters the receiver, closes the proxies, drops the pending tasks and
     * stops the service. Safe to call more than once.
     */
    void cleanUp()
    {
        // Each part is nulled after it is released, so a repeat call skips it.
        if (stateMachine != null)
        {
            stateMachine.shutdown();
            stateMachine = null;
        }
        if (eventReceiver != null)
        {
            unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }
        if (headsetProxy != null)
        {
            headsetProxy.close();
            headsetProxy = null;
        }
        if (a2dpProfile != null)
        {
            a2dpProfile.close();
            a2dpProfile = null;
        }
        synchronized (pendingTasks)
        {
            // Each listed task is removed from the main handler's queue, so a delayed task that
            // has not run yet is cancelled.
            for (Iterator i = pendingTasks.iterator(); i.hasNext();)
            {
                mainHandler.removeCallbacks((Runnable) i.next());
            }
            pendingTasks.clear();
        }
        stopSelf();
    }

    /**
     * Runs the task on the main thread after the delay, unless cleanUp drops it first.
     */
    void scheduleTask(ServiceTask task, int delayMs)
    {
        synchronized (pendingTasks)
        {
            // The list is how cleanUp finds the tasks to cancel; the lock is shared with cleanUp's
            // loop.
            pendingTasks.add(task);
        }
        mainHandler.postDelayed(task, delayMs);
    }


    boolean isBluetoothEnabled()
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no adapter counts as disabled.
        return adapter != null && adapter.isEnabled();
    }

    private boolean isLinked(BluetoothProfileProxy proxy, int state)
    {
        // Example: with no target, every connected and connecting check is false, whatever the
        // proxy reports.
        return proxy != null && targetDevice != null && proxy.getConnectionState(targetDevice) == state;
    }

    boolean isHspConnected()
    {
        // The null check must come first: the proxy's state field is read as the argument before
        // isLinked runs.
        return headsetProxy != null && isLinked(headsetProxy, headsetProxy.stateConnected);
    }

    boolean isA2dpConnected()
    {
        return a2dpProfile != null && isLinked(a2dpProfile, a2dpProfile.stateConnected);
    }

    boolean isHspConnecting()
    {
        return headsetProxy != null && isLinked(headsetProxy, headsetProxy.stateConnecting);
    }

    boolean isA2dpConnecting()
    {
        return a2dpProfile != null && isLinked(a2dpProfile, a2dpProfile.stateConnecting);
    }

    /**
     * Bonded devices other than the target that hold the profile: connected ones, and also
     * connecting ones when asked.
     */
    private ArrayList otherDevices(BluetoothProfileProxy proxy, boolean connecting)
    {
        ArrayList devices = new ArrayList();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set bonded = adapter != null ? adapter.getBondedDevices() : null;
        // No proxy or no adapter gives an empty list, so the disconnect loops below never touch a
        // null proxy.
        if (proxy == null || bonded == null)
        {
            return devices;
        }
        for (Iterator i = bonded.iterator(); i.hasNext();)
        {
            BluetoothDevice device = (BluetoothDevice) i.next();
            int state = proxy.getConnectionState(device);
            // Example: with connecting true, a bonded non-target device in the connecting state is
            // listed; with false, only connected ones are. With no target, no device is excluded.
            if (!device.equals(targetDevice)
                    && (state == proxy.stateConnected || (connecting && state == proxy.stateConnecting)))
            {
                devices.add(device);
            }
        }
        return devices;
    }

    boolean isOtherHspConnected()
    {
        return !otherDevices(headsetProxy, false).isEmpty();
    }

    boolean isOtherA2dpConnected()
    {
        return !otherDevices(a2dpProfile, false).isEmpty();
    }

    /**
     * Another device holds or is taking the headset profile, as happens when the phone reconnects
     * a known headset just after Bluetooth came on.
     */
    boolean hasHspToDisconnect()
    {
        return !otherDevices(headsetProxy, true).isEmpty();
    }

    boolean hasA2dpToDisconnect()
    {
        return !otherDevices(a2dpProfile, true).isEmpty();
    }

    /**
     * The phone has the profile's proxy and the target lists the headset or hands-free service.
     */
    boolean isHspSupported()
    {
        // Uses the target's UUIDs as currently known; for a newly bonded device they may arrive
        // only after updateUuid's discovery.
        return headsetProxy != null && targetDevice != null && serviceUuids.containsAny(targetDevice.getUuids(),
                new ParcelUuid[] { serviceUuids.primaryRemoteUuid, serviceUuids.primaryRemoteAltUuid });
    }

    /**
     * The phone has the profile's proxy and the target lists an audio sink service.
     */
    boolean isA2dpSupported()
    {
        return a2dpProfile != null && targetDevice != null && serviceUuids.containsAny(targetDevice.getUuids(),
                new ParcelUuid[] { serviceUuids.secondaryRemoteUuid, serviceUuids.secondaryRemoteAltUuid });
    }

    /**
     * The target is bonded, so the machine goes on to connect its profiles.
     */
    boolean isTargetBonded()
    {
        return targetDevice != null && targetDevice.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    boolean hasSelectedDevice()
    {
        return targetDevice != null;
    }

    /**
     * The request asks the user to confirm before bonding (EXTRA_REQ_BOND_CONFIRM) and the target
     * is not bonded yet; the machine then ends with result 5. The confirmed request comes without
     * the extra.
     */
    boolean isBondConfirmNeeded()
    {
        // Example: with confirmation asked and the target unbonded, the result is true; once the
        // target is bonded, or without the extra, it is false.
        return bondConfirm && !isTargetBonded();
    }

    /**
     * The request asks to wait (EXTRA_WAITCONNECT): pair and connect steps start 500 ms late.
     */
    boolean needsConnectDelay()
    {
        return waitConnect;
    }

    /**
     * The request frees the other profile held by another device as well
     * (EXTRA_ENABLE_CNG_DISCONNECTALL).
     */
    boolean isExclusiveConnection()
    {
        return exclusive;
    }


    /**
     * Asks for the HEADSET and A2DP proxies; their listeners post events 2 and 3.
     */
    void startSink()
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Both requests go out at once and answer asynchronously, in either order.
        adapter.getProfileProxy(this, new HeadsetServiceListener(this), BluetoothProfile.HEADSET);
        adapter.getProfileProxy(this, new A2dpServiceListener(this), BluetoothProfile.A2DP);
        // Bounds the wait for the listeners; see PROFILE_CHECK_MS.
        scheduleTask(new ProfileCheckTask(this), PROFILE_CHECK_MS);
    }

    void onProfilesReady()
    {
        Logger.debug(TAG, "profiles ready HSP:" + (headsetProxy != null) + " A2DP:" + (a2dpProfile != null));
    }

    /**
     * Shows that Bluetooth is being turned on; enableBluetooth follows.
     */
    void startBluetoothOn()
    {
        // Display code 7 on the handover screen.
        reportConnectionMode(7, targetDevice);
        HandoverNotifier.showTurningOnNotification(this);
    }

    void enableBluetooth()
    {
        // enable only starts the switch; completion arrives as ACTION_STATE_CHANGED, which the
        // receiver listens for.
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    void disableBluetooth()
    {
        // Display code 8 goes out before disable starts; the result comes back as
        // ACTION_STATE_CHANGED.
        reportConnectionMode(8, targetDevice);
        HandoverNotifier.showTurningOffNotification(this);
        BluetoothAdapter.getDefaultAdapter().disable();
    }

    void pairSelectedDevice()
    {
        if (targetDevice != null)
        {
            // Bonding runs asynchronously; its progress arrives as ACTION_BOND_STATE_CHANGED and
            // any pairing requests as ACTION_PAIRING_REQUEST.
            targetDevice.createBond();
        }
    }

    /**
     * Accepts a consent pairing request (variant 3) of the target.
     */
    void confirmPairing()
    {
        if (targetDevice != null)
        {
            targetDevice.setPairingConfirmation(true);
        }
    }

    /**
     * A newly bonded device may list its services only after a new service discovery.
     */
    void updateUuid(int bondState, BluetoothDevice device)
    {
        if (bondState == BluetoothDevice.BOND_BONDED && device != null)
        {
            device.fetchUuidsWithSdp();
        }
    }

    void connectHsp()
    {
        if (headsetProxy != null)
        {
            // The returned flag is not used; the outcome arrives as a headset state change, see
            // onHeadsetStateChanged.
            headsetProxy.connect(targetDevice);
        }
    }

    void connectA2dp()
    {
        if (a2dpProfile != null)
        {
            // As with HSP, the outcome arrives as an A2DP state change, see onA2dpStateChanged.
            a2dpProfile.connect(targetDevice);
        }
    }

    void disconnectHsp()
    {
        if (headsetProxy != null)
        {
            headsetProxy.disconnect(targetDevice);
        }
    }

    void disconnectA2dp()
    {
        if (a2dpProfile != null)
        {
            a2dpProfile.disconnect(targetDevice);
        }
    }

    /**
     * Drops the headset profile of every other device that holds or is taking it.
     */
    void disconnectConnectedHsp()
    {
        // Connecting devices are included too, so a link that is still forming is dropped as well.
        for (Iterator i = otherDevices(headsetProxy, true).iterator(); i.hasNext();)
        {
            headsetProxy.disconnect((BluetoothDevice) i.next());
        }
    }

    void disconnectConnectedA2dp()
    {
        for (Iterator i = otherDevices(a2dpProfile, true).iterator(); i.hasNext();)
        {
            a2dpProfile.disconnect((BluetoothDevice) i.next());
        }
    }


    /**
     * Target: connected 11 (a connect that was under way) or 15 (any other), dropped 9. Another
     * device: connected 19, released 21.
     */
    void onHeadsetStateChanged(int newState, BluetoothDevice device, int oldState)
    {
        // Changes that arrive before a request starts, after cleanUp, or before the headset proxy
        // exists are dropped.
        if (stateMachine == null || headsetProxy == null || device == null)
        {
            return;
        }
        boolean target = device.equals(targetDevice);
        if (newState == headsetProxy.stateConnected)
        {
            // Example: the target going from connecting to connected posts 11, and from
            // disconnected straight to connected posts 15; another device reaching connected posts
            // 19. Other new states, such as connecting, post nothing.
            stateMachine.postEvent(target ? (oldState == headsetProxy.stateConnecting ? 11 : 15) : 19);
        }
        else if (newState == headsetProxy.stateDisconnected)
        {
            stateMachine.postEvent(target ? 9 : 21);
        }
    }

    /**
     * Target: connected 12 (a connect that was under way) or 16 (any other), dropped 10. Another
     * device: connected 20, released 22.
     */
    void onA2dpStateChanged(int oldState, BluetoothDevice device, int newState)
    {
        // Note the argument order: the old state comes first here, but the new state comes first
        // in onHeadsetStateChanged.
        if (stateMachine == null || a2dpProfile == null || device == null)
        {
            return;
        }
        boolean target = device.equals(targetDevice);
        if (newState == a2dpProfile.stateConnected)
        {
            // Example: the target going from connecting to connected posts 12; another device
            // reaching connected posts 20.
            stateMachine.postEvent(target ? (oldState == a2dpProfile.stateConnecting ? 12 : 16) : 20);
        }
        else if (newState == a2dpProfile.stateDisconnected)
        {
            stateMachine.postEvent(target ? 10 : 22);
        }
    }


    /**
     * Progress and failures as notifications: 1 disconnecting, 5 HSP phase, 6 A2DP phase,
     * 7 pairing; 2 done and 3 disconnected clear the progress; 4 failed, 9 pairing failed or no
     * device. Statuses 1 and 7 are also shown on the handover screen (display codes 5 and 0);
     * the phases are shown there by reportConnectionMode.
     */
    void notifyStatus(int status, String address)
    {
        Logger.debug(TAG, "notifyStatus " + status + " " + address);
        switch (status)
        {
        case 1:
            // Stays set, so a later status 4 shows the disconnect error instead of the connect
            // error.
            disconnecting = true;
            reportConnectionMode(5, targetDevice);
            HandoverNotifier.showDisconnectingNotification(this, targetDeviceName);
            break;
        case 5:
            HandoverNotifier.showHspConnectingNotification(this, targetDeviceName);
            break;
        case 6:
            HandoverNotifier.showA2dpConnectingNotification(this, targetDeviceName);
            break;
        case 7:
            reportConnectionMode(0, targetDevice);
            HandoverNotifier.showPairNotification(this, targetDeviceName);
            break;
        case 2:
        case 3:
            HandoverNotifier.cancelMainNotification(this);
            break;
        case 4:
            HandoverNotifier.cancelMainNotification(this);
            // Example: notifyStatus(1) followed by notifyStatus(4) shows the disconnect error; 4
            // alone shows the connect error.
            if (disconnecting)
            {
                HandoverNotifier.showDisconnectErrorNotification(this, targetDeviceName);
            }
            else
            {
                HandoverNotifier.showConnectErrorNotification(this, targetDeviceName);
            }
            break;
        case 9:
            HandoverNotifier.cancelMainNotification(this);
            HandoverNotifier.showPairNoneNotification(this, targetDeviceName);
            break;
        // Any other status is only logged.
        default:
            break;
        }
    }

    /**
     * Shows a step on the handover screen (HO_BT_CONNECT_DISP_STS, PairStatusRunnable's display
     * codes).
     */
    void reportConnectionMode(int mode, BluetoothDevice device)
    {
        Intent intent = new Intent("com.draratro.easyconnect.HO_BT_CONNECT_DISP_STS");
        intent.putExtra(EXTRA_STATUS, mode);
        // The name is always the target's, even when a different device is passed.
        intent.putExtra(BluetoothDevice.EXTRA_NAME, targetDeviceName);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        sendBroadcast(intent);
    }

    void updateDeviceState(int state, String address)
    {
        Logger.debug(TAG, "device state " + state + " " + address);
    }

    void updateConnectState(ConnectState state, String address)
    {
        Logger.debug(TAG, "connect state " + state + " " + address);
    }

    /**
     * Broadcasts a service status (HO_BT_SERVICE_STS): 0 success and 7 Bluetooth off end the
     * handover screen, 0 also lets the main screen resume.
     */
    void sendEvent(int code, BluetoothDevice device)
    {
        Intent intent = new Intent("com.draratro.easyconnect.HO_BT_SERVICE_STS");
        // The code goes under EXTRA_STATUS, the same key the display broadcasts use.
        intent.putExtra(EXTRA_STATUS, code);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        sendBroadcast(intent);
    }

    void notifyEvent(int code)
    {
        // Always reports against the current target, which may be null.
        sendEvent(code, targetDevice);
    }

    /**
     * Reports the result as a service status. A handover request that did not succeed also gets
     * connectserviceend_br, which reopens the handover screen: 5 asks to confirm pairing, 1, 3 and
     * 4 offer to turn Bluetooth off.
     */
    void sendResult(int code, BluetoothDevice device)
    {
        Logger.debug(TAG, "sendResult " + code);
        // Only result 5, the pairing confirmation, vibrates, and only when the request asked for
        // it: a 0 ms wait, one 200 ms buzz, no repeat (-1).
        if (code == 5 && vibrate)
        {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(new long[] { 0, 200 }, -1);
        }
        sendEvent(code, device);
        // Example: result 3 for ACTION_REQ_BT_CONNECT_DEVICE sends both broadcasts; the same
        // result for the OTEMOTO action or a Bluetooth-off request sends only the status; result 0
        // never sends the second.
        if (code != 0 && ACTION_REQ_BT_CONNECT_DEVICE.equals(requestAction))
        {
            Intent intent = new Intent("com.draratro.easyconnect.connectserviceend_br");
            // The explicit class means only this app's HandoverEndReceiver gets it.
            intent.setClass(this, HandoverEndReceiver.class);
            intent.putExtra(EXTRA_STATUS, code);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            intent.putExtra(BluetoothDevice.EXTRA_NAME, targetDeviceName);
            sendBroadcast(intent);
        }
    }
}
