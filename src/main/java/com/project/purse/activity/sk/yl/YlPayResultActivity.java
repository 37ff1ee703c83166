/*
 * Hosts a WebView that loads the URL passed as "content", titled with "name". Each navigation is
 * checked for "payFinish"; a match opens YlPaySuccessActivity and ends the Yl flow through
 * exitYlPay. File-input requests from the page open an image chooser, and onActivityResult returns
 * the picked Uri to whichever callback is pending, told apart by two request codes. The WebView is
 * created in code inside mWebContainer so that onDestroy can detach and destroy it.
 */
package com.project.purse.activity.sk.yl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.https.LogUtil;

public class YlPayResultActivity extends BaseActivity {
    private TextView tv_title;
    private ImageButton leftButton;
    private ProgressBar pbProgress;
    private String content, channelCode, name;
    private WebView mContentTetView;
    private FrameLayout mWebContainer;

    /**
     * Pending page callbacks. They are set when a chooser opens and cleared after one result, so
     * each page request gets one answer.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Request codes that tell onActivityResult which pending callback the chooser result belongs
     * to.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    @Override
    public void initLayout() {
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yl_payresult);
        LogUtil.i(TAG, "initLayout: YlPayResultActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from its container before destroying it.
        mWebContainer.removeAllViews();
        mContentTetView.destroy();
    }

    @Override
    public void initView() {
        content = getIntent().getExtras().getString("content");
        name = getIntent().getExtras().getString("name");
        channelCode = getIntent().getExtras().getString("channelCode");
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        mWebContainer = (FrameLayout) findViewById(R.id.mWebContainer);
        pbProgress.setProgress(0);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button ends the whole Yl flow, not just this screen.
                BaseApplication.getInstance().exitYlPay();
            }
        });
        tv_title.setText(name);

        mContentTetView = new WebView(this);
        mWebContainer.addView(mContentTetView);
        // Returning true consumes every long press, so the WebView's default selection or context
        // menu never appears.
        mContentTetView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        LogUtil.d("11111111111111", "urls  " + content);
        mContentTetView.loadUrl(content);
        // 4.4及以上自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mContentTetView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mContentTetView.getSettings().setLoadsImagesAutomatically(false);
        }

        WebSettings webSettings = mContentTetView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
        webSettings.setSupportZoom(true);
        //设置缩放
        mContentTetView.setInitialScale(25);
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2.1; zh-cn; MB525 Build/3.4.2-117) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        // 设置可以缩放
        webSettings.setBuiltInZoomControls(true);
        // 5.0以上不允许加载http和https混合的页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, http resources inside an https page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        mContentTetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//开启硬件加速
        mContentTetView.getSettings().setJavaScriptEnabled(true);
        mContentTetView.getSettings().setDomStorageEnabled(true);
        mContentTetView.getSettings().setDefaultTextEncodingName("UTF-8");
        mContentTetView.setEnabled(true);
        // LOAD_NO_CACHE fetches every resource from the network.
        mContentTetView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mContentTetView.setDrawingCacheEnabled(true);

        mContentTetView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mContentTetView.setAlwaysDrawnWithCacheEnabled(true);
        // 启用或禁用使用WebView内置的变焦机制
        mContentTetView.getSettings().setSupportZoom(true);
        // 支持内容重新布局
        mContentTetView.getSettings().setUseWideViewPort(true);
        // 调整图片至适合webview的大小
        mContentTetView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 缩放至屏幕的大小
        mContentTetView.getSettings().setLoadWithOverviewMode(true);

        mContentTetView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("url***********", ""+url);
                // This is a substring test, so "payFinish" anywhere in the URL, including the
                // query, counts as completion.
                if (url.contains("payFinish")) {
                    Intent intent = new Intent(YlPayResultActivity.this, YlPaySuccessActivity.class);
                    startActivity(intent);
                    finish();
                    BaseApplication.getInstance().exitYlPay();
                } else {
                    // Every other URL is loaded again in this same WebView.
                    view.loadUrl(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load, so a page with a certificate problem never
                // renders.
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }

        });

        mContentTetView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true after calling result.confirm() suppresses the alert while
                // letting the page's JS continue.
                result.confirm();
                return true;
            }

            // These three overloads carry no @Override; WebView versions before 5.0 call them by
            // signature. All of them go through openFileChooserImpl.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }

            // for Android >= 5.0  5.0以上版本使用
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true commits this activity to calling filePathCallback;
                // onActivityResult does that once per request.
                onenFileChooseImpleForAndroid(filePathCallback);
                return true;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            // A cancelled pick or a missing intent still delivers null, which releases the page's
            // pending request.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5) return;
            Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
            // The API 21 callback gets an empty array on cancel, and a one-element array
            // otherwise.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes and exits the Yl flow, then still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            BaseApplication.getInstance().exitYlPay();
        }
        return super.onKeyDown(keyCode, event);
    }

}
