/*
 * Runs one card payment or refund on a Bluetooth reader as a singleton state machine with two
 * levels: ModelStage for the session and TransactionStage inside TRANSACTION_PROCESSING. Reader
 * events come in through the interface built in getReaderInterface, server replies through the
 * wrapper callbacks in getRestWrapper, and both move the stages through updateStage and
 * updateTransactionStage. update() turns the current stage into at most one PaymentModelCallback
 * notification. Card data goes from the reader to the server, and the server's verification goes
 * back to the reader for EMV completion or session key loading before the reader's end, fail or
 * stop event decides success, error or stopped. start must come first, since it sets the context,
 * params and callback and gives the reader its event interface.
 */
package com.melnenia.lib.models;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.TransactionResult;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.json.JSONText;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.utils.OrderHelper;
import com.melnenia.lib.reader.RP750xReader;
import com.melnenia.lib.reader.utils.rp750x.PreferredDevice;
import com.melnenia.lib.reader.utils.rp750x.RP750xHelper;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lib.rest.wrapper.RP750xRestWrapper;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class RP750xPaymentModel extends BasePaymentModel implements RP750xPaymentModelIntf {

    /**
     * Outer stage of the session; while it is INACTIVE, updateStage and updateTransactionStage do
     * nothing, so reader or server events arriving after a reset are dropped.
     */
    private enum ModelStage {
        INACTIVE,
        STOPPING,
        WAITING_FOR_SELECTION_DEVICE,
        CONNECTING,
        CONFIGURING,
        WAITING_CARD_INSERTION,
        TRANSACTION_PROCESSING,
    }

    /**
     * Inner stage, only meaningful while modelStage is TRANSACTION_PROCESSING; onFail reads it to
     * decide whether a reader failure is an error, a deferred failure or still a success.
     */
    private enum TransactionStage {
        REQUEST_NOT_SENDED,
        SIGNATURE,
        APPLICATION_SELECTION,
        KEY_LOADING,
        REQUEST_SENDED,
        PROCESS_RECEIVED
    }

    /**
     * Cleared in onStop after a stop without error, so the next getInstance builds a fresh model
     * with no REST wrapper and no cached state.
     */
    private static RP750xPaymentModel instance;
    protected static final String TAG = RP750xPaymentModel.class.getSimpleName();

    private ModelStage modelStage = ModelStage.INACTIVE;
    private TransactionStage transactionStage = TransactionStage.REQUEST_NOT_SENDED;

    private List<BluetoothDevice> boundedDevices;

    private RP750xPaymentModelIntf.PaymentModelCallback callback;

    /**
     * True when the session key is loaded because of a server error (onError), false when it is
     * loaded on the way to success; onKeyLoaded and onFail branch on it.
     */
    private boolean isKeyLoadingAfterError;
    /**
     * Set when the reader fails while a request is out or a signature is pending; the server's
     * later reply then completes the transaction at once instead of talking to the reader again.
     */
    private boolean isErrorAfterProcessSended;
    /**
     * Tells onStop whether to report the cached error or just call stopped().
     */
    private boolean isNeedShowErrorAfterStopped;

    /**
     * Online request data kept while the user signs; setSignature replays it with the signature.
     */
    private String cacheTerminalSerialNumber;
    /**
     * Error outcome kept until the reader confirms it stopped; onStop then routes to authError or
     * transactionError with this message.
     */
    private boolean cacheIsAuthError;
    private String cacheErrorMessage;
    private Map<String, String> cacheEMVOnlineTLV;
    private boolean cacheIsEmv;
    private String cacheKCV;

    private RP750xRestWrapper rp750xRestWrapper;

    public static RP750xPaymentModel getInstance() {
        if (instance == null) {
            instance = new RP750xPaymentModel();
        }
        return instance;
    }

    private RP750xPaymentModel() {
    }

    /**
     * If OrderHelper still holds an error for this operation type, it is reported immediately and
     * the reader is not started; otherwise update() on an INACTIVE model launches the connection,
     * while on an active model it only repeats the current stage's callback.
     */
    @Override
    public void start(final Context context,
                      final PaymentParams paymentParams,
                      RP750xPaymentModelIntf.PaymentModelCallback callback) {
        setContext(context);
        this.callback = callback;
        setParams(paymentParams);
        RP750xReader.getInstance().updateContextAndIntf(context, getReaderInterface());
        if (OrderHelper.getError(context, params.getOperationType()) != null) {
            if (callback != null) {
                callback.transactionError(new TransactionResult(context, params.getOperationType()));
            }
        } else {
            update();
        }
    }

    /**
     * Does nothing while inactive or while configuring, processing or already stopping; only a
     * stop during card waiting also asks the reader to cancel its transaction. Completion arrives
     * through onStop, which calls stopped().
     */
    @Override
    public void stop() {
        if (modelStage != ModelStage.INACTIVE) {
            if (canStop()) {
                boolean needStopTransaction = (modelStage == ModelStage.WAITING_CARD_INSERTION);
                updateStageStopping(false);
                RP750xReader.getInstance().stop(needStopTransaction);
            }
        }
    }

    @Override
    public boolean canStop() {
        return modelStage != ModelStage.CONFIGURING &&
                modelStage != ModelStage.TRANSACTION_PROCESSING &&
                modelStage != ModelStage.STOPPING;
    }

    /**
     * The list is kept so that the index passed to selectDevice refers to it; selectDevice needs
     * this called first.
     */
    @Override
    public List<String> getBoundedDevices() {
        boundedDevices = RP750xHelper.getBoundedDevices();
        return RP750xHelper.convertBluetoothDevicesToStringList(boundedDevices);
    }

    @Override
    public void selectDevice(final int index) {
        RP750xReader.getInstance().selectDevice(RP750xHelper.convertBluetoothDevice(boundedDevices.get(index)));
    }

    @Override
    public void selectApplication(final int index) {
        // Going back to REQUEST_NOT_SENDED first shows terminalProcessing while the reader works
        // on its own thread.
        updateTransactionStage(TransactionStage.REQUEST_NOT_SENDED);
        new Thread(new Runnable() {
            @Override
            public void run() {
                RP750xReader.getInstance().selectApplication(index);
            }
        }).start();
    }

    @Override
    public void cancelSelectApplication() {
        // Ignored unless the reader is waiting for an application choice; stopping without an
        // error leads onStop to report stopped().
        if (modelStage == ModelStage.TRANSACTION_PROCESSING &&
                transactionStage == TransactionStage.APPLICATION_SELECTION) {
            updateStageStopping(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RP750xReader.getInstance().stop(true);
                }
            }).start();
        }
    }

    @Override
    public void setSignature(final byte[] signature) {
        // Ignored outside the SIGNATURE stage; otherwise sends the cached online request together
        // with the signature.
        if (modelStage == ModelStage.TRANSACTION_PROCESSING && transactionStage == TransactionStage.SIGNATURE) {
            sendEMVOnlineRequest(cacheEMVOnlineTLV,
                    cacheTerminalSerialNumber,
                    cacheKCV,
                    cacheIsEmv,
                    signature);
        }
    }

    @Override
    public void cancelSignature() {
        if (modelStage == ModelStage.TRANSACTION_PROCESSING && transactionStage == TransactionStage.SIGNATURE) {
            updateStageStopping(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RP750xReader.getInstance().stop(true);
                }
            }).start();
        }
    }

    /**
     * Picks the endpoint: payments go to process payment, refunds split on isEmv, and only the
     * non-EMV refund also sends the amount from params.
     */
    private void sendEMVOnlineRequest(Map<String, String> tlvMap,
                                      String serialNumber,
                                      String kcv,
                                      boolean isEmv,
                                      byte[] signature) {
        // Set before sending so that a reader failure while the server is answering is deferred by
        // onFail rather than reported as an error.
        updateTransactionStage(TransactionStage.REQUEST_SENDED);

        if (params.getOperationType() == MelneNiaApi.OperationType.PAYMENT) {
            getRestWrapper().sendProcessPayment(JSONText.createJsonText(tlvMap),
                    serialNumber,
                    kcv,
                    isEmv,
                    signature);
        } else if (isEmv) {
            getRestWrapper().sendRefundEmv(JSONText.createJsonText(tlvMap),
                    serialNumber,
                    kcv,
                    params.getDescription(),
                    params.getTransactionNumber(),
                    signature);
        } else {
            getRestWrapper().sendRefundMsr(JSONText.createJsonText(tlvMap),
                    serialNumber,
                    kcv,
                    params.getDescription(),
                    params.getTransactionNumber(),
                    params.getAmount(),
                    signature);
        }
    }

    private void sendEMVAdviceRequest(Map<String, String> tlvMap, String serialNumber) {
        getRestWrapper().sendAdvice(JSONText.createJsonText(tlvMap), serialNumber);
    }

    private void sendKeyLoadingRequest(String serialNumber) {
        getRestWrapper().sendKeyLoading(serialNumber);
    }

    private void cacheEmvOnlineRequestParams(Map<String, String> tlv, String serialNumber, String kcv, boolean isEmv) {
        this.cacheTerminalSerialNumber = serialNumber;
        this.cacheEMVOnlineTLV = tlv;
        this.cacheIsEmv = isEmv;
        this.cacheKCV = kcv;
    }

    /**
     * The flag is set before the stage change because update() notifies stopping() immediately.
     */
    private void updateStageStopping(boolean isNeedShowError) {
        isNeedShowErrorAfterStopped = isNeedShowError;
        updateStage(ModelStage.STOPPING);
    }

    /**
     * If the stored verification carries a session key, it is loaded into the reader first and
     * onKeyLoaded sends the transaction stop; otherwise the stop is sent now. In both cases the
     * reader's end event then yields transactionSuccess.
     */
    private void terminalStopBeforeSuccess() {
        PaymentVerification verification = Global.getPaymentVerification(context);
        if (verification.getFw_sk() != null) {
            isKeyLoadingAfterError = false;
            updateTransactionStage(TransactionStage.KEY_LOADING);
            RP750xReader.getInstance().loadSessionKey(verification.getFw_sk(),
                    verification.getFw_kcv(),
                    true);
        } else {
            RP750xReader.getInstance().sendTransactionStop();
        }
    }

    /**
     * Clears any stored order error for this operation type, so the next start is not blocked by
     * it.
     */
    private void transactionSuccess() {
        resetStage();
        OrderHelper.clear(context, params.getOperationType());
        if (callback != null) {
            callback.transactionSuccess(new TransactionResult(context, params.getOperationType()));
        }
    }

    /**
     * Records the error through OrderHelper, which start checks before it connects, then reports
     * it.
     */
    private void transactionError(String errorMessage, boolean needRestart) {
        getRestWrapper().refresh();
        resetStage();
        OrderHelper.setError(context, errorMessage, params.getOperationType());
        if (callback != null) {
            callback.transactionError(new TransactionResult(context, params.getOperationType()));
        }
    }

    /**
     * Unlike transactionError, nothing is recorded through OrderHelper, so the next start proceeds
     * normally.
     */
    private void authError(String errorMessage) {
        getRestWrapper().refresh();
        resetStage();
        if (callback != null) {
            callback.authError(errorMessage);
        }
    }

    /**
     * Key loading mode and the cached request and error values are not cleared here; the next flow
     * overwrites them.
     */
    private void resetStage() {
        modelStage = ModelStage.INACTIVE;
        transactionStage = TransactionStage.REQUEST_NOT_SENDED;
        isErrorAfterProcessSended = false;
    }

    /**
     * Also forces the outer stage to TRANSACTION_PROCESSING, since a transaction stage only counts
     * inside it.
     */
    private void updateTransactionStage(TransactionStage newTransactionStage) {
        if (modelStage != ModelStage.INACTIVE) {
            modelStage = ModelStage.TRANSACTION_PROCESSING;
            transactionStage = newTransactionStage;
            update();
        }
    }

    private void updateStage(ModelStage newModelStage) {
        if (modelStage != ModelStage.INACTIVE) {
            modelStage = newModelStage;
            update();
        }
    }

    /**
     * Maps the current stage to one callback; the INACTIVE case instead starts the reader and
     * produces no callback itself.
     */
    private void update() {
        switch (modelStage) {
            case INACTIVE:
                resetStage();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the reader starts so that its first events pass the INACTIVE
                        // check in updateStage.
                        modelStage = ModelStage.CONNECTING;
                        RP750xReader.getInstance().start(context);
                    }
                }).start();
                break;
            case CONNECTING:
                if (callback != null) {
                    callback.connecting();
                }
                break;
            case WAITING_FOR_SELECTION_DEVICE:
                if (callback != null) {
                    callback.selectDevice();
                }
                break;
            case CONFIGURING:
                if (callback != null) {
                    callback.configuring();
                }
                break;
            case WAITING_CARD_INSERTION:
                if (callback != null) {
                    callback.waitCard();
                }
                break;
            case TRANSACTION_PROCESSING:
                switch (transactionStage) {
                    case REQUEST_NOT_SENDED:
                        if (callback != null) {
                            callback.terminalProcessing();
                        }
                        break;
                    case SIGNATURE:
                        if (callback != null) {
                            callback.signatureRequest();
                        }
                        break;
                    // Key loading is shown to the user as configuring.
                    case KEY_LOADING:
                        if (callback != null) {
                            callback.configuring();
                        }
                        break;
                    case APPLICATION_SELECTION:
                        if (callback != null) {
                            callback.applicationSelection(RP750xReader.getInstance().getReturnedApplications());
                        }
                        break;
                    case REQUEST_SENDED:
                    case PROCESS_RECEIVED:
                        if (callback != null) {
                            callback.transactionStart();
                        }
                        break;
                }
                break;
            case STOPPING:
                if (callback != null) {
                    callback.stopping();
                }
        }
    }

    /**
     * Returns a new adapter on each call; it routes each reader event into the stage machine.
     */
    private RP750xReader.RP750xReaderInterface getReaderInterface() {
        return new RP750xReader.RP750xReaderInterface() {
            @Override
            public void onConnecting() {
                updateStage(ModelStage.CONNECTING);
            }

            @Override
            public void onDeviceSelection() {
                updateStage(ModelStage.WAITING_FOR_SELECTION_DEVICE);
            }

            @Override
            public void onApplicationSelection() {
                updateTransactionStage(TransactionStage.APPLICATION_SELECTION);
            }

            @Override
            public void onConfiguring() {
                updateStage(ModelStage.CONFIGURING);
            }

            // The reader asks for a key: the user sees configuring and the server is asked, and
            // its reply in onKeyLoadingReturned loads the key without the flag used after a
            // verification.
            @Override
            public void onKeyLoading(String serialNumber) {
                updateStage(ModelStage.CONFIGURING);
                sendKeyLoadingRequest(serialNumber);
            }

            // After error-driven loading, the session stops and onStop reports the cached error as
            // a transaction error; otherwise the transaction stop is sent to finish normally.
            @Override
            public void onKeyLoaded(boolean isSuccess) {
                if (isKeyLoadingAfterError) {
                    cacheIsAuthError = false;
                    updateStageStopping(true);
                    RP750xReader.getInstance().stop(true);
                } else {
                    RP750xReader.getInstance().sendTransactionStop();
                }
            }

            @Override
            public void onWaitCard() {
                updateStage(ModelStage.WAITING_CARD_INSERTION);
            }

            @Override
            public void onCardDetected() {
                updateTransactionStage(TransactionStage.REQUEST_NOT_SENDED);
            }

            @Override
            public void onOnlineRequest(Map<String, String> tlv,
                                        String serialNumber,
                                        String kcv,
                                        boolean isEmv,
                                        boolean isNeedSignature) {
                // With a signature needed, the request waits in the cache until setSignature;
                // otherwise it goes to the server at once.
                if (isNeedSignature) {
                    cacheEmvOnlineRequestParams(tlv, serialNumber, kcv, isEmv);
                    updateTransactionStage(TransactionStage.SIGNATURE);
                } else {
                    sendEMVOnlineRequest(tlv, serialNumber, kcv, isEmv, null);
                }
            }

            @Override
            public String getAmount() {
                return getTransactionAmount();
            }

            // Advice is sent only when the stored verification asks for it; the transaction is
            // then finished either way.
            @Override
            public void onAdviceRequest(Map<String, String> tlv, String terminalSerial) {
                if (Global.getPaymentVerification(context).isNeedAdvice()) {
                    sendEMVAdviceRequest(tlv, terminalSerial);
                }
                terminalStopBeforeSuccess();
            }

            @Override
            public void onEndTransaction() {
                // Only counts as success while still processing, so an end event during stopping
                // is ignored.
                if (modelStage == ModelStage.TRANSACTION_PROCESSING) {
                    transactionSuccess();
                }
            }

            @Override
            public void onStop() {
                // Acts only after a stop this model requested, whether from the user or after an
                // error.
                if (modelStage == ModelStage.STOPPING) {
                    if (isNeedShowErrorAfterStopped) {
                        if (cacheIsAuthError) {
                            authError(cacheErrorMessage);
                        } else {
                            transactionError(cacheErrorMessage, false);
                        }
                    } else {
                        resetStage();
                        instance = null;
                        if (callback != null) {
                            callback.stopped();
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMessage, boolean needRestart) {
                // Outside processing any failure is an error. While a request is out or a
                // signature is pending it is only flagged. After the server's reply, or during key
                // loading on the success path, the transaction already went through and counts as
                // success; for example a failure in PROCESS_RECEIVED calls transactionSuccess.
                if (modelStage == ModelStage.TRANSACTION_PROCESSING) {
                    if (!(transactionStage == TransactionStage.REQUEST_SENDED ||
                            transactionStage == TransactionStage.SIGNATURE)) {
                        if (transactionStage == TransactionStage.PROCESS_RECEIVED) {
                            transactionSuccess();
                        } else if (transactionStage == TransactionStage.KEY_LOADING && !isKeyLoadingAfterError) {
                            transactionSuccess();
                        } else {
                            transactionError(errorMessage, needRestart);
                        }
                    } else {
                        isErrorAfterProcessSended = true;
                    }
                } else {
                    transactionError(errorMessage, needRestart);
                }
            }
        };
    }

    private RP750xRestWrapper getRestWrapper() {
        // Built once per instance; each use gives it the context, login and password of the
        // current params.
        if (rp750xRestWrapper == null) {
            rp750xRestWrapper = new RP750xRestWrapper(context, params.getLogin(), params.getPassword(), new RP750xRestWrapper.RP750xRestWrapperIntf() {

                @Override
                public void onTerminalCapabilities(String newValue) {
                    RP750xHelper.setTerminalCapabilities(context, newValue);
                }

                @Override
                public void onRefundReturned(PaymentVerification paymentVerification) {
                    // Stored so that terminalStopBeforeSuccess and onAdviceRequest can read it.
                    Global.setPaymentVerification(context, paymentVerification);
                    // Assigned directly, so no callback fires and the INACTIVE check is skipped.
                    transactionStage = TransactionStage.PROCESS_RECEIVED;
                    if (isErrorAfterProcessSended) {
                        transactionSuccess();
                    } else {
                        terminalStopBeforeSuccess();
                    }
                }

                @Override
                public void onProcessReturned(PaymentVerification paymentVerification) {
                    Global.setPaymentVerification(context, paymentVerification);
                    transactionStage = TransactionStage.PROCESS_RECEIVED;
                    if (isErrorAfterProcessSended) {
                        transactionSuccess();
                    } else {
                        // For EMV cards the response fields go back to the reader to complete the
                        // card's flow, which later raises an advice or end event; other cards
                        // finish at once.
                        if (paymentVerification.isEmv()) {
                            PaymentVerification.DolData dolData = paymentVerification.getDol();
                            RP750xReader.getInstance().sendEmvComplete(dolData.get_89(),
                                    dolData.get_8A(),
                                    dolData.get_91(),
                                    dolData.get_71(),
                                    dolData.get_72());
                        } else {
                            terminalStopBeforeSuccess();
                        }
                    }
                }

                @Override
                public void onKeyLoadingReturned(String key, String kcv) {
                    RP750xReader.getInstance().loadSessionKey(key, kcv, false);
                }

                @Override
                public void onError(String errorMessage, final PaymentVerification paymentVerification) {
                    cacheIsAuthError = false;
                    cacheErrorMessage = errorMessage;

                    // A session key in the error reply is loaded first with isKeyLoadingAfterError
                    // set, and onKeyLoaded then stops with the cached error; otherwise the stop
                    // starts now.
                    if (paymentVerification != null && paymentVerification.getFw_sk() != null) {
                        isKeyLoadingAfterError = true;
                        updateTransactionStage(TransactionStage.KEY_LOADING);
                        RP750xReader.getInstance().loadSessionKey(
                                paymentVerification.getFw_sk(),
                                paymentVerification.getFw_kcv(),
                                true);
                    } else {
                        // The reader is told to cancel its transaction only when one is running.
                        boolean isNeedSendEventToLib = modelStage == ModelStage.TRANSACTION_PROCESSING;
                        updateStageStopping(true);
                        RP750xReader.getInstance().stop(isNeedSendEventToLib);
                    }
                }

                @Override
                public void onAuthError(String errorMessage) {
                    // Marks the cached error as an auth error so onStop calls authError instead of
                    // transactionError.
                    cacheIsAuthError = true;
                    cacheErrorMessage = errorMessage;

                    boolean isNeedSendEventToLib = modelStage == ModelStage.TRANSACTION_PROCESSING;
                    updateStageStopping(true);
                    RP750xReader.getInstance().stop(isNeedSendEventToLib);
                }
            });
        }
        rp750xRestWrapper.updateContextAndAuthData(context, params.getLogin(), params.getPassword());
        return rp750xRestWrapper;
    }

    /**
     * Forgets the stored preferred reader, so the next connection has no linked device.
     */
    public static void removeLinkedDevice(Context context) {
        PreferredDevice.remove(context);
    }

    public static boolean hasLinkedDevice(Context context) {
        return PreferredDevice.get(context) != null;
    }
}
