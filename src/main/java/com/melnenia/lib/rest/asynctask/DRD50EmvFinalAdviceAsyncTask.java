package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.DRD50EmvFinalAdviceRequest;

/**
 * Класс-обертка для выполнения запроса в асинхронном потоке
 * {@link BaseRestAsyncTask}. Для описания параметров запроса используется
 * {@link DRD50EmvFinalAdviceRequest}. Возвращает результат в {@link RestResult}
 * 
 * 
 */
public class DRD50EmvFinalAdviceAsyncTask extends
		BasePaymentAsyncTask<PaymentVerification, DRD50EmvFinalAdviceRequest> {

	public DRD50EmvFinalAdviceAsyncTask(Context context, RestResult result) {
		super(context, DRD50EmvFinalAdviceRequest.class, result);
	}

	/**
	 * String, при помощи которого терминал идентифицирует EMV сессию
	 * 
	 * @param emvSessionKey
	 */
	public void setEmvSessionKey(String emvSessionKey) {
		// The key name is taken from the request's NameParam enum, so it stays the one
		// DRD50EmvFinalAdviceRequest reads. Payment fields come from BasePaymentAsyncTask.
		setParam(DRD50EmvFinalAdviceRequest.NameParam.EMV_SESSION.getName(),
				emvSessionKey);

	}

	@Override
	protected void onPreExecute() {
	}
}
