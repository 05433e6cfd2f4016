/*
 * Device tag that NfcTypeTwo builds for KIND_PEDOMETER; getData returns the same array that was
 * passed to the constructor.
 */
package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.Type3Tag;

/**
 * The dynamic tag of a pedometer, with the days read from it.
 */
public class Pedometer extends NfcDynamicTag {
    private final PedometerData[] data;

    public Pedometer(Type3Tag tag, PedometerData[] data) {
        super(tag);
        this.data = data;
    }

    public PedometerData[] getData() {
        return data;
    }
}
