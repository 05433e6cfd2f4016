/*
 * Second stage after the poll. Every read goes through card.readBlock and TagDetector.readBlocks,
 * and the outcome is a tag, null, or null with the manager's unknownTag set.
 */
package com.draratro.nfc;

import com.draratro.nfc.exception.CloseException;
import com.draratro.nfc.exception.TimeoutException;
import com.draratro.nfc.util.DebugLog;

/**
 * Detector of NFC Forum Type 3 tags: polls system code 0x12FC, reads the attribute block (block 0
 * of the NDEF service 0x000B) through AttributeInfo, then the NDEF message in the blocks after it,
 * and yields an NdefType3Tag. A tag that answers but whose attribute block or message cannot be
 * read is marked unknown.
 */
public class NfcTypeOne extends TagDetector {
    static final int SYSTEM_CODE = 0x12FC;
    static final int NDEF_SERVICE = 0x000B;

    @Override
    public Class getTagClass() {
        return NdefType3Tag.class;
    }

    @Override
    public NfcTag detect(NfcTag tag) {
        Type3Tag card = poll(tag, SYSTEM_CODE, "NfcTypeOne");
        if (card == null) {
            return null;
        }
        try {
            AttributeInfo info = new AttributeInfo(card.readBlock(NDEF_SERVICE, new int[] {0}));
            // Byte 1 of the attribute block (getVersion) is the number of blocks the tag reads at
            // once.
            int perRead = Math.max(1, Math.min(info.getVersion(), MAX_BLOCKS_PER_READ));
            int size = info.getDataSize();
            // Message blocks start at block 1. A size of 100 needs (100 + 15) / 16 = 7 blocks,
            // which is 112 bytes, and the first 100 are kept. A size of 0 reads nothing and yields
            // an empty message.
            byte[] blocks = readBlocks(card, NDEF_SERVICE, 1, (size + 15) / 16, perRead);
            byte[] message = new byte[size];
            System.arraycopy(blocks, 0, message, 0, size);
            return new NdefType3Tag(card, message);
        } catch (TimeoutException e) {
            DebugLog.debug("NfcTypeOne", "read:" + e);
            return null;
        } catch (CloseException | IllegalArgumentException e) {
            DebugLog.debug("NfcTypeOne", "unknown:" + e);
            card.getTagManager().unknownTag = true;
            return null;
        }
    }
}
