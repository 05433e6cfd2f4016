package com.draratro.nfc;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.nfc.exception.CommunicationException;
import com.draratro.nfc.exception.InvalidArgumentException;
import com.draratro.nfc.exception.CloseException;
import com.draratro.nfc.exception.FormatException;
import com.draratro.nfc.exception.NfcIoException;
import com.draratro.nfc.exception.NotConnectedException;
import com.draratro.nfc.exception.ResponseException;
import com.draratro.nfc.exception.StatusException;
import com.draratro.nfc.exception.TagException;
import com.draratro.nfc.exception.TimeoutException;
import com.draratro.nfc.util.DebugLog;

/**
 * Type 3 tag.
 */
public class Type3Tag extends NfcTag implements Parcelable {
    private byte[] idm;

    private byte[] pmm;

    protected Type3Tag(NfcTag tag, byte[] idm, byte[] pmm) {
        super(tag);
        this.idm = idm;
        this.pmm = pmm;
    }

    /**
     * The copy shares the same idm and pmm array references as the source tag.
     */
    protected Type3Tag(Type3Tag tag) {
        this(tag, tag.idm, tag.pmm);
    }

    /**
     * Compares the 8 ID bytes at offsets 2 to 9 of a command frame and a response frame, after the
     * length and code bytes. Both arrays must hold at least 10 bytes. Returns true only when all 8
     * bytes match.
     */
    protected static boolean isSameIdm(final byte[] data, final byte[] compare) {
        boolean res = false;
        for (int i = 0; i < 8; i++) {
            if (data[i + 2] != compare[i + 2]) {
                break;
            }
            if (i == 7) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Encodes block numbers as block list elements. 0 to 255 become 2 bytes (0x80, number), so 5
     * gives 80 05. 256 to 65535 become 3 bytes (0x00, low, high), so 0x1234 gives 00 34 12.
     * Anything else throws InvalidArgumentException.
     */
    private byte[] encodeBlockList(int[] blockList) throws InvalidArgumentException {
        // Sized for the 3-byte worst case, then trimmed to the bytes actually written.
        byte[] encoded = new byte[blockList.length * 3];
        int idx = 0;
        for (int i = 0; i < blockList.length; i++) {
            if (blockList[i] < 0 || blockList[i] > 65535) {
                throw new InvalidArgumentException();
            } else if (blockList[i] < 256) {
                encoded[idx++] = (byte) 0x80;
                encoded[idx++] = (byte) blockList[i];
            } else {
                encoded[idx++] = (byte) 0x00;
                encoded[idx++] = (byte) (blockList[i] >> 0);
                encoded[idx++] = (byte) (blockList[i] >> 8);
            }
        }
        byte[] result = new byte[idx];
        System.arraycopy(encoded, 0, result, 0, idx);
        return result;
    }

    /**
     * Polls the Type 3 tag.
     * 
     * @param systemCode system code
     * @param requestCode request code
     * @param timeSlot time slot
     * @return selected Type 3 tag
     * @throws NfcIoException failed to communicate with NFC device
     * @throws CommunicationException failed to communicate NFC tag
     * @throws TimeoutException communication is timed out
     * @throws NotConnectedException disconnected from NFC tag
     * @throws TagException tag error
     */
    public Type3Tag poll(int systemCode, int requestCode, int timeSlot)
            throws CommunicationException, NfcIoException,
            NotConnectedException, TimeoutException, TagException {
        DebugLog.log("Type3Tag", "select");
        final AbstractTagManager tm = getTagManager();
        if (tm == null) {
            throw new NotConnectedException();
        }
        return tm.poll(systemCode, requestCode, timeSlot);
    }

    /**
     * Writes a block on the Type 3 tag.
     * 
     * @param serviceCode service code
     * @param blockList block list
     * @param dataList data to be written
     * @throws CommunicationException failed to communicate NFC tag
     * @throws InvalidArgumentException At least one of arguments were invalid format
     * @throws ResponseException Tag has responded with an invalid response.
     * @throws NfcIoException failed to communicate with NFC device
     * @throws NotConnectedException disconnected from NFC tag
     * @throws FormatException format error
     * @throws TimeoutException communication is timed out
     * @throws StatusException Tag has responded with an invalid status
     * @throws TagException tag error
     */
    public void writeBlock(int serviceCode, int[] blockList, byte[] dataList)
            throws CommunicationException, InvalidArgumentException, ResponseException,
            NfcIoException, NotConnectedException, FormatException, TimeoutException,
            StatusException, TagException {
        // blockList.length is the entry count for the encoded list. An empty list fails the
        // entry-count check in writeBlocks.
        writeBlocks(new int[] {serviceCode}, blockList.length, encodeBlockList(blockList), dataList);
    }

    /**
     * Writes blocks on the Type 3 tag.
     * 
     * @param serviceCodeList service code list
     * @param blockListEntryNumber block list entry number
     * @param blockList encoded block list
     * @param dataList data to be written
     * @throws CommunicationException failed to communicate NFC tag
     * @throws InvalidArgumentException At least one of arguments were invalid format
     * @throws ResponseException Tag has responded with an invalid response.
     * @throws NfcIoException failed to communicate with NFC device
     * @throws NotConnectedException disconnected from NFC tag
     * @throws FormatException format error
     * @throws TimeoutException communication is timed out
     * @throws StatusException Tag has responded with an invalid status
     * @throws TagException tag error
     */
    public void writeBlocks(int[] serviceCodeList, int blockListEntryNumber,
            byte[] blockList, byte[] dataList)
                    throws CommunicationException, InvalidArgumentException, ResponseException,
                    NfcIoException, NotConnectedException, FormatException, TimeoutException,
                    StatusException, TagException {
        DebugLog.log("Type3Tag", "update");
        final AbstractTagManager tm = getTagManager();
        if (tm == null) {
            throw new NotConnectedException();
        }
        // The frame length is sent in one byte, so the whole frame must fit in 255 bytes. dataList
        // must hold exactly 16 bytes for each block entry.
        if (serviceCodeList.length < 1 || serviceCodeList.length > 16
                || blockListEntryNumber < 1 || blockListEntryNumber > 13
                || 11 + (serviceCodeList.length * 2) + 1 + blockList.length
                + (16 * blockListEntryNumber) > 255
                || dataList.length != (16 * blockListEntryNumber)) {
            throw new InvalidArgumentException();
        }
        // Frame layout: length, command 0x08, 8-byte ID, service count, service codes, block
        // count, encoded block list, block data. One service and one 2-byte block element give 11
        // + 2 + 1 + 2 + 16 = 32 bytes.
        byte[] data = new byte[11 + serviceCodeList.length * 2 + 1 + blockList.length
                + dataList.length];
        int idx = 0;
        data[idx++] = (byte) data.length;
        data[idx++] = (byte) 0x08;
        System.arraycopy(getId(), 0, data, idx, 8);
        idx += 8;
        data[idx++] = (byte) serviceCodeList.length;
        for (int i = 0; i < serviceCodeList.length; i++) {
            // Service codes are sent low byte first.
            data[idx++] = (byte) (serviceCodeList[i] >> 0 & 0xFF);
            data[idx++] = (byte) (serviceCodeList[i] >> 8 & 0xFF);
        }
        data[idx++] = (byte) blockListEntryNumber;
        System.arraycopy(blockList, 0, data, idx, blockList.length);
        idx += blockList.length;
        System.arraycopy(dataList, 0, data, idx, dataList.length);
        idx += dataList.length;
        byte[] resp = tm.transceive(data);
        // A valid reply is exactly 12 bytes. It carries its own length in byte 0, code 0x09 and
        // the ID that was sent.
        if (resp.length != 12 || (resp[0] & 0xFF) != resp.length || (resp[1] & 0xFF) != 0x09
                || !isSameIdm(data, resp)) {
            throw new ResponseException();
        }
        // Byte 10 is zero on success. Any other value raises StatusException.
        if ((resp[10] & 0xFF) != 0x00) {
            throw new StatusException();
        }
    }

    /**
     * Reads a block from the Type 3 tag.
     * 
     * @param serviceCode service code
     * @param blockList block list
     * @return block data
     * @throws CommunicationException failed to communicate NFC tag
     * @throws InvalidArgumentException At least one of arguments were invalid format
     * @throws ResponseException Tag has responded with an invalid response.
     * @throws NfcIoException failed to communicate with NFC device
     * @throws NotConnectedException disconnected from NFC tag
     * @throws FormatException format error
     * @throws TimeoutException communication is timed out
     * @throws StatusException Tag has responded with an invalid status
     * @throws TagException tag error
     */
    public byte[] readBlock(int serviceCode, int[] blockList)
            throws CommunicationException, InvalidArgumentException, ResponseException,
            NfcIoException, NotConnectedException, FormatException, TimeoutException,
            StatusException, TagException {
        // An empty blockList fails the entry-count check in readBlocks.
        return readBlocks(new int[] {serviceCode}, blockList.length, encodeBlockList(blockList));
    }

    /**
     * Reads blocks from the Type 3 tag.
     * 
     * @param serviceCodeList service code list
     * @param blockListEntryNumber block list entry number
     * @param blockList encoded block list
     * @return block data
     * @throws CommunicationException failed to communicate NFC tag
     * @throws InvalidArgumentException At least one of arguments were invalid format
     * @throws ResponseException Tag has responded with an invalid response.
     * @throws NfcIoException failed to communicate with NFC device
     * @throws NotConnectedException disconnected from NFC tag
     * @throws FormatException format error
     * @throws TimeoutException communication is timed out
     * @throws StatusException Tag has responded with an invalid status
     * @throws TagException tag error
     */
    public byte[] readBlocks(int[] serviceCodeList, int blockListEntryNumber, byte[] blockList)
            throws CommunicationException, InvalidArgumentException, ResponseException,
            NfcIoException, NotConnectedException, FormatException, TimeoutException,
            StatusException, TagException {
        DebugLog.log("Type3Tag", "check");
        final AbstractTagManager tm = getTagManager();
        if (tm == null) {
            throw new NotConnectedException();
        }
        // Same limits as writeBlocks but without the data bytes, and up to 15 block entries.
        if (serviceCodeList.length < 1 || serviceCodeList.length > 16
                || blockListEntryNumber < 1 || blockListEntryNumber > 15
                || 11 + (serviceCodeList.length * 2) + 1 + blockList.length > 255) {
            throw new InvalidArgumentException();
        }
        byte[] data = new byte[11 + serviceCodeList.length * 2 + 1 + blockList.length];
        int idx = 0;
        data[idx++] = (byte) data.length;
        // Same frame layout as writeBlocks, with command 0x06 and no data section.
        data[idx++] = (byte) 0x06;
        System.arraycopy(getId(), 0, data, idx, 8);
        idx += 8;
        data[idx++] = (byte) serviceCodeList.length;
        for (int i = 0; i < serviceCodeList.length; i++) {
            data[idx++] = (byte) (serviceCodeList[i] >> 0 & 0xFF);
            data[idx++] = (byte) (serviceCodeList[i] >> 8 & 0xFF);
        }
        data[idx++] = (byte) blockListEntryNumber;
        System.arraycopy(blockList, 0, data, idx, blockList.length);
        idx += blockList.length;
        byte[] resp = tm.transceive(data);
        // Only the fixed 12-byte header is checked here, so that a short reply carrying a nonzero
        // status raises StatusException rather than ResponseException.
        if (resp.length < 12 || (resp[0] & 0xFF) != resp.length || (resp[1] & 0xFF) != 0x07
                || !isSameIdm(data, resp)) {
            throw new ResponseException();
        }
        if ((resp[10] & 0xFF) != 0x00) {
            throw new StatusException();
        }
        // A successful reply has 13 header bytes plus 16 bytes per block, and byte 12 repeats the
        // block count. Two blocks give 45 bytes, with data at offsets 13 to 44.
        if (resp.length != 13 + 16 * blockListEntryNumber
                || (resp[12] & 0xFF) != blockListEntryNumber) {
            throw new ResponseException();
        }
        byte[] blocks = new byte[16 * blockListEntryNumber];
        System.arraycopy(resp, 13, blocks, 0, blocks.length);
        return blocks;
    }

    /**
     * Polls the Type 3 tag by system code.
     * 
     * @param systemCode system code
     * @return selected Type 3 tag
     * @throws CommunicationException failed to communicate NFC tag
     * @throws NfcIoException failed to communicate with NFC device
     * @throws NotConnectedException disconnected from NFC tag
     * @throws TimeoutException communication is timed out
     * @throws TagException tag error
     */
    public Type3Tag pollBySystemCode(int systemCode)
            throws CommunicationException, NfcIoException, NotConnectedException,
            TimeoutException, TagException {
        // Request code and time slot are both passed as 0.
        return poll(systemCode, 0, 0);
    }

    public static final Parcelable.Creator CREATOR = new Type3TagCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, after the superclass state.
     */
    protected Type3Tag(Parcel in) {
        super(in);
        idm = in.createByteArray();
        pmm = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeByteArray(idm);
        out.writeByteArray(pmm);
    }

    protected int getSessionId() throws NotConnectedException {
        final AbstractTagManager ctm = getTagManager();
        if (ctm == null) {
            throw new NotConnectedException();
        }
        return ctm.getSessionId();
    }

    @Override
    public void disconnect() {
        DebugLog.log("Type3Tag", "disconnect");
        // A CloseException from the manager is ignored, so super.disconnect() always runs.
        final AbstractTagManager ctm = getTagManager();
        if (ctm != null) {
            try {
                ctm.disconnect();
            } catch (CloseException ignored) {
            }
        }
        super.disconnect();
    }
}
