package com.felicanetworks.mfc;

/**
 * Stand-in for the phone's FeliCa library (no part of the library itself): one block of one
 * service. a() is the kind that the service code's attribute (its low 6 bits) gives: 1 random
 * (0x08-0x0B), 2 cyclic (0x0C-0x0F), 3 purse (0x10-0x17), 0 anything else.
 */
public class Block {
    final int serviceCode;
    final int blockNumber;

    public Block(int serviceCode, int blockNumber) {
        this.serviceCode = serviceCode;
        this.blockNumber = blockNumber;
    }

    public int a() {
        int attribute = serviceCode & 0x3f;
        if ((attribute & 0x3c) == 0x08) {
            return 1;
        } else if ((attribute & 0x3c) == 0x0c) {
            return 2;
        } else if ((attribute & 0x38) == 0x10) {
            return 3;
        }
        return 0;
    }
}
