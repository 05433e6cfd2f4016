/*
 * Checked root of the library's errors; every other exception in this package extends it.
 */
package com.draratro.nfc.exception;

/**
 * Base of every error the tag library reports; NfcListener.onError receives it.
 */
public class CloseException extends Exception {
    public CloseException() {
    }
}
