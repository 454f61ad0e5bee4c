/*
 * Common base for each server call: it holds the method path, the HTTP verb and a Params
 * container, and sends them through NetUtils. A subclass calls sendRequest from its getValue, then
 * feeds the raw JSON to its own getResponse, which in each subclass here parses it with getResult.
 * Params must be filled through addParam or setParams before sending, because sendRequest signs
 * and reads them at that moment.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.json.JSONText;
import com.melnenia.lib.utils.NetUtils;

import java.io.IOException;

public abstract class BaseRequest {
	/**
	 * Wire names used as keys in params; the value strings, not the constant names, are what the
	 * server receives, e.g. TIPS goes out as tip_amount and EMV_SESSION as esk.
	 */
	public static final String IMEI 			= "imei"; 
	public static final String OPERATION_TYPE = "operation_type";
	public static final String AMOUNT 		= "amount";
	public static final String FEE_AMOUNT 	= "feeAmount";
	public static final String DISCOUNT 	= "discount";
	public static final String TIPS 		= "tip_amount";
	public static final String TYPE 		= "type";
	public static final String Q 			= "q";
	public static final String DATA 		= "encrypted_data";
	public static final String KSN 			= "ksn";
	public static final String ENCTYPE 		= "enctype";
	public static final String LEN			= "len";
	public static final String ADD_FIELDS 	= "add_fields";
	public static final String SIG 			= "sig";
	public static final String TZ 			= "tz";
	public static final String LAT 			= "lat";
	public static final String LNG 			= "lng";
	public static final String APP_VERSION 	= "app_version";
	public static final String OS 			= "os";
	public static final String NUMBER		= "number";
	public static final String TYPE_READER 	= "type_reader";
	public static final String DID 			= "did";
	public static final String FALLBACK 	= "fb";
	public static final String DOL 			= "dol";
	public static final String DESCRIPTION 	= "description";
	public static final String EMAIL 		= "email";
	public static final String PHONE 		= "phone";
	public static final String KEY 			= "key";
	public static final String SESSION 		= "session_key";
	public static final String TYPE_RUN 	= "type_run";
	public static final String CHEQUE_NUMBER = "cheque_number";
	public static final String MSG 			= "msg";
	public static final String NOTIFY_REQUEST= "notify_request";
	public static final String SIGN			= "sign";
	public static final String CURRENCY		= "currency";
	public static final String INN			= "recipient_inn";
	public static final String TERM_ID		= "term_id";
	
	public static final String UUID			= "uuid";
	public static final String DATE			= "date";
	
	public static final String TLV_DATA	 	= "tlv_data";
	public static final String KCV		 	= "kcv";
	public static final String EMV_SESSION 	= "esk";
	public static final String OFFSET		= "offset";
	public static final String PURCHASE		= "purchase";
	
	/**
	 * Chooses the branch in sendRequest: GET hands params to NetUtils.createGetUrl to build the
	 * URL, POST serialises them with JSONText into the body.
	 */
	public enum TypeRequest {
		GET, POST
	}
	
	protected Context context;
	protected String method;
	protected TypeRequest typeRequest;
	/**
	 * Created empty by the constructor and replaceable through setParams; sendRequest reads
	 * whichever instance is current at send time.
	 */
	protected Params params;
	
	public BaseRequest(Context context, String method, TypeRequest typeRequest) {
		this.context = context;
		this.method = method;
		this.typeRequest = typeRequest;
		
		params = new Params();
	}
	
	public Params getParams() {
		return params;
	}
	
	/**
	 * Subclasses override this with a concrete Result type, which Java accepts as an unchecked
	 * override of this generic method.
	 */
	protected abstract <T> Result<T> getResponse(String jsonText);
	
	protected String sendRequest() throws ReaderException, ConnectException {
		// Default timeout of 35000, in the same unit as the 130*1000 DRD50MsrPaymentRequest passes
		// to the other overload.
		return sendRequest(35000);
	}
	
	protected String sendRequest(int timeOut) throws ReaderException, ConnectException {
		String jsonResult = "";
		
		// Runs before either branch reads params, so whatever addSig adds is part of what gets
		// sent; moving it after the switch would leave it out.
		params.addSig();
		
		switch (typeRequest) {
		case GET:
			Uri uri = NetUtils.createGetUrl(context, method, params.getParams());
			// NetUtils.get receives no timeOut, so the argument only takes effect for POST.
			jsonResult = NetUtils.get(uri.toString());
			break;
		case POST:
			uri = NetUtils.createUrlPath(context, method).build();
			String jsonParams = JSONText.createJsonText(params.getParams());
			jsonResult = NetUtils.post(uri.toString(), jsonParams, timeOut);
			break;
		}
		
		return jsonResult;
	}
	
	/**
	 * Each subclass runs sendRequest and getResponse here; in the subclasses here failures come
	 * back as error codes in the Result rather than exceptions.
	 */
	public abstract <T> Result<T> getValue();
	
	public void addParam(String name, String value) {
		params.addParam(name, value);
	}

	/**
	 * Replaces the whole container, so parameters added before this call are not sent.
	 */
	public void setParams(Params params) {
		this.params = params;
	}

	public String getMethod() {
		return method;
	}
	
	/**
	 * Builds a new ObjectMapper per call and returns null on any failure after printing the stack
	 * trace. JsonParseException and JsonMappingException are IOException subtypes, so all three
	 * catches end the same way, and callers turn null into error code -1.
	 */
	protected <T> T getResult(String jsonText, Class<T> valueType) {
		
		try {
			return new ObjectMapper().readValue(jsonText, valueType);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
