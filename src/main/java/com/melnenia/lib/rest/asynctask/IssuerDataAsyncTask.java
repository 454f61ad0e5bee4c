package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.IssuerDataRequest;
import com.melnenia.lib.rest.result.CardInfoResult;

/**
 * Класс-обертка для выполнения запроса в асинхронном потоке
 * {@link BaseRestAsyncTask}. Для описания параметров запроса используется
 * {@link IssuerDataRequest}. Возвращает результат в {@link RestResult}
 * 
 * 
 */
public class IssuerDataAsyncTask extends
		BaseRestAsyncTask<CardInfoResult, IssuerDataRequest> {

	private final static String BIN = "bin";

	/**
	 * Returns the same CardInfoResult type as CardInfoAsyncTask but is keyed by bin instead of
	 * phone. Payment setters inherited from the base send nothing.
	 */
	public IssuerDataAsyncTask(Context context, RestResult result) {
		super(context, IssuerDataRequest.class, result);
	}

	/**
	 * Первые символы номера карты (BIN)
	 * 
	 * @param value
	 */
	public void setBin(String value) {
		setParam(BIN, value);
	}
}
