/*
 * Runs on a worker thread to download an APK with DownloadManager and report progress to a Handler
 * by polling. run deletes any earlier copy at a fixed app-specific path and enqueues a request
 * that saves baby.apk into the app's external Downloads folder. It then blocks in a loop that
 * queries the task's status until the task succeeds, fails or the query throws. Each status
 * becomes a Handler message whose what code tells the receiver the state. The static downloadPath
 * exposes where the file lands.
 */
package com.project.purse.util.down;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.project.purse.https.LogUtil;

import java.io.File;

public class DownLoadRunnable implements Runnable {

    private Context mContext;
    /**
     * Evaluated once when the class loads; falls back to the fixed "/mnt/sdcard" path when
     * external storage is not mounted.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";//保存到SD卡
    private String url;
    private Handler handler;
    /**
     * Static and set by CreateRequest, so it stays empty until a request has been built.
     */
    public static String downloadPath="";
    public DownLoadRunnable(Context context, String url, Handler handler) {
        this.mContext = context;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {


        // This fixed path must match the folder that CreateRequest targets, or the stale copy is
        // left in place.
        File file = new File("/storage/emulated/0/Android/data/com.project.purse/files/Download/baby.apk");
        if (file.isFile()){
            if (file.exists()){
               file.delete();
            }

        }
        LogUtil.i("删除已下载的baby.apk");


        startDownload();
    }

    /**
     * 开始下载
     */
    private long startDownload() {
        long id = 0L;

        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id from enqueue is the only handle the polling below uses; startDownload does not
        // return until polling ends.
        id = downloadManager.enqueue(CreateRequest(url));
        queryDownloadProgress(id, downloadManager);
        return id;
    }

    /**
     * 查询下载的进度
     */
    private void queryDownloadProgress(long id, DownloadManager downloadManager) {
        //创建查询
        DownloadManager.Query query = new DownloadManager.Query();
        //设置查询条件
        query.setFilterById(id);
        boolean isGoging = true;
        // Polls back to back with no delay and sends a message on every pass while the state is
        // paused, pending or running; an empty query result keeps the loop going.
        while (isGoging) {
            try {
                //查询
                Cursor cursor = downloadManager.query(query);
                //如果查询到当前的下载任务
                if (cursor != null && cursor.moveToFirst()) {
                    //获取下载状态
                    int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (state) {
                        //下载暂停
                        case DownloadManager.STATUS_PAUSED:
                            // Message codes are 4 for paused, 1 for pending, 2 for running with
                            // the progress in obj, 8 for succeeded and 16 for failed.
                            handler.obtainMessage(4).sendToTarget();
                            break;
                        //下载延迟
                        case DownloadManager.STATUS_PENDING:
                            handler.obtainMessage(1).sendToTarget();
                            break;
                        //下载正在进行
                        case DownloadManager.STATUS_RUNNING:
                            int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            int currentSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            //下载进度
                            int progress = (int) (((float) currentSize / (float) totalSize) * 100);
                            handler.obtainMessage(2,progress).sendToTarget();
                            break;
                        //下载完成
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // Only success, failure or an exception ends the loop.
                            isGoging = false;
                            handler.obtainMessage(8).sendToTarget();
                            break;
                        //下载失败
                        case DownloadManager.STATUS_FAILED:
                            isGoging = false;
                            handler.obtainMessage(16).sendToTarget();
                            break;
                    }

                }
                // Closed on every pass so each query releases its cursor.
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any error stops polling without sending a final message.
                break;
            }

        }
    }

    /**
     * 创建请求
     */
    private DownloadManager.Request CreateRequest(String url) {
        //Uri下载资源路径
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        //通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // Limited to Wi-Fi, so on other networks the task waits and the loop keeps reporting its
        // waiting state.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "baby.apk");
        // Built by hand rather than read back from the request, so it is correct only when the
        // app's external files directory sits under this storage root.
        downloadPath = SAVE_PIC_PATH + "/Android/data/com.project.purse/files/Download/baby.apk";
        LogUtil.i("下载地址：" + downloadPath);
        return request;
    }
}
