/*
 * Queries payment status with a GET to "payment/status" and returns it as a Result of
 * PaymentStatus. BaseRequest builds and sends the request; this class only names the endpoint,
 * parses the envelope and maps failures to codes.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentStatus;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentStatusResult;

public class PaymentStatusRequest extends BaseRequest {

    private static final String METHOD = "payment/status";


    public PaymentStatusRequest(Context context) {
        super(context, METHOD, TypeRequest.GET);
    }

    @Override
    protected Result<PaymentStatus> getResponse(String jresponse) {
        Result<PaymentStatus> result = new Result<PaymentStatus>();
        // When parsing yields null, the entity stays unset and the code is -1. That is the same
        // code a ReaderException produces in getValue, while a ConnectException gives 1.
        PaymentStatusResult jresult = getResult(jresponse, PaymentStatusResult.class);
        if (jresult != null) {
            result.setEntity(jresult.getData());
            result.setErrorCode(jresult.getError());
            result.setMessage(jresult.getMessage());
        } else {
            result.setErrorCode(-1);
        }
        return result;
    }

    @Override
    public Result<PaymentStatus> getValue() {
        Result<PaymentStatus> result = new Result<PaymentStatus>();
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
