/*
 * Receives the WeChat Pay result callback and checks the order with the server before showing a
 * result page. initView and onNewIntent hand each incoming intent to the IWXAPI, which calls
 * onResp. A zero error code triggers sendGetOrder, while -1 and -2 show a toast and close the
 * activity. sendGetOrder posts the merchant id with the stored token. On response it maps
 * trade_state to a result-page URL, opens that URL in XYKtActivity and then finishes the activity.
 */
package com.project.purse.wxapi;

import android.content.Intent;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private IWXAPI api;

	@Override
	public void initLayout() {
		setContentView(R.layout.pay_result);
	}

	@Override
	public void initView() {

    	api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WXAppId));
        // handleIntent parses the launching intent and calls back onResp or onReq on this
        // activity.
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent in step with the newest callback when the activity is reused
		// rather than recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.d("resp.errCode = " + resp.errCode);
		LogUtil.d("resp.getType() = " + resp.getType());
		LogUtil.d("ConstantsAPI.COMMAND_PAY_BY_WX = 5");
		LogUtil.i(getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));

		// Codes other than 0, -1 and -2 match no branch, so nothing happens and the activity stays
		// open.
		if(resp.errCode == 0){
			LogUtil.i("支付成功");
			try {
				// On success the client-side code alone does not decide the outcome; the server's
				// trade_state picks the page that is shown.
				sendGetOrder();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(resp.errCode == -1){
			LogUtil.i("支付错误");
			showToast("支付错误");
			finish();
		}else if(resp.errCode == -2){
			LogUtil.i("用户取消");
			showToast("用户取消");
			finish();
		}
	}

	public void sendGetOrder() throws JSONException {
		// progressDialog stays visible until onResponse or onErrorResponse dismisses it.
		progressDialog.show();
		String url = UrlConstants.getGetOrder();

		JSONObject localAjaxParams = new JSONObject();


		// Only the saved merchant id goes in the body; the token is passed separately through
		// postToken.
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();

				Map<String, Object> mapdata = parseJsonMap(result);
				LogUtil.i(mapdata.toString());
				if (mapdata.get("respCode") != null) {
					// "000" is the success code; any other value shows respDesc and closes the
					// activity.
					if (mapdata.get("respCode").toString().equals("000")){

						// Defaults to empty when the server omits trade_state, so no case in the
						// switch matches.
						String trade_state="";
						if (mapdata.containsKey("trade_state")){
							trade_state = mapdata.get("trade_state").toString();
						}

						LogUtil.i("trade_state:"+trade_state);
						Intent intentline_wybk = new Intent(getActivity(), XYKtActivity.class);
						intentline_wybk.putExtra("text", "查询结果");
						// An unmatched trade_state adds no content extra, yet the result activity
						// is still started with only the title extra.
						switch (trade_state){

							case "SUCCESS":
								// 支付成功
								showToast(getActivity(), "支付成功");
								// type=0 marks success; every other state uses type=1 with a
								// reason text, and all of them carry agentId.
								intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP+"/flypay/html/ceshi/pay/payResult.html?type=0&agentId=" + HttpRequest.agentId);
								break;
							case "REFUND":
								// 转入退款
								showToast(getActivity(), "转入退款");
								intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP+"/flypay/html/ceshi/pay/payResult.html?type=1&reason="+"转入退款&agentId=" + HttpRequest.agentId);
								break;
							case "NOTPAY":
								// 未支付
								showToast(getActivity(), "未支付");
								intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP+"/flypay/html/ceshi/pay/payResult.html?type=1&reason="+"未支付&agentId=" + HttpRequest.agentId);
								break;
							case "CLOSED":
								// 已关闭
								showToast(getActivity(), "已关闭");
								intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP+"/flypay/html/ceshi/pay/payResult.html?type=1&reason="+"已关闭&agentId=" + HttpRequest.agentId);
								break;
							case "REVOKED":
								// 已撤销（刷卡支付）
								showToast(getActivity(), "已撤销（刷卡支付）");
								intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP+"/flypay/html/ceshi/pay/payResult.html?type=1&reason="+"已撤销（刷卡支付）&agentId=" + HttpRequest.agentId);
								break;
							case "USERPAYING":
								// 用户支付中
								showToast(getActivity(), "用户支付中");
								intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP+"/flypay/html/ceshi/pay/payResult.html?type=1&reason="+"用户支付中&agentId=" + HttpRequest.agentId);
								break;
							case "PAYERROR":
								// 支付失败(其他原因，如银行返回失败)
								showToast(getActivity(), "支付失败(其他原因，如银行返回失败)");
								intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP+"/flypay/html/ceshi/pay/payResult.html?type=1&reason="+"支付失败(其他原因，如银行返回失败)&agentId=" + HttpRequest.agentId);
								break;
						}
						startActivity(intentline_wybk);
						finish();


					} else{
						LogUtil.d( "PAY_GET", "返回错误" + mapdata.get("respDesc").toString());
						showToast(getActivity(), "返回错误" + mapdata.get("respDesc").toString());
						finish();
					}
				}else{
					LogUtil.d( "PAY_GET", "服务器请求错误" );
					finish();
					// finish runs before the toast; the message falls back to an empty string when
					// respDesc is absent.
					showToast(getActivity(), mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "");

				}

			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				// A network or request failure shows a generic prompt and closes the activity
				// without retrying.
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
				finish();

			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}



}
