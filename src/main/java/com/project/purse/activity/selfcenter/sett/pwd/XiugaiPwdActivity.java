/*
 * Lets a logged-in user change the login password. Tapping the modify button checks the old, new
 * and confirmation fields in a fixed order, while a bar image tracks new-password length as the
 * user types. Once every check passes, sendSmsRequest posts MD5 digests of the old and new
 * passwords with the agent id, stored phone and token. On success it closes the registered
 * activities, clears preferences, stores the phone and new digest in the "self" preferences, and
 * opens LoginActivity. initLayout must run first, because it loads phong and sp.
 */
package com.project.purse.activity.selfcenter.sett.pwd;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.PwdCheckUtil;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiugaiPwdActivity extends BaseActivity {

	private ImageButton leftButton;
	private Button bt_modifu;
	private EditText et_oldpwd;
	private EditText et_newpwd;
	private EditText et_ensurenewpwd;
	private TextView tv_title;
	private ImageView iv_dan;
	private LinearLayout line_oldpwd;
	private SharedPreferences sp;
	private String phong;

	@Override
	public void initLayout() {
		// Pairs with the exitUpdatePwd call in the success handler.
		BaseApplication.getInstance().addUpdatePwdActivity(this);
		setContentView(R.layout.xiugai_pwd2);

		// Read once here, then sent as "phone" and saved as "username" after a successful change.
		phong = PreferencesUtils.getString(getActivity(), PreferencesUtils.PHONE);

		// Written only after a successful change, with username, loginPwd digest and a login flag.
		sp = getSharedPreferences("self", Context.MODE_PRIVATE);

	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title = (TextView) findViewById(R.id.tv_title);

		line_oldpwd = (LinearLayout) findViewById(R.id.line_oldpwd);
		line_oldpwd.setVisibility(View.VISIBLE);

		bt_modifu = (Button) findViewById(R.id.bt_modifu);
		iv_dan = (ImageView) findViewById(R.id.iv_dan);

		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);

		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_ensurenewpwd = (EditText) findViewById(R.id.et_ensurenewpwd);
		leftButton = (ImageButton) findViewById(R.id.leftButton);

		tv_title.setText("修改密码");

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		bt_modifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first failing check shows a toast and stops the rest; a field of only spaces
				// counts as empty because of trim.
				if (et_oldpwd.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入原密码");
				} else if (et_newpwd.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入新密码");
				} else if (et_newpwd.getText().toString().trim().length() < 8 || !PwdCheckUtil.isLetterDigit(et_newpwd.getText().toString())) {
					showToast(getActivity(), "密码过于简单，请重新输入");
					et_newpwd.setText("");
					et_ensurenewpwd.setText("");
				} else if (et_ensurenewpwd.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入确认密码");
				} else if (!et_newpwd.getText().toString().trim().equals(et_ensurenewpwd.getText().toString().trim())) {
					showToast(getActivity(), "两次密码不一致,请重新输入");
					et_ensurenewpwd.setText("");
				} else {
					try {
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

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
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

	@SuppressWarnings("unchecked")
	public void sendSmsRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getupdateLoginPwdUrl();

		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));
		localAjaxParams.put("phone", phong);
		// Hashes the untrimmed text, so leading or trailing spaces that validation ignored still
		// change the digest.
		localAjaxParams.put("oldPwd", MD5Util.md5(et_oldpwd.getText().toString()));
		localAjaxParams.put("newPwd", MD5Util.md5(et_newpwd.getText().toString()));
		localAjaxParams.put("appType", "android");

		HttpRequest ht = new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				LogUtil.e("result***", result);
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// respCode must be present and equal "000"; any other reply just dismisses the
				// dialog with no message.
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					showToast(getActivity(), "修改密码成功");
					BaseApplication.getInstance().exitUpdatePwd();
					startActivity(new Intent(getActivity(), LoginActivity.class));
					BaseApplication.getInstance().exitAll();
					// Preferences are cleared before the writes below, so the new username, digest
					// and login flag survive.
					PreferencesUtils.clear(getActivity());
					sp.edit().putString("username", phong).commit();
					// The digest is recomputed from the field, matching the newPwd value sent in
					// the request.
					sp.edit().putString("loginPwd", MD5Util.md5(et_newpwd.getText().toString())).commit();
					sp.edit().putBoolean("login", true).commit();
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				// The fields are kept, so the user can tap modify again to retry.
				showToast(getActivity(), getResources().getString(R.string.error_prompt));

			}
		};
		// The stored token goes with the JSON body through postToken.
		ht.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

	}
}
