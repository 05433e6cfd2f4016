package com.felicanetworks.mfc;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's FeliCa library (no part of the library itself): the blocks of one
 * write, in order.
 */
public class BlockDataList {
    final List<BlockData> blocks = new ArrayList<BlockData>();

    public void a(BlockData blockData) {
        blocks.add(blockData);
    }
}
