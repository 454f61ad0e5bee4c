/*
 * Binds the RP750x MSR payment call to the async-task layer by passing
 * RP750xMsrPaymentRequest.class and the caller's RestResult callback up to BasePaymentAsyncTask,
 * typed to return PaymentVerification.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.RP750xMsrPaymentRequest;

public class RP750xMsrPaymentAsyncTask extends BasePaymentAsyncTask<PaymentVerification, RP750xMsrPaymentRequest> {
	
	public RP750xMsrPaymentAsyncTask(Context context, RestResult answer) {
		super(context, RP750xMsrPaymentRequest.class, answer);
	}
}
