/*
 * Sends card-reader payment, refund, final advice and key-loading requests for an RP750x terminal
 * and relays the replies to an RP750xRestWrapperIntf listener. Each send method sets status, and
 * payments and refunds also record isEmv. The onSuccess and onError overrides use status to pick
 * the callback and result type. They stamp isEmv onto returned PaymentVerification objects and
 * forward a six-character terminal capabilities string when one comes back. After an error, status
 * stays ERROR, so a later reply is dropped until a new send sets status again.
 */
package com.melnenia.lib.rest.wrapper;

import android.content.Context;

import com.melnenia.lib.beans.Client;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.asynctask.BasePaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.BaseRefundAsyncTask;
import com.melnenia.lib.rest.asynctask.RP750xEmvAdviceAsyncTask;
import com.melnenia.lib.rest.asynctask.RP750xEmvPaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.RP750xEmvRefundAsyncTask;
import com.melnenia.lib.rest.asynctask.RP750xKeyLoadingAsyncTask;
import com.melnenia.lib.rest.asynctask.RP750xMsrPaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.RP750xMsrRefundAsyncTask;
import com.melnenia.lib.rest.request.RP750xEmvRefundRequest;
import com.melnenia.lib.rest.request.RP750xMsrRefundRequest;
import com.melnenia.lib.rest.result.RP750xKeyLoadingResult;
import com.melnenia.lib.utils.encrypt.Base64;

public class RP750xRestWrapper extends BaseRestWrapper {

    public static final int NONE = 0;
    public static final int PROCESS_SENDED = 3;
    public static final int FINAL_ADVICE_SENDED = 4;
    public static final int KEY_FIRMWARE_SENDED = 5;
    public static final int REFUND_SENDED = 10;
    public static final int ERROR = 100;

    /**
     * The status values are not consecutive. onError and onAuthError set ERROR; refresh sets NONE,
     * and so does any reply that onSuccess has no case for.
     */
    private int status = NONE;

    /**
     * Set by the last payment or refund call so that replies can be marked as EMV or not.
     * sendAdvice and sendKeyLoading leave it unchanged.
     */
    private boolean isEmv;

    private RP750xRestWrapperIntf intf;

    public interface RP750xRestWrapperIntf {
        void onProcessReturned(PaymentVerification paymentData);

        void onKeyLoadingReturned(String sk, String kcv);

        void onError(String errorMessage, PaymentVerification paymentVerification);

        void onAuthError(String errorMessage);

        void onRefundReturned(PaymentVerification paymentVerification);

        void onTerminalCapabilities(String tc);
    }
    
    public void setIntf(RP750xRestWrapperIntf intf) {
        this.intf = intf;
    }
    
    public RP750xRestWrapper(Context context, String login, String password, RP750xRestWrapperIntf intf) {
        super(context, login, password);

        this.intf = intf;
    }

    /**
     * Resets status to NONE. Until another send method runs, any reply reaching onSuccess is
     * dropped by its default branch.
     */
    public void refresh() {
        status = NONE;
    }

    protected void checkTerminalCapabilities(String tc) {
        // Example: a six-character tc such as "ABCDEF" is forwarded, while null, an empty string
        // or a five-character value produces no callback.
        if (tc != null && tc.length() == 6) {
            intf.onTerminalCapabilities(tc);
        }
    }

    public void sendProcessPayment(String dol, String did, String kcv, boolean isEmv, byte[] signature) {
        status = PROCESS_SENDED;

        Order order = Global.getOrder(context);
        Client client = Global.getClient(context);

        this.isEmv = isEmv;

        BasePaymentAsyncTask task = null;

        // EMV and non-EMV payments use different task classes but the same setup. Only the final
        // call differs: EMV uses executePaymentTask and the other uses prepareExecutePaymentTask,
        // each given the client, order and UUID from Global.
        if (isEmv) {
            task = new RP750xEmvPaymentAsyncTask(context, this);
        } else {
            task = new RP750xMsrPaymentAsyncTask(context, this);
        }

        task.setDOLList(dol);
        task.setTerminalSerialNumber(did);

        if (kcv != null)
            task.setKcv(kcv);

        // The signature bytes are sent as a Base64 string. A null kcv or signature leaves that
        // field unset.
        if (signature != null) {
            task.setSignature(Base64.encodeBytes(signature));
        }

        if (isEmv) {
            executePaymentTask(task, client, order, Global.getUuid(context));
        } else {
            prepareExecutePaymentTask(task, client, order, Global.getUuid(context));
        }
    }

