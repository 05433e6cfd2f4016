/*
 * Declared by the select, transceive and disconnect hooks; it carries no message or cause.
 */
package com.draratro.nfc.exception;

public class CommunicationException extends CloseException {
    public CommunicationException() {
    }
}
