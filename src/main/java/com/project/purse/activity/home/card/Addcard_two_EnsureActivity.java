/*
 * Final confirmation step of adding a bank card. It reads the card details passed in the launching
 * Intent, shows the reserved phone and the bank name tagged as credit or debit, and on confirm
 * posts them with the stored token to the add-card endpoint. initView relies on the fields that
 * initLayout fills from the extras. Two help icons open an enlarged reference image in a dialog.
 */
package com.project.purse.activity.home.card;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Addcard_two_EnsureActivity extends BaseActivity {

	private TextView tv_title, tv_rerverphone, tv_bankname;
	private ImageButton leftButton;
	private Button tv_ylpay_ensure;
	/**
	 * Fields start as empty strings, but initLayout replaces them with Bundle values, and a
	 * missing key leaves null there.
	 */
	private String merid = "", bankCode = "", cardno = "", phone = "", bankid = "", bankName = "", cardType = "";
	private RelativeLayout lineyxqz, line_aqm;
	private ImageView tvtwh, tvtwh2;
	private View v_aqm, view;

	@Override
	public void initLayout() {
		// Adds this screen to the application's list, which exitYlPay acts on after a successful
		// add.
		BaseApplication.getInstance().addYlActivity(this);
		setContentView(R.layout.yladdcard_ensure);

		// getExtras() expects the launcher to have attached a Bundle.
		bankCode = getIntent().getExtras().getString("bankCode");
		phone = getIntent().getExtras().getString("phone");
		cardType = getIntent().getExtras().getString("cardType");
		bankName = getIntent().getExtras().getString("bankName");
		cardno = getIntent().getExtras().getString("cardno");
		bankid = getIntent().getExtras().getString("bankid");
		LogUtil.d(TAG, "initLayout: bankName " + bankName + "    bankCode " + bankCode + "  cardType " + cardType + "  phone " + phone + "    cardno " + cardno + "   bankid " + bankid);

	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		tvtwh = (ImageView) findViewById(R.id.tvtwh);
		v_aqm = (View) findViewById(R.id.v_aqm);
		view = (View) findViewById(R.id.view);
		tvtwh2 = (ImageView) findViewById(R.id.tvtwh2);
		tv_rerverphone = (TextView) findViewById(R.id.tv_rerverphone);
		tv_rerverphone.setText(phone);
		lineyxqz = (RelativeLayout) findViewById(R.id.lineyxqz);
		line_aqm = (RelativeLayout) findViewById(R.id.line_aqm);
		tvtwh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 selects the aqm_icon image in operateDialog.
				operateDialog(getActivity(), 1);
			}
		});
		tvtwh2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operateDialog(getActivity(), 2);

			}
		});
		// Only the exact value "X" gets the credit-card label and the visible divider. Any other
		// value, including empty, is labelled as a debit card. Both branches hide the expiry and
		// security-code rows.
		if (cardType.equals("X")) {

			lineyxqz.setVisibility(View.GONE);
			line_aqm.setVisibility(View.GONE);
			v_aqm.setVisibility(View.GONE);
			tv_bankname.setText(getIntent().getExtras().getString("bankName") + " | 信用卡");
			view.setVisibility(View.VISIBLE);
		} else {
			lineyxqz.setVisibility(View.GONE);
			line_aqm.setVisibility(View.GONE);
			v_aqm.setVisibility(View.GONE);
			tv_bankname.setText(getIntent().getExtras().getString("bankName") + " | 储蓄卡");
			view.setVisibility(View.GONE);
		}
		tv_ylpay_ensure = (Button) findViewById(R.id.tv_ylpay_ensure);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		// merid comes from preferences and is used both as a request field and in the check value.
		merid = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		tv_ylpay_ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					sendaddBankCard(UrlConstants.addBankCard());
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		});

		tv_title.setText("详细信息");

	}

	/**
	 * 银行卡添加
	 **/
	public void sendaddBankCard(String url) throws JSONException {
		// The progress dialog is dismissed in both the success and the error callback.
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", merid);
		localAjaxParams.put("openBranchName", bankName);
		// The cardNo request field is filled from the bankCode extra, not from cardno.
		localAjaxParams.put("cardNo", bankCode);
		localAjaxParams.put("openBankId", bankid);
		// These three fixed values are sent unchanged on every request.
		localAjaxParams.put("openProvId", "9999");
		localAjaxParams.put("openAreaId", "700");
		localAjaxParams.put("openBranchId", "1000");
		localAjaxParams.put("reservedPhone", phone);
		localAjaxParams.put("cardType", cardType);
		// chkValue is the MD5 of merid, bankCode, bankid, phone and cardType joined in this order,
		// plus a fixed suffix. Reordering or changing these fields changes the digest.
		localAjaxParams.put("chkValue", MD5Util.md5(merid + bankCode + bankid + phone + cardType + "CHECK_VALUE_SALT"));
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				LogUtil.i(TAG, "onResponse: " + mapdata.toString());
				// Only respCode "000" counts as success. A missing code or any other code shows
				// the server's respDesc if it is present, and otherwise a generic failure message.
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						showToast(getActivity(), "添加完成");
						// On success the toast is shown first, then exitYlPay runs.
						BaseApplication.getInstance().exitYlPay();
					} else {
						AuthUtils.showDialogInfo(getActivity(), "添加失败", mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "添加银行卡失败，失败原因未知，如确认信息无误请重试或咨询客服");
					}
				} else {
					AuthUtils.showDialogInfo(getActivity(), "添加失败", mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "添加银行卡失败，失败原因未知，如确认信息无误请重试或咨询客服");
				}

			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

	}

	/**
	 * Shows a dialog with a reference image. Type 1 shows aqm_icon, and any other value, as passed
	 * by tvtwh2, shows youxiaoqi.
	 */
	private void operateDialog(Activity context, int type) {
		final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
		View view = context.getLayoutInflater().inflate(R.layout.photonoti_dialog, null);
		ImageView iv_idcard = (ImageView) view.findViewById(R.id.iv_idcard);
		if (type == 1) {
			iv_idcard.setImageResource(R.drawable.aqm_icon);
		} else {
			iv_idcard.setImageResource(R.drawable.youxiaoqi);
		}
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) iv_idcard.getLayoutParams();
		// The width is three quarters of the screen, and the height keeps a 645:531 ratio.
		// Multiplying before dividing keeps integer precision. For example, a 1080-px screen gives
		// a width of 810 and a height of 810*531/645 = 666.
		int widths = Utils.getScreenWidth(getActivity()) * 3 / 4;
		llp.width = widths;
		llp.height = widths * 531 / 645;
		iv_idcard.setLayoutParams(llp);
		dialog.setContentView(view);
		dialog.show();
	}
}
