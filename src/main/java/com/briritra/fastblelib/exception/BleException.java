/*
 * Message-only exception that BleManager passes to failure callbacks instead of throwing.
 */
package com.briritra.fastblelib.exception;

public class BleException extends Exception {

    public BleException(String message) {
        super(message);
    }
}
