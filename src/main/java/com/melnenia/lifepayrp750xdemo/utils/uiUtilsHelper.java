package com.melnenia.lifepayrp750xdemo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melnenia.lifepayrp750xdemo.R;

public class uiUtilsHelper {

    /**
     * A dialog titled as an error; OK calls the listener.
     */
    public static void showErrorMessage(Context context, String message, DialogInterface.OnClickListener listener) {
        show(context, context.getString(R.string.error_title), message, listener);
    }

    /**
     * A dialog with the message only; OK calls the listener (may be null).
     */
    public static void showAlert(Context context, String message, DialogInterface.OnClickListener listener) {
        show(context, null, message, listener);
    }

    private static void show(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
