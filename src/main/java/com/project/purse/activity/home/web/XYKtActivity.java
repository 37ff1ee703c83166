/*
 * Hosts a web page for the address and title passed in the starting intent's "content" and "text"
 * extras, in a WebView created at runtime. initView reads those extras, wires the back button, and
 * may show a permission dialog or send a prompt request depending on the title. showWeb then loads
 * the page and installs the settings, clients, a download listener and a JavaScript bridge. A page
 * call to showShare requests a promotion code from the server and passes it through handler to a
 * QR-image share. A file input on the page opens the camera or video recorder, and
 * onActivityResult answers the stored upload callback; load errors go through mHandler to a
 * bundled error page.
 */
package com.project.purse.activity.home.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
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
import com.project.purse.util.AuthUtils;
import com.project.purse.util.PhotoUtils;
import com.project.purse.util.UmengShareUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡代还界面用
 */

public class XYKtActivity extends BaseActivity {

    /**
     * Starting page address; back navigation closes the activity instead of going back when the
     * view is showing exactly this address.
     */
    private String content;
    private FrameLayout mWebContainer;
    /**
     * prevUrl is set to content in initView and to each intercepted link in
     * shouldOverrideUrlLoading; latestUrl is only compared with null in goBack.
     */
    private String prevUrl = "", latestUrl = "";
    private List<String> urlCollection;
    private TextView tv_title;
    /**
     * Created in code rather than in the layout and added to mWebContainer; onDestroy detaches it
     * from the container before destroying it.
     */
    private WebView mContentTetView;
    private String text;
    private ImageButton leftButton;
    private ProgressBar pbProgress;
    /**
     * Request codes let onActivityResult tell a video capture from a photo capture.
     */
    private static final int VIDEO_REQUEST = 17;//视频request
    private static final int PHOTO_REQUEST = 34;//图片request
    private static final String TAG = "PaxWebChromeClient";
    private PaxWebChromeClient chromeClient;
    /**
     * Only one of the two callbacks is filled per chooser request, depending on which chooser
     * entry point the WebView used; each is set back to null once answered.
     */
    private ValueCallback<Uri> uploadFile;//H5 5.0以下用
    private ValueCallback<Uri[]> uploadFiles;//H5 5.0以上用
    /**
     * Output target handed to the camera; onActivityResult falls back to it when the camera
     * returns no data Uri.
     */
    private Uri imageUri;//拍照返回的抽象图片地址

    /**
     * A new dialog is created on each share request and dismissed on both the success and the
     * error response.
     */
    public Dialog progressDialog2;


    @Override
    public void initLayout() {
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yl_payresult);
    }

    @Override
    public void initView() {
        // getExtras() must not be null here, and content must not be null for the length check
        // below, or a NullPointerException is thrown.
        content = getIntent().getExtras().getString("content");
        text = getIntent().getExtras().getString("text");
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton)findViewById(R.id.leftButton);
        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        pbProgress.setProgress(0);
        mWebContainer = (FrameLayout) findViewById(R.id.mWebContainer);
        mContentTetView = new WebView(this);
        mWebContainer.addView(mContentTetView);

        // The second test already covers the empty case: any address under 4 characters shows a
        // toast and calls finish(), which only schedules closing, so the rest of initView still
        // runs.
        if(content.length()==0||content.length()<4){
            showToast("请确认网络链接地址");
            finish();
        }
        // leftButton is found by the same id, so the listener set on it next replaces this one;
        // both behave the same way.
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mContentTetView.canGoBack()) {
                    if (mContentTetView.getUrl().equals(content)) {
                        finish();
                    } else {
                        mContentTetView.goBack();
                    }
                } else {
                    finish();
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Goes back one history entry unless the page shown is exactly the starting
                // address, in which case the activity closes; with no history it also closes.
                if (mContentTetView.canGoBack()) {
                    if (mContentTetView.getUrl().equals(content)) {
                        finish();
                    } else {
                        mContentTetView.goBack();
                    }
                } else {
                    finish();
                }
            }
        });
        tv_title.setText(text);
