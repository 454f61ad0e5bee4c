/*
 * Card bean that Jackson fills from the data object of a CardInfoJResult reply.
 */
package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Card data from operation/cardInfo and operation/issuerData; pan is masked.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardInfoResult {
    /**
     * Filled from the JSON key "pan" through the field itself, because setters are hidden from
     * Jackson; it stays null when the key is absent.
     */
    private String pan;

    public String getPan() {
        return pan;
    }
}
