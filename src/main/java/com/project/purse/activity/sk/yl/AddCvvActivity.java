/*
 * Android screen that collects a credit card's security code and expiry date, then posts them with
 * the stored merchant id and card id to the CVV-update endpoint. Card id and number arrive as
 * intent extras in initLayout, and initView wires the buttons. A successful reply closes this
 * screen and the whole YL payment group. Two hint icons open a dialog showing an example image for
 * each field.
 */
package com.project.purse.activity.sk.yl;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行CVV补录
 */
public class AddCvvActivity extends BaseActivity {
	private TextView tv_title, mText_codeNo;
	private ImageView tvtwh,tvtwh2;
	private String cardId;
	private String cardNo;
	private EditText et_aqmcode, et_year;
	private Button bt_next4;
	private ImageButton leftButton;

	@Override
	public void initLayout() {
		// Joins the application's YL activity group so exitYlPay after a successful update can
		// close this screen along with the rest of that flow.
		BaseApplication.getInstance().addYlActivity(this);
		setContentView(R.layout.activity_addcvv);
		// Both extras must be present in the starting intent. cardId is sent to the server as
		// bankid, while cardNo is only displayed.
		cardId = getIntent().getExtras().getString("cardId");
		cardNo = getIntent().getExtras().getString("cardNo");
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		mText_codeNo = (TextView) findViewById(R.id.mText_codeNo);
		tvtwh = (ImageView) findViewById(R.id.tvtwh);
		tvtwh2 = (ImageView) findViewById(R.id.tvtwh2);

		et_aqmcode = (EditText) findViewById(R.id.et_aqmcode);
		et_year = (EditText) findViewById(R.id.et_year);

		leftButton = (ImageButton) findViewById(R.id.leftButton);
		bt_next4 = (Button) findViewById(R.id.bt_next4);
		tv_title.setText("补全信用卡信息");
		mText_codeNo.setText(cardNo);

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		bt_next4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in order with trimmed text, so one tap shows at most one
				// toast: security code first, then expiry.
				if (et_aqmcode.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入安全码");
				} else if (et_year.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入有效期");
				} else {
					// A JSONException can only come from building the request parameters before
					// anything is sent.
					try {
						sendSmsRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		tvtwh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operateDialog(getActivity(), 1);
			}
		});
		tvtwh2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operateDialog(getActivity(), 2);
			}
		});
	}

	public void sendSmsRequest() throws JSONException {
		// Shown before the request; both onResponse and onErrorResponse dismiss it.
		progressDialog.show();
		String url = UrlConstants.getUpdateAddCvv();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID)); // 钱包用户编号
		localAjaxParams.put("bankid", cardId); // 银行卡ID
		localAjaxParams.put("aqmcode", et_aqmcode.getText().toString().trim()); // 安全码
		localAjaxParams.put("year", et_year.getText().toString().trim());    // 有效期

		// The saved login token goes with the post through postToken.
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				LogUtil.e("result***", result);
				progressDialog.dismiss();
				// Only a respCode whose string form is "000" counts as success. Any other reply
				// just dismisses the progress dialog and leaves the form open for another try.
				Map<String, Object> mapdata = parseJsonMap(result);
				// respCode为000时表示补录成功
				if (null != mapdata.get("respCode")
						&& mapdata.get("respCode").toString().equals("000")) {
					showToast(getActivity(), "此信用卡信息已完善，请重新发起交易");
					finish();
					// Runs after finish so the remaining activities of the YL payment flow close
					// too.
					BaseApplication.getInstance().exitYlPay();
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	// 弹出示例图片：1为安全码，其他为有效期
	private void operateDialog(Activity context, int type) {
		// A new dialog is built on every tap of either hint icon.
		Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
		View view = context.getLayoutInflater().inflate(R.layout.photonoti_dialog, null);
		ImageView iv_idcard = (ImageView) view.findViewById(R.id.iv_idcard);
		if(type==1){
			iv_idcard.setImageResource(R.drawable.aqm_icon);
		}else{
			iv_idcard.setImageResource(R.drawable.youxiaoqi);
		}

		// The cast requires the image's parent in photonoti_dialog to be a LinearLayout.
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) iv_idcard
				.getLayoutParams();
		// The width is three quarters of the screen, and the height keeps a 645:531 ratio using
		// integer division. For example, a 1080 px screen gives a width of 810 and a height of
		// 810*531/645 = 666.
		int widths = Utils.getScreenWidth(getActivity()) * 3 / 4;
		llp.width = widths;
		llp.height = widths * 531 / 645;
		iv_idcard.setLayoutParams(llp);
		dialog.setContentView(view);
		dialog.show();
	}
}
