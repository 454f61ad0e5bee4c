package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.DRD50EmvPaymentRequest;

/**
 * Класс-обертка для выполнения запроса в асинхронном потоке
 * {@link BaseRestAsyncTask}. Для описания параметров запроса используется
 * {@link DRD50EmvPaymentRequest}. Возвращает результат в {@link RestResult}
 * 
 * 
 */
public class DRD50EmvPaymentAsyncTask extends
		BasePaymentAsyncTask<PaymentVerification, DRD50EmvPaymentRequest> {

	public DRD50EmvPaymentAsyncTask(Context context, RestResult result) {
		super(context, DRD50EmvPaymentRequest.class, result);

	}

	/**
	 * String, при помощи которого терминал идентифицирует EMV сессию
	 * 
	 * @param value
	 */
	public void setEmvSessionKey(String value) {
		// Sent under esk, the same key DRD50EmvRefundAsyncTask uses. All other payment fields come
		// from BasePaymentAsyncTask.
		setParam("esk", value);
	}

}
