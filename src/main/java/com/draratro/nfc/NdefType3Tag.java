/*
 * Wraps the Type3Tag selected by NfcTypeOne together with the NDEF message bytes; in a Parcel the
 * message follows the tag's own state.
 */
package com.draratro.nfc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An NFC Forum Type 3 tag and the NDEF message it holds, as NfcTypeOne read it.
 */
public class NdefType3Tag extends Type3Tag implements ByteProvider {
    public static final Parcelable.Creator CREATOR = new NdefType3TagCreator();

    private byte[] bytes;

    NdefType3Tag(Type3Tag tag, byte[] bytes) {
        super(tag);
        // The array is kept, not copied, and getBytes returns it as is, so a change made by a
        // caller shows in the tag.
        this.bytes = bytes;
    }

    /**
     * Reads the NDEF message after the Type3Tag state, as writeToParcel writes it.
     */
    protected NdefType3Tag(Parcel in) {
        super(in);
        bytes = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeByteArray(bytes);
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }
}
