/*
 * Contract between the card reader payment model and its screen: the screen drives the session
 * through start, stop, device, application and signature calls, and the model reports each stage
 * change through PaymentModelCallback.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.TransactionResult;
import com.melnenia.lib.rest.params.PaymentParams;

import java.util.List;

@SuppressWarnings("unused")
public interface RP750xPaymentModelIntf {

    void start(Context context,
               PaymentParams params,
               PaymentModelCallback callback);
    void stop();
    boolean canStop();

    List<String> getBoundedDevices();
    /**
     * The position indexes the list returned by the latest getBoundedDevices.
     */
    void selectDevice(int position);

    void selectApplication(int position);
    void cancelSelectApplication();

    void setSignature(byte[] signature);
    void cancelSignature();

    /**
     * Invoked by the model on stage changes; transactionError and authError end a session, as does
     * stopped after a stop.
     */
    interface PaymentModelCallback {
        void stopping();
        void stopped();

        void connecting();
        void selectDevice();
        void configuring();
        void waitCard();

        void applicationSelection(List<String> applications);

        void terminalProcessing();
        void signatureRequest();
        void transactionStart();
        void transactionSuccess(TransactionResult result);
        void transactionError(TransactionResult result);
        void authError(String errorMessage);
    }
}
