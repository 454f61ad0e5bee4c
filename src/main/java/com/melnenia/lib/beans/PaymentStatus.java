/*
 * Reads a payment status and its message from a server reply. Jackson fills the private fields
 * directly and ignores any other fields in the reply.
 */
package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * status: "10" approved, "20" declined, anything else still waiting.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentStatus {

    private String status;
    private String message;

    /**
     * Returned as the text the server sent, so callers compare strings.
     */
    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
