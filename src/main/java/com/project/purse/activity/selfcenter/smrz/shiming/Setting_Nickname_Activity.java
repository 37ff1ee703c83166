/*
 * Lets the user enter a nickname and save it to the server. The confirm button trims the input and
 * rejects empty text and anything over 15 characters. sendSetNickName then posts the text with the
 * stored token. The screen closes when the response code is "000" or the request fails, and stays
 * open for any other response. A link opens the naming-rules web page with the agent id appended.
 */
package com.project.purse.activity.selfcenter.smrz.shiming;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.CleanableEditText2;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting_Nickname_Activity extends BaseActivity {
	/**
	 * Nickname input; both the click handler and the request read their text from it.
	 */
	private CleanableEditText2 mEditText_setting_mNickname;
	private Button bt_Determine;
	private ImageButton leftButton;
	private TextView tv_title;
    private TextView mText_nickname_xy;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_setting_nickname);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		mText_nickname_xy = (TextView) findViewById(R.id.mText_nickname_xy);
		tv_title.setText("设置昵称");
		mEditText_setting_mNickname = (CleanableEditText2) findViewById(R.id.mEditText_setting_mNickname);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
        mText_nickname_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), XYKtActivity.class);
                intent.putExtra("content", getActivity().getResources().getString(R.string.nick_url)+"?agentId="+HttpRequest.agentId);
                intent.putExtra("text", "昵称命名规范");
                startActivity(intent);
            }
        });
		bt_Determine = (Button) findViewById(R.id.bt_Determine);
		bt_Determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// length() counts UTF-16 units, so a character outside the Basic Multilingual
				// Plane, such as an emoji, counts as two toward the 15 limit.
				String Nickname = mEditText_setting_mNickname.getText().toString().trim();
				if (Nickname.length() <1) {
					showToast("请输入昵称！");
				} else if (Nickname.length()>15) {
					showToast("昵称长度过长，控制在15位以内");
				} else {
					try {
						sendSetNickName();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void sendSetNickName() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getSetNickName();
		JSONObject localAjaxParams = new JSONObject();
		// Re-reads and trims the field, so the text sent matches what the click handler just
		// validated.
		localAjaxParams.put("nickName", mEditText_setting_mNickname.getText().toString().trim());
		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				LogUtil.i("" + mapdata.toString());
				// The screen closes once the nickname is saved; on a refusal it stays, and the
				// request has shown the server's reason.
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					finish();
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				// A failed request also closes the screen, which discards what the user typed.
				finish();

			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

}
