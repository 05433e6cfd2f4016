/*
 * Adapts the framework's A2DP proxy to BluetoothProfileProxy. Connection state and connected
 * devices go straight to the public API. connect, disconnect and getPriority are looked up by name
 * and invoked, and close goes through a declared method made accessible. The constructor fills the
 * shared constant fields at once, so isConnected and hasPriorityAboveOff compare against filled
 * values from the first call.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/** A2DP profile proxy; hidden BluetoothA2dp members are reached via reflection, as in HeadsetProxy. */
public class A2dpProfile extends BluetoothProfileProxy
{

    public A2dpProfile(Context context, BluetoothA2dp proxy)
    {
        // Set before initConstants and used by every method; the context is not kept.
        a2dp = proxy;
        initConstants();
    }

    /**
     * Calls the named hidden method with the device. Null when the method is missing or the call
     * fails.
     */
    private Object invokeHidden(String name, BluetoothDevice device)
    {
        try {
            // getMethod finds only public methods, inherited ones included, that take one
            // BluetoothDevice argument; any lookup or call failure is printed and ends as null.
            Method method = a2dp.getClass().getMethod(name, new Class[] { BluetoothDevice.class });
            return method.invoke(a2dp, device);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void close()
    {
        try {
            // getDeclaredMethod also finds non-public methods, but only those declared on the
            // proxy's own runtime class; setAccessible lets a non-public one be invoked. Failures
            // are printed and ignored.
            Method method = a2dp.getClass().getDeclaredMethod("close", new Class[0]);
            method.setAccessible(true);
            method.invoke(a2dp, new Object[0]);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean connect(BluetoothDevice device)
    {
        // A missing method, a failed call and a false result all give false, because
        // Boolean.TRUE.equals(null) is false.
        return Boolean.TRUE.equals(invokeHidden("connect", device));
    }

    @Override
    public boolean disconnect(BluetoothDevice device)
    {
        return Boolean.TRUE.equals(invokeHidden("disconnect", device));
    }

    /**
     * Fills the broadcast names read by BluetoothEventReceiver and the state values the main
     * screen compares with.
     */
    void initConstants()
    {
        connectionStateAction = BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED;
        extraState = BluetoothProfile.EXTRA_STATE;
        extraPreviousState = BluetoothProfile.EXTRA_PREVIOUS_STATE;
        stateDisconnected = BluetoothProfile.STATE_DISCONNECTED;
        stateConnecting = BluetoothProfile.STATE_CONNECTING;
        stateConnected = BluetoothProfile.STATE_CONNECTED;
        statePlaying = BluetoothA2dp.STATE_PLAYING;
        try {
            // If the field cannot be read, priorityOff keeps Java's default of 0 and the constants
            // set above stay set.
            priorityOff = ((Integer) BluetoothProfile.class.getField("PRIORITY_OFF").get(null)).intValue();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the reported priority is strictly above priorityOff.
     */
    @Override
    public boolean hasPriorityAboveOff(BluetoothDevice device)
    {
        Object result = invokeHidden("getPriority", device);
        // Example: a reported priority of 100 against a priorityOff of 0 gives true; a null or
        // non-Integer result gives false.
        return result instanceof Integer && ((Integer) result).intValue() > priorityOff;
    }

    /**
     * Always null, as for the headset profile.
     */
    @Override
    public BluetoothDevice getActiveDevice()
    {
        return null;
    }

    @Override
    public int getConnectionState(BluetoothDevice device)
    {
        return a2dp.getConnectionState(device);
    }

    @Override
    public List getConnectedDevices()
    {
        return a2dp.getConnectedDevices();
    }

    @Override
    public boolean isConnected(BluetoothDevice device)
    {
        // Only the connected state counts; a device that is still connecting gives false.
        return a2dp.getConnectionState(device) == stateConnected;
    }

    BluetoothA2dp a2dp;
}
