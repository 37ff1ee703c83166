// Stand-in for the cdpdata liveness SDK's result helper: the face the last liveness run saved.
package library.cdpdata.com.cdplibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class IntentUtils {

    public static String facePath;

    public static Bitmap getBimmapFromPath() {
        return BitmapFactory.decodeFile(facePath);
    }
}
