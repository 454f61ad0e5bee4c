package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.CardInfoRequest;
import com.melnenia.lib.rest.result.CardInfoResult;

/**
 * Класс-обертка для выполнения запроса в асинхронном потоке
 * {@link BaseRestAsyncTask}. Для описания параметров запроса используется
 * {@link CardInfoRequest}. Возвращает результат в {@link RestResult}
 * 
 * 
 */
public class CardInfoAsyncTask extends
		BaseRestAsyncTask<CardInfoResult, CardInfoRequest> {

	private final static String PHONE = "phone";

	/**
	 * Extends the base directly, so inherited payment setters such as setAmount send nothing. Only
	 * phone and the base parameters reach the request.
	 */
	public CardInfoAsyncTask(Context context, RestResult result) {
		super(context, CardInfoRequest.class, result);
	}

	/**
	 * Устанавливает номер телефона
	 * 
	 * @param value
	 */
	public void setPhone(String value) {
		setParam(PHONE, value);
	}
}
