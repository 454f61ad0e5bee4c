/*
 * Carries the current payment's date, amounts, description and the error kept by OrderHelper, and
 * Global stores it as JSON. Jackson reads and writes the fields directly, so the stored keys are
 * the field names, not the getter names.
 */
package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * The order of the current payment, stored by Global. Amounts are never null: a null argument
 * stores 0. error is kept by OrderHelper.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order {

    private long date;
    private double amount;
    private double tips;
    private double discount;
    private String description;
    private String error;

    /**
     * Stamps the current time in milliseconds since the epoch. There is no getter, so the value
     * appears only in the stored JSON.
     */
    public void setDate() {
        date = new Date().getTime();
    }

    public double getAmount() {
        return amount;
    }

    /**
     * A null Double becomes 0.0 here, so getAmount never returns null. The tips and discount
     * setters work the same way.
     */
    public void setAmount(Double amount) {
        this.amount = amount != null ? amount : 0;
    }

    public double getTips() {
        return tips;
    }

    public void setTips(Double tips) {
        this.tips = tips != null ? tips : 0;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount != null ? discount : 0;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
