package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.DRD50EmvRefundRequest;

/**
 * Класс-обертка для выполнения запроса в асинхронном потоке
 * {@link BaseRestAsyncTask}. Для описания параметров запроса используется
 * {@link DRD50EmvRefundRequest}. Возвращает результат в {@link RestResult}
 * 
 * 
 */
public class DRD50EmvRefundAsyncTask extends
		BaseRefundAsyncTask<PaymentVerification, DRD50EmvRefundRequest> {

	public DRD50EmvRefundAsyncTask(Context context, RestResult result) {
		super(context, DRD50EmvRefundRequest.class, result);
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * String, при помощи которого терминал идентифицирует EMV сессию
	 * 
	 * @param value
	 */
	public void setEmvSessionKey(String value) {
		// Uses the same esk key as the EMV payment task. As a refund task, only the refund base
		// fields plus this one are sent.
		setParam("esk", value);
	}
}
