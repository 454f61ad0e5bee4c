/*
 * Holds the context and payment params shared by payment models and turns the params into the
 * amount string sent to the card reader. setParams must run before getTransactionAmount, which
 * reads params.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.rest.params.PaymentParams;

import java.util.Locale;

public abstract class BasePaymentModel {

    protected final static String TAG = BasePaymentModel.class.getSimpleName();

    protected Context context;
    protected PaymentParams params;

    protected String getTransactionAmount() {
        String stringAmount;
        // For a payment with positive tips the tips are added, so amount 10 and tips 1.5 give
        // "11.50"; zero or negative tips are ignored.
        if (params.getOperationType() == MelneNiaApi.OperationType.PAYMENT) {
            double positiveAmount = params.getTips().doubleValue() > 0 ?
                    params.getAmount().doubleValue() + params.getTips().doubleValue() :
                    params.getAmount().doubleValue();
            stringAmount = (String.format(Locale.US, "%.2f", positiveAmount)).replace(",", ".");
        } else {
            // Refunds format the amount object itself, with no tips, to two decimals.
            stringAmount = (String.format(Locale.US, "%.2f", params.getAmount())).replace(",", ".");
        }
        return stringAmount;
    }

    public void setParams(PaymentParams paymentParams) {
        this.params = paymentParams;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
