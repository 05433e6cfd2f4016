/*
 * A CloseException subtype that carries no message, cause or data.
 */
package com.draratro.nfc.exception;

public class NotConnectedException extends CloseException {
    public NotConnectedException() {
    }
}
