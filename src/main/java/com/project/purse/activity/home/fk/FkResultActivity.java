/*
 * Shows a payment page in a WebView and returns to the caller with result code 102 and extra type
 * "0" when the user leaves or the page reaches a finishing URL. initView reads the "content" extra
 * as the URL and "name" as the title. It builds the WebView in code inside mWebContainer,
 * configures it and installs a client that watches navigations and resource loads for the
 * finishing markers. Upload requests from the page store their WebView callback in one of two
 * fields and open an image chooser, and onActivityResult answers and clears the matching callback
 * by request code. onDestroy detaches and destroys the WebView.
 */
package com.project.purse.activity.home.fk;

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

/**
 * 支付结果页面
 */
public class FkResultActivity extends BaseActivity {
    private ImageButton leftButton;
    private TextView tv_title;
    private ProgressBar pbProgress;
    private WebView mContentTetView;
    private FrameLayout mWebContainer;

    private String content;
    private String name;

    /**
     * Request codes for the two chooser paths; they must differ so onActivityResult can tell
     * whether to answer the single-Uri or the Uri-array callback.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Pending upload callbacks, set when a chooser opens and set back to null once answered, so a
     * late or repeated result with nothing pending is ignored.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    @Override
    public void initLayout() {
        // Registers this screen through addFKActivity on the shared application instance, the same
        // instance PushCodeActivity calls exitFK on.
        BaseApplication.getInstance().addFKActivity(this);
        setContentView(R.layout.yl_payresult);
        LogUtil.i(TAG, "initLayout: FkResultActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its container before destroy, since destroy is meant for a
        // WebView no longer attached to a window.
        mWebContainer.removeAllViews();
        mContentTetView.destroy();
    }

    @Override
    public void initView() {
        // getExtras() is null when the intent has no extras, so the launching intent must carry
        // them; content is the URL loaded below.
        content = getIntent().getExtras().getString("content");
        name = getIntent().getExtras().getString("name");
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        mWebContainer = (FrameLayout) findViewById(R.id.mWebContainer);
        pbProgress.setProgress(0);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                mIntent.putExtra("type", "0");
                // Same result code and type as the back key and the finishing URLs, so the caller
                // gets one outcome however the page is left.
                setResult(102, mIntent);
                finish();
            }
        });

        tv_title.setText(name);

        // Created in code with this activity as context and added to mWebContainer, which is what
        // lets onDestroy detach it.
        mContentTetView = new WebView(this);
        mWebContainer.addView(mContentTetView);
        mContentTetView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press keeps the page from showing text selection or a context
                // menu.
                return true;
            }
        });

        LogUtil.d("11111111111111","urls  " + content);
        mContentTetView.loadUrl(content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mContentTetView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mContentTetView.getSettings().setLoadsImagesAutomatically(false);
        }
        WebSettings settings = mContentTetView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        mContentTetView.setInitialScale(25); //初始缩放为25%
        String ua = "Mozilla/5.0 (Linux; U; Android 2.2.1; zh-cn; MB525 Build/3.4.2-117) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
        settings.setUserAgentString(ua);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode only exists from Lollipop; NEVER_ALLOW keeps an HTTPS page from
            // loading HTTP subresources.
            settings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setAllowFileAccess(true);
        mContentTetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mContentTetView.getSettings().setJavaScriptEnabled(true);//把js打开
        mContentTetView.getSettings().setDomStorageEnabled(true);//把dom打开
        mContentTetView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
        mContentTetView.setEnabled(true);
        // With LOAD_NO_CACHE every load goes to the network, so reopening the page shows the
        // server's current state.
        mContentTetView.getSettings().setCacheMode(
                WebSettings.LOAD_NO_CACHE);
        mContentTetView.setDrawingCacheEnabled(true);
        mContentTetView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);      //滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        mContentTetView.setAlwaysDrawnWithCacheEnabled(true);
        mContentTetView.getSettings().setSupportZoom(true); //支持放大缩小
        mContentTetView.getSettings().setUseWideViewPort(true);
        mContentTetView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mContentTetView.getSettings().setLoadWithOverviewMode(true);
        mContentTetView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("shouldOverrideUrlLoading url***********", "" + url);
                // A navigation to any URL containing "mobile/finishWeb" closes the screen with
                // result 102; any other URL is loaded again in this same WebView, and the returned
                // value comes from the superclass.
                if (url.contains("mobile/finishWeb")) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("type", "0");
                    setResult(102, mIntent);
                    finish();
                } else {
                    view.loadUrl(url);
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtil.e("onLoadResource url***********", "" + url);
                // Runs for every resource the page fetches, not just navigations, so a script,
                // image or frame URL on the fixed host or containing "mobile/finishWeb" or
                // "mobile/frontRcvResponse" also finishes the screen; for example a request to
                // ".../mobile/frontRcvResponse?id=1" closes it at once.
                if (url.contains("lvyou.shseline.com") || url.contains("mobile/finishWeb") || url.contains("mobile/frontRcvResponse")) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("type", "0");
                    setResult(102, mIntent);
                    finish();
                } else {
                    super.onLoadResource(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Never load a page whose certificate failed validation
                handler.cancel();
            }
        });
        mContentTetView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Every alert is hidden and confirmed at once, so the page's alert call returns.
                result.confirm();
                return true;
            }

            // File chooser callbacks used by older WebView versions
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            // Accept type and capture hints are ignored; every overload stores the callback and
            // opens the same image chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                onenFileChooseImpleForAndroid(filePathCallback);
                // Returning true means this client owns filePathCallback, so onActivityResult must
                // answer it, with an empty array when nothing is picked.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled chooser, or one that returns no data, gives null; the callback is
            // answered once and then cleared.
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5)
                return;
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            // The array callback never gets null: for example, backing out of the chooser yields
            // RESULT_CANCELED and a null result, so new Uri[]{} is delivered.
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

        // Same chooser as the older path, built by hand with EXTRA_INTENT and EXTRA_TITLE instead
        // of Intent.createChooser.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back ends the screen with the same result as the up button, then still passes the
            // key to the superclass.
            Intent mIntent = new Intent();
            mIntent.putExtra("type", "0");
            setResult(102, mIntent);
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }
}
