/*
 * Runs the commission-withdrawal screen: the balance comes in with the launching intent, and the
 * fee, minimum and maximum come from the merchant fee request sent on every resume. Typing an
 * amount updates a fee and net-amount preview. The withdraw button checks the amount against the
 * limits and the balance. It then either prompts the user to set a payment password or opens a
 * six-digit password dialog. The sixth digit triggers the withdrawal request, and a successful
 * response moves to the success screen.
 */
package com.project.purse.activity.home.tixian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.card.AddPayPwdActivity;
import com.project.purse.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWithDrawActivity extends BaseActivity {
	private ImageButton leftButton;
	private TextView tv_title, tv_fee1, tv_fee2, tv_fee3,tv_withdraw_record,mText_share_content;
	private EditText et_inputmoney;
	private TextView tv_holemoney, tv_hwithdraw;
	private Button bt_sharewithdraw;
	// 全部可提现金额
	private String str_holemoney = "";
	private TextView t1, t2, t3, t4, t5, t6 ;
	/**
	 * Mirrors the password field's text after each change so setKey can draw one mask per
	 * character.
	 */
	private String key = "";
	private Map<String, Object> mapdata = new HashMap<String, Object>();
	private Dialog dialog;
	private EditText passwEditText;
	/**
	 * All three stay empty until a fee response with respCode "000" fills them, and the click and
	 * text handlers test for empty before building BigDecimals from them.
	 */
	private String feestr="", minFeeAmt="", maxFeeAmt="";
	private String dexchangeType = "";
	@Override
	public void initLayout() {
		setContentView(R.layout.share_withdraw);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_fee1 = (TextView) findViewById(R.id.tv_fee1);
		tv_fee2 = (TextView) findViewById(R.id.tv_fee2);
		tv_fee3 = (TextView) findViewById(R.id.tv_fee3);
		mText_share_content = (TextView) findViewById(R.id.mText_share_content);
		tv_withdraw_record = (TextView) findViewById(R.id.tv_withdraw_record);
		et_inputmoney = (EditText) findViewById(R.id.et_inputmoney);
		tv_holemoney = (TextView) findViewById(R.id.tv_holemoney);
		tv_hwithdraw = (TextView) findViewById(R.id.tv_hwithdraw);
		bt_sharewithdraw = (Button) findViewById(R.id.bt_sharewithdraw);

		// The "money" extra is both shown as the balance and used as the withdrawal cap in the
		// click check.
		str_holemoney = getIntent().getExtras().getString("money");
		tv_holemoney.setText(str_holemoney);
		LogUtil.e("全部金额是多少***", "" + str_holemoney);

		leftButton = (ImageButton) findViewById(R.id.leftButton);
	
		tv_title.setText("佣金提现");
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 全部提现
		tv_hwithdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et_inputmoney.setText(str_holemoney);
			}
		});

		// 提现检验
		bt_sharewithdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (et_inputmoney.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入提现金额");
				} else {

					// A balance or input that fails to parse stays 0, so bad input is reported as
					// "amount cannot be 0", and an unparsable balance makes any positive amount
					// exceed the cap.
					float holemoneys = 0;
					try {
						holemoneys = Float.parseFloat(str_holemoney);
					} catch (Exception e) {

					}

					float inputmoney = 0;
					try {
						inputmoney = Float.parseFloat(et_inputmoney.getText()
								.toString().trim());
					} catch (Exception e) {

					}
					if (inputmoney == 0) {
						showToast(getActivity(), "提现金额不能为0");
					} else if (minFeeAmt.equals("") || maxFeeAmt.equals("")) {
						showToast(getActivity(), getResources().getString(R.string.error_prompt));
					} else {
						// 限额判断
						BigDecimal bigmin = new BigDecimal(minFeeAmt);
						BigDecimal bigmax = new BigDecimal(maxFeeAmt);
						BigDecimal biginput = new BigDecimal(inputmoney);

						
						// The order of checks decides which message shows: minimum first, then
						// balance, then maximum, so an amount that is both too low and over the
						// balance reports only the minimum.
						if( biginput.doubleValue() < bigmin.doubleValue() ){
							showToast(getActivity(), "不能低于最低限额"+bigmin.doubleValue()+"元");
						}else if (inputmoney > holemoneys) {
							showToast(getActivity(), "最多可提现" + holemoneys + "元");
						}else if( biginput.doubleValue() > bigmax.doubleValue() ){
							showToast(getActivity(), "不能高于最高限额"+bigmax.doubleValue()+"元");
						}else{
							// The flag is stored by the fee response; "0" means no payment
							// password exists yet, so the set-password prompt replaces the
							// password dialog.
							if(PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")){
								noAuthoperateDialog(getActivity());
							}else {
								operateDialog(getActivity());
							}
						}

					}
				}
     		}
		});

		//提现记录
		tv_withdraw_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(),ShareWithDrawListActivity.class);
				startActivity(intent);
				
			}
		});
		
		// 输入金额 计算
		et_inputmoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
				 
				String themoney = et_inputmoney.getText().toString().trim();
				
				if(themoney.equals("")){
					themoney = "0";
				}
				
				// A lone "." would make the BigDecimal below throw, so it is replaced with "0";
				// setText re-enters this watcher once with "0".
				if(themoney.equals(".")){
					et_inputmoney.setText("0");
					themoney = "0";
				}
				
				// Before the fee response arrives there is nothing to compute, so the preview is
				// left as is.
				if (minFeeAmt.equals("") || feestr.equals("")) {
					return;
				}
				
				BigDecimal big1 = new BigDecimal( themoney );
				BigDecimal bigmin = new BigDecimal(minFeeAmt);
			     
				if(big1.doubleValue() < bigmin.doubleValue()){
					
					tv_fee1.setText("单笔最低提现金额为:"+bigmin.doubleValue()+"元");
					tv_fee2.setText("");
					tv_fee3.setText("");
 
				}else{
					
					BigDecimal big2 = new BigDecimal(feestr);
					// 到账金额
					BigDecimal dd = big1.subtract(big2);
					String withdraw_money =""+dd.doubleValue();

					tv_fee1.setText( themoney+"元" );
					tv_fee3.setText("" + withdraw_money + "元");
					
					
					// Only the single fee is subtracted in dd; this branch only changes the fee
					// text, with a net of 30000 or more showing twice the fee truncated to int,
					// e.g. fee "2" shows "4元".
					if(dd.doubleValue() < 30000){
						tv_fee2.setText(feestr+"元");
					}else if(dd.doubleValue() >= 30000){
						tv_fee2.setText((int)( ( Float.valueOf(feestr) )*2 )+"元" );
					}else{
						tv_fee2.setText((int)( ( Float.valueOf(feestr) )*3 )+"元");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * Reads the password from passwEditText, so it must run only after operateDialog has created
	 * that field.
	 */
	public void sendWithDrawRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.doRebateOut();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		// The amount is sent as the raw field text, not the trimmed or parsed value used in
		// validation.
		localAjaxParams.put("amt", et_inputmoney.getText().toString());
		// Only the MD5 hex of the six-digit password is sent, never the plain digits.
		localAjaxParams.put("transPwd",  MD5Util.md5( passwEditText.getText().toString()) );
		localAjaxParams.put("appType", "android");
 
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// Only respCode "000" counts as success; any other response just hides the
				// progress dialog and leaves the password dialog open for another try.
				if (mapdata.get("respCode") != null
						&& mapdata.get("respCode").toString().equals("000")) {

					showToast(getActivity(), "提现申请提交成功");
					
					Intent intent = new Intent(getActivity(),ShareWithDrawSuccessActivity.class);
					startActivity(intent);
					
					finish();
				}

			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(),getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}
	
	
	/**
	 * Builds a new dialog on every call and reassigns the dialog, passwEditText and t1–t6 fields
	 * to its views, so the mask and request code always work on the latest dialog.
	 */
	private void operateDialog(Activity context) {
		dialog = new Dialog(context, R.style.flashbuyDialog);
		View view = context.getLayoutInflater().inflate(R.layout.input_paypwd,
				null);
		LinearLayout line_inputpaypwd = (LinearLayout) view
				.findViewById(R.id.line_inputpaypwd);
		passwEditText = (EditText) view.findViewById(R.id.set_trade_passw_edit);
		TextView title_tips = (TextView) view
				.findViewById(R.id.title_tips);
		
		TextView tv_tixianmoney = (TextView) view
				.findViewById(R.id.tv_tixianmoney);
		tv_tixianmoney.setText("提现"+et_inputmoney.getText().toString()+"元");
		
		title_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ModifyPayPwdStep1Activity.class);
				startActivity(intent);
			}
		});

		// The keyboard request runs once, 50 ms later, on the Timer's own thread rather than
		// straight after requestFocus.
		Timer timer = new Timer();
		passwEditText.setFocusable(true);
		passwEditText.setFocusableInTouchMode(true);
		passwEditText.requestFocus();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) passwEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(passwEditText, 0);
			}
		}, 50);

		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) line_inputpaypwd
				.getLayoutParams();
		// Stretches the password row to the full screen width, whatever width the layout gave it.
		llp.width = Utils.getScreenWidth(getActivity());
		line_inputpaypwd.setLayoutParams(llp);

		t1 = (TextView) view.findViewById(R.id.set_trade_passw_1);
		t2 = (TextView) view.findViewById(R.id.set_trade_passw_2);
		t3 = (TextView) view.findViewById(R.id.set_trade_passw_3);
		t4 = (TextView) view.findViewById(R.id.set_trade_passw_4);
		t5 = (TextView) view.findViewById(R.id.set_trade_passw_5);
		t6 = (TextView) view.findViewById(R.id.set_trade_passw_6);

		passwEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				// onTextChanged runs before afterTextChanged, so the request is sent as the sixth
				// character arrives, before the sixth mask is drawn.
				if (s.length() == 6) {  
					try {
						sendWithDrawRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Storing the text first is required because setKey reads key, not the field.
				key = s.toString();
				setKey();
			}

		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Clears all six boxes and then stars one box per character, so deleting a digit also clears
	 * its box; "123" stars t1 to t3, and characters past the sixth draw nothing.
	 */
	void setKey() {

		char[] arr = key.toCharArray();
		t1.setText("");
		t2.setText("");
		t3.setText("");
		t4.setText("");
		t5.setText("");
		t6.setText("");
		for (int i = 0; i < arr.length; i++) {

			if (i == 0) {
				t1.setText("*");
			} else if (i == 1) {
				t2.setText("*");
			} else if (i == 2) {
				t3.setText("*");
			} else if (i == 3) {
				t4.setText("*");
			} else if (i == 4) {
				t5.setText("*");
			} else if (i == 5) {
				t6.setText("*");
			}
		}
	}
	
	
	private void noAuthoperateDialog(Activity context) {
		// A local dialog, separate from the dialog field, so both buttons dismiss this prompt and
		// not a password dialog.
		final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
		View view = context.getLayoutInflater().inflate(
				R.layout.new_prompt_dialog, null);
		TextView text_lab = (TextView) view.findViewById(R.id.txt_title);
		text_lab.setText("您未设置支付密码");
		TextView bt_bind = (TextView) view.findViewById(R.id.bt_bind);
		bt_bind.setText("现在设置");
		bt_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity(),AddPayPwdActivity.class);
				startActivity(intent);
			}
		});
		TextView bt_nobind = (TextView) view.findViewById(R.id.bt_nobind);
		bt_nobind.setText("暂不设置");
		bt_nobind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}
	
	
	
	/**
	 * 获取商户手续费信息
	 * @throws JSONException 
	 */
	public void sendMerFeeRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getMerFeeInfo();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("appType", "android");

		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				// The parsed map is kept in the mapdata field, replacing the previous response on
				// every resume.
				mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					
					// Each value is copied only when present and non-null, so a response missing a
					// key keeps the previous or empty value.
					if(mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd") != null ){
						PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString());
					}
					
					if( mapdata.containsKey("rebateFee") && mapdata.get("rebateFee") != null ){
						feestr = mapdata.get("rebateFee").toString();
					}
					
					if( mapdata.containsKey("dexchangeType") && mapdata.get("dexchangeType") != null ){
						dexchangeType = mapdata.get("dexchangeType").toString();
					}
					
					if( mapdata.containsKey("minRebateFee") && mapdata.get("minRebateFee") != null ){
						minFeeAmt = mapdata.get("minRebateFee").toString();
					}
					
					if( mapdata.containsKey("maxRebateFee") && mapdata.get("maxRebateFee") != null ){
						maxFeeAmt = mapdata.get("maxRebateFee").toString();
					}
					
					String themoney = et_inputmoney.getText().toString().trim();
					
					if(themoney.equals("")){
						themoney = "0";
					}
				
					// Amounts under 2 show zeros in all three fields; otherwise the net is amount
					// minus fee as a float, e.g. "50" with fee "2" shows "48.0元".
					if( Float.parseFloat(themoney) < 2){
						
						tv_fee1.setText( "0元" );
						tv_fee2.setText( "0元" );
						tv_fee3.setText( "0元" );
		 
					}else{
						String withdraw_money = "" + ( Float.parseFloat(themoney)- Float.parseFloat(feestr) );

						tv_fee1.setText( themoney+"元" );
						tv_fee2.setText( feestr+"元" );
						tv_fee3.setText( withdraw_money+"元" );
					}
				
					
					// A dexchangeType of "1" selects the next-working-day arrival text, and any
					// other value selects the ten-minute text.
					if(dexchangeType.equals("1")){
						mText_share_content.setText("提现完成后一个工作日后到结算卡");
					}else{
						mText_share_content.setText("提现完成后10分钟内到结算卡");
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(),getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Called on every resume, so limits and the password flag refresh after returning from
			// password setup or the record list.
			sendMerFeeRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
 
	}
}
