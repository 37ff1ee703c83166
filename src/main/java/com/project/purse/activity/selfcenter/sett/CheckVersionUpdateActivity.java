/*
 * Shows the update notes passed in by the about screen. When the button is tapped, it opens the
 * update address with a VIEW intent so another app handles it. initLayout reads the content and
 * url extras before initView fills the text and wires the buttons, so both extras must be in the
 * starting intent. It also holds a download routine that fetches a file on a background thread
 * while a horizontal progress dialog shows, then hands that file to the package installer.
 */
package com.project.purse.activity.selfcenter.sett;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.DownLoadManager;
import com.project.purse.BaseActivity;
import com.project.purse.R;

import java.io.File;

public class CheckVersionUpdateActivity extends BaseActivity {
    private ImageButton leftButton;
    private TextView tv_title;
    private TextView tv_content;
    private Button bt_reg3_next;
    private String content = "";
    private String url = "";
    private  ProgressDialog pro;
    @Override
    public void initLayout() {
        setContentView(R.layout.check_hasversion);
        // getExtras() gives null when the intent has no extras, so this activity expects to be
        // started with both keys set, as AppMessActivity does.
        content=getIntent().getExtras().getString("content");
        url=getIntent().getExtras().getString("url");
    }

    @Override
    public void initView() {
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_content=(TextView)findViewById(R.id.tv_content);
        bt_reg3_next=(Button)findViewById(R.id.bt_reg3_next);
        tv_content.setText(content);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("版本更新");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 下载应用新版本
         */
        bt_reg3_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url.contains("update.example")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // Uri.parse accepts any string; which app opens it depends on the scheme of
                    // the server-supplied address.
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }

    private void downLoadApk(final String url) {
        pro = new ProgressDialog(getActivity());
        pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为进度条
        pro.setMessage("正在下载");
        // Gives the dialog a system alert window type instead of an ordinary activity window.
        pro.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        pro.show();

        new Thread() {
            public void run() {
                try {
                    // The download call receives the address and the dialog and blocks this
                    // background thread until it returns the file.
                    File file = DownLoadManager.getFileFromServer(url, pro);
                    pro.dismiss(); // 结束掉进度条对话框
                    // The one-second pause comes after the dialog is closed and before the
                    // installer is started.
                    sleep(1000);
                    installApk(file);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs after both success and failure; the null check skips
                    // the dismissal once pro has been cleared.
                    if (pro != null) {
                        pro.dismiss();
                        pro = null;
                    }
                }
            }
        }.start();
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
