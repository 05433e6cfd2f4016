/*
 * Drives BluetoothConnectService directly through BtRig, starting it with a connect intent and
 * then playing profile and bond changes and moving the clock from the test. Each test builds its
 * own rig from the adapter's power flag and the target's bond state, and tearDown closes it after
 * every test. Results are read back in three ways: the integer codes on the STS and END
 * broadcasts, the activities the app started, and the notifications it posted.
 */
package com.draratro.easyconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * BluetoothConnectService as the screens start it, on the phone BtRig plays: the main screen's
 * connect request, and the rules the connect rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectServiceTest {

    /**
     * Action of the service's status broadcasts; rig.codes lists, in order, the integer code each
     * one carried.
     */
    private static final String STS = "com.draratro.easyconnect.HO_BT_SERVICE_STS";
    /**
     * Action of the end broadcast; only the request made with ACTION_REQ_BT_CONNECT_DEVICE is
     * expected to send it.
     */
    private static final String END = "com.draratro.easyconnect.connectserviceend_br";

    private BtRig rig;

    @After
    public void tearDown() {
        rig.close();
    }

    /**
     * The connect request as the main screen sends it: the OTEMOTO action, the target under
     * "ReqConnectDevice", bonding and disconnect-all allowed, and the CNG disconnect-all off. The
     * timeout test copies it and only swaps the action.
     */
    private static Intent request(BluetoothDevice d) {
        return new Intent(BtRig.app(), BluetoothConnectService.class)
                .setAction(BluetoothConnectService.ACTION_REQ_BT_CONNECT_DEVICE_OTEMOTO)
                .putExtra("ReqConnectDevice", d)
                .putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_BOND", true)
                .putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_DISCONNECTALL", true)
                .putExtra("com.draratro.easyconnect.BluetoothConnectService.EXTRA_ENABLE_CNG_DISCONNECTALL", false);
    }

    @Test
    public void mainScreenRequestConnectsABondedHeadsetHspThenA2dp() {
        rig = new BtRig(true, BluetoothDevice.BOND_BONDED);
        BluetoothConnectService service = rig.start(request(rig.target));
        // The service reports itself busy as soon as start returns, before any profile callback
        // has been played.
        assertTrue(rig.processing());
        // start has already issued the HEADSET connect, so the proxy shows the target connected
        // before the callbacks are replayed.
        assertEquals(BluetoothProfile.STATE_CONNECTED, rig.headset.getConnectionState(rig.target));
        rig.hsp(rig.target, BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_CONNECTED);
        rig.a2dp(rig.target, BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_CONNECTED);
        // A single 0 and nothing on END: a main-screen request neither notifies
        // HandoverEndReceiver nor opens a screen.
        assertEquals(Arrays.asList(0), rig.codes(STS));
        assertTrue(rig.sent(END).isEmpty());
        assertNull(shadowOf(BtRig.app()).getNextStartedActivity());
        // The state machine is dropped once the request has completed.
        assertNull(service.stateMachine);
    }

    @Test
    public void anotherHeadsetsProfilesAreFreedBeforeTheTargetConnects() {
        rig = new BtRig(true, BluetoothDevice.BOND_BONDED);
        rig.linked(rig.other);
        rig.start(request(rig.target));
        // Starting the request already dropped the other headset from HEADSET; the target connects
        // only after both of the other's DISCONNECTED callbacks.
        assertFalse(rig.headset.getConnectedDevices().contains(rig.other));
        rig.hsp(rig.other, BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_DISCONNECTED);
        rig.a2dp(rig.other, BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(BluetoothProfile.STATE_CONNECTED, rig.headset.getConnectionState(rig.target));
        rig.hsp(rig.target, BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_CONNECTED);
        rig.a2dp(rig.target, BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_CONNECTED);
        assertEquals(Arrays.asList(0), rig.codes(STS));
    }

    @Test
    public void aConnectThatTimesOutFailsAndOnlyTheHandoverRequestReopensItsScreen() {
        rig = new BtRig(true, BluetoothDevice.BOND_BONDED);
        rig.start(new Intent(request(rig.target)).setAction(BluetoothConnectService.ACTION_REQ_BT_CONNECT_DEVICE));
        // Takes the link away again, so no connect callback comes and only the service's timeout
        // can end the request.
        rig.headset.disconnect(rig.target);
        rig.after(30000);
        assertEquals(Arrays.asList(1), rig.codes(END));
        Intent end = rig.sent(END).get(0);
        // The end broadcast is explicit to HandoverEndReceiver, and the activity it leads to
        // carries the same status 1.
        assertEquals(HandoverEndReceiver.class.getName(), end.getComponent().getClassName());
        Intent screen = shadowOf(BtRig.app()).getNextStartedActivity();
        assertEquals("com.draratro.easyconnect.connectserviceend", screen.getAction());
        assertEquals(1, screen.getIntExtra(BluetoothConnectService.EXTRA_STATUS, -1));
        Notification error = shadowOf((NotificationManager) BtRig.app()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("Could not connect to Alpha.", error.tickerText.toString());

        // Second round on the main-screen action: its failure adds a second 1 on STS, while END
        // still holds only the first broadcast.
        rig.start(request(rig.target));
        rig.headset.disconnect(rig.target);
        rig.after(30000);
        assertEquals(Arrays.asList(1, 1), rig.codes(STS));
        assertEquals(1, rig.sent(END).size());
    }

    @Test
    public void withoutAHeadsetProxyTheConsentPairingIsConfirmedAndOnlyA2dpConnects() {
        rig = new BtRig(true, BluetoothDevice.BOND_NONE);
        // With the HEADSET proxy closed, A2DP is the only profile left to connect.
        rig.adapter.closeProfileProxy(BluetoothProfile.HEADSET, rig.headset);
        rig.start(request(rig.target));
        rig.after(5000);
        assertEquals(BluetoothDevice.BOND_BONDED, rig.target.getBondState());
        // The pairing request the stack would send; the service's answer shows up as the shadow's
        // pairing confirmation.
        BtRig.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, rig.target)
                .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, 3));
        rig.after(100);
        assertEquals(Boolean.TRUE, shadowOf(rig.target).getPairingConfirmation());
        rig.bond(BluetoothDevice.BOND_BONDED);
        rig.after(2000);
        rig.a2dp(rig.target, BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_CONNECTED);
        // Only the last status code is checked, and it must be 0 once A2DP reports CONNECTED.
        List<Integer> codes = rig.codes(STS);
        assertEquals(Integer.valueOf(0), codes.get(codes.size() - 1));
    }
}
