/*
 * A CloseException subtype that carries no message, cause or data.
 */
package com.draratro.nfc.exception;

public class RfOnException extends CloseException {
    public RfOnException() {
    }
}
