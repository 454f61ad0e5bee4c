/*
 * Declares a payment model that starts with a context, payment parameters and a callback, can be
 * stopped, and reports charge level and progress.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.TransactionResult;
import com.melnenia.lib.rest.params.PaymentParams;

import java.util.List;

public interface PaymentModelIntf {
    void start(Context context, PaymentParams paymentParams, PaymentModelCallback callback);

    void stop();

    int getChargeLevel();

    void setApplication(int application);

    void applicationSelection(int application);

    double getProgress();

    /**
     * Receives connection, card-detection, application-choice and transaction events from a
     * running model.
     */
    interface PaymentModelCallback {
        void connected();

        void disconnected();

        void requestSended();

        void cardDetected();

        void applicationSelection(List<String> applications);

        void transactionSuccess(TransactionResult transactionResult);

        void transactionError(TransactionResult transactionResult);

        void fallback(String message);

        void authError(String message);
    }
}
