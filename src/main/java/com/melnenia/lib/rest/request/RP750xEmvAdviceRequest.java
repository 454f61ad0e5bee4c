package com.melnenia.lib.rest.request;

import android.content.Context;

/**
 * EMV advice POST for the RP750x pin pad,
 * parsed like DRD50EmvFinalAdviceRequest. METHOD must equal
 * RestAsyncTaskFactory.RP750X_EMV_ADVICE_METHOD.
 */
public class RP750xEmvAdviceRequest extends DRD50EmvFinalAdviceRequest {
	private static final String METHOD 						= "payment/advice_ingenico_emv";
	
	public RP750xEmvAdviceRequest(Context context) {
		super(context, METHOD);
	}
}
