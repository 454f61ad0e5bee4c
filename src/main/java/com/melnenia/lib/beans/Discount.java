/*
 * Stores a discount as either a percentage or a fixed amount and turns it into a money value for a
 * given amount.
 */
package com.melnenia.lib.beans;

public class Discount {
    private double discount;
    private DiscountType discountType;

    /**
     * Leaves the type null and the value 0, so calculateDisount returns 0 until updateDiscount is
     * called.
     */
    public Discount() {

    }

    public Discount(DiscountType type, double value) {
        updateDiscount(type, value);
    }

    /**
     * Negative values become 0, and a percentage above 100 also becomes 0 rather than 100; fixed
     * amounts have no upper bound. For example PERSENT 150 stores 0, while AMOUNT 150 stores 150.
     */
    public void updateDiscount(DiscountType type, double value) {
        discountType = type;

        if (value < 0)
            discount = 0;
        else {
            if (type == DiscountType.PERSENT) {
                if (value > 100)
                    discount = 0;
                else
                    discount = value;
            } else {
                discount = value;
            }
        }
    }

    public Double getDiscount() {
        return discount;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    /**
     * For PERSENT 10 and amount 250 this returns 25; for AMOUNT the stored value is returned
     * whatever the amount, so it can exceed it.
     */
    public double calculateDisount(double amount) {
        if (discountType == DiscountType.PERSENT)
            return discount * amount / 100;
        else
            return discount;
    }
}
