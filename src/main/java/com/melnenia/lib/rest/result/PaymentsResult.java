package com.melnenia.lib.rest.result;

import com.melnenia.lib.beans.Transaction;

import java.util.List;

/**
 * Holds the reply class of payment/list. The reply itself is the request's entity, so a listener
 * can tell it from the payment/listEx reply by its type.
 */
public class PaymentsResult {

    public static class PaymentsJResult extends BaseJResult<List<Transaction>> {

        public List<Transaction> getPayments() {
            return getData();
        }
    }
}
