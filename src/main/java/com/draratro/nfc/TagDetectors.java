/*
 * Builds detector arrays of the type that AbstractTagManager.startDetect takes.
 */
package com.draratro.nfc;

/**
 * The detectors of the tag library.
 */
public final class TagDetectors {
    private TagDetectors() {
    }

    /**
     * The NFC Forum Type 3 detector, then one dynamic-tag detector for each health device.
     */
    public static TagDetector[] defaultDetectors() {
        // Each call makes a new array and new detectors, so changes made by one caller never reach
        // another caller.
        return new TagDetector[] {
            new NfcTypeOne(),
            new NfcTypeTwo(NfcTypeTwo.KIND_BLOOD_PRESSURE),
            new NfcTypeTwo(NfcTypeTwo.KIND_PEDOMETER),
            new NfcTypeTwo(NfcTypeTwo.KIND_WEIGHING_SCALE),
        };
    }

    /**
     * The detectors of first, then those of second.
     */
    public static TagDetector[] concat(TagDetector[] first, TagDetector[] second) {
        // Lengths 4 and 2 give an array of 6, with second starting at index 4; a null argument
        // throws NullPointerException.
        TagDetector[] all = new TagDetector[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
