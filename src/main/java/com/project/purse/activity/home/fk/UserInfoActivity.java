/*
 * Confirms the payee before an online payment by asking for the payee's surname and the last four
 * characters of their login account. A valid form posts those, with the "content" code string, to
 * a check endpoint using the stored token. A respCode of "000" opens YlOnlineCodeActivityBank with
 * the payment extras and finishes this screen. Leaving through the up button or the back key
 * instead posts a cancel request for the same code, then finishes and calls exitYlPay.
 * progressDialog is shown before each request and dismissed in both callbacks.
 */
package com.project.purse.activity.home.fk;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.CleanableEditText;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.sk.yl.YlOnlineCodeActivityBank;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
    private ImageButton leftButton;
    private TextView tv_title;
    private Button bt_Determine;
    private CleanableEditText mEditText_userinfo_realName;
    private CleanableEditText mEditText_userinfo_mobile;
    /**
     * Code string from the launching intent; sent as codeInformation by both requests and
     * forwarded to the next screen.
     */
    private String content = "";
    private String commodityInfo = "";
    private String realName = "";
    private String transAmt = "";
    private String iconPath = "";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_user_info);
        // getExtras() must be non-null, so the launching intent has to carry these extras.
        transAmt = getIntent().getExtras().getString("transAmt");
        content = getIntent().getExtras().getString("content");
        commodityInfo = getIntent().getExtras().getString("commodityInfo");
        LogUtil.i(TAG, "initLayout:   transAmt:" + this.transAmt + "   content:" + this.content + "   commodityInfo:" + commodityInfo);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        mEditText_userinfo_realName = (CleanableEditText) findViewById(R.id.mEditText_userinfo_realName);
        mEditText_userinfo_mobile = (CleanableEditText) findViewById(R.id.mEditText_userinfo_mobile);

        tv_title.setText("安全验证");
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    sendCancelCollection();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        bt_Determine = (Button) findViewById(R.id.bt_Determine);
        bt_Determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: an empty surname first, then the account digits, which
                // after trimming must be exactly four characters, so "123" and "12345" are both
                // rejected; only length is checked.
                if (mEditText_userinfo_realName.getText().toString().trim().equals("")) {
                    showToast("请输入收款人的姓");
                } else if (mEditText_userinfo_mobile.getText().toString().trim().equals("") || mEditText_userinfo_mobile.getText().toString().trim().length() != 4) {
                    showToast("请输入收款人的登陆账号后4位");
                } else {
                    try {
                        sendCheckReceiveUserInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            try {
                // Back sends the same cancel request as the up button, and the key is still passed
                // to the superclass.
                sendCancelCollection();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 撤销收款
     */
    public void sendCancelCollection() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getCancelCollection();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("codeInformation", content);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i("" + mapdata.toString());
                // Any reply carrying a respCode, whatever its value, ends the flow; a reply
                // without one only dismisses the dialog and leaves the screen open.
                if (mapdata.get("respCode") != null) {
                    finish();
                    BaseApplication.getInstance().exitYlPay();
                }
            }

            @Override
            public void onErrorResponse() {
                // A failed cancel request ends the flow the same way as a reply with respCode.
                progressDialog.dismiss();
                finish();
                BaseApplication.getInstance().exitYlPay();
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }


    public void sendCheckReceiveUserInfo() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getCheckReceiveUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("codeInformation", content);
        // Trimmed input goes under the keys "Username" and "Mobile"; the reply's respCode decides
        // what happens next.
        localAjaxParams.put("Username", mEditText_userinfo_realName.getText().toString().trim());
        localAjaxParams.put("Mobile", mEditText_userinfo_mobile.getText().toString().trim());
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i("" + mapdata.toString());
                // Any non-empty respDesc is shown, on success or failure.
                if (mapdata.containsKey("respDesc") && mapdata.get("respDesc").toString().length() > 0) {
                    showToast(getActivity(), mapdata.get("respDesc").toString());
                }
                // Only a respCode equal to "000" moves on; any other code leaves the form open for
                // another try.
                if (mapdata.containsKey("respCode") && mapdata.get("respCode").equals("000")) {
                    // The next screen gets the same content, commodityInfo and transAmt extras
                    // this one received, plus realName and iconPath.
                    Intent intent = new Intent(getActivity(), YlOnlineCodeActivityBank.class);
                    intent.putExtra("content", content);
                    intent.putExtra("commodityInfo", commodityInfo);
                    intent.putExtra("realName", realName);
                    intent.putExtra("transAmt", transAmt);
                    intent.putExtra("iconPath", iconPath);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                // A request error only shows a toast; the user stays on the form.
                showToast(getActivity(), "请求失败，请稍后重试！");
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }


}
