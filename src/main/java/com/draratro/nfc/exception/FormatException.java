/*
 * Declared by transceiveType3 and AbstractTagManager.transceive; it carries no message or cause.
 */
package com.draratro.nfc.exception;

public class FormatException extends CloseException {
    public FormatException() {
    }
}
