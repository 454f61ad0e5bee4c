/*
 * Posts the DRD50 MSR refund call and returns a PaymentVerification parsed through RefundResult;
 * getValue sends with the default timeout, then getResponse copies data, error code and message,
 * and failures become error codes instead of exceptions.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.RefundResult;

public class DRD50MsrRefundRequest extends BaseRequest {
	private static final String METHOD 						= "payment/refund_datecs_msr";
	
	public DRD50MsrRefundRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}
	
	// Lets the RP750x twin reuse this class under its own method.
	protected DRD50MsrRefundRequest(Context context, String method) {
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
			// -1 means the reply did not map to RefundResult; the same code comes from a
			// ReaderException in getValue.
			result.setErrorCode(-1);
		}
		
		return result;
	}

	
	@Override
	public Result<PaymentVerification> getValue() {
		Result<PaymentVerification> result = new Result<PaymentVerification>();
		
		try {
			// Uses the 35000 default, unlike DRD50MsrPaymentRequest, which waits 130*1000.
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
