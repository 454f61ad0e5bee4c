package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.DRD50MsrPaymentRequest;

/**
 * Класс-обертка для выполнения запроса в асинхронном потоке
 * {@link BaseRestAsyncTask}. Для описания параметров запроса используется
 * {@link DRD50MsrPaymentRequest}. Возвращает результат в {@link RestResult}
 * 
 * 
 */
public class DRD50MsrPaymentAsyncTask extends
		BasePaymentAsyncTask<PaymentVerification, DRD50MsrPaymentRequest> {

	/**
	 * Adds no fields of its own. Everything it sends is set through BasePaymentAsyncTask and the
	 * base class.
	 */
	public DRD50MsrPaymentAsyncTask(Context context, RestResult result) {
		super(context, DRD50MsrPaymentRequest.class, result);
	}
}
