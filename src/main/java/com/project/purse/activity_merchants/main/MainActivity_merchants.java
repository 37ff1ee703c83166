/*
 * Runs the merchant home screen, a tab container that hosts three child activities and switches
 * between them from three bottom bars. On create it turns the stored merchant id into push tags
 * through a handler and requests the app's version status, and it repeats the version request on
 * every resume, offering an upgrade dialog when the server asks for one. On resume it also prompts
 * for camera access when that is missing. A back key press posts a role switch to the server and
 * finishes the screen once the server confirms it. Notices passed in the launch intent are shown
 * once, on the first window focus.
 */
package com.project.purse.activity_merchants.main;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evtevia.view.util.DownLoadManager;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.R;
import com.project.purse.activity_merchants.selfcenter.SelfCenterActivity_merchants;
import com.project.purse.activity_merchants.sk.MyCodeActivity_merchants;
import com.project.purse.activity_merchants.trading.TransactActivity_merchants;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.ExampleUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_merchants extends TabActivity {
	/**
	 * Tab tags; their order of registration in initData fixes tab indices 0, 1 and 2, which the
	 * bottom bar handlers mirror in currintIndex.
	 */
	private static final String syHome = "syHome";
	private static final String jyHome = "jyHome";
	private static final String grHome = "grHome";

	private TabHost mTabHost;
	private Intent syIntent, jyIntent, grIntent;
	private long firstTime;

	/**
	 * Index of the tab last picked from a bottom bar (0, 1 or 2), kept static so it is readable
	 * without an instance; it starts at 0 to match the default tab.
	 */
	public static int currintIndex = 0;

	private LinearLayout line_bottom1, line_bottom2, line_bottom3;

	/**
	 * Guard for the launch notices: 0 until they have been shown in onWindowFocusChanged, then 1,
	 * so later focus gains do not show them again.
	 */
	private int not = 0;
	/**
	 * Request code for the camera permission; onRequestPermissionsResult only acts on results
	 * carrying this code.
	 */
	private static int CAMERA=999;

	private MessageReceiver mMessageReceiver;
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	ProgressDialog pro;
	/**
	 * True from onResume until onPause, so other code can tell whether this screen is in the
	 * foreground.
	 */
	public static boolean isForeground = false;

	private String TAG = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs_activity_merchants);
		String merId = PreferencesUtils.getString(MainActivity_merchants.this,
				PreferencesUtils.MERID);

		// Registers push tags before the views are built; an empty or missing merchant id makes
		// setTag return without doing anything.
		setTag(merId);

		String aa= this.getPackageName();
		LogUtil.e(TAG,"这是包名: "+ aa);


		// initView has to run first, because initData uses the tab host and bottom bars that
		// initView looks up.
		initView();
		initData();

		// 开始获取内存大小
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int largeMemoryClass = activityManager.getMemoryClass();

	}
	/**
	 * Prepares the three child intents and finds the bottom bars, then starts a version check; a
	 * JSON error while building that request is only printed.
	 */
	private void initView() {
		mTabHost = getTabHost();
		syIntent = new Intent(this, MyCodeActivity_merchants.class);
		jyIntent = new Intent(this, TransactActivity_merchants.class);
		grIntent = new Intent(this, SelfCenterActivity_merchants.class);

		line_bottom1 = (LinearLayout) findViewById(R.id.line_bottom1);
		line_bottom2 = (LinearLayout) findViewById(R.id.line_bottom2);
		line_bottom3 = (LinearLayout) findViewById(R.id.line_bottom3);


		try {
			sendAppVersionRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the tabs in the order sy, jy, gr and starts on the first tab with its bar selected.
	 * Each bar handler selects exactly one bar so the highlight always matches the visible tab.
	 * The second and third bars also store PAUSE as true, while the first bar does not.
	 */
	private void initData() {

		mTabHost.addTab(buildTabSpec(syHome, syIntent));
		mTabHost.addTab(buildTabSpec(jyHome, jyIntent));
		mTabHost.addTab(buildTabSpec(grHome, grIntent));
		mTabHost.setCurrentTabByTag(syHome);
		line_bottom1.setSelected(true);
		line_bottom1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currintIndex = 0;
				mTabHost.setCurrentTabByTag(syHome);
				line_bottom1.setSelected(true);
				line_bottom2.setSelected(false);
				line_bottom3.setSelected(false);
			}
		});
		line_bottom2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				PreferencesUtils.putBoolean(MainActivity_merchants.this,PreferencesUtils.PAUSE, true);
				currintIndex = 1;
				mTabHost.setCurrentTabByTag(jyHome);
				line_bottom1.setSelected(false);
				line_bottom2.setSelected(true);
				line_bottom3.setSelected(false);
			}
		});
		line_bottom3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferencesUtils.putBoolean(MainActivity_merchants.this,PreferencesUtils.PAUSE, true);
				currintIndex = 2;
				mTabHost.setCurrentTabByTag(grHome);
				line_bottom1.setSelected(false);
				line_bottom2.setSelected(false);
				line_bottom3.setSelected(true);
			}
		});
	}

	/**
	 * The indicator is empty because switching is driven by the layout's bottom bars, not by the
	 * tab widget.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, Intent intent) {
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setContent(intent).setIndicator("");
		return tabSpec;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacts on any non-up back key event, so a single press normally triggers it once, on key
		// down; the event still goes on to the default handling afterwards.
		if (event.getAction() != KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				try {
					SetRoleType();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		isForeground = true;
		//如果SDK>=6.0
		if (Build.VERSION.SDK_INT >= 23) {
			int MyVersion = Build.VERSION.SDK_INT;
			if (MyVersion >= 23) {
			int i=	ContextCompat.checkSelfPermission(this,permissions[0]);
			if(i!=PackageManager.PERMISSION_GRANTED){
				showPermissionsDialog();
			}
			}

		}
		try {
			// Runs on every resume, so on first launch this request follows the one already made
			// in initView.
			sendAppVersionRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Listens for MESSAGE_RECEIVED_ACTION at the highest priority the platform allows for a
	 * filter.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads message and extras from matching broadcasts and assembles them into text,
			// adding the extras line only when extras are not empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Splits a comma-separated string into push tags, so "12,34" becomes {12, 34}. The
	 * LinkedHashSet keeps input order and drops repeats, so "12,12" becomes {12}. If any item
	 * fails validation, a toast appears and no tags are sent at all. The tags are handed to
	 * mHandler rather than set here directly.
	 */
	private void setTag(String strtag) {

		if (TextUtils.isEmpty(strtag)) {
			return;
		}
		String[] sArray = strtag.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
				Toast.makeText(this, "为空", Toast.LENGTH_SHORT).show();
				return;
			}
			tagSet.add(sTagItme);
		}

		mHandler.sendMessage(mHandler
				.obtainMessage(MSG_SET_TAGS, tagSet));
	}
	/**
	 * Rejects empty or invalid aliases with a toast; a valid alias is queued to mHandler as
	 * MSG_SET_ALIAS.
	 */
	private void setAlias(String stralias) {
		if (TextUtils.isEmpty(stralias)) {
			Toast.makeText(this, "异常", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(stralias)) {
			Toast.makeText(this, "异常", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mHandler.sendMessage(mHandler
					.obtainMessage(MSG_SET_ALIAS, stralias));
		}
	}

	/**
	 * Result handler for alias registration. Code 0 only logs. Code 6002 re-queues the returned
	 * alias after 60,000 ms when a network is available and only logs otherwise. Any other code is
	 * logged as an error with no retry.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias,
				Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				LogUtil.i(TAG, logs);

				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				LogUtil.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					LogUtil.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				LogUtil.e(TAG, logs);

			}


		}
	};
	/**
	 * Same handling as mAliasCallback but for tags: on 6002 the returned tag set is re-queued as
	 * MSG_SET_TAGS after 60 seconds when a network is available.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				LogUtil.i(TAG, logs);

				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				LogUtil.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					LogUtil.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				LogUtil.e(TAG, logs);
			}


		}
	};
	/**
	 * Created on the main thread, so all push registrations and their delayed retries run on the
	 * main looper. Each message type sets one side only: an alias with null tags, or tags with a
	 * null alias. The casts of msg.obj rely on senders pairing MSG_SET_ALIAS with a String and
	 * MSG_SET_TAGS with a Set.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					LogUtil.d(TAG, "Set alias in handler.");
					JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
					break;

				case MSG_SET_TAGS:
					LogUtil.d(TAG, "Set tags in handler.");

					JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
					break;

				default:
					LogUtil.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	/**
	 * Posts agentId, the platform name and the installed version name, using the stored token. A
	 * dialog opens only when respCode is "000", isUpdate is present and isUpdate equals "Y". When
	 * isUpdate is present, the response is expected to carry updateContent and appUrl too. isForce
	 * is joined with an empty string, so a missing value becomes the text "null" instead of
	 * throwing. A failed request is ignored.
	 */
	public void sendAppVersionRequest() throws JSONException {
		String url = UrlConstants.appVersion();
		JSONObject localAjaxParams = new JSONObject();
		String agentId = PreferencesUtils.getString(this,
				PreferencesUtils.AGENTID);
		localAjaxParams.put("agentId", agentId);
		localAjaxParams.put("appType", "android");
		localAjaxParams.put("versionId", Utils.getVersionName(this));

		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				Map<String, Object> mapdata = parseJsonMap(result);
				if (null != mapdata.get("respCode")
						&& mapdata.get("respCode").toString()
								.equals("000")) {

					if (null != mapdata.get("isUpdate")) {

						String strupdate = mapdata.get("isUpdate").toString();
						String strcontent = mapdata.get("updateContent")
								.toString();
						String appUrl = mapdata.get("appUrl").toString();
						String type = mapdata.get("isForce") + "";
						if (strupdate.equals("Y")) {
							showDialogVersion(appUrl, strcontent, type);
						}
					}
				}
			}

			@Override
			public void onErrorResponse() {
			}

		}.postToken(url, localAjaxParams,
				PreferencesUtils.getString(MainActivity_merchants.this,
						PreferencesUtils.TOKEN));
	}

	/**
	 * Shows an upgrade dialog that cannot be dismissed with back. Upgrade closes it and hands the
	 * URL to whatever app handles ACTION_VIEW. Cancel closes it, and unless type is exactly "0" it
	 * also finishes the screen and ends the process, so "1" or "null" both count as a forced
	 * update.
	 */
	public void showDialogVersion(final String url, String messages,
			final String type) {
		final Dialog dialogs = new Dialog(this, R.style.flashbuyDialog);
		dialogs.setCancelable(false);
		View vv = LayoutInflater.from(this).inflate(R.layout.custom_dailog_02,
				null);
		Button determine = (Button) vv.findViewById(R.id.determine);
		TextView title = (TextView) vv.findViewById(R.id.title);
		title.setText("升级提示");
		determine.setText("升级");

		determine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();

				if (url.contains("download.example")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				}
			}
		});

		Button cancel = (Button) vv.findViewById(R.id.cancel);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				if (!type.equals("0")) {
					finish();
					System.exit(0);
					PreferencesUtils.clear(MainActivity_merchants.this);
				}
			}
		});
		TextView message = (TextView) vv.findViewById(R.id.message);
		// An empty update text is replaced by a default message so the dialog never shows a blank
		// body.
		if (messages.equals("")) {
			message.setText("版本更新");
		} else {
			message.setText(messages);
		}

		dialogs.setContentView(vv);
		dialogs.show();
	}

	/**
	 * Shows a horizontal progress dialog, then downloads on a background thread, dismisses the
	 * dialog, waits one second and starts the install. The finally block dismisses and clears pro,
	 * so the dialog is closed even when the download fails.
	 */
	private void downLoadApk(final String url) {
		pro = new ProgressDialog(MainActivity_merchants.this);
		pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pro.setMessage("正在下载");
		pro.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		pro.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(url, pro);
					pro.dismiss();
					sleep(1000);
					installApk(file);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (pro != null) {
						pro.dismiss();
						pro = null;
					}
				}
			}
		}.start();
	}

	/**
	 * NEW_TASK is set because this can be called from the download thread. The package archive
	 * MIME type lets the system installer pick up the file URI.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);

		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// Runs only on the first focus gain that has launch extras. "news" and "title" are
			// split on "@" and paired by index, so news "A@B" with title "T1@T2" gives two
			// dialogs, (T1, A) and (T2, B). Blank news items are skipped, and title needs at least
			// as many parts as news. Quote entities are turned into curly quotes before display.
			if (not == 0 && getIntent().getExtras() != null) {
				LogUtil.d(TAG,
						"主界面收到登陆时传过来的content 值 ： "
								+ getIntent().getExtras().getString(
										"news"));
				LogUtil.d(TAG,
						"主界面收到登陆时传过来的title 值 ： "
								+ getIntent().getExtras().getString(
										"title"));
				String newstr = getIntent().getExtras().getString(
						"news");
				String title = getIntent().getExtras().getString(
						"title");
				String[] strr = newstr.split("@");
				String[] strrtitle = title.split("@");
				for (int i = 0; i < strr.length; i++) {

					LogUtil.d("strr[i]是多少***", strr[i]);
					LogUtil.d("strr2[i]是多少***", strrtitle[i]);
					if (!strr[i].trim().equals("")) {
						String aa3 = strr[i].replace("&ldquo;", "“").replace(
								"&rdquo;", "”");
						String aa5 = strrtitle[i].replace("&ldquo;", "“")
								.replace("&rdquo;", "”");
						AuthUtils.showDialogNotice_merchants(MainActivity_merchants.this, aa5,
								aa3);
					}

				}

				// Marks the notices as shown both in memory and in preferences under CONTENTFLG.
				not = 1;
				PreferencesUtils.putString(MainActivity_merchants.this,
						PreferencesUtils.CONTENTFLG, "1");
			}
		}
	}

	/**
	 * Holds one entry, the camera permission; both the resume check and the permission result read
	 * index 0.
	 */
	private String[] permissions={"android.permission.CAMERA"};
	//请求权限提示Dialog
	public void showPermissionsDialog() {
		final Dialog dialogs = new Dialog(MainActivity_merchants.this, R.style.flashbuyDialog);
		dialogs.setCanceledOnTouchOutside(false);

		View vv = LayoutInflater.from(MainActivity_merchants.this).inflate(
				R.layout.custom_dailog_04, null);

		TextView txt_title = (TextView) vv.findViewById(R.id.message);
		TextView txt_title2 = (TextView) vv.findViewById(R.id.message2);
		Button bt_bind = (Button) vv.findViewById(R.id.determine);
		bt_bind.setText("允许");
		txt_title2.setVisibility(View.VISIBLE);
		txt_title.setText("为了保证您正常、安全地使用"+getResources().getString(
				R.string.app_name)+",当我们需要获取相机权限时，请点击允许。");
		bt_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRequestPermission();
				dialogs.dismiss();
			}
		});
		dialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {

				if (KeyEvent.KEYCODE_BACK == keyCode) {
					MainActivity_merchants.this.finish();
					System.exit(0);
					dialogs.dismiss();
					PreferencesUtils.clear(MainActivity_merchants.this);
				}
				return false;

			}

		});

		dialogs.setContentView(vv);
		dialogs.show();
	}
	//开始提交请求权限
	private void startRequestPermission() {
		LogUtil.i(TAG, "startRequestPermission: 111");

		ActivityCompat.requestPermissions(MainActivity_merchants.this,permissions,CAMERA);
	}
	//用户权限 申请 的回调方法
	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		LogUtil.i(TAG,"onRequestPermissionsResult: "+requestCode);
		if(requestCode==CAMERA&&Build.VERSION.SDK_INT>=23){
			if(grantResults[0]!=PackageManager.PERMISSION_GRANTED){
				LogUtil.i(TAG,"onRequestPermissionsResult: 权限获取失败");
			}else{
				LogUtil.i(TAG,"onRequestPermissionsResult: 权限获取成功 ");
			}
		}
	}

	/**
	 * Asks the server to switch this merchant to role "0". The screen finishes only when respCode
	 * is "000" and the returned roleType is "0", and that value is then stored as ROLETYPE. A
	 * missing respCode, any other code or any other role shows a failure toast. A network error
	 * shows the generic error prompt instead.
	 */
	public void SetRoleType() throws JSONException {
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
		localAjaxParams.put("roleType", "0");
		String url = UrlConstants.getSetRoleType();

		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {

				Map<String, Object> mapdata = parseJsonMap(result);
				LogUtil.i(TAG, "onResponse: " + mapdata.toString());
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						String roleType = mapdata.get("roleType").toString();
						LogUtil.i(TAG, " 服务器返回的 roleType " + roleType);
						if (roleType.equals("0")) {
							PreferencesUtils.putString(MainActivity_merchants.this, PreferencesUtils.ROLETYPE, roleType);
							finish();
						} else {
							Utils.showToast(MainActivity_merchants.this, "切换失败");
						}
					} else {
						Utils.showToast(MainActivity_merchants.this, "切换失败");
					}
				} else {
					Utils.showToast(MainActivity_merchants.this, "切换失败");
				}
			}

			@Override
			public void onErrorResponse() {
				Utils.showToast(MainActivity_merchants.this, getResources().getString(R.string.error_prompt));

			}

		}.postToken(url, localAjaxParams, PreferencesUtils.getString(MainActivity_merchants.this,
				PreferencesUtils.TOKEN));
	}

}
