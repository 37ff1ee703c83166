/*
 * Shows a payment page in an embedded WebView and turns the page's finishing step into a native
 * billing call. initView reads the card and order fields from the launching Intent into the
 * activity's fields and loads the "content" URL. When the page navigates to a URL containing
 * "payFinish", sendCreateOnlineThroughBankPayZT_JF posts those fields with the saved token. A
 * response of type "1" opens YlSelectCardActivity3 with the returned identifiers. A response of
 * type "3" starts a new instance of this activity on the returned URL. Page file pickers are
 * answered through onActivityResult.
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

public class YlPayResultActivity_gz extends BaseActivity {

    /**
     * The URL loaded into the WebView. It is read from the "content" extra in initView and not
     * changed afterwards.
     */
    private String content;
    private String merId = "";
    private String transAmt = "";
    private String cardNo = "";

    /**
     * Like the fields above, these are filled from Intent extras in initView and reused both in
     * the billing request and in the extras forwarded to the next screen.
     */
    private String cardPhone = "";
    private String cardId = "";
    private String acctype = "";
    private String name = "";
    private String channelCode = "";
    private String orderNo = "";

    private TextView tv_title;
    private ImageButton leftButton;
    private WebView mContentTetView;
    private ProgressBar pbProgress;
    private FrameLayout mWebContainer;

    /**
     * Pending callback of a file-picker request from older WebViews. It is held until
     * onActivityResult answers it, then cleared.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback of a picker request from onShowFileChooser. It expects an array of Uris and
     * is cleared after one answer.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * The two request codes let onActivityResult tell which pending callback a picker result
     * belongs to.
     */
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private final static int FILECHOOSER_RESULTCODE = 1;

    @Override
    public void initLayout() {
        // Registers this screen with the application, so exitYlPay from the back button or back
        // key can close it with the rest of the payment flow.
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yl_payresult);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the WebView created in initView before destroying it. This relies on initView
        // having run.
        mWebContainer.removeAllViews();
        mContentTetView.destroy();
    }

    @Override
    public void initView() {
        // getExtras() must be non-null here. A missing key leaves the field null, replacing its ""
        // default.
        content = getIntent().getExtras().getString("content");
        merId = getIntent().getExtras().getString("merId");
        transAmt = getIntent().getExtras().getString("transAmt");
        cardId = getIntent().getExtras().getString("cardId");
        acctype = getIntent().getExtras().getString("acctype");
        cardNo = getIntent().getExtras().getString("cardNo");
        cardPhone = getIntent().getExtras().getString("cardPhone");
        name = getIntent().getExtras().getString("name");
        channelCode = getIntent().getExtras().getString("channelCode");
        orderNo = getIntent().getExtras().getString("orderNo");

        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        pbProgress = findViewById(R.id.pbProgress);
        mWebContainer = findViewById(R.id.mWebContainer);

        pbProgress.setProgress(0);

        //点击  返回事件，listener
        leftButton.setOnClickListener(new View.OnClickListener() {
            // The title-bar back button calls exitYlPay without calling finish() first, unlike
            // onKeyDown.
            public void onClick(View v) {
                BaseApplication.getInstance().exitYlPay();
            }
        });

        tv_title.setText(name);
        // The WebView is created in code and added to the container so that onDestroy can remove
        // it and destroy it explicitly.
        mContentTetView = new WebView(this);

        mWebContainer.addView(mContentTetView);
        //屏蔽长按
        mContentTetView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView's default long-press
                // handling never runs.
                return true;
            }
        });

        LogUtil.d("11111111111111","urls  " + content);
        // The load starts here. Every setting and client below is applied afterwards in the same
        // initView call.
        mContentTetView.loadUrl(content);


        /**图片格式加载*/
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above images load with the page. Below 19 automatic image loading is
            // turned off.
            mContentTetView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mContentTetView.getSettings().setLoadsImagesAutomatically(false);
        }

        //支持js
        WebSettings settings = mContentTetView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true); //支持放大缩小
        // The value 25 is a percentage, so the page first appears at a quarter of its size; the
        // wide viewport and overview mode set below also affect the layout.
        mContentTetView.setInitialScale(25);   //初始缩放 25%
        settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2.1; zh-cn; MB525 Build/3.4.2-117) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        settings.setBuiltInZoomControls(true);//显示 缩放按钮
        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists only from API 21, so older versions keep their own
            // default for mixed content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setAllowFileAccess(false);//文件权限关闭

        mContentTetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