//查询权限
        String LoanType = PreferencesUtils.getString(getActivity(),PreferencesUtils.LOANTYPE);
        LogUtil.i(TAG,"initView: LoanType "+LoanType);
        // The loan dialog appears only when the title matches and the stored loan type is "1";
        // SetLoanType later stores "0", which stops it from showing.
        if (text.equals("信用卡代还")&& LoanType.equals("1")){
            AuthUtils.showDialogLoan(getActivity(),"以下界面将涉及您个人的手机号等隐私权限，允许后方可访问该界面。");
        }
        // Each of the three titles sends a different promptType to the server: 0, 1 and 2 in that
        // order.
        if (text.equals("我的费率")){
            try {
                SetPrompt(getActivity(),0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (text.equals("银行限额表")){
            try {
                SetPrompt(getActivity(),1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (text.equals("账单设置")){
            try {
                SetPrompt(getActivity(),2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        /**获取WebSettings，做一些配置*/
        WebSettings settings = mContentTetView.getSettings();
        //设置 JS 可用

        settings.setJavaScriptEnabled(true);
        // 支持缩放
        settings.setSupportZoom(true);
        // 初始缩放比例
        mContentTetView.setInitialScale(25);
        // 设置 WebView 对用户代理字符串的标识
        settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2.1; zh-cn; MB525 Build/3.4.2-117) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        // 显示内置缩放控件
        settings.setBuiltInZoomControls(true);
        // The mixed-content setting exists only from API 21, so older versions keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 支持使用Files API(支持文件上传)
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // Seeds prevUrl with the starting address before any link is intercepted.
        prevUrl = content;
        chromeClient = new PaxWebChromeClient(this);
        showWeb(content);
    }

    /**
     * Back with history and a page other than the start goes back and consumes the key; on the
     * start page it calls finish() and still passes the key to super; with no history only super
     * handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mContentTetView.canGoBack()) {
                if (!mContentTetView.getUrl().equals(content)) {
                    mContentTetView.goBack();
                    return true;
                } else {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Steps back in history, then sets prevUrl to the second-to-last recorded address and drops
     * the last one from urlCollection.
     */
    private void goBack() {
        if (mContentTetView != null) {
            if (mContentTetView.canGoBack()) {
                if (latestUrl == null) {
                    finish();
                } else {
                    mContentTetView.goBack();
                    if (urlCollection != null && urlCollection.size() > 0) {
                        prevUrl = urlCollection
                                .get(urlCollection.size() - 2);
                        urlCollection.remove(urlCollection.size() - 1);
                    }
                }
            } else {
                finish();
            }
        }

    }

    /**
     * The load is started first and the view is configured straight after on the same thread; the
     * scale of 68 set here replaces the 25 set in initView.
     */
    public void showWeb(String urls) {
        LogUtil.d("11111111111111","urls  "+urls);
        mContentTetView.loadUrl(urls);
        mContentTetView.getSettings().setJavaScriptEnabled(true);
        mContentTetView.getSettings().setDomStorageEnabled(true);
        mContentTetView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mContentTetView.getSettings().setDatabaseEnabled(false);
        mContentTetView.getSettings().setAppCacheEnabled(false);
        // webChromeClient is a field initializer, so it already exists when initView calls this
        // method.
        mContentTetView.setWebChromeClient(webChromeClient);
        mContentTetView.setDownloadListener(new MyWebViewDownLoadListener());
        //设置缩放比例的
        mContentTetView.setInitialScale(68);
        mContentTetView.getSettings().setDefaultTextEncodingName("UTF-8");
        mContentTetView.setEnabled(true);
        // Pages loaded from file URLs may read neither other files nor other origins.
        mContentTetView.getSettings().setAllowFileAccessFromFileURLs(false);
        mContentTetView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // LOAD_NO_CACHE makes each load fetch from the network rather than from the cache.
        mContentTetView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不设置缓存
        mContentTetView.setDrawingCacheEnabled(true);
        mContentTetView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Page scripts reach JsInterface as the global object named android; only its
        // @JavascriptInterface methods are callable.
        mContentTetView.addJavascriptInterface(new JsInterface(), "android");
        mContentTetView.setAlwaysDrawnWithCacheEnabled(true);
        mContentTetView.getSettings().setSupportZoom(true);
        mContentTetView.getSettings().setBuiltInZoomControls(true);
        mContentTetView.getSettings().setUseWideViewPort(true);// 也设置适应屏幕
        //适应内容大小
        mContentTetView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mContentTetView.getSettings().setLoadWithOverviewMode(true);// 自适应屏幕
        mContentTetView.getSettings().setSupportZoom(true);
        mContentTetView.setWebViewClient(new WebViewClient() {
            // 重写此方法表明点击网页里面的链接还是在当前的WebView里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // flag is never changed, so every link handled in the first branch reports the
                // load as handled by the app.
                boolean flag = true;
                WebView.HitTestResult hitTestResult =view.getHitTestResult();
                // The client handles a link itself only when the URL is non-empty and the hit-test
                // result is null; otherwise the default implementation decides.
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    LogUtil.e("PaxWebChromeClienturl***********", url);
                    LogUtil.e("PaxWebChromeClienturl***********", view.getUrl());
                    // A URL starting with neither prefix is replaced by the current page's URL;
                    // for example, a tel: link reloads the page being shown.
                    if(!url.startsWith("flypay") && !url.startsWith("http")){
                        url = view.getUrl();
                    }
                    prevUrl=url;

                    // Offline shows dialog type 1; online, type 2 appears only when the URL lacks
                    // both prefixes, which after the substitution above means the current page's
                    // own URL lacks them. The loadUrl after this block runs in every case, offline
                    // included.
                    if (Utils.isNetLink(getActivity())){
                        if(url.startsWith("flypay") || url.startsWith("http")||url.contains("shseline")||url.contains("bbpurse")||url.contains("192.168.102.24:8020")){
                            view.loadUrl(url);
                        }else{
                            AuthUtils.showIsNetLinkDialog(getActivity(),2);
                        }
                    }else{
                        AuthUtils.showIsNetLinkDialog(getActivity(),1);
                    }
                    view.loadUrl(url);
                }else{
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return flag;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // The header title is replaced only when the page title is longer than one
                // character and starts with a CJK ideograph, as isContainChinese checks.
                final String  title = view.getTitle();
                LogUtil.i("onPageFinished Title:"+title);
                if (title.length()>1 && isContainChinese(title)){
                    tv_title.setText(title);
                }
            }
            // Stops the failed load and asks mHandler to show the bundled error page; msg.what is
            // set but mHandler does not read it.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {


                LogUtil.i("网页404");
                LogUtil.i(failingUrl);

                view.stopLoading(); // 停止加载
                view.clearView();
                // 通知主线程加载出错
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        });
        mContentTetView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }
    /**
     * A Handler built with no Looper binds to the thread that creates the activity, the main
     * thread, so the error page loads there.
     */
    Handler mHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i("接收到通知");
            mContentTetView.loadUrl("file:///android_asset/error.html");
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient(){


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Applies the same title rule as onPageFinished, with an added null check on the
            // title.
            if (title!=null && title.length()>1 && isContainChinese(title)){
                LogUtil.i("2ReceivedTitle:"+title);
                tv_title.setText(title);
            }
        }
        @Override
        public void onProgressChanged(WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Grants exactly the resources the page requested, such as camera or microphone
            // capture.
            request.grant(request.getResources());
        }

        // These overloads carry no @Override; they match the chooser methods that older WebView
        // versions look up by name. They store the single-Uri callback, and the one-argument form
        // opens no capture.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            uploadFile = uploadMsg;
            openCamera(acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
            uploadFile = uploadMsgs;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            uploadFile = uploadMsg;
            openCamera(acceptType);
        }

        // For Android  >= 5.0
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            uploadFiles = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            for (int i = 0; i < acceptTypes.length; i++) {
                LogUtil.e("接收到的类型为:" + acceptTypes[i]);
                if (acceptTypes[i].equals("")) {
                    openCamera("image/*");
                } else {
                    openCamera(acceptTypes[i]);
                }
            }
            return true;
        }

        //打开相机
        private void openCamera(String accept) {
            LogUtil.i("accept : " + accept);
            if (accept.contains("image")) {
                //跳转到系统相机进行拍照
                String fileDir = Environment.getExternalStorageDirectory()+File.separator+ Environment.DIRECTORY_PICTURES+File.separator;//获取SD卡下的图片路径
                String fileName = "IMG_"+ DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";//产生图片的名字
                File outputfile = new File(fileDir+fileName);//根据路径和图片的名字去创建文件
                imageUri = Uri.fromFile(outputfile);
                // 高于7.0的设置
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                //通过FileProvider创建一个content类型的Uri
                    imageUri = FileProvider.getUriForFile(getActivity(),"com.project.purse.fileprovider",outputfile);
                }
                PhotoUtils.takePicture(getActivity(),imageUri, PHOTO_REQUEST);//启动拍照
            } else if (accept.contains("video")) {
                //跳转到系统视频录制
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // EXTRA_DURATION_LIMIT is in seconds, so recording stops after 5 seconds.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);
                startActivityForResult(intent, VIDEO_REQUEST);


            } else {
                //默认采用图片方式

                String fileDir = Environment.getExternalStorageDirectory()+File.separator+ Environment.DIRECTORY_PICTURES+File.separator;//获取SD卡下的图片路径
                // Any other accept type, for example application/pdf, falls back to the same photo
                // capture as the image branch.
                String fileName = "IMG_"+ DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";//产生图片的名字
                File outputfile = new File(fileDir+fileName);//根据路径和图片的名字去创建文件
                imageUri = Uri.fromFile(outputfile);
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    //通过FileProvider创建一个content类型的Uri
                    imageUri = FileProvider.getUriForFile(getActivity(),"com.project.purse.fileprovider",outputfile);
                }
                PhotoUtils.takePicture(getActivity(), imageUri, PHOTO_REQUEST);//启动拍照
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the view before destroy() keeps the destroyed WebView out of the view tree;
        // clearing handler drops any share message still pending.
        mWebContainer.removeAllViews();
        mContentTetView.destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Looks only at the first character and needs a length above 1: "信用" gives true, "A信" gives
     * false, and "信" gives false because it is a single character.
     */
    public static boolean isContainChinese(String str) {
        boolean flag = true;
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        if (str.length()>1) {
            Matcher m = p.matcher(str.substring(0, 1));
            if (m.find()) {
                return flag;
            }
        }
        return false;
    }
    /** 分享的内容和标题*/
    private String Sharecontent="";
    private String Sharetitle="";
    private class JsInterface {
        /**
         * Called by page script as android.showShare().
         */
        @JavascriptInterface
        public void showShare() {
            LogUtil.i("源生方法，开始分享功能");
            // The page calls this on the WebView's bridge thread; the dialog is shown on the main one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        sendAgentRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /** 请求推广码并分享*/
    public void  sendAgentRequest() throws JSONException {
        // Posts merId and appType with the stored token; the loading dialog shown here is
        // dismissed on either response.
        progressDialog2 = Utils.createLoadingDialog(getActivity());
        progressDialog2.show();
        String url =	UrlConstants.searchRebateMerInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog2.dismiss();
                final Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i("数据请求", "onResponse: " + mapdata.toString());
                // Only respCode "000" with a non-null tgCodeNo leads to a share; any other
                // response only dismisses the dialog.
                if (mapdata.get("respCode") != null && (mapdata.get("respCode").toString().equals("000"))) {
                    if (mapdata.containsKey("tgCodeNo")) {
                        if (mapdata.get("tgCodeNo") != null) {
                            SharedPreferences sp = getSharedPreferences("code", 0);
                            // The code is saved under key "url" in the "code" preferences;
                            // commit() writes synchronously.
                            sp.edit().putString("url", "" + mapdata.get("tgCodeNo").toString()).commit();
                            // A missing or null share text or title becomes an empty string, so
                            // handlerCon never receives null for either.
                            Sharecontent = mapdata.containsKey("Sharecontent") && mapdata.get("Sharecontent") != null ?
                                            mapdata.get("Sharecontent").toString() : "";
                            Sharetitle = mapdata.containsKey("Sharetitle") && mapdata.get("Sharetitle") != null ?
                                            mapdata.get("Sharetitle").toString() : "";
                            // handler is bound to the main thread, so handlerCon runs there
                            // whichever thread sends the message.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = mapdata.get("tgCodeNo").toString();
                                    handler.sendMessage(msg);
                                }
                            }).start();
                        }
                    }
                }
            }
            @Override
            public void onErrorResponse() {
                progressDialog2.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }
    private UmengShareUtils umengShareUtils;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handlerCon(msg);
        }
    };
    /**
     * msg.obj is the tgCodeNo string; it is both encoded into the QR bitmap and passed to the
     * share as its link.
     */
    private void handlerCon(Message msg) {
        String urls = (String) msg.obj;
        Bitmap bitmap = Utils.createQRImage(urls);
        umengShareUtils = new UmengShareUtils(getActivity(),Sharecontent, urls,Sharetitle,bitmap,1);
        umengShareUtils.share();
    }

    /**
     * 文件下载
     *
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        /**
         * Downloads are not saved in-app; the URL goes to any app that handles ACTION_VIEW, and
         * startActivity throws ActivityNotFoundException if none does.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Static so other screens can call it with their own activity. It sends loanType "0"; on
     * success it stores "0" locally, and the loanType value returned by the server is only logged.
     */
    public static void SetLoanType(final Activity getActivity) throws JSONException {
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity, PreferencesUtils.MERID));
        localAjaxParams.put("loanType", "0");
        String url = UrlConstants.getSetLoanType();
        new HttpRequest(getActivity) {
            @Override
            public void onResponse(String result) {
                final Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i("", "onResponse: " + mapdata.toString());
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    String loanType = mapdata.get("loanType").toString();
                    LogUtil.i("", " 服务器返回的 loanType " + loanType);
                    Utils.showToast(getActivity, "修改成功");
                    PreferencesUtils.putString(getActivity,PreferencesUtils.LOANTYPE,"0");
                }
            }

            @Override
            public void onErrorResponse() {
                Utils.showToast(getActivity,getActivity.getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity, PreferencesUtils.TOKEN));
    }

    /**
     * Sends only promptType with the token; the success branch is empty, so the only visible
     * outcome is the toast on error.
     */
    public static void SetPrompt(final Activity getActivity,int status) throws JSONException {
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("promptType", ""+status);
        String url = UrlConstants.getSetPrompt();
        new HttpRequest(getActivity) {
            @Override
            public void onResponse(String result) {
                final Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i("", "onResponse: " + mapdata.toString());
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {

                }
            }

            @Override
            public void onErrorResponse() {
                Utils.showToast(getActivity,getActivity.getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity, PreferencesUtils.TOKEN));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK and CANCELED leave both callbacks untouched.
        if (resultCode == RESULT_OK) {
            LogUtil.i("onActivityResult" + requestCode);
            switch (requestCode) {
                case VIDEO_REQUEST:
                    if (uploadFile != null) {//H5 5.0以下返回Uri  一个图片
                        // Inside this branch resultCode is already RESULT_OK, so the value is the
                        // data Uri, or null when no Intent came back.
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {//H5 5.0以上返回 Uri[]一个数组 可以选择多个图片
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                    break;

                // The camera writes to imageUri and often returns no data Uri, so the result falls
                // back to imageUri. The array callback is answered by onActivityResultAboveL,
                // which builds its own result from data; the result computed here is used only for
                // the single-Uri callback.
                case PHOTO_REQUEST:
                    LogUtil.i(TAG,"PHOTO_REQUEST");
                    if (uploadFile != null || uploadFiles != null) {
                        Uri result = null;
                        if (data != null && resultCode == RESULT_OK){//有返回数据时取其地址
                         result = data.getData();
                        }
                        if (result == null) {//没有返回数据时使用拍照地址
                            result = imageUri;
                        }
                        if (uploadFiles != null) {//H5 5.0以上返回 Uri[]一个数组 可以选择多个图片
                            onActivityResultAboveL(requestCode, resultCode, data);
                        } else if (uploadFile != null) {//H5 5.0以下返回Uri  一个图片
                            uploadFile.onReceiveValue(result);
                            uploadFile = null;
                        }
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {//如果选择器中 没有选择任何一项 或点击取消
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != PHOTO_REQUEST || uploadFiles == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                results = new Uri[]{imageUri};//返回单张图片
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];//如果返回的图片大于一张 使其可以保存多张图片
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};// 返回单张图片
                if (results == null)
                    results = new Uri[]{imageUri};//返回拍照图片
            }
        }
        uploadFiles.onReceiveValue(results);
        uploadFiles = null;
    }

}
