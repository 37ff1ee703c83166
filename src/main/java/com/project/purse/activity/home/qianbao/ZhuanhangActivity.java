/*
 * Moves an amount from the wallet balance to a payee entered by phone number. The confirm button
 * checks the payee, the amount and the balance, and that a pay password exists, then opens a
 * password panel. This activity is the panel's listener, so getNumber receives the typed password
 * and sends the transfer. The balance used for the hint and the comparison is read once from
 * preferences, and the screen closes only on a "000" reply.
 */
package com.project.purse.activity.home.qianbao;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.PwdPanView;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.card.AddPayPwdActivity;
import com.project.purse.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账：从钱包余额转给另一个用户（登录手机号），输入支付密码后提交 doTrfToMer
 */
public class ZhuanhangActivity extends BaseActivity implements PwdPanView.panListener {
	private EditText et_payee;
	private EditText et_inputmoney;
	/**
	 * Read from preferences once in initView and not refreshed while the screen stays open.
	 */
	private String mymoney;
	private PopupWindow popupWindowPwd;

	@Override
	public void initLayout() {
		setContentView(R.layout.screens_zhuanhang);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("转账");
		((ImageButton) findViewById(R.id.leftButton)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_payee = (EditText) findViewById(R.id.et_payee);
		et_inputmoney = (EditText) findViewById(R.id.et_inputmoney);
		mymoney = PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLAMT);
		et_inputmoney.setHint("可用余额（" + mymoney + "）元");
		findViewById(R.id.bt_ensure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String money = et_inputmoney.getText().toString().trim();
				// Checks run in order and stop at the first failure: empty payee, then an amount
				// that is empty, "." or not positive, then an amount over the balance, then a
				// missing pay password. Empty and "." are caught before Float.parseFloat, which
				// would throw on them.
				if (et_payee.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入收款人手机号");
				} else if (money.equals("") || money.equals(".") || Float.parseFloat(money) <= 0) {
					showToast(getActivity(), "请输入转账金额");
				} else if (Float.parseFloat(money) > Float.parseFloat(mymoney)) {
					showToast(getActivity(), "转账金额大于余额");
					// For example "100.5" against a balance of "100.00" fails as a float
					// comparison and clears the amount field.
					et_inputmoney.setText("");
				} else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {
					// With ISSETTRANSPWD "0", the user is sent to AddPayPwdActivity instead of the
					// password panel.
					showToast(getActivity(), "请设置支付密码");
					startActivity(new Intent(getActivity(), AddPayPwdActivity.class));
				} else {
					showPwdPan();
				}
			}
		});
	}

	private void showPwdPan() {
		PwdPanView pv = new PwdPanView();
		// The activity itself receives the password through getNumber.
		pv.setPanListener(this);
		View vv = pv.getView(getActivity());
		popupWindowPwd = new PopupWindow(vv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindowPwd.setFocusable(true);
		popupWindowPwd.setBackgroundDrawable(new BitmapDrawable());
		popupWindowPwd.setAnimationStyle(R.style.animation);
		popupWindowPwd.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		vv.findViewById(R.id.leftButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowPwd.dismiss();
			}
		});
		vv.findViewById(R.id.tv_wjmm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ModifyPayPwdStep1Activity.class));
			}
		});
	}

	@Override
	public void getNumber(String password) {
		// The panel closes before the request is built.
		popupWindowPwd.dismiss();
		try {
			sendTrfRequest(password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendTrfRequest(String transPwd) throws JSONException {
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		// Payee and amount are read again from the fields at send time, so they are whatever was
		// on screen when the password was entered.
		localAjaxParams.put("payee", et_payee.getText().toString().trim());
		localAjaxParams.put("transAmt", et_inputmoney.getText().toString().trim());
		// Only the MD5 digest of the password is sent.
		localAjaxParams.put("transPwd", MD5Util.md5(transPwd));
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// Only "000" shows success and closes the screen. Other replies leave the form
				// unchanged with no message.
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					showToast(getActivity(), "转账成功");
					finish();
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(UrlConstants.doTrfToMer(), localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}
}
