/*
 * Holds one static helper, which reads the runtime class, so each activity subclass gives its own
 * name.
 */
package com.evtevia.view.util;

import android.app.Activity;

public final class Utils {

    private Utils() {
    }

    /** The activity's simple class name, used as a log tag. */
    public static String getActivityName(Activity activity) {
        return activity.getClass().getSimpleName();
    }
}
