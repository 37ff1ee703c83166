/*
 * Completes a login that needs a new device confirmed. The login name and password arrive as
 * intent extras, and the inherited SMS step sends a code to that phone. onNext posts the code to
 * the verify-phone endpoint, and a "000" reply starts sendLoginRequest. A "000" login reply stores
 * the session values and starts sendUserInfoRequest, which stores profile fields, marks the user
 * as logged in and opens MainActivity. Each step runs only from the previous step's success
 * callback, so the merId and token saved by the login reply exist when the user-info request reads
 * them.
 */
package com.project.purse.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseApplication;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.UrlConstants;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新设备登录验证：登录返回 110 后，向登录手机号发送验证码并提交 verifyPhone，通过后照常登录
 */
public class VerifyPhoneActivity extends SmsStepActivity {
	/**
	 * Password exactly as passed in the intent. It is sent unchanged to both the verify and login
	 * endpoints and is later stored in the "self" preferences.
	 */
	private String loginPwd = "";
	/**
	 * Text gathered from the login reply's newsInfo, where each entry is followed by "@". Both
	 * strings are handed to MainActivity as the "news" and "title" extras.
	 */
	private String str_news = "";
	private String str_title = "";

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addActivity(this);
		// getExtras() must be non-null. The inherited phone field holds the login name, which is
		// both the SMS target and the loginName of the later requests.
		phone = getIntent().getExtras().getString("loginName");
		loginPwd = getIntent().getExtras().getString("loginPwd");
		super.initLayout();
	}

	@Override
	protected String getTitleText() {
		return "验证手机号";
	}

	@Override
	protected String getSmsUrl() {
		// Uses the same SMS endpoint as the forgot-password step. Registration uses getSmsUrl
		// instead.
		return UrlConstants.getModifySmsUrl();
	}

	@Override
	protected JSONObject getSmsParams() throws JSONException {
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("agentId", PreferencesUtils.getString(this, PreferencesUtils.AGENTID));
		localAjaxParams.put("phone", phone);
		return localAjaxParams;
	}

	/** 提交验证码，允许本设备登录 */
	@Override
	protected void onNext(String smsCode) throws JSONException {
		progressDialog.show();
		// The verify request carries the full credentials plus the entered code, the inherited
		// msgCode and the stored IMEI.
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("loginName", phone);
		localAjaxParams.put("loginPwd", loginPwd);
		localAjaxParams.put("smsCode", smsCode);
		localAjaxParams.put("msgCode", msgCode);
		localAjaxParams.put("IMEI", PreferencesUtils.getString(this, PreferencesUtils.IMEI));
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// A missing respCode counts as failure. On any code other than "000" the dialog
				// closes, nothing else happens and the user stays on this screen.
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					try {
						// Once verification succeeds, the login is sent again with the same name
						// and password.
						sendLoginRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.post(UrlConstants.getVerifyPhone(), localAjaxParams);
	}

	/** 与 LoginActivity 相同的登录请求（loginPwd 已是 MD5） */
	@SuppressWarnings("unchecked")
	public void sendLoginRequest() throws JSONException {
		progressDialog.show();
		// WeChat profile values kept in the "wxself" preferences. Each one defaults to an empty
		// string when absent.
		SharedPreferences wxself = getSharedPreferences("wxself", Context.MODE_PRIVATE);
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("location", PreferencesUtils.getString(this, PreferencesUtils.LOCATION));
		localAjaxParams.put("IMEI", PreferencesUtils.getString(this, PreferencesUtils.IMEI));
		localAjaxParams.put("nickname", wxself.getString("nickname", ""));
		localAjaxParams.put("unionid", wxself.getString("unionid", ""));
		localAjaxParams.put("openid", wxself.getString("openid", ""));
		localAjaxParams.put("loginName", phone);
		localAjaxParams.put("loginPwd", loginPwd);
		// The user name is stored before the request is sent, so it is saved whatever the reply.
		PreferencesUtils.putString(this, PreferencesUtils.USERNAME, phone);
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					// isAuthentication, merId and token are read without null checks, so a "000"
					// reply must contain them. The token saved here is what sendUserInfoRequest
					// sends.
					PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("isAuthentication").toString());
					PreferencesUtils.putString(getActivity(), PreferencesUtils.MERID, mapdata.get("merId").toString());
					PreferencesUtils.putString(getActivity(), PreferencesUtils.TOKEN, mapdata.get("token").toString());
					if (mapdata.containsKey("realName") && mapdata.get("realName") != null) {
						PreferencesUtils.putString(getActivity(), PreferencesUtils.REALNAME, mapdata.get("realName").toString());
					}
					// A missing or null roleType is stored as "0".
					PreferencesUtils.putString(getActivity(), PreferencesUtils.ROLETYPE,
							mapdata.containsKey("roleType") && mapdata.get("roleType") != null ? mapdata.get("roleType").toString() : "0");
					if (mapdata.containsKey("newsInfo")) {
						// Example: newsInfo [{news:"a", title:"x"}, {news:"b"}] gives str_news
						// "a@b@" and str_title "x@". An entry lacking a key adds nothing to that
						// string.
						List<Map<String, Object>> list_news = (List<Map<String, Object>>) mapdata.get("newsInfo");
						for (int i = 0; i < list_news.size(); i++) {
							str_news += list_news.get(i).containsKey("news") ? list_news.get(i).get("news").toString() + "@" : "";
							str_title += list_news.get(i).containsKey("title") ? list_news.get(i).get("title").toString() + "@" : "";
						}
					}
					try {
						sendUserInfoRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.post(UrlConstants.getloginCode(), localAjaxParams);
	}

	public void sendUserInfoRequest() throws JSONException {
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		// merId was written by the login reply just before this method was called.
		localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					// Each pair maps a reply key to a preference key. Only keys present with
					// non-null values are copied, so absent fields keep their earlier stored
					// values. authenticationStatus here overwrites what the login reply stored
					// from isAuthentication.
					String[][] keys = {{"phone", PreferencesUtils.PHONE}, {"couponStatus", PreferencesUtils.COUPONSTATUS},
							{"memberType", PreferencesUtils.MEMBERTYPE}, {"authenticationStatus", PreferencesUtils.AUTHENTICATIONSTATUS},
							{"paymentType", PreferencesUtils.PAYMENTTYPE}};
					for (String[] key : keys) {
						if (mapdata.containsKey(key[0]) && mapdata.get(key[0]) != null) {
							PreferencesUtils.putString(getActivity(), key[1], mapdata.get(key[0]).toString());
						}
					}
					// Login state in the "self" preferences: the user name, the login time in
					// epoch milliseconds, the password as received and the login flag.
					SharedPreferences sp = getSharedPreferences("self", Context.MODE_PRIVATE);
					sp.edit().putString("username", phone).commit();
					sp.edit().putLong("loginTime", System.currentTimeMillis()).commit();
					sp.edit().putString("loginPwd", loginPwd).commit();
					sp.edit().putBoolean("login", true).commit();

					// MainActivity is started with the collected news and titles before this
					// screen finishes and BaseApplication.exit() runs.
					Intent intent = new Intent(getActivity(), MainActivity.class);
					intent.putExtra("news", str_news);
					intent.putExtra("title", str_title);
					startActivity(intent);
					finish();
					BaseApplication.getInstance().exit();
					showToast(getActivity(), "登录成功");
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(UrlConstants.getUserInfo(), localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}
}
