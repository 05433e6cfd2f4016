/*
 * Decides which of three Bluetooth profile types a remote device can use with this phone by
 * comparing UUID sets taken from ServiceUuids. getSupportedProfiles reads the remote device's
 * service UUIDs and, on newer Android releases, also the local adapter's. Both are read through
 * reflection, calling getUuids by name, and the result is a list of Integer type codes. Reflection
 * failures are printed and yield a null UUID array.
 */
package com.draratro.easyconnect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Bluetooth service profile Utilities.
 *
 */
public class BluetoothProfileUtil {

    /**
     * Bluetooth service primary profile
     */
    public static int TYPE_PRIMARY = 0;
    /**
     * Bluetooth service secondary profile
     */
    public static int TYPE_SECONDARY = 1;
    /**
     * Bluetooth service tertiary profile
     */
    public static int TYPE_TERTIARY = 2;
    /**
     * Bluetooth service quaternary profile
     */
    public static int TYPE_QUATERNARY = 3;
    /**
     * Bluetooth service quinary profile
     */
    public static int TYPE_QUINARY = 4;
    /**
     * Bluetooth service other profile
     */
    public static int TYPE_OTHER = 100;

    /**
     * Gets available service profile lists from profile UUIDs.
     *
     * @param context  application context
     * @param adapter  adapter
     * @param selected selected device
     * @return Bluetooth service profile list.
     */
    public static ArrayList getSupportedProfiles(Context context,
                                                 BluetoothAdapter adapter,
                                                 BluetoothDevice selected) {
        ParcelUuid[] selectedUuids;
        ArrayList supportedProfiles = new ArrayList();

        if (selected == null) {
            return supportedProfiles;
        }

        selectedUuids = getDeviceUuids(selected);

        ServiceUuids uuidsSet = new ServiceUuids();

        // Each group lists the remote UUIDs that count for one profile; a match with any member of
        // the group is enough.
        ParcelUuid[] primaryUuids = new ParcelUuid[]{uuidsSet.primaryRemoteUuid,
                uuidsSet.primaryRemoteAltUuid};
        ParcelUuid[] secondaryUuids = new ParcelUuid[]{uuidsSet.secondaryRemoteUuid,
                uuidsSet.secondaryRemoteAltUuid};
        ParcelUuid[] tertiaryUuids = new ParcelUuid[]{uuidsSet.tertiaryUuid};


        // On API level 10 and older a profile is accepted from the remote UUIDs alone; newer
        // releases also require the matching local UUID on the adapter.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (uuidsSet.containsAny(selectedUuids, primaryUuids)) {
                supportedProfiles.add(Integer.valueOf(TYPE_PRIMARY));
            }
            if (uuidsSet.containsAny(selectedUuids, secondaryUuids)) {
                supportedProfiles.add(Integer.valueOf(TYPE_SECONDARY));
            }
            if (uuidsSet.containsAny(selectedUuids, tertiaryUuids)) {
                supportedProfiles.add(Integer.valueOf(TYPE_TERTIARY));
            }
        } else {
            ParcelUuid[] adapterUuids = getAdapterUuids(adapter);

            // check primary profile
            if (uuidsSet.contains(adapterUuids, uuidsSet.primaryLocalUuid)
                    || uuidsSet.contains(adapterUuids, uuidsSet.primaryLocalAltUuid)) {
                // Local and remote UUIDs must match as a pair, main with main or alternate with
                // alternate; e.g. an adapter with only the alternate local UUID and a device with
                // only the main remote UUID gives no primary entry.
                if ((uuidsSet.contains(adapterUuids, uuidsSet.primaryLocalUuid)
                        && uuidsSet.contains(selectedUuids, uuidsSet.primaryRemoteUuid))
                        || (uuidsSet.contains(adapterUuids, uuidsSet.primaryLocalAltUuid)
                        && uuidsSet.contains(selectedUuids, uuidsSet.primaryRemoteAltUuid))) {
                    supportedProfiles.add(Integer.valueOf(TYPE_PRIMARY));
                }
            }

            // check secondary profile
            ParcelUuid[] sinkUuids = new ParcelUuid[]{uuidsSet.secondaryRemoteUuid,
                    uuidsSet.secondaryRemoteAltUuid};

            // The secondary type needs its single local UUID on the adapter plus either remote
            // UUID of the sink group on the device.
            if ((uuidsSet.contains(adapterUuids, uuidsSet.secondaryLocalUuid))
                    && (uuidsSet.containsAny(selectedUuids, sinkUuids))) {
                supportedProfiles.add(Integer.valueOf(TYPE_SECONDARY));
            }

            // check tertiary profile
            if ((uuidsSet.contains(adapterUuids, uuidsSet.tertiaryUuid))
                    && (uuidsSet.contains(selectedUuids, uuidsSet.tertiaryUuid))) {
                supportedProfiles.add(Integer.valueOf(TYPE_TERTIARY));
            }
        }
        // The list holds at most primary, secondary and tertiary, in that order; other TYPE_ codes
        // are never produced here, and a null device gives an empty list.
        return supportedProfiles;
    }

    /**
     * Calls BluetoothAdapter.getUuids by reflection; returns null when the method is not found or
     * invoking it throws one of the caught reflection exceptions.
     */
    private static ParcelUuid[] getAdapterUuids(BluetoothAdapter adapter) {
        ParcelUuid[] uuids = null;

        Method method = null;
        try {
            method = BluetoothAdapter.class.getMethod("getUuids", new Class[]{});
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return uuids;
        }

        try {
            Object obj = null;
            obj = method.invoke(adapter, new Object[]{});
            uuids = (ParcelUuid[]) obj;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return uuids;
    }

    /**
     * Calls BluetoothDevice.getUuids by reflection; a null device, a missing class or method, or a
     * failed call gives null.
     */
    private static ParcelUuid[] getDeviceUuids(BluetoothDevice device) {
        ParcelUuid[] result = null;
        if (device == null) {
            return result;
        }

        Class deviceClass = null;
        Method method = null;
        try {
            deviceClass = Class.forName("android.bluetooth.BluetoothDevice");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return result;
        }
        try {
            method = deviceClass.getDeclaredMethod("getUuids", new Class[]{});
            // setAccessible lets the call go through even if the declared method is not public.
            method.setAccessible(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return result;
        }

        try {
            Object obj = null;
            obj = method.invoke(device, new Object[]{});
            result = (ParcelUuid[]) obj;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }
}
