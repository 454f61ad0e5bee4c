package com.melnenia.lib.rest.request;

import android.content.Context;

/**
 * EMV refund POST for the RP750x pin pad,
 * parsed like DRD50EmvRefundRequest. METHOD must equal
 * RestAsyncTaskFactory.RP750X_EMV_REFUND_METHOD.
 */
public class RP750xEmvRefundRequest extends DRD50EmvRefundRequest {
	private static final String METHOD 						= "payment/refund_ingenico_emv";
	
	public RP750xEmvRefundRequest(Context context) {
		super(context, METHOD);
	}
}
