/*
 * Second step of password recovery. It takes the phone from step one's intent and requests an SMS
 * code from the same endpoint as new-device verification. The entered code, msgCode and phone are
 * passed to ForgetPwdStep3Activity.
 */
package com.project.purse.activity.login.forget;

import android.content.Intent;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseApplication;
import com.project.purse.activity.login.SmsStepActivity;
import com.project.purse.util.UrlConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码第二步：短信验证码
 */
public class ForgetPwdStep2Activity extends SmsStepActivity {

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addActivity(this);
		// The "phone" extra is required, since getExtras() returning null would throw here.
		phone = getIntent().getExtras().getString("phone");
		super.initLayout();
	}

	@Override
	protected String getTitleText() {
		return "忘记密码";
	}

	@Override
	protected String getSmsUrl() {
		return UrlConstants.getModifySmsUrl();
	}

	@Override
	protected JSONObject getSmsParams() throws JSONException {
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("agentId", PreferencesUtils.getString(this, PreferencesUtils.AGENTID));
		localAjaxParams.put("phone", phone);
		return localAjaxParams;
	}

	@Override
	protected void onNext(String smsCode) {
		// The code is not checked on this screen; it goes to step three with the phone. This step
		// finishes, so Back from step three does not return here.
		Intent intent = new Intent(getActivity(), ForgetPwdStep3Activity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("smsCode", smsCode);
		intent.putExtra("msgCode", msgCode);
		startActivity(intent);
		finish();
	}
}
