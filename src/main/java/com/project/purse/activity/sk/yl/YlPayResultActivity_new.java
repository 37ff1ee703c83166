/*
 * Shows a payment page in a WebView built in code, starting from the URL passed in the "content"
 * extra, and acts on the URLs the page navigates to. A URL containing "payFinish" opens the
 * success screen, one containing "ren.html" is handed to a supplement screen, and any other URL is
 * loaded in place. File uploads requested by the page go to a system image picker, and
 * onActivityResult returns the chosen Uri to whichever callback is waiting. The page can call
 * showShare through the "android" bridge; this sends a token-signed request, and a "000" reply
 * with a code is stored and passed through the handler to handlerCon, which builds a QR image and
 * opens sharing. The back button, the back key and the finish URL each call exitYlPay after
 * finish().
 */
package com.project.purse.activity.sk.yl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.project.purse.util.UmengShareUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YlPayResultActivity_new extends BaseActivity {
	/*
	 * 银联支付结果提示页面
	 */
	private String content;
	private ProgressBar pbProgress;
	private TextView tv_title;
	private ImageButton leftButton;
	private WebView mContentTetView;
	private FrameLayout mWebContainer;
	/**
	 * Request codes for the two picker paths. onActivityResult compares against them to pick which
	 * pending callback to answer.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	/**
	 * Pending upload callbacks. Each is held from picker launch until onActivityResult answers it
	 * and sets it back to null, so a later result with nothing pending returns early.
	 */
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	private UmengShareUtils umengShareUtils;
	public Dialog progressDialog2;
	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper. That makes handlerCon, and the share UI it builds, run on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handlerCon(msg);
		}

	};
	/**
	 * Filled by sendAgentRequest just before the share message is sent. They stay empty when the
	 * reply lacks these keys.
	 */
	private String Sharecontent = "";
	private String Sharetitle = "";

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addYlActivity(this);
		setContentView(R.layout.yl_payresult);
		LogUtil.i(TAG, "initLayout: " +"YlPayResultActivity_new");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The WebView is detached from its container before destroy(). Clearing the handler drops
		// any queued share message, so handlerCon never runs after the activity is gone.
		mWebContainer.removeAllViews();
		mContentTetView.destroy();
		if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
	}
	private void handlerCon(Message msg) {
		// obj carries the tgCodeNo string from sendAgentRequest. It is used both as the QR
		// contents and as the shared link.
		String urls = (String) msg.obj;
		// 生成图片
		Bitmap bitmap = Utils.createQRImage(urls);
		umengShareUtils = new UmengShareUtils(getActivity(), Sharecontent, urls, Sharetitle,
				bitmap, 1);
		umengShareUtils.share();
	}
	@Override
	public void initView() {
		// The launching intent must carry extras with a "content" entry holding the page URL.
		// Otherwise getExtras() is null.
		content = getIntent().getExtras().getString("content");

		tv_title = (TextView) findViewById(R.id.tv_title);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
		mWebContainer = (FrameLayout) findViewById(R.id.mWebContainer);
		pbProgress.setProgress(0);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				BaseApplication.getInstance().exitYlPay();
			}
		});
		tv_title.setText("在线支付");
		mContentTetView = new WebView(this);
		mWebContainer.addView(mContentTetView);
		// Returning true consumes every long press, so the WebView's default long-press handling
		// never starts.
		mContentTetView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		LogUtil.d("11111111111111", "urls  " + content);
		mContentTetView.loadUrl(content);
		// Exposes JsInterface to page scripts as the global "android", so the page calls
		// android.showShare().
		mContentTetView.addJavascriptInterface(new JsInterface(), "android");
		if (Build.VERSION.SDK_INT >= 19) {
			mContentTetView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mContentTetView.getSettings().setLoadsImagesAutomatically(false);
		}
		WebSettings settings = mContentTetView.getSettings();
		settings.setSupportZoom(true);
		// 25 means the page first opens at 25 percent scale. Wide viewport and overview mode are
		// also set below.
		mContentTetView.setInitialScale(25);
		settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2.1; zh-cn; MB525 Build/3.4.2-117) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		settings.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= 21) {
			// On API 21 and above, HTTP resources inside an HTTPS page are always blocked.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		settings.setAllowFileAccess(true);
		mContentTetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		mContentTetView.getSettings().setJavaScriptEnabled(true);
		mContentTetView.getSettings().setDomStorageEnabled(true);
		mContentTetView.getSettings().setDefaultTextEncodingName("UTF-8");
		mContentTetView.setEnabled(true);
		mContentTetView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mContentTetView.setDrawingCacheEnabled(true);
		mContentTetView
				.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mContentTetView.setAlwaysDrawnWithCacheEnabled(true);
		mContentTetView.getSettings().setSupportZoom(true);
		mContentTetView.getSettings().setUseWideViewPort(true);
		mContentTetView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mContentTetView.getSettings().setLoadWithOverviewMode(true);
		mContentTetView.setWebViewClient(new WebViewClient() {

			// The checks run in order. A URL containing both "payFinish" and "ren.html" goes to
			// the success screen, because "payFinish" is tested first. The super result is
			// returned after every branch.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.e(TAG + "url***********", "" + url);
				if (url.contains("payFinish")) {
					Intent intent = new Intent(getActivity(),
							YlPaySuccessActivity.class);
					startActivity(intent);
					finish();
					BaseApplication.getInstance().exitYlPay();

				} else if (url.contains("ren.html")) {
					Intent intent = new Intent(getActivity(),
							YB_supplementActivity.class);
					intent.putExtra("content", url);
					startActivity(intent);
					finish();

				} else {
					view.loadUrl(url);
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
				// The handler was already cancelled, so the page does not load past a certificate
				// error.
				super.onReceivedSslError(view, handler, error);
			}
		});
		mContentTetView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Confirming at once and returning true suppresses the alert dialog, so page
				// scripts waiting on alert() continue immediately.
				result.confirm();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.i(TAG, "onProgressChanged:进度："
						+ newProgress + "%");
				// At 100 the bar is hidden. No code here makes it visible again, so later page
				// loads show no progress.
				if (newProgress == 100) {
					pbProgress.setVisibility(View.GONE);
				} else {
					pbProgress.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			// 扩展浏览器上传文件
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				openFileChooserImpl(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooserImpl(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooserImpl(uploadMsg);
			}

			@SuppressLint("NewApi")
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning true tells WebView the app now owns filePathCallback and will call it
				// from onActivityResult.
				onenFileChooseImpleForAndroid(filePathCallback);
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or a missing intent gives null. For example, with resultCode
			// RESULT_CANCELED the old-style callback receives null.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if (null == mUploadMessageForAndroid5)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			// The Android 5 callback is always answered: with one Uri on success, or with an empty
			// array on cancel.
			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
			}
			mUploadMessageForAndroid5 = null;
		}
		// Runs for every request code, so the share helper also sees results from its own sign-in
		// flows.
		if (umengShareUtils != null) {
			umengShareUtils.authSSO(requestCode, resultCode, intent);
		}
	}

	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"),
				FILECHOOSER_RESULTCODE);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
		mUploadMessageForAndroid5 = filePathCallback;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		startActivityForResult(chooserIntent,FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes this screen and exits the payment flow. super.onKeyDown still runs
			// afterwards.
			finish();
			BaseApplication.getInstance().exitYlPay();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Shows a loading dialog, then posts merId and appType with the stored token. Both response
	 * callbacks dismiss the dialog.
	 */
	public void sendAgentRequest() throws JSONException {
		progressDialog2 = Utils.createLoadingDialog(getActivity());
		progressDialog2.show();
		String url = UrlConstants.searchRebateMerInfo();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog2.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				LogUtil.i("数据请求", "onResponse: " + mapdata.toString());
				// Proceeds only when respCode is "000" and tgCodeNo is present and non-null. Any
				// other reply just closes the dialog.
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000") && mapdata.containsKey("tgCodeNo") && mapdata.get("tgCodeNo") != null) {
					SharedPreferences sp = getSharedPreferences("code", MODE_PRIVATE);
					// Saves the code in the private "code" preferences under "url". commit()
					// writes synchronously.
					sp.edit().putString("url", ""
							+ mapdata.get("tgCodeNo").toString()).commit();
					Sharecontent = mapdata.containsKey("Sharecontent") && mapdata.get("Sharecontent") != null ? mapdata.get("Sharecontent").toString() : "";
					Sharetitle = mapdata.containsKey("Sharetitle") && mapdata.get("Sharetitle") != null ? mapdata.get("Sharetitle").toString() : "";
					// The thread only builds the message. handler delivers it to handlerCon on the
					// main thread, where Sharecontent and Sharetitle are already set.
					new Thread(new Runnable() {
						public void run() {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = mapdata.get("tgCodeNo").toString();
							handler.sendMessage(msg);
						}
					}).start();
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog2.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	// JS调用此方法
	private class JsInterface {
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
}
