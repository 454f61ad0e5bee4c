/*
 * Runs one REST request off the UI thread and reports the outcome to a RestResult callback. The
 * constructor builds the request object of the given class by reflection. Setters store named
 * string parameters in that request, doInBackground calls its getValue on a worker thread, and
 * onPostExecute maps the error code to success or error on the main thread. Subclasses pick the
 * request class and result type, and override the empty setters they support.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.request.BaseRequest;
import com.melnenia.lib.rest.request.Params;
import com.melnenia.lib.utils.ConvertUtils;
import com.melnenia.lib.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * Класс для выполнения запроса в асинхронном потоке. В качестве результата
 * возвращает объект {@link Result}. Выполнение запроса описывает в
 * {@link BaseRequest}
 * 
 * 
 * @param <T>
 * @param <V>
 */
@SuppressWarnings("unchecked")
public abstract class BaseRestAsyncTask<T, V extends BaseRequest> extends
		AsyncTask<Handler, Void, Result<T>> {

	/**
	 * Receives the outcome; when null, the result is dropped without any callback.
	 */
	protected RestResult answer;
	protected Context context;
	private V request;

	public BaseRestAsyncTask(Context context, Class<V> requestType,
			RestResult result) {
		this(context, requestType, result, null);
	}

	public BaseRestAsyncTask(Context context, Class<V> requestType,
			RestResult result, String requestParameters) {

		this.context = context;
		this.answer = result;
		// A null requestParameters selects the Context-only constructor; otherwise the (Context,
		// String) constructor receives the string. getConstructor finds only public constructors,
		// so the request class must declare the matching one as public.
		if (requestParameters == null) {

		try {
			request = requestType.getConstructor(Context.class).newInstance(
					context);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	} else {
			try {
				request = requestType.getConstructor(Context.class, String.class).newInstance(context, requestParameters);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

	}

	public void setSessionKey(String value) {

		// An empty or null session key is replaced by a fixed literal before it is added.
		setParam("session_key", TextUtils.isEmpty(value)?"12345": value);

	}

	public void setEncryptedData(String value) {
		setParam("encrypted_data", value);
	}


	/**
	 * A null location still writes both keys, with empty strings as their values.
	 */
	public void setCoordinate(Location value) {
		setParam("lat", value != null ? ConvertUtils
				.objToString(value.getLatitude()) : "");
		setParam("lng", value != null ? ConvertUtils
				.objToString(value.getLongitude()) : "");
	}

	/**
	 * Установка параметра
	 * 
	 * @param nameParam
	 * @param valueParam
	 */
	public void setParam(String nameParam, String valueParam) {
		request.addParam(nameParam, valueParam);
	}

	/**
	 * Установка параметров
	 * 
	 * @param param
	 */
	public void setParams(Params param) {
		request.setParams(param);
	}

	/**
	 * Получение параметров
	 * 
	 * @return
	 */

	public Params getParams() {
		return request.getParams();
	}

	public String getMethod() {
		return request.getMethod();
	}

	/**
	 * Runs on the worker thread through doInBackground; the request's getValue performs the call
	 * and builds the Result.
	 */
	protected Result<T> getValues() {
		return request.getValue();
	}

	/**
	 * Выполнение запроса
	 */
	@Override
	protected Result<T> doInBackground(Handler... params) {
		// The Handler arguments passed to execute are not used.
		return getValues();
	}

	/**
	 * Действие перед выполнением получения результата
	 */
	@Override
	protected void onPreExecute() {
	}

	/**
	 * Действие после получения результата выполнения запроса
	 */
	@Override
	protected void onPostExecute(Result<T> result) {
		// A null result triggers no callback. Error code 1 is reported with the localized
		// "error_not_connection_inet" text and a null entity, in place of the server's message.
		// Any other nonzero code passes the result's own message and entity to error, and 0 goes
		// to success with the entity; for example code 7 becomes error(this, 7, message, entity).
		if (result != null) {
			if (result.getErrorCode() == 1) {
				if (answer != null)
					answer.error(
							this,
							result.getErrorCode(),
							StringUtils.getResourseString(context,
									"error_not_connection_inet"),
							null);
			} else {
				if (result.getErrorCode() != 0) {
					if (answer != null)
						answer.error(this, result.getErrorCode(),
								result.getMessage(), result.getEntity());
				} else {
					if (answer != null)
						answer.success(this, result.getErrorCode(),
								result.getEntity());
				}
			}
		}
	}

	/**
	 * The empty setters from here on add nothing in this class. BasePaymentAsyncTask and
	 * BaseRefundAsyncTask override some of them to write their own keys, so on a task type that
	 * does not override one, calling it has no effect.
	 */
	public void setInn(String value) {

	}

	public void setAddFields(String value) {

	}

	public void setOs(String value) {
		setParam("os", value);

	}

	public void setAppVersion(String value) {
		setParam("app_version", value);
	}

	/**
	 * onPostExecute reads answer only when the result arrives, so the callback set last is the one
	 * used.
	 */
	public void setcallback(RestResult value) {
		answer = value;
	}

	public void setPurchase(String value) {

	}

	public void setChequeNumber(String value) {

	}

	public void setDate(String value) {

	}

	public void setPhoneClient(String value) {

	}

	public void setEmailClient(String value) {

	}

	public void setNotifyRequest(String value) {

	}

	public void setAmount(double amount) {
	}

	public void setDiscount(double discount) {
	}

	public void setCurrency(int currency) {
	}

	public void setDescription(String description) {
	}

	public void setTransactionNumber(String number) {
	}

	public void setIMEI(String imei) {

	}

	public void setUUID(String uuid) {

	}

	public void setTipAmount(double tipAmount) {
	}

}
