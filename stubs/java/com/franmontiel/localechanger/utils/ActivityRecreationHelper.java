// Stand-in for LocaleChanger's ActivityRecreationHelper (com.franmontiel): recreates an activity.
package com.franmontiel.localechanger.utils;

import android.app.Activity;

public class ActivityRecreationHelper {
    /** Recreates the activity, which reloads its resources in the current locale; no animation is drawn. */
    public static void recreate(Activity activity, boolean animate) {
        activity.recreate();
    }
}
