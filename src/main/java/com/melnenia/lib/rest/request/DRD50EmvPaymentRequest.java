/*
 * Posts the DRD50 EMV payment call and returns the PaymentVerification the server sends back,
 * parsed through PaymentResult. getValue sends with BaseRequest's default timeout and passes the
 * JSON to getResponse; a failure at either step leaves an error code in the Result instead of
 * throwing.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentResult;

public class DRD50EmvPaymentRequest extends BaseRequest {
	
	protected static String METHOD 						= "payment/process_datecs_emv";
	
	public DRD50EmvPaymentRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}
	
	// Lets the RP750x twin reuse this class under its own method.
	protected DRD50EmvPaymentRequest(Context context, String method) {
		super(context, method, TypeRequest.POST);
	}
	
	protected Result<PaymentVerification> getResponse(String jsonText) {
		Result<PaymentVerification> result = new Result<PaymentVerification>();
		
		PaymentResult jresult = getResult(jsonText, PaymentResult.class);										
		if (jresult != null) {
			result.setEntity(jresult.getData());
			result.setErrorCode(jresult.getError());
			result.setMessage(jresult.getMessage());
		} else {
			// getResult returned null, so the reply could not be mapped to PaymentResult.
			result.setErrorCode(-1);
		}
		
		return result;
	}

	
	@Override
	public Result<PaymentVerification> getValue() {
		Result<PaymentVerification> result = new Result<PaymentVerification>();
		
		try {
			// If sendRequest throws, result keeps the empty Result created above and gets only an
			// error code, with no entity or message.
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
