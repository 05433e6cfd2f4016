/*
 * Declares one method that returns a byte array.
 */
package com.draratro.nfc;

public interface ByteProvider {
    public byte[] getBytes();
}
