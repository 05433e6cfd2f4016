package com.draratro.easyconnect;

/**
 * Holds a profile type and whether that profile is enabled. This class has no behaviour of its own.
 */
class DeviceProfileState {

    final BluetoothConfigBaseActivity activity;

    DeviceProfileState(BluetoothConfigBaseActivity activity)
    {
        this.activity = activity;
    }

    boolean enabled;
    public int profileType;
}
