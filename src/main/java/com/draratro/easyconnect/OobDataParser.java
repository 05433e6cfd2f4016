/*
 * Extracts a Bluetooth device's address, class, service UUIDs and name from out-of-band pairing
 * data. Both constructors find the first record whose type is the Bluetooth OOB MIME type, either
 * by walking raw NDEF bytes by hand or through Android's NdefMessage records, and pass its payload
 * to parseOobData. parseOobData reads the fixed address header, scans the EIR elements three times
 * (once each for class, UUID list and name) and builds an OobDeviceInfo. isValid and getDevice
 * report the outcome, which stays invalid when no such record or only a too-short payload was
 * found.
 */
package com.draratro.easyconnect;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.draratro.easyconnect.util.HexUtil;
import com.draratro.easyconnect.util.Logger;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Parser of Out-of-Band data
 *
 */
public class OobDataParser {

    /**
     * These two constants build full UUIDs from 16- and 32-bit short UUIDs: BASE_UUID_LSB is the
     * fixed low half, and SHORT_UUID_PREFIX is OR-ed into the high half.
     */
    private final long BASE_UUID_LSB = 0x800000805f9b34fbL;
    private final long SHORT_UUID_PREFIX = 0x1000L;
    /**
     * Bluetooth address
     */
    private String address = null;
    /**
     * Device name
     */
    private String deviceName;
    /**
     * UUID list
     */
    private ArrayList uuids = new ArrayList();
    /**
     * Device class
     */
    private int deviceClass = 0;
    /**
     * OOB data
     */
    private byte[] data = null;
    /**
     * OOB data version
     */
    private final int version = 1;
    /**
     * Valid OOB data or not
     */
    private boolean valid = false;
    /**
     * Bluetooth device info
     */
    private OobDeviceInfo device = null;

    /**
     * Constructor with OOB data.
     *
     * @param oobData OOB data
     */
    public OobDataParser(byte[] oobData) {
        // Each pass decodes one NDEF record header at positionNow, then either parses the matching
        // payload and stops or jumps to the next record; any length that runs past the array ends
        // the loop with the parser left invalid.
        int positionNow = 0;
        this.valid = false;

        this.data = oobData;
        while (positionNow < this
                .data.length) {
            byte payload[] = null;

            //
            // MB ME CF SR IL TNF
            //
            byte mb = (byte) ((this.data[positionNow] >> 7) & 0x01);
            // The header byte packs MB in bit 7, ME in bit 6, CF in bit 5, SR in bit 4 and IL in
            // bit 3, with TNF in the low bits; only SR and IL change how the rest is read, and the
            // others are just logged.
            byte me = (byte) ((this.data[positionNow] >> 6) & 0x01);
            byte cf = (byte) ((this.data[positionNow] >> 5) & 0x01);
            byte sr = (byte) ((this.data[positionNow] >> 4) & 0x01);
            byte il = (byte) ((this.data[positionNow] >> 3) & 0x01);
            byte tnf = (byte) ((this.data[positionNow]) & 0x03);

            Logger.info("BluetoothTag",
                    "message MB:" + Byte.toString(mb) +
                            " ME:" + Byte.toString(me) +
                            " CF:" + Byte.toString(cf) +
                            " SR:" + Byte.toString(sr) +
                            " IL:" + Byte.toString(il) +
                            " TNF:" + Byte.toString(tnf));

            //
            // TYPE_LEN
            //
            if (this.data.length - positionNow < 3) {
                break;
            }
            // The type length is the second header byte; the check above makes sure the header
            // byte, the type length and at least one length byte exist.
            int recordTypeLen = this.data[positionNow + 1] & 0xFF;
            int recordTypeLenSize = 1;
            Logger.info("BluetoothTag", "RecordTypeLenOctetsSize : " + Integer.toString(recordTypeLenSize));
            Logger.info("BluetoothTag", "RecordTypeLen : " + Integer.toString(recordTypeLen));

            //
            // RECORD_LEN
            //
            int recordLen;
            int recordLenSize;

            // A short record (SR set) has a one-byte payload length; otherwise four bytes follow,
            // most significant first, so 00 00 01 02 gives 258.
            if (sr == 1) {
                recordLen = this.data[positionNow + 2] & 0xFF;
                recordLenSize = 1;
            } else {
                if (this.data.length - positionNow < 6) {
                    break;
                }
                recordLen = (int) (this.data[positionNow + 2] << 24) & 0xFF000000;
                recordLen = recordLen | ((int) (this.data[positionNow + 3] << 16) & 0x00FF0000);
                recordLen = recordLen | ((int) (this.data[positionNow + 4] << 8) & 0x0000FF00);
                recordLen = recordLen | ((int) (this.data[positionNow + 5]) & 0x000000FF);

                recordLenSize = 4;
            }
            Logger.info("BluetoothTag", "RecordLengthOctetsSize : " + Integer.toString(recordLenSize));
            Logger.info("BluetoothTag", "RecordLength : " + Integer.toString(recordLen));

            //
            // PAYLOAD_ID_LEN
            //
            boolean isPayloadId = il == 0 ? false : true;
            int payloadIdLen;
            int payloadIdLenSize;

            // When IL is set, a one-byte ID length follows the payload length, and the ID itself
            // sits between the type and the payload.
            if (isPayloadId == true) {
                if (positionNow + 1 + 1 + recordLenSize >= this.data.length) {
                    break;
                }
                payloadIdLen = this.data[positionNow + 1 + 1 + recordLenSize] & 0xFF;
                payloadIdLenSize = 1;
            } else {
                payloadIdLen = 0;
                payloadIdLenSize = 0;
            }
            Logger.info("BluetoothTag", "PayloadIDLengthOctetsSize : " + Integer.toString(payloadIdLenSize));
            Logger.info("BluetoothTag", "PayloadIDLength : " + Integer.toString(payloadIdLen));

            // typeOffset skips the header byte, the type length byte, the payload length field and
            // the optional ID length byte; for a short record without an ID starting at 0, that is
            // 3.
            int typeOffset = positionNow + 1 + 1 + recordLenSize + payloadIdLenSize;
            Logger.info("BluetoothTag", "TypeOffset : " + Integer.toString(typeOffset));

            // A four-byte length with its top bit set comes out negative, and the other two tests
            // reject a type, ID or payload that would run past the data; any of them ends the
            // parse.
            if (recordLen < 0
                    || typeOffset + recordTypeLen + payloadIdLen > this.data.length
                    || recordLen > this.data.length - (typeOffset + recordTypeLen + payloadIdLen)) {
                break;
            }

            //
            // TYPE
            //
            String type = new String(this.data, typeOffset, recordTypeLen);
            Logger.info("BluetoothTag", "RecordType : " + type);
            // Continuing the example, a 32-byte type and a 40-byte payload with no ID put the
            // payload at 35 and the next record at 75.
            int nextMessageOffset = typeOffset + recordTypeLen + payloadIdLen + recordLen;
            Logger.info("BluetoothTag", "nextmessageoffset : " + Integer.toString(nextMessageOffset));

            //
            // PAYLOAD
            //

            if (type.equals("application/vnd.bluetooth.ep.oob")) {
                int payloadIndex = typeOffset + recordTypeLen + payloadIdLen;
                Logger.info("BluetoothTag", "Payload index : " + Integer.toString(payloadIndex));

                payload = new byte[recordLen];
                System.arraycopy(this.data, payloadIndex, payload, 0, recordLen);
                Logger.info("BluetoothTag", "Payload:" + HexUtil.toHex(payload) + "\n");
                parseOobData(payload);
                // Only the first matching record is parsed; later records are ignored.
                break;
            }
            positionNow = nextMessageOffset;
        }
    }

