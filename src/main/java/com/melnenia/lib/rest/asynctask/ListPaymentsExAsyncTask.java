package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.PaymentsExRequest;
import com.melnenia.lib.utils.ConvertUtils;

import java.util.ArrayList;

/**
 * ListPaymentsExAsyncTask используется для запроса расширенной истории
 * платежей
 * 
 * 
 */
public class ListPaymentsExAsyncTask extends
		BaseRestAsyncTask<ArrayList<TransactionEx>, PaymentsExRequest> {

	/**
	 * Like ListPaymentsAsyncTask, but it yields TransactionEx entries. Instead of type, it takes a
	 * search text under q and a time zone under tz.
	 */
	public ListPaymentsExAsyncTask(Context context, RestResult result) {
		super(context, PaymentsExRequest.class, result);
	}

	/**
	 * Установка колличества возвращаемых данных
	 * 
	 * @param value
	 */
	public void setLen(int value) {
		setParam("len", ConvertUtils.objToString(value));
	}

	/**
	 * Установка оффсета возвращаемых данных
	 * 
	 * @param value
	 */
	public void setOffset(int value) {
		setParam("offset", ConvertUtils.objToString(value));
	}

	/**
	 * Установка текста запроса
	 * 
	 * @param value
	 */
	public void setSearchText(String value) {
		setParam("q", value);
	}

	/**
	 * Установка таймзоны
	 * 
	 * @param value
	 */
	public void setTimeZone(int value) {
		setParam("tz", ConvertUtils.objToString(value));
	}
}
