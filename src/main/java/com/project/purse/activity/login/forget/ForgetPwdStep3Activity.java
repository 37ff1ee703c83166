/*
 * Final screen of password recovery. The user enters a new password twice, and the code checks it
 * locally. It then posts the password, MD5-hashed, to the forget-password endpoint together with
 * the phone number and the codes carried in the launching intent. While the user types, a text
 * watcher keeps a strength bar in step with the password length. On a "000" reply the stored login
 * state is cleared and the login screen is opened; any other outcome leaves the user here with a
 * failure toast.
 */
package com.project.purse.activity.login.forget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.PwdCheckUtil;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdStep3Activity extends BaseActivity {
	private ImageButton leftButton;
	private TextView tv_title;
	private EditText et_inputpwd, et_ensure_inputpwd;
	private ImageView iv_dan;
	private Button bt_reg_finish;

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.forget_step3);

	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_inputpwd = (EditText) findViewById(R.id.et_inputpwd);
		et_ensure_inputpwd = (EditText) findViewById(R.id.et_ensure_inputpwd);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		bt_reg_finish = (Button) findViewById(R.id.bt_reg_finish);
		iv_dan = (ImageView) findViewById(R.id.iv_dan);
		tv_title.setText("设置密码");
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_reg_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_inputpwd.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入密码");

				} else if (et_inputpwd.getText().toString().trim().length() < 8 || !PwdCheckUtil.isLetterDigit(et_inputpwd.getText().toString())) {
					showToast(getActivity(), "密码过于简单，请重新输入");
					et_inputpwd.setText("");
					et_ensure_inputpwd.setText("");

				} else {
					if (et_ensure_inputpwd.getText().toString().trim().equals("")) {
						showToast(getActivity(), "请输入确认密码");
						et_ensure_inputpwd.setText("");
					} else {
						// The two fields are compared after trimming. On a mismatch only the
						// confirmation field is cleared, so the first entry is kept.
						if (!et_inputpwd.getText().toString().trim().equals(et_ensure_inputpwd.getText().toString().trim())) {
							showToast(getActivity(), "两次密码不一致，请重新输入");
							et_ensure_inputpwd.setText("");
						} else {
							try {
								sendRegisterRequest();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				}
			}
		});

		et_inputpwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The bar follows the raw length, spaces included: under 8 shows danger, 8 to 11
				// shows normal, and 12 or more shows safety. For example, a 10-character entry
				// shows the normal bar.
				if (s.toString().length() < 8) {
					iv_dan.setImageResource(R.drawable.bar_danger);
				} else if (s.toString().length() < 12 && s.toString().length() >= 8) {
					iv_dan.setImageResource(R.drawable.bar_normal);
				} else {
					iv_dan.setImageResource(R.drawable.bar_safety);
				}
			}
		});
	}

	/**
	 * Precondition: the activity must have been started with extras holding "phone", "smsCode" and
	 * "msgCode", because getExtras() is read without a check. The progress dialog shown first is
	 * dismissed in both callbacks.
	 */
	public void sendRegisterRequest() throws JSONException {
		progressDialog.show();

		String url = UrlConstants.forgetLoginPwd();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));

		localAjaxParams.put("phone", getIntent().getExtras().getString("phone"));
		localAjaxParams.put("smsCode", getIntent().getExtras().getString("smsCode"));
		localAjaxParams.put("msgCode", getIntent().getExtras().getString("msgCode"));
		// Only the MD5 digest of the trimmed password is sent, which is the same trimmed value the
		// checks in initView compared.
		localAjaxParams.put("newPwd", MD5Util.md5(et_inputpwd.getText().toString().trim()));
		localAjaxParams.put("appType", "android");

		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// Success needs a respCode that is present and equal to "000". A missing code and
				// any other code both give the same failure toast.
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						BaseApplication.getInstance().exit();
						showToast(getActivity(), "修改成功");
						PreferencesUtils.clear_wx(getActivity());
						Intent intent1 = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent1);
						// The "self" preferences are reset: username and loginPwd become empty
						// strings and login becomes false. Each put is committed through its own
						// editor.
						SharedPreferences sp = getSharedPreferences("self", Context.MODE_PRIVATE);
						sp.edit().putString("username", "").commit();
						sp.edit().putString("loginPwd", "").commit();
						sp.edit().putBoolean("login", false).commit();
						finish();

					} else {
						showToast(getActivity(), "修改失败");
					}
				} else {
					showToast(getActivity(), "修改失败");
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.post(url, localAjaxParams);
	}
}
