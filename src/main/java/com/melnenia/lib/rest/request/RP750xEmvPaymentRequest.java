package com.melnenia.lib.rest.request;

import android.content.Context;

/**
 * EMV payment POST for the RP750x pin pad,
 * parsed like DRD50EmvPaymentRequest. METHOD must equal
 * RestAsyncTaskFactory.RP750X_EMV_PAYMENT_METHOD.
 */
public class RP750xEmvPaymentRequest extends DRD50EmvPaymentRequest {
	private static final String METHOD 						= "payment/process_ingenico_emv";
	
	public RP750xEmvPaymentRequest(Context context) {
		super(context, METHOD);
	}
}
