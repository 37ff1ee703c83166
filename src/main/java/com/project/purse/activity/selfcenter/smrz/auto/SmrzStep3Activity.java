/*
 * Shows the confirmation step of the automatic real-name flow and submits it. Values gathered by
 * earlier steps arrive as Intent extras; initView copies them into fields and labels, and the
 * confirm button sends them through senAuthRequest. The request body combines those fields with
 * extras read again at send time, plus the merchant id and token held in preferences, and adds a
 * check value hashed over several of them. A response code of "000" opens a non-cancelable dialog
 * that either starts face detection or ends the whole flow through the activity registry in
 * BaseApplication. sendUserInfoRequest copies account data into preferences and then ends the same
 * flow.
 */
package com.project.purse.activity.selfcenter.smrz.auto;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.selfcenter.smrz.exp.FaceDetectExpActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.ImportUtil;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证(自动认证)第三步
 */

public class SmrzStep3Activity extends BaseActivity {
    private ImageButton leftButton;
    private TextView tv_title;
    private Button tv_ensure;
    /**
     * Only the labels assigned in initView get text; tv_aqm and tv_yxq are looked up there but not
     * filled here.
     */
    private TextView tv_name, tv_idno,tv_cardno,tv_aqm,tv_yxq,tv_IDtoDate;
    private TextView tv_phoneno;
    private TextView et_city,et_mname;

    /**
     * The empty defaults hold only until initView runs. After that each field holds the matching
     * extra, and Bundle.getString gives null for an absent key, so the earlier step must always
     * put these keys.
     */
    private String strname = "";
    private String stridno = "";
    private String str_reverphone = "";
    private String strcardno = "";
    private String IDtoDate = "";

    /**
     * Paths to the captured images are passed through unchanged into the request fields of the
     * same names.
     */
    private String frontIDPath="";
    private String backIDPath="";
    private String cardIDPath="";
    private String handfrontIDBackPath="";

