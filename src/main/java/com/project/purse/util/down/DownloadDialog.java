/*
 * Horizontal progress bar on a 0–100 scale that back presses cannot close, so callers must dismiss
 * it themselves.
 */
package com.project.purse.util.down;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 新版本下载进度对话框，进度0~100
 */
public class DownloadDialog extends ProgressDialog {

    public DownloadDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMessage("正在下载");
        setMax(100);
        setCancelable(false);
    }
}
