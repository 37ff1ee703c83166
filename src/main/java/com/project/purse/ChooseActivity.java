/*
 * Lets the user pick one of two login modes, then signs in with the account and password passed in
 * by the launching screen and opens the main screen. A tap on either option stores a role type,
 * and sendLoginRequest then posts the credentials. On success it saves the session values and news
 * text and chains to sendUserInfoRequest. That request uses the just-saved merchant id and token
 * to fetch the profile, stores it in preferences and calls MainStart. The progress dialog, the
 * "self" preferences and the news and title strings are fields shared by these steps, so the calls
 * must run in this order.
 */
package com.project.purse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.SystemUtil;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseActivity extends BaseActivity {
	private ImageView img_cord_bg_1;
	private ImageView img_cord_bg_2;
	private SharedPreferences sp;
	/**
	 * Account and password come from the launching Intent in initLayout; either is null when that
	 * extra was not supplied.
	 */
	private String uesr="";
	private String pass="";
	/**
	 * Built up across news items, each entry followed by '@', and handed to MainActivity as an
	 * extra.
	 */
	private String str_news = "";
	private String str_title = "";
	/**
	 * Assigned in MainStart from the stored role type, defaulting to "0".
	 */
	private String roleType = "";
	/**
	 * Filled in initLayout and sent as the device identifier with the login request.
	 */
	private String IMEI = "";

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_choose);
		uesr=getIntent().getStringExtra("uesr");
		pass=getIntent().getStringExtra("pass");
		// Mode 0 is the private mode; the "self" file holds the remembered username, password and
		// login flag that MainStart and the login failure paths write.
		sp=getSharedPreferences("self",0);
		LogUtil.i(TAG, "initLayout: "+"\nuser="+uesr);
		IMEI = SystemUtil.getIMEI(getActivity());
	}

	@Override
	public void initView() {
		img_cord_bg_1 = (ImageView) findViewById(R.id.img_cord_bg_1);
		img_cord_bg_2 = (ImageView) findViewById(R.id.img_cord_bg_2);
		// Each image is decoded through readBitMap and then stretched by setP to the screen width,
		// with height ratios of 12:48 and 15:48.
		img_cord_bg_1.setImageBitmap(readBitMap(R.mipmap.img_cord_bg_1));
		setP(img_cord_bg_1, 12, 48);
		img_cord_bg_2.setImageBitmap(readBitMap(R.mipmap.img_cord_bg_2));
		setP(img_cord_bg_2, 15, 48);
		// Both options differ only in the role type stored before login: "0" here and "1" below;
		// MainStart reads it back later.
		findViewById(R.id.item_popupwindows_weixiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*智付是否是微笑支付*/
				PreferencesUtils.putString(getActivity(),PreferencesUtils.ROLETYPE,"0");
				// A JSONException from building the request body is only printed.
				try {
					/* 登录数据请求*/
					sendLoginRequest();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		findViewById(R.id.item_popupwindows_zhenshi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*智付是否是微笑支付*/
				PreferencesUtils.putString(getActivity(),PreferencesUtils.ROLETYPE,"1");
				try {
					/* 登录数据请求*/
					sendLoginRequest();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Shows the dialog, then sends the agent id, credentials and IMEI; the anonymous HttpRequest
	 * handles the reply on success or error.
	 */
	public void sendLoginRequest() throws JSONException {
		progressDialog.show();
		String url= UrlConstants.getloginCode();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));//代理号
		localAjaxParams.put("loginName", uesr);//用户账号
		localAjaxParams.put("loginPwd",pass);//用户密码
		localAjaxParams.put("IMEI",IMEI);//设备唯一标识符
		// The social-login fields are always sent empty on this path.
		localAjaxParams.put("nickname", "");//昵称
		localAjaxParams.put("unionid", "");// 用户在开放平台的唯一标识符
		localAjaxParams.put("openid","");

		// An empty password skips the network call and only closes the dialog.
		if(!localAjaxParams.getString("loginPwd").toString().equals("")) {
			new HttpRequest(getApplicationContext()) {

				@Override
				public void onResponse(String result) {
					Map<String, Object> mapdata = parseJsonMap(result);
					// Only respCode "000" counts as success; a missing code or any other value
					// clears the saved password and login flag in "self".
					if (mapdata.get("respCode") != null) {
						if (mapdata.get("respCode").toString().equals("000")) {
							//存入用户账号
							PreferencesUtils.putString(getActivity(), PreferencesUtils.USERNAME, uesr);
							//存入用户实名认证状态
							PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("isAuthentication").toString());
							//存入MerId、用户标识符号
							PreferencesUtils.putString(getActivity(), PreferencesUtils.MERID, mapdata.get("merId").toString());
							//存入 token令牌
							PreferencesUtils.putString(getActivity(), PreferencesUtils.TOKEN, mapdata.get("token").toString());

							//存入 用户实名名字
							if(mapdata.containsKey("realName")&&mapdata.get("realName")!=null){
								// The real name is optional, so it is stored only when the key is
								// present and its value is non-null.
								PreferencesUtils.putString(getActivity(),PreferencesUtils.REALNAME,mapdata.get("realName").toString());
							}

							// Example: two news items with titles "A" and "B" give str_title
							// "A@B@".
							List<Map<String,Object>> list_news = new ArrayList<Map<String, Object>>();
							if(mapdata.containsKey("newsInfo")){
								list_news = (List<Map<String, Object>>) mapdata.get("newsInfo");
								for(int i=0;i<list_news.size();i++){
									str_news = str_news + list_news.get(i).get("news").toString()+"@";
									str_title = str_title + list_news.get(i).get("title").toString()+"@";
								}
							}
							try {
								// Called only after merId and token are stored, because the
								// profile request reads both from preferences.
								sendUserInfoRequest();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Failure resets the remembered password and login flag, so MainStart
							// will save fresh credentials on the next successful login.
							sp.edit().putString("loginPwd", "").commit();
							sp.edit().putString("loginPwd", "").commit();
							sp.edit().putBoolean("login", false).commit();
						}
					} else {
						sp.edit().putString("loginPwd", "").commit();
						sp.edit().putString("loginPwd", "").commit();
						sp.edit().putBoolean("login", false).commit();
					}
					// Runs on both the success path and the failure path of a parsed response.
					progressDialog.dismiss();
				}

				@Override
				public void onErrorResponse() {
					// Network error: stored values stay unchanged, and the user stays on this
					// screen with a toast.
					progressDialog.dismiss();
					showToast(getActivity(), getResources().getString(R.string.error_prompt));
				}
			}.post(url, localAjaxParams);
		} else {
			progressDialog.dismiss();
		}
	}

	/*用户信息界面请求*/
	public void sendUserInfoRequest() throws JSONException {
		LogUtil.i(TAG, "sendUserInfoRequest: ");
		progressDialog.show();
		String url= UrlConstants.getUserInfo();
		JSONObject localAjaxParams = new JSONObject();
		// Reads the merId written by the login handler just before this call.
		localAjaxParams.put("merId",PreferencesUtils.getString(getActivity(),PreferencesUtils.MERID));//用户标识符
		localAjaxParams.put("appType", "android");//用户类型
		// postToken attaches the stored login token to the request.
		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				LogUtil.i(TAG, "onResponse: "+result);
				progressDialog.dismiss();
				Map<String,Object> mapdata=parseJsonMap(result);
				// On any other code the dialog is closed and the user stays here without a
				// message.
				if(mapdata.get("respCode")!=null&&mapdata.get("respCode").toString().equals("000")) {
					LogUtil.i(TAG, "onResponse: ");
					//存入用户注册手机号号码
					if(mapdata.containsKey("phone")&&mapdata.get("phone")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.PHONE,mapdata.get("phone").toString());
					}
					//存入用户是否有开通消费账户
					if(mapdata.containsKey("openPayment")&&mapdata.get("openPayment")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.OPENPAYMENT,mapdata.get("openPayment").toString());
					}
					//存入用户是否用“活体检测”
					if(mapdata.containsKey("liveTest")&&mapdata.get("liveTest")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.LIVETEST,mapdata.get("liveTest").toString());
					}
					//存入用户“征信配置”的“配置类型”
					if(mapdata.containsKey("creditRatingType")&&mapdata.get("creditRatingType")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.CREDITRATINGTYPE,mapdata.get("creditRatingType").toString());
					}
					//存入人脸状态
					if(mapdata.containsKey("FaceStatus")&&mapdata.get("FaceStatus")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.FACESTATUS,mapdata.get("FaceStatus").toString());
					}
					//存入用户类型
					if(mapdata.containsKey("passType")&&mapdata.get("passType")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.PASSTYPE,mapdata.get("passType").toString());
					}
					//存入是否是战略合作商
					if(mapdata.containsKey("isally")&&mapdata.get("isally")!=null){
						PreferencesUtils.putString(getActivity(), PreferencesUtils.ISALLY,mapdata.get("isally").toString());
					}
					//存入用户二维码路径
					if(mapdata.containsKey("QRCode")&&mapdata.get("QRCode")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.QRCODE,mapdata.get("QRCode").toString());
					}
					//存入平台融资配置的平台类型
					if(mapdata.containsKey("loanType")&&mapdata.get("loanType")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.LOANTYPE,mapdata.get("loanType").toString());
					}
					//存入平台默认提现配置的类型
					if(mapdata.containsKey("withdrawalType")&&mapdata.get("withdrawalType")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.WITHDRAWALTYPE,mapdata.get("withdrawalType").toString());
					}
					//存入平台默认隐私的类型
					if(mapdata.containsKey("privacyType")&&mapdata.get("privacyType")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.PRIVACYTYPE,mapdata.get("privacyType").toString());
					}
					//存入商户完善类型
					if(mapdata.containsKey("merchantPerfectingType")&&mapdata.get("merchantPerfectingType")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.MERCHANTPERFECTINGTYPE,mapdata.get("merchantPerfectingType").toString());
					}
					//存入用户开通交易账户的银行名字
					if(mapdata.containsKey("bankName")&&mapdata.get("bankName")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.BANKNAME,mapdata.get("bankName").toString());
					}
					//存入渠道商登录登录角色
					if(mapdata.containsKey("isChnl")&&mapdata.get("isChnl")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.ISCHNL,mapdata.get("isChnl").toString());
					}
					//存入"信贷配置"信贷类型
					if(mapdata.containsKey("creditType")&&mapdata.get("creditType")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.CREDITTYPE,mapdata.get("creditType").toString());
					}
					//存入用户交易账户号码
					if(mapdata.containsKey("cardNo")&&mapdata.get("cardNo")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.CARDNO,mapdata.get("cardNo").toString());
					}
					//存入用户实名认证状态
					if(mapdata.containsKey("authenticationStatus")&&mapdata.get("authenticationStatus")!=null){
						// When present, this replaces the status stored from the login response's
						// isAuthentication.
						PreferencesUtils.putString(getActivity(),PreferencesUtils.AUTHENTICATIONSTATUS,mapdata.get("authenticationStatus").toString());
					}
					//存入用户最近一次选择结算方式
					if(mapdata.containsKey("settlementStatus")&&mapdata.get("settlementStatus")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.SETTLEMENTSTATUS,mapdata.get("settlementStatus").toString());
					}
					//存入本月收款限额
					if(mapdata.containsKey("perMonthOutAmt")&&mapdata.get("perMonthOutAmt")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.PERMONTHOUTAMT,mapdata.get("perMonthOutAmt").toString());
					}
					//存入商家类型
					if(mapdata.containsKey("merType")&&mapdata.get("merType")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.MERTYPE,mapdata.get("merType").toString());
					}
					//用户商家代码
					if(mapdata.containsKey("merCode")&&mapdata.get("merCode")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.MERCODE,mapdata.get("merCode").toString());
					}
					//存入本月已收款金额
					if(mapdata.containsKey("perMonthInAmt")&&mapdata.get("perMonthInAmt")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.PERMONTHINAMT,mapdata.get("perMonthInAmt").toString());
					}
					//存入可用余额
					if(mapdata.containsKey("avlAmt")&&mapdata.get("avlAmt")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.AVLAMT,mapdata.get("avlAmt").toString());
					}
					//存入平台注册日期
					if(mapdata.containsKey("openDate")&&mapdata.get("openDate")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.OPENDATE,mapdata.get("openDate").toString());
					}
					//存入是否设置交易密码
					if(mapdata.containsKey("isSetTransPwd")&&mapdata.get("isSetTransPwd")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.ISSETTRANSPWD,mapdata.get("isSetTransPwd").toString());
					}
					//存入图片
					if(mapdata.containsKey("iconPath")&&mapdata.get("iconPath")!=null){
						PreferencesUtils.putString(getActivity(),PreferencesUtils.ICONPATH,mapdata.get("iconPath").toString());
					}
					// Reached only after a successful profile response.
					MainStart();
				}
			}
			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(),PreferencesUtils.TOKEN));
	}

	/**
	 * 保存登录信息并进入应用主页
	 */
	private void MainStart(){
		LogUtil.i(TAG, "MainStart: ");
		// Credentials are saved only while the login flag is false; once it is true, later logins
		// leave the stored username and password as they were.
		if(!sp.getBoolean("login",false)){
			sp.edit().putString("username",uesr).commit();
			sp.edit().putString("loginPwd",pass).commit();
			sp.edit().putBoolean("login", true).commit();
		}
		LogUtil.i(TAG, "MainStart: username "+uesr);
		LogUtil.i(TAG, "MainStart: roleType"+roleType);
		// Falls back to "0" when no option stored a role type.
		roleType = PreferencesUtils.getString(getActivity(),PreferencesUtils.ROLETYPE,"0");
		Intent intent=new Intent(getActivity(),MainActivity.class);
		// The news and title extras are the '@'-joined strings built in the login handler.
		intent.putExtra("news",str_news);
		intent.putExtra("title",str_title);
		startActivity(intent);
		// Finishing removes this screen, so Back from MainActivity does not return to the mode
		// choice.
		finish();
		showToast(getActivity(),"登录成功");
	}

	public Bitmap readBitMap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel and no alpha, half the memory of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图计
		InputStream is = getActivity().getResources().openRawResource(resId);
		// decodeStream returns null if the resource cannot be decoded.
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * 设置资源图大小
	 * @param vv:资源图所属对象
	 * @param h：高
	 * @param w:宽
	 */
	public void setP(View vv, int h, int w) {
		// The cast requires the view's parent to be a LinearLayout; any other layout params type
		// throws ClassCastException.
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vv.getLayoutParams();
		llp.width = Utils.getScreenWidth(getActivity());
		if (w - (Utils.getScreenWidth(getActivity())) > 0) {
			// Runs only when the screen width is smaller than w; the integer division truncates
			// before multiplying by h.
			llp.height = (w / Utils.getScreenWidth(getActivity()) * h);
		} else {
			// Example: screen width 1080, w 48, h 12 gives 1080/48 = 22 (integer), then 22*12 =
			// 264 pixels high.
			llp.height = (Utils.getScreenWidth(getActivity()) / w * h);

		}
		vv.setLayoutParams(llp);
	}
	
}
