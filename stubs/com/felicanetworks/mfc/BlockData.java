package com.felicanetworks.mfc;

/**
 * Stand-in for the phone's FeliCa library (no part of the library itself): a block and the 16
 * bytes to write into it.
 */
public class BlockData {
    final Block block;
    final Data data;

    public BlockData(Block block, Data data) {
        this.block = block;
        this.data = data;
    }
}
