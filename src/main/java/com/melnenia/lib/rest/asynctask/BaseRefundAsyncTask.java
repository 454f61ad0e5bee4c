/*
 * Base for refund tasks: it extends BaseRestAsyncTask and overrides some of its empty setters, so
 * that description, amount, UUID, date, add_fields and cheque number write request parameters. It
 * also adds setters for the number, fb, did, kcv, dol and sign keys. Subclasses choose the request
 * class and the result type. Unlike BasePaymentAsyncTask, it does not route onCancelled to
 * onPostExecute, so a cancelled refund task reports nothing through RestResult.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.BaseRequest;

public class BaseRefundAsyncTask<T, V extends BaseRequest> extends
		BaseRestAsyncTask<T, V> {

	public BaseRefundAsyncTask(Context context, Class<V> request,
			RestResult result) {
		super(context, request, result);
	}

	@Override
	public void setDescription(String value) {
		setParam("description", value);
	}

	@Override
	public void setAmount(double amount) {
		// String.format uses the default locale, which can print a comma as the decimal separator;
		// the replace normalises it, so 12.5 becomes "12,50" and then "12.50".
		setParam("amount",
				String.format("%.2f", amount).replace(",", "."));
	}

	public void setNumberTransaction(String value) {
		setParam("number", value);
	}

	public void setFallback(boolean value) {
		// true is sent as "1" and false as "0".
		setParam("fb", value ? "1" : "0");
	}

	@Override
	public void setUUID(String value) {
		setParam("uuid", value);
	}

	@Override
	public void setDate(String value) {
		setParam("date", value);
	}

	@Override
	public void setAddFields(String value) {
		setParam("add_fields", value);
	}

	@Override
	public void setChequeNumber(String value) {
		setParam("cheque_number", value);
	}

	/**
	 * Серийный номер терминала (если доступен)
	 * 
	 * @param value
	 */
	public void setTerminalSerialNumber(String value) {
		setParam("did", value);
	}

	/**
	 * Ключ проверки (KCV), представленный в виде hex-строки
	 * 
	 * @param value
	 */
	public void setKcv(String value) {
		setParam("kcv", value);
	}

	/**
	 * Данные об устройстве, принадлежащем терминалу.
	 * 
	 * @param value
	 */
	public void setDOLList(String value) {
		setParam("dol", value);
	}

	/**
	 * Установка подписи
	 * 
	 * @param signature
	 */
	public void setSignature(String signature) {
		setParam("sign", signature);
	}

	
}
