/*
 * Declares the profile operations and holds the per-profile constants as package fields that a
 * subclass sets, as A2dpProfile does in its constructor; getState, isProfileEnabled and
 * getConnectedDevice are fixed aliases over the abstract methods.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Base of the profile proxies (HeadsetProxy, A2dpProfile). A subclass fills the broadcast names
 * and state values of its profile and reaches the profile's proxy; the connect service and the
 * main screen use a profile only through this class.
 */
public abstract class BluetoothProfileProxy
{

    public BluetoothProfileProxy()
    {
    }

    public abstract void close();

    public abstract boolean connect(BluetoothDevice bluetoothdevice);

    public abstract boolean disconnect(BluetoothDevice bluetoothdevice);

    public abstract boolean isConnected(BluetoothDevice bluetoothdevice);

    public abstract int getConnectionState(BluetoothDevice bluetoothdevice);

    public abstract List getConnectedDevices();

    public abstract BluetoothDevice getActiveDevice();

    /**
     * Backs isProfileEnabled; A2dpProfile answers it by asking getPriority through reflection.
     */
    public abstract boolean hasPriorityAboveOff(BluetoothDevice bluetoothdevice);

    /**
     * The connection state under the name the main screen calls.
     */
    public int getState(BluetoothDevice bluetoothdevice)
    {
        return getConnectionState(bluetoothdevice);
    }

    /**
     * A profile is enabled for a device while its priority is above off.
     */
    public boolean isProfileEnabled(BluetoothDevice bluetoothdevice)
    {
        return hasPriorityAboveOff(bluetoothdevice);
    }

    /**
     * Follows getActiveDevice, so for A2dpProfile this is always null.
     */
    public BluetoothDevice getConnectedDevice()
    {
        return getActiveDevice();
    }

    /**
     * Fields a subclass does not set stay null or 0; A2dpProfile sets connectionStateAction,
     * extraState, extraPreviousState, the disconnected, connecting, connected and playing states,
     * and priorityOff.
     */
    String connectionStateAction;
    String audioStateAction;
    String extraState;
    String extraPreviousState;
    String extraStateKey;
    BluetoothDevice noDevice;
    int stateUnknown;
    int stateDisconnected;
    int stateConnecting;
    int stateConnected;
    int stateAudioConnected;
    int statePlaying;
    int stateOff;
    int stateOn;
    int priorityOn;
    int priorityOff;
    int priorityAutoConnect;
}
