/*
 * Runs card payments, card lookups and refunds for one customer through a shared singleton that
 * sits between a UI callback and an IARestWrapper. Calls such as startPayment, getCardStatus and
 * refund send a request and return at once. The wrapper's listener, built in getRestWrapper, then
 * routes each reply back into this model. A payment runs as a loop: the init reply gives a poll
 * interval, a background thread waits it out while watching the stop flag, then asks for the
 * status until it is approved or declined. isRunning and needStop are shared between the caller's
 * thread and those poll threads. updateCallbackAndContext must be called before anything starts,
 * because the callback is used without a null check when a process starts.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.TransactionResult;
import com.melnenia.lib.beans.PaymentStatus;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.utils.OrderHelper;
import com.melnenia.lib.rest.result.CardInfoResult;
import com.melnenia.lib.rest.wrapper.IARestWrapper;

import java.util.Date;
import java.util.Locale;

public class IAModel {
    Context context;
    private Callback callback;
    private IARestWrapper restWrapper;
    private String customerPhone;
    private String customerPan;
    private String customerExpDate;
    private double customerAmount;
    private String customerDescription;

    /**
     * Poll delay in milliseconds: 5000 at start, then the server's interval times 1000, reused for
     * every later status poll.
     */
    private int interval;
    private boolean isRunning = false;
    /**
     * Set by stopPayment and read by the poll loop and the reply handlers, which then end the run
     * through stop().
     */
    private boolean needStop = false;
    /**
     * Each of these blocks a second request of its kind until a reply or an error clears it.
     */
    private boolean isCardInfoInProcess = false;
    private boolean isRefundProgress = false;
    private PaymentVerification paymentVerification;
    private String login;
    private String password;

    /**
     * Kept from the last card-info reply that arrived while the callback was a CardInfoCallback;
     * startPayment() without arguments reads its PAN.
     */
    private CardInfoResult cardInfoResult;

    public void setPhoneAmountDesc(String phone, double amount, String description) {
        this.customerPhone = phone;
        this.customerAmount = amount;
        this.customerDescription = description;
    }

    public String getPhone() {
        return customerPhone;
    }

    public void fullClear() {
        clear();
        this.customerPhone = null;
    }

    /**
     * Drops the callback before asking to stop, so a run that ends through stop reports nothing.
     */
    public void clear() {
        this.customerAmount = 0.0;
        this.callback = null;
        stopPayment();
    }

    private static IAModel instance = new IAModel();

    private IAModel() {
    }

    public static IAModel getInstance() {
        return instance;
    }

    /**
     * With 12.5 the result is 12.50 followed by the currency suffix; the decimal separator follows
     * the default locale.
     */
    public String getAmount() {
        return String.format(Locale.getDefault(), "%.2f руб.", customerAmount);
    }

    public String getPan() {
        return customerPan;
    }

    public String getExpDate() {
        return customerExpDate;
    }


    public PaymentVerification getPaymentVerification() {
        return paymentVerification;
    }

    public CardInfoResult getCardInfoResult () { return  cardInfoResult; }

    public interface Callback {
        void startProcess();

        void error(String error);

        void authError(String error);
    }

    public interface PaymentCallback extends Callback {
        void success(TransactionResult transactionResult);

        void issuerData(CardInfoResult result);

        void stopped();
    }

    public interface CardInfoCallback extends Callback {
        void success(CardInfoResult result);
    }

    public interface RefundCallback extends Callback {
        void success(PaymentVerification result);
    }

    public void updateCallbackAndContext(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Ignored while a lookup is pending; empties the stored PAN and expiry, so getPan and
     * getExpDate return empty strings until a payment sets them.
     */
    public void getCardStatus(String login, String password) {
        if (!isCardInfoInProcess) {
            isCardInfoInProcess = true;
            this.login = login;
            this.password = password;
            customerPan = "";
            customerExpDate = "";

            callback.startProcess();
            getRestWrapper().sendGetCardInfo(customerPhone);
        }
    }

    public void getIssuerData(String bin) {
        getRestWrapper().sendGetIssuerInfo(bin);
    }

    public void refund(String login, String password, String paymentId, double amount, String description) {
        if (!isRefundProgress) {
            isRefundProgress = true;
            this.login = login;
            this.password = password;
            getRestWrapper().refund(description, amount, paymentId);
        }
    }

    public void startPayment(String pan, String exp) {
        if (!startPaymentinitial())
            return;

        // Nulls become empty strings for the getters, but the wrapper gets pan and exp exactly as
        // passed.
        customerPan = pan == null ? "" : pan;
        customerExpDate = exp == null ? "" : exp;

        getRestWrapper().sendInitPayment(pan, exp, customerAmount, customerDescription);
    }

    public void startPayment() {
        if (!startPaymentinitial())
            return;

        customerPan = "";
        customerExpDate = "";

        // Needs a finished card lookup, since cardInfoResult stays null until onGetCardInfo stores
        // it; no expiry date is sent.
        getRestWrapper().sendInitPayment(cardInfoResult.getPan(), null, customerAmount, customerDescription);
    }

    /**
     * Only sets a flag; the run ends within about 400 ms while waiting between polls, or when the
     * pending reply arrives.
     */
    public void stopPayment() {
        if (isRunning) {
            needStop = true;
        }
    }

    /**
     * isRunning is checked and set under the model's lock. clearStatus also resets needStop, so a
     * stop requested before this run does not cancel it. False while a run is already going, and
     * then the caller sends nothing.
     */
    private boolean startPaymentinitial() {
        synchronized (this) {
            if (isRunning)
                return false;

            clearStatus();

            isRunning = true;
        }

        // Replaced once the init reply arrives with its own interval.
        interval = 5000;
        callback.startProcess();
        return true;
    }

    private void checkState() {
        if (isRunning) {
            callback.startProcess();
        }
    }

    private void processCheckStatus(PaymentVerification data) {
        // An interval of "3" gives 3000 ms; a non-numeric value throws NumberFormatException here.
        interval = Integer.parseInt(data.getInterval()) * 1000;
        paymentVerification = data;
        sendCheckRequestWithDelay(interval);
    }

    // Polls the stop flag every 400 ms until the delay has passed, then sends the status check
    private void sendCheckRequestWithDelay(int delay) {
        // The start time is taken before the thread runs, so the delay is measured from this call,
        // and the stop flag is checked roughly every 400 ms until it has passed.
        final long st = new Date().getTime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (checkStopAndStopIfNeed()) {
                        break;
                    }

                    if (new Date().getTime() - st >= delay) {
                        getRestWrapper().sendCheckStatusPayment();
                        break;
                    }
                    threadSleep(400);
                }
            }
        }).start();
    }

    private enum CheckStatus {
        Waiting,
        Approved,
        Declined
    }

    private void handleCheckResponse(PaymentStatus data) {
        // Waiting starts another delayed poll with the last interval, so polling repeats until the
        // server gives a final status.
        CheckStatus status = getStatus(data);
        if (status == CheckStatus.Waiting)
            sendCheckRequestWithDelay(interval);
        else if (status == CheckStatus.Approved)
            success();
        else {
            fail(data.getMessage());
        }
    }

    private CheckStatus getStatus(PaymentStatus data) {
        // Only "20" means declined and "10" approved; any other code keeps the payment polling.
        return data.getStatus().equals("20") ? CheckStatus.Declined :
                (data.getStatus().equals("10") ? CheckStatus.Approved : CheckStatus.Waiting);
    }

    private boolean checkStopAndStopIfNeed() {
        boolean result = needStop;
        synchronized (this) {
            // The flag is read under the lock so a stop set on another thread is seen; if it is
            // set, the run is closed here and true tells the caller to skip its next step.
            result = needStop;
        }

        if (result) {
            stop();
        }

        return result;
    }

    private void clearStatusSync() {
        synchronized (this) {
            clearStatus();
        }
    }

    private void clearStatus() {
        isRunning = false;
        needStop = false;
    }

    /**
     * Clears the phone and the pending order and stores the verification through Global before
     * reporting; the callback must be a PaymentCallback here, or the cast throws.
     */
    private void success() {
        clearStatusSync();
        customerPhone = "";

        savePaymentResult(paymentVerification);

        OrderHelper.clear(context, MelneNiaApi.OperationType.PAYMENT);
        if (callback != null)
            ((PaymentCallback)callback).success(
                    new TransactionResult(context, MelneNiaApi.OperationType.PAYMENT));
    }

    private void savePaymentResult(PaymentVerification data) {
        Global.setPaymentVerification(context, data);
    }

    private void fail(String error) {
        clearStatusSync();

        if (callback != null)
            callback.error(error);
    }

    /**
     * Same cast rule as success: during a payment the callback must be a PaymentCallback.
     */
    private void stop() {
        clearStatusSync();

        if (callback != null)
            ((PaymentCallback) callback).stopped();
    }

    /**
     * Built once, then given the context, login and password current at each call.
     */
    private IARestWrapper getRestWrapper() {
        if (restWrapper == null)
            restWrapper = new IARestWrapper(context, login, password, new IARestWrapper.IARestWrapperIntf() {
                @Override
                public void onGetCardInfo(CardInfoResult data) {
                    // Reset before the type check, so a reply that arrives while another callback
                    // type is set still frees the guard but stores nothing.
                    isCardInfoInProcess = false;

                    if (callback != null && callback instanceof CardInfoCallback) {
                        cardInfoResult = data;
                        ((CardInfoCallback)callback).success(data);
                    }
                }

                @Override
                public void onIssuerInfo(CardInfoResult data) {
                    if (callback != null && callback instanceof PaymentCallback)
                        ((PaymentCallback) callback).issuerData(data);
                }

                @Override
                public void onInitReturned(PaymentVerification data) {
                    // A stop requested while init was pending ends the run before any polling
                    // starts.
                    if (!checkStopAndStopIfNeed())
                        processCheckStatus(data);
                }

                @Override
                public void onCheckReturned(PaymentStatus data) {
                    if (!checkStopAndStopIfNeed())
                        handleCheckResponse(data);
                }

                @Override
                public void onRefundReturned(PaymentVerification verification) {
                    isRefundProgress = false;

                    if (callback != null && callback instanceof RefundCallback)
                        ((RefundCallback)callback).success(verification);
                }

                @Override
                public void onError(String error) {
                    // One error path serves every request: both guards are released, and fail
                    // resets the payment flags and reports through error.
                    isCardInfoInProcess = false;
                    isRefundProgress = false;
                    fail(error);
                }

                @Override
                public void onAuthError(String error) {
                    isCardInfoInProcess = false;
                    isRefundProgress = false;
                    // Unlike onError, this reports through authError instead of error.
                    clearStatusSync();
                    if (callback != null)
                        callback.authError(error);
                }

                @Override
                public void onInternetConnectionErrorAtTheCheckTime() {
                    // A network failure during a check retries after the same interval rather than
                    // failing the payment.
                    if (!checkStopAndStopIfNeed())
                        sendCheckRequestWithDelay(interval);
                }
            });
        restWrapper.updateContextAndAuthData(context, login, password);

        return restWrapper;
    }

    /**
     * An interrupt is printed and swallowed, so the poll loop keeps going.
     */
    private void threadSleep(int msec) {
        try {
            Thread.sleep(msec);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
