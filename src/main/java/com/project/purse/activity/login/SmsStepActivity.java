/*
 * Base for SMS-code screens. Subclasses supply the title, endpoint and request body, and they
 * receive the typed code in onNext. initView wires the views and sends the first code at once. A
 * successful reply stores msgCode and starts the countdown that keeps the resend button disabled
 * until time-up. isLogin chooses between a token post and a plain post.
 */
package com.project.purse.activity.login;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.SmsCountDownHandler;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码步骤（注册、忘记密码、修改支付密码、新设备验证共用）：
 * 进入页面即发送验证码，60 秒后可重发；服务器返回的 msgCode 与输入的 smsCode 交给下一步。
 */
public abstract class SmsStepActivity extends BaseActivity {
	private TextView tv_title, tv_phone;
	private EditText et_smscode;
	private Button bt_getcode, bt_next;
	/** 接收验证码的手机号，子类在 initLayout 中设置 */
	protected String phone = "";
	/** 发送验证码接口返回的短信编号 */
	protected String msgCode = "";
	private SmsCountDownHandler countDownHandler;

	protected abstract String getTitleText();

	protected abstract String getSmsUrl();

	protected abstract JSONObject getSmsParams() throws JSONException;

	/** 已输入验证码后的下一步 */
	protected abstract void onNext(String smsCode) throws JSONException;

	/** 登录后的页面带 token 请求 */
	protected boolean isLogin() {
		return false;
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.screens_sms_step);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_smscode = (EditText) findViewById(R.id.et_smscode);
		bt_getcode = (Button) findViewById(R.id.bt_getcode);
		bt_next = (Button) findViewById(R.id.bt_next);
		tv_title.setText(getTitleText());
		tv_phone.setText("验证码将发送至手机 " + phone);
		((ImageButton) findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		countDownHandler = new SmsCountDownHandler(Looper.getMainLooper());
		countDownHandler.setOnCountDownListener(new SmsCountDownHandler.OnCountDownListener() {
			@Override
			public void onCountDown(int remainSecond) {
				// The button is disabled on every tick, so a code cannot be resent during the
				// countdown.
				bt_getcode.setEnabled(false);
				bt_getcode.setText(remainSecond + "秒后重发");
			}

			@Override
			public void onTimeUp() {
				bt_getcode.setEnabled(true);
				bt_getcode.setText("重新获取");
			}
		});
		bt_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSmsRequest();
			}
		});
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String smsCode = et_smscode.getText().toString().trim();
				// Next needs both a typed code and a msgCode from a successful send, so a failed
				// send blocks progress even when a code has been typed.
				if (smsCode.equals("")) {
					showToast(getActivity(), "请输入验证码");
				} else if (msgCode.equals("")) {
					showToast(getActivity(), "请先获取验证码");
				} else {
					try {
						onNext(smsCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The first code is sent as soon as the views are ready, without a tap.
		sendSmsRequest();
	}

	/** 发送验证码 */
	public void sendSmsRequest() {
		JSONObject localAjaxParams;
		try {
			// If the subclass cannot build its parameters, the method returns before the progress
			// dialog is shown, so nothing is left spinning.
			localAjaxParams = getSmsParams();
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		progressDialog.show();
		HttpRequest request = new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					// A reply without msgCode sets it to empty, which still blocks bt_next.
					msgCode = mapdata.containsKey("msgCode") ? mapdata.get("msgCode").toString() : "";
					showToast(getActivity(), "验证码已发送");
					countDownHandler.start6();
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		};
		// Subclasses for logged-in flows override isLogin so the stored token is sent.
		if (isLogin()) {
			request.postToken(getSmsUrl(), localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
		} else {
			request.post(getSmsUrl(), localAjaxParams);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears pending countdown messages so their callbacks do not touch the views of a
		// destroyed screen.
		countDownHandler.removeCallbacksAndMessages(null);
	}
}
