/*
 * Declared by AbstractTagManager.stopDetect; it carries no message, cause or data.
 */
package com.draratro.nfc.exception;

public class NotStartedException extends CloseException {
    public NotStartedException() {
    }
}
