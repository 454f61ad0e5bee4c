/*
 * IOException subtype for read failures whose toString always returns the same fixed text, without
 * class name or message.
 */
package com.melnenia.lib.exception;

import java.io.IOException;

public class ReaderException extends IOException {
    private static final long serialVersionUID = -8711825837706062627L;

    @Override
    public String toString() {
        return "Error read";
    }
}
