/*
 * Lets the user choose a six-character payment password, entered twice, and posts its MD5 digest
 * to the server. initView wires the submit button to a chain of checks, and only input that passes
 * all of them reaches sendAddPayPwdRequest. On a "000" reply, the ISSETTRANSPWD preference is set
 * to "1" and the screen closes. Any other reply only shows a toast.
 */
package com.project.purse.activity.home.card;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.PwdCheckUtil;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPayPwdActivity extends BaseActivity {

	private Button bt_submitadd;
	private TextView tv_title;
	private ImageButton leftButton;
	private EditText ac_add_paypwd,ac_add_ensurepaypwd;

	@Override
	public void initLayout() {
		setContentView(R.layout.add_paypwd);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		ac_add_paypwd = (EditText) findViewById(R.id.ac_add_paypwd);
		ac_add_ensurepaypwd = (EditText) findViewById(R.id.ac_add_ensurepaypwd);
		bt_submitadd = (Button) findViewById(R.id.bt_submitadd);
		tv_title.setText("设置支付密码");
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		bt_submitadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Checks run in order and stop at the first failure: empty entry, length not 6,
				// rejected by PwdCheckUtil.isPaySimple, empty confirmation, then mismatch. For
				// example, 12345 stops at the length check and both fields are cleared.
				if (ac_add_paypwd.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入支付密码");
				}else if (ac_add_paypwd.getText().toString().length() != 6){
					showToast(getActivity(), "请确认密码是否为6位数字");
					ac_add_paypwd.setText("");
					ac_add_ensurepaypwd.setText("");
				}else if(!PwdCheckUtil.isPaySimple(ac_add_paypwd.getText().toString())){
					showToast(getActivity(), "密码过于简单，请重新输入");
					ac_add_paypwd.setText("");
					ac_add_ensurepaypwd.setText("");
				}else if (ac_add_ensurepaypwd.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入确认支付密码");
				}else if (!ac_add_ensurepaypwd.getText().toString().trim().equals(ac_add_paypwd.getText().toString().trim())) {
					showToast(getActivity(), "两次密码不一致,请重新输入");
					ac_add_ensurepaypwd.setText("");
				}else {
					// A JSONException from building the request is only printed, and nothing is
					// shown to the user.
					try {
						sendAddPayPwdRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void sendAddPayPwdRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getAddPayPwd();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("appType", "android");
		localAjaxParams.put("phone", PreferencesUtils.getString(getActivity(), PreferencesUtils.PHONE));
		// Only the MD5 of the password, with spaces removed, goes into the JSON; the typed text
		// itself is never put there.
		localAjaxParams.put("newPwd", MD5Util.md5(ac_add_paypwd.getText().toString().replaceAll(" ", "")));
		
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						// Stored before finish(). AddJskStep2Activity checks this flag for "0", so
						// it no longer offers the password prompt.
						PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSETTRANSPWD, "1");
						showToast(getActivity(), "设置支付密码成功");
						finish();
					} else {
						showToast(getActivity(), "设置支付密码失败");
					}
				} else {
					showToast(getActivity(), "设置支付密码失败");
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(),PreferencesUtils.TOKEN));
	}
}
