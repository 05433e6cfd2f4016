/*
 * Parses and validates a 16-byte attribute block, throwing IllegalArgumentException unless the
 * length is 16, byte 0 is 0x10 and the big-endian value in bytes 14-15 equals the plain sum of
 * bytes 0-13. Fields are then read big-endian: blockCount from byte 2, blockSize from bytes 3-4,
 * two flags from bytes 9 and 10 (any nonzero value is true), and dataSize as a 24-bit value from
 * bytes 11-13.
 */
package com.draratro.nfc;

class AttributeInfo {
    private int version;
    private int blockCount;
    private int blockSize;
    @SuppressWarnings("unused")
    private boolean writeProtected;
    @SuppressWarnings("unused")
    private boolean hasChecksum;
    private int dataSize;

    public AttributeInfo(byte[] bytes) {
        if (bytes.length != 16) {
            throw new IllegalArgumentException("Attribute Info Length");
        }

        if ((bytes[0x00] & 0xff) != 0x10) {
            throw new IllegalArgumentException("Attribute Info Version");
        }

        int checksum1 = (bytes[0x0e] & 0xff) << 8 | (bytes[0x0f] & 0xff) << 0;
        int checksum2 = computeChecksum(bytes);
        if (checksum1 != checksum2) {
            throw new IllegalArgumentException("Attribute Info Checksum");
        }

        version = bytes[0x01] & 0xff;

        blockCount = bytes[0x02] & 0xff;
        blockSize = (bytes[0x03] & 0xff) << 8 | (bytes[0x04] & 0xff) << 0;

        if ((bytes[0x09] & 0xff) == 0x00) {
            writeProtected = false;
        } else {
            writeProtected = true;
        }

        if ((bytes[0x0a] & 0xff) == 0x00) {
            hasChecksum = false;
        } else {
            hasChecksum = true;
        }

        // Example: bytes 0x00 0x01 0x00 give a dataSize of 256.
        dataSize = (bytes[0x0b] & 0xff) << 16 | (bytes[0x0c] & 0xff) << 8
                | (bytes[0x0d] & 0xff) << 0;
    }

    /**
     * The sum of 14 bytes is at most 3570, so it always fits the 16-bit stored value; 0x10
     * followed by thirteen zero bytes needs bytes 14-15 to be 0x00 0x10.
     */
    private int computeChecksum(byte[] bytes) {
        int checksum = 0x0000;
        for (int i = 0x00; i < 0x0e; i++) {
            checksum += bytes[i] & 0xff;
        }
        return checksum;
    }

    public int getVersion() {
        return version;
    }

    public int getDataSize() {
        return dataSize;
    }
}
