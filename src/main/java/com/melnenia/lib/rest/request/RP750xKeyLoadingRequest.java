/*
 * Posts to "reader/ingenicoFirmwareSessionKey" and returns the parsed RP750xKeyLoadingResult
 * inside a Result. getValue sends through BaseRequest and passes the body to getResponse.
 * getResponse copies data, error code and message from the envelope, or sets -1 when nothing
 * parses.
 */
package com.melnenia.lib.rest.request;

import android.content.Context;

import com.melnenia.lib.beans.Result;
import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.rest.result.RP750xKeyLoadingJResult;
import com.melnenia.lib.rest.result.RP750xKeyLoadingResult;

public class RP750xKeyLoadingRequest extends BaseRequest {
    protected static String METHOD = "reader/ingenicoFirmwareSessionKey";

    public RP750xKeyLoadingRequest(Context context) {
        super(context, METHOD, TypeRequest.POST);
    }

    /**
     * Lets a caller or subclass reuse the same parsing and error mapping with another endpoint and
     * HTTP verb.
     */
    public RP750xKeyLoadingRequest(Context context, String method, TypeRequest type) {
        super(context, method, type);
    }

    @Override
    protected Result<RP750xKeyLoadingResult> getResponse(String jresponse) {
        Result<RP750xKeyLoadingResult> result = new Result<RP750xKeyLoadingResult>();
        RP750xKeyLoadingJResult jresult = getResult(jresponse, RP750xKeyLoadingJResult.class);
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
    public Result<RP750xKeyLoadingResult> getValue() {

        Result<RP750xKeyLoadingResult> result = new Result<RP750xKeyLoadingResult>();
        try {
            String response = sendRequest();
            // When sending fails, the Result stays empty apart from its code. Code 1 marks a
            // connection failure, and -1 marks a read or parse failure.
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
