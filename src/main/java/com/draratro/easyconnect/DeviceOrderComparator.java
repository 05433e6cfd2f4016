/*
 * Orders DeviceEntry objects so bonded ones come before unbonded ones, for the sort of
 * BluetoothDeviceManager's list. Two entries with the same bonded flag compare as equal, so a
 * stable sort keeps their existing order.
 */
package com.draratro.easyconnect;

import java.util.Comparator;

/**
 * Device ordering comparator. with this comparator, devices will be sorted as bellow.
 *
 * <ul>
 * <li> Bonded devices.
 * <li> Unbonded devices.
 * </ul>
 */
class DeviceOrderComparator implements Comparator {
    final BluetoothDeviceManager manager;

    /**
     * Constructor.
     *
     * @param manager The manager which uses this comparator.
     */
    DeviceOrderComparator(BluetoothDeviceManager manager) {
        this.manager = manager;
    }

    /**
     * Returns -1 when only the first entry is bonded, 1 when only the second is, and 0 otherwise.
     */
    public int compareDevices(DeviceEntry deviceEntry1, DeviceEntry deviceEntry2) {
        int result = 0;
        if (deviceEntry1.isBonded()) {
            if ((!deviceEntry2.isBonded()) && (!deviceEntry2.isBonded())) {
                result = -1;
            }
        } else if (deviceEntry2.isBonded()) {
            result = 1;
        } else if (!deviceEntry2.isBonded()) {
        }

        return result;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareDevices((DeviceEntry) obj1, (DeviceEntry) obj2);
    }

}
