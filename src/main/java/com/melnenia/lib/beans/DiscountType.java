/*
 * Two ways Discount reads its value: as a percentage or as a fixed amount.
 */
package com.melnenia.lib.beans;

public enum DiscountType {
    PERSENT, AMOUNT;
}
