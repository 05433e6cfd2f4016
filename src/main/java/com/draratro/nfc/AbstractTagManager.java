/*
 * Shared core of the tag managers. Subclasses supply detection start and stop and the raw Type 3
 * hooks, while poll, transceive and disconnect wrap those hooks for the tag classes in this
 * package. The setters store the timing and retry values that the wrappers read; a new value
 * applies from the next call, with no locking. Every successful poll advances sessionId, so
 * comparing getSessionId before and after a step shows whether a new tag was selected.
 */
package com.draratro.nfc;

import com.draratro.nfc.exception.AlreadyStartedException;
import com.draratro.nfc.exception.CommunicationException;
import com.draratro.nfc.exception.FormatException;
import com.draratro.nfc.exception.InvalidArgumentException;
import com.draratro.nfc.exception.NfcIoException;
import com.draratro.nfc.exception.NfcNoResourcesException;
import com.draratro.nfc.exception.NotStartedException;
import com.draratro.nfc.exception.TagException;
import com.draratro.nfc.exception.TimeoutException;

/**
 * Base of the tag managers: holds the listener and the detection settings, and hands the Type 3
 * tag calls (poll, transceive, disconnect) on to the subclass's hooks. A poll is tried again on a
 * tag error and a transceive on a timeout, up to the retry counts, the retry interval apart; a
 * poll that times out is the answer of an empty field and is not tried again.
 */
public abstract class AbstractTagManager {
    NfcListener listener;
    /**
     * Set by a detector when a tag answers but is not recognised.
     */
    boolean unknownTag;
    /**
     * Keys handed to the FeliCa library before every read and write: 0, no key.
     */
    int readKey = 0;
    int dataKey = 0;
    /**
     * System code handed to the FeliCa library before every poll: 0xFFFF, any system.
     */
    int systemCode = 0xFFFF;
    /**
     * Pause between two detection passes, in ms.
     */
    long interval;
    /**
     * This base only stores the value.
     */
    int detectTimeout;
    /**
     * Extra tries that transceive makes after a timeout; poll uses connectRetryCount the same way
     * after a tag error.
     */
    int readRetryCount;
    int connectRetryCount;
    int retryInterval;
    /**
     * Counts the tags selected, so each selection is a session of its own.
     */
    private int sessionId;

    public void setDetectTimeout(int detectTimeout) {
        this.detectTimeout = detectTimeout;
    }

    public void setReadRetryCount(int readRetryCount) {
        this.readRetryCount = readRetryCount;
    }

    public void setConnectRetryCount(int connectRetryCount) {
        this.connectRetryCount = connectRetryCount;
    }

    /**
     * In ms.
     */
    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    /**
     * In ms.
     */
    public void setPollingInterval(int interval) {
        this.interval = interval;
    }

    public abstract void startDetect(TagDetector[] targets, NfcListener listener)
            throws AlreadyStartedException, NfcNoResourcesException;

    public abstract void stopDetect() throws NotStartedException;

    protected abstract NfcTag detect(NfcTag initialTag, TagDetector[] targets);

    protected abstract Type3Tag selectType3(int systemCode, int requestCode, int poll)
            throws CommunicationException, NfcIoException, TimeoutException, TagException;

    protected abstract byte[] transceiveType3(byte[] inData) throws CommunicationException,
            InvalidArgumentException, NfcIoException, FormatException, TimeoutException,
            TagException;

    protected abstract void disconnectType3() throws CommunicationException, NfcIoException;

    /**
     * The counter i is the number of failed tries so far. With connectRetryCount 2, a tag error on
     * every try gives three selectType3 calls and two pauses of retryInterval, and then the third
     * error is thrown. A count of 0 or less means no retry. Only TagException is retried: any
     * other error, a timeout included, leaves at once, and sessionId grows only on success.
     */
    Type3Tag poll(int systemCode, int requestCode, int timeSlot)
            throws CommunicationException, NfcIoException, TimeoutException, TagException {
        for (int i = 0;; i++) {
            try {
                Type3Tag tag = selectType3(systemCode, requestCode, timeSlot);
                sessionId++;
                return tag;
            } catch (TagException e) {
                if (i >= connectRetryCount || !pauseBeforeRetry()) {
                    throw e;
                }
            }
        }
    }

    byte[] transceive(byte[] inData) throws CommunicationException, InvalidArgumentException,
            NfcIoException, FormatException, TimeoutException, TagException {
        // Same scheme as poll, but only TimeoutException is retried. A readRetryCount of 1 allows
        // two tries, and a tag error is thrown on the first try.
        for (int i = 0;; i++) {
            try {
                return transceiveType3(inData);
            } catch (TimeoutException e) {
                if (i >= readRetryCount || !pauseBeforeRetry()) {
                    throw e;
                }
            }
        }
    }

    void disconnect() throws CommunicationException, NfcIoException {
        disconnectType3();
    }

    int getSessionId() {
        return sessionId;
    }

    /**
     * False when interrupted, which keeps the interrupt for the detection loop.
     */
    private boolean pauseBeforeRetry() {
        // The sleep holds the calling thread, so each pause adds retryInterval to the call's time.
        try {
            Thread.sleep(retryInterval);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
