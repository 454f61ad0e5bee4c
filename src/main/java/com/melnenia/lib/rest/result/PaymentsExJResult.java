package com.melnenia.lib.rest.result;

import com.melnenia.lib.beans.TransactionEx;

import java.util.List;

/**
 * Reply of payment/listEx; like PaymentsResult.PaymentsJResult it is the request's entity.
 */
public class PaymentsExJResult extends BaseJResult<List<TransactionEx>> {

    public List<TransactionEx> getPayments() {
        return getData();
    }
}
