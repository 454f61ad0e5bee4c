/*
 * Requests pages of the transaction list, in a plain and an extended form, and passes the returned
 * lists or error text to a TransactionsListRestWrapperIntf listener. It keeps no request status;
 * onSuccess picks the callback from the class of the result object.
 */
package com.melnenia.lib.rest.wrapper;

import android.content.Context;

import com.melnenia.lib.beans.Transaction;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.asynctask.ListPaymentsAsyncTask;
import com.melnenia.lib.rest.asynctask.ListPaymentsExAsyncTask;
import com.melnenia.lib.rest.result.PaymentsExJResult;
import com.melnenia.lib.rest.result.PaymentsResult;
import com.melnenia.lib.utils.Utils;

import java.util.List;

public class TransactionsListRestWrapper extends BaseRestWrapper {

    private TransactionsListRestWrapperIntf intf;

    public interface TransactionsListRestWrapperIntf {
        void onProcessReturned(List<Transaction> transactionList);

        void onProcessExReturned(List<TransactionEx> transactionList);

        void onProcessError(String errorMessage);

        void onAuthError(String errorMessage);
    }
    
    public TransactionsListRestWrapper(Context context, String login, String password, TransactionsListRestWrapperIntf intf) {
        super(context,login,password);
        
        this.intf = intf;
    }

    public void sendProcess(int len, int offset, int type) {
        ListPaymentsAsyncTask task = new ListPaymentsAsyncTask(context, this);

        task.setSessionKey(Global.getSessionKey(context));

        task.setLen(len);
        task.setOffset(offset);
        task.setType(type);

        task.setCoordinate(Global.getCurrentLocation());

        executeTask(task);

    }

    /**
     * Unlike sendProcess, this request also sends the device time-zone offset from Utils and the
     * OS and version data. A null searchText leaves the task's search text unset.
     */
    public void sendProcessEx(int len, int offset, String searchText) {
        ListPaymentsExAsyncTask task = new ListPaymentsExAsyncTask(context, this);

        task.setSessionKey(Global.getSessionKey(context));

        task.setLen(len);
        task.setOffset(offset);

        if (searchText != null)
            task.setSearchText(searchText);

        task.setTimeZone(Utils.getOffsetTimeZone());

        addOsAndVersionToTask(task);

        executeTask(task);
    }

    @Override
    protected void onError(Object sender, int errCode, String errorMessage, Object errObj) {
        // Every failure reaches the listener as onProcessError, whatever errCode is; errObj is
        // ignored.
        intf.onProcessError(errorMessage);
    }

    @Override
    protected void onSuccess(Object sender, int code, Object obj) {
        // Any result that is not a PaymentsJResult is treated as a PaymentsExJResult, so a result
        // of some other class throws ClassCastException in the else branch. A null result also
        // takes the else branch.
        if (obj instanceof PaymentsResult.PaymentsJResult) {
            PaymentsResult.PaymentsJResult result = (PaymentsResult.PaymentsJResult) obj;
            intf.onProcessReturned(result.getPayments());
        } else {
            PaymentsExJResult result = (PaymentsExJResult) obj;
            intf.onProcessExReturned(result.getPayments());
        }
    }

    @Override
    protected void onAuthError(String errorMessage) {
        intf.onAuthError(errorMessage);
    }

}
