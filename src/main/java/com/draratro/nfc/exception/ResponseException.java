/*
 * A CloseException subtype that carries no message, cause or data.
 */
package com.draratro.nfc.exception;

public class ResponseException extends CloseException {
    public ResponseException() {
    }
}
