/*
 * Wraps card-info, issuer lookup, payment start, status check and refund requests and reports each
 * outcome to an IARestWrapperIntf listener. Each send method records the request kind in status,
 * builds a task bound to this wrapper with the session key from Global, and passes it to
 * executeTask. The onSuccess and onError overrides then read status to choose the listener
 * callback and the type to cast the result to. State carries across calls: sendGetCardInfo caches
 * the phone that sendInitPayment sends later, and a successful payment start stores the
 * paymentData that sendCheckStatusPayment needs.
 */
package com.melnenia.lib.rest.wrapper;

import android.content.Context;

import com.melnenia.lib.beans.PaymentStatus;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.asynctask.CardInfoAsyncTask;
import com.melnenia.lib.rest.asynctask.IAPaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.IARefundAsyncTask;
import com.melnenia.lib.rest.asynctask.IssuerDataAsyncTask;
import com.melnenia.lib.rest.asynctask.PaymentStatusAsyncTask;
import com.melnenia.lib.rest.result.CardInfoResult;
import com.melnenia.lib.utils.Utils;

public class IARestWrapper extends BaseRestWrapper {

    public static final int NONE = 0;
    public static final int GET_CARD_INFO = 1;
    public static final int START_PAYMENT = 2;
    public static final int CHECK_RESULT = 3;
    public static final int GET_ISSUER_INFO = 4;
    public static final int REFUND = 5;
    
    /**
     * Only one request kind is tracked at a time. Each send overwrites it and nothing resets it
     * after a reply, so a reply is interpreted by the most recently started request.
     */
    private int status = NONE;

    private CardInfoResult cardInfo;
    private PaymentVerification paymentData;
    /**
     * Holds the phone from the last sendGetCardInfo call. It stays null until that method has run,
     * and sendInitPayment sends it as the client phone.
     */
    private String cachePhone;
    private IARestWrapperIntf intf;

    public interface IARestWrapperIntf {
        void onError(String errorMessage);

        void onInternetConnectionErrorAtTheCheckTime();

        void onAuthError(String errorMessage);

        void onGetCardInfo(CardInfoResult cardInfo);

        void onIssuerInfo(CardInfoResult cardInfo);

        void onInitReturned(PaymentVerification paymentData);

        void onCheckReturned(PaymentStatus status);

        void onRefundReturned(PaymentVerification paymentVerification);
    }

    public void setIntf(IARestWrapperIntf intf) {
        this.intf = intf;
    }
    
    public IARestWrapper(Context context, String login, String password, IARestWrapperIntf intf) {
        super(context, login, password);
        
        this.intf = intf;
    }

    public void refund(String description, double amount, String paymentNumber) {
        status = REFUND;

        IARefundAsyncTask task = new IARefundAsyncTask(context, this);

        task.setSessionKey(Global.getSessionKey(context));
        addOsAndVersionToTask(task);

        task.setDescription(description);
        task.setUUID(Global.getUuid(context));

        task.setCoordinate(Global.getCurrentLocation());

        task.setAmount(amount);
        task.setNumber(paymentNumber);

        executeTask(task);

    }

    public void sendInitPayment(String pan, String exp, double amount, String description) {
        status = START_PAYMENT;

        IAPaymentAsyncTask task = new IAPaymentAsyncTask(context, this);

        task.setSessionKey(Global.getSessionKey(context));
        addOsAndVersionToTask(task);

        task.setDescription(description);
        task.setIMEI(Utils.getImei());
        task.setUUID(Global.getUuid(context));

        task.setCoordinate(Global.getCurrentLocation());

        task.setAmount(amount);
        task.setPhoneClient(cachePhone);

        // A null pan or exp is never passed on, so the task keeps whatever value it already had.
        if (pan != null)
            task.setPan(pan);
        if (exp != null)
            task.setExp(exp);

        executeTask(task);
    }

    public void sendGetCardInfo(String phone) {
        status = GET_CARD_INFO;

        CardInfoAsyncTask task = new CardInfoAsyncTask(context, this);

        task.setSessionKey(Global.getSessionKey(context));

        task.setPhone(phone);

        cachePhone = phone;

        executeTask(task);
    }

    public void sendGetIssuerInfo(String bin) {
        status = GET_ISSUER_INFO;

        IssuerDataAsyncTask task = new IssuerDataAsyncTask(context, this);

        task.setSessionKey(Global.getSessionKey(context));
        task.setBin(bin);

        executeTask(task);
    }

    /**
     * Precondition: a START_PAYMENT request must have succeeded first, because the transaction
     * number comes from the paymentData stored by onSuccess.
     */
    public void sendCheckStatusPayment() {
        status = CHECK_RESULT;

        PaymentStatusAsyncTask task = new PaymentStatusAsyncTask(context, this);

        task.setSessionKey(Global.getSessionKey(context));
        task.setNumberTransaction(paymentData.getNumber());

        executeTask(task);
    }

    /**
     * This is an unchecked cast whose target type is inferred from the caller's assignment. A
     * reply of the wrong class therefore throws ClassCastException at that assignment, not here.
     */
    private <T> T convert(Object obj) {
        return (T) obj;
    }

    @Override
    protected void onError(Object sender, int errCode, String errorMessage, Object errObj) {
        // Issuer lookup failures are dropped without any listener callback.
        if (status == GET_ISSUER_INFO)
            return;

        // error code 1: no internet connection
        if (status == CHECK_RESULT && errCode == 1) {
            // Only errCode 1 during a status check gets its own callback. The same code during any
            // other request, or any other code during a check, goes to onError.
            intf.onInternetConnectionErrorAtTheCheckTime();
        } else
            intf.onError(errorMessage);
    }

    @Override
    protected void onSuccess(Object sender, int code, Object data) {
        // Example: after sendGetIssuerInfo, status is GET_ISSUER_INFO, so a CardInfoResult reply
        // goes to onIssuerInfo rather than onGetCardInfo. A null result produces no callback in
        // any case.
        switch (status) {
            case GET_CARD_INFO:
                cardInfo = convert(data);
                if (cardInfo != null)
                    intf.onGetCardInfo(cardInfo);
                break;

            case START_PAYMENT:
                // The result is stored as well as forwarded, because sendCheckStatusPayment later
                // reads its number.
                paymentData = convert(data);
                if (paymentData != null)
                    intf.onInitReturned(paymentData);
                break;

            case GET_ISSUER_INFO:
                CardInfoResult cardInfoResult = convert(data);
                if (cardInfoResult != null)
                    intf.onIssuerInfo(cardInfoResult);
                break;

            case CHECK_RESULT:
                PaymentStatus paymentStatus = convert(data);
                if (paymentStatus != null)
                    intf.onCheckReturned(paymentStatus);
                break;

            case REFUND:
                PaymentVerification paymentVerification = convert(data);
                if (paymentVerification != null)
                    intf.onRefundReturned(paymentVerification);
                break;

            // This branch is reached only while status is NONE, that is, when a reply arrives
            // before any send method has run; the data is dropped.
            default:
                status = NONE;
                break;
        }
    }

    @Override
    protected void onAuthError(String errorMessage) {
        intf.onAuthError(errorMessage);
    }

}
