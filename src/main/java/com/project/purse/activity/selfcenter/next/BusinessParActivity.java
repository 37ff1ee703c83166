/*
 * Collects a business-cooperation request (contact name, phone, company website, description and a
 * customer-ownership choice) and posts it to the server as JSON. initView binds the views and
 * wires the listeners. The submit button checks the four text fields in order and only calls
 * sendSmsRequest when none is blank. The ownership row opens a popup whose item taps go through
 * itemsOnClick to handlerCon, which sets the shared type field and its label. sendSmsRequest shows
 * the progress dialog and sends the request, and its callbacks dismiss the dialog and finish the
 * screen on success.
 */
package com.project.purse.activity.selfcenter.next;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.SelectlxPopupWindow;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessParActivity extends BaseActivity{
	private ImageButton leftButton;
	private TextView tv_title;//标题
	private RelativeLayout rel_ser;//客户属性
	private Button bt_modifu;
	private EditText et_name;//联系人姓名
	private EditText et_phone;//联系电话
	private EditText et_net;//公司网址
	private EditText et_detail;//项目描述
	private TextView tv_khhs;//客户归属
	private SelectlxPopupWindow menuWindow;
	/**
	 * Sent as busType; it stays "1" unless a popup item changes it, so submitting without opening
	 * the popup sends "1".
	 */
	private String type = "1";
	
	
	@Override
	public void initLayout() {
		setContentView(R.layout.business_par);
	}

	@Override
	public void initView() {
		leftButton = (ImageButton) findViewById(R.id.leftButton); 
		tv_title = (TextView) findViewById(R.id.tv_title);
		rel_ser = (RelativeLayout) findViewById(R.id.rel_ser);
		bt_modifu = (Button) findViewById(R.id.bt_modifu);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_net = (EditText) findViewById(R.id.et_net);
		et_detail = (EditText) findViewById(R.id.et_detail);
		tv_khhs = (TextView) findViewById(R.id.tv_khhs);
		tv_title.setText("商务合作");
		
		leftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		
		
		//提交
		bt_modifu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks stop at the first blank field, so only one toast appears. Because of
				// trim, whitespace-only input counts as empty, but the untrimmed text is what gets
				// sent.
				if(et_name.getText().toString().trim().equals("")){
					showToast(getActivity(), "请输入联系人");
				} else if(et_phone.getText().toString().trim().equals("")){
					showToast(getActivity(), "请输入联系电话");
				}else if(et_net.getText().toString().trim().equals("")){
					showToast(getActivity(), "请输入公司网址");
				}else if(et_detail.getText().toString().trim().equals("")){
					showToast(getActivity(), "请输入项目叙述");
				}else {
					try {
						sendSmsRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		rel_ser.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 实例化SelectlxPopupWindow
				menuWindow = new SelectlxPopupWindow(getActivity(), itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation((View) getActivity().findViewById(R.id.rel_ser), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

			}
		});
	}

	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before the id is handled, so it also closes for ids that
			// handlerCon ignores.
			menuWindow.dismiss();
			handlerCon(v);
		}
	};
	
	private void handlerCon(View v){
		// The two popup item ids map to type "1" or "2" with the matching label; any other id
		// leaves both type and the label unchanged.
		switch (v.getId()) {
		case R.id.item_popupwindows_camera:
			type = "1";
			tv_khhs.setText("运营中心");
			break;
		case R.id.item_popupwindows_Photo:
			type = "2";
			tv_khhs.setText("其他");
			break;

		default:
			break;
		}
	}
	
	/**
	 * 提交商务合作信息
	 * @throws JSONException 
	 */
	public void sendSmsRequest() throws JSONException {
		progressDialog.show();
		
		String url = UrlConstants.addBusiness();
		JSONObject localAjaxParams = new JSONObject();
		// The merchant id, and the token passed at the end, come from stored preferences rather
		// than from the form.
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("contactor", et_name.getText().toString());
		localAjaxParams.put("contactPhone", et_phone.getText().toString());
		localAjaxParams.put("busType", type);
		localAjaxParams.put("companyNet", et_net.getText().toString());
		localAjaxParams.put("busDesc", et_detail.getText().toString());
		localAjaxParams.put("appType", "android");
		
		HttpRequest http = new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				LogUtil.e("result***", result);
				// The dialog is dismissed before parsing, so it closes on every response that
				// reaches this callback.
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				
				// Only respCode "000" counts as success and closes the screen; a missing code or
				// any other value shows the failure toast and keeps the form open for another try.
				if(mapdata.get("respCode") != null){
					if(mapdata.get("respCode").toString().equals("000")){
						showToast(getActivity(), "恭喜你提交成功");
						finish();
					}else{
						showToast(getActivity(), "提交失败");
					}
				}else{
					showToast(getActivity(), "提交失败");
				}
				
			}

			@Override
			public void onErrorResponse() {
				// Network or server failure path: only the generic error string resource is shown.
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		};
		// The JSON body is posted with the saved token, and the result arrives through onResponse
		// or onErrorResponse above.
		http.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}
}
