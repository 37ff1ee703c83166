package com.project.purse;

import android.app.Activity;
import android.app.Application;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.evtevia.view.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.project.purse.https.LogUtil;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class BaseApplication extends Application {

	public static BaseApplication mInstance;

	/** 登录、注册、找回密码页面 */
	private List<Activity> activityList = new ArrayList<Activity>();
	/** 所有页面 */
	private List<Activity> allActivityList = new ArrayList<Activity>();
	/** 修改密码、结算卡流程页面 */
	private List<Activity> updatePwdActivityList = new ArrayList<Activity>();
	/** 银联支付流程页面 */
	private List<Activity> ylActivityList = new ArrayList<Activity>();
	/** 风控流程页面 */
	private List<Activity> fkActivityList = new ArrayList<Activity>();
	/** 实名认证流程页面 */
	private List<Activity> smrzActivityList = new ArrayList<Activity>();
	/** 收款码流程页面 */
	private List<Activity> codeActivityList = new ArrayList<Activity>();

	public static BaseApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// 图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 极光推送
		JPushInterface.init(this);
		// 文字识别
		initAccessToken();
	}

	/**
	 * 获取OCR的token，成功后写入hasGotToken
	 */
	private void initAccessToken() {
		OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken result) {
				PreferencesUtils.putBoolean(getApplicationContext(), PreferencesUtils.hasGotToken, true);
			}

			@Override
			public void onError(OCRError error) {
				LogUtil.i("ocr token 获取失败：" + error.getMessage());
				PreferencesUtils.putBoolean(getApplicationContext(), PreferencesUtils.hasGotToken, false);
			}
		}, getApplicationContext());
	}

	/** 关闭列表中当前的页面并清空列表 */
	private void finishAll(List<Activity> list) {
		for (Activity activity : new ArrayList<Activity>(list)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		list.clear();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		finishAll(activityList);
	}

	public void addAllActivity(Activity activity) {
		allActivityList.add(activity);
	}

	public void exitAll() {
		finishAll(allActivityList);
	}

	public void addUpdatePwdActivity(Activity activity) {
		updatePwdActivityList.add(activity);
	}

	public void exitUpdatePwd() {
		finishAll(updatePwdActivityList);
	}

	public void addYlActivity(Activity activity) {
		ylActivityList.add(activity);
	}

	public void exitYlPay() {
		finishAll(ylActivityList);
	}

	public void addFKActivity(Activity activity) {
		fkActivityList.add(activity);
	}

	public void exitFK() {
		finishAll(fkActivityList);
	}

	public void addSmrzActivity(Activity activity) {
		smrzActivityList.add(activity);
	}

	public void exitSmrz() {
		finishAll(smrzActivityList);
	}

	public void addCodeActivity(Activity activity) {
		codeActivityList.add(activity);
	}

	public void exitcode() {
		finishAll(codeActivityList);
	}
}
