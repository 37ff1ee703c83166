/*
 * Reads the device id through the telephony service. Any exception on the way is printed and
 * turned into null, so every caller must handle a null result.
 */
package com.evtevia.view.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class SystemUtil {

    private SystemUtil() {
    }

    /**
     * The device id from TelephonyManager. Null when the device has none or the platform refuses
     * it (newer versions throw SecurityException for ordinary apps).
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
