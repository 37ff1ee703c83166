/*
 * Pays a scanned collection code with one of the user's bound cards. The intent supplies the code
 * content and amount, plus an optional payee name, item text and icon. The card list reloads on
 * every resume, so a card added through YlAddcardActivity appears on return. Tapping a card
 * branches on stored settings: with no payment password set the user is asked to set one, and pass
 * type "1" hands off to face detection. Otherwise a PIN pad appears, the PIN's MD5 is verified,
 * the code is checked by validationTwo, and an encoded parameter string opens
 * YlPayResultActivity_new. Leaving by the back arrow or Back key first cancels the collection on
 * the server.
 */
package com.project.purse.activity.sk.yl;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.PwdPanView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.purse.activity.selfcenter.smrz.exp.FaceDetectExpActivity;
import com.project.purse.adapter.ListCard3Adapter;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.ImageLoadOptions;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款：扫码得到的收款码，选择已绑定的银行卡，验证支付密码或活体后进入在线支付页
 */
public class YlOnlineCodeActivityBank extends BaseActivity {
	private ListView listview;
	/**
	 * Cards from the last list reply. Item clicks index into this list, so it must stay the one
	 * given to the adapter.
	 */
	private List<Map<String, Object>> listmapcard = new ArrayList<Map<String, Object>>();
	private PopupWindow popupWindowPwd;
	/**
	 * Raw collection-code text. It is sent as codeInformation for validation and cancelling and is
	 * embedded in the pay parameters.
	 */
	private String content = "";
	private String transAmt = "";
	private String commodityInfo = "";
	private String realName = "";
	private String iconPath = "";

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addYlActivity(this);
		setContentView(R.layout.screens_code_bank);
		content = getIntent().getStringExtra("content");
		transAmt = getIntent().getStringExtra("transAmt");
		// 加卡后返回时只带 CodeType、transAmt、content
		commodityInfo = getIntent().getStringExtra("commodityInfo") == null ? "" : getIntent().getStringExtra("commodityInfo");
		realName = getIntent().getStringExtra("realName") == null ? "" : getIntent().getStringExtra("realName");
		iconPath = getIntent().getStringExtra("iconPath") == null ? "" : getIntent().getStringExtra("iconPath");
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("付款");
		((ImageButton) findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCancelCollection();
			}
		});
		((TextView) findViewById(R.id.tv_name)).setText(realName);
		((TextView) findViewById(R.id.tv_amt)).setText("¥ " + transAmt);
		((TextView) findViewById(R.id.tv_commodity)).setText(commodityInfo);
		ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
		if (iconPath.length() > 0) {
			// The icon loads from the server's /getImage/ path, and the launcher image is used
			// when there is none.
			ImageLoader.getInstance().displayImage(UrlConstants.SERVER_IP + "/getImage/" + iconPath, iv_icon, ImageLoadOptions.getOptions());
		} else {
			iv_icon.setImageResource(R.drawable.ic_launcher);
		}
		findViewById(R.id.mLin_addcard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), YlAddcardActivity.class);
				intent.putExtra("CodeType", "100");
				intent.putExtra("transAmt", transAmt);
				intent.putExtra("content", content);
				startActivity(intent);
			}
		});
		listview = (ListView) findViewById(R.id.list_card);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// cardId is read without a null check, so every card entry must carry it.
				String cardId = listmapcard.get(position).get("cardId").toString();
				// ISSETTRANSPWD "0" is checked before PASSTYPE, so a user with no payment password
				// is asked to set one even if face verification is selected.
				if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {
					AuthUtils.showPayPwdDialog(getActivity());
				} else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.PASSTYPE).equals("1")) {
					// 活体验证，通过后由 FaceDetectExpActivity 提交 validationTwo
					Intent intent = new Intent(getActivity(), FaceDetectExpActivity.class);
					intent.putExtra("CodeType", "100");
					intent.putExtra("transAmt", transAmt);
					intent.putExtra("content", content);
					intent.putExtra("cardId", cardId);
					// isTran is sent empty, matching the empty isTran in the string built after
					// password verification.
					intent.putExtra("isTran", "");
					// ISSHOWTRAN defaults to "1" when unset.
					intent.putExtra("isShowTranType", PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSHOWTRAN, "1"));
					startActivity(intent);
				} else {
					showPwdPan(cardId);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every resume, including the first, so the list loads when the screen opens
			// and again after returning from adding a card.
			sendCardListRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the collection is cancelled on the server before the screen closes.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			sendCancelCollection();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("unchecked")
	public void sendCardListRequest() throws JSONException {
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		// cardType is sent empty. The list is replaced only when the reply is "000" and has
		// ordersInfo; otherwise the previous list stays.
		localAjaxParams.put("cardType", "");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")
						&& mapdata.get("ordersInfo") != null) {
					listmapcard = (List<Map<String, Object>>) mapdata.get("ordersInfo");
					listview.setAdapter(new ListCard3Adapter(getActivity(), listmapcard));
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(UrlConstants.getBindCardList(), localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	private void showPwdPan(final String cardId) {
		// A new pad and popup are built on each call, and popupWindowPwd keeps the latest so the
		// listeners can dismiss it.
		PwdPanView pv = new PwdPanView();
		pv.setPanListener(new PwdPanView.panListener() {
			@Override
			public void getNumber(String password) {
				// The pad closes before the request, so it cannot be used again while the password
				// is being verified.
				popupWindowPwd.dismiss();
				try {
					getVerifyPassword(cardId, password);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		View vv = pv.getView(getActivity());
		popupWindowPwd = new PopupWindow(vv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindowPwd.setFocusable(true);
		// A non-null background lets a focusable PopupWindow close on an outside touch on older
		// Android versions.
		popupWindowPwd.setBackgroundDrawable(new BitmapDrawable());
		popupWindowPwd.setAnimationStyle(R.style.animation);
		popupWindowPwd.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		vv.findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowPwd.dismiss();
			}
		});
		vv.findViewById(R.id.tv_wjmm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowPwd.dismiss();
				// For a forgotten password, this opens the payment-password SMS step and closes
				// this screen and the rest of the payment flow without cancelling the collection.
				startActivity(new Intent(getActivity(), ModifyPayPwdStep1Activity.class));
				finish();
				BaseApplication.getInstance().exitYlPay();
			}
		});
	}

	public void getVerifyPassword(final String cardId, String password) throws JSONException {
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		// Only the MD5 digest of the entered PIN is sent.
		localAjaxParams.put("transPwd", MD5Util.md5(password));
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					try {
						// The code is validated only after the password passes. A non-"000" reply
						// leaves the user on the card list.
						HuifuFunctionValidation(cardId);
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
		}.postToken(UrlConstants.getVerifyPassword(), localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	/** 与 FaceDetectExpActivity（CodeType 100）相同：校验收款码后打开在线支付页 */
	public void HuifuFunctionValidation(final String cardIds) throws JSONException {
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("codeInformation", content);
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					String location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
					// Parameters are joined as key=value pairs in a fixed order. In appip,
					// location and appmess, spaces are removed and double quotes become single
					// quotes, so a location of A "B" C becomes A'B'C. The whole string is then
					// URL-encoded into one "content" extra.
					String s = "cardIdPay=" + cardIds + "&agentIdPay=" + HttpRequest.agentId + "&merIdPay=" + HttpRequest.merId + "&appipPay=" + HttpRequest.appip.replaceAll(" ", "").replaceAll("\"", "'") + "&versionIdPay=" + HttpRequest.versionName + "&locationPay=" + location.replaceAll(" ", "").replaceAll("\"", "'") + "&appTypePay=android&content=" + content + "&isTran=" + "&lat=" + PreferencesUtils.getString(getActivity(), PreferencesUtils.LATITUDE, "") + "&lng=" + PreferencesUtils.getString(getActivity(), PreferencesUtils.LONGITUDE, "") + "&appmessPay=" + HttpRequest.appmess.replaceAll(" ", "").replaceAll("\"", "'");
					Intent intent = new Intent(getActivity(), YlPayResultActivity_new.class);
					intent.putExtra("content", Utils.getUrlEncode(s));
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(UrlConstants.getValidationTwo(), localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	/** 撤销收款，关闭付款流程 */
	public void sendCancelCollection() {
		// Closing does not depend on the reply. Success and error both finish this screen and the
		// payment flow, and the reply body is ignored.
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		try {
			// If adding the code fails, the request is still sent without codeInformation.
			localAjaxParams.put("codeInformation", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				finish();
				BaseApplication.getInstance().exitYlPay();
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				finish();
				BaseApplication.getInstance().exitYlPay();
			}
		}.postToken(UrlConstants.getCancelCollection(), localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}
}
