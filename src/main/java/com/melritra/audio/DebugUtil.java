/*
 * Sends error and debug text to Android's Log under the given tag.
 */
package com.melritra.audio;

import android.util.Log;

final class DebugUtil
{
    private DebugUtil()
    {
    }

    static void logError(String tag, String text)
    {
        Log.e(tag, text);
    }

    static void logDebug(String tag, String text)
    {
        Log.d(tag, text);
    }
}
