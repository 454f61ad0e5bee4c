package com.melnenia.lib.rest.request;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Parameters of one request, by name. Adding a name again replaces its value.
 */
public class Params {

    private Map<String, String> params = new HashMap<String, String>();

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Puts sig: lower-case hex SHA-1 of "name=value" pairs of every other parameter, sorted by
     * name and joined with "&", a null value written as empty. Recomputed on every call.
     */
    public void addSig() {
        params.remove(BaseRequest.SIG);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (text.length() > 0)
                text.append('&');
            text.append(entry.getKey()).append('=').append(entry.getValue() != null ? entry.getValue() : "");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder sig = new StringBuilder();
            for (byte b : digest)
                sig.append(String.format("%02x", b));
            params.put(BaseRequest.SIG, sig.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
