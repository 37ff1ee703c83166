/*
 * Lets the user set a new six-digit payment password after an SMS step and posts it to the server.
 * The button handler runs its checks in a fixed order, and sendSmsRequest runs only when all of
 * them pass. That request combines stored agent, merchant and phone values, two codes from the
 * launching intent's extras, and an MD5 hash of the new password. Because initLayout registers the
 * activity with the application via addUpdatePwdActivity, a "000" response can call exitUpdatePwd
 * on that same instance.
 */
package com.project.purse.activity.selfcenter.sett.paypwd;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.PwdCheckUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信修改支付密码
 *
 *
 */
public class XiugaiPayPwdActivity extends BaseActivity {

	private TextView tv_title;
	private Button bt_modifu;
	private EditText et_newpwd, et_ensurenewpwd;
	private ImageButton leftButton;

	@Override
	public void initLayout() {
		// Registering before the layout is set means this instance is already known to the
		// application when a later success response calls exitUpdatePwd.
		BaseApplication.getInstance().addUpdatePwdActivity(this);
		setContentView(R.layout.xiugai_pwd);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_modifu = (Button) findViewById(R.id.bt_modifu);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_ensurenewpwd = (EditText) findViewById(R.id.et_ensurenewpwd);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title.setText("修改支付密码");

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		bt_modifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Emptiness is tested on trimmed text but the length check uses the raw text, so "
				// 12  " is non-empty and six characters long and passes both checks.
				if (et_newpwd.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入新支付密码");
				} else if (et_newpwd.getText().toString().length() != 6) {
					showToast(getActivity(), "请确认支付密码是否为6位数字");
				}else if (!PwdCheckUtil.isPaySimple(et_newpwd.getText().toString())) {
					showToast(getActivity(), "密码过于简单，请重新输入");
					et_newpwd.setText("");
					et_ensurenewpwd.setText("");

				} else if (et_ensurenewpwd.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入确认支付密码");
				} else if (!et_newpwd.getText().toString().trim().equals(et_ensurenewpwd.getText().toString().trim())) {
					showToast(getActivity(), "两次密码不一致，请重新输入");
					et_ensurenewpwd.setText("");
				} else {
					try {
						// This is reached only after all five checks have passed.
						sendSmsRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		et_newpwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtil.i(TAG, "onTextChanged: " + start + before + count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				LogUtil.i(TAG, "beforeTextChanged: " + start + after + count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A seventh character clears the whole field instead of cutting it back. The
				// setText("") call fires this watcher again with length 0, which skips the branch,
				// so it does not loop.
				if (s.length() > 6) {
					et_newpwd.setText("");
					et_newpwd.setFocusable(true);
					Utils.showToast(getActivity(), "请输入6位数字密码");
				}
			}
		});

		//确认密码
		et_ensurenewpwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtil.i(TAG, "onTextChanged: " + start + before + count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				LogUtil.i(TAG, "beforeTextChanged: " + start + after + count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same seven-character rule as the new-password field, applied to the
				// confirmation.
				if (s.length() > 6) {
					et_ensurenewpwd.setText("");
					et_ensurenewpwd.setFocusable(true);
					Utils.showToast(getActivity(), "请输入6位数字密码");
				}
			}
		});
	}

	public void sendSmsRequest() throws JSONException {
		// The dialog is shown before the request and dismissed in both callbacks.
		progressDialog.show();
		String url = UrlConstants.getupdateTransPwdPwdUrl();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("agentId", PreferencesUtils.getString(this, PreferencesUtils.AGENTID));
		localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
		localAjaxParams.put("phone", PreferencesUtils.getString(this, PreferencesUtils.PHONE));
		// Both codes come from the launching intent's extras, so whoever starts this activity must
		// put "smsCode" and "msgCode" there.
		localAjaxParams.put("smsCode", getIntent().getExtras().getString("smsCode"));
		localAjaxParams.put("msgCode", getIntent().getExtras().getString("msgCode"));

		// oldPwd is always empty in this flow, and the new password goes out only as its MD5 hash,
		// never as the digits.
		localAjaxParams.put("oldPwd", "");
		localAjaxParams.put("newPwd", MD5Util.md5(et_newpwd.getText().toString()));
		localAjaxParams.put("appType", "android");


		HttpRequest request = new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String response) {
				LogUtil.e("result***", response);
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(response);//获取解析到的数据
				// Only respCode "000" shows the success toast and calls exitUpdatePwd; any other
				// code just dismisses the dialog and leaves the screen open.
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						showToast(XiugaiPayPwdActivity.this, "修改密码成功");
						BaseApplication.getInstance().exitUpdatePwd();
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(XiugaiPayPwdActivity.this, getResources().getString(R.string.error_prompt));
			}
		};
		// The stored TOKEN is passed along with the body through postToken.
		request.postToken(url, localAjaxParams,PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
	}

}
