/*
 * Runs a login as a process-wide singleton: auth starts an AuthorizationAsyncTask with the login,
 * password and local time-zone offset, and the task reports back through the RestResult methods.
 * On success the session key is saved via Global and the caller's Callback is told; on failure the
 * server message is passed on. A static flag stops a second request from starting while one is in
 * flight.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.beans.Authorization;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.asynctask.AuthorizationAsyncTask;
import com.melnenia.lib.utils.Utils;

public class AuthModel implements RestResult {

    public interface Callback {
        void success();
        void error(String error);
        void oldVersion();
    }

    /**
     * Set by auth and cleared only in error or the private success; while true, further auth calls
     * send no request, but they still replace context and callback, so the pending result goes to
     * the latest caller.
     */
    private static volatile boolean isRunning = false;
    private static AuthModel instance = new AuthModel();

    public static AuthModel getInstance() {
        return instance;
    }

    private AuthModel() {}

    private String currentLogin;
    private String currentPsw;
    private Callback callback;
    private Authorization authResult;

    Context context;

    /**
     * Lets the caller continue after oldVersion, finishing with the stored authResult exactly as a
     * normal success would.
     */
    public void oldVersionSkip() {
        success();
    }

    public void auth(String login, String password, Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        if (!isRunning) {
            isRunning = true;
            currentLogin = login;
            currentPsw = password;

            AuthorizationAsyncTask authorizationAsyncTask = new AuthorizationAsyncTask(context, this);
            authorizationAsyncTask.setPassword(currentPsw);
            authorizationAsyncTask.setLogin(currentLogin);
            authorizationAsyncTask.setTimeZone(Utils.getOffsetTimeZone()); // Переопределяем временную зону
            authorizationAsyncTask.execute();
        }
    }

    @Override
    public void error(Object sender, int errCode, String errorMessage, Object obj) {
        callback.error(errorMessage);
        isRunning = false;
    }

    @Override
    public void success(Object sender, int code, Object obj) {
        authResult = (Authorization)obj;
        // checkOldVersion returns false, so this branch goes to success(); after an oldVersion
        // callback the running flag would stay set until oldVersionSkip runs.
        if (checkOldVersion(authResult)) {
            callback.oldVersion();
        } else {
            success();
        }
    }

    private void success() {
        process(authResult);
        callback.success();
        // Cleared last, after the session key is saved and the callback has run.
        isRunning = false;
    }

    private void process(Authorization auth) {
        Global.setSessionKey(context, auth.getSessionKey());
    }

    private boolean checkOldVersion(Authorization auth) {
        return false;
    }

}
