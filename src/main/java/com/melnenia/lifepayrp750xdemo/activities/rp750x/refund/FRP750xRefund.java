/*
 * Payment fragment whose parameters describe a refund of the last stored transaction.
 */
package com.melnenia.lifepayrp750xdemo.activities.rp750x.refund;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lifepayrp750xdemo.R;
import com.melnenia.lifepayrp750xdemo.TestData;
import com.melnenia.lifepayrp750xdemo.activities.rp750x.FBaseRP750xPayment;

import org.androidannotations.annotations.EFragment;

/**
 * Refunds the stored payment on the pin pad; the screens are the payment's.
 */
@EFragment(R.layout.f_rp750x_payment)
public class FRP750xRefund extends FBaseRP750xPayment {
    protected String TAG = FRP750xRefund.class.getSimpleName();

    @Override
    protected PaymentParams getPaymentParams() {
        // Set before building the parameters, so the base flow treats the run as a refund.
        currentOperation = MelneNiaApi.OperationType.REFUND;
        // The amount is LAST_TRANSACTION_AMOUNT and the last argument is the stored transaction's
        // number, so TRANSACTION_INFO must be non-null when this runs.
        return new PaymentParams(TestData.LOGIN,
                                 TestData.PASSWORD,
                                 null,
                                 null,
                                 TestData.REFUND_REASON,
                                 TestData.LAST_TRANSACTION_AMOUNT,
                                 0.0, 0.0, null, currentOperation,
                                 TestData.TRANSACTION_INFO.getMelneniaTransactionNumber());
    }
}
