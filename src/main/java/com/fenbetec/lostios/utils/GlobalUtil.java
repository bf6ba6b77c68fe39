/*
 * Reports network availability by delegating to Utils.isNetWorking with the given context.
 */
package com.fenbetec.lostios.utils;

import android.content.Context;

public class GlobalUtil {

    public static boolean isNetworkAvailable(Context context) {
        return Utils.isNetWorking(context);
    }
}
