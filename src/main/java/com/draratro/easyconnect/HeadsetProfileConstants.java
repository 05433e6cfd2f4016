/*
 * Resolves headset connection and audio states, broadcast actions, extra keys, result codes,
 * disconnect-initiator values and priorities once, at construction, so callers read public fields
 * rather than platform classes that differ by API level. Up to API level 10 every value is read by
 * name at run time from BluetoothHeadset. Later levels use literal keys and public constants, and
 * only PRIORITY_ON and PRIORITY_OFF are read by name. A failed lookup is printed, and every field
 * not yet reached keeps its default.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import java.lang.reflect.Field;

class HeadsetProfileConstants
{
    public int audioStateConnected;
    public int audioStateDisconnected;
    public String audioStateChangedAction;
    public String stateChangedAction;
    public String extraAudioState;
    public String extraDisconnectInitiator;
    public String extraPreviousState;
    public String extraState;
    public int localDisconnect;
    public int priorityAutoConnect;
    public int priorityOff;
    public int priorityOn;
    public int priorityUndefined;
    public int remoteDisconnect;
    public int resultCanceled;
    public int resultFailure;
    public int resultSuccess;
    public int stateConnected;
    public int stateConnecting;
    public int stateDisconnected;
    public int stateError;

    final BluetoothConfigBaseActivity activity;
    
    HeadsetProfileConstants(BluetoothConfigBaseActivity activity)
    {
        this.activity = activity;
        // These defaults (null strings, 0 integers) stay in place for anything the chosen branch
        // does not set or fails to read.
        stateChangedAction = null;
        audioStateChangedAction = null;
        extraState = null;
        extraPreviousState = null;
        extraAudioState = null;
        extraDisconnectInitiator = null;

        stateError = 0;
        stateDisconnected = 0;
        stateConnecting = 0;
        stateConnected = 0;
        audioStateDisconnected = 0;
        audioStateConnected = 0;
        resultFailure = 0;
        resultSuccess = 0;
        resultCanceled = 0;
        remoteDisconnect = 0;
        localDisconnect = 0;
        priorityAutoConnect = 0;
        priorityOn = 0;
        priorityOff = 0;
        priorityUndefined = 0;
        // API level 10 and below: the lookups run in the order written, so the first missing field
        // stops the sequence and every field after it keeps its default.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            try
            {
                // A SecurityException from a reflective lookup is caught as well, alongside the
                // usual reflection failures.
                Class<?> headsetClass = Class.forName("android.bluetooth.BluetoothHeadset");
                stateChangedAction = (String)headsetClass
                        .getField("ACTION_STATE_CHANGED").get(null);
                audioStateChangedAction = (String)headsetClass
                        .getField("ACTION_AUDIO_STATE_CHANGED").get(null);
                extraState = (String)headsetClass.getField("EXTRA_STATE").get(null);
                extraPreviousState = (String)headsetClass.getField(
                        "EXTRA_PREVIOUS_STATE").get(null);
                extraAudioState = (String)headsetClass.getField("EXTRA_AUDIO_STATE")
                        .get(null);
                extraDisconnectInitiator = (String)headsetClass.getField(
                        "EXTRA_DISCONNECT_INITIATOR").get(null);
                stateError = ((Integer)headsetClass.getField("STATE_ERROR")
                        .get(null)).intValue();
                stateDisconnected = ((Integer)headsetClass.getField(
                        "STATE_DISCONNECTED").get(null)).intValue();
                stateConnecting = ((Integer)headsetClass.getField("STATE_CONNECTING")
                        .get(null)).intValue();
                stateConnected = ((Integer)headsetClass.getField("STATE_CONNECTED")
                        .get(null)).intValue();
                audioStateDisconnected = ((Integer)headsetClass.getField(
                        "AUDIO_STATE_DISCONNECTED").get(null)).intValue();
                audioStateConnected = ((Integer)headsetClass.getField(
                        "AUDIO_STATE_CONNECTED").get(null)).intValue();
                resultFailure = ((Integer)headsetClass.getField("RESULT_FAILURE")
                        .get(null)).intValue();
                resultSuccess = ((Integer)headsetClass.getField("RESULT_SUCCESS")
                        .get(null)).intValue();
                resultCanceled = ((Integer)headsetClass.getField("RESULT_CANCELED")
                        .get(null)).intValue();
                remoteDisconnect = ((Integer)headsetClass.getField("REMOTE_DISCONNECT").get(null)).intValue();
                localDisconnect = ((Integer)headsetClass.getField("LOCAL_DISCONNECT").get(null)).intValue();
                priorityAutoConnect = ((Integer)headsetClass.getField("PRIORITY_AUTO_CONNECT").get(null)).intValue();
                priorityOn = ((Integer)headsetClass.getField("PRIORITY_ON").get(null)).intValue();
                priorityOff = ((Integer)headsetClass.getField("PRIORITY_OFF").get(null)).intValue();
                priorityUndefined = ((Integer)headsetClass.getField("PRIORITY_UNDEFINED").get(null)).intValue();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            
        }
        else
        {
            // From API level 11, the connection and audio actions and the extra keys are literal
            // strings.
            stateChangedAction = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";
            audioStateChangedAction = "android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED";
            extraState = "android.bluetooth.profile.extra.STATE";
            extraPreviousState = "android.bluetooth.profile.extra.PREVIOUS_STATE";
            // On this path the audio-state extra uses the same key as extraState, so readers of
            // either field get the value under "android.bluetooth.profile.extra.STATE".
            extraAudioState = "android.bluetooth.profile.extra.STATE";
            // The disconnect initiator key has no value on this path. Code reading it must expect
            // null.
            extraDisconnectInitiator = null;
            // stateError is set to -1 here. The result codes, the disconnect-initiator values,
            // priorityAutoConnect and priorityUndefined are not assigned on this path and stay 0.
            stateError = -1;
            stateDisconnected = BluetoothProfile.STATE_DISCONNECTED;
            stateConnecting = BluetoothProfile.STATE_CONNECTING;
            stateConnected = BluetoothProfile.STATE_CONNECTED;
            audioStateDisconnected = BluetoothHeadset.STATE_AUDIO_DISCONNECTED;
            audioStateConnected = BluetoothHeadset.STATE_AUDIO_CONNECTED;
            // Only the two priorities are read by name. If PRIORITY_ON is missing, both stay 0. If
            // only PRIORITY_OFF is missing, priorityOn keeps its value.
            try
            {
                Class<?> cls = BluetoothProfile.class;
                
                Field fStateExtra = cls.getField("PRIORITY_ON");
                this.priorityOn = ((Integer)fStateExtra.get(null)).intValue();

                fStateExtra = cls.getField("PRIORITY_OFF");
                this.priorityOff = ((Integer)fStateExtra.get(null)).intValue();

            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
    }
}
