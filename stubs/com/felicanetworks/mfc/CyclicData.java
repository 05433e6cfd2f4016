package com.felicanetworks.mfc;

/**
 * Stand-in for the phone's FeliCa library (no part of the library itself): a block of a cyclic
 * service; b() gives its 16 bytes.
 */
public class CyclicData extends Data {
    private final byte[] bytes;

    public CyclicData(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public int a() {
        return 2;
    }

    public byte[] b() {
        return bytes;
    }
}
