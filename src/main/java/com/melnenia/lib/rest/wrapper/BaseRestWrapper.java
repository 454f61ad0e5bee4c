/*
 * Base for wrappers that start REST async tasks, fill in the fields shared by payment and refund
 * calls, and receive results as the RestResult listener. executeTask cancels any running previous
 * task and caches the method and params of the task it starts. When a reply fails with 401, the
 * session key is cleared and the stored credentials are used to log in again. On a successful
 * login the cached request is rebuilt and resent. Other errors and all successes go to the
 * subclass hooks.
 */
package com.melnenia.lib.rest.wrapper;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.melnenia.lib.beans.Client;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.AuthModel;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.asynctask.BaseRefundAsyncTask;
import com.melnenia.lib.rest.asynctask.BaseRestAsyncTask;
import com.melnenia.lib.rest.asynctask.RestAsyncTaskFactory;
import com.melnenia.lib.rest.request.Params;
import com.melnenia.lib.utils.Utils;

public abstract class BaseRestWrapper implements RestResult {

    protected static final String error_fns_device_internal = "Проблема доступа к памяти устройства. Установите связь с интернетом или проверьте память устройства.";
    protected static final String error_server_answer_format_exception = "Ошибка сервера.";

    protected Context context;

    protected BaseRestAsyncTask<?, ?> mTask;

    // ========= auth data =================================
    private String login;
    /**
     * Login and password are kept only for re-authentication after a 401 reply;
     * updateContextAndAuthData replaces them for later logins.
     */
    private String password;
    //=== cache data ==================
    private String cacheMethod;
    /**
     * Method and params of the last started task, used to rebuild that request after
     * re-authentication.
     */
    private Params cacheParams;

    public BaseRestWrapper(Context context, String login, String password) {
        updateContextAndAuthData(context, login, password);
    }

    public void updateContextAndAuthData(Context context, String login, String password) {
        this.context = context;
        this.login = login;
        this.password = password;
    }

    public boolean inProgress() {
        // Only RUNNING counts, so a task still PENDING or already FINISHED reports false.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING)
            return true;
        return false;
    }

    protected void executeRefundTask(BaseRefundAsyncTask<?, ?> task,
                                     String description,
                                     String number,
                                     String uuid) {
        addOsAndVersionToTask(task);
        task.setSessionKey(Global.getSessionKey(context));
        task.setDescription(description);
        task.setNumberTransaction(number);
        task.setUUID(uuid);
        executeTask(task);
    }

    protected void prepareExecutePaymentTask(BaseRestAsyncTask<?, ?> task, Client client,
                                             Order order, String uuid) {
        // Tips are added only when positive: amount 100 with tips 15 gives 115, and with tips 0
        // gives 100.
        task.setAmount(order.getTips() > 0 ? order.getAmount() + order.getTips() : order.getAmount());
        executePaymentTask(task, client, order, uuid);
    }

    /**
     * Phone and email are set only when non-empty, and the tip amount only when positive. The
     * session key is read at the moment the task is built.
     */
    protected void executePaymentTask(BaseRestAsyncTask<?, ?> task, Client client, Order order, String uuid) {
        task.setDiscount(order.getDiscount());

        task.setSessionKey(Global.getSessionKey(context));
        addOsAndVersionToTask(task);
        if (!TextUtils.isEmpty(client.getPhone()))
            task.setPhoneClient(client.getPhone());
        if (!TextUtils.isEmpty(client.getEmail()))
            task.setEmailClient(client.getEmail());
        task.setNotifyRequest("0");
        task.setDescription(order.getDescription());
        if (order.getTips() > 0)
            task.setTipAmount(order.getTips());
        task.setIMEI(Utils.getImei());
        task.setUUID(uuid);
        executeTask(task);
    }

    protected void addOsAndVersionToTask(BaseRestAsyncTask<?, ?> task) {
        task.setOs("android");
        task.setAppVersion("SDK/2.0");
    }

    protected void executeTask(BaseRestAsyncTask<?, ?> task) {
        // A running previous task is cancelled with interruption, so a new request replaces the
        // old one.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING)
            mTask.cancel(true);

        mTask = task;

        // Cached before execute so that a 401 reply to this task can resend the same method and
        // params.
        cacheMethod = task.getMethod();
        cacheParams = task.getParams();

        task.execute();
    }

    ///////////////// rest intf ////////////////////////////////////////////////////////

    private void executeCacheTask() {
        // The factory builds a fresh task for the cached method. The task gets the session key set
        // by the new login and goes through executeTask, so it becomes mTask and refreshes the
        // cache.
        BaseRestAsyncTask<?, ?> task = RestAsyncTaskFactory.create(context, cacheMethod, this);
        task.setParams(cacheParams);
        task.setSessionKey(Global.getSessionKey(context));
        executeTask(task);

    }

    private boolean CheckSessionTimeout(int errCode) {
        // Returns true for 401 so that error does not also pass it to onError. If the factory has
        // no task for the cached method, the request cannot be replayed, so an auth error is
        // reported instead of logging in again.
        if (errCode == 401) {  //  Session times out

            Global.setSessionKey(context, null);

            BaseRestAsyncTask<?, ?> task = RestAsyncTaskFactory.create(context, cacheMethod, this);
            if (task != null)
                auth();
            else
                onAuthError("Сессия завершена. Необходима повторная авторизация.");
            return true;
        }

        return false;
    }

    private void auth() {

        // On success the cached request is resent. An old-version reply only calls oldVersionSkip
        // and resends nothing, and a login error goes to onAuthError.
        AuthModel.getInstance().auth(login, password, context, new AuthModel.Callback() {

            @Override
            public void success() {
                executeCacheTask();
            }

            @Override
            public void oldVersion() {
                AuthModel.getInstance().oldVersionSkip();
            }

            @Override
            public void error(String message) {
                onAuthError(message);
            }
        });

    }

    @Override
    public void error(Object sender, int errCode, String errMessage, Object obj) {
        if (!CheckSessionTimeout(errCode))
            onError(sender, errCode, errMessage, obj);
    }

    @Override
    public void success(Object sender, int code, Object result) {
        onSuccess(sender, code, result);
    }

    protected abstract void onAuthError(String message);

    protected abstract void onError(Object sender, int errCode, String errMessage, Object obj);

    protected abstract void onSuccess(Object sender, int code, Object result);
}
