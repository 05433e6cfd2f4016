/*
 * Adapts a BluetoothHeadset proxy to the BluetoothProfileProxy interface. Connection state and the
 * connected-device list use the public BluetoothHeadset methods directly. connect, disconnect,
 * close and getPriority are looked up by name through reflection on every call. Reflection
 * failures are printed and reported as false, or ignored for close. The constructor must store the
 * proxy before initConstants runs, because one priority constant is read from the proxy's runtime
 * class.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/** Headset profile proxy; hidden BluetoothHeadset members are reached via reflection. */
public class HeadsetProxy extends BluetoothProfileProxy
{

    public HeadsetProxy(Context context, BluetoothHeadset proxy)
    {
        // Must be assigned before initConstants, which calls headset.getClass().
        headset = proxy;
        initConstants();
    }

    @Override
    public void close()
    {
        Method method = null;
        try {
        	// getDeclaredMethod finds only methods declared on the runtime class itself, not
        	// inherited ones, and setAccessible lets a non-public one be invoked. If no such
        	// method exists, close returns without doing anything.
        	method = headset.getClass().getDeclaredMethod("close", new Class[0]);
        	method.setAccessible(true);
        } catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
			return;
		}
        
    	try {
			method.invoke(headset,new Object [0]);
		} catch (IllegalArgumentException e) {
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
    	Method method = null;
    	try {
    		// getMethod finds public methods, inherited ones included. Any lookup or invocation
    		// failure makes connect return false.
    		method = headset.getClass().getMethod("connect",
	    			new Class[] { BluetoothDevice.class });
		} catch (SecurityException e2) {
			e2.printStackTrace();
		} catch (NoSuchMethodException e2) {
			e2.printStackTrace();
			return false;
		}
    	
    	
    	Boolean ret ;
    	
        try {
			// The Boolean result is unboxed for the return.
			ret = (Boolean) method.invoke(headset,device);
			return ret;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
        
        return false;
    }

    /**
     * Fills the string and state constants used by BluetoothEventReceiver when matching
     * broadcasts. 0xffffffff is -1 as an int.
     */
    void initConstants()
    {
        connectionStateAction = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";
        audioStateAction = "android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED";
        extraState = "android.bluetooth.profile.extra.STATE";
        extraPreviousState = "android.bluetooth.profile.extra.PREVIOUS_STATE";
        extraStateKey = BluetoothProfile.EXTRA_STATE;
        noDevice = null;
        stateUnknown = 0xffffffff;
        stateDisconnected = BluetoothProfile.STATE_DISCONNECTED;
        stateConnecting = BluetoothProfile.STATE_CONNECTING;
        stateConnected = BluetoothProfile.STATE_CONNECTED;
        stateAudioConnected = BluetoothHeadset.STATE_AUDIO_CONNECTED;
        // 10 and 12 are the values of BluetoothAdapter.STATE_OFF and STATE_ON.
        stateOff = 10;
        stateOn = 12;
        Field field = null;
        
        // The three fields are static, so get is passed null. They are read in order, and a failed
        // lookup skips the rest. For example, if PRIORITY_AUTO_CONNECT is missing, priorityOn and
        // priorityOff are set but priorityAutoConnect keeps its earlier value.
        // PRIORITY_AUTO_CONNECT is looked up on the proxy's runtime class rather than on
        // BluetoothProfile.
        try {
        	field =	BluetoothProfile.class.getField("PRIORITY_ON");
        	priorityOn = (Integer) field.get(null);
        	
        	field = BluetoothProfile.class.getField("PRIORITY_OFF");
        	priorityOff = (Integer) field.get(null);
        	
			field = headset.getClass().getField("PRIORITY_AUTO_CONNECT");
			priorityAutoConnect = (Integer) field.get(null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
    }

    @Override
    public boolean hasPriorityAboveOff(BluetoothDevice device)
    {
    	Method method = null;
    	Integer result = null;
    	try {
    		method = headset.getClass().getMethod("getPriority",
	    			new Class[] { BluetoothDevice.class });
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
			return false;
		}
		try {
			result = (Integer) method.invoke(headset, device);
			// Only a priority strictly greater than priorityOff counts; a priority equal to it
			// gives false, as does any reflection failure.
			if(result>priorityOff){
				return true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return false;
    }

    @Override
    public BluetoothDevice getActiveDevice()
    {
        // No active device is reported; callers always get null.
        return null;
    }

    @Override
    public int getConnectionState(BluetoothDevice device)
    {
        return headset.getConnectionState(device);
    }

    @Override
    public List getConnectedDevices()
    {
        return headset.getConnectedDevices();
    }

    @Override
    public boolean disconnect(BluetoothDevice device)
    {
    	Method method = null;
    	try {
    		method = headset.getClass().getMethod("disconnect",
	    			new Class[] { BluetoothDevice.class });
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
			return false;
		}
    	
    	Boolean ret ;
    	
        try {
			ret = (Boolean) method.invoke(headset,device);
			return ret;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
        
        return false;
    }

    /**
     * Compares with STATE_CONNECTED, the value initConstants stores in stateConnected.
     */
    @Override
    public boolean isConnected(BluetoothDevice device)
    {
        return headset.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Set once in the constructor and dereferenced by every method.
     */
    BluetoothHeadset headset;
}