//允许javascript
        mContentTetView.getSettings().setJavaScriptEnabled(true);
//允许sessionStorage/localStorage存储
        mContentTetView.getSettings().setDomStorageEnabled(true);
        mContentTetView.getSettings().setDefaultTextEncodingName("UTF-8");
        mContentTetView.setEnabled(true);

        mContentTetView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        mContentTetView.setDrawingCacheEnabled(true);
        mContentTetView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mContentTetView.setAlwaysDrawnWithCacheEnabled(true);
        mContentTetView.getSettings().setSupportZoom(true);//设置支持缩放--放大缩小
        mContentTetView.getSettings().setUseWideViewPort(true);
        mContentTetView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mContentTetView.getSettings().setLoadWithOverviewMode(true);//调整图片适配网页大小

        mContentTetView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e(TAG + "url***********", "" + url);
                // A URL containing "payFinish" never loads. Returning true stops the WebView, and
                // the billing request is sent instead.
                if (url.contains("payFinish")) {
                    // 支付成功结果页面
                    try {
                        sendCreateOnlineThroughBankPayZT_JF();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other URL is loaded in the same view. Because both branches return true,
                    // navigation always goes through this method.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading any page whose certificate check fails. No
                // message is shown.
                handler.cancel();
            }
        });


        mContentTetView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // Confirms every JavaScript alert straight away without showing it. Returning true
                // tells the WebView the alert was handled.
                result.confirm();
                return true;
            }

            // Older WebView versions call these openFileChooser overloads. Every variant ignores
            // the accept type and capture hint and opens the same image picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true promises the WebView that filePathCallback will be called.
                // onActivityResult does this for both a pick and a cancel.
                onenFileChooseImpleForAndroid(filePathCallback);
                return true;
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }

            // A cancelled picker, or one that returns no Intent, passes null to the page's
            // callback.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();

            mUploadMessage.onReceiveValue(result);
            // Cleared so that a later result cannot call the same callback a second time.
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5) {
                return;
            }

            Uri result = (intent == null || resultCode != RESULT_OK) ? null
                    : intent.getData();

            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                // On cancel or missing data the newer callback gets an empty array, so the page's
                // pending request still completes.
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }

            mUploadMessageForAndroid5 = null;


        }
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the picker to images that can be opened
        // as a stream.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(

                Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE);

    }

    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        // The same image request is wrapped in an explicit ACTION_CHOOSER. Its result comes back
        // under the Android 5 request code.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }


    /**
     * 计费点   计费 并获取 订单号信息
     *
     * @throws JSONException
     */
    public void sendCreateOnlineThroughBankPayZT_JF() throws JSONException {
        // Builds the billing request from the fields captured in initView. The loading dialog is
        // shown before the post, and both response callbacks dismiss it.
        String url = UrlConstants.getOnlinePayJF();
        LogUtil.d(TAG, "getOnlinePayJF: ");
        progressDialog.show();//打开loading

        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merId);
        localAjaxParams.put("transAmt", transAmt);
        localAjaxParams.put("cardId", cardId); // 卡id
        localAjaxParams.put("accType", acctype); // 卡类型
        localAjaxParams.put("frontUrl", getResources().getString(R.string.frontUrl));
        // The payment type is the fixed value "10" and agentType is always an empty string.
        localAjaxParams.put("transPayType", "10"); // 支付方式
        localAjaxParams.put("agentType", "");
        localAjaxParams.put("channelCode", channelCode);
        localAjaxParams.put("orderNo", orderNo);

        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();//关闭loading
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: mapdata " + mapdata.toString());
                // Only respCode "000" with a non-empty "type" leads anywhere. Any other successful
                // response just closes the dialog and leaves the page as it is.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        if (mapdata.containsKey("type") && !mapdata.get("type").toString().equals("")) {
                            String type = mapdata.get("type").toString();
                            LogUtil.i(TAG, "onResponse: type = " + type);
                            if (type.equals("1")) {
                                // Type "1" moves on only when transactionId is present and
                                // non-empty. Otherwise nothing happens after the dialog closes.
                                if (mapdata.containsKey("transactionId") && !mapdata.get("transactionId").toString().equals("")) {
                                    showToast(getActivity(), "获取订单信息成功");
                                    Intent intent = new Intent(getActivity(), YlSelectCardActivity3.class);
                                    intent.putExtra("cardNo", cardNo);
                                    // "money" is taken from this activity's own launch extras, not
                                    // from the response or from transAmt.
                                    intent.putExtra("money", getIntent().getExtras().getString("money"));
                                    intent.putExtra("cardPhone", cardPhone);
                                    intent.putExtra("name", name);

                                    String transactionId = "";
                                    String orderId = "";
                                    String payCardId = "";
                                    String payAmount = "";
                                    // This local orderNo hides the field. The value forwarded
                                    // below comes from the response, not from the launch extras.
                                    String orderNo = "";

                                    // Each of these values stays "" when its key is absent from
                                    // the response.
                                    if (mapdata.containsKey("transactionId") && mapdata.get("transactionId").toString() != null) {
                                        transactionId = mapdata.get("transactionId").toString();
                                    }

                                    if (mapdata.containsKey("orderId") && mapdata.get("orderId").toString() != null) {
                                        orderId = mapdata.get("orderId").toString();
                                    }

                                    if (mapdata.containsKey("payCardId") && mapdata.get("payCardId").toString() != null) {
                                        payCardId = mapdata.get("payCardId").toString();
                                    }

                                    if (mapdata.containsKey("payAmount") && mapdata.get("payAmount").toString() != null) {
                                        payAmount = mapdata.get("payAmount").toString();
                                    }

                                    if (mapdata.containsKey("orderNo") && mapdata.get("orderNo").toString() != null) {
                                        orderNo = mapdata.get("orderNo").toString();
                                    }

                                    intent.putExtra("transactionId", transactionId);
                                    intent.putExtra("orderId", orderId);
                                    intent.putExtra("payCardId", payCardId);
                                    intent.putExtra("payAmount", payAmount);
                                    intent.putExtra("orderNo", orderNo);
                                    intent.putExtra("channelCode", channelCode);

                                    LogUtil.i(TAG, "onResponse:type = 1  \n transactionId = " + transactionId + "    orderId =" + orderId +
                                            "    payCardId = " + payCardId + "    orderNo = " + orderNo +
                                            "    name = " + name + "    cardPhone = " + cardPhone +
                                            "    money = " + getIntent().getExtras().getString("money") + "    cardNo = " + cardNo +
                                            "    payAmount = " + payAmount + "    channelCode = " + channelCode
                                    );

                                    startActivity(intent);
                                    // Finishing here replaces this screen with the card-selection
                                    // screen in the back stack.
                                    YlPayResultActivity_gz.this.finish();
                                }
                            } else if (type.equals("3")) {
                                // Type "3" starts a fresh instance of this activity on the
                                // returned "content" URL, carrying the card fields forward. For
                                // example, if this screen was started with money "100.00", the new
                                // one gets transAmt "100.00".
                                Intent intent = new Intent(getActivity(), YlPayResultActivity_gz.class);
                                intent.putExtra("content", mapdata.get("content").toString());
                                intent.putExtra("merId", merId);
                                intent.putExtra("name", name);
                                intent.putExtra("transAmt", getIntent().getExtras().getString("money"));
                                intent.putExtra("cardId", cardId);
                                intent.putExtra("acctype", acctype);
                                intent.putExtra("frontUrl", getResources().getString(R.string.frontUrl));
                                intent.putExtra("transPayType", "10");
                                intent.putExtra("accType",acctype);
                                intent.putExtra("cardNo", cardNo);
                                intent.putExtra("money", getIntent().getExtras().getString("money"));
                                intent.putExtra("cardPhone", cardPhone);
                                intent.putExtra("channelCode",channelCode);
                                // The new instance gets the response's orderNo, or "" if the key
                                // is absent. It does not keep this instance's orderNo.
                                String orderNo = mapdata.containsKey("orderNo")?mapdata.get("orderNo").toString():"";
                                intent.putExtra("orderNo",orderNo);
                                startActivity(intent);
                                YlPayResultActivity_gz.this.finish();
                            }
                        }
                    }
                }

            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();//关闭loading
                // A failed request only shows the generic error prompt. The WebView stays on the
                // current page.
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));// 传输token
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this screen and then closes the registered payment screens.
        // super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            BaseApplication.getInstance().exitYlPay();
        }
        return super.onKeyDown(keyCode, event);
    }
}
