package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentStatus;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.PaymentStatusRequest;

/**
 * Класс-обертка для выполнения запроса в асинхронном потоке
 * {@link BaseRestAsyncTask}. Для описания параметров запроса используется
 * {@link PaymentStatusRequest}. Возвращает результат в {@link RestResult}
 * 
 * 
 */
public class PaymentStatusAsyncTask extends
		BaseRestAsyncTask<PaymentStatus, PaymentStatusRequest> {

	/**
	 * The entity passed to success is a PaymentStatus. Payment setters inherited from the base
	 * send nothing.
	 */
	public PaymentStatusAsyncTask(Context context, RestResult result) {
		super(context, PaymentStatusRequest.class, result);
	}

	/**
	 * Задает номер транзакции
	 * 
	 * @param value
	 */
	public void setNumberTransaction(String value) {
		// Uses the same number key as BaseRefundAsyncTask.setNumberTransaction and
		// IARefundAsyncTask.setNumber.
		setParam("number", value);
	}
}
