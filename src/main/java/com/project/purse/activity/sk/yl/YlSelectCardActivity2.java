/*
 * Confirms a card payment chosen in the previous step. initLayout copies the card, amount and
 * channel details from the launching Intent into fields, and initView shows them and wires the
 * next button, so initView depends on initLayout having run first. The button posts an
 * order-creation request with the stored merchant id and token to one of two endpoints, chosen by
 * PayType. The reply's respCode and type then pick what follows: the verification-code screen, a
 * result screen carrying the returned content, or a CVV dialog.
 */
package com.project.purse.activity.sk.yl;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YlSelectCardActivity2 extends BaseActivity {

	private ImageButton leftButton; //返回键
	private TextView tv_title;
	private Button bt_ylnexts;
	private String cardId = "";
	private String cardNo = "";
	private String themoneys = "";
	private String name = "";
	private String type = "";
	private String merId = "";
	private String PayType = "";
	private String cardPhone = "";
	private TextView tv_moneyts;
	private TextView tv_cardname;
	private String channelCode = "";
	private String Ztc;// 判断渠道
	private String acctype = "";// 卡的属性

	@Override
	public void initLayout() {
		// Registers this screen with the application alongside the other steps of this flow;
		// YlSelectCardActivity3 calls exitYlPay once verification ends.
		BaseApplication.getInstance().addYlActivity(this);
		setContentView(R.layout.yl_onlie_selectcard2);

		// Each value comes from Bundle.getString, so a key missing from the extras leaves its
		// field null rather than the empty-string default set at declaration.
		cardId = getIntent().getExtras().getString("cardId");
		cardNo = getIntent().getExtras().getString("cardNo");
		type = getIntent().getExtras().getString("type"); // type 银行类型 借
															// 贷
															// 和其他

		acctype = getIntent().getExtras().getString("acctype"); // 属性 0 借 1 贷
		themoneys = getIntent().getExtras().getString("money"); // 钱数
		name = getIntent().getExtras().getString("name"); // 渠道名称
		Ztc = getIntent().getExtras().getString("Ztc"); // 判断渠道
		PayType = getIntent().getExtras().getString("PayType");
		cardPhone = getIntent().getExtras().getString("cardPhone"); // 卡绑定的电话号
		channelCode = getIntent().getExtras().getString("channelCode");
		LogUtil.i(TAG, " cardId " + cardId + " cardNo " + cardNo + "   type "
				+ type + "   acctype " + acctype + "   themoneys " + themoneys
				+ "   name " + name + "   Ztc " + Ztc + "   PayType " + PayType
				+ "   cardPhone " + cardPhone + "   channelCode " + channelCode);
	}

	@Override
	public void initView() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_ylnexts = (Button) findViewById(R.id.bt_ylnexts);
		// The merchant id comes from preferences, not from the Intent; it is sent as merId by both
		// requests and forwarded to the gateway result screens.
		merId = PreferencesUtils.getString(getActivity(),PreferencesUtils.MERID);
		tv_moneyts = (TextView) findViewById(R.id.tv_moneyts);
		tv_cardname = (TextView) findViewById(R.id.tv_cardname);

		// The amount is shown exactly as the previous screen passed it, with no formatting.
		tv_moneyts.setText(themoneys);
		// The bank name is read straight from the extras for display only and is not kept in a
		// field.
		tv_cardname.setText(getIntent().getExtras().getString("bankName"));
		leftButton = (ImageButton) findViewById(R.id.leftButton); // 返回键

		// The title is the channel name passed in as "name".
		tv_title.setText(name);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes this step and returns to the screen that launched it.
				finish();

			}
		});
		bt_ylnexts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both senders declare JSONException only because the request body is built with
				// JSONObject.put; it is logged and the user sees no message.
				try {
					// PayType "550" sends the request to the getOnlinePayJF endpoint; any other
					// value uses getCreateOnlineThroughBankPayZT.
					if (PayType.equals("550")) { // 判断网关充值渠道
						sendCreateOnlineThroughBankPayZT_JF();
					} else {
						sendCreateOnlineThroughBankPayZT();
					}
				} catch (JSONException mE) {
					LogUtil.i(TAG, "onClick: " + mE);
				}
			}
		});
	}

	/**
	 * Posts an order-creation request for the bank-card channel and, on success, moves to the next
	 * screen named by the reply's type.
	 */
	public void sendCreateOnlineThroughBankPayZT() throws JSONException {
		String url = UrlConstants.getCreateOnlineThroughBankPayZT();
		LogUtil.d(TAG, "sendCreateOnlineThroughBankPayZT: ");
		// The progress dialog opens here and is dismissed first thing in both callbacks, so it
		// closes on a reply and on a failure alike.
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", merId);
		localAjaxParams.put("channelCode", channelCode);
		// The amount is read again from the extras; it is the same value held in themoneys.
		localAjaxParams.put("transAmt", getIntent().getExtras().getString("money")); // 支付金额
		localAjaxParams.put("cardId", cardId);
		// This value is always replaced below, because JSONObject.put overwrites an existing key.
		localAjaxParams.put("accType", acctype);
		localAjaxParams.put("frontUrl", getResources().getString(R.string.frontUrl));
		// Agent card types switch the request to transPayType "20". For example, type "21" sends
		// agentType "21" and forces accType to "0", while type "10" (or any value other than 20,
		// 21 or 22) sends transPayType "10", an empty agentType and the card's own acctype.
		if ((type.equals("20") || type.equals("21") || type.equals("22"))) {
			localAjaxParams.put("transPayType", "20");
			localAjaxParams.put("agentType", type);
			localAjaxParams.put("accType", "0");
		} else {
			localAjaxParams.put("transPayType", "10");
			localAjaxParams.put("agentType", "");
			localAjaxParams.put("accType", acctype);
		}
		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = this.parseJsonMap(result);
				LogUtil.i(TAG, "onResponse: mapdata " + mapdata.toString());
				
				// A reply without respCode ends here with no message; the dialog has already
				// closed.
				if (null == mapdata.get("respCode")) {
					return ;
				}
				// On "000", nothing happens unless type is present and non-empty and the key that
				// the chosen branch needs is also non-empty.
				if (mapdata.get("respCode").toString().equals("000")) {
					if (mapdata.containsKey("type")
							&& !mapdata.get("type").toString().equals("")) {
						String type = mapdata.get("type").toString();
						// Type "1" continues to code entry. Only transactionId is taken from the
						// reply; the card number, amount, phone and title come from this screen.
						if (type.equals("1")) {
							if (mapdata.containsKey("transactionId")
									&& !mapdata.get("transactionId").toString()
											.equals("")) {
								showToast(getActivity(), "获取订单信息成功");
								Intent intent = new Intent(getActivity(),
										YlSelectCardActivity3.class);
								intent.putExtra("cardNo", cardNo);
								intent.putExtra("money",getIntent().getExtras().getString("money"));
								intent.putExtra("cardPhone", cardPhone);
								intent.putExtra("name", name);
								intent.putExtra("transactionId", mapdata.get("transactionId").toString());
								startActivity(intent);
							}
						} else if (type.equals("2")) {
							// Type "2" opens YlPayResultActivity with the returned content, the
							// channel name and channelCode.
							if (mapdata.containsKey("content")&& !mapdata.get("content").toString().equals("")) {
								showToast(getActivity(), "获取订单信息成功");
								Intent intent = new Intent(getActivity(),
										YlPayResultActivity.class);
								intent.putExtra("content",mapdata.get("content").toString());
								intent.putExtra("name", name);
								intent.putExtra("channelCode", channelCode);
								startActivity(intent);
							}
						}
					}
				}else if(mapdata.get("respCode").toString().equals("001")){  // 需要验证身份证号 cvv2 有效期
					   // Any respCode other than "000" or "001" falls through with no message
					   // shown.
					   AuthUtils.showDialogCVV(getActivity(),cardId,cardNo);
				   } 

			}

			// On a transport or HTTP failure a generic error toast is shown and this screen stays
			// open, so the user can tap next again.
			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(),
						getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(),PreferencesUtils.TOKEN));

	}

	/**
	 * Posts the same order data to the gateway endpoint. Unlike the other sender, it always sends
	 * transPayType "10", an empty agentType and the card's acctype, whatever the card type is.
	 */
	public void sendCreateOnlineThroughBankPayZT_JF() throws JSONException {  // 网关通道
		String url = UrlConstants.getOnlinePayJF();
		LogUtil.d(TAG, "getOnlinePayJF: ");
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", merId);
		localAjaxParams.put("transAmt", getIntent().getExtras().getString("money")); // 支付金额
		localAjaxParams.put("cardId", cardId);
		localAjaxParams.put("accType", acctype);
		localAjaxParams.put("frontUrl",getResources().getString(R.string.frontUrl));
		localAjaxParams.put("transPayType", "10");
		localAjaxParams.put("agentType", "");
		localAjaxParams.put("channelCode", channelCode);

		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = this.parseJsonMap(result);
				LogUtil.i(TAG, "  getOnlinePayJF:     onResponse: mapdata " + mapdata.toString());
				
				if (null== mapdata.get("respCode")) {
					return ;
				}
				if (mapdata.get("respCode").toString().equals("000")) {
					// The type from the reply selects one of three screens: "1" code entry, "2"
					// the _yl result screen, "3" the _gz result screen.
					if (mapdata.containsKey("type")&& !mapdata.get("type").toString().equals("")) {
						String type = mapdata.get("type").toString();
						LogUtil.i(TAG, "onResponse: type = " + type);
						if (type.equals("1")) {
							if (mapdata.containsKey("transactionId")&& !mapdata.get("transactionId").toString().equals("")) {
								showToast(getActivity(), "获取订单信息成功");
								Intent intent = new Intent(getActivity(),YlSelectCardActivity3.class);
								intent.putExtra("cardNo", cardNo);
								intent.putExtra("money",getIntent().getExtras().getString("money"));
								intent.putExtra("cardPhone", cardPhone);
								intent.putExtra("name", name);
								
								// Each identifier defaults to an empty string when its key is
								// absent, so YlSelectCardActivity3 receives every extra it reads.
								String transactionId = "";
								String orderId = "";
								String payCardId = "";
								String payAmount = "";
								String orderNo = "";
								
								if(mapdata.containsKey("transactionId") && mapdata.get("transactionId").toString() !=null){
									transactionId = mapdata.get("transactionId").toString();
								}
								if(mapdata.containsKey("orderId") && mapdata.get("orderId").toString() !=null){
									orderId = mapdata.get("orderId").toString();
								}
								if(mapdata.containsKey("payCardId") && mapdata.get("payCardId").toString() !=null){
									payCardId = mapdata.get("payCardId").toString();
								}
								if(mapdata.containsKey("payAmount") && mapdata.get("payAmount").toString() !=null){
									payAmount = mapdata.get("payAmount").toString();
								}
								if(mapdata.containsKey("orderNo") && mapdata.get("orderNo").toString() !=null){
									orderNo = mapdata.get("orderNo").toString();
								}
								
								// These identifiers, together with channelCode, are what
								// YlSelectCardActivity3 sends back when it verifies the code.
								intent.putExtra("transactionId", transactionId);
								intent.putExtra("orderId", orderId);
								intent.putExtra("payCardId", payCardId);
								intent.putExtra("payAmount", payAmount);
								intent.putExtra("orderNo", orderNo);
								intent.putExtra("channelCode", channelCode);
								LogUtil.i(TAG, "onResponse:type = 1 " + " \n transactionId = " + transactionId
										+ "    orderId =" + orderId + "    payCardId = " +payCardId
										+ "    orderNo = " + orderNo + "    name = " + name
										+ "    cardPhone = " + cardPhone + "    money = " + 
										getIntent().getExtras().getString("money")+ "    cardNo = " + cardNo + "    payAmount = "
										+ payAmount+ "    channelCode = " +channelCode);
								startActivity(intent);
							}
						} else if (type.equals("2")) {
							if (mapdata.containsKey("content")&& !mapdata.get("content").toString().equals("")) {
								showToast(getActivity(), "获取订单信息成功");
								// Besides the returned content, the original request fields are
								// forwarded; both "acctype" and "accType" carry the same value.
								Intent intent = new Intent(getActivity(),YlPayResultActivity_yl.class);
								intent.putExtra("content",mapdata.get("content").toString());
								intent.putExtra("merId", merId);
								intent.putExtra("name", name);
								intent.putExtra("transAmt",getIntent().getExtras().getString("money"));
								intent.putExtra("cardId", cardId);
								intent.putExtra("acctype", acctype);
								intent.putExtra("frontUrl", getResources().getString(R.string.frontUrl));
								intent.putExtra("transPayType", "10");
								intent.putExtra("accType", acctype);
								intent.putExtra("cardNo", cardNo);
								intent.putExtra("money",getIntent().getExtras().getString("money"));
								intent.putExtra("cardPhone", cardPhone);
								intent.putExtra("channelCode", channelCode);
								startActivity(intent);
							}
						}else if(type.equals("3")){
							// Type "3" does not check for content before opening
							// YlPayResultActivity_gz; orderNo falls back to an empty string when
							// it is absent.
							Intent intent = new Intent(getActivity(),YlPayResultActivity_gz.class);
							intent.putExtra("content",mapdata.get("content").toString());
							intent.putExtra("merId", merId);
							intent.putExtra("name", name);
							intent.putExtra("transAmt",getIntent().getExtras().getString("money"));
							intent.putExtra("cardId", cardId);
							intent.putExtra("acctype", acctype);
							intent.putExtra("frontUrl", getResources().getString(R.string.frontUrl));
							intent.putExtra("transPayType", "10");
							intent.putExtra("accType", acctype);
							intent.putExtra("cardNo", cardNo);
							intent.putExtra("money",getIntent().getExtras().getString("money"));
							intent.putExtra("cardPhone", cardPhone);
							intent.putExtra("channelCode", channelCode);
							intent.putExtra("orderNo", mapdata.containsKey("orderNo")  ? mapdata.get("orderNo").toString() : "");
							startActivity(intent);
						}
						
					}
				}else if(mapdata.get("respCode").toString().equals("001")){
				   // "001" opens the same CVV dialog as in the bank-card path, passing the card's
				   // id and number.
				   AuthUtils.showDialogCVV(getActivity(),cardId,cardNo);
				} 
			}

			@Override
			public void onErrorResponse() {
				// The dialog is dismissed before the toast so the user can retry from this screen.
				progressDialog.dismiss();
				showToast(getActivity(),getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(),PreferencesUtils.TOKEN));

	}

}
