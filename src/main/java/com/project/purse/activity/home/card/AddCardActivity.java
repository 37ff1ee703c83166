/*
 * Collects a bank card binding form: card number, ID number, reserved phone and branch name, with
 * the holder name prefilled from preferences. It lets the user pick the opening bank from
 * BankListActivity. The pick comes back through onActivityResult and fills openBankId, which the
 * submit button checks before calling testUpdateSettlementBankCards. That method encrypts the ID
 * and card numbers with ImportUtil, signs a few fields with an MD5 check value, and posts the JSON
 * with the stored token. On respCode "000" it marks the settlement status in preferences and
 * closes.
 */
package com.project.purse.activity.home.card;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.ImportUtil;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONObject;

/**
 * 银行卡添加界面
 */
public class AddCardActivity extends BaseActivity {
	private ImageButton leftButton;
	private TextView tv_title;
	private Button bt_addcard_ensure;
	private EditText et_bindcard_inputcard;// 卡号
	private EditText et_bindcard_idno;// 身份证号
	private EditText et_bindcard_reverphone;// 预留手机号
	private EditText et_bindcard_brank;// 开户行支行
	private TextView et_bindcard_inputname;// 开户名
	/**
	 * Stays empty until a bank is chosen, and submit refuses to send while it is empty. Its value
	 * goes into both the JSON and the check value, so it must be set before
	 * testUpdateSettlementBankCards runs.
	 */
	private String openBankId="";
	private String merid;
	private String realname;
	private TextView tv_khhs;
	private RelativeLayout rel_ser;

