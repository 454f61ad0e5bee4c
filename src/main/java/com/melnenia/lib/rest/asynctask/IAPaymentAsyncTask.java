/*
 * Pays with card details typed in directly. pan, exp and cardholder are added as request
 * parameters, alongside the payment setters and cancellation forwarding inherited from
 * BasePaymentAsyncTask, and a PaymentVerification is returned.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.IAPaymentRequest;

/**
 * IAPaymentAsyncTask выполняет запрос оплаты по данным карты
 * 
 * 
 */
public class IAPaymentAsyncTask extends
		BasePaymentAsyncTask<PaymentVerification,IAPaymentRequest> {

	private static final String PAN = "pan";
	private static final String EXP = "exp";
	private static final String CARDHOLDER = "cardholder";

	public IAPaymentAsyncTask(Context context, RestResult result) {
		super(context, IAPaymentRequest.class, result);
	}

	public void setPan(String value) {
		setParam(PAN, value);
	}

	public void setExp(String value) {
		setParam(EXP, value);
	}

	public void setCardholder(String value) {
		setParam(CARDHOLDER, value);
	}
}
