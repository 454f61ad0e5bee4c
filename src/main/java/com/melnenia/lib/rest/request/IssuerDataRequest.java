/*
 * Requests issuer data with a GET to "operation/issuerData" and returns it as a Result of
 * CardInfoResult. getValue runs sendRequest and then getResponse, using the same codes as the
 * other requests: -1 for an unreadable or unparseable reply and 1 for a connection failure.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.CardInfoJResult;
import com.melnenia.lib.rest.result.CardInfoResult;

public class IssuerDataRequest extends BaseRequest {
    protected static String METHOD = "operation/issuerData";

    public IssuerDataRequest(Context context) {
        super(context, METHOD, TypeRequest.GET);
    }

    @Override
    protected Result<CardInfoResult> getResponse(String jresponse) {
        Result<CardInfoResult> result = new Result<CardInfoResult>();
        // CardInfoJResult is the JSON envelope. Only its data part becomes the entity, while its
        // error code and message are copied onto the Result.
        CardInfoJResult jresult = getResult(jresponse, CardInfoJResult.class);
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
    public Result<CardInfoResult> getValue() {
        Result<CardInfoResult> result = new Result<CardInfoResult>();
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
