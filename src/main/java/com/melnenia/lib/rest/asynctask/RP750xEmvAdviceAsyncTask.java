/*
 * Binds RP750xEmvAdviceRequest to the payment setters of BasePaymentAsyncTask and delivers a
 * PaymentVerification to RestResult, including when the task is cancelled.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.RP750xEmvAdviceRequest;

public class RP750xEmvAdviceAsyncTask extends BasePaymentAsyncTask<PaymentVerification, RP750xEmvAdviceRequest> {

	public RP750xEmvAdviceAsyncTask(Context context, RestResult result) {
		super(context, RP750xEmvAdviceRequest.class, result);
	}

}
