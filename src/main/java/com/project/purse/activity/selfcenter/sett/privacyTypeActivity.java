/*
 * Shows a toggle for whether the merchant's contact details are shown to its lower-level accounts,
 * and sends changes to the server. onResume loads the cached value from preferences into
 * privacyType and sets the toggle and explanatory text. A tap stores the opposite value in
 * privacys and posts it. Only a "000" response updates the toggle, text, cache and privacyType,
 * using the value the server returns.
 */
package com.project.purse.activity.selfcenter.sett;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否让下级看到联系方式页面
 *
 */
public class privacyTypeActivity extends BaseActivity implements View.OnClickListener  {
	/**
	 * Holds the last confirmed state, "1" shown and "0" hidden; it is reloaded in onResume and
	 * rewritten only after a successful response.
	 */
	private String privacyType="1";//显示是可以被看
	/**
	 * Holds the requested value for the pending request, separate from privacyType until the
	 * server confirms it.
	 */
	private String privacys="0";//发送给服务器的值0,不允许被看；1允许被看
	private ToggleButton  mToBut_privacy;
	private ImageButton leftButton;
	private TextView tv_title;
	private TextView mText_privacy_content;
	private String content_yes = "您的联系方式将展示给您的所有下级看到\n"+"如不想展示，请在上方进行设置关闭";
	private String content_no = "您的联系方式将不会展示给您的所有下级\n"+"如想展示，请在上方进行设置开启";

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_privacy_type);
	}

	@Override
	public void initView() {
		mToBut_privacy = (ToggleButton) findViewById(R.id.mToBut_privacy);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mText_privacy_content = (TextView) findViewById(R.id.mText_privacy_content);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title.setText("隐私开关");
		mToBut_privacy.setOnClickListener(this);//监听控件点击事件
		leftButton.setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		privacyType = PreferencesUtils.getString(getActivity(), PreferencesUtils.PRIVACYTYPE);
		LogUtil.i(TAG, "onResume: privacyType = " + privacyType);
		// Any stored value other than "1" is shown as hidden.
		if (privacyType.equals("1")) {
			mToBut_privacy.setChecked(true);
			mText_privacy_content.setText(content_yes);
		} else {
			mToBut_privacy.setChecked(false);
			mText_privacy_content.setText(content_no);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftButton:
				finish();
				break;
			case R.id.mToBut_privacy:
				// The new value is the opposite of privacyType, not of the toggle's checked state;
				// for example, privacyType "1" sends "0".
				if (privacyType.equals("1")) {
					privacys="0";
				}else{
					privacys="1";
				}
				try {
					SetPrivacyType();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}


	public void SetPrivacyType() throws JSONException {
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("privacyType", privacys);
		String url =UrlConstants.getSetPrivacyType();
		HttpRequest request = new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String response) {
				Map<String, Object> mapdata = parseJsonMap(response);//获取解析到的数据
				LogUtil.i(BaseActivity.TAG , "onResponse: " + mapdata.toString());
				if (mapdata.get("respCode")!=null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						// The server's privacyType, not privacys, decides what is shown, so the
						// toggle's own flip on tap is overwritten by the confirmed value.
						String privacyTypes =mapdata.get("privacyType").toString();
						LogUtil.i(BaseActivity.TAG , " 服务器返回的 privacyType " + privacyTypes);
						if (privacyTypes.equals("1")) {
							mToBut_privacy.setChecked(true);
							mText_privacy_content.setText(content_yes);
							// Writing the cache keeps the next onResume in step with the server's
							// answer.
							PreferencesUtils.putString(getActivity(), PreferencesUtils.PRIVACYTYPE, "1");
							privacyType ="1";
						}else{
							mToBut_privacy.setChecked(false);
							mText_privacy_content.setText(content_no);
							PreferencesUtils.putString(getActivity(), PreferencesUtils.PRIVACYTYPE, "0");
							privacyType ="0";
						}
						showToast(getActivity(), "修改成功");
					}
				}
			}
			@Override
			public void onErrorResponse() {
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		};
		// The stored TOKEN is attached through postToken, and only merId and privacys go in the
		// body.
		request.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

}
