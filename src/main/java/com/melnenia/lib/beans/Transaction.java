/*
 * Maps one entry of a transactions list reply. Every value, the amount and creation time included,
 * stays the text the server sent, and unknown reply fields are skipped.
 */
package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One item of payment/list. type is "payment" or "refund"; pan is masked.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Transaction {

    private String number;
    private String type;
    /**
     * Kept as a string, so any parsing into a number is left to the caller.
     */
    private String amount;
    private String created;
    private String description;
    private String pan;

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public String getPan() {
        return pan;
    }
}
