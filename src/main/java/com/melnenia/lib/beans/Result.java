package com.melnenia.lib.beans;

/**
 * Outcome of one request: code 0 success, 1 no connection, -1 unreadable reply, anything else the
 * server's error with its message. The entity may be set on errors too.
 */
public class Result<T> {

    private T entity;
    private int errorCode;
    private String message;

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
