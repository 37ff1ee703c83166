package com.evtevia.view.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package on the calling (worker) thread and reports the bytes read to a
 * horizontal ProgressDialog.
 */
public final class DownLoadManager {

    private DownLoadManager() {
    }

    /**
     * Saves the file at url as baby.apk in the app's own download folder (not shared storage, where
     * another app could replace it), overwriting an earlier download, and returns it; any network
     * or storage failure is thrown to the caller.
     */
    public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        // The dialog's maximum is the whole length in bytes, so progress is the byte count read.
        pd.setMax(conn.getContentLength());
        InputStream is = conn.getInputStream();
        File file = new File(pd.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "baby.apk");
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        try {
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
        } finally {
            fos.close();
            is.close();
            conn.disconnect();
        }
        return file;
    }
}
