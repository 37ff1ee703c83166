/*
 * First step of binding a settlement debit card. The user enters the card number twice plus an
 * 11-digit phone number, and a question-mark icon opens an explanation page. After local checks,
 * sendSmsRequest posts the card number to the bank-code validation endpoint. On respCode "000" it
 * copies the bank details into fields, rejects card type "X", and otherwise starts
 * AddJskStep2Activity with phone, card number and bank data. initBottomPopwindow builds a bottom
 * wheel picker over a string list, dims the window while it shows, and restores opacity through
 * poponDismissListener.
 */
package com.project.purse.activity.home.card;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.WheelView;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定结算储蓄卡第一步
 */
public class AddJskStep1Activity extends BaseActivity {
	private ImageButton leftButton;
	private TextView tv_title;
	private Button bt_modifu;
	private ImageView mImage_bank_wenhao;
	private EditText et_bankno;
	private EditText et_bankno_ensure;
	private EditText et_phoneno;
	/**
	 * Start empty. A response overwrites each one only when its key is present and non-null, so a
	 * value missing from a later response keeps what an earlier response set.
	 */
	private String bankid = "";// 银行卡的id
	private String bankName = "";// 银行卡的name
	private String cardType = "";// 卡的类型
	private String bankCode = "";// 卡的bankcode
	/**
	 * Current wheel selection. The wheel listener sets it, and it is reset to 0 and "" when the
	 * picker opens or its title view is clicked.
	 */
	private int thepostion = 0;
	private String stritem = "";
	private PopupWindow popupWindow;
	/**
	 * The anchor for showAtLocation in the picker. initView must find it before
	 * initBottomPopwindow runs.
	 */
	private View certifion_layout;

	@Override
	public void initLayout() {
		BaseApplication.getInstance()
				 .addUpdatePwdActivity(this);
		setContentView(R.layout.addjsk_step1);
	}

