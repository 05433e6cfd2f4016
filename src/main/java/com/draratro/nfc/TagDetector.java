/*
 * Base of the detectors. Subclasses implement getTagClass and detect and share two static helpers:
 * poll, which selects a card by system code, and readBlocks, which splits a long read into chunks
 * of at most perRead blocks.
 */
package com.draratro.nfc;

import com.draratro.nfc.exception.CloseException;
import com.draratro.nfc.util.DebugLog;

/**
 * Finds one class of tag. The tag manager runs detect on its worker thread while the FeliCa is
 * open, with the tag found so far; a detector reads what it needs then, since the tag is
 * disconnected before it is handled.
 */
public abstract class TagDetector {
    /**
     * Blocks a Type 3 read may take at most (the tag manager's limit).
     */
    static final int MAX_BLOCKS_PER_READ = 14;

    /**
     * The class of the tags this detector yields.
     */
    public abstract Class getTagClass();

    /**
     * The tag found, or null.
     */
    public abstract NfcTag detect(NfcTag tag);

    /**
     * False keeps this detector from running once the earlier detector failed.
     */
    public boolean canMatchAfter(NfcTag tag, TagDetector failed) {
        // The default lets a detector run whatever the earlier detectors did.
        return true;
    }

    /**
     * The card that answers a poll for the system code, or null when the tag is no Type 3 tag or
     * nothing answers.
     */
    static Type3Tag poll(NfcTag tag, int systemCode, String name) {
        // A null tag also fails instanceof, so it gives null as well.
        if (!(tag instanceof Type3Tag)) {
            return null;
        }
        try {
            return ((Type3Tag) tag).pollBySystemCode(systemCode);
        } catch (CloseException e) {
            DebugLog.debug(name, "poll:" + e);
            return null;
        }
    }

    /**
     * Reads count blocks of the service from block first on, at most perRead blocks a read.
     */
    static byte[] readBlocks(Type3Tag tag, int serviceCode, int first, int count, int perRead)
            throws CloseException {
        byte[] bytes = new byte[count * 16];
        // A count of 30 with perRead 14 reads blocks first to first+13, then first+14 to first+27,
        // then the last two, and copies each chunk at offset done * 16. A count of 0 returns an
        // empty array without reading.
        for (int done = 0; done < count; done += perRead) {
            int[] blockList = new int[Math.min(perRead, count - done)];
            for (int i = 0; i < blockList.length; i++) {
                blockList[i] = first + done + i;
            }
            byte[] read = tag.readBlock(serviceCode, blockList);
            System.arraycopy(read, 0, bytes, done * 16, read.length);
        }
        return bytes;
    }
}
