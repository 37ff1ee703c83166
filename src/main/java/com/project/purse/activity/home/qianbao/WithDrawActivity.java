/*
 * Runs the wallet withdrawal screen: it loads the merchant's fee and limit settings, shows a live
 * breakdown of the typed amount, and submits the withdrawal after a payment-password popup. Each
 * onResume calls sendMerFeeRequest, whose response sets feestr, transType, the min/max limit
 * strings and the stored pay-password flag. The amount watcher and the confirm button both read
 * those fields, so they use the defaults until that response arrives. The confirm button validates
 * the amount and then opens the PwdPanView popup. The popup returns the entered password through
 * getNumber, which calls sendWithDrawRequest.
 */
package com.project.purse.activity.home.qianbao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.PwdPanView;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.card.AddPayPwdActivity;
import com.project.purse.activity.home.tixian.MessageListOldActivity;
import com.project.purse.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawActivity extends BaseActivity implements
		PwdPanView.panListener {
	private ImageButton leftButton;
	private TextView rightButton;
	private EditText et_inputmoney;
	private TextView tv_fee1;//提现金额
	private TextView tv_fee2;//提现手续费
	private TextView tv_fee3;//实际到账金额
	private Button bt_ensure_withdraw;
	private TextView text_qbtx;
	private String mymoney;
	private TextView TextView;
	private TextView mText_share_content;
	private View  view;//横杆
	private Button bt_t0;
	private Button bt_t1;

 	@Override
	public void initLayout() {

		setContentView(R.layout.tixian);
		// Root view kept as the anchor for the password popup in operateDialogNew, so initLayout
		// must run before that popup can be shown.
		parent = this.findViewById(R.id.main);
	}

	View parent;
	@Override
	public void initView() {

		rightButton=(TextView)findViewById(R.id. rightButton);

		et_inputmoney = (EditText)findViewById(R.id.et_inputmoney);
		// Available balance is read from preferences. It is used both as the input hint and as the
		// upper bound the confirm button checks against.
		mymoney=PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLAMT);
		et_inputmoney.setHint("可用余额（"+mymoney+"）元");
		tv_fee1 = (TextView)findViewById(R.id.tv_fee1);//提现金额
		text_qbtx =(TextView)findViewById(R.id.text_qbtx);
		tv_fee2 = (TextView)findViewById(R.id.tv_fee2);//提现手续费
		tv_fee3 = (TextView)findViewById(R.id.tv_fee3);//实际到账金额
		TextView = (TextView)findViewById(R.id.TextView);
		mText_share_content=(TextView)findViewById(R.id.mText_share_content);
		view=(View)findViewById(R.id.view);
		leftButton=(ImageButton)findViewById(R.id.leftButton);
		bt_t0=(Button)findViewById(R.id.bt_t0);
		bt_t1=(Button)findViewById(R.id.bt_t1);

		text_qbtx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping this label fills the field with the whole cached balance, which runs the
				// watcher below.
				et_inputmoney.setText(mymoney);
			}
		});
		et_inputmoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					//0、如果EditText是空的，那么计算时当0处理
					String themoney =  et_inputmoney.getText().toString().trim();
					// An empty field is computed as 0 so the BigDecimal below always gets a
					// number.
					if (themoney.equals("")) {
						themoney="0";
					}
					// A lone "." is replaced with "0". Calling setText here runs this watcher
					// again on the new text.
					if (themoney.equals(".")){
						et_inputmoney.setText("0");
						themoney="0";
					}
					//限制输入小数位数最多为2
					if (s.toString().contains(".")) {
						// Keeps at most two decimals. For "12.345" the length is 6 and the dot is
						// at 2, so 6-1-2=3 > 2 and the text is cut to indexOf+3 = "12.34". The
						// caret is then moved to the end because setText resets it.
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							et_inputmoney.setText(s);
							themoney=s.toString();
							et_inputmoney.setSelection(s.length());
						}
					}
					//1、提现金额 - 提现手续费（BigDecimal一下）
					BigDecimal big1 = new BigDecimal(themoney);
					// The fee is subtracted as a flat amount, not a rate. For input "100" and
					// feestr "2", dd is 98, so "100元" and "98.0元" are shown.
					BigDecimal big2 = new BigDecimal(feestr);
					BigDecimal dd = big1.subtract(big2);
					String withdraw_money =  dd.doubleValue()+"";
					tv_fee1.setText(themoney+"元");
					tv_fee3.setText(withdraw_money+"元");
					transAmt=withdraw_money;
					tv_fee3.setText(withdraw_money + "元"); //提现金额扣除手续费，为到账金额
					//到账金额>=3万 手续费*2
					if (dd.doubleValue()<30000){
						tv_fee2.setText(feestr+"元");
					}else if(dd.doubleValue()>=30000){
						int aa=(int)(Float.valueOf(feestr)*2);
						tv_fee2.setText(aa+"元");
					}else {
						int aa=(int)(Float.valueOf(feestr)*3);
						tv_fee2.setText(aa+"元");
					}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		bt_ensure_withdraw=(Button)findViewById(R.id.bt_ensure_withdraw);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}

		});
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getActivity(),MessageListOldActivity.class);
				intent.putExtra("title", "提现记录");
				startActivity(intent);
			}

		});
		bt_ensure_withdraw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 金额是否为空
				if (et_inputmoney.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入提现金额");
				} else {
					// 不小于最小提现金额，不大于余额和最大提现金额
					float withdraw_money = Float.parseFloat(mymoney);
					float input_money = Float.parseFloat(et_inputmoney
							.getText().toString().trim());
					// The limits follow transType from the fee response. T1 uses the T1 strings,
					// and anything else uses the T0 values stored in minFeeAmtd and maxFeeAmtd.
					String minAmt = transType.equals("T1") ? minFeeAmtT1 : minFeeAmtd;
					String maxAmt = transType.equals("T1") ? maxFeeAmtT1 : maxFeeAmtd;
					if (withdraw_money < input_money) {
						showToast(getActivity(), "提现金额大于余额");
						et_inputmoney.setText("");
					} else if (minAmt.trim().equals("") || maxAmt.trim().equals("")) {
						showToast(getActivity(), getResources().getString(R.string.error_prompt));
					} else if (input_money < Float.parseFloat(minAmt.trim())) {
						showToast(getActivity(), "提现金额不能为小于" + minAmt
								+ "元");
						et_inputmoney.setText("");
					} else if (input_money > Float.parseFloat(maxAmt.trim())) {
						showToast(getActivity(), "提现金额不能为大于" + maxAmt
								+ "元");
						et_inputmoney.setText("");
					} else {
						// A flag of "0", stored by the fee response, means no pay password is set.
						// The user is sent to create one instead of being shown the password
						// popup.
						if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")){
							Utils.showToast(getActivity(),"请设置支付密码");
							Intent intent=new Intent(getActivity(),AddPayPwdActivity.class);
							startActivity(intent);
						}else {
							operateDialogNew(getActivity());
						}
					}
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The fee request runs on every resume, so returning from the password-setup screen
			// refreshes the pay-password flag and the limits.
			sendMerFeeRequest();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Restores full window opacity when the password popup closes, undoing the 0.5 dimming applied
	 * in operateDialogNew.
	 */
	public class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Holds the last fee-info response. The withdrawal response is parsed into a local map of the
	 * same name, which hides this field inside that callback.
	 */
	private Map<String, Object> mapdata = new HashMap<String, Object>();
	/**
	 * Posts the withdrawal with the stored merchant id and token. The amount sent is the raw typed
	 * text, not the computed arrival amount. The password is sent as its MD5 hash.
	 */
	public void sendWithDrawRequest(String transPwd) throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getDoAllyOut();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId",PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("transType",transType);
		localAjaxParams.put("transAmt", et_inputmoney.getText().toString().trim());
		localAjaxParams.put("transPwd", MD5Util.md5(transPwd));
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode")!=null) {// 服务器返回码
					// Only the code "000" counts as success. On success the activity finishes; any
					// other code shows the server's respDesc.
					if (mapdata.get("respCode").toString().equals("000")){
						showToast(getActivity(), "发起提现成功");
						getActivity().finish();
						if (dialog!=null){
							dialog.dismiss();
						}
					} else {
						showToast(getActivity(), mapdata.get("respDesc").toString());
						if (dialog!=null){
							dialog.dismiss();
						}
					}
				}else {
					// With no respCode, respDesc is shown if present; otherwise the generic error
					// string is shown.
					showToast(getActivity(), mapdata.get("respDesc") != null ? mapdata.get("respDesc").toString() : getResources().getString(R.string.error_prompt));
					if (dialog!=null){
						dialog.dismiss();
					}
				}
			}
			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
				if (dialog!=null){
					dialog.dismiss();
				}
			}
		}.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	/**
	 * Settlement type defaults to T1 until the fee response sets it from dexchangeType.
	 */
	private String transType="T1";

	private String key = "";
	/**
	 * Default flat fee, used until the response supplies feeT0.
	 */
	private String feestr="2";

	private String dexchangeType="";
	public void sendMerFeeRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getMerFeeInfo();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId",PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				// Replaces the shared mapdata field on every successful response.
				mapdata = parseJsonMap(result);
				LogUtil.i("提现","onResponse: "+mapdata.toString());
				if (mapdata.get("respCode")!=null) {// 服务器返回码
					if (mapdata.get("respCode").toString().equals("000")) {
						if (mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd")!=null){
							PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString());
						}
						if (mapdata.containsKey("feeT0") && mapdata.get("feeT0")!=null){
							feestr=mapdata.get("feeT0").toString();
						}
						if (mapdata.containsKey("dexchangeType") && mapdata.get("dexchangeType")!=null){
							dexchangeType=mapdata.get("dexchangeType").toString();
						}
						// A dexchangeType of "0" switches to T0: the T0 button and the same-day
						// arrival text are shown and the divider is hidden. Any other value,
						// including the empty default, selects T1.
						if(dexchangeType.equals("0")){
							transType="T0";
							bt_t0.setVisibility(View.VISIBLE);
							bt_t1.setVisibility(View.INVISIBLE);
							view.setVisibility(View.GONE);
							mText_share_content.setText("提现时间 6:00-22:00      提现完成后10分钟内到结算卡");
						}else{
							transType="T1";
							bt_t0.setVisibility(View.GONE);
							bt_t1.setVisibility(View.VISIBLE);
							view.setVisibility(View.VISIBLE);
							mText_share_content.setText("提现时间 6:00-22:00      提现完成后一个工作日后到结算卡");

						}
						// T0 limits are stored in the "d" fields and T1 limits in the T1 fields.
						// Keys that are missing or null keep their previous values.
						if (mapdata.containsKey("minFeeAmtT0") && mapdata.get("minFeeAmtT0") !=null){
							minFeeAmtd=mapdata.get("minFeeAmtT0").toString();
						}
						if (mapdata.containsKey("minFeeAmtT1") && mapdata.get("minFeeAmtT1") !=null){
							minFeeAmtT1=mapdata.get("minFeeAmtT1").toString();
						}
						if (mapdata.containsKey("maxFeeAmtT0") && mapdata.get("maxFeeAmtT0") !=null){
							maxFeeAmtd=mapdata.get("maxFeeAmtT0").toString();
						}
						if (mapdata.containsKey("maxFeeAmtT1") && mapdata.get("maxFeeAmtT1") !=null){
							maxFeeAmtT1=mapdata.get("maxFeeAmtT1").toString();
						}
						//0、如果EditText是空的，那么计算时当0处理
						String themoney =  et_inputmoney.getText().toString().trim();
						if (themoney.equals("")) {
							themoney="0";
						}
						//1、提现金额 - 提现手续费
						String withdraw_money =  (Float.parseFloat(themoney) - Float.parseFloat(feestr)) +"";
						tv_fee1.setText(themoney+"元");
						tv_fee2.setText(feestr+"元");
						tv_fee3.setText(withdraw_money+"元");
						// This label always shows the T1 minimum, whatever transType was chosen
						// above.
						TextView.setText("单笔最低提现金额："+ minFeeAmtT1+ "元");
						transAmt=withdraw_money;
					}
				}
			}
			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	private Dialog dialog;
	private PopupWindow popupWindowPwd;
	private String minFeeAmtd="";
	private String minFeeAmtT1="";
	private String minFeeAmtt="";
	private String maxFeeAmtd="";
	private String maxFeeAmtT1="";
	private String maxFeeAmtt="";
	/**
	 * Last computed arrival amount as a string, written by both the watcher and the fee response.
	 */
	private String transAmt;//到账金额
	/**
	 * Dims the screen, builds the PwdPanView password pad and registers this activity as its
	 * listener. The entered password therefore comes back through getNumber.
	 */
	private void operateDialogNew(Activity context) {
		backgroundAlpha(0.5f);
		PwdPanView pv = new PwdPanView();
		pv.setPanListener(this);
		View vv= pv.getView(getActivity());
		ImageButton leftButton   = (ImageButton) vv.findViewById(R.id.leftButton);
		TextView tv_wjmm   = (TextView) vv.findViewById(R.id.tv_wjmm);
		// The popup spans the full width at its content's height and is focusable so it can take
		// input.
		popupWindowPwd = new  PopupWindow(vv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindowPwd.setFocusable(true);
		popupWindowPwd.setBackgroundDrawable(new BitmapDrawable());
		popupWindowPwd.setOnDismissListener(new poponDismissListener());
		popupWindowPwd.setAnimationStyle(R.style.animation);
		popupWindowPwd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		popupWindowPwd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Shown at the bottom of the parent view saved in initLayout.
		popupWindowPwd.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindowPwd.dismiss();
			}
		});
		//修改支付密码
		tv_wjmm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The "forgot password" link opens the change-password flow; the popup stays open
				// behind it.
				Intent intent = new Intent(getActivity(),ModifyPayPwdStep1Activity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha){
		// The alpha applies to the whole activity window. The range is 0.0 to 1.0, and this screen
		// uses 0.5 to dim and 1 to restore.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public void getNumber(String password) {
        //已设置支付密码 走输入付款密码流程
		try {
			// Called by PwdPanView once the password is entered. It submits the withdrawal with
			// the amount currently in the field.
			sendWithDrawRequest(password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
