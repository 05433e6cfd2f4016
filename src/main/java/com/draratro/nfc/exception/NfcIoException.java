/*
 * Declared by all three Type 3 hooks; it carries no message or cause.
 */
package com.draratro.nfc.exception;

public class NfcIoException extends CloseException {
    public NfcIoException() {
    }
}
