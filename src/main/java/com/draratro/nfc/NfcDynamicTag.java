/*
 * Base type for every health-device tag; the protected constructor lets only subclasses and this
 * package build one.
 */
package com.draratro.nfc;

/**
 * A dynamic tag of a health device that answered NfcTypeTwo's poll. The device tags
 * (BloodPressureMonitor, Pedometer, WeighingScale) extend it; a plain one is of a kind no device
 * detector knows.
 */
public class NfcDynamicTag extends Type3Tag {
    protected NfcDynamicTag(Type3Tag tag) {
        super(tag);
    }
}
