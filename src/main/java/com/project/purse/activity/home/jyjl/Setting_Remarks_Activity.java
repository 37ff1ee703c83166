/*
 * Lets the user attach a short remark to one order and submit it to the server. initLayout reads
 * the order id from the launching intent. The confirm button checks that the trimmed text is 1 to
 * 10 characters before sendAddOrderRemark posts orderId and remark with the stored token. The
 * server's message, or a default one, is shown as a toast and the screen closes.
 */
package com.project.purse.activity.home.jyjl;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.CleanableEditText;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting_Remarks_Activity extends BaseActivity {

	private ImageButton leftButton;//返回按钮
	private TextView tv_title;//标题
	private String orderId;//订单id
	private CleanableEditText mEditText_setting_remarks;//备注信息
	private Button bt_Determine;//确定按钮
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_setting_remarks);
		// The launching intent must carry extras; orderId is null when the key is missing.
		orderId=getIntent().getExtras().getString("orderId");
		LogUtil.i("orderId= "+orderId);
	}

	@Override
	public void initView() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		mEditText_setting_remarks=(CleanableEditText) findViewById(R.id.mEditText_setting_remarks);
		tv_title.setText("添加备注");
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_Determine=(Button) findViewById(R.id.bt_Determine);
		bt_Determine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Length counts the Java chars of the trimmed text, so 10 Chinese characters pass
				// and input made only of spaces is rejected as empty.
				if(mEditText_setting_remarks.getText().toString().trim().length()==0){
					showToast("请输入备注信息");
				}else if(mEditText_setting_remarks.getText().toString().trim().length()>10){
					showToast("备注信息不超过10个字符");
				}else{
					try {
						sendAddOrderRemark();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 订单备注提交
	 * 
	 * @throws JSONException
	 * 
	 */
	public void sendAddOrderRemark() throws JSONException {
		progressDialog.show();
		final String url = UrlConstants.getAddOrderRemark();
				JSONObject localAjaxParams = new JSONObject();
				localAjaxParams.put("orderId", orderId);
				// The remark is trimmed again, so the same text that passed validation is sent.
				localAjaxParams.put("remark", mEditText_setting_remarks.getText().toString().trim());
				new HttpRequest(getApplicationContext()) {

					@Override
					public void onResponse(String result) {
						LogUtil.i(BaseActivity.TAG, "result: " + result);
						progressDialog.dismiss();
						Map<String, Object> mapdata = parseJsonMap(result);
						// With no respCode the dialog closes, but no toast is shown and the screen
						// stays open for another try.
						if (mapdata.get("respCode") != null) {
								if (mapdata.get("respCode").toString().equals("000")) {
									if (mapdata.get("respDesc")!=null) {
										showToast(mapdata.get("respDesc").toString());
									}else{
										showToast("提交成功！");
									}
								} else if (mapdata.get("respDesc")!=null) {
									showToast(mapdata.get("respDesc").toString());
								} else {
									showToast("提交失败！");
								}
								// Closes after the toast on success and on a rejected response
								// alike.
								finish();
						}
					}

					@Override
					public void onErrorResponse() {
						progressDialog.dismiss();
						showToast(getActivity(), getResources().getString(R.string.error_prompt));
						finish();
					}

				}.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

}
