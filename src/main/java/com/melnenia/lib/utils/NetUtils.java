package com.melnenia.lib.utils;

import android.content.Context;
import android.net.Uri;

import com.melnenia.lib.exception.ConnectException;
import com.melnenia.lib.exception.ReaderException;
import com.melnenia.lib.logic.BuildSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP calls to the payment server. The body is returned for any HTTP status, since an error
 * reply carries its code in the JSON.
 */
public class NetUtils {

    private static final int TIMEOUT = 35000;

    /**
     * The method's URL without parameters. The JVM system property melnenia.server, a base URL
     * such as http://127.0.0.1:8080, replaces BuildSetting's scheme and host when it is set.
     */
    public static Uri.Builder createUrlPath(Context context, String method) {
        Uri server = Uri.parse(System.getProperty("melnenia.server",
                BuildSetting.getScheme(context) + "://" + BuildSetting.getAuthority(context)));
        return new Uri.Builder().scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority())
                .encodedPath(BuildSetting.getPath(context) + method);
    }

    /**
     * The method's URL with the parameters in the query; a null value goes as empty.
     */
    public static Uri createGetUrl(Context context, String method, Map<String, String> params) {
        Uri.Builder builder = createUrlPath(context, method);
        for (Map.Entry<String, String> param : params.entrySet())
            builder.appendQueryParameter(param.getKey(), param.getValue() != null ? param.getValue() : "");
        return builder.build();
    }

    public static String get(String url) throws ReaderException, ConnectException {
        return send(url, null, TIMEOUT);
    }

    public static String post(String url, String json, int timeoutMs) throws ReaderException, ConnectException {
        return send(url, json, timeoutMs);
    }

    /**
     * GET when json is null, else POST with json as the body. No connection or no answer within
     * the timeout throws ConnectException; a reply that cannot be read throws ReaderException.
     */
    private static String send(String url, String json, int timeoutMs) throws ReaderException, ConnectException {
        HttpURLConnection connection;
        int code;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            if (json != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            code = connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            throw new ConnectException();
        }
        try {
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null)
                throw new ReaderException();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            throw new ReaderException();
        } finally {
            connection.disconnect();
        }
    }
}
