/*
 * Posts the internet acquiring payment call and returns PaymentVerification parsed through
 * PaymentResult; getValue sends with the default timeout and getResponse copies the parsed data,
 * error code and message into a fresh Result.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentResult;

public class IAPaymentRequest extends BaseRequest {

	/**
	 * Same string as RestAsyncTaskFactory.PROCESS_INTERNET_ACQUIRING; the constructor reads it at
	 * build time, so a reassignment affects only later requests.
	 */
	protected static String METHOD 					= "payment/process_internet_acquiring";
	
	public IAPaymentRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}

	protected Result<PaymentVerification> getResponse(String jsonText) {
		Result<PaymentVerification> result = new Result<PaymentVerification>();
		
		PaymentResult jresult = getResult(jsonText, PaymentResult.class);										
		if (jresult != null) {
			result.setEntity(jresult.getData());
			result.setErrorCode(jresult.getError());
			result.setMessage(jresult.getMessage());
		} else {
			// -1 for an unparsed reply; getValue gives -1 for a ReaderException and 1 for a
			// ConnectException.
			result.setErrorCode(-1);
		}
		
		return result;
	}

	
	@Override
	public Result<PaymentVerification> getValue() {
		Result<PaymentVerification> result = new Result<PaymentVerification>();
		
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
