// Stand-in for the cdpdata liveness SDK's activity. There is no camera: it saves one blank frame as
// the captured face (read back with IntentUtils.getBimmapFromPath) and returns RESULT_OK at once.
package library.cdpdata.com.cdplibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.FrameLayout;

import library.cdpdata.com.cdplibrary.util.IntentUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class InteractiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        File face = new File(getCacheDir(), "cdp_face.jpg");
        Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        // No actions are prompted or checked, unlike the SDK; only a failed write returns
        // RESULT_CANCELED.
        try (FileOutputStream out = new FileOutputStream(face)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            IntentUtils.facePath = face.getAbsolutePath();
            setResult(Activity.RESULT_OK);
        } catch (IOException e) {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
