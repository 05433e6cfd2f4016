/*
 * Declared by transceiveType3 and transceive; it carries no message or cause.
 */
package com.draratro.nfc.exception;

public class InvalidArgumentException extends CloseException {
    public InvalidArgumentException() {
    }
}
