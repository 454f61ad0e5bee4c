package com.melnenia.lib.rest.request;

import android.content.Context;

/**
 * Magnetic-stripe refund POST for the RP750x pin pad,
 * parsed like DRD50MsrRefundRequest. METHOD must equal
 * RestAsyncTaskFactory.RP750X_MSR_REFUND_METHOD.
 */
public class RP750xMsrRefundRequest extends DRD50MsrRefundRequest {
	private static final String METHOD 						= "payment/refund_ingenico_msr";
	
	public RP750xMsrRefundRequest(Context context) {
		super(context, METHOD);
	}
}
