package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.DRD50EmvInitData;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.DRD50EmvInitRequest;

/**
 * Класс-обертка для выполнения запроса в асинхронном потоке
 * {@link BaseRestAsyncTask}. Для описания параметров запроса используется
 * {@link DRD50EmvInitRequest}. Возвращает результат в {@link RestResult}
 * 
 * 
 */
public class DRD50EmvInitAsyncTask extends
		BaseRestAsyncTask<DRD50EmvInitData, DRD50EmvInitRequest> {

	/**
	 * Extends the base directly, so payment setters like setAmount are no-ops here. Only msg, key,
	 * operation_type, term_id and the base parameters are sent. The result entity is
	 * DRD50EmvInitData.
	 */
	public DRD50EmvInitAsyncTask(Context context, RestResult result) {
		super(context, DRD50EmvInitRequest.class, result);
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * Сообщение инициализации EMV-транзакции
	 * 
	 * @param msg
	 */
	public void setMsg(String msg) {
		setParam("msg", msg);
	}

	/**
	 * Ключ инициализации EMV-транзакции
	 * 
	 * @param key
	 */
	public void setKey(String key) {
		setParam("key", key);
	}

	/**
	 * Тип проводимой операции.
	 * 
	 * @param operation
	 */
	public void setOperation(String operation) {
		setParam("operation_type", operation);
	}

	public void setTermId(String termId) {
		setParam("term_id", termId);
	}
}
