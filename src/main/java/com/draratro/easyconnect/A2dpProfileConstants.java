/*
 * Resolves A2DP sink connection states, the state-change broadcast action, its extra keys and the
 * priority values once, at construction, so callers read plain public fields instead of platform
 * classes that differ between API levels. Up to API level 10 every value is read by name at run
 * time from BluetoothA2dp. Later levels use literal keys and public BluetoothProfile constants,
 * and only the two priorities are read by name. A failed lookup is printed, and every field not
 * yet reached keeps its default.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import java.lang.reflect.Field;

class A2dpProfileConstants
{
    public int priorityOff;
    public int priorityOn;
    public String previousSinkStateExtra;

    public int statePlaying;
    public String stateChangedAction;
    public String sinkStateExtra;

    public int stateDisconnecting;
    public int stateConnected;
    public int stateConnecting;
    public int stateDisconnected;
    
    final BluetoothConfigBaseActivity activity;
   
    A2dpProfileConstants(BluetoothConfigBaseActivity activity)
    {
        this.activity = activity;

        // These null and 0 defaults are what callers see for any value that the chosen branch does
        // not set or fails to read.
        sinkStateExtra = null;
        previousSinkStateExtra = null;
        stateChangedAction = null;
        stateDisconnected = 0;
        stateConnecting = 0;
        stateConnected = 0;
        stateDisconnecting = 0;
        statePlaying = 0;
        priorityOn = 0;
        priorityOff = 0;
        // API level 10 and below: the lookups run one after another, so a missing field ends the
        // sequence there and all later fields stay at their defaults. The priorities are never set
        // in this branch and remain 0.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            try
            {
                Class<?> cls = Class.forName("android.bluetooth.BluetoothA2dp");

                Field fStateExtra = cls.getField("EXTRA_SINK_STATE");
                sinkStateExtra = (String)fStateExtra.get(null);

                fStateExtra = cls.getField("EXTRA_PREVIOUS_SINK_STATE");
                previousSinkStateExtra = (String)fStateExtra.get(null);

                fStateExtra = cls.getField("ACTION_SINK_STATE_CHANGED");
                stateChangedAction = (String)fStateExtra.get(null);

                fStateExtra = cls.getField("STATE_DISCONNECTED");
                stateDisconnected = ((Integer)fStateExtra.get(null)).intValue();

                fStateExtra = cls.getField("STATE_CONNECTING");
                stateConnecting = ((Integer)fStateExtra.get(null)).intValue();

                fStateExtra = cls.getField("STATE_CONNECTED");
                stateConnected = ((Integer)fStateExtra.get(null)).intValue();

                fStateExtra = cls.getField("STATE_DISCONNECTING");
                stateDisconnecting = ((Integer)fStateExtra.get(null)).intValue();

                fStateExtra = cls.getField("STATE_PLAYING");
                statePlaying = ((Integer)fStateExtra.get(null)).intValue();
                
            }
            catch (ClassNotFoundException e)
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
            
        }
        else
        {
            // From API level 11 the action and extra keys are literal strings, and the states come
            // straight from BluetoothProfile and BluetoothA2dp, so this part cannot throw.
            sinkStateExtra = "android.bluetooth.profile.extra.STATE";
            previousSinkStateExtra = "android.bluetooth.profile.extra.PREVIOUS_STATE";
            stateChangedAction = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";
            stateDisconnected = BluetoothProfile.STATE_DISCONNECTED;
            stateConnecting = BluetoothProfile.STATE_CONNECTING;
            stateConnected = BluetoothProfile.STATE_CONNECTED;
            stateDisconnecting = BluetoothProfile.STATE_DISCONNECTING;
            statePlaying = BluetoothA2dp.STATE_PLAYING;

            // Only the two priorities are read by name here. If PRIORITY_ON is missing, both stay
            // 0. If only PRIORITY_OFF is missing, priorityOn keeps the value it already read.
            try
            {
                Class<?> cls = BluetoothProfile.class;

                Field fStateExtra = cls.getField("PRIORITY_ON");
                priorityOn = ((Integer)fStateExtra.get(null)).intValue();

                fStateExtra = cls.getField("PRIORITY_OFF");
                priorityOff = ((Integer)fStateExtra.get(null)).intValue();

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
