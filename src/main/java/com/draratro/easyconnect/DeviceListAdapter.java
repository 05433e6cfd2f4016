/*
 * Binds the list of BluetoothDev items to row views, keeping one ViewHolder per inflated row in
 * the view's tag. An item whose isFlagged is true is drawn as this phone: model name, smartphone
 * icon, and profile icons that depend on whether any listed device has a headset or A2DP
 * connection. Every other item shows its name or address, a paired, unpaired or connected status,
 * per-profile connection icons, and an icon picked from its device class. Supported profiles come
 * from BluetoothProfileUtil.getSupportedProfiles, and live connections come from the activity's
 * isHeadsetConnected and isA2dpConnected.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class DeviceListAdapter extends ArrayAdapter
{
    /**
     * Supplies the Bluetooth adapter, the application context and the connection checks used on
     * every bind.
     */
    final BluetoothConfigBaseActivity activity;
    private int layoutRes = 0;
    private LayoutInflater inflater = null;
    
    public DeviceListAdapter(BluetoothConfigBaseActivity activity, Context context, int layout)
    {
        super(context, layout);
        this.activity = activity;
        this.layoutRes = layout;
        // The inflater is fetched once from the constructor's context and reused for every newly
        // inflated row.
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Hidden icons use INVISIBLE so they keep their space, while the status text uses GONE and
     * frees its space; the phone row depends on this after calling with false.
     */
    private void setDetailVisible(ViewHolder holder, boolean visible)
    {
        if (visible)
        {
            holder.typeText.setVisibility(View.VISIBLE);
            holder.a2dpIcon.setVisibility(View.VISIBLE);
            holder.headsetIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.a2dpIcon.setVisibility(View.INVISIBLE);
            holder.headsetIcon.setVisibility(View.INVISIBLE);
            holder.typeText.setVisibility(View.GONE);
        }
    }
    
    /**
     * Clears the inflater reference, then lets the ArrayAdapter finalizer run.
     */
    @Override
    protected void finalize() throws Throwable
    {
        this.inflater = null;
        super.finalize();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RelativeLayout rel = null;
        
        // A ViewHolder is built only when a row is inflated; a recycled row brings its own in the
        // tag.
        if (convertView == null)
        {
            rel = (RelativeLayout)inflater.inflate(layoutRes, parent, false);
            ViewHolder holder = new ViewHolder(activity);
            holder.name = (TextView)rel.findViewById(IdResources.DeviceName);
            holder.a2dpIcon = (FrameLayout)rel.findViewById(IdResources.A2dpIcon);
            holder.headsetIcon = (FrameLayout)rel.findViewById(IdResources.HeadsetIcon);
            holder.typeText = (TextView)rel.findViewById(IdResources.DevType);
            holder.classIcon = (ImageView)rel.findViewById(IdResources.DeviceClassIcon);
            holder.position = position;
            
            rel.setTag(holder);
        }
        else
        {
            rel = (RelativeLayout)convertView;
        }
        
        ViewHolder holder = (ViewHolder)rel.getTag();
        // Rewritten on every bind, because a recycled view may still hold the position of the row
        // it showed before.
        holder.position = position;
        
        BluetoothDev dev = (BluetoothDev)this.getItem(position);
        BluetoothDevice device = dev.getDevice();
        AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        boolean isPhone = dev.isFlagged();
        
        // The flagged item returns early from this block, so none of the device-row code below
        // runs for it.
        if (isPhone)
        {
            setDetailVisible(holder, false);
            holder.classIcon.setImageResource(DrawableResources.smartphone);
            holder.name.setText(Build.MODEL);
            ArrayList uuids = null;
            boolean isHeadsetConnected = false;
            boolean isA2dpConnected = false;
            
            // Checks every item, the phone's own entry included: TYPE_PRIMARY is tested against
            // the headset connection and TYPE_SECONDARY against A2DP. The loop stops once both
            // kinds of connection have been found, and a null profile list skips that item.
            for (int i = 0; i < this.getCount(); i++)
            {
                BluetoothDev item = (BluetoothDev)this.getItem(i);
                BluetoothDevice itemDevice = item.getDevice();
                uuids = BluetoothProfileUtil.getSupportedProfiles(activity.getApplicationContext(), activity.bluetoothAdapter, itemDevice);
                
                if (uuids != null)
                {
                    for (Iterator iterator = uuids.iterator(); iterator.hasNext(); )
                    {
                        Integer profile = (Integer)iterator.next();
                        
                        if (profile.intValue() == BluetoothProfileUtil.TYPE_PRIMARY)
                        {
                            if (activity.isHeadsetConnected(itemDevice))
                            {
                                isHeadsetConnected = true;
                            }
                        }
                        else if (profile.intValue() == BluetoothProfileUtil.TYPE_SECONDARY)
                        {
                            if (activity.isA2dpConnected(itemDevice))
                            {
                                isA2dpConnected = true;
                            }
                        }
                    }
                }
                
                if (isHeadsetConnected && isA2dpConnected)
                {
                    break;
                }
            }
            
            // On this row an icon is shown when no listed device has that connection and hidden
            // when one does, the opposite of a device row. Example: one device with a live A2DP
            // link and no headset link hides the A2DP icon and shows the headset icon.
            if (isHeadsetConnected)
            {
                holder.headsetIcon.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.headsetIcon.setVisibility(View.VISIBLE);
            }
            
            if (isA2dpConnected)
            {
                holder.a2dpIcon.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.a2dpIcon.setVisibility(View.VISIBLE);
            }
            
            return rel;
        }
        
        // Undoes any phone-row layout a recycled view may carry, where the status text was GONE
        // and the icons were hidden.
        setDetailVisible(holder, true);
        holder.name.setEnabled(true);
        
        // An item with no BluetoothDevice gets fixed placeholder text, no profile icons and the
        // generic class icon, and returns before any call on a device.
        if (device == null)
        {
            String temp = "こ" + "れ" + "の" + "表" + "示" + "が" + "出" + "た" + "ら" + "リ" + "ス" + "ト" + "デ" + "ー" + "タ" + "の" + "不" + "具" + "合" + "で" + "す";
            holder.name.setText(temp);
            temp = "不" + "具" + "合" + "ダ" + "ミ" + "ー" + "デ" + "ー" + "タ";
            holder.typeText.setText(temp);
            holder.a2dpIcon.setVisibility(View.INVISIBLE);
            holder.headsetIcon.setVisibility(View.INVISIBLE);
            holder.classIcon.setImageResource(DrawableResources.others);
            return rel;
        }
        
        // Devices with no known name are listed by their address.
        if (device.getName() == null)
        {
            holder.name.setText(device.getAddress());
        }
        else
        {
            holder.name.setText(device.getName());
        }
        
        
        // Bonded rows start with paired status and both icons hidden. Each supported profile that
        // is also connected reveals its own icon, and any connection switches the status to
        // connected. Example: a device supporting both profiles with only the headset connected
        // shows the headset icon, hides the A2DP icon and reads connected.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED)
        {
            holder.typeText.setText(StringIds.BluetoothDeviceStatusPair);
            holder.a2dpIcon.setVisibility(View.INVISIBLE);
            holder.headsetIcon.setVisibility(View.INVISIBLE);
            ArrayList uuids = BluetoothProfileUtil.getSupportedProfiles(activity.getApplicationContext(), activity.bluetoothAdapter, device);
            boolean isA2dpConnected = false;
            boolean isHeadsetConnected = false;
            
            if (uuids != null)
            {
                for (Iterator iterator = uuids.iterator(); iterator.hasNext(); )
                {
                    Integer profile = (Integer)iterator.next();
                    
                    if (profile.intValue() == BluetoothProfileUtil.TYPE_SECONDARY)
                    {
                        if (activity.isA2dpConnected(device))
                        {
                            holder.a2dpIcon.setVisibility(View.VISIBLE);
                            isA2dpConnected = true;
                        }
                    }
                    else if (profile.intValue() == BluetoothProfileUtil.TYPE_PRIMARY)
                    {
                        if (activity.isHeadsetConnected(device))
                        {
                            holder.headsetIcon.setVisibility(View.VISIBLE);
                            isHeadsetConnected = true;
                        }
                    }
                }
            }
            
            if (isA2dpConnected || isHeadsetConnected)
            {
                holder.typeText.setText(StringIds.BluetoothDeviceStatusConnected);
            }
        }
        else
        {
            // Unbonded devices are never checked for profiles or connections.
            holder.typeText.setText(StringIds.BluetoothDeviceStatusUnPair);
            holder.a2dpIcon.setVisibility(View.INVISIBLE);
            holder.headsetIcon.setVisibility(View.INVISIBLE);
        }
        
        BluetoothClass btClass = device.getBluetoothClass();
        int rssi = dev.getRssi();
        
        // With no BluetoothClass and an rssi of -1, the generic icon is used.
        if (btClass == null && rssi == -1)
        {
            holder.classIcon.setImageResource(DrawableResources.others);
        }
        else
        {
            // A non-zero class code from BluetoothClass wins; otherwise the number from getRssi is
            // matched against the class constants. Example: a class of 0x0418,
            // AUDIO_VIDEO_HEADPHONES, picks the headphone icon, while a null class with rssi -60
            // matches no case and gets the generic icon.
            int deviceClass = btClass != null && btClass.getDeviceClass() != 0 ? btClass.getDeviceClass() : rssi;
            
            // Headset and hands-free share one icon, loudspeaker and hi-fi share another, and
            // every other code falls to the default.
            switch (deviceClass)
            {
            case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
            case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
            	holder.classIcon.setImageResource(DrawableResources.headset);
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
            case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:
            	holder.classIcon.setImageResource(DrawableResources.speaker);
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
            	holder.classIcon.setImageResource(DrawableResources.headphone);
                break;
            default:
            	holder.classIcon.setImageResource(DrawableResources.others);
            }
        } 
        
        return rel;
    }
    
}
