/*
 * Posts the DRD50 EMV final advice call and returns the server's PaymentVerification, parsed
 * through PaymentResult. getValue sends with the default timeout and hands the JSON to
 * getResponse, which copies data, error code and message and logs the message.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;
import android.util.Log;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentResult;

public class DRD50EmvFinalAdviceRequest extends BaseRequest {
	
	/**
	 * Names the parameters this call takes; each constant returns the BaseRequest key it is sent
	 * under, so EMV_SESSION goes out as esk.
	 */
	public enum NameParam {
		EMV_SESSION {
			@Override
			public String getName() {
				return BaseRequest.EMV_SESSION;
			}
		};
		
		public abstract String getName();
	}
	
	private static final String METHOD 						= "payment/finaladvice_datecs_emv";
	/**
	 * An instance field, so each request object carries its own copy of the tag.
	 */
	protected String TAG									= DRD50EmvFinalAdviceRequest.class.getSimpleName();
	
	public DRD50EmvFinalAdviceRequest(Context context) {
		super(context, METHOD, TypeRequest.POST);
	}
	
	// Lets the RP750x twin reuse this class under its own method.
	protected DRD50EmvFinalAdviceRequest(Context context, String method) {
		super(context, method, TypeRequest.POST);
	}
	
	protected Result<PaymentVerification> getResponse(String jsonText) {
		Result<PaymentVerification> result = new Result<PaymentVerification>();
		
		PaymentResult jresult = getResult(jsonText, PaymentResult.class);										
		if (jresult != null) {
			result.setEntity(jresult.getData());
			result.setErrorCode(jresult.getError());
			result.setMessage(jresult.getMessage());
			// Logged only for a reply that parsed; an unparsed reply takes the else branch with no
			// log line.
			Log.d(TAG, jresult.getMessage());
		} else {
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
