/*
 * The error on which AbstractTagManager.poll retries, up to connectRetryCount times.
 */
package com.draratro.nfc.exception;

public class TagException extends CloseException {
    public TagException() {
    }
}
