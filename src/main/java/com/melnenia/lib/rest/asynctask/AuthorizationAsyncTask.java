package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.beans.Authorization;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.AuthorizationRequest;
import com.melnenia.lib.utils.ConvertUtils;
import com.melnenia.lib.utils.Utils;

/**
 * Класс-обертка для выполнения запроса в асинхронном потоке
 * {@link BaseRestAsyncTask}. Для описания параметров запроса используется
 * {@link AuthorizationRequest}. Возвращает результат в {@link RestResult}
 * 
 * 
 */
public class AuthorizationAsyncTask extends
		BaseRestAsyncTask<Authorization, AuthorizationRequest> {

	public AuthorizationAsyncTask(Context context, RestResult result) {
		super(context, AuthorizationRequest.class, result);
		// Device info is sent as os from construction, so every login carries it. A later setOs
		// call writes the same key.
		setParam("os", Utils.getDeviceInfo());
	}

	/**
	 * Установка логина
	 * 
	 * @param value
	 */
	public void setLogin(String value) {
		setParam("login", value);
	}

	/**
	 * Установка AppVersion
	 * 
	 * @param value
	 */
	public void setAppVersion(String value) {
		setParam("app_version", value);
	}

	/**
	 * Установка пароля
	 * 
	 * @param value
	 */
	public void setPassword(String value) {
		setParam("password", value);
	}

	/**
	 * timeZone
	 * 
	 * @param value
	 */
	public void setTimeZone(int value) {
		// The time zone is sent as the string form of the int given.
		setParam("tz", ConvertUtils.objToString(value));
	}
}
