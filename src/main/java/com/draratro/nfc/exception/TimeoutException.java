/*
 * Retried by transceive; the detectors treat it as a failed read, not as an unknown tag.
 */
package com.draratro.nfc.exception;

public class TimeoutException extends CloseException {
    public TimeoutException() {
    }
}
