/*
 * Shows the bank card details passed in from the previous screen for confirmation and, when the
 * user confirms, posts them as the merchant's settlement card. The card number, reserved phone,
 * bank id, bank name and card type arrive as intent extras in initLayout. initView displays them,
 * and testUpdateSettlementBankCards reads them again when the confirm button is tapped. On a "000"
 * reply, the stored ISSETTRANSPWD flag decides whether showPayPwdDialog offers to set a payment
 * password before exitUpdatePwd is called. Other replies show the server's respDesc or a fixed
 * message.
 */
package com.project.purse.activity.home.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.ImportUtil;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONObject;

public class AddJskStep2Activity extends BaseActivity {

    private Button btaddcards;
    private TextView tv_title,tvjsk_name,tvjsk_bank,tvjsk_cardno,tvjsk_phoneno,tvjsk_opbank;
    private ImageButton leftButton;
    private String str_cardno, str_phone,str_bankid,str_bankname,str_cardType;

    @Override
    public void initLayout() {
        // Registers this screen with the application object; every successful path below ends by
        // calling exitUpdatePwd on that same object rather than finish().
        BaseApplication.getInstance().addUpdatePwdActivity(this);
        setContentView(R.layout.addjsk_step2);
        // getExtras() is read without a null check, so the launching intent must carry a bundle. A
        // key that is missing from it leaves the matching field null.
        str_phone = getIntent().getExtras().getString("phone");
        str_cardno = getIntent().getExtras().getString("cardno");
        str_bankid = getIntent().getExtras().getString("bankid");
        str_bankname = getIntent().getExtras().getString("bankName");
        str_cardType = getIntent().getExtras().getString("cardType");
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tvjsk_name = (TextView) findViewById(R.id.tvjsk_name);
        tvjsk_bank = (TextView) findViewById(R.id.tvjsk_bank);
        tvjsk_cardno = (TextView) findViewById(R.id.tvjsk_cardno);
        tvjsk_phoneno = (TextView) findViewById(R.id.tvjsk_phoneno);
        tvjsk_opbank = (TextView) findViewById(R.id.tvjsk_opbank);

        // The holder name comes from preferences, while the bank, card number and phone shown
        // below come from the intent extras.
        tvjsk_name.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.REALNAME)+"");
        tvjsk_bank.setText(str_bankname);
        tvjsk_cardno.setText(str_cardno);
        tvjsk_phoneno.setText(str_phone);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        btaddcards = (Button) findViewById(R.id.btaddcards);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tv_title.setText("信息确认");

        btaddcards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                testUpdateSettlementBankCards();
            }
        });
    }

    /**
     * 修改结算银行卡
     */
    public void testUpdateSettlementBankCards() {
        // Shown first and dismissed in both HttpRequest callbacks, so every request that gets a
        // reply or an error closes it.
        progressDialog.show();
        String url = UrlConstants.getUpdateCard();
        try {
            String merId = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID);
            //判断如果银行卡号不为空
            String str_cardno = this.str_cardno;
            // An empty number is sent as the empty string without encryption. If the field is
            // null, this call throws, and the exception ends in the catch block at the bottom.
            if (!str_cardno.equals("")){
                str_cardno = ImportUtil.getEncCardNo(str_cardno);
            }
            // These three values are fixed and sent for every card whatever bank was chosen, while
            // openBranchName carries the bank name.
            String openProvId = "9999";
            String openAreaId = "700";
            String openBranchId = "1000";
            // The digest covers merId (trimmed), phone, the encrypted card number and bank id,
            // each with spaces removed, then a constant suffix, in that order. Changing the order
            // changes the digest. The JSON fields below are put without removing spaces.
            String chk = MD5Util.md5(merId.trim() + str_phone.replaceAll(" ",
                    "") + str_cardno.replaceAll(" ", "")
                    + str_bankid.replaceAll(" ", "") + "CHK_SALT_PLACEHOLDER");
            JSONObject json = new JSONObject();
            json.put("merId", merId);
            json.put("cardNo", str_cardno);
            json.put("openBankId", str_bankid);
            json.put("openProvId", openProvId);
            json.put("openAreaId", openAreaId);
            json.put("openBranchId", openBranchId);
            json.put("openBranchName", str_bankname);
            json.put("reservedPhone", str_phone);
            json.put("cardType", str_cardType);
            json.put("chkValue", chk);
            json.put("appType", "android");
            System.out.println(json);
            // postToken sends the JSON together with the stored login token, and the reply is
            // handled in the two callbacks of this anonymous HttpRequest.
            new HttpRequest(getApplicationContext()) {
                @Override
                public void onResponse(String result) {
                    progressDialog.dismiss();
                    Map<String, Object> mapdata = parseJsonMap(result);
                    LogUtil.i(BaseActivity.TAG, "onResponse: " + result);

                    // Only a respCode of "000" counts as success. A missing respCode and any other
                    // code both lead to the same failure dialog, which uses respDesc when the
                    // reply has one.
                    if (mapdata.get("respCode") != null) {
                        if (mapdata.get("respCode").toString().equals("000")) {
                            showToast(getActivity(), "添加银行卡成功");
                            // "0" means no payment password is stored yet. AddPayPwdActivity
                            // writes "1" here after it succeeds, so the prompt appears only until
                            // a password has been set.
                            if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {
                                showPayPwdDialog(getActivity());
                            } else {
                                BaseApplication.getInstance().exitUpdatePwd();
                            }
                        } else {
                            AuthUtils.showDialogInfo(getActivity(), "添加失败", mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "添加银行卡失败，失败原因未知，如确认信息无误请重试或咨询客服");
                        }
                    } else {
                        AuthUtils.showDialogInfo(getActivity(), "添加失败",
                                mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "添加银行卡失败，失败原因未知，如确认信息无误请重试或咨询客服");
                    }
                }

                @Override
                public void onErrorResponse() {
                    progressDialog.dismiss();
                    showToast(getActivity(), getResources().getString(R.string.error_prompt));
                }
            }.postToken(url, json, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons dismiss the dialog and then call exitUpdatePwd. "Set now" first starts
     * AddPayPwdActivity from the given context.
     */
    public void showPayPwdDialog(final Activity context) {
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        // Inflated with a null parent, so the dialog receives the inflated tree directly through
        // setContentView.
        View view = context.getLayoutInflater().inflate(R.layout.new_prompt_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.txt_title);
        title.setText("您未设置支付密码");
        TextView bt_bind = (TextView) view.findViewById(R.id.bt_bind);
        bt_bind.setText("现在设置");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent intent = new Intent(context, AddPayPwdActivity.class);
                context.startActivity(intent);
                BaseApplication.getInstance().exitUpdatePwd();
            }
        });
        TextView bt_nobind = (TextView) view.findViewById(R.id.bt_nobind);
        bt_nobind.setText("稍后设置");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                BaseApplication.getInstance().exitUpdatePwd();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
