/*
 * Shows the merchant's profile. initView wires the back and license rows and shows the license row
 * only for merchant type "50". Each onResume posts a token-authenticated query for the stored
 * merchant ID, and the response callback fills the text views, masking the real name and ID number
 * first. A missing or non-"000" code, or a request error, shows the shared error prompt and leaves
 * earlier values on screen.
 */
package com.project.purse.activity_merchants.selfcenter.next;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.UrlConstants_html;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity_merchants extends BaseActivity implements View.OnClickListener {

    private ImageButton leftButton;
    private TextView tv_title;
    private TextView mText_personal_idNo;
    private TextView mText_personal_phone;
    private TextView mText_personal_realName;
    private TextView mText_personal_shortName;
    private TextView mText_personal_shortType;
    private TextView mText_personal_merchantName;
    private LinearLayout mLinlincen;
    private LinearLayout mLin_merId;
    /**
     * Merchant type read from preferences in initView; only the value "50" makes the license row
     * visible.
     */
    private String merchantType = "";
    private TextView mText_personal_merId;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    public void initView() {
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title = (TextView) findViewById(R.id.tv_title);

        mText_personal_idNo = (TextView) findViewById(R.id.mText_personal_idNo);

        mText_personal_phone = (TextView) findViewById(R.id.mText_personal_phone);
        mText_personal_realName = (TextView) findViewById(R.id.mText_personal_realName);
        mText_personal_shortName = (TextView) findViewById(R.id.mText_personal_shortName);
        mText_personal_shortType = (TextView) findViewById(R.id.mText_personal_shortType);

        mText_personal_merchantName = (TextView) findViewById(R.id.mText_personal_merchantName);
        mText_personal_merId = (TextView) findViewById(R.id.mText_personal_merId);
        mLinlincen = (LinearLayout) findViewById(R.id.mLinlincen);
        mLin_merId = (LinearLayout) findViewById(R.id.mLin_merId);

        tv_title.setText("商户信息");
        leftButton.setOnClickListener(this);
        mLinlincen.setOnClickListener(this);
        mLin_merId.setOnClickListener(this);

        merchantType = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERCHANTTYPE);
        if (merchantType.equals("50")) {
            mLinlincen.setVisibility(View.VISIBLE);
        } else {
            mLinlincen.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            //商户营业执照
            case R.id.mLinlincen:
                // Opens the license page in the web screen, passing the URL built by
                // UrlConstants_html under the "content" extra.
                Intent inte = new Intent(getActivity(), XYKtActivity_new.class);
                inte.putExtra("content", new UrlConstants_html(getActivity()).getUrl_license());
                startActivity(inte);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Querying in onResume rather than initView refreshes the fields each time the screen
            // returns to the front.
            getQueryAuthMerchantUser();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getQueryAuthMerchantUser() throws JSONException {
        // The request body holds only merId, taken from preferences.
        JSONObject localAjaxParams = new JSONObject();
        String url = UrlConstants.getQueryAuthMerchantUser();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        HttpRequest request = new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(BaseActivity.TAG, "onResponse: " + mapdata.toString());
                // A missing respCode and any code other than "000" both end in the same error
                // prompt.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
//						获取个人基本信息成功。
                        mText_personal_phone.setText(mapdata.containsKey("phone") ? mapdata.get("phone").toString() : "");//手机号码

                        String name = "";
                        if (mapdata.containsKey("realName")) {
                            name = mapdata.get("realName").toString();
                        }

                        mText_personal_shortName.setText(mapdata.containsKey("shortName") ? mapdata.get("shortName").toString() : "");//简称
                        mText_personal_shortType.setText(mapdata.containsKey("shortType") ? mapdata.get("shortType").toString() : "");
                        mText_personal_merchantName.setText(mapdata.containsKey("merchantName") ? mapdata.get("merchantName").toString() : "");

                        // The merchant ID row is visible only when the response carries
                        // merchantRecognitionID.
                        if (mapdata.containsKey("merchantRecognitionID")) {
                            mText_personal_merId.setText(mapdata.get("merchantRecognitionID").toString());
                            mLin_merId.setVisibility(View.VISIBLE);
                        } else {
                            mLin_merId.setVisibility(View.GONE);
                        }
                        //姓名
                        if (!name.equals("") && !name.equals("null")) {
                            if (name.length() == 2) {
                                name = name.substring(0, 1) + "*";
                            } else if (name.length() == 3) {
                                name = name.substring(0, 1) + "*" + name.substring(name.length() - 1, name.length());
                            } else if (name.length() > 3) {
                                name = name.substring(0, 1) + "**" + name.substring(name.length() - 1, name.length());
                            }
                            mText_personal_realName.setText(name);
                        } else {
                            mText_personal_realName.setText(name);
                        }
                        //证件号
                        if (mapdata.containsKey("idNo") && mapdata.get("idNo") != null) {
                            String thename = mapdata.get("idNo").toString();
                            if (thename.length() >= 6) {
                                thename = thename.substring(0, 4) + "**********" + thename.substring((thename.length() - 4), thename.length());
                            }
                            mText_personal_idNo.setText(thename);
                        }

                    } else {
                        showToast(getActivity(), getResources().getString(R.string.error_prompt));
                    }
                } else {
                    showToast(getActivity(), getResources().getString(R.string.error_prompt));
                }
            }

            @Override
            public void onErrorResponse() {
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        };
        // postToken sends the JSON with the stored token, and the callbacks overridden above
        // handle the reply.
        request.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

}
