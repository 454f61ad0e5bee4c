/*
 * Fetches the transaction list and turns the reply into a Result. getValue sends the request,
 * hands the raw JSON to getResponse, and turns any failure into an error code. getResponse maps
 * the parsed reply into the Result.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentsResult;

/**
 * Transaction list request, sent as a GET. The entity is the whole reply,
 * PaymentsResult.PaymentsJResult, whose type tells the listener which list came back.
 */
public class PaymentsRequest extends BaseRequest {

    private static final String METHOD = "payment/list";

    public PaymentsRequest(Context context) {
        super(context, METHOD, TypeRequest.GET);
    }

    @Override
    protected Result<PaymentsResult.PaymentsJResult> getResponse(String jresponse) {
        Result<PaymentsResult.PaymentsJResult> result = new Result<PaymentsResult.PaymentsJResult>();
        PaymentsResult.PaymentsJResult jresult = getResult(jresponse, PaymentsResult.PaymentsJResult.class);
        if (jresult != null) {
            result.setEntity(jresult);
            // The server's own code is copied as it is: 0 means success, and any other value is a
            // server error that still carries the entity and message.
            result.setErrorCode(jresult.getError());
            result.setMessage(jresult.getMessage());
        } else {
            // getResult gave null, so the reply could not be read. The Result gets -1 with no
            // entity and no message.
            result.setErrorCode(-1);
        }
        return result;
    }

    /**
     * A ReaderException gives code -1 and a ConnectException gives code 1.
     */
    @Override
    public Result<PaymentsResult.PaymentsJResult> getValue() {
        // When an exception is caught, this empty Result is returned with only its error code set,
        // so its entity and message stay null.
        Result<PaymentsResult.PaymentsJResult> result = new Result<PaymentsResult.PaymentsJResult>();
        try {
            String response = sendRequest();
            result = getResponse(response);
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
