package com.melnenia.lib.rest.request;

import android.content.Context;

/**
 * Magnetic-stripe payment POST for the RP750x pin pad,
 * parsed like DRD50MsrPaymentRequest. METHOD must equal
 * RestAsyncTaskFactory.RP750X_MSR_PAYMENT_METHOD.
 */
public class RP750xMsrPaymentRequest extends DRD50MsrPaymentRequest {
	private static final String METHOD 						= "payment/process_ingenico_msr";
	
	public RP750xMsrPaymentRequest(Context context) {
		super(context, METHOD);
	}
}