	@Override
	public void initView() {
		mImage_bank_wenhao = (ImageView) findViewById(R.id.mImage_bank_wenhao);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_modifu = (Button) findViewById(R.id.bt_modifu);
		et_bankno = (EditText) findViewById(R.id.et_bankno);
		et_bankno_ensure= (EditText) findViewById(R.id.et_bankno_ensure);
		et_phoneno = (EditText) findViewById(R.id.et_phoneno);
		certifion_layout=findViewById(R.id.certifion_layout);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title.setText("绑定结算储蓄卡");
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		mImage_bank_wenhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent2 = new Intent(getActivity(), XYKtActivity.class);
				// The page address comes from the bankInfo_url string resource, with the current
				// agentId appended as a query parameter.
				intent2.putExtra(
						"content",
						getActivity().getResources().getString(
								R.string.bankInfo_url) + "?agentId="+HttpRequest.agentId);
				intent2.putExtra("text", "绑定银行卡说明");
				startActivity(intent2);

			}
		});
		bt_modifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order: card number, confirmation, equality of the trimmed values,
				// phone presence, then exact length 11. A mismatch clears only the confirmation
				// field, and a wrong length clears the phone field. Trim keeps inner spaces, so
				// "6222 0000" and "62220000" count as different here, although the request later
				// strips all spaces.
				if (et_bankno.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入银行卡号");
				}
				else if (et_bankno_ensure.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入确认银行卡号");
				}
				else if (!et_bankno.getText().toString().trim().equals(et_bankno_ensure.getText().toString().trim())) {
					showToast(getActivity(), "银行卡号不一致");
					et_bankno_ensure.setText("");
				}
				else if (et_phoneno.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入手机号！");
				} else if (et_phoneno.getText().toString().trim().length() != 11) {
					showToast(getActivity(), "手机号码有误，请重新输入！");
					et_phoneno.setText("");
				} else {
					try {
						sendSmsRequest(1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void sendSmsRequest(final int type) throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getvalidateBankCodeUrl();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(),
				PreferencesUtils.MERID));
		// Sends the confirmation field with every space removed. At this point it equals the first
		// field after trim, so the same digits reach the server.
		localAjaxParams.put("bankCode", et_bankno_ensure.getText().toString()
				.replaceAll(" ", ""));
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				LogUtil.e("result***", result);
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// A missing respCode or a non-"000" code ends here with only the dialog dismissed.
				// No toast is shown, and the user stays on this step.
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						if (mapdata.containsKey("bankId")
								&& mapdata.get("bankId") != null) {
							bankid = mapdata.get("bankId").toString();
						}
						if (mapdata.containsKey("bankName")
								&& mapdata.get("bankName") != null) {
							bankName = mapdata.get("bankName").toString();
						}
						if (mapdata.containsKey("cardType")
								&& mapdata.get("cardType") != null) {
							cardType = mapdata.get("cardType").toString();
						}
						if (mapdata.containsKey("bankCode")
								&& mapdata.get("bankCode") != null) {
							bankCode = mapdata.get("bankCode").toString();
						}
						// 判断银行卡类型
						if (cardType.replaceAll(" ", "").equals("X")) {
							showToast(getActivity(), "请添加储蓄卡");
						} else {
							Intent intent = new Intent(getActivity(),
									AddJskStep2Activity.class);
							// Phone and card number are passed on with all spaces removed, the
							// card number taken from the first input field.
							intent.putExtra("phone", et_phoneno.getText()
									.toString().replaceAll(" ", ""));
							intent.putExtra("cardno", et_bankno.getText()
									.toString().replaceAll(" ", ""));
							intent.putExtra("bankid", bankid);
							intent.putExtra("bankName", bankName);
							intent.putExtra("cardType", cardType);
							startActivity(intent);
						}
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(),
						getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,
				PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}
	/**
	 * 发卡银行机构选择弹出框
	 */
	public void initBottomPopwindow(final List<String> liststr, int what) {
		View contentView = getLayoutInflater().inflate(R.layout.wheelcontent_merchants,
				null);
		// The list is copied into an array so Arrays.asList can feed the wheel. An empty list
		// gives an empty wheel.
		String[] PLANETS=new String[liststr.size()];
		for(int i=0;i<liststr.size();i++){
			PLANETS[i]=liststr.get(i);
		}
		// The selection is reset so a choice from an earlier popup does not carry over into this
		// one.
		thepostion = 0;
		WheelView wv = (WheelView) contentView.findViewById(R.id.wheel_view_wv);
		TextView tv_msgdate = (TextView) contentView
				.findViewById(R.id.tv_msgdate);
		ImageView iv_deletes = (ImageView) contentView
				.findViewById(R.id.iv_deletes);
		wv.setOffset(1);
		// Title colour follows the stored ROLETYPE: "1" uses color_fd5144, and any other value
		// uses themeText.
		if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ROLETYPE)
				.equals("1")) {
			tv_msgdate.setTextColor(getResources().getColor(
					R.color.color_fd5144));
		} else {
			tv_msgdate.setTextColor(getResources()
					.getColor(R.color.themeText));
		}
		wv.setItems(Arrays.asList(PLANETS));
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Until the wheel fires this listener, thepostion stays at 0 and stritem at "".
				thepostion = selectedIndex;
				stritem = item;
			}
		});
		iv_deletes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tv_msgdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				if (thepostion == 0) {
					thepostion = 1;
					stritem = liststr.get(0);
				}


				thepostion = 0;
				stritem = "";
			}
		});

		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable plus setFocusable(true) lets the popup close on an outside touch
		// or the back key. Every close path then reaches poponDismissListener.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 监听器
		popupWindow.setOnDismissListener(new poponDismissListener());
		// 设置PopupWindow可获得焦点
		popupWindow.setFocusable(true);
		// 设置PopupWindow的显示样式
		popupWindow.setAnimationStyle(R.style.animation);
		// The window is dimmed to half opacity before the popup shows. The dismiss listener sets
		// it back to 1, so closing by the icon, the title or an outside touch all restore the
		// screen.
		backgroundAlpha(0.5f);
		popupWindow.showAtLocation(certifion_layout, Gravity.BOTTOM, 0, 0);// 显示PopupWindow
	}

	public void backgroundAlpha(float bgAlpha) {
		// Alpha applies to the whole activity window, in the range 0.0 to 1.0: 0.5 is half
		// transparent and 1 is fully opaque.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	// 弹出框关闭时恢复背景透明度
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Restores full opacity so the screen does not stay dimmed after the picker closes.
			backgroundAlpha(1f);
		}
	}
}
