/*
 * Lets a merchant key in a collection amount on an on-screen keypad and, once checks pass, opens
 * the QR scanner with it. Each key press goes through onClick to showText, addDian, addJia or
 * nuberDel. These edit the shared expression numbr, whose terms are joined by "+", and show it in
 * tv_money2. The sum of its terms is kept in numbr2 and shown in tv_money with two decimals. The
 * confirm key calls queDing, which reads tv_money and starts CaptureActivity with the "money"
 * extra only when chargeClick passes. A guide image stays visible until tapped, and the tap is
 * recorded in the "newzhiyin" preferences.
 */
package com.project.purse.activity_merchants.sk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.Utils;
import com.project.purse.zxing.android.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：新收款
 */

public class  New_Soukuan_Activity_merchants extends BaseActivity implements View.OnClickListener{

	/**
	 * Keypad keys for digits, "+", point, delete and confirm; onClick handles every one of them.
	 */
	private LinearLayout line1,line2,line3,line4,line5,line6,line7,line8,line9,line0,linejia,linedel,linepoint,mLine_QueDing;//键盘
	private ImageView mImage_clea;//清空



	private String strmoneys;
	private static final String TAG =" " ;

	private TextView tv_money,tv_money2;
	/**
	 * One term of the expression: a number without leading zeros and with at most two decimals.
	 * "0.5" and "12.34" match; "01", "1.234" and "1." do not.
	 */
	private String re = "([1-9]\\d*|0)(\\.\\d{1,2})?";
	/**
	 * Sum of the terms in numbr, recomputed after each accepted change.
	 */
	private Double numbr2 = 0.0;
	/**
	 * Typed expression such as "12.5+3". It is empty when nothing has been entered.
	 */
	private String numbr = "";
	/**
	 * Always two decimals and at least one integer digit, so 5 shows as "5.00" and 0.5 as "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");
	public Dialog progressDialog;


	/**
	 * A non-empty "zhiyin" value means the guide image has been dismissed.
	 */
	private SharedPreferences newzhiyin;
	private ImageView img_guds;


