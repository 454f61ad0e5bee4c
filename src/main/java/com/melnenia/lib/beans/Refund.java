/*
 * Gives refunds a stored bean of their own, so a refund error kept by OrderHelper does not
 * overwrite the error of a payment Order.
 */
package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Stored by Global for refunds; holds the error OrderHelper keeps for them.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Refund {

    private String error;

    public String getError() {
        return error;
    }

    /**
     * A null means no error is stored.
     */
    public void setError(String error) {
        this.error = error;
    }
}
