/*
 * Posts the DRD50 MSR payment call and returns PaymentVerification parsed through PaymentResult;
 * its getValue passes 130*1000 to sendRequest instead of relying on the 35000 default, then
 * getResponse copies data, error code and message.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentResult;

public class DRD50MsrPaymentRequest extends BaseRequest {
	private static final String METHOD 						= "payment/process_datecs_msr";
	
	public DRD50MsrPaymentRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}
	
	// Lets the RP750x twin reuse this class under its own method.
	protected DRD50MsrPaymentRequest(Context context, String method) {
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
			// -1 for a reply getResult could not parse, matching the ReaderException code below.
			result.setErrorCode(-1);
		}
		
		return result;
	}

	
	@Override
	public Result<PaymentVerification> getValue() {
		Result<PaymentVerification> result = new Result<PaymentVerification>();
		
		try {
			// 130*1000 = 130000, close to four times the 35000 default; BaseRequest passes it only
			// to NetUtils.post, which is the branch taken because this request is POST.
			String json = sendRequest(130*1000);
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
