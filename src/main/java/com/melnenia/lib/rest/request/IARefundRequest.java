/*
 * Posts a refund request to the "payment/refund_internet_acquiring" endpoint and turns the JSON
 * reply into a Result carrying a PaymentVerification. getValue sends through the inherited
 * sendRequest, then getResponse parses the body. An unparseable body and a ReaderException both
 * give error code -1, and a ConnectException gives 1.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.PaymentResult;

public class IARefundRequest extends BaseRequest {
    protected static String METHOD = "payment/refund_internet_acquiring";

    public IARefundRequest(Context context) {
        super(context, METHOD, TypeRequest.POST);
    }

    @Override
    protected Result<PaymentVerification> getResponse(String jresponse) {
        Result<PaymentVerification> result = new Result<PaymentVerification>();
        // A null parse result is treated as a malformed reply; otherwise the server's data, error
        // code and message are copied unchanged.
        PaymentResult jresult = getResult(jresponse, PaymentResult.class);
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
    public Result<PaymentVerification> getValue() {
        Result<PaymentVerification> result = new Result<PaymentVerification>();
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
