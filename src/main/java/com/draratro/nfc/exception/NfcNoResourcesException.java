/*
 * Declared by startDetect alongside AlreadyStartedException; it carries no message or cause.
 */
package com.draratro.nfc.exception;

public class NfcNoResourcesException extends CloseException {
    public NfcNoResourcesException() {
    }
}
