/*
 * Finishes registration by setting a password. The user enters it twice, and the entries are
 * checked before they are hashed and posted with the phone, codes and invite code passed in by the
 * previous step. On a success code the returned auth status, merchant id and token are stored. A
 * login request then opens MainActivity with the news extras. Any other answer returns to
 * LoginActivity. A strength bar follows the password length as the user types.
 */
package com.project.purse.activity.login.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.SystemUtil;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.PwdCheckUtil;
import com.project.purse.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码
 */

public class RegisterStep3Activity extends BaseActivity {
	private TextView tv_title;
	private EditText et_inputpwd;
	private EditText et_ensure_inputpwd;
	private ImageButton leftButton;
    private Button bt_reg_finish;
    
    private ImageView iv_dan;
    /**
     * Holds the "self" preferences, where a successful registration writes the username, the
     * hashed password and a logged-in flag.
     */
    private SharedPreferences sp;
    /**
     * Holds the "wxself" preferences; their nickname, unionid and openid are copied into the login
     * request, sent as empty strings when they are absent.
     */
    private SharedPreferences wxself;
    
    public String location = "";
    /**
     * Reloaded in onResume from preferences or the device, so this initial value lasts only until
     * the first resume.
     */
    public String IMEI = "000000000000000";
    
    @Override
	public void initLayout() {
		setContentView(R.layout.reg_step3);
		// Registers the screen with the application so that exitAll() or exit() in the response
		// handlers can close it along with the rest of the stack.
		BaseApplication.getInstance().addActivity(this);
		sp=getSharedPreferences("self", Context.MODE_PRIVATE);
		wxself=getSharedPreferences("wxself", Context.MODE_PRIVATE);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Resets the stored role type to "0" each time the screen comes back to the front.
    	PreferencesUtils.putString(getActivity(), PreferencesUtils.ROLETYPE, "0");
    	// Uses a cached IMEI first and asks SystemUtil only when none is stored, then caches that
    	// result; spaces are stripped and double quotes become single quotes.
    	IMEI = PreferencesUtils.getString(getActivity(), PreferencesUtils.IMEI);
        if(IMEI == null){
        	IMEI = SystemUtil.getIMEI(getActivity());
        	PreferencesUtils.putString(getActivity(), PreferencesUtils.IMEI, IMEI);
        }
        if(IMEI != null){
        	IMEI = IMEI.replaceAll(" ", "").replaceAll("\"", "'");
        }
    }

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_inputpwd = (EditText) findViewById(R.id.et_inputpwd);
		et_ensure_inputpwd = (EditText) findViewById(R.id.et_ensure_inputpwd);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		bt_reg_finish = (Button) findViewById(R.id.bt_reg_finish);//完成按钮
		iv_dan = (ImageView) findViewById(R.id.iv_dan);
	
		tv_title.setText("输入密码");
		leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
		
