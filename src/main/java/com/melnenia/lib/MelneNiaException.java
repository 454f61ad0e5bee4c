package com.melnenia.lib;

/**
 * Thrown by MelneNiaApi when a transaction cannot start: 0 no arguments, 1 a malformed argument,
 * 2 an unsupported reader, 3 a missing signature. The message is meant for the user.
 */
public class MelneNiaException extends Exception {

    private int code;

    public MelneNiaException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
