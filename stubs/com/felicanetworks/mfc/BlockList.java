package com.felicanetworks.mfc;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's FeliCa library (no part of the library itself): the blocks of one
 * read, in order.
 */
public class BlockList {
    private final List<Block> blocks = new ArrayList<Block>();

    public void a(Block block) {
        blocks.add(block);
    }

    public int a() {
        return blocks.size();
    }

    public Block a(int index) {
        return blocks.get(index);
    }
}
