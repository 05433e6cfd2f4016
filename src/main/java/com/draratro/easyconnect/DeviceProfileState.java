package com.draratro.easyconnect;

/**
 * Holds a pending flag and count. This class has no behaviour of its own.
 */
class DeviceProfileState {

    final BluetoothConfigBaseActivity activity;

    DeviceProfileState(BluetoothConfigBaseActivity activity)
    {
        this.activity = activity;
    }

    boolean pending;
    public int count;
}
