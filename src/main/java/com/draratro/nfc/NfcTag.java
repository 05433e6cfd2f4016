/*
 * Base of the tag types: the id and manager set here are shared by every subclass, and the copy
 * constructor passes both on unchanged.
 */
package com.draratro.nfc;

import android.os.Parcel;

/**
 * A tag found by a tag manager: its ID and, until it is disconnected, the manager that reaches it.
 * The manager is not parcelled, so a tag read from a Parcel is disconnected.
 */
public class NfcTag {
    private AbstractTagManager tagManager;
    private byte[] id;

    protected NfcTag(AbstractTagManager tagManager, byte[] id) {
        this.tagManager = tagManager;
        this.id = id;
    }

    protected NfcTag(NfcTag tag) {
        // The id array is shared with the source tag, not copied.
        this(tag.tagManager, tag.id);
    }

    protected NfcTag(Parcel in) {
        id = in.createByteArray();
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(id);
    }

    public byte[] getId() {
        return id;
    }

    /**
     * The manager, or null once the tag is disconnected.
     */
    protected AbstractTagManager getTagManager() {
        return tagManager;
    }

    public void disconnect() {
        // Only the manager link is dropped; getId keeps working after this.
        tagManager = null;
    }
}
