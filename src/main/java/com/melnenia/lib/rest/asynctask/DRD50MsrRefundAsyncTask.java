package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.DRD50MsrRefundRequest;

/**
 * Класс-обертка для выполнения запроса в асинхронном потоке
 * {@link BaseRestAsyncTask}. Для описания параметров запроса используется
 * {@link DRD50MsrRefundRequest}. Возвращает результат в {@link RestResult}
 * 
 * 
 */
public class DRD50MsrRefundAsyncTask extends
		BaseRefundAsyncTask<PaymentVerification, DRD50MsrRefundRequest> {

	/**
	 * Adds no fields and sends only what BaseRefundAsyncTask and the base class set. The empty
	 * onPreExecute matches the base one.
	 */
	public DRD50MsrRefundAsyncTask(Context context, RestResult result) {
		super(context, DRD50MsrRefundRequest.class, result);
	}

	@Override
	protected void onPreExecute() {
	}

}
