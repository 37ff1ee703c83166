/*
 * Collects the amount for a scanned collection code that carries no preset amount. The code
 * content, the limits and the payee's name and avatar arrive as intent extras. The amount is
 * checked against sameMin and sameMax, then posted with the code content and the remark. On a
 * "000" reply the same details are passed to YlOnlineCodeActivityBank and this screen finishes.
 */
package com.project.purse.activity.home.sk;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.sk.yl.YlOnlineCodeActivityBank;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.ImageLoadOptions;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款：扫到未设金额的收款码后输入金额（sameMin ~ sameMax），再到银行卡付款页
 */
public class SK_PaymentAmtActivity extends BaseActivity {
	private EditText et_amt, et_remark;
	private String content = "";
	private String sameMin = "";
	private String sameMax = "";
	private String realName = "";
	private String iconPath = "";

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addYlActivity(this);
		setContentView(R.layout.screens_payment_amt);
		content = getIntent().getStringExtra("content");
		sameMin = getIntent().getStringExtra("sameMin");
		sameMax = getIntent().getStringExtra("sameMax");
		realName = getIntent().getStringExtra("realName");
		iconPath = getIntent().getStringExtra("iconPath");
		// 未给出限额时与设置金额页相同
		if (sameMin == null || sameMin.equals("") || sameMax == null || sameMax.equals("")) {
			// Both limits fall back together when either one is missing, so sameMin "5.00" with no
			// sameMax becomes 10.00 to 999999.99 and the given minimum is dropped.
			sameMin = "10.00";
			sameMax = "999999.99";
		}
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("付款");
		((ImageButton) findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_amt = (EditText) findViewById(R.id.et_amt);
		et_remark = (EditText) findViewById(R.id.et_remark);
		((TextView) findViewById(R.id.tv_name)).setText(realName);
		ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
		// The avatar is loaded from SERVER_IP + "/getImage/" + iconPath. A null or empty path
		// shows the launcher icon instead.
		if (iconPath != null && iconPath.length() > 0) {
			ImageLoader.getInstance().displayImage(UrlConstants.SERVER_IP + "/getImage/" + iconPath, iv_icon, ImageLoadOptions.getOptions());
		} else {
			iv_icon.setImageResource(R.drawable.ic_launcher);
		}
		findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amt = et_amt.getText().toString().trim();
				// Empty input and a lone "." are rejected before Float.valueOf, which would throw
				// on them. Both bounds are inclusive, so with the default limits 10.00 and
				// 999999.99 pass and 9.99 fails.
				if (amt.equals("") || amt.equals(".")) {
					showToast("请输入金额");
				} else if (Float.valueOf(amt) < Float.valueOf(sameMin)) {
					showToast("小于最低金额：" + sameMin + "元");
				} else if (Float.valueOf(amt) > Float.valueOf(sameMax)) {
					showToast("超过最大金额：" + sameMax + "元");
				} else {
					try {
						sendAddMoneyCollection(amt);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/** 为收款码设置付款金额，成功后去选卡付款 */
	public void sendAddMoneyCollection(final String amt) throws JSONException {
		progressDialog.show();
		// The remark is read once into a final, so the request body and the forwarded
		// commodityInfo always match.
		final String remark = et_remark.getText().toString().trim();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("codeInformation", content);
		localAjaxParams.put("money", amt);
		localAjaxParams.put("reason", remark);
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					Intent intent = new Intent(getActivity(), YlOnlineCodeActivityBank.class);
					intent.putExtra("content", content);
					intent.putExtra("transAmt", amt);
					intent.putExtra("commodityInfo", remark);
					intent.putExtra("realName", realName);
					intent.putExtra("iconPath", iconPath);
					startActivity(intent);
					// Finishes after starting the payment page, so going back from there skips
					// this amount screen.
					finish();
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getResources().getString(R.string.error_prompt));
			}
		}.postToken(UrlConstants.getAddMoneyCollection(), localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}
}