        bt_reg_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The checks run in order (empty, too weak, confirmation empty, mismatch), and
                 // only input that passes all of them reaches the network.
                 if(et_inputpwd.getText().toString().trim().equals("")){
                     showToast(getActivity(), "请输入密码");
                 }
                 else if(et_inputpwd.getText().toString().trim().length() < 8 || !PwdCheckUtil.isLetterDigit(et_inputpwd.getText().toString())){
                	 // The length check uses trimmed text but isLetterDigit sees the raw text; on
                	 // failure both fields are cleared and focus returns to the first one.
                	 showToast(getActivity(), "密码过于简单请重新输入");
                	 et_inputpwd.setText("");
                	 et_ensure_inputpwd.setText("");
                	 et_inputpwd.requestFocus();
                 }
                 else {
					if(et_ensure_inputpwd.getText().toString().trim().equals("")){
						 showToast(getActivity(), "请输入确认密码");
					}else{
						 if(!et_inputpwd.getText().toString().trim().equals( et_ensure_inputpwd.getText().toString().trim())){
		                	 showToast(getActivity(), "两次密码不一致,请重新输入");
		                	 // Only the confirmation field is cleared on a mismatch, so the first
		                	 // password is kept for another try.
		                	 et_ensure_inputpwd.setText("");
		    			 }else{
		    				 try {
		    					 sendRegisterRequest();
		    				} catch (JSONException e) {
		    					e.printStackTrace();
		    				}
		    			 }
					}
                }
            }
        });
        
        et_inputpwd.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			// Picks the bar from the raw length: under 8 gives danger, 8 to 11 normal, 12 or more
			// safety; for example, "abcd12345" has 9 characters and shows normal.
			@Override
			public void afterTextChanged(Editable arg0) {
				// 根据密码长度显示强度条
				if(arg0.toString().length()<8){
					iv_dan.setImageResource(R.drawable.bar_danger);
				}
				else if(arg0.toString().length()<12&&arg0.toString().length()>=8){
					iv_dan.setImageResource(R.drawable.bar_normal);
				}else{
					iv_dan.setImageResource(R.drawable.bar_safety);
				}
			}
		});
        
	}
	
   public void sendRegisterRequest() throws JSONException{
	   
		// The dialog stays up until one of the callbacks below dismisses it.
		progressDialog.show();
		String url = UrlConstants.getRegUrl();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));
		// Expects the starting Intent to carry phone, smsCode, msgCode and inviteCode extras;
		// inviteCode is sent under the key chnlId.
		localAjaxParams.put("loginName", getIntent().getExtras().getString("phone"));
		localAjaxParams.put("smsCode", getIntent().getExtras().getString("smsCode"));
		localAjaxParams.put("msgCode", getIntent().getExtras().getString("msgCode"));
		localAjaxParams.put("chnlId", getIntent().getExtras().getString("inviteCode"));
		// The server gets an MD5 of the password with every space removed, so "ab cd1234" hashes
		// the same as "abcd1234".
		localAjaxParams.put("loginPwd", MD5Util.md5(et_inputpwd.getText().toString().replaceAll(" ", "")));
		localAjaxParams.put("appType", "android");
		HttpRequest mapRegisterRequest = new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result){
				progressDialog.dismiss();
				// 将成功后的json转换成Map集合
				Map<String, Object> mapdata = parseJsonMap(result);
				// 获取注册的状态码
				if (mapdata.get("respCode") != null) {
					//000为成功，否则失败
					if (mapdata.get("respCode").toString().equals("000")) {
		
						// On code "000" these three values are taken with toString(), so the
						// response must include isAuthentication, merId and token.
						PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("isAuthentication").toString());
						PreferencesUtils.putString(getActivity(), PreferencesUtils.MERID, mapdata.get("merId").toString());
						PreferencesUtils.putString(getActivity(), PreferencesUtils.TOKEN, mapdata.get("token").toString());
						
						try {
							// Starts the login right after registration, so the user does not have
							// to enter credentials again.
							sendLoginRequest();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						//清除保存的信息
						PreferencesUtils.clear(getActivity());
						// Runs after PreferencesUtils.clear, so these "self" entries are written
						// after the shared preferences were wiped.
						sp.edit().putString("username", getIntent().getExtras().getString("phone")).commit();
						sp.edit().putString("loginPwd", MD5Util.md5(et_inputpwd.getText().toString())).commit();
						sp.edit().putBoolean("login", true).commit();
						
						// Reports the new user's phone number to the analytics service as a
						// registration event.
						MANService manService = MANServiceProvider.getService();
						manService.getMANAnalytics().userRegister(getIntent().getExtras().getString("phone"));
						
						showToast(getActivity(), "注册成功");
						
					} else {
					
						showToast(getActivity(), "注册失败");
						// Any code other than "000", or no code at all, closes every registered
						// screen and sends the user back to LoginActivity.
						BaseApplication.getInstance().exitAll();
						startActivity(new Intent(getActivity(), LoginActivity.class));
						finish();
					}
					
				}else {
					showToast(getActivity(), "注册失败");
					BaseApplication.getInstance().exitAll();
					startActivity(new Intent(getActivity(), LoginActivity.class));
					finish();
				}
			}

			@Override
			public void onErrorResponse() {
				// On a network error the screen stays open with the fields intact, so the user can
				// press the button again.
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
			
	};
		mapRegisterRequest.post(url, localAjaxParams);

   }
   
   
   /*请求登录*/
   public void sendLoginRequest() throws JSONException{
	   
		progressDialog.show();
		String url = UrlConstants.getloginCode();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));
		localAjaxParams.put("loginName", getIntent().getExtras().getString("phone"));
		// Uses the same space-stripped MD5 as the registration request, so the login uses the
		// password just registered.
		localAjaxParams.put("loginPwd", MD5Util.md5(et_inputpwd.getText().toString().replaceAll(" ", "")));
		
		localAjaxParams.put("nickname",wxself.getString("nickname", ""));
        localAjaxParams.put("unionid",wxself.getString("unionid", ""));
        localAjaxParams.put("openid",wxself.getString("openid", ""));
		
		HttpRequest mapLoginRequest = new HttpRequest(getApplicationContext()) {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String result){
				progressDialog.dismiss();
				// 将成功后的json转换成Map集合
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null) {
					// 000为登录成功
					if (mapdata.get("respCode").toString().equals("000")) {

						String str_news="";
						String str_title="";
						
						PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("isAuthentication").toString());
						PreferencesUtils.putString(getActivity(), PreferencesUtils.MERID, mapdata.get("merId").toString());
						PreferencesUtils.putString(getActivity(), PreferencesUtils.TOKEN, mapdata.get("token").toString());
						// realName is stored only when the key is present and its value is not
						// null.
						if(mapdata.containsKey("realName")){
							if (mapdata.get("realName") != null) {
								PreferencesUtils.putString(getActivity(), PreferencesUtils.REALNAME, mapdata.get("realName").toString());
							}
						}
						List<Map<String, Object>> list_news = new ArrayList<Map<String,Object>>();
                        if(mapdata.containsKey("newsInfo")){
                            // Joins the news and title of each item with a trailing "@"; two items
                            // titled "A" and "B" give "A@B@", and no newsInfo key gives empty
                            // strings.
                            list_news = (List<Map<String, Object>>) mapdata.get("newsInfo");
                            for(int i=0;i<list_news.size();i++){
                                str_news+=list_news.get(i).get("news").toString()+"@";
                                str_title+=list_news.get(i).get("title").toString()+"@";
                            }
                        }
						// MainActivity receives the joined strings as the "news" and "title"
						// extras.
						Intent intent = new Intent(getActivity(), MainActivity.class);
						intent.putExtra("news", str_news);
						intent.putExtra("title", str_title);
						startActivity(intent);
						finish();
						// Calls exit() after this screen is finished, on the application's list of
						// registered activities.
						BaseApplication.getInstance().exit();
						
						showToast(getActivity(), "登录成功");
						
					} else {
						// Shows the server's respDesc when present, otherwise a generic failure;
						// this screen stays open in both failure branches.
						String prompt = "登陆失败";
						if (mapdata.containsKey("respDesc"))
							prompt = mapdata.get("respDesc").toString();
						showToast(getActivity(), prompt);
					}
				}else {
					String prompt = "登陆失败";
					if (mapdata.containsKey("respDesc"))
						prompt = mapdata.get("respDesc").toString();
					showToast(getActivity(), prompt);
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
			
	};
		// Sends the payload to the login URL; the result comes back through onResponse or
		// onErrorResponse above.
		mapLoginRequest.post(url, localAjaxParams);
   }
   
  
  
}
