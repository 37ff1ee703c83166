/*
 * Collects a bank card number and reserved mobile phone, asks the server to identify the card, and
 * hands the result to Addcard_two_EnsureActivity. The submit button validates both fields, then
 * sendSmsRequest posts the merchant id and card number to the bank-code validation URL. On a "000"
 * reply, the bank id, bank name and card type from the reply travel with the typed values as
 * intent extras, and this screen finishes. The question-mark icon opens XYKtActivity with an
 * explanatory page.
 */
package com.project.purse.activity.home.card;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Addcard_tow_Activity extends BaseActivity {

	private Button btaddcards;
    private EditText ac_add_address_et_cardno,ac_add_address_et_reverphone;
	private TextView tv_title,tv_nameright;
	private ImageButton leftButton;
	private ImageView mImage_add_wenhao; //问号图标
	
	@Override
	public void initLayout() {
		// Registers the screen with the application object through addYlActivity before the layout
		// is set.
		BaseApplication.getInstance().addYlActivity(this);
		setContentView(R.layout.yl_addcard);
	}

	@Override
	public void initView() {
		mImage_add_wenhao = (ImageView) findViewById(R.id.mImage_add_wenhao);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_nameright = (TextView) findViewById(R.id.tv_nameright);
		tv_nameright.setText(PreferencesUtils.getString(getActivity(),
				PreferencesUtils.REALNAME)+"");
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		btaddcards = (Button) findViewById(R.id.btaddcards);
		ac_add_address_et_reverphone = (EditText) findViewById(R.id.ac_add_address_et_reverphone);
		ac_add_address_et_cardno = (EditText) findViewById(R.id.ac_add_address_et_cardno);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mImage_add_wenhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The page address is the bankInfo_url string resource with HttpRequest.agentId
				// appended as the agentId query parameter, and "text" carries the page title.
				Intent intent = new Intent(getActivity(),
						XYKtActivity.class);
				intent.putExtra(
						"content",
						getActivity().getResources().getString(R.string.bankInfo_url) + "?agentId="
								+ HttpRequest.agentId);
				intent.putExtra("text", "绑定银行卡说明");
				startActivity(intent);
			}

		});

		tv_title.setText("填写卡号信息");

		btaddcards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks in order: card number present, phone present, then phone accepted by
				// Utils.isMobileNO. The card number is checked here only for being non-empty.
				if (ac_add_address_et_cardno.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入卡号 ");
				}else if (ac_add_address_et_reverphone.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入预留手机号");
				}else if (!Utils.isMobileNO(ac_add_address_et_reverphone.getText().toString().trim())) {
					showToast(getActivity(), "请输入正确的手机号");
				}else {
					try {
						sendSmsRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void sendSmsRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getvalidateBankCodeUrl();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId",
				PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		// The card number is trimmed, but any inner spaces are kept as typed.
		localAjaxParams.put("bankCode",ac_add_address_et_cardno.getText().toString().trim());
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				LogUtil.e("result***", result);
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// A code other than "000", or no code at all, only dismisses the progress dialog.
				// The user stays on this screen with no message.
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						 // Each of the three values falls back to an empty string when the reply
						 // lacks it, so the next screen never receives null for these keys.
						 String bankid = "";
						 String bankName = "";
						 String cardType = "";
						if (mapdata.get("bankId") != null) {
							bankid = mapdata.get("bankId").toString();
						}
						if (mapdata.get("bankName") != null) {
							bankName = mapdata.get("bankName").toString();
						}

						if (mapdata.get("cardType") != null) {
							cardType = mapdata.get("cardType").toString();
						}

						Intent intent = new Intent(getActivity(), Addcard_two_EnsureActivity.class);
						// The same trimmed card number goes out under both bankCode and cardno.
						// The phone, cardno, bankid, bankName and cardType keys match those
						// AddJskStep2Activity reads.
						intent.putExtra("bankCode", ac_add_address_et_cardno.getText().toString().trim());
						intent.putExtra("phone", ac_add_address_et_reverphone.getText().toString().trim());
						intent.putExtra("cardno", ac_add_address_et_cardno.getText().toString().trim());
						intent.putExtra("bankid",bankid);
						intent.putExtra("bankName", bankName);
						intent.putExtra("cardType", cardType);
						startActivity(intent);
						// Finishing here means that pressing back on the next screen does not
						// return to this form.
						finish();
					} 
				}
			}

			@Override
			public void onErrorResponse() {
				// Network or request errors show the generic error_prompt string, unlike server
				// rejections, which show nothing.
				progressDialog.dismiss();
				showToast(getActivity(),
						getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,
				PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}
}
