/*
 * Sends the login call and turns the server's JSON reply into a Result holding an Authorization.
 * getValue drives the exchange: sendRequest from BaseRequest posts the params, getResponse parses
 * the reply through AuthorizationResult and copies its data, error code and message, and any
 * failure becomes an error code instead of an exception.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Authorization;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.AuthorizationResult;

/**
 * Login call sent as POST, so its parameters, the password among them, go in a JSON body and not
 * in the request URL.
 */
public class AuthorizationRequest extends BaseRequest {
	
	/**
	 * PID, LOGIN, PASSWORD and READER_TYPE are keys BaseRequest lacks; APP_VERSION, TIMEZONE and
	 * OS carry the same strings as BaseRequest's APP_VERSION, TZ and OS.
	 */
	public static final String PID				= "pid";
	public static final String APP_VERSION		= "app_version";
	public static final String LOGIN			= "login";
	public static final String PASSWORD			= "password";
	public static final String TIMEZONE			= "tz";
	public static final String OS				= "os";
	public static final String READER_TYPE		= "rt";
	
	private static final String METHOD			= "auth/login";
	
	public AuthorizationRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);	
	}
	
	protected Result<Authorization> getResponse(String jsonText) {
		Result<Authorization> result = new Result<Authorization>();		
		
		AuthorizationResult jresult = getResult(jsonText, AuthorizationResult.class);								
		if (jresult != null) {
			result.setEntity(jresult.getData());
			result.setErrorCode(jresult.getError());
			result.setMessage(jresult.getMessage());
		} else {
			// -1 marks a reply that did not parse, the same code getValue gives a ReaderException;
			// a ConnectException gives 1 instead.
			result.setErrorCode(-1);
		}
		
		return result;
	}

	@Override
	public Result<Authorization> getValue() {
		Result<Authorization> result = new Result<Authorization>();
		
		try {
			String json = sendRequest();
			result = getResponse(json);
		} catch (ReaderException e) {
			e.printStackTrace();
			result.setErrorCode(-1);
		} catch (ConnectException e) {
			e.printStackTrace();
			result.setErrorCode(1);
		}
		
		return result;
	}

}
