/*
 * Main tabbed screen of the app: it hosts three child activities in a TabHost and switches between
 * them from custom bottom-bar layouts, keeping the chosen tab in the static currintIndex. On
 * create it initializes the face SDK, hands the stored merchant id to JPush as tags through
 * mHandler, builds the tabs and asks the server whether a newer version exists, showing an upgrade
 * dialog when one does. EventBus events drive the camera-permission flow and the coupon red dot,
 * which onResume also refreshes from stored preferences. Leaving the app takes two back presses
 * within 1.5 seconds and clears stored preferences first. Helper methods download and install an
 * APK, either through the system DownloadManager or on a background thread with a progress dialog.
 */
package com.project.purse;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.evtevia.view.util.DownLoadManager;
import com.evtevia.view.util.PerEvent;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.PromptEvent;
import com.project.purse.activity.home.FuzhuActivityTwo;
import com.project.purse.activity.selfcenter.SelfCenterActivity;
import com.project.purse.activity.share.ShareActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.ExampleUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;
import com.project.purse.util.down.DownloadDialog;
import com.project.purse.util.widget.Config;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity  {
	/**
	 * Last known city text, filled from preferences or from Utils.getCSname once the location
	 * permission is granted.
	 */
	private String location="";
	public Dialog progressDialog;
	private static final String fxHome = "fxHome";
	private static final String grHome = "grHome";
	private static final String syHome = "syHome";
	private TabHost mTabHost;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press always shows the toast.
	 */
	private long firstTime;
	private Intent syIntent;
	private Intent fxIntent;
	private Intent grIntent;
	private LinearLayout line_bottom2, line_bottom3,line_bottom1;
	private RelativeLayout line_bottom4,mRela_main;
	private DownloadDialog downloadDialog;
	/**
	 * Becomes 1 after the notices from the launch intent have been shown, so later focus changes
	 * do not show them again.
	 */
	private int not=0;
	/**
	 * True between onResume and onPause; it is static, so other classes can read it without
	 * holding this activity.
	 */
	public static boolean isForeground = false;
	/**
	 * Tab last chosen on the bottom bar: 1 first, 2 second, 3 third. It stays 0 until a button is
	 * clicked, because the initial tab selection does not set it.
	 */
	public static int currintIndex = 0;

	private static final String TAG = "MainActivity";
	
	private MessageReceiver mMessageReceiver;
	/**
	 * Action that MessageReceiver listens for; KEY_MESSAGE and KEY_EXTRAS name the string extras
	 * it reads.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	ProgressDialog pro; 



	/**
	 * Message codes for mHandler: setTag, setAlias and the retry paths post these, and
	 * handleMessage turns them into JPush calls.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	/**
	 * Action and extra key of the local broadcast that showDiwnLiadDialog sends once its download
	 * succeeds; the extra carries the download id.
	 */
	public static final String BROADCAST_ACTION = "com.example.android.threadsample.BROADCAST";
	/**
	 * Defines a status that is broadcast to the Activity
	 */
	public static final String EXTENDED_DATA_STATUS = "com.example.android.threadsample.STATUS";
	private DownloadManager downloadManager;
	private LocalBroadcastManager mLocalBroadcastManager;

	
	/**
	 * Red-dot badge on the bottom bar, shown or hidden from the coupon status and prompt
	 * preferences.
	 */
	private ImageView mIma_red;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView; Android throws if it is
		// requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs_activity);
		//调用人脸识别so库
		FaceSDKManager.getInstance().initialize(this, Config.licenseID, Config.licenseFileName);
		
		// The stored merchant id also serves as the comma-separated JPush tag list; an empty value
		// skips tag registration.
		String merId = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID);
		this.setTag(merId);
		String packageName=getPackageName();
		LogUtil.e(TAG,"这是包名: "+packageName);

		// initView has to run before initData, because initData adds tabs to mTabHost and attaches
		// listeners to the views that initView looks up.
		initView();
		initData();

		ActivityManager manager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        manager.getMemoryClass();

		//EventBus注册
		try {
			// The check keeps EventBus from being asked to register the same subscriber twice;
			// onDestroy unregisters it.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		} catch (NoClassDefFoundError e) {
			LogUtil.i(e);
			EventBus.getDefault().register(this);
		}

	}
	/**
	 * 判断是否有权限访问
	 */
	public void ifPermissions() {
		//检查当前权限状态
		if (Build.VERSION.SDK_INT >= 23) {
			// On API 23 and above only the first entry of permissions, the camera, is checked; on
			// lower levels permissions are granted at install, so nothing happens. When the camera
			// is not granted, showPermissions(0) chooses between the explanation dialog and a
			// direct request.
			int i = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
			//没有权限，进行申请
			if (i != PackageManager.PERMISSION_GRANTED) {
				showPermissions(0);
				return;
			}
		}
	}

	/**
	 * Request code for the camera request; onRequestPermissionsResult matches on it.
	 */
	private static int CAMERA = 10;
	/**
	 * Permissions array passed to the request; ifPermissions checks only index 0.
	 */
	private static String[]  permissions = new String[]{
		Manifest.permission.CAMERA,
	};


	/**
	 * EventBus calls this on the main thread for each posted PerEvent, so any poster starts the
	 * camera-permission check.
	 */
	public void onEventMainThread(PerEvent event) {
		LogUtil.e("event event event");
		ifPermissions();
	}

	protected Activity getActivity() {
		return this;
	}

	/**
	 * Badge rule, the same one onResume applies: the dot shows only when COUPONSTATUS is "1" and
	 * COUPONPROMPT is not "0", and missing keys default to "0". For example, status "1" with
	 * prompt "2" shows the dot, while status "0" hides it whatever the prompt is.
	 */
	public void onEventMainThread(PromptEvent event) {
		LogUtil.e("PromptEvent COUPONSTATUS ："+PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONSTATUS,"0"));
		LogUtil.e("PromptEvent COUPONPROMPT："+PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONPROMPT,"0"));
		if(PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONSTATUS,"0").equals("1")){
			if(PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONPROMPT,"0").equals("0")){
				mIma_red.setVisibility(View.GONE);
			}else{
				mIma_red.setVisibility(View.VISIBLE);
			}
		}else{
			mIma_red.setVisibility(View.GONE);
		}
	}


	/***
	 * 下面是初始化组件的方法
	 */
	private void initView() {

		// These three intents become the content of the three tabs in initData, in this order.
		mTabHost = this.getTabHost();

		syIntent = new Intent(this, FuzhuActivityTwo.class);
		fxIntent = new Intent(this, ShareActivity.class);
		grIntent = new Intent(this, SelfCenterActivity.class);

		line_bottom2 = (LinearLayout) findViewById(R.id.line_bottom2);
		line_bottom3 = (LinearLayout) findViewById(R.id.line_bottom3);
		line_bottom4 = (RelativeLayout) findViewById(R.id.line_bottom4);

		mRela_main=findViewById(R.id.mRela_main);
		mIma_red=findViewById(R.id.mIma_red);

	}
	/**
	 * When bg is 0, fills an off-screen bitmap the size of mRela_main with the shadow colour; any
	 * other value does nothing. The layout must already be measured, because Bitmap.createBitmap
	 * rejects a zero width or height.
	 */
	public void setMainBg(int bg){
		if(bg==0){
			Bitmap bitmap=Bitmap.createBitmap(mRela_main.getWidth(),mRela_main.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas temp=new Canvas(bitmap);
			Paint bgPaint=new Paint();
			bgPaint.setColor(getResources().getColor(R.color.shadow));
			temp.drawRect(0,0,temp.getWidth(),temp.getHeight(),bgPaint);
		}
	}

	/**
	 * Handles broadcasts with MESSAGE_RECEIVED_ACTION once registerMessageReceiver has registered
	 * it, building "key : value" lines from the message and, when present, its extras.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}

	/***
	 * 下面是初始化数据的方法
	 */
	private void initData() {
		if (PreferencesUtils.getString(getActivity(), PreferencesUtils.MEMBERSTATUS,"0").equals("1")) {

		} else {
		}
		// Tabs are added as first, second, third. The first tab is shown and its bottom button is
		// marked selected without changing currintIndex.
		mTabHost.addTab(buildTabSpec(syHome, syIntent));
		mTabHost.addTab(buildTabSpec(fxHome, fxIntent));
		mTabHost.addTab(buildTabSpec(grHome, grIntent));
		mTabHost.setCurrentTabByTag(syHome);
		line_bottom2.setSelected(true);
		// Each bottom button stores PAUSE as true, records its index, switches the tab by tag and
		// marks only itself as selected, so exactly one button looks active at a time.
		line_bottom2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferencesUtils.putBoolean(getActivity(), PreferencesUtils.PAUSE,true);
				currintIndex = 1;
				mTabHost.setCurrentTabByTag(syHome);
				line_bottom2.setSelected(true);
				line_bottom3.setSelected(false);
				line_bottom4.setSelected(false);
			}
		});
		line_bottom3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferencesUtils.putBoolean(getActivity(), PreferencesUtils.PAUSE,true);
				currintIndex = 2;
				mTabHost.setCurrentTabByTag(fxHome);
				line_bottom2.setSelected(false);
				line_bottom3.setSelected(true);
				line_bottom4.setSelected(false);
			}
		});
		line_bottom4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferencesUtils.putBoolean(getActivity(), PreferencesUtils.PAUSE,true);
				currintIndex = 3;
				mTabHost.setCurrentTabByTag(grHome);
				line_bottom2.setSelected(false);
				line_bottom3.setSelected(false);
				line_bottom4.setSelected(true);
			}
		});

		// The version check runs once per creation. A JSONException while building the request is
		// only printed, and the tabs still work.
		try {
			sendAppVersionRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置关键的Tab
	 *
	 * @param tag
	 * @param intent
	 * @return
	 */
	private TabHost.TabSpec buildTabSpec(String tag, Intent intent) {
		// The indicator is left empty because the bottom-bar layouts act as the tab buttons, not
		// the TabHost's own tab widget.
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setContent(intent).setIndicator("");
		return tabSpec;
	}

	/**
	 * 重写此方法，监听手机返回键的点击事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only events other than key-up are handled here, so back is acted on at key-down and the
		// matching key-up goes on to the superclass.
		if (event.getAction() != KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				long secondTime = System.currentTimeMillis();
				// Two back presses must fall within 1500 ms to exit. A press at 10000 ms sets
				// firstTime; a press at 10900 ms (900 apart) exits, while one at 12000 ms (2000
				// apart) shows the toast again and restarts the window.
				if (secondTime - firstTime > 1500) {
					Utils.showToast(getApplicationContext(), "再按一次退出程序");
					firstTime = secondTime;
					return true;
				} else {
					try{
						// Before exiting, the "spdata" preferences and the PreferencesUtils store
						// are cleared; any exception here is swallowed so the exit still happens.
						SharedPreferences shares=getApplicationContext().getSharedPreferences("spdata", 0);
						shares.edit().clear().commit();
						PreferencesUtils.clear(getActivity());
					} catch (Exception e) {

					}
					// finish followed by System.exit ends the whole process, not only this screen.
					getActivity().finish();
					System.exit(0);
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();

		Utils.SetHide(getActivity());

		// The four date-range preferences are emptied each time this screen returns, so any range
		// stored by other screens starts empty again.
		PreferencesUtils.putString(getActivity(), PreferencesUtils.STARTDATA, "");
		PreferencesUtils.putString(getActivity(), PreferencesUtils.ENDDATA, "");
		PreferencesUtils.putString(getActivity(), PreferencesUtils.STARTDATA1, "");
		PreferencesUtils.putString(getActivity(), PreferencesUtils.ENDDATA1, "");

		LogUtil.e("MAIN onResume COUPONSTATUS ："+PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONSTATUS,"0"));
		LogUtil.e("MAIN onResume COUPONPROMPT："+PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONPROMPT,"0"));
		// Same badge rule as the PromptEvent handler, applied again so the dot matches preferences
		// that changed while another screen was on top.
		if(PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONSTATUS,"0").equals("1")){
			if(PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONPROMPT,"0").equals("0")){
				mIma_red.setVisibility(View.GONE);
			}else{
				mIma_red.setVisibility(View.VISIBLE);
			}
		}else{
			mIma_red.setVisibility(View.GONE);
		}
	}
	/**
	 * 动态获取权限
	 */
	public void showPermissions(int i) {
		// Any code other than 1 is treated as the camera, and 1 does nothing. If the camera was
		// denied before, the explanation dialog is shown instead of asking the system again.
		if (i!=1){//相机
			if(isPermission1){
				showPermissionsDialog(i);
			}else{
				startRequestPermission(i);
			}
		}
	}

	//相机权限是否被拒绝过
	private boolean isPermission1 = false;
	/**
	 * 权限弹框提示 用于当权限被拒绝时弹框提示
	 */

	public void showPermissionsDialog(int ii) {
		// The dialog has two modes keyed on isPermission1. After a denial its button opens the
		// app's settings page; otherwise it explains the need and its button starts the system
		// request.
		final int i = ii;
		final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
		View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_04, null);
		TextView txt_title = (TextView) vv.findViewById(R.id.message);
		TextView txt_title2 = (TextView) vv.findViewById(R.id.message2);
		Button bt_bind = (Button) vv.findViewById(R.id.determine);
		bt_bind.setText("允许");
		txt_title2.setVisibility(View.VISIBLE);
		if(isPermission1){
			txt_title.setText("“相机”权限被拒绝过，请点击设置后手动设置“相机”权限为允许。");
			bt_bind.setText("设置");
		}else{
			txt_title.setText("为了保证您正常、安全地使用" + this.getResources().getString(R.string.app_name) + ",当我们需要获取相机权限时，请点击允许。");
		}
		txt_title2.setText("拒绝后" + this.getResources().getString(R.string.app_name) + "将无法正常运行");
		bt_bind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPermission1){
					Utils.StartSettingAPP(getActivity());
				}else {
					//授权
					startRequestPermission(i);
				}
				dialogs.dismiss();

			}
		});
		// Back dismisses the dialog, and returning false lets the key event carry on to default
		// handling.
		dialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dialogs.dismiss();
				}
				return false;
			}
		});
		dialogs.setContentView(vv);
		dialogs.show();
	}

	/**
	 * 请求权限
	 */
	private void startRequestPermission(int i) {
		LogUtil.i(TAG, "startRequestPermission: 111");
		// The whole permissions array is requested with request code CAMERA, and the result
		// arrives in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(getActivity(),permissions,CAMERA);
	}

	/**
	 * Request code matched by the location branch of onRequestPermissionsResult; permissions2
	 * holds the fine-location permission.
	 */
	private static int ACCESS_FINE_LOCATION = 20;
	private String[] permissions2 = {
		Manifest.permission.ACCESS_FINE_LOCATION,
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtil.i(TAG, "onRequestPermissionsResult: "+requestCode);//相机与定位返回权限参数
		// Camera result: a denial sets isPermission1, so the next attempt shows the settings
		// dialog, and a grant clears it. Only grantResults[0] is read, which matches the single
		// permission requested.
		if (requestCode == CAMERA) {//判断是否相机权限
			if (Build.VERSION.SDK_INT >= 23) {//判断运行版本
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					LogUtil.i(TAG, "onRequestPermissionsResult:CAMERA 权限获取失败");
					Utils.showToast(getActivity(), "“相机”权限可能被禁止，请手动赋予“相机”权限");
					isPermission1 = true;
				} else {
					LogUtil.i(TAG, "onRequestPermissionsResult: CAMERA权限获取成功 ");
					isPermission1 = false;
				}
			}
		}
		if (requestCode == ACCESS_FINE_LOCATION) {
			if (Build.VERSION.SDK_INT >= 23) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					LogUtil.i(TAG, "onRequestPermissionsResult:位置 权限获取失败");
					Utils.showToast(getActivity(), "“定位”权限可能被禁止，请手动赋予“定位”权限");
				} else {
                    // The saved location is used when it is at least 2 characters long. Otherwise
                    // Utils.getCSname is asked, and its result is saved only when it contains "市",
                    // so a value without that marker is looked up again next time.
                    location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
                    if (location.length() < 2) {
                        location = Utils.getCSname(getApplicationContext());
                        if (location.contains("市")) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.LOCATION, location);
                        }
                    }
					LogUtil.i(TAG, "onRequestPermissionsResult:位置 权限获取成功"+location);
				}
			}
		}

	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so EventBus no longer holds this destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Registers the message receiver.
	 * 动态注册通知推送发来的数据接收
	 */
	public void registerMessageReceiver() {
		// Registers the receiver for MESSAGE_RECEIVED_ACTION at system-high priority; it stays
		// registered until it is unregistered.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Turns a comma-separated string into an ordered set without duplicates: "a,b,a" gives {a, b}.
	 * One item that fails ExampleUtil.isValidTagAndAlias aborts the whole call, so no tags are
	 * sent. The set goes to JPush through mHandler, the same path the timeout retry uses.
	 */
	private void setTag(String strtag) {
		if (TextUtils.isEmpty(strtag)) {
			return;
		}

		//得到交给极光的tag数组
		String[] sArray = strtag.split(",");
		//最简单的转换一下
		Set<String> tagSet = new LinkedHashSet<>();
		for (String sTagItme : sArray) {
			if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
				return;
			}
			tagSet.add(sTagItme);
		}
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}
	/**
	 * Posts one validated alias to mHandler as MSG_SET_ALIAS; empty or invalid input is dropped
	 * without notice.
	 */
	private void setAlias(String stralias) {
		if (TextUtils.isEmpty(stralias)) {
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(stralias)) {
			return;
		}

		//调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, stralias));

	}
	// 别名的回调
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			// Code 0 means success and 6002 a timeout. On a timeout the same alias is queued again
			// after 60000 ms (1000 * 60) when a network is connected; any other code is only
			// logged.
			switch (code) {
				case 0:
					LogUtil.i(TAG, "TagAliasCallback 设置标记和别名成功");
					break;

				case 6002:
					logs = "由于超时未能设置别名和标记。60秒后再试一次。";
					LogUtil.i(TAG, logs);
					if (ExampleUtil.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					} else {
						LogUtil.i(TAG, "无网络");
					}
					break;

				default:
					logs = "失败,错误代码 = " + code;
					LogUtil.e(TAG, logs);
			}
		}

	};
	// 标签的回调
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			// On success the tag callback also logs the JPush registration id and then calls
			// getSendCouponInfo. A timeout queues the same tag set again after 60 seconds if a
			// network is connected.
			switch (code) {
			case 0:
				LogUtil.i(TAG, "TagAliasCallback 设置标记和别名成功");
				LogUtil.i("极光：getRegistrationID ："+JPushInterface.getRegistrationID(getActivity()));
				try {
					getSendCouponInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

				case 6002:
					logs = "由于超时未能设置别名和标记。60秒后再试一次。";
					LogUtil.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} else {
						LogUtil.i(TAG, "无网络");
					}
					break;

				default:
					logs = "失败,错误代码 = " + code;
					LogUtil.e(TAG, logs);
			}

		}

	};

	/**
	 * First attempts and delayed retries both run JPush calls from here, on the thread that
	 * created the handler. Each call passes either an alias or a tag set, with the other argument
	 * null. An IllegalStateException from JPush is swallowed and ends that attempt.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					try {
						// 调用 JPush 接口来设置别名。
						LogUtil.d(TAG, "在处理程序中设置ALIAS。");
						JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
					} catch (IllegalStateException e) {
					}
					break;

				case MSG_SET_TAGS:
					try {
						// 调用 JPush 接口来设置标签。
						LogUtil.d(TAG, "在处理程序中设置TAGS。");
						JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
					} catch (IllegalStateException e) {
					}
					break;

				default:
					LogUtil.i(TAG, "未处理  - " + msg.what);
			}
		}
	};

	//向后台发送信息

	/**
	 * 请求后台推送消息
	 * @throws JSONException
	 */
	public void getSendCouponInfo() throws  JSONException{
		// Posts an empty JSON body with the saved token; the reply is only parsed and logged, and
		// errors are ignored.
		String url = UrlConstants.getSendCouponInfo();
		JSONObject localAjaxParams = new JSONObject();
		HttpRequest httpRequest = new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				Map<String, Object> mapdata = parseJsonMap(result);
				LogUtil.i("是否推送消息返回："+mapdata.toString());
			}

			@Override
			public void onErrorResponse() {

			}
		};
		httpRequest.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	/**
	 * 版本信息
	 * @throws JSONException
	 */
	public void sendAppVersionRequest() throws JSONException {
		// The request carries agentId from preferences, appType "android" and the installed
		// version name, for the server to compare against.
		String url = UrlConstants.appVersion();
		JSONObject localAjaxParams = new JSONObject();
		String strlevel = PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID);
		localAjaxParams.put("agentId", strlevel);
		localAjaxParams.put("appType", "android");
		localAjaxParams.put("versionId", Utils.getVersionName(getActivity()));
		HttpRequest httpRequest = new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				LogUtil.i(TAG, "onResponse: 主界面  ："+result);
				Map<String, Object> mapdata = parseJsonMap(result);
				// The upgrade dialog needs respCode "000", a non-null isUpdate, and isUpdate equal
				// to "Y". isForce is turned into text with +"", so a missing value becomes "null",
				// which the dialog treats like any value other than "0".
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					if (mapdata.get("isUpdate") != null) {
						String strupdate = mapdata.get("isUpdate").toString();
						String strcontent = mapdata.get("updateContent").toString();
						// 更新APK文件 下载路劲
						String appUrl 	= mapdata.get("appUrl").toString();		// 下载路劲
						String type 	= mapdata.get("isForce")+"";			// 是否强制
						if (strupdate.equals("Y")) {
							showDialogVersion(appUrl,strcontent,type);
						}
					}
				}
			}

			@Override
			public void onErrorResponse() {
			}
		};
		httpRequest.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}



	/**
	 * Upgrade prompt that cannot be cancelled. Its upgrade button closes it and opens url with
	 * ACTION_VIEW in whichever app handles that link. The cancel button only closes the dialog
	 * when type is "0"; any other type, such as "1" or "null", finishes the activity and ends the
	 * process, which makes the update mandatory.
	 */
	public void showDialogVersion(String url, String messages, String type) {
		final String s1 = url;
		final String s2 = url;
		final String type2 = type;
		final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
		dialogs.setCancelable(false);
		View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_02, null);
		Button determine = (Button) vv.findViewById(R.id.determine);
		TextView title = (TextView) vv.findViewById(R.id.title);
		title.setText("升级提示");
		determine.setText("升级");
		determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();


				//启动，下载
				if (s1.contains("download.example")&&Build.VERSION.SDK_INT>=24) {
					Intent intent0 = new Intent();
					intent0.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(s1);
					intent0.setData(content_url);
					startActivity(intent0);
				} else {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(s2);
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
				if (!type2.equals("0")) {
					/**
					 * 关闭退出
					 */
					getActivity().finish();
					System.exit(0);
					PreferencesUtils.clear(getActivity());
				}
			}
		});

		TextView message = (TextView) vv.findViewById(R.id.message);
		// An empty updateContent falls back to a generic "版本更新" text.
		if (messages.equals("")) {
			message.setText("版本更新");
		} else {
			message.setText(messages);
		}
		dialogs.setContentView(vv);
		dialogs.show();
	}

	/**
	 * Enqueues url with the system DownloadManager into the public Downloads folder. It then polls
	 * that download's status row by id on the calling thread until the status is
	 * STATUS_SUCCESSFUL. At that point it broadcasts the id locally under BROADCAST_ACTION and
	 * installs from downloadPath. Paused, pending and running states keep the loop going, and an
	 * exception ends it.
	 */
	private void showDiwnLiadDialog(String url) {

		String downPath = url;
		//获取下载的ID
		long id;
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(downPath);
		DownloadManager.Request Request1 = new DownloadManager.Request(uri);
		Request1.setAllowedOverRoaming(false);
		Request1.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "示例钱包.apk");
		String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
				+ File.separator + "示例钱包.apk";
		//添加一个下载任务
		id = downloadManager.enqueue(Request1);
		//设置允许使用的网络类型，这里是移动网络和wifi都可以
		Request1.setAllowedNetworkTypes(3);
		Request1.setMimeType("application/vnd,android,package-archive");
		//下载中和下载完成后都显示 通知
		Request1.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		//设置通知的标题和描述
		Request1.setTitle("示例钱包更新下载");
		Request1.setDescription("正在下载中....");
		//显示下载界面
		Request1.setVisibleInDownloadsUi(true);
		//添加一个下载任务
		id = downloadManager.enqueue(Request1);
		// Defines a new broadcast Intent
		Intent localIntent = new Intent(BROADCAST_ACTION);

		// Puts the status into the Intent
		localIntent.putExtra(EXTENDED_DATA_STATUS, id);
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(id);
		boolean isGoging = true;
		while (isGoging) {
			try {
				Cursor c = downloadManager.query(q);
				if (c != null && c.moveToFirst()) {
					int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
					switch (status) {
						case DownloadManager.STATUS_PAUSED:
							break;
						case DownloadManager.STATUS_PENDING:
							break;
						case DownloadManager.STATUS_RUNNING:
							break;
						case DownloadManager.STATUS_SUCCESSFUL:
							//下载完成安装APK
							isGoging = false;
							mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
							// Broadcasts the Intent
							mLocalBroadcastManager.sendBroadcast(localIntent);
							install(downloadPath);

							break;

					}
				}
				if(c!=null){
					c.close();
				}
			}catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}

	//安装下载后的apk文件
	private void install(String path) {
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri uri = FileProvider.getUriForFile(this, "com.hm.retrofitrxjavademo.fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		startActivity(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
			// Shows the launch intent's notices once. news and title are split on "@" and paired
			// by index, blank news entries are skipped, and &ldquo;/&rdquo; entities become curly
			// quotes. For example, news "A@B" with title "T1@T2" opens two dialogs, T1/A and T2/B.
			// Afterwards not becomes 1 and CONTENTFLG is saved as "1".
			if(hasFocus && not==0 && getIntent().getExtras()!=null){
				LogUtil.d(TAG,"主界面收到登陆时传过来的content 值 ： "+getIntent().getExtras().getString("news"));
				LogUtil.d(TAG,"主界面收到登陆时传过来的title 值 ： "+getIntent().getExtras().getString("title"));
				String newstr=getIntent().getExtras().getString("news");
				String title=getIntent().getExtras().getString("title");
				String aa3;
				String aa5;
				String[] strr = newstr.split("@");
				String[] strrtitle = title.split("@");;
				for(int i=0;i<strr.length;i++){
					LogUtil.d("strr[i]是多少***",strr[i]);
					LogUtil.d("strr2[i]是多少***",strrtitle[i]);
					if(!strr[i].trim().equals("")){
						aa3= strr[i].replace("&ldquo;", "“").replace("&rdquo;", "”");
						aa5= strrtitle[i].replace("&ldquo;", "“").replace("&rdquo;", "”");
						AuthUtils.showDialogNotice(getActivity(),aa5,aa3);
					}
				}
				not=1;
				PreferencesUtils.putString(getActivity(), PreferencesUtils.CONTENTFLG, "1");
			}
	}

	// Shows the download progress
	private void showDialog() {
		// Creates the download dialog on first use and reuses it after that; show is skipped when
		// the dialog is already visible, so repeated progress messages do not stack dialogs.
		if (downloadDialog == null)
			downloadDialog = new DownloadDialog(MainActivity.this);

		if (!downloadDialog.isShowing())
			downloadDialog.show();
	}

	//关闭下载进度对话框
	private void canceledDialog() {
		if (downloadDialog != null && downloadDialog.isShowing())
			downloadDialog.dismiss();
	}

	/**
	 * Drives the download dialog from message codes: 1 shows it, 2 shows it and sets progress from
	 * an Integer in obj, 8 sets 100 and closes it, 16 only closes it, and others are ignored. It
	 * is created with the activity on the main thread, so a worker thread can post here to update
	 * the UI.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showDialog();
				break;
			case 2:
				showDialog();
				downloadDialog.setProgress((Integer) msg.obj);
				break;
			case 8:// 下载完成
				showDialog();
				downloadDialog.setProgress(100);
				canceledDialog(); // 取消下载对话框显示
				break;
			case 16:
				canceledDialog(); // 取消下载对话框显示
				break;

			default:
				break;
			}
		};

	};

	/**
	 * 下载，安装新apk
	 * @param url
	 */
	private void downLoadApk(String url){



		// The progress dialog is horizontal and cannot be cancelled. It is handed to
		// DownLoadManager.getFileFromServer, and the download and install run on a new thread so
		// the main thread stays free.
		pro=new ProgressDialog(getActivity());
		//设置下载进度掉样式
		pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pro.setMessage("正在下载");
		//设置点击外部是否消失
		pro.setCancelable(false);
		pro.show();
		new Thread(){
			@Override
			public void run() {
				File f = null;
				try {
					f=DownLoadManager.getFileFromServer(url, pro);
					// Once the file arrives the dialog is closed, and the install starts after a
					// one-second pause. The finally block closes the dialog again and nulls pro
					// whether the download worked or failed.
					pro.dismiss();
					sleep(1000);
					installApk(f);
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					if (pro != null) {
						pro.dismiss();
						pro = null;
					}
				}
			}
		}.start();
	}

	/**
	 * 下载完成以后自动安装
	 * @param file 安装文件
	 */
	protected void installApk(File file) {
		// FLAG_ACTIVITY_NEW_TASK and the package-archive MIME type hand the file to whichever app
		// installs packages; the Uri here is a plain file Uri on every version.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}


}
