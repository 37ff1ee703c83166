/*
 * Takes a new bank card number and the phone number reserved with that card. It checks both
 * locally, then posts the card number so the server can validate it. When the server answers with
 * code 000, it opens AddcardEnsureActivity with the card details. It also forwards selected extras
 * from the launching intent, chosen by whether that intent carries a CodeType. The screen then
 * finishes.
 */
package com.project.purse.activity.sk.yl;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
 * 银联输入新银行卡号的界面
 */
public class YlAddcardActivity extends BaseActivity {
    private EditText ac_add_address_et_reverphone, ac_add_address_et_cardno;
    private TextView tv_title, tv_nameright;
    private Button btaddcards;
    private ImageButton leftButton;

    @Override
    public void initLayout() {
        // Registers this screen with the application's list of Yl screens before its layout is
        // set.
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yl_addcard);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_nameright = (TextView) findViewById(R.id.tv_nameright);
        // Shows the stored real name. Concatenating with "" means a null value is displayed as the
        // text null instead of throwing.
        tv_nameright.setText("" + com.evtevia.view.util.PreferencesUtils.getString(getActivity(), com.evtevia.view.util.PreferencesUtils.REALNAME));
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        btaddcards = (Button) findViewById(R.id.btaddcards);
        ac_add_address_et_reverphone = (EditText) findViewById(R.id.ac_add_address_et_reverphone);
        ac_add_address_et_cardno = (EditText) findViewById(R.id.ac_add_address_et_cardno);

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("添加银行卡");
        btaddcards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: card number present, phone present, phone format accepted
                // by Utils.isMobileNO. Only the first failing check is reported, and input is
                // trimmed before each check.
                if (ac_add_address_et_cardno.getText().toString().trim().equals("")) {
                    showToast(getActivity(), "请输入卡号 ");
                } else if (ac_add_address_et_reverphone.getText().toString().trim().equals("")) {
                    showToast(getActivity(), "请输入预留手机号");
                } else if (!Utils.isMobileNO(ac_add_address_et_reverphone.getText().toString().trim())) {
                    showToast(getActivity(), "请输入正确的手机号");
                } else {
                    try {
                        sendSmsRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Only merId and the trimmed card number are posted; the phone number is not sent here and is
     * only forwarded to the next screen.
     */
    public void sendSmsRequest() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getvalidateBankCodeUrl();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", com.evtevia.view.util.PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("bankCode", ac_add_address_et_cardno.getText().toString().trim());
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                LogUtil.e("result***", result);
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // Any respCode other than 000, or none at all, only closes the progress dialog and
                // leaves the user on this screen.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {

                        String bankid = "";
                        String bankName = "";
                        String cardType = "";
                        // Each bank field the response lacks is passed on as an empty string.
                        if (mapdata.get("bankId") != null) {
                            bankid = mapdata.get("bankId").toString();
                        }
                        if (mapdata.get("bankName") != null) {
                            bankName = mapdata.get("bankName").toString();
                        }
                        if (mapdata.get("cardType") != null) {
                            cardType = mapdata.get("cardType").toString();
                        }

                        Intent intent = new Intent(getActivity(), AddcardEnsureActivity.class);
                        // The same trimmed card number is sent under both bankCode and cardno.
                        intent.putExtra("bankCode", ac_add_address_et_cardno.getText().toString().trim());
                        intent.putExtra("phone", ac_add_address_et_reverphone.getText().toString().trim());
                        intent.putExtra("cardno", ac_add_address_et_cardno.getText().toString().trim());
                        intent.putExtra("bankid", bankid);
                        intent.putExtra("bankName", bankName);
                        intent.putExtra("cardType", cardType);
                        // With CodeType FKcode, only CodeType is forwarded. With any other
                        // CodeType, transAmt and content are forwarded as well. Without CodeType,
                        // ten payment-related extras (money through cardPhone) are copied instead.
                        if (getIntent().getExtras().containsKey("CodeType")) {
                            if (getIntent().getExtras().getString("CodeType").equals("FKcode")) {
                                intent.putExtra("CodeType", getIntent().getExtras().getString("CodeType"));
                            } else {
                                intent.putExtra("CodeType", getIntent().getExtras().getString("CodeType"));
                                intent.putExtra("transAmt", getIntent().getExtras().getString("transAmt"));
                                intent.putExtra("content", getIntent().getExtras().getString("content"));
                            }
                        } else {
                            intent.putExtra("money", getIntent().getExtras().getString("money"));
                            intent.putExtra("type", getIntent().getExtras().getString("type"));
                            intent.putExtra("acctype", getIntent().getExtras().getString("acctype"));
                            intent.putExtra("Ztc", getIntent().getExtras().getString("Ztc"));
                            intent.putExtra("name", getIntent().getExtras().getString("name"));
                            intent.putExtra("PayType", getIntent().getExtras().getString("PayType"));
                            intent.putExtra("add", getIntent().getExtras().getString("add"));
                            intent.putExtra("agentType", getIntent().getExtras().getString("agentType"));
                            intent.putExtra("channelCode", getIntent().getExtras().getString("channelCode"));
                            intent.putExtra("cardPhone", getIntent().getExtras().getString("cardPhone"));

                        }

                        // Debug logging of the values handed to the next screen, including ones
                        // from the no-CodeType branch.
                        LogUtil.i(TAG, "onResponse: phone " + ac_add_address_et_reverphone.getText().toString().trim());
                        LogUtil.i(TAG, "onResponse: cardno " + ac_add_address_et_cardno.getText().toString().trim());
                        LogUtil.i(TAG, "onResponse: money " + getIntent().getExtras().getString("money"));
                        LogUtil.i(TAG, "onResponse: type " + getIntent().getExtras().getString("type"));
                        LogUtil.i(TAG, "onResponse: acctype " + getIntent().getExtras().getString("acctype"));
                        LogUtil.i(TAG, "onResponse: bankid " + bankid);
                        LogUtil.i(TAG, "onResponse: bankName " + bankName);
                        LogUtil.i(TAG, "onResponse: cardType " + cardType);
                        LogUtil.i(TAG, "onResponse: Ztc " + getIntent().getExtras().getString("Ztc"));
                        LogUtil.i(TAG, "onResponse: name " + getIntent().getExtras().getString("name"));
                        LogUtil.i(TAG, "onResponse: PayType " + getIntent().getExtras().getString("PayType"));
                        LogUtil.i(TAG, "onResponse: add " + getIntent().getExtras().getString("add"));
                        LogUtil.i(TAG, "onResponse: bankCode " + ac_add_address_et_cardno.getText().toString().trim());

                        startActivity(intent);

                        // Finishing here means going back from the next screen skips this input
                        // screen.
                        finish();

                    }
                }

            }

            // A failed request closes the progress dialog and shows the shared error text. The
            // fields keep their input so the user can retry.
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));

            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }
}
