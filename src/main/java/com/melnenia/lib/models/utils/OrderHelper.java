package com.melnenia.lib.models.utils;

import android.content.Context;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.Refund;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.utils.StringUtils;

/**
 * Keeps the error of the last transaction per operation type: on the stored Order for payments
 * and on the stored Refund for refunds, so it survives until it is read or the next success.
 */
public class OrderHelper {

    public static String getError(Context context, MelneNiaApi.OperationType type) {
        if (type == MelneNiaApi.OperationType.REFUND)
            return Global.getRefundN(context).getError();
        return Global.getOrderN(context).getError();
    }

    /**
     * A null message (unreadable reply) is kept as the library's generic failure text, so it
     * still counts as an error.
     */
    public static void setError(Context context, String error, MelneNiaApi.OperationType type) {
        if (error == null)
            error = StringUtils.getResourseString(context, "transaction_faild");
        if (type == MelneNiaApi.OperationType.REFUND) {
            Refund refund = Global.getRefundN(context);
            refund.setError(error);
            Global.setRefund(context, refund);
        } else {
            Order order = Global.getOrderN(context);
            order.setError(error);
            Global.setOrder(context, order);
        }
    }

    /**
     * Resets the stored bean of that type. The saved PaymentVerification is left alone.
     */
    public static void clear(Context context, MelneNiaApi.OperationType type) {
        if (type == MelneNiaApi.OperationType.REFUND)
            Global.setRefund(context, new Refund());
        else
            Global.setOrder(context, new Order());
    }
}
