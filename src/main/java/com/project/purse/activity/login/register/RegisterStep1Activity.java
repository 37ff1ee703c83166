/*
 * First step of registration. It collects a phone number, an optional invite code and agreement to
 * the service terms, checks them locally, and then asks the server whether the number is already
 * registered. Two click counters hold UI state by their parity: count for the agreement checkbox
 * and count2 for showing or hiding the invite code row. Only when the server replies "000" with
 * isExist other than "Y" does the screen open RegisterStep2Activity with the phone and an invite
 * code, and then finish.
 */
package com.project.purse.activity.login.register;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStep1Activity extends BaseActivity {
	private ImageButton leftButton;
	private TextView tv_title, tv_xieyi;
	private EditText et_reg_username, et_reg_invitecode;
	private ImageView iv_check, iv_yzm, mImg_yd_zd;
	private Button bt_step2_next;
	/**
	 * Counts taps on the agreement checkbox; an odd value means agreed. It starts at 0, so the
	 * terms begin unaccepted and need one tap.
	 */
	private int count = 0;
	/**
	 * Counts taps on the invite toggle; an odd value means the invite row is hidden, so the first
	 * tap hides it.
	 */
	private int count2 = 0;
	private LinearLayout line_zcm;
	private View mView_line_zcm;

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.reg_step1);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		iv_yzm = (ImageView) findViewById(R.id.iv_yzm);
		mImg_yd_zd = (ImageView) findViewById(R.id.mImg_yd_zd);
		line_zcm = (LinearLayout) findViewById(R.id.line_zcm);
		mView_line_zcm = findViewById(R.id.mView_line_zcm);
		bt_step2_next = (Button) findViewById(R.id.bt_step2_next);
		et_reg_username = (EditText) findViewById(R.id.et_reg_username);
		et_reg_invitecode = (EditText) findViewById(R.id.et_reg_invitecode);

		tv_title.setText("注册新号码");
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_xieyi.setOnClickListener(new View.OnClickListener() { // 服务协议
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), XYKtActivity.class);
				// The terms page URL is built from the fwxy_url resource, with the static
				// HttpRequest.agentId appended as a query parameter.
				intent.putExtra("content", getActivity().getResources().getString(R.string.fwxy_url) + "?agentId=" + HttpRequest.agentId + "");
				intent.putExtra("text", "服务协议");
				startActivity(intent);
			}
		});

		iv_check.setOnClickListener(new View.OnClickListener() { // 同意服务协议

			@Override
			public void onClick(View v) {
				count++;
				if (count % 2 == 1) {
					iv_check.setImageResource(R.drawable.icon_checkbox_checked);
				} else {
					iv_check.setImageResource(R.drawable.icon_checkbox);
				}
			}
		});

		iv_yzm.setOnClickListener(new View.OnClickListener() {// 注册码输入行显示切换

			@Override
			public void onClick(View v) {
				count2++;
				if (count2 % 2 == 1) {
					iv_yzm.setImageResource(R.drawable.icon_check);
					line_zcm.setVisibility(View.GONE);
					mView_line_zcm.setVisibility(View.GONE);
				} else {
					iv_yzm.setImageResource(R.drawable.icon_checked);
					line_zcm.setVisibility(View.VISIBLE);
					mView_line_zcm.setVisibility(View.VISIBLE);
				}

			}
		});

		bt_step2_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_reg_username.getText().toString().trim().equals("")) {
					showToast(RegisterStep1Activity.this, "请输入手机号");
				} else {
					// Here the phone number is only checked for having a trimmed length of 11.
					if (et_reg_username.getText().toString().trim().length() != 11) {
						showToast(RegisterStep1Activity.this, "请输入正确的手机号");
					} else {
						String invite = et_reg_invitecode.getText().toString();// 注册码
						/**
						 * 注册码不为空时，须为6位（U码）或11位有效手机号
						 */
						if(!invite.equals("")){
							// A 6-character code is accepted with any content. Any other length
							// must be exactly 11 and pass Utils.isMobileNO. For example, "12345"
							// fails the length test and "abc123" passes untouched. The invite code
							// is not trimmed before these checks.
							if(invite.length()!=6){
								if(invite.length()!=11){
									showToast(RegisterStep1Activity.this, "注册码格式不正确");
									return;
								}
								if (!Utils.isMobileNO(invite)) {
									showToast(RegisterStep1Activity.this, "注册码格式不正确");
									return;
								}
							}
						}
						// 同意服务协议即为奇数
						if (count % 2 == 0) {
							showToast(RegisterStep1Activity.this, "请同意服务协议");
						} else {
							try {
								sendAgentIdRequest();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}

			}
		});
	}

	// 根据屏幕宽度设置长宽
	public void setP(View iv, int h, int w) {

		// The cast requires the view's parent to supply LinearLayout.LayoutParams. The width
		// becomes the screen width. The height is h times the integer quotient of the larger of w
		// and the screen width over the smaller. For example, w = 1440 on a 720-wide screen gives
		// 2 × h.
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) iv.getLayoutParams();
		llp.width = Utils.getScreenWidth(getActivity());
		if (w - Utils.getScreenWidth(getActivity()) > 0) {
			llp.height = w / Utils.getScreenWidth(getActivity()) * h;
		} else {
			llp.height = Utils.getScreenWidth(getActivity()) / w * h;

		}
		iv.setLayoutParams(llp);

	}

	public void sendAgentIdRequest() throws JSONException {
        progressDialog.show();
        String stragentId = PreferencesUtils.getString(this,PreferencesUtils.AGENTID);
        String url = UrlConstants.mobileExistVerify();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("agentId", stragentId);
		localAjaxParams.put("loginName", et_reg_username.getText().toString().trim());

        // chkValue is the MD5 of agentId, then the trimmed phone, then a fixed suffix string, in
        // that order. Changing the order or the suffix changes the digest that is sent.
        String addressStr = stragentId + et_reg_username.getText().toString().trim() + "CHK_SALT_PLACEHOLDER";
        String address = MD5Util.md5(addressStr);

        localAjaxParams.put("chkValue", address);
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// Only a "000" reply leads to any action; a missing or different respCode just
				// closes the dialog with no message. isExist is read without a null check, so a
				// "000" reply must carry it.
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						if (mapdata.get("isExist").toString().equals("Y")) {
							showToast(RegisterStep1Activity.this, "手机号已注册");
						} else {
							Intent intent = new Intent(RegisterStep1Activity.this, RegisterStep2Activity.class);

							intent.putExtra("phone", et_reg_username.getText().toString());

							// An empty invite code is replaced by a fixed default before being
							// passed to step 2, so the inviteCode extra is always set.
							if (et_reg_invitecode.getText().toString().equals("")) {
								intent.putExtra("inviteCode", "13900000000");
							} else {
								intent.putExtra("inviteCode", et_reg_invitecode.getText().toString());
							}

							startActivity(intent);
							finish();
						}
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(RegisterStep1Activity.this, getResources().getString(R.string.error_prompt));
			}

		}.post(url, localAjaxParams);
	}

}