    /**
     * From the listener's side this call gets no answer: onError ignores advice failures, and a
     * successful reply falls into the default branch of onSuccess, which sets status to NONE
     * without a callback.
     */
    public void sendAdvice(String dol, String did) {
        status = FINAL_ADVICE_SENDED;

        RP750xEmvAdviceAsyncTask task = new RP750xEmvAdviceAsyncTask(context, this);

        Global.updateUuid(context);
        task.setUUID(Global.getUuid(context));
        task.setSessionKey(Global.getSessionKey(context));
        task.setDOLList(dol);
        task.setTerminalSerialNumber(did);

        executeTask(task);

    }

    /**
     * Only the non-EMV refund sends an amount; the EMV variant gives its task none.
     */
    public void sendRefundMsr(String dol, String did, String kcv, String description, String number, Double amount, byte[] signature) {
        isEmv = false;
        BaseRefundAsyncTask<PaymentVerification, RP750xMsrRefundRequest> task = new RP750xMsrRefundAsyncTask(context, this);

        task.setAmount(amount);

        sendRefund(task, dol, did, kcv, description, number, signature);
    }

    public void sendRefundEmv(String dol, String did, String kcv, String description, String number, byte[] signature) {
        isEmv = true;
        BaseRefundAsyncTask<PaymentVerification, RP750xEmvRefundRequest> task = new RP750xEmvRefundAsyncTask(context, this);

        sendRefund(task, dol, did, kcv, description, number, signature);
    }

    /**
     * Holds the setup shared by both refund kinds. The raw BaseRefundAsyncTask type lets one
     * method accept either request type, and kcv and signature are optional as in payments.
     */
    private void sendRefund(BaseRefundAsyncTask task, String dol, String did, String kcv, String description, String number,
                            byte[] signature) {
        status = REFUND_SENDED;

        Global.updateUuid(context);
        task.setUUID(Global.getUuid(context));
        task.setSessionKey(Global.getSessionKey(context));
        task.setDescription(description);
        task.setNumberTransaction(number);
        task.setDOLList(dol);
        task.setTerminalSerialNumber(did);

        if (kcv != null)
            task.setKcv(kcv);

        if (signature != null) {
            task.setSignature(Base64.encodeBytes(signature));
        }

        addOsAndVersionToTask(task);

        executeTask(task);
    }

    public void sendKeyLoading(String did) {
        status = KEY_FIRMWARE_SENDED;

        RP750xKeyLoadingAsyncTask task = new RP750xKeyLoadingAsyncTask(context, this);

        task.setSessionKey(Global.getSessionKey(context));
        task.setTerminalSerialNumber(did);

        executeTask(task);
    }

    private <T> T convert(Object obj) {
        return (T) obj;
    }

    @Override
    protected void onError(Object sender, int errCode, String errorMessage, Object errObj) {
        // Advice failures are ignored and, unlike other errors, leave status as
        // FINAL_ADVICE_SENDED instead of ERROR.
        if (status == FINAL_ADVICE_SENDED) {
            return;
        }

        PaymentVerification paymentVerification = null;

        // Only payment and refund errors can pass a PaymentVerification in errObj. For key
        // loading, or for an errObj of any other class, the listener receives null.
        if (status == PROCESS_SENDED || status == REFUND_SENDED) {
            if (errObj != null && errObj instanceof PaymentVerification) {
                paymentVerification = convert(errObj);
            }
        }

        intf.onError(errorMessage, paymentVerification);
        status = ERROR;
    }

    @Override
    protected void onSuccess(Object sender, int code, Object data) {
        switch (status) {
            case PROCESS_SENDED:
                PaymentVerification paymentData = convert(data);
                if (paymentData != null) {
                    // The EMV flag comes from the last payment or refund call, not from the reply,
                    // and is set before the listener sees the object.
                    paymentData.setIsEmv(isEmv);
                    checkTerminalCapabilities(paymentData.getTc());
                    intf.onProcessReturned(paymentData);
                }
                break;

            case KEY_FIRMWARE_SENDED:
                RP750xKeyLoadingResult keyLoadingResult = convert(data);
                if (keyLoadingResult != null) {
                    // The capabilities check runs first, so onTerminalCapabilities reaches the
                    // listener before the key values do.
                    checkTerminalCapabilities(keyLoadingResult.getTc());
                    intf.onKeyLoadingReturned(keyLoadingResult.getSk(), keyLoadingResult.getKcv());
                }
                break;

            case REFUND_SENDED:
                PaymentVerification paymentVerification = convert(data);
                if (paymentVerification != null) {
                    paymentVerification.setIsEmv(isEmv);
                    intf.onRefundReturned(paymentVerification);
                }
                break;

            default:
                status = NONE;
                break;
        }
    }

    @Override
    protected void onAuthError(String errorMessage) {
        intf.onAuthError(errorMessage);
        status = ERROR;
    }

}