    /**
     * Constructor with NDEF message
     *
     * @param rawMsgs NDEF message
     */
    public OobDataParser(NdefMessage[] rawMsgs) {
        // rawMsgs must not be null; messages and their records are searched in order, only the
        // first record of the OOB type is parsed, and valid stays false when there is none.
        this.valid = false;

        for (int i = 0, j = rawMsgs.length; i < j; i++) {
            NdefRecord[] ndefRecords = rawMsgs[i].getRecords();
            for (NdefRecord ndefRecord : ndefRecords) {
                // The type bytes are turned into a string with the platform default charset before
                // the comparison.
                String type = new String(ndefRecord.getType());
                if (type.equals("application/vnd.bluetooth.ep.oob")) {
                    parseOobData(ndefRecord.getPayload());
                    return;
                }
            }
        }

    }

    /**
     * Parse OOB data
     *
     * @param bytes OOB data
     */
    public void parseOobData(byte[] bytes) {
        StringBuffer deviceAddress = new StringBuffer();

        // The payload must hold at least the two length bytes and the six address bytes; shorter
        // input leaves every field unset and the parser invalid.
        if (bytes == null || bytes.length < 8) {
            return;
        }

        // Bytes 0 and 1 hold the OOB data length, low byte first.
        int oobDataLength = ((((int) bytes[1]) & 255) << 8) | (((int) bytes[0]) & 255);

        // Everything after the 8-byte header is treated as EIR data; e.g. a 20-byte payload leaves
        // 12 EIR bytes.
        int eirLength = bytes.length - 8;

        // The buffer is at least one byte longer than the EIR data, so reading the type byte of
        // the last element stays inside the array; bytes beyond the copied data are zero.
        byte[] eir = new byte[Math.max(256, eirLength + 1)];

        // The address is stored last byte first, so bytes 7 down to 2 are written as two hex
        // digits each, with a leading zero below 16; bytes 0A then 1B start the text as 0A:1B:,
        // and taking 17 characters cuts the trailing colon.
        for (int i = 7; i >= 2; i--) {
            if (16 > (bytes[i] & 255)) {
                deviceAddress.append("0");
            }
            deviceAddress.append(Integer.toHexString(bytes[i] & 255));
            deviceAddress.append(":");
        }
        this.address = deviceAddress.substring(0, 17).toUpperCase();
        Logger.info("BluetoothTag", "Address : " + this.address);

        if (eirLength > 0) {
            System.arraycopy(bytes, 8, eir, 0, eirLength);
        }

        int currentPos = 0;

        while (currentPos < eirLength) {
            // An element of length 4 and type 0x0D carries a three-byte class of device, low byte
            // first; e.g. bytes 01 02 03 after the type give 0x030201.
            if ((byte) 4 == eir[currentPos] &&
                    (byte) 0x0D == eir[currentPos + 1] &&
                    currentPos + 4 < eir.length) {
                this.deviceClass = 0;

                for (int i = 0; i <= 2; i++) {
                    this.deviceClass |= (eir[currentPos + 4 - i] & 255) << ((2 - i) * 8);
                }
                break;
            }
            // Each element starts with its length byte, which counts the type byte and the data
            // but not itself, so the next element begins length + 1 further on.
            currentPos += (eir[currentPos] & 255) + 1;
        }
        //
        //   UUID
        //
        Logger.info("BluetoothTag", "DeviceClass : " + Integer.toString(deviceClass));

        currentPos = 0;
        int CurrentUUIDSize = 0;
        byte elementCount = 0;

        while (currentPos < eirLength) {
            int len = eir[currentPos] & 0xFF;
            byte adType = eir[currentPos + 1];
            //
            // EIR_TYPE_LIST_16BIT_SERVICE_UUIDS
            // EIR_TYPE_LIST_16BIT_SERVICE_UUIDS_C
            // EIR_TYPE_LIST_32BIT_SERVICE_UUIDS
            // EIR_TYPE_LIST_32BIT_SERVICE_UUIDS_C
            // EIR_TYPE_LIST_128BIT_SERVICE_UUIDS
            // EIR_TYPE_LIST_128BIT_SERVICE_UUIDS_C
            //
            if ((adType == (byte) 0x02) ||
                    (adType == (byte) 0x03) ||
                    (adType == (byte) 0x04) ||
                    (adType == (byte) 0x05) ||
                    (adType == (byte) 0x06) ||
                    (adType == (byte) 0x07)) {

                // Element types 0x02 to 0x07 hold UUID lists, two types for each width, and the
                // type picks 2, 4 or 16 bytes per UUID.
                switch (adType) {
                    case 0x02:
                    case 0x03:
                        //UUID is 16 bit
                        CurrentUUIDSize = 2;
                        break;
                    case 0x04:
                    case 0x05:
                        //UUID is 32 bit
                        CurrentUUIDSize = 4;
                        break;
                    case 0x06:
                    case 0x07:
                        //UUID is 128 bit
                        CurrentUUIDSize = 16;
                        break;
                    default:
                        CurrentUUIDSize = 0;
                        break;
                }

                if (CurrentUUIDSize != 0) {

                    int length = 0;

                    // An element that claims more bytes than remain is cut to the bytes after its
                    // length byte.
                    if (len + currentPos + 1 > eirLength) {
                        length = eirLength - (currentPos + 1);
                        len = length;
                    }

                    // Subtracting the type byte leaves the data length; e.g. len 5 with 16-bit
                    // UUIDs gives 4 data bytes and 2 UUIDs, and a leftover byte too short to fill
                    // a UUID is skipped.
                    len--;
                    elementCount = (byte) (len / CurrentUUIDSize);

                    for (int i = 0; i < elementCount; i++) {

                        byte[] currentUUIDBytes;

                        currentUUIDBytes = new byte[CurrentUUIDSize];


                        for (int j = 0; j < CurrentUUIDSize; j++) {
                            currentUUIDBytes[j] =
                                    eir[currentPos + 2 + ((CurrentUUIDSize) * i) + j];
                        }

                        switch (CurrentUUIDSize) {
                            case 2:
                                UUID appUUID16;

                                // The short UUID is placed, low byte first, in bits 32 and up of
                                // the high half next to SHORT_UUID_PREFIX; e.g. bytes 34 12 give
                                // the high half 0x0000123400001000.
                                long mostSigBits16 = SHORT_UUID_PREFIX |
                                        ((((long) currentUUIDBytes[0]) << 32) & 0xFF00000000L) +
                                        ((((long) currentUUIDBytes[1]) << 40) & 0xFF0000000000L);

                                appUUID16 = new UUID(mostSigBits16, BASE_UUID_LSB);
                                Logger.debug("BluetoothTag", "UUID = " + appUUID16.toString());

                                this.uuids.add(appUUID16);

                                break;
                            case 4:
                                UUID appUUID32;

                                // The 32-bit form works the same way, with its four bytes filling
                                // bits 32 to 63.
                                long mostSigBits32 = SHORT_UUID_PREFIX |
                                        ((((long) currentUUIDBytes[0]) << 32) & 0xFF00000000L) +
                                        ((((long) currentUUIDBytes[1]) << 40) & 0xFF0000000000L) +
                                        ((((long) currentUUIDBytes[2]) << 48) & 0xFF000000000000L) +
                                        ((((long) currentUUIDBytes[3]) << 56) & 0xFF00000000000000L);

                                appUUID32 = new UUID(mostSigBits32, BASE_UUID_LSB);
                                Logger.debug("BluetoothTag", "UUID = " + appUUID32.toString());

                                this.uuids.add(appUUID32);

                                break;
                            case 16:
                                UUID appUUID128;

                                // Little-endian: bytes 0-7 are the low half, bytes 8-15 the high half.
                                long leastSigBits =
                                        (currentUUIDBytes[0] & 0xFF) +
                                                (((long) currentUUIDBytes[1] << 8) & 0xFF00) +
                                                ((long) (currentUUIDBytes[2] << 16) & 0xFF0000) +
                                                (((long) currentUUIDBytes[3] << 24) & 0xFF000000L) +
                                                ((((long) currentUUIDBytes[4]) << 32) & 0xFF00000000L) +
                                                ((((long) currentUUIDBytes[5]) << 40) & 0xFF0000000000L) +
                                                ((((long) currentUUIDBytes[6]) << 48) & 0xFF000000000000L) +
                                                ((((long) currentUUIDBytes[7]) << 56) & 0xFF00000000000000L);

                                long mostSigBits =
                                        (currentUUIDBytes[8] & 0xFF) +
                                                (((long) currentUUIDBytes[9] << 8) & 0xFF00) +
                                                ((long) (currentUUIDBytes[10] << 16) & 0xFF0000) +
                                                (((long) currentUUIDBytes[11] << 24) & 0xFF000000L) +
                                                ((((long) currentUUIDBytes[12]) << 32) & 0xFF00000000L) +
                                                ((((long) currentUUIDBytes[13]) << 40) & 0xFF0000000000L) +
                                                ((((long) currentUUIDBytes[14]) << 48) & 0xFF000000000000L) +
                                                ((((long) currentUUIDBytes[15]) << 56) & 0xFF00000000000000L);

                                appUUID128 = new UUID(mostSigBits, leastSigBits);
                                Logger.debug("BluetoothTag", "UUID = " + appUUID128.toString());

                                this.uuids.add(appUUID128);
                                break;
                            default:
                                Logger.debug("BluetoothTag", "Unknown data size");
                                break;
                        }
                    }
                    // only get the first item
                    break;
                }
            }
            // Elements of other types are skipped using their length byte.
            currentPos += (eir[currentPos] & 0xFF) + 1;
        }

        //
        //   Name
        //
        currentPos = 0;
        String nameString = null;
        while (currentPos < eirLength) {
            int len = eir[currentPos] & 0xFF;
            byte adType = eir[currentPos + 1];

            // The name comes from the first element of type 0x08 or 0x09; its text is the len - 1
            // bytes after the type byte, decoded with the platform default charset.
            if (((adType == (byte) 0x09) || (adType == (byte) 0x08))
                    && len > 0 && currentPos + 1 + len <= eir.length) {
                nameString = new String(eir, currentPos + 1 + 1, len - 1);
                break;
            }

            // A zero length byte still moves the scan forward by one, so this loop always ends.
            currentPos += 1 + len;
        }
        if (nameString == null) {
            this.deviceName = "NoName";
        } else {
            this.deviceName = nameString;
        }
        this.valid = true;
        // Validity depends only on the address being set, not on finding a class, UUIDs or a name.
        if (this.address == null) {
            this.valid = false;
        }

        Logger.info("BluetoothTag", "DeviceName : " + this.deviceName);
        // Each call builds a new OobDeviceInfo, so calling parseOobData again replaces the device
        // info, while the UUID list is added to rather than cleared.
        this.device = new OobDeviceInfo(this, this.deviceName, this.address, this.deviceClass);
    }

    /**
     * Checks is valid or not
     *
     * @return valid if true
     */
    public boolean isValid() {
        return this.valid;
    }

    /**
     * Gets device info
     *
     * @return Device info.
     */
    public OobDeviceInfo getDevice() {
        // Returns null until a parse has succeeded.
        if (this.valid != true) {
            return null;
        }
        return this.device;
    }

}
