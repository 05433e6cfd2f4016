/*
 * Each instance handles one kind. Kind 0 stops after the poll; any other kind reads the header
 * block, checks the kind byte, and decodes count fixed-size records with u16, u32 and date. When
 * the tag holds another kind, this detector returns null without marking the tag unknown, which
 * leaves the tag to the next device detector in TagDetectors. A failed read ends with unknownTag
 * set, unless it was a timeout.
 */
package com.draratro.nfc;

import com.draratro.nfc.bpmonitor.BloodPressureData;
import com.draratro.nfc.bpmonitor.BloodPressureMonitor;
import com.draratro.nfc.exception.CloseException;
import com.draratro.nfc.exception.TimeoutException;
import com.draratro.nfc.pedometer.Pedometer;
import com.draratro.nfc.pedometer.PedometerData;
import com.draratro.nfc.util.DebugLog;
import com.draratro.nfc.wscale.WeighingScale;
import com.draratro.nfc.wscale.WeighingScaleData;

import java.util.Calendar;

/**
 * Detector of the dynamic tags of health devices. The plain detector (no-arg constructor) yields
 * an NfcDynamicTag for any dynamic tag that answers; one made for a device kind yields that
 * device's tag with the records it read, and nothing for a tag of another kind.
 * <p>
 * No device data layout is known, so this project uses a plain one of its own. The data service,
 * block 0: byte 0 the kind (KIND_*), byte 1 the record count. Then one 16-byte block per record,
 * values big-endian: year (2 bytes), month, day, hour, minute, second, then for blood pressure
 * systolic, diastolic, mean pressure and pulse (2 bytes each); for a weighing scale the weight in
 * grams (4). A pedometer record holds the date only (year 2, month, day), so that steps (4),
 * walking time (2), distance (4) and calories (2) fit in its 16 bytes.
 */
public class NfcTypeTwo extends TagDetector {
    /**
     * Chosen for this project: a dynamic tag answers system code 0x88B4 (FeliCa Lite-S) and keeps
     * its data in the read-only random service 0x000B.
     */
    static final int SYSTEM_CODE = 0x88B4;
    static final int DATA_SERVICE = 0x000B;
    static final int KIND_BLOOD_PRESSURE = 1;
    static final int KIND_PEDOMETER = 2;
    static final int KIND_WEIGHING_SCALE = 3;

    /**
     * 0 for the plain detector, otherwise one of KIND_*; both getTagClass and detect branch on it.
     */
    private final int kind;

    public NfcTypeTwo() {
        this(0);
    }

    NfcTypeTwo(int kind) {
        this.kind = kind;
    }

    @Override
    public Class getTagClass() {
        switch (kind) {
            case KIND_BLOOD_PRESSURE:
                return BloodPressureMonitor.class;
            case KIND_PEDOMETER:
                return Pedometer.class;
            case KIND_WEIGHING_SCALE:
                return WeighingScale.class;
            default:
                return NfcDynamicTag.class;
        }
    }

    @Override
    public NfcTag detect(NfcTag tag) {
        Type3Tag card = poll(tag, SYSTEM_CODE, "NfcTypeTwo");
        if (card == null) {
            return null;
        }
        if (kind == 0) {
            return new NfcDynamicTag(card);
        }
        try {
            byte[] head = card.readBlock(DATA_SERVICE, new int[] {0});
            if ((head[0] & 0xff) != kind) {
                return null;
            }
            // Byte 1 is read unsigned, so the count runs from 0 to 255. A count of 0 reads no
            // blocks and yields a device tag with an empty array.
            int count = head[1] & 0xff;
            byte[] records = readBlocks(card, DATA_SERVICE, 1, count, MAX_BLOCKS_PER_READ);
            switch (kind) {
                case KIND_BLOOD_PRESSURE:
                    BloodPressureData[] pressures = new BloodPressureData[count];
                    for (int i = 0; i < count; i++) {
                        // Each record takes one 16-byte block, so record 2 starts at byte 32 of
                        // records.
                        int r = i * 16;
                        // Bytes 0 to 6 hold the date and time, followed by four 2-byte values at
                        // bytes 7, 9, 11 and 13; byte 15 is not read.
                        pressures[i] = new BloodPressureData(date(records, r, true),
                                u16(records, r + 7), u16(records, r + 9), u16(records, r + 11),
                                u16(records, r + 13));
                    }
                    return new BloodPressureMonitor(card, pressures);
                case KIND_PEDOMETER:
                    PedometerData[] walks = new PedometerData[count];
                    for (int i = 0; i < count; i++) {
                        int r = i * 16;
                        // Date at bytes 0 to 3, steps at 4 to 7, walking time at 8 and 9, distance
                        // at 10 to 13 and calories at 14 and 15, which fills the block.
                        walks[i] = new PedometerData(date(records, r, false), u32(records, r + 4),
                                u16(records, r + 8), u32(records, r + 10), u16(records, r + 14));
                    }
                    return new Pedometer(card, walks);
                default:
                    WeighingScaleData[] weights = new WeighingScaleData[count];
                    for (int i = 0; i < count; i++) {
                        int r = i * 16;
                        // Weight at bytes 7 to 10, after the 7-byte date and time: bytes 00 00 FD
                        // E8 give 65000 grams. Bytes 11 to 15 are not read.
                        weights[i] = new WeighingScaleData(date(records, r, true),
                                u32(records, r + 7));
                    }
                    return new WeighingScale(card, weights);
            }
        } catch (TimeoutException e) {
            DebugLog.debug("NfcTypeTwo", "read:" + e);
            return null;
        } catch (CloseException e) {
            DebugLog.debug("NfcTypeTwo", "unknown:" + e);
            card.getTagManager().unknownTag = true;
            return null;
        }
    }

    private static Calendar date(byte[] b, int offset, boolean withTime) {
        Calendar date = Calendar.getInstance();
        // clear() zeroes every field, so a date read without a time is midnight, and the
        // milliseconds are always 0.
        date.clear();
        // The month byte is 1-based and Calendar's month is 0-based, so a byte of 3 means
        // Calendar.MARCH. Calendar is lenient by default, so a month byte of 13 rolls into the
        // next year instead of failing.
        date.set(u16(b, offset), (b[offset + 2] & 0xff) - 1, b[offset + 3] & 0xff);
        if (withTime) {
            date.set(Calendar.HOUR_OF_DAY, b[offset + 4] & 0xff);
            date.set(Calendar.MINUTE, b[offset + 5] & 0xff);
            date.set(Calendar.SECOND, b[offset + 6] & 0xff);
        }
        return date;
    }

    private static int u16(byte[] b, int offset) {
        return (b[offset] & 0xff) << 8 | (b[offset + 1] & 0xff);
    }

    /**
     * Two u16 halves, high half first: 00 01 11 70 gives 0x00011170 = 70000. A first byte of 0x80
     * or more gives a negative int.
     */
    private static int u32(byte[] b, int offset) {
        return u16(b, offset) << 16 | u16(b, offset + 2);
    }
}