	@Override
	public void initLayout() {
		setContentView(R.layout.addcard_ensure);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_khhs=(TextView) findViewById(R.id.tv_khhs);
		rel_ser=(RelativeLayout) findViewById(R.id.rel_ser);
		et_bindcard_inputcard=(EditText) findViewById(R.id.et_bindcard_inputcard);
		et_bindcard_idno=(EditText) findViewById(R.id.et_bindcard_idno);
		et_bindcard_reverphone=(EditText) findViewById(R.id.et_bindcard_reverphone);
		et_bindcard_brank=(EditText) findViewById(R.id.et_bindcard_brank);
		et_bindcard_inputname=(TextView) findViewById(R.id.et_bindcard_inputname);
		// The holder name is prefilled from the stored real name and is not typed by the user. The
		// first submit check rejects it if it is blank, for example when no name was ever stored.
		et_bindcard_inputname.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.REALNAME));
		bt_addcard_ensure=(Button) findViewById(R.id.bt_addcard_ensure);
		merid = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID);
		realname = PreferencesUtils.getString(getActivity(), PreferencesUtils.REALNAME);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title.setText("绑定银行卡");
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				getActivity().finish();
			}
		});
		rel_ser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),BankListActivity.class);
				startActivityForResult(intent, 21);
			}
		});
		bt_addcard_ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in a fixed order and stop at the first empty field, showing one
				// toast. The request goes out only when every text field is non-blank after trim
				// and a bank has been picked.
				if(et_bindcard_inputname.getText().toString().trim().equals("")){
					showToast(getActivity(), "请输入姓名");
				}
				else if(et_bindcard_inputcard.getText().toString().trim().equals("")){
					showToast(getActivity(), "请输入卡号");
				}
				else if(et_bindcard_idno.getText().toString().trim().equals("")){
					showToast(getActivity(), "请输入身份证号");
				}
				else if(et_bindcard_reverphone.getText().toString().trim().equals("")){
					showToast(getActivity(), "请输入预留手机号");
				}
				else if(et_bindcard_brank.getText().toString().trim().equals("")){
					showToast(getActivity(), "请输入开户行支行");
				}
				else if("".equals(openBankId)){
					showToast(getActivity(), "请选择开户行");
				}
				else {
					testUpdateSettlementBankCards();
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on the result code, not the request code 21 passed when opening the list.
		// Only result 23 reads the "bankIds" and "bankNames" extras. Any other result leaves the
		// previous choice in place, including the empty initial value.
		switch (resultCode) {
			case 23:
				LogUtil.e("********", data.getStringExtra("bankIds"));
				openBankId=data.getStringExtra("bankIds");
				tv_khhs.setText(data.getStringExtra("bankNames"));
				break;
			default:
				break;
		}
	}
	public void testUpdateSettlementBankCards() {
		// The dialog is shown before the request is built. Both response callbacks dismiss it, so
		// it stays up until the server answers or the request fails.
		progressDialog.show();
		String url = UrlConstants.getUpdateCard();
		try {
			//商户号
			String merId = PreferencesUtils.getString(getActivity(),
					PreferencesUtils.MERID);
			//身份证号
			String realIdNo=et_bindcard_idno.getText().toString().trim();
			// idNo stays empty for blank input, so ImportUtil is only given non-empty text. The
			// submit check already rejects a blank field before this method is reached.
			String idNo="";
			if(!realIdNo.equals("")){
				idNo=ImportUtil.getEncIdNo(realIdNo);
			}
			//银行卡号
			String realCardNo=et_bindcard_inputcard.getText().toString().trim();
			// The card number is encrypted the same way. The encrypted form, not the typed digits,
			// is what goes into both cardNo and the check value below.
			String cardNo="";
			if(!realCardNo.equals("")){
				cardNo=ImportUtil.getEncCardNo(realCardNo);
			}
			//开户省编号
			String openProvId = "9999";
			//开户市编号
			String openAreaId = "700";
			//开户支行编号
			String openBranchId = "1000";

			//开户支行名称
			String openBranchName = et_bindcard_brank.getText().toString().trim();
			//银行预留手机号
			String reservedPhone = et_bindcard_reverphone.getText().toString().trim();
			//卡类型
			String cardType ="J";
			// The check value is the MD5 of merId, reserved phone, encrypted card number and
			// openBankId, each trimmed, then a fixed suffix, joined in that order with no
			// separators. Changing the order, or using the plain card number, produces a different
			// digest. Province, area and branch ids, and card type "J", are fixed codes rather
			// than user input.
			String chk=MD5Util.md5(merId.trim()+reservedPhone.trim()+cardNo.trim()+openBankId.trim()+"CHK_SALT_PLACEHOLDER");
			JSONObject json = new JSONObject();
			json.put("merId", merId);
			json.put("idNo", idNo);
			json.put("cardNo", cardNo);
			json.put("openBankId", openBankId);
			json.put("openProvId", openProvId);
			json.put("openAreaId", openAreaId);
			json.put("openBranchId",openBranchId);
			json.put("openBranchName",openBranchName);
			json.put("reservedPhone",reservedPhone);
			json.put("cardType",cardType);
			json.put("chkValue",chk);
			json.put("appType", "android");
			// An anonymous HttpRequest subclass supplies the callbacks. postToken sends the JSON
			// together with the stored TOKEN, and the callbacks run later when the response
			// arrives.
			new HttpRequest(getApplicationContext()) {
				@Override
				public void onResponse(String result) {
					progressDialog.dismiss();
					Map<String, Object> mapdata = parseJsonMap(result);
					// A missing respCode and any code other than "000" show the same failure toast
					// and keep the screen open for another try. Only "000" stores SETTLEMENTSTATUS
					// "1" and finishes the activity.
					if(mapdata.get("respCode")!=null){
						if(mapdata.get("respCode").toString().equals("000")){
							showToast(getActivity(), "添加银行卡成功");
							PreferencesUtils.putString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS, "1");
							getActivity().finish();
						}
						else{
							showToast(getActivity(), "添加银行卡失败");
						}
					}
					else{
						showToast(getActivity(), "添加银行卡失败");
					}

				}
				@Override
				public void onErrorResponse() {
					progressDialog.dismiss();
					// A request-level failure, with no parsed response, shows the generic
					// error_prompt string instead of the add-card failure text.
					showToast(getActivity(), getResources().getString(R.string.error_prompt));
				}
			}.postToken(url, json, PreferencesUtils.getString(getActivity(),
					PreferencesUtils.TOKEN));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
