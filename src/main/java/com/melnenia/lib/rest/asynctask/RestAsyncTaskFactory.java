/*
 * Maps a server method path to the async task that serves it. Callers pass one of the path
 * constants below to create, which compares the string against each constant in turn and returns a
 * new task built from the given context and callback. Several paths equal the METHOD strings the
 * request classes send; for example AUTH_METHOD and AuthorizationRequest's METHOD are both
 * auth/login.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;

public class RestAsyncTaskFactory {
	/**
	 * Each constant is both a lookup key for create and a server path, so editing one here without
	 * the matching request class's METHOD makes the two name different endpoints.
	 */
	public final static String AUTH_METHOD 					= "auth/login";
	public final static String PAYMENTS_LIST_METHOD 		= "payment/list";
	public final static String PAYMENTS_LIST_METHOD_EX	 	= "payment/listEx";
	
	public final static String DRD50_EMV_INIT_METHOD		= "payment/init_datecs_emv";
	public final static String DRD50_EMV_PAYMENT_METHOD		= "payment/process_datecs_emv";
	public final static String DRD50_EMV_REFUND_METHOD		= "payment/refund_datecs_emv";
	public final static String DRD50_EMV_ADVICE_METHOD		= "payment/finaladvice_datecs_emv";
	public final static String DRD50_MSR_PAYMENT_METHOD		= "payment/process_datecs_msr";
	public final static String DRD50_MSR_REFUND_METHOD		= "payment/refund_datecs_msr";
	
	public final static String RP750X_EMV_PAYMENT_METHOD	= "payment/process_ingenico_emv";
	public final static String RP750X_EMV_ADVICE_METHOD		= "payment/advice_ingenico_emv";
	public final static String RP750X_EMV_REFUND_METHOD		= "payment/refund_ingenico_emv";
	public final static String RP750X_MSR_PAYMENT_METHOD	= "payment/process_ingenico_msr";
	public final static String RP750X_MSR_REFUND_METHOD		= "payment/refund_ingenico_msr";
	
	public final static String RP750X_KEY_LOADING_METHOD	= "reader/ingenicoFirmwareSessionKey";
	
	public final static String ISSUER_DATA					= "operation/issuerData";
	public final static String CARD_INFO					= "operation/cardInfo";
	public final static String PROCESS_INTERNET_ACQUIRING	= "payment/process_internet_acquiring";
	public final static String REFUND_INTERNET_ACQUIRING	= "payment/refund_internet_acquiring";

	
	/**
	 * Returns a fresh task on every call, so no task is shared between callers. An unrecognised
	 * method yields null, and a null method throws NullPointerException at the first equals, so
	 * callers must check the result before running it.
	 */
	public static BaseRestAsyncTask<?, ?> create(Context context, String method, RestResult callback) {
		BaseRestAsyncTask<?, ?> task = null; 
		
		// Matching is exact and case-sensitive: "Auth/login" or a trailing slash matches nothing
		// and falls through to null. All path strings differ, so branch order does not change
		// which task is built.
		if (method.equals(AUTH_METHOD)) {
			task = new AuthorizationAsyncTask(context, callback);
		} else if (method.equals(PAYMENTS_LIST_METHOD)) {
			task = new ListPaymentsAsyncTask(context, callback);
		} else if (method.equals(PAYMENTS_LIST_METHOD_EX)) {
			task = new ListPaymentsExAsyncTask(context, callback);
		} else if (method.equals(DRD50_EMV_INIT_METHOD)) {
			task = new DRD50EmvInitAsyncTask(context, callback);
		} else if (method.equals(DRD50_EMV_PAYMENT_METHOD)) {
			task = new DRD50EmvPaymentAsyncTask(context, callback);
		} else if (method.equals(DRD50_EMV_REFUND_METHOD)) {
			task = new DRD50EmvRefundAsyncTask(context, callback);
		} else if (method.equals(DRD50_EMV_ADVICE_METHOD)) {
			task = new DRD50EmvFinalAdviceAsyncTask(context, callback);
		} else if (method.equals(DRD50_MSR_PAYMENT_METHOD)) {
			task = new DRD50MsrPaymentAsyncTask(context, callback);
		} else if (method.equals(DRD50_MSR_REFUND_METHOD)) {
			task = new DRD50MsrRefundAsyncTask(context, callback);
		} else if (method.equals(RP750X_EMV_PAYMENT_METHOD)) {
			task = new RP750xEmvPaymentAsyncTask(context, callback);
		} else if (method.equals(RP750X_EMV_ADVICE_METHOD)) {
			task = new RP750xEmvAdviceAsyncTask(context, callback);
		} else if (method.equals(RP750X_EMV_REFUND_METHOD)) {
			task = new RP750xEmvRefundAsyncTask(context, callback);
		} else if (method.equals(RP750X_MSR_PAYMENT_METHOD)) {
			// Example: create(ctx, "payment/process_ingenico_msr", cb) fails the first twelve
			// tests, matches the thirteenth here and returns an RP750xMsrPaymentAsyncTask.
			task = new RP750xMsrPaymentAsyncTask(context, callback);
		} else if (method.equals(RP750X_MSR_REFUND_METHOD)) {
			task = new RP750xMsrRefundAsyncTask(context, callback);
		} else if (method.equals(RP750X_KEY_LOADING_METHOD)) {
			task = new RP750xKeyLoadingAsyncTask(context, callback);
		} else if (method.equals(ISSUER_DATA)) {
			task = new IssuerDataAsyncTask(context, callback);
		} else if (method.equals(PROCESS_INTERNET_ACQUIRING)) {
			task = new IAPaymentAsyncTask(context, callback);
		} else if (method.equals(REFUND_INTERNET_ACQUIRING)) {
			task = new IARefundAsyncTask(context, callback);
		} else if (method.equals(CARD_INFO)) {
			task = new CardInfoAsyncTask(context, callback);
		}
		
		// Still null when no branch matched.
		return task;
	}
	
}
