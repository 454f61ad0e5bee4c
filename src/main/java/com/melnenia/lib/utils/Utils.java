/*
 * Static helpers used across the app: describing the device from Build fields, showing or
 * dismissing dialogs only while the owning Activity is alive, checking email and phone input,
 * driving the soft keyboard, and reading screen size class, orientation and time zone offset.
 * Dialog helpers and resolveActivity report through debug, which logs only for a non-null context
 * that isLocalNetwork accepts. Methods keep no state; the only field is the log tag.
 */
package com.melnenia.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.sql.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    protected static String TAG = Utils.class.getSimpleName();

    /**
     * Joins Build fields in a fixed order, for example "Android, model: X, ver: 11, cpu:
     * arm64-v8a, id: Y, manufacturer: Z"; the version is placed second.
     */
    public static String getDeviceInfo() {
        String model = "model: " + Build.MODEL;
        String cpu = "cpu: " + Build.CPU_ABI;
        String id = "id: " + Build.ID;
        String manufacturer = "manufacturer: " + Build.MANUFACTURER;
        String versionCode = "ver: " + Build.VERSION.RELEASE;
        return "Android, " + model + ", " + versionCode + ", " + cpu + ", " + id + ", " + manufacturer;
    }

    /**
     * Expects an Activity, since any non-null context is cast to one; true only when it is
     * non-null and not finishing.
     */
    public static boolean isContextAvailable(Context context) {
        return context != null && !((Activity) context).isFinishing();
    }

    public static boolean isLocalNetwork(Context context) {
        if (context == null) {
            return false;
        }

        return false;
    }

    /**
     * Shows only when isShow is true and the context is usable; every other case, including a show
     * request on a finishing Activity, dismisses. A null dialog is ignored.
     */
    public static void showAlert(Dialog dialog, Context context, boolean isShow) {
        try {
            if (dialog != null) {
                if (isShow && isContextAvailable(context)) {
                    dialog.show();
                } else {
                    dialog.dismiss();
                }
            }
        } catch (IllegalArgumentException e) {
            Utils.debug(context, TAG, "View not attached to window!");
        }
    }

    /**
     * Button texts are string resource ids, not literal text; nothing is built for a null or
     * finishing context.
     */
    public static void showAlert(Context context, String message, boolean cancelable,
                                 int okBtnText, int cancelBtnText,
                                 DialogInterface.OnClickListener listenerOK,
                                 DialogInterface.OnClickListener listenerCancel) {
        if (isContextAvailable(context)) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message)
                        .setCancelable(cancelable);
                builder.setPositiveButton(okBtnText, listenerOK);
                builder.setNegativeButton(cancelBtnText, listenerCancel).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static void showKeyboard(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The field only supplies the window token of the window whose keyboard is hidden.
     */
    public static void hideKeyboard(final EditText etInput, final Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
    }

    public static void showKeyboard(final EditText etInput, final Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * toggleSoftInput flips the current state, so calling this while the keyboard is shown can
     * hide it.
     */
    public static void showKeyboard(final Context context) {
        InputMethodManager keyboard = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    }

    public static DisplayMetrics getDisplayMetrics(final Activity activity) {
        DisplayMetrics dMetrix = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dMetrix);
        return dMetrix;
    }

    /**
     * Masks screenLayout to its size class; true for large and xlarge, false for small and normal,
     * and false below Gingerbread.
     */
    public static boolean isTablet(final Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Exactly the large class, so xlarge screens return false here, and isTablet10 matches only
     * xlarge.
     */
    public static boolean isTablet7(final Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet10(final Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * "35" followed by 13 digits, each the last digit of a Build string's length, 15 characters in
     * all; a BOARD of length 12 adds "2".
     */
    public static String getImei() {
        return "35"
                + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + android.os.Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10; //13 digits
    }

    /**
     * Offset of the default zone from UTC in seconds at this instant, daylight saving included:
     * UTC+3 gives 10800000 / 1000 = 10800.
     */
    public static int getOffsetTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        Date curDate = new Date(System.currentTimeMillis());
        int offsetFromUTC = tz.getOffset(curDate.getTime());
        return offsetFromUTC / 1000;
    }

    /**
     * print a debug message based log cat or custom log
     *
     * @param tag
     * @param msg
     */
    public static void debug(Context context, final String tag, final String msg) {
        debug(context, tag, msg, 0);
    }

    /**
     * Needs a non-null context that isLocalNetwork accepts and a non-empty message; level 0 logs
     * debug, 1 warning, 2 error, any other level drops it.
     */
    public static void debug(Context context, final String tag, final String msg, final int logLevel) {
        if (context != null && isLocalNetwork(context)) {
            if (!TextUtils.isEmpty(msg)) {
                switch (logLevel) {
                    case 0:
                        Log.d(tag, msg);
                        break;
                    case 1:
                        Log.w(tag, msg);
                        break;
                    case 2:
                        Log.e(tag, msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static UUID createUUID() {
        return UUID.randomUUID();
    }

    /**
     * Builds an explicit intent for className in the context's package and returns whether the
     * package manager resolves it, passing the result to debug.
     */
    public static boolean resolveActivity(Context context, String className) {
        boolean result = false;
        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            result = true;
        }
        debug(context, "ISRESOLVE", className + " :" + result);
        return result;
    }

    /**
     * Valid only when the field exists, its text is non-empty and ConvertUtils.isValidCountryPhone
     * returns a non-empty string.
     */
    public static boolean isPhoneValid(EditText etPhone) {
        if (etPhone != null) {
            String phone = etPhone.getText().toString();
            if (phone.length() > 0 && !TextUtils.isEmpty(ConvertUtils.isValidCountryPhone(phone)))
                return true;
        }
        return false;
    }

    /**
     * Returns the raw Configuration.orientation value, such as ORIENTATION_PORTRAIT or
     * ORIENTATION_LANDSCAPE.
     */
    public static int getOrientation(Context  c)
    {
        return c.getResources().getConfiguration().orientation;
    }
}
