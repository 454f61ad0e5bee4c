package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.BaseRequest;
import com.melnenia.lib.utils.ConvertUtils;

/**
 * Базовый класс для запросов оплаты и возврата и надстройка над
 * {@link BaseRestAsyncTask}
 * 
 * 
 * @param <T>
 */
public class BasePaymentAsyncTask<T, V extends BaseRequest> extends
		BaseRestAsyncTask<T, V> {

	/**
	 * Base for payment-style tasks. It overrides the base no-op setters so that each field is
	 * actually sent. Fields never set are not added by this class.
	 */
	public BasePaymentAsyncTask(Context context, Class<V> requestType,
			RestResult result) {
		super(context, requestType, result);
	}

	/**
	 * Данные платежной транзакции, полученные с устройства, в формате
	 * Base64.
	 * 
	 * @param value
	 */
	@Override
	public void setPurchase(String value) {
		setParam("purchase", value);
	}

	/** Зашифрованные данные в Base64 (EMV). */
	@Override
	public void setEncryptedData(String value) {
		setParam("encrypted_data", value);
	}

	/**
	 * Время проведения транзакции на устройстве.
	 * 
	 * @param value
	 */
	@Override
	public void setDate(String value) {
		setParam("date", value);
	}

	/**
	 * Признак фолбэка. Параметр fb принимает одно из двух значений: - 1 –
	 * транзакция является фолбэком. - 0 - транзакция не является фолбэком.
	 * 
	 * @param value
	 */
	public void setFallback(boolean value) {
		// true is sent as "1" and false as "0". Once this is called, fb cannot be left out.
		setParam("fb", value ? "1" : "0");
	}

	/**
	 * Сумма платежа. Число с точкой
	 * 
	 * @param value
	 */
	@Override
	public void setAmount(double value) {
		// %.2f follows the default locale, which may use a comma, so the replace forces a dot. For
		// example, 1234.5 gives "1234.50", never "1234,50". The format has no grouping flag, so no
		// thousands separator appears.
		setParam("amount",
				String.format("%.2f", value).replace(",", "."));
	}

	/**
	 * Сумма скидки. Число с точкой
	 * 
	 * @param value
	 */
	@Override
	public void setDiscount(double value) {
		// Uses the same two-decimal, dot-separated form as amount, e.g. 10 gives "10.00".
		setParam("discount",
				String.format("%.2f", value).replace(",", "."));
	}

	/**
	 * Код валюты
	 * 
	 * @param value
	 */
	@Override
	public void setCurrency(int value) {
		setParam("currency", ConvertUtils.objToString(value));
	}

	/**
	 * Номер чека.
	 * 
	 * @param value
	 */
	@Override
	public void setChequeNumber(String value) {
		setParam("cheque_number", value);
	}

	/**
	 * Дополнительное поле (например детали покупки).
	 * 
	 * @param value
	 */
	@Override
	public void setDescription(String value) {
		setParam("description", value);
	}

	/**
	 * Телефон плательщика.
	 * 
	 * @param value
	 */
	@Override
	public void setPhoneClient(String value) {
		setParam("phone", value);
	}

	/**
	 * Email клиента
	 * 
	 * @param value
	 */
	@Override
	public void setEmailClient(String value) {
		setParam("email", value);
	}

	/**
	 * URL для уведомления.
	 * 
	 * @param value
	 */
	@Override
	public void setNotifyRequest(String value) {
		setParam("notify_request", value);
	}

	/**
	 * Установка подписи
	 * 
	 * @param value
	 */
	public void setSignature(String value) {
		setParam("sign", value);
	}

	/**
	 * Сумма чаевых. Формат числа с точкой: 25.67
	 * 
	 * @param value
	 */
	@Override
	public void setTipAmount(double value) {
		// Rounded to two places: 25.666 gives "25.67".
		setParam("tip_amount",
				String.format("%.2f", value).replace(",", "."));
	}

	/**
	 * Уникальный идентификатор устройства (если доступен)
	 * 
	 * @param value
	 */
	@Override
	public void setIMEI(String value) {
		setParam("imei", value);
	}

	/**
	 * Уникальный идентификатор устройства для устройств, не имеющих IMEI.
	 * 
	 * @param value
	 */
	@Override
	public void setUUID(String value) {
		setParam("uuid", value);
	}

	/**
	 * Способ получения транзакции
	 * 
	 * @param value
	 */
	public void setTypeRun(int value) {
		setParam("type_run", ConvertUtils.objToString(value));
	}

	/**
	 * Способ считывания карты
	 * 
	 * @param value
	 */
	public void setTypeReader(int value) {
		setParam("type_reader", ConvertUtils.objToString(value));
	}

	/**
	 * ИНН учреждения-получателя платежа
	 * 
	 * @param value
	 */
	@Override
	public void setInn(String value) {
		setParam("recipient_inn", value);
	}

	/**
	 * Произвольные дополнительные поля под ключом add_fields. Формируется в
	 * JSON-строке, например: {"account_id":"user_00234"}
	 * 
	 * @param value
	 */
	@Override
	public void setAddFields(String value) {
		setParam("add_fields", value);
	}

	@Override
	protected void onCancelled(Result<T> result) {
		// After cancel, AsyncTask calls onCancelled instead of onPostExecute. Forwarding here
		// means the callback still fires with whatever doInBackground returned. A null result
		// still gets no callback.
		onPostExecute(result);
	}

	/**
	 * KSN, представленный в виде hex-строки
	 * 
	 * @param value
	 */
	public void setKsn(String value) {
		setParam("ksn", value);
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
	 * Серийный номер терминала (если доступен)
	 * 
	 * @param value
	 */
	public void setTerminalSerialNumber(String value) {
		setParam("did", value);
	}

	/**
	 * Данные об устройстве, принадлежащем терминалу.
	 * 
	 * @param value
	 */
	public void setDOLList(String value) {
		setParam("dol", value);
	}
}
