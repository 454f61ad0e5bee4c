/*
 * Drives a card payment or refund on a DRD50 reader by relaying messages between the DRD50Reader
 * singleton and the server through DRD50RestWrapper. start stores the params, starts the reader
 * with a listener and calls startPayment; reader events (EMV start, EMV process, final advice,
 * magnetic-stripe data) become server requests, and server replies go back to the reader or end
 * the transaction. workStage records how far the EMV exchange has got, so an unplug or reader
 * failure is read as an error before processing, a deferred ending while the process reply is
 * awaited, or a finished transaction afterwards.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.TransactionResult;
import com.melnenia.lib.beans.DRD50EmvInitData;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.utils.OrderHelper;
import com.melnenia.lib.reader.DRD50Reader;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lib.rest.wrapper.DRD50RestWrapper;

import java.util.Date;

public class DRD50PaymentModel extends BaseDefaultPaymentModel {

    private static final String OPERATION_TYPE_PAYMENT = "payment";
    private static final String OPERATION_TYPE_REFUND = "refund";

    protected final static String TAG = DRD50PaymentModel.class.getSimpleName();
    private static DRD50PaymentModel instance = new DRD50PaymentModel();
    private DRD50RestWrapper drd50RestWrapper;
    /**
     * Set when the reader is lost or fails while the process request is out; the process reply
     * then ends the transaction instead of being sent to the reader.
     */
    private boolean isErrorAfterProcessSended;
    /**
     * Makes transactionSuccess act once per startPayment, even when unplug, final advice and
     * server replies all call it.
     */
    private boolean isTransactionSuccessProcessed;
    private WorkStage workStage;

    /**
     * BEGIN until the reader sends EMV process data, PROCESS_SENDED while that request is out,
     * PROCESS_RECEIVED once the server replies; magnetic-stripe paths never leave BEGIN.
     */
    private enum WorkStage {
        BEGIN,
        PROCESS_SENDED,
        PROCESS_RECEIVED
    }


    public static DRD50PaymentModel getInstance() {
        return instance;
    }

    private DRD50PaymentModel() {}

    @Override
    protected DRD50RestWrapper getRestWrapper() {
        // Created lazily and discarded by stop(); each use gives it the context, login and password
        // of the current params.
        if (drd50RestWrapper == null) {
            drd50RestWrapper = new DRD50RestWrapper(context, params.getLogin(), params.getPassword(), new DRD50RestWrapper.DRD50RestWrapperIntf() {
                @Override
                public void onInitReturned(DRD50EmvInitData data) {
                    // The init reply goes straight back to the reader, which continues the EMV
                    // dialogue and later calls onEMVProcess.
                    DRD50Reader.getInstance().sendEMVInitAnswer(data.getMsg());
                }

                @Override
                public void onProcessReturned(PaymentVerification data) {
                    // Saved first so onEMVFinalAdvice can read isNeedAdvice from Global.
                    savePaymentResult(data);
                    workStage = WorkStage.PROCESS_RECEIVED;
                    // The reader is already gone, so the saved server result is taken as the
                    // outcome.
                    if (isErrorAfterProcessSended) {
                        transactionSuccess();
                    } else {
                        // Otherwise the issuer data goes to the reader, which answers through
                        // onEMVFinalAdvice.
                        DRD50Reader.getInstance().sendEMVProcessAnswer(data.getIccRelatedData());
                    }
                }

                @Override
                public void onRefundReturned(PaymentVerification data) {
                    // Refunds need no answer to the card and finish at once.
                    saveRefundResult(data);
                    workStage = WorkStage.PROCESS_RECEIVED;
                    transactionSuccess();
                }

                @Override
                public void onMsrProcessReturned(PaymentVerification data) {
                    // Magnetic-stripe replies end the transaction directly, with no further reader
                    // step.
                    savePaymentResult(data);
                    transactionSuccess();
                }

                @Override
                public void onMsrRefundReturned(PaymentVerification data) {
                    saveRefundResult(data);
                    transactionSuccess();
                }

                @Override
                public void onApplicationSelection(PaymentVerification data) {
                    // The caller answers through applicationSelection with an index into the
                    // wrapper's aid selection commands.
                    callback.applicationSelection(data.getAid_labels());
                }

                @Override
                public void onFallback(String message) {
                    // The wrapper is switched to fallback before the caller is told.
                    drd50RestWrapper.setFallback();
                    callback.fallback(message);
                }

                @Override
                public void onError(String message) {
                    transactionError(message);
                }
                @Override
                public void onAuthError(String message) {
                    callback.authError(message);
                }
            });
        }
        drd50RestWrapper.updateContextAndAuthData(context, params.getLogin(), params.getPassword());
        return drd50RestWrapper;
    }

    private void savePaymentResult(PaymentVerification data) {
        Global.setPaymentVerification(context, data);
    }

    private void saveRefundResult(PaymentVerification data) {

        Global.setPaymentVerification(context, data);
    }

    private void transactionSuccess() {
        if (!isTransactionSuccessProcessed) {
            isTransactionSuccessProcessed = true;
            // Ends the reader, clears the saved order for this operation type, then reports a
            // TransactionResult built from the context.
            DRD50Reader.getInstance().endEMV();
            OrderHelper.clear(context, params.getOperationType());
            if (callback != null) callback.transactionSuccess(new TransactionResult(context, params.getOperationType()));
        }
    }

    private void transactionError(String error) {
        // After stop() has dropped the wrapper, a late error is ignored and no callback fires.
        if (drd50RestWrapper != null) {
            drd50RestWrapper.refresh();
            // при ошибке транзакции статус order и результат ошибки сохраняются
            OrderHelper.setError(context, error, params.getOperationType());
            callback.transactionError(new TransactionResult(context, params.getOperationType()));
        }
    }

    @Override
    public void start(Context context, PaymentParams paymentParams, PaymentModelCallback callback) {
        // The base start must run first, because the reader listener and startPayment read
        // context, params and callback.
        super.start(context, paymentParams, callback);

        DRD50Reader.getInstance().startReader(context, getReaderInterface());
        startPayment();
    }

    public int getChargeLevel() {
        return DRD50Reader.getInstance().getChargeLevel();
    }

    public void startPayment() {
        // An error saved earlier for this operation type is reported at once without touching the
        // reader, until OrderHelper clears it.
        if (OrderHelper.getError(context, params.getOperationType()) != null) {
            callback.transactionError(new TransactionResult(context, params.getOperationType()));
        } else {
            // A fresh attempt resets stage and flags and starts the reader; if the wrapper still
            // has a request running, only requestSended and the progress clock are refreshed.
            if (!getRestWrapper().inProgress()) {
                workStage = WorkStage.BEGIN;
                isErrorAfterProcessSended = false;
                isTransactionSuccessProcessed = false;
                DRD50Reader.getInstance().start(context);
            } else {
                onRequestStarted();
            }
        }
    }

    private DRD50Reader.DRD50ReaderInterface getReaderInterface() {
        return new DRD50Reader.DRD50ReaderInterface() {
            @Override
            public void onUnplugged() {
                // Before processing this is a disconnect; while the process request is out the
                // ending waits for its reply; after the reply the transaction is treated as done.
                if (workStage == WorkStage.BEGIN) {
                    chargeLevel = 0;
                    if (callback != null) callback.disconnected();
                } else if (workStage == WorkStage.PROCESS_SENDED) {
                    isErrorAfterProcessSended = true;
                } else {
                    transactionSuccess();
                }
            }

            @Override
            public void onPlugged() {
                if (callback != null) callback.connected();
            }

            @Override
            public void onMSRProcess(String encData) {
                // A payment sends only the encrypted track data; a refund also passes description,
                // transaction number and amount.
                if (params.getOperationType() == MelneNiaApi.OperationType.PAYMENT) {
                    getRestWrapper().sendMsrProcess(encData);
                } else {
                    getRestWrapper().sendMsrRefund(
                            encData,
                            params.getDescription(),
                            params.getTransactionNumber(),
                            params.getAmount()
                    );
                }
                onRequestStarted();
                startTransactionTimestamp = new Date().getTime();
            }

            @Override
            public void onFail(String message){
                // Same three-way split as onUnplugged, except an early failure becomes a
                // transaction error, and only when a callback is set.
                if (workStage == WorkStage.BEGIN) {
                    if (callback != null) {
                        transactionError(message);
                    }
                } else if (workStage == WorkStage.PROCESS_SENDED) {
                    isErrorAfterProcessSended = true;
                } else {
                    transactionSuccess();
                }
            }

            @Override
            public void onEMVStart(String msg, String key, String termId) {
                // The operation type goes to the server as the literal "payment" or "refund".
                if (params.getOperationType() == MelneNiaApi.OperationType.PAYMENT) {
                    getRestWrapper().sendInit(msg, key, OPERATION_TYPE_PAYMENT, termId);
                } else {
                    getRestWrapper().sendInit(msg, key, OPERATION_TYPE_REFUND, termId);
                }
                onRequestStarted();
            }

            @Override
            public void onEMVProcess(String emvData) {
                // Set before the request goes out so a reply, unplug or failure arriving later
                // sees PROCESS_SENDED; progress keeps timing from the init request.
                workStage = WorkStage.PROCESS_SENDED;
                if (params.getOperationType() == MelneNiaApi.OperationType.PAYMENT) {
                    getRestWrapper().sendProcessPayment(emvData);
                } else {
                    getRestWrapper().sendRefund(emvData, params.getDescription(), params.getTransactionNumber());
                }
            }

            @Override
            public void onEMVFinalAdvice(String emvData) {
                // Reads the verification saved by onProcessReturned; advice goes out only when the
                // server asked for it.
                if (Global.getPaymentVerification(context).isNeedAdvice()) {
                    getRestWrapper().sendFinalAdvice(emvData);
                }
                // Просто закрываем транзакцию, вне зависимости от результата отправки эмв данных.
                transactionSuccess();
            }

            @Override
            public void onCardDetected() {
                if (callback != null) {
                    callback.cardDetected();
                }
            }

            @Override
            public String getAmount() {
                // The reader gets the amount string from BasePaymentModel, tips included for
                // payments.
                return getTransactionAmount();
            }
        };
    }

    @Override
    public void setApplication(int appIndex) {}

    @Override
    public void stop() {
        // Drops the wrapper so the next getRestWrapper builds a new one; until then
        // transactionError does nothing.
        drd50RestWrapper = null;
        DRD50Reader.getInstance().stop();
    }

    @Override
    public void applicationSelection(int appNumber) {
        // appNumber indexes the aid selection commands of the wrapper's current result; the
        // progress clock then restarts so the card's answer is timed from here.
        DRD50Reader.getInstance().sendEMVCardholderSelection(
                getRestWrapper().getResult().getAid_selection_commands().get(appNumber)
        );
        startTransactionTimestamp = new Date().getTime();
    }
}
