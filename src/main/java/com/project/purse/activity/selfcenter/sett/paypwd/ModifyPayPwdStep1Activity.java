/*
 * First step of changing or resetting the payment password for a logged-in user. The phone comes
 * from stored preferences rather than an intent, and the SMS request also carries the merchant id.
 * The entered code opens XiugaiPayPwdActivity. This screen registers with the application's
 * update-password activity list instead of the general one.
 */
package com.project.purse.activity.selfcenter.sett.paypwd;

import android.content.Intent;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseApplication;
import com.project.purse.activity.login.SmsStepActivity;
import com.project.purse.util.UrlConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改（忘记）支付密码第一步：向绑定手机发送验证码
 */
public class ModifyPayPwdStep1Activity extends SmsStepActivity {

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addUpdatePwdActivity(this);
		phone = PreferencesUtils.getString(this, PreferencesUtils.PHONE);
		super.initLayout();
	}

	@Override
	protected String getTitleText() {
		return "修改支付密码";
	}

	@Override
	protected boolean isLogin() {
		// Overrides the parent's default, which the other SMS steps shown keep.
		return true;
	}

	@Override
	protected String getSmsUrl() {
		return UrlConstants.getModifySmsUrl();
	}

	@Override
	protected JSONObject getSmsParams() throws JSONException {
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("agentId", PreferencesUtils.getString(this, PreferencesUtils.AGENTID));
		localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
		localAjaxParams.put("phone", phone);
		return localAjaxParams;
	}

	@Override
	protected void onNext(String smsCode) {
		Intent intent = new Intent(getActivity(), XiugaiPayPwdActivity.class);
		intent.putExtra("smsCode", smsCode);
		intent.putExtra("msgCode", msgCode);
		// Unlike the other SMS steps, this one does not finish, so it stays on the back stack
		// under the next screen.
		startActivity(intent);
	}
}
