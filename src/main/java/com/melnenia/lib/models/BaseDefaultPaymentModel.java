/*
 * Adds to BasePaymentModel the shared callback, charge level and a time-based progress estimate
 * for payment models. start only stores context, callback and params; subclasses extend it to
 * begin the real work, and call onRequestStarted when a server request goes out so getProgress
 * measures from that moment.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lib.rest.wrapper.BaseRestWrapper;

import java.util.Date;

public abstract class  BaseDefaultPaymentModel extends BasePaymentModel implements PaymentModelIntf {

    protected final static String TAG = BaseDefaultPaymentModel.class.getSimpleName();
    protected PaymentModelIntf.PaymentModelCallback callback;
    protected long startTransactionTimestamp;
    protected int chargeLevel = 0;

    protected abstract BaseRestWrapper getRestWrapper();

    protected void onRequestStarted() {
        callback.requestSended();
        // Resets the clock that getProgress reads.
        startTransactionTimestamp = new Date().getTime();
    }

    @Override
    public void start(Context context, PaymentParams paymentParams, PaymentModelCallback callback) {
        setContext(context);
        setCallback(callback);
        setParams(paymentParams);
    }

    @Override
    public int getChargeLevel() {
        return chargeLevel;
    }

    @Override
    public void setApplication(int appIndex) {}

    public void setCallback(PaymentModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public double getProgress() {
        // Before any request the timestamp is 0, so elapsed time is the whole epoch time and the
        // result is capped at 1.0.
        long progressTime = new Date().getTime()-startTransactionTimestamp;
        double result;
        // Square-root curve for the first 10 s: at 10000 ms, sqrt(0.25) = 0.5; past that,
        // (10000/180000)^0.23987718 is also about 0.5, so the two curves meet, and the second
        // reaches 1.0 at 180000 ms.
        if (progressTime <= 10000) {
            result = Math.pow(((double) progressTime) / 40000.0,0.5);
        } else {
            result = Math.pow(((double) progressTime) / 180000.0,0.23987718);
        }
        // Clamped so callers never see more than 1.0.
        if (result < 1) {
            return result;
        } else {
            return 1.0;
        }
    }
}
