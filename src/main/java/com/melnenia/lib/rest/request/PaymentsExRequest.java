package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentsExJResult;

/**
 * Extended transaction list request, sent as a GET. The entity is the whole reply,
 * PaymentsExJResult, whose type tells the listener which list came back.
 */
public class PaymentsExRequest extends BaseRequest {

    private static final String METHOD = "payment/listEx";

    public PaymentsExRequest(Context context) {
        super(context, METHOD, TypeRequest.GET);
    }

    /**
     * If the response cannot be parsed, the Result carries only error code -1.
     */
    @Override
    protected Result<PaymentsExJResult> getResponse(String jresponse) {
        Result<PaymentsExJResult> result = new Result<PaymentsExJResult>();
        PaymentsExJResult jresult = getResult(jresponse, PaymentsExJResult.class);
        if (jresult != null) {
            result.setEntity(jresult);
            result.setErrorCode(jresult.getError());
            result.setMessage(jresult.getMessage());
        } else {
            result.setErrorCode(-1);
        }
        return result;
    }

    /**
     * A ReaderException gives code -1 and a ConnectException gives code 1.
     */
    @Override
    public Result<PaymentsExJResult> getValue() {
        Result<PaymentsExJResult> result = new Result<PaymentsExJResult>();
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