    @Override
    public void initLayout() {
        // Registering comes first so that exitSmrz, called from either dialog choice or after the
        // user-info request, closes this step together with the other registered steps.
        BaseApplication.getInstance().addSmrzActivity(this);
        setContentView(R.layout.smrz1_step3);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_IDtoDate = (TextView) findViewById(R.id.tv_IDtoDate);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_ensure = (Button) findViewById(R.id.tv_ensure);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_city = (TextView) findViewById(R.id.et_city);
        et_mname = (TextView) findViewById(R.id.et_mname);
        // getExtras() is dereferenced directly, so this activity must always be started with
        // extras. The merchant name and city are read back from these labels at send time, not
        // from the extras.
        et_mname.setText(getIntent().getExtras().getString("mname"));
        et_city.setText(getIntent().getExtras().getString("mcity"));
        tv_idno = (TextView) findViewById(R.id.tv_idno);
        tv_cardno = (TextView) findViewById(R.id.tv_cardno);
        tv_aqm = (TextView) findViewById(R.id.tv_aqm);
        tv_yxq = (TextView) findViewById(R.id.tv_yxq);
        tv_phoneno = (TextView) findViewById(R.id.tv_phoneno);

        // These values go both to the labels below and to senAuthRequest, so they are read once
        // here and kept in fields.
        strname = getIntent().getExtras().getString("name");
        stridno = getIntent().getExtras().getString("idno");
        str_reverphone = getIntent().getExtras().getString("phoneno");
        strcardno = getIntent().getExtras().getString("cardno");
        IDtoDate = getIntent().getExtras().getString("IDtoDate");

        frontIDPath = getIntent().getExtras().getString("frontIDPath");
        backIDPath = getIntent().getExtras().getString("backIDPath");
        cardIDPath = getIntent().getExtras().getString("cardIDPath");
        handfrontIDBackPath = getIntent().getExtras().getString("handfrontIDBackPath");

        tv_name.setText(strname);
        tv_idno.setText(stridno);
        tv_phoneno.setText(str_reverphone);
        tv_cardno.setText(strcardno);
        tv_IDtoDate.setText(IDtoDate);
        tv_title.setText("信息确认");

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this step, uncovering the activity below it; the other
                // registered steps stay open.
                getActivity().finish();
            }
        });

        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // JSONException can only come from building the request body; it is printed and
                // nothing is sent.
                try {
                    senAuthRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void senAuthRequest() throws JSONException {
        // Both response callbacks dismiss this progress dialog, whichever way the request ends.
        progressDialog.show();
        String url = UrlConstants.getAuthen();
        JSONObject localAjaxParams = new JSONObject();
        // The raw values are the defaults, and ImportUtil replaces them only when they are
        // non-empty. An empty id or card number is therefore sent as an empty string, and the hash
        // below also uses the empty string.
        String encIdNo = stridno;
        String encCardNo = strcardno;
        if (!stridno.equals("")){
            encIdNo = ImportUtil.getEncIdNo(stridno);
        }
        if (!strcardno.equals("")){
            encCardNo = ImportUtil.getEncCardNo(strcardno);
        }
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("realName", strname);
        // Spaces are stripped only for the idNo field. The card number goes out exactly as
        // returned, and the hash on the chkValue line uses encIdNo before stripping.
        localAjaxParams.put("idNo", encIdNo.replaceAll(" ",""));
        localAjaxParams.put("IDtoDate", IDtoDate);
        localAjaxParams.put("reservedPhone", str_reverphone);
        localAjaxParams.put("cardNo", encCardNo);
        localAjaxParams.put("appType", "android");

        localAjaxParams.put("frontIDPath", frontIDPath);
        localAjaxParams.put("backIDPath", backIDPath);
        localAjaxParams.put("cardIDPath", cardIDPath);
        localAjaxParams.put("handfrontIDBackPath", handfrontIDBackPath);

        // Card type, expiry, CVV, bank id and bank name are not kept in fields; they are read from
        // the extras each time a request is built.
        localAjaxParams.put("cardType", getIntent().getExtras().getString("cardtype"));
        localAjaxParams.put("expiryDate", getIntent().getExtras().getString("year"));
        localAjaxParams.put("cvv", getIntent().getExtras().getString("aqmcode"));
        // Unlike the other values, merchant city and name come from the labels filled in initView.
        localAjaxParams.put("merchantCity", et_city.getText());
        localAjaxParams.put("merchantName", et_mname.getText());
        localAjaxParams.put("openBankId", getIntent().getExtras().getString("bankid"));
        // The province, area and branch ids are fixed constants, not user choices.
        localAjaxParams.put("openProvId", "9999");
        localAjaxParams.put("openAreaId", "700");
        // The check value is an MD5 over one concatenation in a fixed order: merId, encIdNo, the
        // raw phoneno extra, encCardNo, bankid, then a fixed suffix. For example merId "M1",
        // encIdNo "A", phone "138", encCardNo "B" and bankid "01" give the input "M1A138B01"
        // followed by the suffix. Reordering or swapping any input changes the hash.
        localAjaxParams.put("chkValue", MD5Util.md5( PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID) + encIdNo + getIntent().getExtras().getString("phoneno") + encCardNo + getIntent().getExtras().getString("bankid")+ "CHK_VALUE_SALT"));
        localAjaxParams.put("openBranchId", "1000");
        localAjaxParams.put("openBranchName", getIntent().getExtras().getString("bankname"));

        // An anonymous HttpRequest subclass supplies the callbacks. postTokenWithoutMsg sends the
        // body with the token stored in preferences.
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                // respCode decides the outcome. "000" means success. Any other code shows the
                // failure dialog with respDesc. A missing code uses respDesc when present and
                // otherwise the generic error string.
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.d("实名认证 自动认证版 ", "onResponse: " + mapdata.toString());
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        showToast(getActivity(), "认证成功");
                        // The toast and the face-verification dialog both appear only on success,
                        // and this activity stays open beneath the dialog.
                        showExpDialog();
                    } else {
                        AuthUtils.showAuthFailStep1Dialog(getActivity(), mapdata.get("respDesc").toString());
                    }
                }else{
                    AuthUtils.showAuthFailStep1Dialog(getActivity(), mapdata.get("respDesc") != null ? mapdata.get("respDesc").toString() : getResources().getString(R.string.error_prompt));
                }

            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                // On a network error only a toast is shown, the screen stays as it was, and
                // confirm can be pressed again.
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postTokenWithoutMsg(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Offers a choice between face verification now or later. setCancelable(false) forces the user
     * to take one of the two buttons, because back or an outside tap cannot dismiss it.
     */
    public void showExpDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.flashbuyDialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.new_prompt_dialog, null);
        dialog.setCancelable(false);

        TextView txt_title = (TextView) layout.findViewById(R.id.txt_title);
        TextView bt_bind = (TextView) layout.findViewById(R.id.bt_bind);
        TextView bt_nobind = (TextView) layout.findViewById(R.id.bt_nobind);

        txt_title.setText("请申请人进行人脸识别验证，认证通过即可使用。");
        bt_bind.setText("现在验证");
        bt_nobind.setText("稍后验证");

        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so the startActivity call below still runs
                // from this activity. The face detection screen gets CodeType "200".
                finish();
                Intent intent = new Intent(getActivity(), FaceDetectExpActivity.class);
                intent.putExtra("CodeType", "200");
                startActivity(intent);
                dialog.dismiss();
            }
        });

        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing later finishes this step and closes every registered step of the flow
                // through exitSmrz.
                finish();
                BaseApplication.getInstance().exitSmrz();
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.show();

    }

    /**
     * Fetches account data for the stored merId using postToken and the stored token. On "000" it
     * copies each returned field into preferences and ends the flow. Any other code, or a missing
     * one, only dismisses the progress dialog: nothing is stored and the flow stays open.
     */
    public void sendUserInfoRequest() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Each key is copied only when it is present and non-null, so a field the
                        // response omits leaves the previously stored preference unchanged. Values
                        // are stored as their toString() form.
                        if (mapdata.containsKey("phone") && mapdata.get("phone") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PHONE, mapdata.get("phone").toString());
                        }
                        if (mapdata.containsKey("authAdditional") && mapdata.get("authAdditional") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHADDITIONAL, mapdata.get("authAdditional").toString());
                        }
                        if (mapdata.containsKey("lockavlamt") && mapdata.get("lockavlamt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.LOCKAVLAMT, mapdata.get("lockavlamt").toString());
                        }
                        if (mapdata.containsKey("QRCode") && mapdata.get("QRCode") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.QRCODE, mapdata.get("QRCode").toString());
                        }
                        if (mapdata.containsKey("loanType") && mapdata.get("loanType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.LOANTYPE, mapdata.get("loanType").toString());
                        }
                        if (mapdata.containsKey("withdrawalType") && mapdata.get("withdrawalType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.WITHDRAWALTYPE, mapdata.get("withdrawalType").toString());
                        }
                        if (mapdata.containsKey("privacyType") && mapdata.get("privacyType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PRIVACYTYPE, mapdata.get("privacyType").toString());
                        }
                        if (mapdata.containsKey("merchantPerfectingType") && mapdata.get("merchantPerfectingType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTPERFECTINGTYPE, mapdata.get("merchantPerfectingType").toString());
                        }
                        if (mapdata.containsKey("bankName") && mapdata.get("bankName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.BANKNAME, mapdata.get("bankName").toString());
                        }
                        if (mapdata.containsKey("creditType") && mapdata.get("creditType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.CREDITTYPE, mapdata.get("creditType").toString());
                        }
                        if (mapdata.containsKey("isChnl") && mapdata.get("isChnl") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISCHNL, mapdata.get("isChnl").toString());
                        }
                        if (mapdata.containsKey("cardNo") && mapdata.get("cardNo") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.CARDNO, mapdata.get("cardNo").toString());
                        }
                        if (mapdata.containsKey("merCode") && mapdata.get("merCode") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCODE, mapdata.get("merCode").toString());
                        }
                        if (mapdata.containsKey("authenticationStatus") && mapdata.get("authenticationStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("authenticationStatus").toString());
                        }
                        if (mapdata.containsKey("settlementStatus") && mapdata.get("settlementStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS, mapdata.get("settlementStatus").toString());
                        }
                        if (mapdata.containsKey("perMonthOutAmt") && mapdata.get("perMonthOutAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PERMONTHOUTAMT, mapdata.get("perMonthOutAmt").toString());
                        }
                        if (mapdata.containsKey("merType") && mapdata.get("merType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERTYPE, mapdata.get("merType").toString());
                        }
                        if (mapdata.containsKey("perMonthInAmt") && mapdata.get("perMonthInAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PERMONTHINAMT, mapdata.get("perMonthInAmt").toString());
                        }
                        if (mapdata.containsKey("avlAmt") && mapdata.get("avlAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AVLAMT, mapdata.get("avlAmt").toString());
                        }
                        if (mapdata.containsKey("openDate") && mapdata.get("openDate") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.OPENDATE, mapdata.get("openDate").toString());
                        }
                        if (mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString());
                        }
                        if (mapdata.containsKey("iconPath") && mapdata.get("iconPath") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ICONPATH, mapdata.get("iconPath").toString());
                        }
                        // Exit runs only inside the success branch, after all the preference
                        // writes.
                        BaseApplication.getInstance().exitSmrz();
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // A network error dismisses the progress dialog and shows the generic error toast.
                // No preference is written.
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }
}
