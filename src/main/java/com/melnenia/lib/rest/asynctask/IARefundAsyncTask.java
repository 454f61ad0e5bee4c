/*
 * Requests a refund by transaction number, sent under the "number" key. It extends
 * BasePaymentAsyncTask, so it inherits the payment setters and the forwarding of cancellation to
 * onPostExecute.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.IARefundRequest;

/**
 * IARefundAsyncTask выполняет запрос возврата по номеру транзакции
 * 
 * 
 */
public class IARefundAsyncTask extends BasePaymentAsyncTask<PaymentVerification,IARefundRequest> {

	private static final String NUMBER = "number";

	public IARefundAsyncTask(Context context, RestResult result) {
		super(context, IARefundRequest.class, result);
	}

	public void setNumber(String value) {
		setParam(NUMBER,value);
	}
}
