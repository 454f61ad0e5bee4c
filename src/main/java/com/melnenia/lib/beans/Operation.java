/*
 * Accumulates a running total amount and a count of operations. Jackson reads and writes it
 * through its fields only and ignores unknown properties.
 */
package com.melnenia.lib.beans;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Operation {
    /**
     * Integer codes for operation kinds; an Operation instance stores no kind itself.
     */
    public final static int BUY = 0;
    public final static int SELL = 1;
    public final static int RETURN_BUY = 2;
    public final static int RETURN_SELL = 3;
    double amount = 0;
    int num = 0;

    /**
     * Counts a single operation for the given amount.
     */
    public void addOperation(double _amount) {
        addOperation(_amount, 1);
    }

    public void addOperation(double _amount, int _num) {
        amount += _amount;
        num += _num;
    }

    public double getAmount() {
        return amount;
    }

    public int getNum() {
        return num;
    }

    /**
     * Merges another total into this one, for example 100.0 over 2 operations plus 50.0 over 1
     * gives 150.0 over 3.
     */
    public void addOperation(Operation rhs) {
        addOperation(rhs.getAmount(), rhs.getNum());
    }
}
