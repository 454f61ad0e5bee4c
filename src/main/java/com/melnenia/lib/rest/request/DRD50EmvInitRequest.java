/*
 * Posts the DRD50 EMV init call and returns a Result carrying DRD50EmvInitData, parsed through
 * DRD50EmvInitResult; getValue sends with the default timeout, then getResponse copies data, error
 * code and message.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.DRD50EmvInitData;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.DRD50EmvInitResult;

public class DRD50EmvInitRequest extends BaseRequest {
	
	/**
	 * Read by the constructor at build time, so reassigning this non-final field changes only
	 * requests created later.
	 */
	protected static String METHOD 						= "payment/init_datecs_emv";
	
	public DRD50EmvInitRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}
	
	protected Result<DRD50EmvInitData> getResponse(String jsonText) {
		Result<DRD50EmvInitData> result = new Result<DRD50EmvInitData>();
		
		DRD50EmvInitResult jresult = getResult(jsonText, DRD50EmvInitResult.class);										
		if (jresult != null) {
			result.setEntity(jresult.getData());
			result.setErrorCode(jresult.getError());
			result.setMessage(jresult.getMessage());
		} else {
			// -1 for a reply that failed to parse, the same code getValue gives a ReaderException;
			// a ConnectException gives 1.
			result.setErrorCode(-1);
		}
		
		return result;
	}

	
	@Override
	public Result<DRD50EmvInitData> getValue() {
		Result<DRD50EmvInitData> result = new Result<DRD50EmvInitData>();
		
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
