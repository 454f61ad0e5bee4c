/*
 * IOException subtype that lets callers catch connection failures apart from other I/O errors.
 */
package com.melnenia.lib.exception;

import java.io.IOException;

public class ConnectException extends IOException {
    private static final long serialVersionUID = 4845993474132509471L;
}
