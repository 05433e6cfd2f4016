package com.felicanetworks.mfc;

/**
 * Stand-in for the phone's FeliCa library (no part of the library itself): a block of a random
 * service; b() gives its 16 bytes.
 */
public class RandomData extends Data {
    private final byte[] bytes;

    public RandomData(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public int a() {
        return 1;
    }

    public byte[] b() {
        return bytes;
    }
}
