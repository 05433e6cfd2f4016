/*
 * Declared by AbstractTagManager.startDetect; it carries no message, cause or data.
 */
package com.draratro.nfc.exception;

public class AlreadyStartedException extends CloseException {
    public AlreadyStartedException() {
    }
}
