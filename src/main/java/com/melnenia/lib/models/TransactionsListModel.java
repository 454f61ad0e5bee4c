/*
 * Fetches pages of transactions from the server in one of two modes: a plain list filtered by
 * type, or an extended list filtered by search text, through one singleton and one shared REST
 * wrapper. start and startEx set the mode, context and callback, and send a request only when the
 * new params differ from those held. The wrapper's replies clear the held params and cast the
 * shared callback to the callback type of the mode. Because the params are cleared on reply, equal
 * params block a second request only while the first is unanswered.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.beans.Transaction;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.rest.params.GetTransactionsListExParams;
import com.melnenia.lib.rest.params.GetTransactionsListParams;
import com.melnenia.lib.rest.wrapper.TransactionsListRestWrapper;

import java.util.List;

@SuppressWarnings("unused")
public class TransactionsListModel {
    public enum TransactionType {
        ALL,
        PAYMENT,
        REFUND
    }

    private static TransactionsListModel instance;

    private Context context;
    private TransactionsListCommonCallback callback;
    private GetTransactionsListParams params;
    private GetTransactionsListExParams paramsEx;
    private TransactionsListRestWrapper restWrapper;

    private TransactionsListModel() {
    }

    public static TransactionsListModel getInstance() {
        if (instance == null) {
            instance = new TransactionsListModel();
        }
        return instance;
    }

    /**
     * Chooses which params and callback type apply; start and startEx set it before anything reads
     * it.
     */
    private boolean exApi = false;

    /**
     * Reads the login and password from the params of the current mode, so it must run after start
     * or startEx has set them.
     */
    private TransactionsListRestWrapper getRestWrapper() {
        if (restWrapper == null) {
            // Created once; context and credentials are those of each request (below).
            restWrapper = new TransactionsListRestWrapper(context,
                    exApi ? paramsEx.getLogin() : params.getLogin(),
                    exApi ? paramsEx.getPassword() : params.getPassword(),
                    new TransactionsListRestWrapper.TransactionsListRestWrapperIntf() {
                        @Override
                        public void onProcessReturned(List<Transaction> transactions) {
                            // Clearing the params lets the same request be sent again after this
                            // reply; the cast relies on start having set the callback.
                            params = null;
                            ((TransactionsListCallback) callback).onSuccess(transactions);
                        }

                        @Override
                        public void onProcessExReturned(List<TransactionEx> transactions) {
                            // The cast relies on startEx having set the callback.
                            paramsEx = null;
                            ((TransactionsListExCallback) callback).onSuccess(transactions);
                        }

                        @Override
                        public void onProcessError(String errorMessage) {
                            // Both modes are cleared, so any next call sends its request.
                            params = null;
                            paramsEx = null;
                            callback.transactionError(errorMessage);
                        }

                        @Override
                        public void onAuthError(String errorMessage) {
                            callback.onAuthError(errorMessage);
                        }
                    });
        }
        restWrapper.updateContextAndAuthData(context,
                exApi ? paramsEx.getLogin() : params.getLogin(),
                exApi ? paramsEx.getPassword() : params.getPassword());
        return restWrapper;
    }

    /**
     * The callback is replaced even when no request is sent, so a pending reply goes to the newest
     * callback; for example two calls with equal params before the reply send one request and only
     * the second callback hears back.
     */
    public void start(Context context, TransactionsListCallback callback, GetTransactionsListParams params) {
        exApi = false;
        setContext(context);
        setCallback(callback);
        // Params are compared with equals; switching from the extended mode also drops its params.
        if (this.params == null || !this.params.equals(params)) {
            this.paramsEx = null;
            this.params = params;
            sendRequest();
        }
    }

    public void startEx(Context context, TransactionsListExCallback callback, GetTransactionsListExParams params) {
        exApi = true;
        setContext(context);
        setCallback(callback);
        // Same rule as start, with the plain params dropped.
        if (this.paramsEx == null || !paramsEx.equals(params)) {
            this.params = null;
            this.paramsEx = params;
            sendRequest();
        }
    }

    private void sendRequest() {
        if (!exApi) {
            // Type code sent to the server: 0 - all, 1 - payments, 2 - refunds
            getRestWrapper().sendProcess(
                    params.getCount(),
                    params.getOffset(),
                    params.getType() == TransactionType.ALL ? 0 : (params.getType() == TransactionType.PAYMENT ? 1 : 2)
            );
        } else {
            getRestWrapper().sendProcessEx(
                    paramsEx.getCount(),
                    paramsEx.getOffset(),
                    paramsEx.getSearchText()
            );
        }
        // Called after the request is handed to the wrapper, before any reply.
        callback.onTransactionSended();
    }

    public void setCallback(TransactionsListCommonCallback callback) {
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Private base of both public callbacks, which the shared callback field holds.
     */
    private interface TransactionsListCommonCallback {
        void onTransactionSended();
        void onAuthError(String error);
        void transactionError(String message);
    }

    public interface TransactionsListCallback extends TransactionsListCommonCallback {
        void onSuccess(List<Transaction> transactions);
    }

    public interface TransactionsListExCallback extends TransactionsListCommonCallback {
        void onSuccess(List<TransactionEx> transactions);
    }
}
