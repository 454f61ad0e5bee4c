/*
 * Runs a payment or refund exchange with the server as a small state machine on top of
 * BaseRestWrapper. Each send method records in status the step it started. onSuccess uses that
 * status to decide how to read the result and which DRD50RestWrapperIntf callback to call. EMV
 * payment and EMV refund need the init reply in initData, and final advice needs a preceding
 * process step. The MSR sends need neither. Errors move status to ERROR except while final advice
 * is pending, and refresh returns it to NONE.
 */
package com.melnenia.lib.rest.wrapper;

import android.app.Activity;
import android.content.Context;

import com.melnenia.lib.beans.Client;
import com.melnenia.lib.beans.DRD50EmvInitData;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.asynctask.DRD50EmvFinalAdviceAsyncTask;
import com.melnenia.lib.rest.asynctask.DRD50EmvInitAsyncTask;
import com.melnenia.lib.rest.asynctask.DRD50EmvPaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.DRD50EmvRefundAsyncTask;
import com.melnenia.lib.rest.asynctask.DRD50MsrPaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.DRD50MsrRefundAsyncTask;
import com.melnenia.lib.utils.encrypt.Base64;

public class DRD50RestWrapper extends BaseRestWrapper {

    public static final int ERROR = 100;
    public static final int NONE = 0;
    public static final int INIT_SENDED = 1;
    public static final int PROCESS_SENDED = 3;
    public static final int FINAL_ADVICE_SENDED = 5;
    public static final int REFUND_SENDED = 9;
    public static final int MSR_PROCESS_SENDED = 20;
    public static final int MSR_REFUND_SENDED = 22;

    /**
     * The step whose reply is awaited, set by the send methods before the request starts.
     */
    private int status = NONE;
    private DRD50EmvInitData initData;
    private PaymentVerification processData;
    private PaymentVerification refundData;
    private String procesPaymentEncData;

    public static interface DRD50RestWrapperIntf {

        public void onAuthError(String message);

        public void onError(String message);

        public void onInitReturned(DRD50EmvInitData initData);

        public void onProcessReturned(PaymentVerification result);

        public void onRefundReturned(PaymentVerification refundData);

        public void onApplicationSelection(PaymentVerification result);

        public void onFallback(String message);

        public void onMsrProcessReturned(PaymentVerification result);

        public void onMsrRefundReturned(PaymentVerification result);
    }



    public DRD50RestWrapper(final Context context, final String login, final String password, DRD50RestWrapperIntf intf) {
        super(context, login, password);
        this.intf = intf;
    }

    private DRD50RestWrapperIntf intf;
    /**
     * One-shot flag set by setFallback. The next MSR send passes it on and clears it; the EMV
     * process and refund sends clear it without using it.
     */
    private boolean isNextMsrFallback = false;

    public void setFallback() {
        isNextMsrFallback = true;
    }

    public void setintf(DRD50RestWrapperIntf intf) {
        this.intf = intf;
    }

    //===============state==========================
    public int getStatus() {
        return status;
    }

    public PaymentVerification getResult() {
        return processData;
    }

    /**
     * Clears the step and stored replies but leaves isNextMsrFallback and procesPaymentEncData as
     * they are.
     */
    public void refresh() {
        status = NONE;
        initData = null;
        processData = null;
        refundData = null;
    }

