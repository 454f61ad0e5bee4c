package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.Transaction;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.PaymentsRequest;
import com.melnenia.lib.utils.ConvertUtils;

import java.util.ArrayList;

/**
 * ListPaymentsAsyncTask используется для запроса об истории платежей
 * 
 * 
 */
public class ListPaymentsAsyncTask extends
		BaseRestAsyncTask<ArrayList<Transaction>, PaymentsRequest> {

	/**
	 * Extends the base directly, and the entity passed to success is an ArrayList of Transaction.
	 * len, offset and type go out as string forms of the ints given.
	 */
	public ListPaymentsAsyncTask(Context context, RestResult result) {
		super(context, PaymentsRequest.class, result);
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
	 * Установка типа данных
	 * 
	 * @param value
	 */
	public void setType(int value) {
		setParam("type", ConvertUtils.objToString(value));
	}
}
