/*
 * Binds RP750xEmvRefundRequest to the refund setters of BaseRefundAsyncTask; its
 * PaymentVerification reaches RestResult only when the task is not cancelled.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.RP750xEmvRefundRequest;

public class RP750xEmvRefundAsyncTask extends BaseRefundAsyncTask<PaymentVerification, RP750xEmvRefundRequest> {

	public RP750xEmvRefundAsyncTask(Context context, RestResult result) {
		super(context, RP750xEmvRefundRequest.class, result);
	}

}
