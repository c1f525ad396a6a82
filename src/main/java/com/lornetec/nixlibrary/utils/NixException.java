/*
 * An unchecked exception carrying only a message, so callers need no throws clause.
 */
package com.lornetec.nixlibrary.utils;

/**
 * Thrown when SQL can't be built from the arguments given.
 */
public class NixException extends RuntimeException {
    public NixException(String message) {
        super(message);
    }
}
