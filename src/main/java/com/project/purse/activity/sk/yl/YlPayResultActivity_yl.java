/*
 * Hosts a payment web page in a WebView built at runtime, loading the URL from the "content" extra
 * and keeping the merchant, amount, card and channel extras for a follow-up order request. When
 * the page navigates to a URL containing "payFinish", the activity posts those stored values with
 * the saved token. A response of type "1" opens YlSelectCardActivity3, and type "2" opens a new
 * copy of this activity on the returned page URL. Page file uploads go through a system image
 * chooser, and onActivityResult hands the picked Uri back to the callback stored when that chooser
 * started. The title-bar button and the back key both leave through BaseApplication.exitYlPay.
 */
package com.project.purse.activity.sk.yl;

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

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YlPayResultActivity_yl extends BaseActivity {
    /**
     * Page URL from the "content" extra, passed to loadUrl unchanged.
     */
    private String content;
    private TextView tv_title;
    private WebView mContentTetView;
    /**
     * Filled from the intent extras in initView and sent as-is by
     * sendCreateOnlineThroughBankPayZT_JF; Bundle.getString returns null for an absent key, so
     * these empty-string defaults can be replaced by null.
     */
    private String merId = "";
    private String transAmt = "";
    private String cardNo = "";
    private String cardPhone = "";
    private String cardId = "";
    private String acctype = "";
    private String name = "";
    private String channelCode = "";
    private ProgressBar pbProgress;

    @Override
    public void initLayout() {
        // Registered through addYlActivity before the layout is set, as YlPaySuccessActivity also
        // does.
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yl_payresult);
        LogUtil.i(TAG, "initLayout: YlPayResultActivity_yl");
    }

    private ImageButton leftButton;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Android expects a WebView to be detached from its view hierarchy before destroy(), so
        // the container added to in initView is emptied first.
        mWebContainer.removeAllViews();
        mContentTetView.destroy();
    }

    private FrameLayout mWebContainer;

    @Override
    public void initView() {
        // getExtras() must be non-null here, so this activity has to be started with extras; each
        // absent key simply yields null.
        content = getIntent().getExtras().getString("content");
        merId = getIntent().getExtras().getString("merId");
        transAmt = getIntent().getExtras().getString("transAmt");
        cardId = getIntent().getExtras().getString("cardId");
        acctype = getIntent().getExtras().getString("acctype");
        cardNo = getIntent().getExtras().getString("cardNo");
        cardPhone = getIntent().getExtras().getString("cardPhone");
        name = getIntent().getExtras().getString("name");
        channelCode = getIntent().getExtras().getString("channelCode");
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        mWebContainer = (FrameLayout) findViewById(R.id.mWebContainer);
        pbProgress.setProgress(0);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getInstance().exitYlPay();
            }
        });
        tv_title.setText(name);
        // The WebView is created in code and added to mWebContainer rather than inflated, which is
        // why onDestroy removes it from that container.
        mContentTetView = new WebView(this);
        mWebContainer.addView(mContentTetView);
        // Consuming every long click stops the WebView's own long-press handling.
        mContentTetView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        LogUtil.d("11111111111111", "urls  " + content);
        // loadUrl runs before the JavaScript, storage and client settings below are applied.
        mContentTetView.loadUrl(content);
        if (Build.VERSION.SDK_INT >= 19) {
            mContentTetView.getSettings().setLoadsImagesAutomatically(true);

        } else {
            mContentTetView.getSettings().setLoadsImagesAutomatically(false);
        }
        WebSettings webSettings = mContentTetView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // The page starts at 25 percent scale; with the wide viewport and overview mode set
        // further down, wide pages are shown shrunk to fit.
        mContentTetView.setInitialScale(25);
        // A fixed mobile user-agent string replaces the WebView default, so the server sees the
        // same agent on every device.
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2.1; zh-cn; MB525 Build/3.4.2-117) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed HTTP/HTTPS content is allowed in compatibility mode only from API 21, where
            // this setting exists.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // File and content URL access are off, and from API 16 the file-URL cross-origin switches
        // are off too.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        //开启硬件加速渲染
        mContentTetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //支持javascript
        mContentTetView.getSettings().setJavaScriptEnabled(true);
        mContentTetView.getSettings().setDomStorageEnabled(true); // 设置适应Html5的一些方法
        mContentTetView.getSettings().setDefaultTextEncodingName("UTF-8");
        mContentTetView.setEnabled(true);
        //不使用缓存
        mContentTetView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mContentTetView.setDrawingCacheEnabled(true);
        //滚动条样式
        mContentTetView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mContentTetView.setAlwaysDrawnWithCacheEnabled(true);

        //其他方法，设置支持缩放
        mContentTetView.getSettings().setSupportZoom(true); //是否可以缩放，默认true
        mContentTetView.getSettings().setUseWideViewPort(true); //是否使用一些宽 的 viewport ,默认false  设置此属性，可任意比例缩放
        mContentTetView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置在那种显示模型下充满屏幕
        mContentTetView.getSettings().setLoadWithOverviewMode(true); //是否使用 overview mode 载入页面，如果页面宽度大于WebView的显示宽度，则缩小以适应WebView ，默认false
        mContentTetView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e(TAG + "url***********", "" + url);
                // A URL containing "payFinish" marks the end of the hosted page: instead of
                // loading it, the stored order values are sent; for example a redirect to
                // ".../payFinish?x=1" starts the request, while any other URL is loaded into the
                // same WebView.
                if (url.contains("payFinish")) {
                    try {
                        sendCreateOnlineThroughBankPayZT_JF();
                    } catch (JSONException mE) {
                        // A JSONException while building the request body is only printed and the
                        // page stays as it is.
                        mE.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时不继续加载
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }
        });

        mContentTetView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true after confirming the result swallows page alerts without
                // showing them, while the page's script carries on.
                result.confirm();
                return true;
            }

            // These openFileChooser methods have no @Override because they are not part of the
            // public WebChromeClient API; all three forward the single-Uri callback to
            // openFileChooserImpl.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                onenFileChooseImpleForAndroid(filePathCallback);
                // Returning true tells the WebView the app has taken the callback and will answer
                // it later, which onActivityResult does.
                return true;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each request code is paired with the callback stored when its chooser started, and that
        // callback is set to null after its answer so it is answered once.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage != null) {
                Uri result = null;
                // A cancelled pick, or one with no intent, delivers null to the legacy callback.
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            if (mUploadMessageForAndroid5 != null) {
                // A picked file reaches the Android 5 callback as a one-element array; nothing
                // picked gives an empty array.
                if (result != null) {

                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});


                }
                mUploadMessageForAndroid5 = null;
            }

        }
    }

    /**
     * Pending upload callbacks, each set just before its chooser starts and cleared in
     * onActivityResult.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Request codes 1 and 2 let onActivityResult tell the legacy chooser from the Android 5 one.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE);
    }

    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        // The image intent is wrapped in an explicit ACTION_CHOOSER through EXTRA_INTENT and
        // EXTRA_TITLE, the same shape Intent.createChooser builds on the legacy path.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);

    }

    /**
     * Posts the stored order values with the token saved in preferences and routes on the reply;
     * the progress dialog shown before the request is dismissed in both onResponse and
     * onErrorResponse.
     */
    public void sendCreateOnlineThroughBankPayZT_JF() throws JSONException {
        String url = UrlConstants.getOnlinePayJF();
        LogUtil.d(TAG, "getOnlinePayJF: ");
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merId);
        localAjaxParams.put("transAmt", transAmt);
        localAjaxParams.put("cardId", cardId);
        localAjaxParams.put("accType", acctype);
        localAjaxParams.put("channelCode", channelCode);
        // frontUrl comes from a string resource, transPayType is fixed at "10" and agentType is
        // sent empty.
        localAjaxParams.put("frontUrl", getResources().getString(R.string.frontUrl));
        localAjaxParams.put("transPayType", "10");
        localAjaxParams.put("agentType", "");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: mapdata " + mapdata.toString());
                // Only respCode "000" goes further; any other or missing code does nothing after
                // dismissing the dialog.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    // type chooses the next screen: "1" needs a non-empty transactionId, "2" needs
                    // a non-empty content URL, and any other type or a missing field does nothing
                    // more.
                    if (mapdata.containsKey("type") && !mapdata.get("type").toString().equals("")) {
                        String type = mapdata.get("type").toString();
                        if (type.equals("1")) {
                            if (mapdata.containsKey("transactionId") && !mapdata.get("transactionId").toString().equals("")) {
                                showToast(getActivity(), "获取订单信息成功");
                                Intent intent = new Intent(getActivity(), YlSelectCardActivity3.class);
                                intent.putExtra("transactionId", mapdata.get("transactionId").toString());
                                intent.putExtra("cardNo", cardNo);
                                // money is read again from this activity's own intent, so it is
                                // null if that extra was absent.
                                intent.putExtra("money", getIntent().getExtras().getString("money"));
                                intent.putExtra("cardPhone", cardPhone);
                                intent.putExtra("name", name);
                                // Optional response keys fall back to an empty string when absent.
                                intent.putExtra("orderNo", mapdata.containsKey("orderNo") ? mapdata.get("orderNo").toString() : "");
                                intent.putExtra("orderId", mapdata.containsKey("orderId") ? mapdata.get("orderId").toString() : "");
                                intent.putExtra("payAmount", mapdata.containsKey("payAmount") ? mapdata.get("payAmount").toString() : "");
                                intent.putExtra("payCardId", mapdata.containsKey("payCardId") ? mapdata.get("payCardId").toString() : "");
                                intent.putExtra("channelCode", channelCode);
                                startActivity(intent);
                            }
                        } else if (type.equals("2")) {
                            if (mapdata.containsKey("content") && !mapdata.get("content").toString().equals("")) {
                                showToast(getActivity(), "获取订单信息成功");
                                // A new instance of this activity is started on the returned page
                                // while the current one is left unfinished; here money is set from
                                // transAmt, not from the incoming money extra.
                                Intent intent = new Intent(getActivity(), YlPayResultActivity_yl.class);
                                intent.putExtra("content", mapdata.get("content").toString());
                                intent.putExtra("merId", merId);
                                intent.putExtra("transAmt", transAmt);
                                intent.putExtra("cardId", cardId);
                                intent.putExtra("acctype", acctype);
                                intent.putExtra("frontUrl", getResources().getString(R.string.frontUrl));
                                intent.putExtra("transPayType", "10");
                                intent.putExtra("cardNo", cardNo);
                                intent.putExtra("money", transAmt);
                                intent.putExtra("channelCode", channelCode);
                                intent.putExtra("cardPhone", cardPhone);
                                intent.putExtra("name", name);
                                startActivity(intent);
                            }
                        }
                    }
                }

            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                // Request failure only shows the generic error prompt; the web page stays loaded.
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes this screen and calls exitYlPay, then still passes the key to the base
            // handler.
            finish();
            BaseApplication.getInstance().exitYlPay();
        }
        return super.onKeyDown(keyCode, event);
    }

}
