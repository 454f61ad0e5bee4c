/*
 * Fetches card information with a GET and wraps the reply in a Result holding CardInfoResult;
 * getValue sends with the default timeout, getResponse parses through CardInfoJResult, and
 * failures become error codes.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.CardInfoJResult;
import com.melnenia.lib.rest.result.CardInfoResult;

public class CardInfoRequest extends BaseRequest {
	
	/**
	 * Not final, but the constructor reads it when each request is built, so a reassignment
	 * affects only requests created afterwards.
	 */
	protected static String METHOD 			= "operation/cardInfo";
	
	public CardInfoRequest(Context context) {
		super(context, METHOD, TypeRequest.GET);
	}
	
	protected Result<CardInfoResult> getResponse(String jsonText) {
		Result<CardInfoResult> result = new Result<CardInfoResult>();
		
		CardInfoJResult jresult = getResult(jsonText, CardInfoJResult.class);										
		if (jresult != null) {
			result.setEntity(jresult.getData());
			result.setErrorCode(jresult.getError());
			result.setMessage(jresult.getMessage());
		} else {
			// -1 for a reply getResult could not parse; getValue also uses -1 for a
			// ReaderException and 1 for a ConnectException.
			result.setErrorCode(-1);
		}
		
		return result;
	}

	
	@Override
	public Result<CardInfoResult> getValue() {
		Result<CardInfoResult> result = new Result<CardInfoResult>();
		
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
