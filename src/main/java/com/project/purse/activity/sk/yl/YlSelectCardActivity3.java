/*
 * Final step of the payment: it collects the payment verification code and shows the masked card
 * number, the amount and the bound phone. When the user confirms, the code is posted to the
 * getCreateOnlineVerify endpoint together with the transaction identifiers passed in by
 * YlSelectCardActivity2. A reply with respCode "000" opens YlPaySuccessActivity. Every reply,
 * whatever its code, finishes this screen and calls exitYlPay; only a transport failure leaves the
 * screen open.
 */
package com.project.purse.activity.sk.yl;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.CleanableEditText;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YlSelectCardActivity3 extends BaseActivity {
	private ImageButton leftButton; // 返回键
	private TextView tv_title;
	private Button bt_reg3_next; // 验证码确认
	private EditText passwEditText;
	private TextView mText_yl_cardNo;
	private TextView mText_yl_money;
	private TextView mText_yl_phone;
	private CleanableEditText mEdit_yl_code;
	private String transactionId = "";
	private String cardNo = "";
	private String orderNo = "";
	private String money = "";
	private String cardPhone = "";
	private String orderId = "";
	private String payCardId = "";
	private String payAmount = "";
	private String channelCode = "";

	@Override
	public void initLayout() {
		// Joins the same application-tracked group as the previous steps, which exitYlPay acts on
		// when verification ends.
		BaseApplication.getInstance().addYlActivity(this);
		setContentView(R.layout.yl_onlie_selectcard3);
		// Each extra is read with getStringExtra and then toString, so the launching Intent must
		// carry every one of these keys; an empty string is accepted.
		transactionId = getIntent().getStringExtra("transactionId").toString();
		cardNo = getIntent().getStringExtra("cardNo").toString();
		orderNo = getIntent().getStringExtra("orderNo").toString();
		money = getIntent().getStringExtra("money").toString();
		cardPhone = getIntent().getStringExtra("cardPhone").toString();
		orderId = getIntent().getStringExtra("orderId").toString();
		payAmount = getIntent().getStringExtra("payAmount").toString();
		payCardId = getIntent().getStringExtra("payCardId").toString();
		channelCode = getIntent().getStringExtra("channelCode").toString();
		LogUtil.i(TAG, "银联小额新通道 3 : transactionId = " +transactionId 
				      + "orderNo " +orderNo + "money " +
				     money + "orderId = " +orderId 
				     + "payAmount = " +payAmount+ "channelCode = " +channelCode 
				      + "payCardId = " +payCardId );

	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_reg3_next = (Button) findViewById(R.id.bt_reg3_next);
		passwEditText = (EditText) findViewById(R.id.set_trade_passw_edit);
		mEdit_yl_code = (CleanableEditText) findViewById(R.id.mEdit_yl_code);

		mText_yl_cardNo = (TextView) findViewById(R.id.mText_yl_cardNo);
		mText_yl_money = (TextView) findViewById(R.id.mText_yl_money);
		mText_yl_phone = (TextView) findViewById(R.id.mText_yl_phone);
		// 卡号中间部分用 * 遮盖
		int card =  cardNo.length() - 10 ;
		String cards = ""; 
		for (int i = 0; i <= card; i++) {
			cards += "*";
		}
		// A number shorter than six characters skips masking and is shown unchanged.
		if(cardNo.length() >= 6){
			cardNo = cardNo.substring(0, 6) + cards + cardNo.substring(cardNo.length() - 4, cardNo.length());
		}
		
		mText_yl_cardNo.setText(cardNo);
		mText_yl_money.setText(money);
		// The phone bound to the card is shown in full.
		mText_yl_phone.setText(cardPhone);

		leftButton = (ImageButton) findViewById(R.id.leftButton); // 返回键

		// The title is fixed text asking for the payment verification code.
		tv_title.setText("输入付款验证码");
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		bt_reg3_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogUtil.i(TAG, "onClick: mEdit_yl_code length " +
						      mEdit_yl_code.getText().toString().length());
				// The code must be exactly six characters long; the empty-string test is already
				// covered by the length check.
				if (mEdit_yl_code.getText().toString().equals("") || 
						mEdit_yl_code.getText().toString().length() != 6 ) {
					showToast(getActivity(), "请输入付款验证码");
				} else {
					try {
						// JSONException can only come from building the request body; it is
						// printed and the user sees no message.
						sendCreateOnlineVerify();
					} catch (JSONException mE) {
						mE.printStackTrace();
					}
				}

			}
		});

		passwEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sends the entered code with the merchant id and the identifiers from the previous step, then
	 * closes the flow according to the reply.
	 */
	public void sendCreateOnlineVerify() throws JSONException {
		String url = UrlConstants.getCreateOnlineVerify();
		LogUtil.d(TAG, "getCreateOnlineVerify: ");
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		// The merchant id is read fresh from preferences; it was not passed in the Intent.
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(),PreferencesUtils.MERID));
		localAjaxParams.put("authCode", mEdit_yl_code.getText().toString()); // 验证码
		localAjaxParams.put("transactionId", transactionId);
		localAjaxParams.put("orderId", orderId);
		localAjaxParams.put("payAmount", payAmount);
		localAjaxParams.put("payCardId", payCardId);
		localAjaxParams.put("channelCode", channelCode);

		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = this.parseJsonMap(result);
				LogUtil.i(TAG, "onResponse: mapdata " + mapdata.toString());
				// Only respCode "000" opens the success screen; any other code, or a missing one,
				// closes the flow without telling the user why.
				if (null != mapdata.get("respCode")) {
					if (mapdata.get("respCode").toString().equals("000")) {
						Intent intent = new Intent(getActivity(),YlPaySuccessActivity.class);
						startActivity(intent);
						finish();
						// The success screen is started before exitYlPay runs, so it opens after
						// this step is finished.
						BaseApplication.getInstance().exitYlPay();
					} else {
						finish();
						BaseApplication.getInstance().exitYlPay();
					}
				} else {
					finish();
					BaseApplication.getInstance().exitYlPay();
				}
			}

			// A transport failure keeps this screen and the entered code, so the user can press
			// confirm again.
			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(),
						getResources().getString(R.string.error_prompt));

			}
		}.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(),PreferencesUtils.TOKEN));
	}
}