    //===============commands=======================
    public void sendInit(final String msg, final String key,
                         final String operationType,
                         final String termId) {
        // Status is set before the runnable is posted to the UI thread, so the reply is read as an
        // init reply. context must be an Activity, or the cast throws ClassCastException.
        status = INIT_SENDED;

        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DRD50EmvInitAsyncTask task = new DRD50EmvInitAsyncTask(context, DRD50RestWrapper.this);
                task.setSessionKey(Global.getSessionKey(context));
                task.setMsg(msg);
                task.setKey(key);
                task.setTermId(termId);
                task.setOperation(operationType);
                executeTask(task);
            }
        });
    }

    public void sendProcessPayment(String encData) {
        // The fallback flag is cleared even when the guard below skips the request. In that case
        // nothing is sent and no callback follows.
        isNextMsrFallback = false;
        // Runs only after another send has changed status from NONE, and only with the init
        // result that getEsk reads.
        if (status != NONE && initData != null) {
            status = PROCESS_SENDED;
            procesPaymentEncData = encData;

            DRD50EmvPaymentAsyncTask task = new DRD50EmvPaymentAsyncTask(context, this);
            Order order = Global.getOrder(context);
            Client client = Global.getClient(context);
            task.setEncryptedData(encData);
            task.setEmvSessionKey(initData.getEsk());
            // The tip is set here unconditionally, while executePaymentTask sets it again only
            // when positive.
            task.setTipAmount(order.getTips());
            task.setSignature(Base64.encodeBytes(client.getSignature()));
            // Unlike sendMsrProcess, this calls executePaymentTask directly, so the task amount is
            // not set here and the current UUID is reused.
            executePaymentTask(task, client, order, Global.getUuid(context));
        }
    }

    public void sendFinalAdvice(String encData) {
        // Final advice is sent only right after a process step. Status stays PROCESS_SENDED after
        // the process success reply, which allows this.
        if (status == PROCESS_SENDED) {
            status = FINAL_ADVICE_SENDED;

            DRD50EmvFinalAdviceAsyncTask task = new DRD50EmvFinalAdviceAsyncTask(context, this);
            // A new UUID is generated before each final advice, refund and MSR refund, while both
            // payment sends use the current one.
            Global.updateUuid(context);
            task.setUUID(Global.getUuid(context));
            task.setSessionKey(Global.getSessionKey(context));
            task.setEncryptedData(encData);
            task.setEmvSessionKey(initData.getEsk());
            executeTask(task);

        }
    }

    public void sendRefund(String encData,
                           String desctiption,
                           String number) {
        isNextMsrFallback = false;
        // Like sendProcessPayment, only with the init result that getEsk reads.
        if (initData != null) {
            // Status changes only when the request is actually sent; otherwise it keeps its
            // previous value.
            status = REFUND_SENDED;
            sendRefund_(encData, desctiption, number);
        }
    }

    private void sendRefund_(String encData,
                             String desctiption,
                             String number) {
        DRD50EmvRefundAsyncTask task = new DRD50EmvRefundAsyncTask(context, this);
        Global.updateUuid(context);
        task.setUUID(Global.getUuid(context));
        task.setSessionKey(Global.getSessionKey(context));
        task.setDescription(desctiption);
        task.setEncryptedData(encData);
        task.setNumberTransaction(number);
        task.setEmvSessionKey(initData.getEsk());
        addOsAndVersionToTask(task);
        executeTask(task);
    }

    public void sendMsrRefund(String encData,
                              String desctiption,
                              String number,
                              final Double amount) {
        // MSR refund needs no init reply and starts whatever the status is; the amount comes from
        // the caller.
        status = MSR_REFUND_SENDED;
        DRD50MsrRefundAsyncTask task = new DRD50MsrRefundAsyncTask(context, this);
        Global.updateUuid(context);
        task.setUUID(Global.getUuid(context));
        task.setSessionKey(Global.getSessionKey(context));
        task.setDescription(desctiption);
        task.setEncryptedData(encData);
        task.setAmount(amount);
        task.setNumberTransaction(number);
        // The flag is passed on and then cleared, so only one MSR send after setFallback carries
        // it.
        task.setFallback(isNextMsrFallback);
        isNextMsrFallback = false;
        addOsAndVersionToTask(task);
        executeTask(task);
    }

    public void sendMsrProcess(String encData) {
        status = MSR_PROCESS_SENDED;
        DRD50MsrPaymentAsyncTask task = new DRD50MsrPaymentAsyncTask(context, this);
        task.setEncryptedData(encData);
        task.setSignature(Base64.encodeBytes(Global.getClient(context).getSignature()));
        Order order = Global.getOrder(context);
        Client client = Global.getClient(context);
        task.setFallback(isNextMsrFallback);
        isNextMsrFallback = false;
        task.setTipAmount(order.getTips());
        // prepareExecutePaymentTask sets the amount, adding tips when positive, before filling in
        // the shared payment fields.
        prepareExecutePaymentTask(task, client, order, Global.getUuid(context));
    }

    @SuppressWarnings("unchecked")
    private <T> T convert(Object o) {
        return (T) o;
    }

    //============rest result =================


    @Override
    protected void onError(Object sender, int errCode, String errMessage, Object obj) {
        // While final advice is pending, an error is dropped: no callback is made and status stays
        // FINAL_ADVICE_SENDED.
        if (status != FINAL_ADVICE_SENDED) {
            intf.onError(errMessage);
            status = ERROR;
        }
    }

    @Override
    protected void onSuccess(Object sender, int code, Object result) {
        switch (status) {
            case INIT_SENDED:
                // A null result fires no callback and leaves initData null, which keeps the EMV
                // payment and refund sends blocked.
                initData = convert(result);
                if (initData != null) {
                    intf.onInitReturned(initData);
                }
                break;
            case PROCESS_SENDED:
                processData = convert(result);
                if (processData != null) {
                    // The cid value picks the callback. "10" gives application selection, "fb"
                    // gives fallback with the reply's message, and any other value, null included,
                    // gives a normal process reply.
                    if (processData.getCid() != null && processData.getCid().equals("10")) {
                        intf.onApplicationSelection(processData);
                    }
                    else if (processData.getCid() != null && processData.getCid().equals("fb")) {
                        intf.onFallback(processData.getMessage());
                    }
                    else {
                        intf.onProcessReturned(processData);
                    }
                }
                break;
            case REFUND_SENDED:
                refundData = convert(result);
                if (refundData != null) {
                    intf.onRefundReturned(refundData);
                }
                break;
            case MSR_PROCESS_SENDED:
                // MSR replies are cast directly and not stored, so getResult still returns only
                // the EMV process reply.
                PaymentVerification msrProcessData = (PaymentVerification) result;
                if (msrProcessData != null) {
                    intf.onMsrProcessReturned(msrProcessData);
                }
                break;
            case MSR_REFUND_SENDED:
                PaymentVerification msrRefundData = (PaymentVerification) result;
                if (msrRefundData != null) {
                    intf.onMsrRefundReturned(msrRefundData);
                }
                break;
            // Covers NONE, ERROR and FINAL_ADVICE_SENDED: a success reply there fires no callback
            // and resets status to NONE.
            default:
                status = NONE;
                break;
        }
    }

    @Override
    protected void onAuthError(String message) {
        // The callback runs before status becomes ERROR, so inside it getStatus still shows the
        // failed step.
        intf.onAuthError(message);
        status = ERROR;
    }

}
