/*
 * Sends RP750xKeyLoadingRequest with the payment parameter setters and delivers an
 * RP750xKeyLoadingResult to RestResult, including when the task is cancelled.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.RP750xKeyLoadingRequest;
import com.melnenia.lib.rest.result.RP750xKeyLoadingResult;

public class RP750xKeyLoadingAsyncTask extends BasePaymentAsyncTask<RP750xKeyLoadingResult, RP750xKeyLoadingRequest> {

	public RP750xKeyLoadingAsyncTask(Context context, RestResult result) {
		super(context, RP750xKeyLoadingRequest.class, result);
	}

}
