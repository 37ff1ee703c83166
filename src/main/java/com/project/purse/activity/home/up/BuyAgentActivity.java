/*
 * Lets the user buy a membership tier, either by handing the amount to an external payment screen
 * or by paying from the in-app wallet with a trade password. initLayout reads the amount and tier
 * from the launching Intent and closes the screen if the stored ISALLY value is positive or empty.
 * initView wires one row per payment method. The wallet row checks the stored auth and password
 * flags, then opens a bottom password popup whose PwdPanView calls getNumber with the entered
 * password. getNumber posts the purchase request; every reply closes the popup, and only a success
 * code also closes the activity.
 */
package com.project.purse.activity.home.up;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.PwdPanView;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.purse.activity.sk.code.CodeActivity;
import com.project.purse.activity.sk.yl.YlOnlineActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyAgentActivity extends BaseActivity implements
		PwdPanView.panListener {

	/**
	 * Anchor view the password popup is shown over; it is set in initView, so operateDialogNew
	 * relies on initView having run first.
	 */
	private View parent;

	private TextView tv_title, tv_user;;
	private RelativeLayout rel_wepay;
	private ImageButton leftButton;
	private RelativeLayout rel_jd, rel_yzf, rel_ylpay, rel_alipay;
	private RelativeLayout rel_walletpay;
	private PopupWindow popupWindowPwd;
	/**
	 * Purchase amount as a string, taken as-is from the Intent and sent both to other pay screens
	 * and as transAmt.
	 */
	private String money = "";
	private String type = "";
	/**
	 * Tier being bought; it stays "25" unless the caller passes an agentType extra, as
	 * Cwhhr_Activity does with "22".
	 */
	private String agentType = "25";

	@Override
	public void initLayout() {

		setContentView(R.layout.buyagent);

		money = getIntent().getExtras().getString("money");
		if (getIntent().getExtras().getString("agentType") != null) {
			agentType = getIntent().getExtras().getString("agentType");
		}

		// type comes from the ISALLY preference, not from the Intent's type extra; this stored
		// value is what gets forwarded to the pay screens.
		type = PreferencesUtils.getString(getActivity(),
				PreferencesUtils.ISALLY).trim();
		if (!type.equals("")) {
			int types = Integer.valueOf(type);
			// Any positive value means the membership is still valid, so the screen is closed with
			// a toast instead of offering a second purchase.
			if (types > 0) {
				Utils.showToast(getActivity(), "会员在有效期内，无需重复购买!");
				finish();
			}
		} else {
			Utils.showToast(getActivity(), "未获取到数据，请退出后重试!");
			finish();
		}

		LogUtil.i(TAG, "initLayout: type : " + type + "   money " + money
				+ "   agentType " + agentType);

	}

	@Override
	public void initView() {

		parent = findViewById(R.id.main);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_user = (TextView) findViewById(R.id.tv_user);

		rel_wepay = (RelativeLayout) findViewById(R.id.rel_wepay);
		rel_jd = (RelativeLayout) findViewById(R.id.rel_jd);
		rel_yzf = (RelativeLayout) findViewById(R.id.rel_yzf);
		rel_ylpay = (RelativeLayout) findViewById(R.id.rel_ylpay);
		rel_alipay = (RelativeLayout) findViewById(R.id.rel_alipay);
		rel_walletpay = (RelativeLayout) findViewById(R.id.rel_walletpay);

		tv_title.setText("购买会员");

		leftButton = (ImageButton) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rel_wepay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Rows for WeChat, JD wallet, Bestpay and Alipay all open CodeActivity with the
				// same extras and differ only in the name label passed.
				Intent intent = new Intent(getActivity(), CodeActivity.class);
				intent.putExtra("money", money);
				intent.putExtra("type", type);
				intent.putExtra("agentType", agentType);
				intent.putExtra("name", "微信");
				startActivity(intent);
				// Each pay row finishes this screen after launching, so Back from the payment
				// screen does not come back here.
				finish();
			}
		});

		rel_ylpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						YlOnlineActivity.class);
				intent.putExtra("money", money);
				// The UnionPay row goes to YlOnlineActivity instead and adds acctype "0" on top of
				// the shared extras.
				intent.putExtra("acctype", "0");
				intent.putExtra("type", type);
				intent.putExtra("agentType", agentType);
				startActivity(intent);
				finish();
			}
		});

		rel_jd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), CodeActivity.class);
				intent.putExtra("money", money);
				intent.putExtra("type", type);
				intent.putExtra("agentType", agentType);
				intent.putExtra("name", "京东钱包");
				startActivity(intent);
				finish();
			}
		});

		rel_yzf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), CodeActivity.class);
				intent.putExtra("money", money);
				intent.putExtra("type", type);
				intent.putExtra("agentType", agentType);
				intent.putExtra("name", "翼支付");
				startActivity(intent);
				finish();
			}
		});

		rel_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), CodeActivity.class);
				intent.putExtra("money", money);
				intent.putExtra("type", type);
				intent.putExtra("agentType", agentType);
				intent.putExtra("name", "支付宝");
				startActivity(intent);
				finish();
			}
		});

		rel_walletpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// AUTHENTICATIONSTATUS picks the branch: "1" may pay, "2" is shown as still under
				// review, "0" gets the auth error dialog, and any other value (including empty)
				// gets the auth prompt.
				String str_auth = PreferencesUtils.getString(getActivity(),
						PreferencesUtils.AUTHENTICATIONSTATUS);
				PreferencesUtils.getString(
						getActivity(), PreferencesUtils.SETTLEMENTSTATUS);
				if (str_auth.equals("1")) {
					// With auth done, ISSETTRANSPWD "0" means no trade password exists yet, so the
					// set-password dialog opens instead of the entry panel.
					if (PreferencesUtils.getString(getActivity(),
							PreferencesUtils.ISSETTRANSPWD).equals("0")) {
						// 设置交易密码弹窗
						AuthUtils.showPayPwdDialog(getActivity());
					} else {
						// 弹出交易密码输入框
						operateDialogNew();
					}
				} else if (str_auth.equals("2")) {
					showToast(getActivity(), "认证中请等待");
				} else if (str_auth.equals("0")) {
					AuthUtils.showAuthErrorDialog(getActivity());
				} else {
					AuthUtils.showAuthDialog(getActivity());
				}
			}

		});

	}

	// 交易密码输入弹窗
	private void operateDialogNew() {

		// Dims the window to half opacity while the popup is up; poponDismissListener sets it back
		// to 1 however the popup closes.
		Utils.backgroundAlpha(getActivity(), (float) 0.5);

		PwdPanView pv = new PwdPanView();
		// Registering this activity means the digits typed into the panel arrive in getNumber,
		// which starts the purchase request.
		pv.setPanListener(this);

		View rootView = pv.getView(getActivity());
		ImageButton leftButton = (ImageButton) rootView
				.findViewById(R.id.leftButton);
		TextView tv_wjmm = (TextView) rootView.findViewById(R.id.tv_wjmm);

		popupWindowPwd = new PopupWindow(rootView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindowPwd.setFocusable(true);
		// A non-null background lets the focusable popup close on an outside touch or Back, which
		// fires the dismiss listener and restores the dim.
		popupWindowPwd.setBackgroundDrawable(new BitmapDrawable());
		popupWindowPwd.setOnDismissListener(new poponDismissListener());
		popupWindowPwd.setAnimationStyle(R.style.animation);
		popupWindowPwd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		popupWindowPwd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Shown at the bottom edge of parent at full width, with height following the panel's
		// content.
		popupWindowPwd.showAtLocation(parent,
				Gravity.BOTTOM, 0, 0);

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowPwd.dismiss();
			}
		});

		tv_wjmm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The forgot-password link opens the reset flow on top; the popup is not
				// dismissed, so it is still there on return.
				Intent intent = new Intent(getActivity(),
						ModifyPayPwdStep1Activity.class);
				startActivity(intent);
			}
		});

	}

	// 购买代理商
	public void sendWithDrawRequest(String transPwd) throws JSONException {
		// The progress dialog is closed in both onResponse and onErrorResponse, so each request
		// path ends with it hidden.
		progressDialog.show();
		String url = UrlConstants.payAgentByBill();

		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId",
				PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("transAmt", money);// 支付金额
		localAjaxParams.put("agentType", agentType);// 付款用户级别
		localAjaxParams.put("transType", "20");// 交易类型
		// The password is sent as an MD5 hash, never in plain text; transType is fixed at "20" for
		// this purchase.
		localAjaxParams.put("transPwd", MD5Util.md5(transPwd));// 交易密码
		localAjaxParams.put("appType", "android");

		HttpRequest http = new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				// The reply is read as a flat map; respCode "000" alone counts as success.
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						showToast(getActivity(), "购买成功");
						if (popupWindowPwd != null) {
							popupWindowPwd.dismiss();
						}
						finish();
					} else {
						// On a non-success code only the popup closes and the activity stays open,
						// so the user can retry or pick another payment row.
						showToast(getActivity(), mapdata.get("respDesc")
								.toString());
						if (popupWindowPwd != null) {
							popupWindowPwd.dismiss();
						}
					}
				} else {
					// With no respCode at all, respDesc is shown if present, otherwise the generic
					// error_prompt string.
					showToast(getActivity(), mapdata.get("respDesc") != null
							? mapdata.get("respDesc").toString()
							: getResources().getString(R.string.error_prompt));
					if (popupWindowPwd != null) {
						popupWindowPwd.dismiss();
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(),
						getResources().getString(R.string.error_prompt));
				if (popupWindowPwd != null) {
					popupWindowPwd.dismiss();
				}
			}
		};
		// Sent with the stored session TOKEN; the reply comes back through the onResponse or
		// onErrorResponse overrides above.
		http.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	@Override
	public void getNumber(String pwd) {
		// A JSONException while building the body is only printed, so the popup stays open and no
		// request is sent.
		try {
			sendWithDrawRequest(pwd);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Used as the popup's dismiss listener so the background dim is undone on any close path: the
	 * back button, an outside touch or a server reply.
	 */
	public class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			Utils.backgroundAlpha(getActivity(), (float) 1);
		}
	}

}
