/*
 * Posts the DRD50 EMV refund call and returns a PaymentVerification, parsed through RefundResult
 * rather than PaymentResult; getValue sends with the default timeout and getResponse copies data,
 * error code and message.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.RefundResult;

public class DRD50EmvRefundRequest extends BaseRequest {
	private static final String METHOD 						= "payment/refund_datecs_emv";
	
	public DRD50EmvRefundRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}
	
	// Lets the RP750x twin reuse this class under its own method.
	protected DRD50EmvRefundRequest(Context context, String method) {
		super(context, method, TypeRequest.POST);
	}
	
	protected Result<PaymentVerification> getResponse(String jsonText) {
		Result<PaymentVerification> result = new Result<PaymentVerification>();
		
		RefundResult jresult = getResult(jsonText, RefundResult.class);										
		if (jresult != null) {
			result.setEntity(jresult.getData());
			result.setErrorCode(jresult.getError());
			result.setMessage(jresult.getMessage());
		} else {
			// -1 here means getResult returned null for a reply that did not parse.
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
			// A ReaderException and an unparsed reply share -1, so the code alone cannot tell them
			// apart; a ConnectException gives 1.
			result.setErrorCode(-1);
		} catch (ConnectException e) {
			e.printStackTrace();
			result.setErrorCode(1);
		}
		
		return result;
	}

}
