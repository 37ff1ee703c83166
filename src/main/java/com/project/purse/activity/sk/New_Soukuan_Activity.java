/*
 * Runs a payment-collection screen in which a custom keypad builds an expression of amounts joined
 * by '+' and shows both the expression and its running total. Keypad clicks route through onClick
 * to showText, addDian, addJia and nuberDel, which all edit the shared numbr string and recompute
 * numbr2. Confirming checks that GPS is on and the fine-location permission is held, then startYL
 * runs chargeClick and, if it passes, opens YlOnlineCodeActivity with the formatted total.
 * chargeClick reads account states from PreferencesUtils, which sendUserInfoRequest refreshes from
 * the server on every onResume.
 */
package com.project.purse.activity.sk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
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
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.activity.sk.yl.YlOnlineCodeActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款的界面
 */
public class New_Soukuan_Activity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "New_Soukuan_Activity";
	/**
	 * Keypad keys: line0 to line9 enter digits, linejia adds a '+' separator, linepoint adds a
	 * decimal point and linedel deletes the last character.
	 */
	private LinearLayout line0,linedel,line1,line2,line3,line4,line5,line6,line7,line8,line9,linejia,linepoint;
    private LinearLayout mLine_QueDing;
    private ImageView mImage_clea,leftButton,leftButton2;
    /**
     * tv_money shows the formatted total that is sent as the amount; tv_money2 shows the raw
     * expression being typed.
     */
    private TextView tv_money,tv_money2,tv_title;
    /**
     * Valid amount segment: no leading zeros (or a lone 0) and at most two decimals. "12.5" and
     * "0.05" match, while "012", "3." and "1.234" do not.
     */
    private String re = "([1-9]\\d*|0)(\\.\\d{1,2})?";
    /**
     * Running sum of the segments in numbr, recomputed after each edit.
     */
    private Double numbr2 =0.0;
    /**
     * Raw keypad expression such as "12.5+30"; empty means nothing has been typed yet.
     */
    private String numbr = "";

    /**
     * Always two decimals and no grouping separators, so 12.5 shows as "12.50" and 1234 as
     * "1234.00".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    private SharedPreferences newzhiyin;
    private String strmoneys;
    public Dialog progressDialog;
    private LocationManager locationManager;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static int ACCESS_FINE_LOCATION = 20;
    private String[] permissions={Manifest.permission.ACCESS_FINE_LOCATION};
    private String couponSize = "0";
	/**
	 * Rate strings passed as query parameters to the fee page; sendUserInfoRequest overwrites them
	 * after a successful reply.
	 */
	private String merRale = "0.00%+1";
	private String rateOther = "0.00%+1";

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_new_soukuan);
		newzhiyin=getSharedPreferences("newzhiyin", 0);
        initView();
        if(progressDialog==null){
            // Created only once. sendUserInfoRequest, which onResume calls, shows this dialog
            // straight away, so it must exist before then.
            progressDialog = Utils.createLoadingDialog2(this);
        }
        //开始定位
		mLocationClient.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen clears any amount typed earlier and refetches the account
		// states that chargeClick depends on.
		tv_money.setText("0.00");
        tv_money2.setText("0.00");
        numbr = "";
        numbr2 = 0.0;
        try {
			// The JSONException can only come from building the request parameters.
			sendUserInfoRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("收款");

		line1=(LinearLayout) findViewById(R.id.line1);
		line2=(LinearLayout) findViewById(R.id.line2);
		line3=(LinearLayout) findViewById(R.id.line3);
		line4=(LinearLayout) findViewById(R.id.line4);
		line5=(LinearLayout) findViewById(R.id.line5);
		line6=(LinearLayout) findViewById(R.id.line6);
		line7=(LinearLayout) findViewById(R.id.line7);
		line8=(LinearLayout) findViewById(R.id.line8);
		line9=(LinearLayout) findViewById(R.id.line9);
		line0=(LinearLayout) findViewById(R.id.line0);

		linejia=(LinearLayout) findViewById(R.id.linejia);
		linepoint=(LinearLayout) findViewById(R.id.linepoint);
		linedel=(LinearLayout) findViewById(R.id.linedel);
		tv_money2=(TextView) findViewById(R.id.tv_money2);
		tv_money=(TextView) findViewById(R.id.tv_money);

        mLine_QueDing=findViewById(R.id.mLine_QueDing);
        mImage_clea=findViewById(R.id.mImage_clea);
		leftButton=findViewById(R.id.leftButton);
		leftButton2=findViewById(R.id.leftButton2);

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
		leftButton.setOnClickListener(this);
		leftButton2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.leftButton2:
			Intent intentline_xyk = new Intent(getActivity(), XYKtActivity.class);
			// The current merRale and rateOther values go into the page address, so the page shows
			// the defaults until the user-info reply arrives.
			intentline_xyk.putExtra("content","http://app.example/bbpuser/instructions2.html?rate="+merRale+"&rateOther="+rateOther);
			intentline_xyk.putExtra("text","我的手续费");
			startActivity(intentline_xyk);
			break;
        case R.id.mImage_clea:
            tv_money.setText("0.00");
            tv_money2.setText("0.00");
            numbr = "";
            // Same reset as onResume, so the next key press starts a new expression.
            numbr2 = new Double("0.0");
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
		}
	}
	/*
	* 点击了确定
	* */
	private void queDing() {
        LogUtil.d(TAG,"点击了确定。。。。。。。。。。");
		// Confirmation needs GPS on. When it is off, the only effect is a log line, so nothing
		// happens on screen.
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// 获取GPS是否开启
		boolean isOPen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (isOPen) {
			// From API 23 the location permission is granted at run time, so it is checked here.
			// Older versions hold it from install and go straight to startYL.
			if (Build.VERSION.SDK_INT >= 23) {
				int i = ContextCompat.checkSelfPermission(this, permissions[0]);
				if (i != PackageManager.PERMISSION_GRANTED) {
					showPermissionsDialog();
				} else {
					// Clears the denied flag so any later permission dialog asks again instead of
					// pointing to settings.
					isPermission = false;
					startYL();
				}
			}else {
				startYL();
			}
		}else {
			LogUtil.i(TAG, "getMyLocation: 请打开GPS开关");
		}
	}
	private void startRequestPermission() {
		ActivityCompat.requestPermissions(this, permissions, ACCESS_FINE_LOCATION);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtil.i(TAG, "onRequestPermissionsResult: "+requestCode);
		if (requestCode == ACCESS_FINE_LOCATION) {
			if (Build.VERSION.SDK_INT >= 23) {
				// A denial sets isPermission, which makes the next showPermissionsDialog offer app
				// settings instead of another request. In the else branch, including an empty
				// result array, the flow continues into startYL.
				if ( grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					LogUtil.e("请求权限报错，可能是权限被禁止");
					showToast("“定位”权限被禁止，请手动赋予“定位”权限");
					isPermission = true;
				} else {
					isPermission = false;
					LogUtil.i(TAG, "onRequestPermissionsResult: 权限获取成功");
					startYL();
				}
			}
		}
	}

	//询问开启权限弹框
	private boolean isPermission = false;
	public void showPermissionsDialog() {
		final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
		dialogs.setCanceledOnTouchOutside(false);
		View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_04, null);
		TextView txt_title = (TextView) vv.findViewById(R.id.message);
		TextView txt_title2 = (TextView) vv.findViewById(R.id.message2);


		Button bt_bind = (Button) vv.findViewById(R.id.determine);
		bt_bind.setText("允许");
		txt_title2.setVisibility(View.VISIBLE);
		txt_title.setText("为了保证您正常、安全地使用"+getResources().getString(R.string.app_name)+",当我们需要获取“定位”权限时，请点击允许。");


		Button bt_nobind = (Button) vv.findViewById(R.id.cancel);
		bt_nobind.setText("取消");
		// After an earlier denial the system may not show its prompt again, so the text and button
		// switch to sending the user to the app's settings.
		if (isPermission){
			txt_title.setText("获取“定位”权限被拒绝过，请点击设置后手动设置“定位”权限为允许。");
			bt_bind.setText("设置");
		}

		bt_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPermission){
					Utils.StartSettingAPP(getActivity());
				}else {
					startRequestPermission();
				}
				dialogs.dismiss();
			}
		});
		// Declining closes this screen and also calls exitYlPay on the application object.
		bt_nobind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
				dialogs.dismiss();
				BaseApplication.getInstance().exitYlPay();

			}

		});
		dialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {

					finish();
					dialogs.dismiss();
					BaseApplication.getInstance().exitYlPay();
				}
				// Returning false leaves the key event to the dialog's default handling after the
				// screen is finished.
				return false;
			}
		});

		dialogs.setContentView(vv);
		dialogs.show();
	}
	/**
	 * Parses a decimal string into a float and treats anything unparsable as 0. For example,
	 * "100.50" gives 100.5f and "abc" gives 0.
	 */
	private float getBigDecimal(String jsons) {
		BigDecimal bigrated0;
		try{
			bigrated0 = new BigDecimal(jsons);
		}catch (Exception e){
			bigrated0 = new BigDecimal(0.00);
		}

		return (bigrated0.multiply(new BigDecimal(1)).floatValue());
	}
    private void startYL() {
        LogUtil.i(TAG, "开始位置判断");
        //获取位置信息
        boolean islocation = Utils.isLocation(getActivity());
        if (islocation){
            LogUtil.i(TAG, "生成银联的处理方式 startYL 方法:   ");
            LogUtil.i(TAG, "获取到位置是 " + PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION));
            // Limits are 10 to 100000 yuan. chargeClick shows its own dialog or toast whenever it
            // returns false.
            if(chargeClick(10,100000)){

                Intent intent = new Intent(getActivity(), YlOnlineCodeActivity.class);
                // Sends the formatted total from tv_money, such as "150.00", rather than the raw
                // expression.
                intent.putExtra("transAmt", tv_money.getText().toString());
                intent.putExtra("acctype", "0");
                intent.putExtra("commodityInfo", "商品");
                startActivity(intent);


            }
        }


    }

    /**
     * Drops the last character and then sums every remaining segment again. For example, "12+3.5"
     * becomes "12+3.", and 12 plus 3.0 shows "15.00". If nothing is left, both displays go back to
     * "0.00".
     */
    private void nuberDel() {
        if(!numbr.equals("")){
            numbr = numbr.substring(0,numbr.length()-1);
            if(numbr.length()>0){
                tv_money2.setText(numbr);
                // A trailing '+' produces no empty segment because split drops trailing empty
                // strings, so "12+" sums to just 12.
                String[] strs = numbr.split("\\+");
                if(strs.length>0&&strs!=null){
                    numbr2 = 0.0;
                    for (String str : strs) {
                        numbr2 +=Double.valueOf(str);
                    }
                }
                tv_money.setText(""+df.format(numbr2));
            }else{
                numbr = "";
                numbr2 = 0.0;
                tv_money2.setText("0.00");
                tv_money.setText("0.00");
            }
        }
    }

    /**
     * Appends '+' only when the expression is non-empty and does not end in '+' or '.'. For
     * example, "12.5" becomes "12.5+", while "12." is left as it is.
     */
    private void addJia() {
        if(!numbr.equals("")){
            String[] strs2 = numbr.split("\\+");
            String s = strs2[strs2.length - 1];
            String n = numbr.substring(numbr.length()-1,numbr.length());
            if(!s.equals("+")&&!s.equals("")&&!n.equals("+") &&!s.equals(".") &&!n.equals(".")){
                numbr += "+";
            }
            tv_money2.setText(numbr);
            String[] strs = numbr.split("\\+");
            if(strs.length>0){
                numbr2 = 0.0;
                for (String str : strs) {
                    // Skips segments that fail re, such as a trailing "3.", so a half-typed amount
                    // never enters the total.
                    if(str.equals("")||!str.matches(re)){
                        continue;
                    }
                    numbr2 +=Double.valueOf(str);
                }
            }
            tv_money.setText(""+df.format(numbr2));
        }
    }

    /**
     * Adds a decimal point to the last segment if it has none. "12" becomes "12." and "12.5" is
     * unchanged. After a '+' it inserts "0.", so "12+" becomes "12+0.". On empty input numbr
     * becomes "0.".
     */
    private void addDian() {
        if(numbr.length()>0){
            String[] strs = numbr.split("\\+");
            if(!numbr.endsWith("+")&&!strs[strs.length - 1].contains(".")&&!strs[strs.length - 1].contains("+")){
                numbr+=".";
            }
            if(!numbr.contains(".")&&!numbr.endsWith("+")){
                numbr+=".";
            }
            // Handles an expression that ends in '+', where the first check skipped adding the
            // point.
            if(numbr.substring(numbr.length()-1,numbr.length()).equals("+")){
                numbr +="0.";
            }
            tv_money2.setText(numbr);
        }else{
            numbr +="0.";
        }
    }

    /**
     * Appends one digit only while the resulting total stays within 99999.00 and the edited last
     * segment still matches re. Otherwise the key is ignored, or a notice is shown when the limit
     * is exceeded.
     */
    public void showText(String digit){
        if(numbr.equals("")){
            numbr = digit;
            tv_money2.setText(numbr);
            tv_money.setText(""+df.format(Double.valueOf(numbr)));
        }else{
            // The candidate expression is built first so the limit and format checks run before
            // numbr is changed.
            String str2 = numbr+digit;
            // The limit is checked against the total that this digit would give.
            double total = 0.0;
            // Example: with numbr "99999" and digit "0", the total 999990 is over the limit, so
            // the notice opens and numbr stays the same.
            for (String str : str2.split("\\+")) if (str.matches(re)) total += Double.valueOf(str);
            if(total<=99999.00){
                String[] strs2 = str2.split("\\+");
                // More than one segment means the digit belongs to an amount that follows a '+'.
                if(strs2.length>1&&strs2!=null){
                    // A new segment that is just "0" cannot take another digit, so "12+0" stays
                    // unchanged and the display is only refreshed.
                    if(numbr.endsWith("+0")){
                        tv_money2.setText(numbr);
                        tv_money.setText(""+df.format(numbr2));
                    }else{
                        // Rejects a third decimal place. "12+3.45" followed by "6" gives "3.456",
                        // which fails re and is dropped.
                        if(strs2[strs2.length - 1].matches(re)){
                            numbr +=digit;
                            String[] strs = numbr.split("\\+");
                            numbr2 = 0.0;
                            for (String str : strs) {
                                if(str.equals("")||!str.matches(re)){
                                    continue;
                                }
                                numbr2 +=Double.valueOf(str);
                            }
                            tv_money2.setText(numbr);
                            tv_money.setText(""+df.format(numbr2));
                        }
                    }
                }else{
                    String str1 ="";
                    // A lone leading "0" is replaced instead of extended, so "0" then "5" gives
                    // "5". Because str1 stays empty and cannot match re, the digit is not added a
                    // second time below.
                    if(numbr.equals("0")){
                        numbr = digit;
                        numbr2 = Double.valueOf(numbr);
                        tv_money2.setText(numbr);
                        tv_money.setText(""+df.format(numbr2));
                    }else{
                        // Example: "12.3" with "4" gives "12.34", which matches and is kept.
                        // "12.34" with "5" gives "12.345", which does not match, so the digit is
                        // ignored.
                        str1 =numbr+digit;
                    }
                    if(str1.matches(re)){
                        numbr +=digit;
                        String[] strs = numbr.split("\\+");
                        numbr2 = 0.0;
                        for (String str : strs) {
                            if(str.equals("")||!str.matches(re)){
                                continue;
                            }
                            numbr2 +=Double.valueOf(str);
                        }
                        tv_money2.setText(numbr);
                        tv_money.setText(""+df.format(numbr2));
                    }
                }
            }else{
                showDialogNotice(this, "金额太大了");
            }
        }
    }
    /**
     * dialog提示框
     */
    public static void showDialogNotice(final Activity context, String messages) {
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(R.layout.custom_dailog_01, null);
        TextView message = (TextView) vv.findViewById(R.id.message);
        TextView title = (TextView) vv.findViewById(R.id.title);
        Button cancel = (Button) vv.findViewById(R.id.cancel);
        Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setVisibility(View.GONE);
        message.setText(messages);
        cancel.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogs.dismiss();
            }
        });
        title.setText("提示");
        dialogs.setContentView(vv);
        dialogs.show();
    }
    /**
     * 限额显示
     */
    public boolean chargeClick(float min,float max) {

        boolean is = false;


        String authState=PreferencesUtils.getString(this, PreferencesUtils.AUTHENTICATIONSTATUS);


        strmoneys = tv_money.getText().toString().trim();
        LogUtil.d(TAG, " strmoneys ==" + strmoneys);
        if (strmoneys.length() > 0) {
            // Strips a trailing '.' so the split below sees only whole-yuan digits.
            if (strmoneys.charAt(strmoneys.length() - 1) == '.') {
                strmoneys = strmoneys.substring(0, strmoneys.length() - 1);
            }

        }
        // Order matters: real-name status first, then settlement card, then transaction password,
        // then the liveness check, and only then the amount.
        if(authState.equals("-1")){

            AuthUtils.showAuthDialog(getActivity());
        }else if(authState.equals("0")){
            AuthUtils.showAuthErrorDialog(getActivity());
        }else if(authState.equals("2")){
            showToast(getActivity(), "实名认证中");
        }else{

            if(PreferencesUtils.getString(getActivity(),PreferencesUtils.SETTLEMENTSTATUS).equals("0")){

                AuthUtils.showBindcardDialog(getActivity());
            }else{

                if(PreferencesUtils.getString(getActivity(),PreferencesUtils.ISSETTRANSPWD).equals("0")){

                    AuthUtils.showPayPwdDialog(getActivity());
                }else{
                    String livetest=PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST);
                    if(livetest.equals("-1")||livetest.equals("0")){

                        AuthUtils.showExpDialog(getActivity(),1);
                    }else if(livetest.equals("2")){
                        showToast("生物识别信息认证中");
                    }else{
                        // The total must be non-zero before any amount rule is applied.
                        if (tv_money.getText().toString().trim().equals("") || tv_money.getText().toString().trim().equals("0.00")||tv_money.getText().toString().trim().equals("0")) {
                            Utils.showToast(this, "请输入交易金额"
            );
                        } else {
                            // 后三位不能重复: the last three digits of the yuan, before the point
                            String yuan = strmoneys.split("\\.")[0];
                            // Looks only at the integer part. "1222.00" gives "1222", whose last
                            // three digits are all 2, so it is rejected, and "1000.50" is rejected
                            // the same way. "12.00" is too short to check.
                            if (yuan.length() >= 3) {
                                String n1 = yuan.charAt(yuan.length() - 1) + "";
                                String n2 = yuan.charAt(yuan.length() - 2) + "";
                                String n3 = yuan.charAt(yuan.length() - 3) + "";
                                if (n1.equals(n2) && n1.equals(n3)) {
                                    Toast.makeText(this, "金额后三位不能相同", Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                            }
                            LogUtil.d(TAG, "限额: "+min+" - "+max);
                            // Compares the formatted total. For example, "9.50" is below min 10
                            // and shows the range toast, leaving the result false.
                            if (getBigDecimal(tv_money.getText().toString()) < min  || getBigDecimal(tv_money.getText().toString()) > max) {
                                Toast.makeText(this, "请输入：" + min + "元 - " + max + "元内金额", Toast.LENGTH_SHORT).show();

                            } else {
                                is = true;
                            }
                        }
                    }


                }


            }

        }



        return is;
    }

    /**
     * 将Json字符串转成Map对象
     *
     * @param jsonStr
     * @return
     */
    public Map<String, Object> parseJsonMap(String jsonStr) {
        Map<String, Object> map;

        try {
            // 最外层解析
            map = JSON.parseObject(jsonStr, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            map = new HashMap<String, Object>();
        }
        return map;
    }

    /**
     * 用户信息请求
     */
    public void sendUserInfoRequest() throws JSONException {
		// The dialog stays up until the reply or error callback dismisses it.
		progressDialog.show();
		String url = UrlConstants.getUserInfo();
		JSONObject localAjaxParams = new JSONObject();
		// The merchant id goes in the body, while the stored token is passed separately to
		// postToken.
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				Map<String, Object> mapdata = parseJsonMap(result);
				LogUtil.i(TAG, "onResponse: "+mapdata.toString());
				// Fields are stored only on respCode "000". Any other reply just closes the dialog
				// and leaves the cached states unchanged.
				if (mapdata.get("respCode")!=null && mapdata.get("respCode").toString().equals("000")){
					// Each field is copied into preferences only when it is present and non-null,
					// so a missing field keeps its earlier stored value.
					if (mapdata.containsKey("authenticationStatus") && mapdata.get("authenticationStatus")!=null){
						PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("authenticationStatus").toString());
					}
					if (mapdata.containsKey("openPayment") && mapdata.get("openPayment")!=null){
						PreferencesUtils.putString(getActivity(), PreferencesUtils.OPENPAYMENT, mapdata.get("openPayment").toString());
					}
					if (mapdata.containsKey("settlementStatus") && mapdata.get("settlementStatus")!=null){
						PreferencesUtils.putString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS, mapdata.get("settlementStatus").toString());
					}
					if (mapdata.containsKey("merType") && mapdata.get("merType")!=null){
						PreferencesUtils.putString(getActivity(), PreferencesUtils.MERTYPE, mapdata.get("merType").toString());
					}
					if (mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd")!=null){
						PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString());
					}
					if (mapdata.containsKey("merchantType") && mapdata.get("merchantType")!=null){
						PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTTYPE, mapdata.get("merchantType").toString());
					}

					if (mapdata.containsKey("merRale") && mapdata.get("merRale")!=null){
						PreferencesUtils.putString(getActivity(), PreferencesUtils.MERRALE, mapdata.get("merRale").toString());
						merRale=mapdata.get("merRale").toString();
					}else{
						// When the reply lacks a rate, the field uses a fallback for the fee page,
						// but the fallback is not written to preferences.
						merRale="0.45%+3";
					}
					if (mapdata.containsKey("rateOther") && mapdata.get("rateOther")!=null){
						PreferencesUtils.putString(getActivity(), PreferencesUtils.RATEOTHER, mapdata.get("rateOther").toString());
						rateOther=mapdata.get("rateOther").toString();
					}else{
						rateOther="0.59%+3";
					}
					// couponSize keeps its previous value when the field is absent.
					if (mapdata.containsKey("couponSize") && mapdata.get("couponSize")!=null){
						PreferencesUtils.putString(getActivity(), PreferencesUtils.COUPONSIZE, mapdata.get("couponSize").toString());
						couponSize=mapdata.get("couponSize").toString();
					}

					progressDialog.dismiss();
				}
				progressDialog.dismiss();
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				// A failed request keeps whatever account states were cached before, and
				// chargeClick will use those.
				Utils.showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}
	//点击返回键范围上一级
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen, then the key is also passed on to the superclass handler.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}
}
