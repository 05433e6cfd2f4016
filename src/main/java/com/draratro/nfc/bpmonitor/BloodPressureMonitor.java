/*
 * Device tag that NfcTypeTwo builds for KIND_BLOOD_PRESSURE; it keeps the readings array as
 * passed, and getData returns that same array.
 */
package com.draratro.nfc.bpmonitor;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.Type3Tag;

/**
 * The dynamic tag of a blood-pressure monitor, with the readings read from it.
 */
public class BloodPressureMonitor extends NfcDynamicTag {
    private final BloodPressureData[] data;

    public BloodPressureMonitor(Type3Tag tag, BloodPressureData[] data) {
        super(tag);
        this.data = data;
    }

    public BloodPressureData[] getData() {
        return data;
    }
}