	private ArrayList<String> mList_new_td = new ArrayList<>();
	private List<String> tabIndicatorsX = new ArrayList<>();
	private List<Fragment> tabFragmentsX = new ArrayList<>();
	private List<Integer> imageResIdsX = new ArrayList<>();

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_new_soukuan_merchants);
		// Must be assigned before initView, which reads it to decide whether the guide shows.
		newzhiyin = getSharedPreferences("newzhiyin", Context.MODE_PRIVATE);

		initView();
		if (progressDialog == null) {
			// Created only once, when no dialog exists yet.
			progressDialog = Utils.createLoadingDialog2(New_Soukuan_Activity_merchants.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		tabIndicatorsX.clear();
		mList_new_td.clear();
		tabFragmentsX.clear();
		imageResIdsX.clear();
	}


	@Override
	public void initView() {
		img_guds = (ImageView) findViewById(R.id.img_guds);
		line1 = (LinearLayout) findViewById(R.id.line1);
		line2 = (LinearLayout) findViewById(R.id.line2);
		line3 = (LinearLayout) findViewById(R.id.line3);
		line4 = (LinearLayout) findViewById(R.id.line4);
		line5 = (LinearLayout) findViewById(R.id.line5);
		line6 = (LinearLayout) findViewById(R.id.line6);
		line7 = (LinearLayout) findViewById(R.id.line7);
		line8 = (LinearLayout) findViewById(R.id.line8);
		line9 = (LinearLayout) findViewById(R.id.line9);
		line0 = (LinearLayout) findViewById(R.id.line0);
		linejia = (LinearLayout) findViewById(R.id.linejia);
		linepoint = (LinearLayout) findViewById(R.id.linepoint);
		linedel = (LinearLayout) findViewById(R.id.linedel);

		tv_money2 = (TextView) findViewById(R.id.tv_money2);
		tv_money = (TextView) findViewById(R.id.tv_money);
		mLine_QueDing = (LinearLayout) findViewById(R.id.mLine_QueDing);
		mImage_clea = (ImageView) findViewById(R.id.mImage_clea);

		line1.setOnClickListener(this);
		line2.setOnClickListener(this);
		line3.setOnClickListener(this);
		line4.setOnClickListener(this);
		line5.setOnClickListener(this);
		line6.setOnClickListener(this);
		line7.setOnClickListener(this);
		line8.setOnClickListener(this);
		line9.setOnClickListener(this);
		line0.setOnClickListener(this);
		linejia.setOnClickListener(this);
		linepoint.setOnClickListener(this);
		linedel.setOnClickListener(this);
		mLine_QueDing.setOnClickListener(this);
		mImage_clea.setOnClickListener(this);


		img_guds.setOnClickListener(this);
		if (newzhiyin.getString("zhiyin", "").equals("")) {
			img_guds.setVisibility(View.VISIBLE);
		} else {
			img_guds.setVisibility(View.GONE);
		}
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Resets both displays and the expression together, so the next key starts a fresh
			// first term.
			case R.id.mImage_clea:
				tv_money.setText("0.00");
				tv_money2.setText("0.00");
				numbr = "";
				numbr2=0.0;
				break;
			case R.id.line1:
				showText("1");
				break;
			case R.id.line2:
				showText("2");
				break;
			case R.id.line3:
				showText("3");
				break;
			case R.id.line4:
				showText("4");
				break;
			case R.id.line5:
				showText("5");
				break;
			case R.id.line6:
				showText("6");
				break;
			case R.id.line7:
				showText("7");
				break;
			case R.id.line8:
				showText("8");
				break;
			case R.id.line9:
				showText("9");
				break;
			case R.id.linepoint:
				addDian();
				break;
			case R.id.line0:
				showText("0");
				break;
			case R.id.linejia:
				addJia();
				break;
			case R.id.linedel:
				nuberDel();
				break;
			case R.id.mLine_QueDing:
				queDing();
				break;
			case R.id.img_guds:
			// commit writes synchronously, so the guide stays hidden on later visits.
			newzhiyin.edit().putString("zhiyin", "1").commit();
			img_guds.setVisibility(View.GONE);
				break;
		}
	}

	private void queDing(){
		LogUtil.d(TAG,"点击了付款。。。。。。。。。。");
		// Reads the formatted sum rather than the typed expression, so "5+3" sends "8.00".
		strmoneys = tv_money.getText().toString().trim();
		if (chargeClick()) {
			Intent mIntent = new Intent(getActivity(), CaptureActivity.class);
			mIntent.putExtra("money", strmoneys);
			startActivity(mIntent);
		}
	}


	/**
	 * Drops the last typed character and re-sums every remaining term. For example "5+3" becomes
	 * "5+", which splits to ["5"] and shows 5.00. Removing the only character resets everything to
	 * 0.00.
	 */
	private void nuberDel() {
		if(!numbr.equals("")){
			numbr = numbr.substring(0, numbr.length()-1);
			if(numbr.length()>0){
				tv_money2.setText(numbr);
				String[] strs=numbr.split("\\+");
				if(strs.length>0&&strs!=null){
					numbr2=0.0;
					for (String s : strs) {
						numbr2=numbr2+Double.valueOf(s);
					}
				}
				tv_money.setText(""+df.format(numbr2));
			}else{
				numbr = "";
				numbr2=0.0;
				tv_money2.setText("0.00");
				tv_money.setText("0.00");
			}
		}
	}

	/**
	 * Appends "+" only after a complete term: "12" becomes "12+", but "12." and "12+" are left as
	 * they are. The sum counts only terms that match re.
	 */
	private void addJia() {
		if(!numbr.equals("")){
			String[] strs2=numbr.split("\\+");
			String  s=strs2[strs2.length-1];
			String n = numbr.substring(numbr.length() - 1, numbr.length());
			if(!s.equals("+") && !s.equals("") && !n.equals("+")&&!s.equals(".") && !n.equals(".")){
				numbr = numbr + "+";
			}
			tv_money2.setText(numbr);
			String[] strs=numbr.split("\\+");
			if(strs.length>0){
				numbr2=0.0;
				for (String s1 : strs) {
					if(!s1.equals("")){
						if(s1.matches(re)){
							numbr2=numbr2+Double.valueOf(s1);
						}
					}
				}
			}
			tv_money.setText(""+df.format(numbr2));
		}
	}

	/**
	 * Both displays keep their old text on this path.
	 */
	private void addDian() {
		if (numbr.length() > 0) {
			String n= numbr.substring(numbr.length() - 1, numbr.length());
			if(n.equals("+")){
				numbr = numbr+"0.";
			}
			String[] strs = numbr.split("\\+");
			// The last term gets at most one point. A trailing "+" is first followed by "0."
			// (e.g. "5+" becomes "5+0.").
			if (!strs[strs.length - 1].contains(".") && !strs[strs.length - 1].contains("+")) {
				numbr = numbr + ".";
			}

			if (!numbr.contains(".")) {
				numbr = numbr + ".";
			}

			tv_money2.setText(numbr);
		}else{
			// With nothing typed yet, the first term starts as "0.".
			numbr =numbr+"0.";
		}
	}

	/**
	 * Adds one digit only if the total stays at or under 99999 and the last term still matches re.
	 * For example "99999" then "1" gives 999991 and opens the notice, and "1.23" then "4" is
	 * ignored.
	 */
	public void showText(String digit) {
		if (numbr.equals("")) {
			numbr = digit;
			tv_money2.setText(numbr);
			tv_money.setText("" + df.format(Double.valueOf(numbr)));
		}else{
			String str2=numbr+digit;
			// The limit is checked on the total that the digit would give.
			double total = 0.0;
			for (String s1 : str2.split("\\+")) if (s1.matches(re)) total += Double.valueOf(s1);
			if(total<=99999){
				String[] strs2=str2.split("\\+");
				// With several terms, only the last one is checked against re.
				if(strs2.length>1&&strs2!=null){
					// For example "5+" then "0" gives a last term of "0", and numbr stays "5+". A
					// fractional term after "+" starts from the point key instead.
					if(strs2[strs2.length-1].equals("0")){
						tv_money2.setText(numbr);
						tv_money.setText("" + df.format(numbr2));
					}else{
						if(strs2[strs2.length-1].matches(re)){
							numbr =numbr+digit ;
							String[] strs=numbr.split("\\+");
							numbr2=0.0;
							for (String s1 : strs) {
								if(!s1.equals("")){
									if(s1.matches(re)){
										numbr2=numbr2+Double.valueOf(s1);
									}
								}
							}
							tv_money2.setText(numbr);
							tv_money.setText("" + df.format(numbr2));
						}
					}
				}else{
					String str ="";
					// A lone "0" is replaced by the digit rather than growing to "05", which re
					// would refuse.
					if (numbr.equals("0")) {
						numbr = digit;
						tv_money2.setText(numbr);
						tv_money.setText("" + df.format(numbr2));
					}else{
						// Example: "12.5" plus "6" gives "12.56", which matches and is kept;
						// "12.56" plus "7" does not.
						str=numbr+digit;
					}
					if(str.matches(re)){
						numbr =numbr+digit ;
						String[] strs=numbr.split("\\+");
						numbr2=0.0;
						for (String s1 : strs) {
							if (!s1.equals("")) {
								if(s1.matches(re)){
									numbr2=numbr2+Double.valueOf(s1);
								}
							}
						}
						tv_money2.setText(numbr);
						tv_money.setText("" + df.format(numbr2));
					}
				}
			}else{
				showDialogNotice(this,"金额太大了");
			}

		}
	}

	/**
	 * Shows a notice that the back key and outside touches cannot close. The second button is
	 * hidden, and the remaining one is relabelled "确定" and dismisses it.
	 */
	public static void showDialogNotice(Activity context, String messages) {
		final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
		dialogs.setCancelable(false);
		View vv = LayoutInflater.from(context).inflate(R.layout.custom_dailog_01_merchants, null);
		TextView message = (TextView) vv.findViewById(R.id.message);
		TextView title = (TextView) vv.findViewById(R.id.title);
		Button cancel = (Button) vv.findViewById(R.id.cancel);
		Button determine = (Button) vv.findViewById(R.id.determine);
		determine.setVisibility(View.GONE);
		message.setText(messages);
		cancel.setText("确定");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});
		title.setText("提示");
		dialogs.setContentView(vv);
		dialogs.show();
	}

	/**
	 * Returns true only when the stored status is not "-1", "0" or "2" and the shown amount is not
	 * empty, "0" or "0.00". The last three yuan digits must also not all be equal. Status "-1" or
	 * "0" opens the authentication dialog, "2" shows a toast, and each amount refusal shows its
	 * own toast.
	 */
	public boolean chargeClick() {
		boolean authts = false;
		String authState = PreferencesUtils.getString(this, PreferencesUtils.AUTHENTICATIONSTATUS);
		LogUtil.d(TAG, " strmoneys ==" + strmoneys);
		if(strmoneys.length()>0){
			// A trailing point is removed before the amount is split into yuan and decimals.
			if (strmoneys.charAt(strmoneys.length() - 1) == '.'){
				strmoneys = strmoneys.substring(0, strmoneys.length() - 1);
			}
		}

		if (authState.equals("-1") || authState.equals("0")) {
			AuthUtils.showAuthDialog(getActivity());
		} else if (authState.equals("2")) {
			showToast(getActivity(), "实名认证中");
		} else {
			if (tv_money.getText().toString().trim().equals("") || tv_money.getText().toString().trim().equals("0.00") || tv_money.getText().toString().trim().equals("0")) {
				Utils.showToast(this, "请输入交易金额");
			} else {
				// Compares the last three digits of the yuan, before the point, so "111.00" is
				// refused.
				String yuan = strmoneys.split("\\.")[0];
				// Amounts with fewer than three yuan digits, such as "12.00", pass without the
				// digit comparison.
				if (yuan.length() >= 3) {
					String l1 = yuan.charAt(yuan.length() - 1) + "";
					String l2 = yuan.charAt(yuan.length() - 2) + "";
					String l3 = yuan.charAt(yuan.length() - 3) + "";
					if (l1.equals(l2) && l1.equals(l3)) {
						Toast.makeText(this, "金额后三位不能相同", Toast.LENGTH_SHORT).show();
					} else {
						authts = true;
					}
				} else {
					authts = true;
				}
			}
		}
		return authts;
	}

	/**
	 * Parses a JSON object into a map with fastjson. Any exception yields an empty HashMap instead
	 * of propagating.
	 */
	public Map<String, Object> parseJsonMap(String jsonStr) {
		Map<String, Object> map;
		try {
			map = JSON.parseObject(jsonStr, new TypeReference<Map<String, Object>>() {
			});
		} catch (Exception e) {
			map = new HashMap<String, Object>();
		}
		return map;
	}



}
