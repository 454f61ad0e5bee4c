package com.melnenia.lib;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.utils.OrderHelper;

/**
 * Handed to the app when a transaction ends. Both getters read the stored state when called: the
 * last saved verification and the error kept for this operation type.
 */
public class TransactionResult {

    private Context context;
    private MelneNiaApi.OperationType operationType;

    public TransactionResult(Context context, MelneNiaApi.OperationType operationType) {
        this.context = context;
        this.operationType = operationType;
    }

    /**
     * Null when no verification has been saved.
     */
    public TransactionInfo getTransactionInfo() {
        PaymentVerification verification = Global.getPaymentVerification(context);
        return verification != null ? new TransactionInfo(verification) : null;
    }

    /**
     * Null after a success.
     */
    public String getError() {
        return OrderHelper.getError(context, operationType);
    }

    /**
     * Forgets the stored error, so the next start of this operation type runs instead of
     * reporting the same error again.
     */
    public void errorReaded() {
        OrderHelper.clear(context, operationType);
    }
}
