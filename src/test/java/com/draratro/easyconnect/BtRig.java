/*
 * Test fixture for BluetoothConnectService under Robolectric. The constructor prepares the
 * adapter, proxies and devices, and start builds and starts the service. The event methods change
 * a shadow first and then broadcast, so receivers read the new state. Every step ends in settle,
 * which drives the main looper and the state machine's looper in turns until both are idle. sent,
 * codes and processing read back what the service broadcast, and close destroys the last service
 * started.
 */
package com.draratro.easyconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.ParcelUuid;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;

/**
 * The phone for the handover tests: Robolectric's adapter with HEADSET and A2DP proxies and a
 * headset that lists both profiles. The test plays the headset: it changes the shadows and sends
 * the broadcasts the phone would send.
 */
final class BtRig {

    static final String ADDR = "00:11:22:33:44:55";
    static final String OTHER = "00:11:22:33:44:66";

    final Application app = app();
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Shadow.newInstanceOf builds the proxy objects that the adapter shadow then hands out for
     * HEADSET and A2DP.
     */
    final BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
    final BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
    final BluetoothDevice target = adapter.getRemoteDevice(ADDR);
    final BluetoothDevice other = adapter.getRemoteDevice(OTHER);
    ServiceController<BluetoothConnectService> controller;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    BtRig(boolean bluetoothOn, int bondState) {
        // The proxies are static: drop those of an earlier test.
        BluetoothConnectService.headsetProxy = null;
        BluetoothConnectService.a2dpProfile = null;
        // The handover activity's static dialog fields are reset as well, for the same reason.
        NFCHandoverBaseActivity.dialogType = 0;
        NFCHandoverBaseActivity.dialogSuppressed = false;
        shadowOf(adapter).setState(bluetoothOn ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        for (BluetoothDevice d : Arrays.asList(target, other)) {
            shadowOf(d).setUuids(new ParcelUuid[] {
                    ParcelUuid.fromString("00001108-0000-1000-8000-00805F9B34FB"),
                    ParcelUuid.fromString("0000110B-0000-1000-8000-00805F9B34FB") });
            // setCreatedBond(true) makes createBond() report success on either device.
            shadowOf(d).setCreatedBond(true);
        }
        shadowOf(target).setName("Alpha");
        shadowOf(target).setBondState(bondState);
        shadowOf(other).setBondState(BluetoothDevice.BOND_BONDED);
        // Both devices are listed as bonded whatever bondState is, so a test with target unbonded
        // still finds target in getBondedDevices.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(target, other)));
    }

    /** Starts the service with the intent as Android would, and runs what it queued. */
    BluetoothConnectService start(Intent intent) {
        if (controller != null) {
            // Destroys the previous service first, so only one instance is live.
            controller.destroy();
        }
        controller = Robolectric.buildService(BluetoothConnectService.class, intent).create();
        // Flags 0 and start id 1, as for a first start.
        controller.startCommand(0, 1);
        settle();
        return controller.get();
    }

    /**
     * Does nothing when start never ran.
     */
    void close() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Takes the next intent passed to startService off the shadow's queue; returns null when none
     * is left.
     */
    Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    /**
     * Runs the main looper and the state thread until neither has work due. The state thread's
     * looper is paused, so it runs only here, in turns with the main looper.
     */
    void settle() {
        // The state machine and its thread may exist only after work has run, so the looper is
        // looked up again each round. The cap of 50 rounds stops a loop whose handlers keep
        // posting work.
        for (int i = 0; i < 50; i++) {
            BtStateMachine machine = controller != null ? controller.get().stateMachine : null;
            Looper state = machine != null && machine.stateThread != null ? machine.stateThread.getLooper() : null;
            if (state != null && !shadowOf(state).isPaused()) {
                shadowOf(state).pause();
            }
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && (state == null || shadowOf(state).isIdle());
            if (idle) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (state != null) {
                shadowOf(state).idle();
            }
        }
    }

    /** Lets the clock run on in steps of 100 ms, settling after each. */
    void after(long ms) {
        // A value of 250 runs three steps, 300 ms in all; a value of 0 runs none.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
    }

    void power(int state) {
        shadowOf(adapter).setState(state);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
        settle();
    }

    void bond(int state) {
        shadowOf(target).setBondState(state);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, target)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
        settle();
    }

    void hsp(BluetoothDevice d, int from, int to) {
        shadowOf(headset).addDevice(d, to);
        app.sendBroadcast(state(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, d, from, to));
        settle();
    }

    void a2dp(BluetoothDevice d, int from, int to) {
        shadowOf(a2dp).addDevice(d, to);
        app.sendBroadcast(state(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, d, from, to));
        settle();
    }

    private static Intent state(String action, BluetoothDevice d, int from, int to) {
        // Carries the device and both the previous and the new profile state, as the platform's
        // connection-state broadcasts do.
        return new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, d)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, from)
                .putExtra(BluetoothProfile.EXTRA_STATE, to);
    }

    /** Both profiles of the device are up. */
    void linked(BluetoothDevice d) {
        // No broadcast is sent, so this only shapes what the service finds when it queries the
        // proxies, for example before start.
        shadowOf(headset).addConnectedDevice(d);
        shadowOf(a2dp).addDevice(d, BluetoothProfile.STATE_CONNECTED);
    }

    List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        // Every broadcast the application has sent, not only those since the latest start.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    /** Status extras of the broadcasts sent with the action, in order. */
    List<Integer> codes(String action) {
        List<Integer> found = new ArrayList<>();
        for (Intent i : sent(action)) {
            // -1 marks a broadcast without EXTRA_STATUS.
            found.add(i.getIntExtra(BluetoothConnectService.EXTRA_STATUS, -1));
        }
        return found;
    }

    boolean processing() {
        // With a null receiver, registerReceiver returns the current sticky intent for the filter
        // without registering anything, so this is true while a sticky ACTION_PROCESSING broadcast
        // is in place.
        return app.registerReceiver(null, new IntentFilter(BluetoothConnectService.ACTION_PROCESSING)) != null;
    }
}
