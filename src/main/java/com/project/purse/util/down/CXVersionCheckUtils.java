/*
 * Downloads an APK through the system DownloadManager, over Wi-Fi only, into one fixed file in the
 * app's external downloads folder, then opens the package installer on that file. The file path
 * and the current download id are static, so they are shared by every instance and by the static
 * installApk. Create an instance before calling installApk, because the constructor is what sets
 * saveFile. start cancels any earlier download and enqueues a new one, and installApk resets the
 * id afterwards.
 */
package com.project.purse.util.down;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.project.purse.https.LogUtil;
import com.project.purse.util.Utils;

import java.io.File;

public class CXVersionCheckUtils {


    private Activity activity;
    /**
     * Zero means no download is pending. Because the field is static, a new instance still cancels
     * a download that an earlier instance started.
     */
    private static long downloadId = 0;
    private static File saveFile;
    private static Activity activity2;

    public CXVersionCheckUtils(Activity activity) {
        this.activity = activity;
        this.activity2 = activity;
        initFile();
    }


    private void initFile() {

        // The path is set only once per process, and later instances reuse it.
        if (saveFile == null) {
            // the app's own download folder, not shared storage where another app could replace it
            saveFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "baby.apk");
        }

    }

    /**
     * t and d become the notification title and description.
     */
    public void start(String url, String t, String d) {
        if (downloadId != 0) {
            //如果该下载任务已经进行，则先停止下载。
            clearCurrentTask(downloadId);
        }

        downloadId = download(url, t, d);
    }


    /**
     * 从网上下载数据
     *
     * @param url   　下载的网址
     * @param title 　在会话框显示的标题，
     * @param desc  　描述
     * @return 　下载任务的ｉｄ
     */
    public long download(String url, String title, String desc) {

        LogUtil.i("这里将要下载");
        Uri uri = Uri.parse(url);

        DownloadManager.Request req = new DownloadManager.Request(uri);
        req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        //在通知栏中显示
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The title is only the file name here. The setDestinationUri call further down replaces
        // this destination, so the download actually lands in saveFile.
        req.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS,
                title);

        // Removing the old copy keeps the new download at the exact path that installApk opens.
        if (saveFile.exists()) {
            saveFile.delete();//先删除
        }
        req.setDestinationUri(Uri.fromFile(saveFile));//指定的文件

        req.setTitle(title);

        req.setDescription(desc);

        req.setMimeType("application/vnd.android.package-archive");


        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        return dm.enqueue(req);


    }

    public void clearCurrentTask(long downloadId) {
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            // Removing the id cancels the download. An IllegalArgumentException is printed and
            // then ignored.
            dm.remove(downloadId);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    public static void showToasts(String conetnt) {
    }


    public static void installApk(Context context) {
        downloadId = 0;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //由于没有在Activity环境下启动Activity,设置下面的标签
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Making the file world-readable lets the installer's process read it through a plain
            // file URI. The command runs without being awaited.
            ProcessBuilder builder = new ProcessBuilder("chmod", "644", saveFile.getAbsolutePath());
            builder.start();

        } catch (Exception e) {
            e.printStackTrace();
        }


        LogUtil.i("这里将要安装");
        LogUtil.i("这是安装的地址：saveFile:" + saveFile);
        if (!saveFile.exists()) {
            Utils.showToast(context, "下载的安装包不存在");
            LogUtil.i("这是下载的安装包不存在");

        } else {

            LogUtil.i("这是下载的安装包存在");

            Uri contentUri;
            //判断是否是AndroidN以及更高的版本
            if (Build.VERSION.SDK_INT >= 24) {
                LogUtil.i("这>7.0");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
                // The authority string must match a FileProvider declared in the manifest. From
                // API 24, handing a file URI to another app throws an error, so a content URI is
                // used instead.
                contentUri = FileProvider.getUriForFile(context, "com.project.purse.fileprovider", saveFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

            } else {
                LogUtil.i("这<7.0");
                intent.setDataAndType(Uri.fromFile(saveFile), "application/vnd.android.package-archive");
            }
            //启动安装的Activity
            context.startActivity(intent);

        }
    }

}
