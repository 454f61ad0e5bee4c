/*
 * Binds RP750xEmvPaymentRequest to the payment setters of BasePaymentAsyncTask and delivers a
 * PaymentVerification to RestResult, including when the task is cancelled.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.RP750xEmvPaymentRequest;

public class RP750xEmvPaymentAsyncTask extends BasePaymentAsyncTask<PaymentVerification, RP750xEmvPaymentRequest> {

	public RP750xEmvPaymentAsyncTask(Context context, RestResult result) {
		super(context, RP750xEmvPaymentRequest.class, result);
	}

}
