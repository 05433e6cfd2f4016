/*
 * A CloseException subtype that carries no message, cause or data.
 */
package com.draratro.nfc.exception;

public class UnknownTagException extends CloseException {
    public UnknownTagException() {
    }
}
