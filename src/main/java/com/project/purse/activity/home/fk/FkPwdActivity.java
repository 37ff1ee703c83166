/*
 * Confirms a pending payment before it is submitted. onResume reads the payment JSON from the
 * intent and pulls out valideData and txnAmt, then uses stored preferences to choose what to show:
 * a prompt to set a trade password, a real-name or face-verification prompt, or the start of
 * verification. Verification follows one of three paths chosen by passType: a six-digit keypad
 * whose digits build up in key and are sent MD5-hashed by getVerifyPassword, a face-liveness
 * screen launched after getBaiduFaceVerifyType, or a dialog that offers both. A passed password
 * check chains into getSkAddnRecevie, which submits valideData and then closes this screen and the
 * others registered through addFKActivity. verifyStarted makes onResume start verification only
 * once, and the back key and back buttons all go through BackDialog.
 */
package com.project.purse.activity.home.fk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.card.AddPayPwdActivity;
import com.project.purse.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.purse.activity.selfcenter.smrz.exp.FaceDetectExpActivity;
import com.project.purse.activity.selfcenter.smrz.exp.FaceLivenessExpActivity_fk;
import com.project.purse.activity.selfcenter.smrz.exp.FaceLivenessSJBActivity_fk;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易密码输入页面
 */
public class FkPwdActivity extends BaseActivity {

    /**
     * The keypad dialog built by operateDialog; each call replaces it with a new one, and
     * onDestroy dismisses whichever is current.
     */
    private Dialog dialog;
    private ImageButton leftButton;
    /**
     * Back button inside the keypad dialog, as opposed to leftButton on the page itself.
     */
    private ImageButton leftButton2;
    /**
     * Keypad digit cells, rebound to a freshly inflated layout on every operateDialog call;
     * linedel removes the last digit.
     */
    private LinearLayout line1;
    private LinearLayout line2;
    private LinearLayout line3;
    private LinearLayout line4;
    private LinearLayout line5;
    private LinearLayout line6;
    private LinearLayout line7;
    private LinearLayout line8;
    private LinearLayout line9;
    private LinearLayout line0;
    private LinearLayout linedel;

    /**
     * City name sent with the password check, filled in onResume from preferences or from
     * Utils.getCSname.
     */
    private String location = "";
    /**
     * content是从前页面带过来的
     */
    private String content = "{\"valideData\":\"6228339531785755020108\",\"type\":\"222\",\"txnAmt\":\"400.00\"}";
    /**
     * Face verification mode from the server; it is forwarded to the liveness screen and
     * overwritten by onActivityResult.
     */
    private String FaceType = "";
    /**
     * Taken from the "valideData" key of content, or "000" when that key is absent;
     * getSkAddnRecevie submits it.
     */
    private String valideData = "";
    /**
     * Shown in the keypad dialog's amount label; "0.00" when content has no txnAmt key.
     */
    private String txnAmt = "";//交易金额
    /**
     * Re-read from preferences on each resume that gets past the verifyStarted check; BackDialog
     * and the keypad back button branch on it again, and a value outside 0–2 starts no
     * verification at all.
     */
    public String passType = "";//密码选择方式，0为纯密码，1为活体，2为其他验证方式
    /**
     * Set once verification has begun, so later resumes (for example after the face screen
     * returns) skip re-reading the intent and reopening dialogs; nothing in this class resets it.
     */
    private boolean verifyStarted = false;

    @Override
    public void initLayout() {
        // Registering with BaseApplication lets exitFK finish this activity together with the
        // other screens of the same flow.
        setContentView(R.layout.activity_fk_pwd);
        LogUtil.i("FkPwdActivity");
        BaseApplication.getInstance().addFKActivity(this);
    }

    @Override
    protected Activity getActivity() {
        LogUtil.i("FkPwdActivity");
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This location refresh runs on every resume, even after verification has started, because
        // it comes before the verifyStarted check.
        location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
        if (location.length() < 2) { // 如果从Sp取不到location,就在这里取一下
            location = Utils.getCSname(getApplicationContext()); // 城市的名字
            // Only a name containing 市 is cached, so a lookup that returns no city name is tried
            // again on the next resume.
            if (location.contains("市")) {
                PreferencesUtils.putString(getActivity(), PreferencesUtils.LOCATION, location);
            }
        }
        if (verifyStarted) {
            return;
        }
        // The intent extra replaces the field's initial value, so the payment data always comes
        // from the caller.
        content = getIntent().getStringExtra("content");
        LogUtil.i("content:" + content);
        passType = PreferencesUtils.getString(getActivity(), PreferencesUtils.PASSTYPE);

        // Example: content carrying "txnAmt":"400.00" but no valideData key gives txnAmt "400.00"
        // and valideData "000".
        Map<String, Object> maps = HttpRequest.parseJsonMap(HttpRequest.setUtf(content));
        valideData = maps.containsKey("valideData") ? maps.get("valideData").toString() : "000";
        txnAmt = maps.containsKey("txnAmt") ? maps.get("txnAmt").toString() : "0.00";
        LogUtil.i("valideData", valideData);
        LogUtil.i("txnAmt", txnAmt);

        String strpaypwd = PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD);
        LogUtil.i("ISSETTRANSPWD", strpaypwd);
        // With no trade password, only the setup prompt is shown and verifyStarted stays false, so
        // returning from AddPayPwdActivity runs this whole check again.
        if (strpaypwd.equals("0")) {//未设交易密码
            noAuthoperateDialog(getActivity());
        } else {
            /////////////////////////////////////////////////////////////////
            //  liveTest  是否需要实名认证  liveTest （-1:未实名认证 0:未认证失败    1：已认证  2：认证中）
            /////////////////////////////////////////////////////////////////
            String liveTest = PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST);

            LogUtil.i("liveTest", liveTest);
            // verifyStarted is set only in this branch, so unverified or pending users get their
            // prompt again on every resume.
            if (liveTest.equals("1")) {//已认证
                verifyStarted = true;
                LogUtil.i("passType", passType);
                if (passType.equals("0")) { //纯密码
                    operateDialog();
                } else if (passType.equals("1")) {//活体
                    try {
                        getBaiduFaceVerifyType();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (passType.equals("2")) {//其它验证方式
                    showExpDialog(getActivity(), 0);
                }

            } else if (liveTest.equals("-1") || liveTest.equals("0")) {//未认证

                // Uses AuthUtils' prompt with mode 1, not this class's showExpDialog.
                AuthUtils.showExpDialog(getActivity(), 1);
            } else if (liveTest.equals("2")) {//认证中

                // A verification still in progress gets only a toast; no dialog opens and the page
                // stays as it is.
                showToast("生物识别信息认证中");
            }

        }
    }

    @Override
    public void initView() {
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page back button asks for confirmation instead of finishing right away.
                BackDialog();
            }
        });

    }

    /**
     * Builds a new bottom-aligned keypad dialog on every call and rebinds the line and t fields to
     * it, so only the newest dialog's cells are updated by setKey. Because it cannot be cancelled,
     * leftButton2 is its only way out.
     */
    private void operateDialog() {
        dialog = new Dialog(getActivity(), R.style.flashbuyDialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.input_paypwd3, null);
        LinearLayout line_inputpaypwd = (LinearLayout) view.findViewById(R.id.line_inputpaypwd);
        leftButton2 = (ImageButton) view.findViewById(R.id.leftButton);
        line1 = (LinearLayout) view.findViewById(R.id.line1);
        line2 = (LinearLayout) view.findViewById(R.id.line2);
        line3 = (LinearLayout) view.findViewById(R.id.line3);
        line4 = (LinearLayout) view.findViewById(R.id.line4);
        line5 = (LinearLayout) view.findViewById(R.id.line5);
        line6 = (LinearLayout) view.findViewById(R.id.line6);
        line7 = (LinearLayout) view.findViewById(R.id.line7);
        line8 = (LinearLayout) view.findViewById(R.id.line8);
        line9 = (LinearLayout) view.findViewById(R.id.line9);
        line0 = (LinearLayout) view.findViewById(R.id.line0);
        linedel = (LinearLayout) view.findViewById(R.id.linedel);

        TextView title_tips = (TextView) view.findViewById(R.id.title_tips);
        TextView tv_tixianmoney = (TextView) view.findViewById(R.id.tv_tixianmoney);
        tv_tixianmoney.setText("交易金额" + txnAmt + "元");
        title_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This link opens ModifyPayPwdStep1Activity and then ends the whole flow through
                // exitFK, so the payment is not resumed afterwards.
                Intent intent = new Intent(getActivity(), ModifyPayPwdStep1Activity.class);
                startActivity(intent);
                finish();
                BaseApplication.getInstance().exitFK();

            }
        });
        leftButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pure-password users are asked to confirm leaving; everyone else goes back to the
                // chooser between password and face.
                dialog.dismiss();
                if (passType.equals("0")) { //纯密码
                    BackDialog();
                } else {
                    showExpDialog(getActivity(), 0);
                }
            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        android.widget.LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) line_inputpaypwd
                .getLayoutParams();
        // Stretches the keypad container to the full screen width; the cast above requires the
        // container's parent to be a LinearLayout.
        llp.width = Utils.getScreenWidth(getActivity());
        line_inputpaypwd.setLayoutParams(llp);

        // Mask cells in the order setKey fills them, one per typed digit.
        t1 = (TextView) view.findViewById(R.id.set_trade_passw_1);
        t2 = (TextView) view.findViewById(R.id.set_trade_passw_2);
        t3 = (TextView) view.findViewById(R.id.set_trade_passw_3);
        t4 = (TextView) view.findViewById(R.id.set_trade_passw_4);
        t5 = (TextView) view.findViewById(R.id.set_trade_passw_5);
        t6 = (TextView) view.findViewById(R.id.set_trade_passw_6);

        // Each cell appends its digit through showText; linedel goes to nuberDel instead.
        line0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("0");
            }
        });
        line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("1");
            }
        });
        line2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("2");

            }
        });
        line3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("3");

            }
        });
        line4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("4");

            }
        });
        line5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("5");

            }
        });
        line6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("6");

            }
        });
        line7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("7");

            }
        });
        line8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("8");

            }
        });
        line8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("8");

            }
        });
        line9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("9");

            }
        });
        linedel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nuberDel();

            }
        });
        // Back and outside touches cannot close the keypad, so the user must use leftButton2 or
        // enter six digits.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Bound only inside operateDialog; showText, nuberDel and setKey assume the keypad has been
     * built.
     */
    private TextView t1;
    private TextView t2;
    private TextView t3;
    private TextView t4;
    private TextView t5;
    private TextView t6;

    /**
     * Plain digits typed so far, never more than six, and emptied after every submission attempt.
     */
    private String key = "";

    /**
     * Appends one digit and refreshes the masks; at six digits it submits and then clears both key
     * and cells whether or not the call threw. Example: key "12345" plus a tap on 6 gives
     * "123456", which is submitted, leaving key "" and six blank cells.
     */
    public void showText(String str) {
        key = key + str;
        setKey();

        // Testing for exactly six is enough because key is emptied each time it reaches that
        // length.
        if (key.length() == 6) {
            try {
                getVerifyPassword();
                t1.setText("");
                t2.setText("");
                t3.setText("");
                t4.setText("");
                t5.setText("");
                t6.setText("");
                key = "";
            } catch (JSONException e) {
                e.printStackTrace();
                key = "";
                t1.setText("");
                t2.setText("");
                t3.setText("");
                t4.setText("");
                t5.setText("");
                t6.setText("");

            }

        }

    }

    private void nuberDel() {
        LogUtil.i("nuberDel");
        // An empty key is skipped, which keeps substring from getting an end index of -1.
        if (!key.equals("")) {
            key = key.substring(0, key.length() - 1);
            setKey();
        }
    }

    /**
     * 设置输入框的显示结果
     */
    void setKey() {
        // Blanks every cell, then stars one cell per character. Example: key "123" stars t1 to t3
        // and leaves t4 to t6 empty; any characters past six get no cell.
        char[] arr = key.toCharArray();
        t1.setText("");
        t2.setText("");
        t3.setText("");
        t4.setText("");
        t5.setText("");
        t6.setText("");

        for (int i = 0; i < arr.length; i++) {
            if (i == 0) {
                t1.setText("*");
            } else if (i == 1) {
                t2.setText("*");
            } else if (i == 2) {
                t3.setText("*");
            } else if (i == 3) {
                t4.setText("*");
            } else if (i == 4) {
                t5.setText("*");
            } else if (i == 5) {
                t6.setText("*");
            }
        }

    }


    /**
     * 获取人脸识别方式
     */
    public void getBaiduFaceVerifyType() throws JSONException {
        // Posts merId with the stored token. On respCode "000" it launches a liveness screen for a
        // result; any other code, or none, only hides the progress dialog and shows no message.
        progressDialog.show();
        String url = UrlConstants.getBaiduFaceVerifyType();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        FaceType = mapdata.get("FaceType").toString();
                        Intent mIntent;
                        // FACESTATUS defaults to "0", so when it is not stored the
                        // FaceLivenessExpActivity_fk screen is chosen.
                        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.FACESTATUS, "0").equals("1")) {
                            mIntent = new Intent(getActivity(), FaceLivenessSJBActivity_fk.class);
                        } else {
                            mIntent = new Intent(getActivity(), FaceLivenessExpActivity_fk.class);
                        }
                        mIntent.putExtra("FaceType", FaceType);
                        mIntent.putExtra("content", content);
                        // The payment content travels with the request, and what comes back is
                        // handled in onActivityResult under REQUEST_CODE_BACK.
                        startActivityForResult(mIntent, REQUEST_CODE_BACK);
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

    /**
     * 纯密码验证
     */
    public void getVerifyPassword() throws JSONException {
        // Sends merId, location and the hashed password. "000" chains straight into
        // getSkAddnRecevie. Other codes only hide the progress dialog, and the keypad, already
        // cleared by showText, stays open for another try. A network error finishes this activity
        // alone, without exitFK.
        String url = UrlConstants.getVerifyPassword();
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("location", location);
        // key still holds all six digits here, because showText clears it only after this method
        // returns.
        localAjaxParams.put("transPwd", MD5Util.md5(key));
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {//验证通过
                        try {
                            getSkAddnRecevie();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                finish();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 扫码交易／快速支付
     */
    public void getSkAddnRecevie() throws JSONException {
        // Submits valideData. Every reply ends the flow through exitFK with a toast of respDesc,
        // or "请求失败" when respDesc is missing, even if respCode was "000"; only a network error
        // shows error_prompt.
        String url = UrlConstants.getSkAddnRecevie();
        LogUtil.i(TAG, "getSkAddnRecevie: ");
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("valideData", valideData);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        showToast(getActivity(), mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "请求失败");
                        finish();
                        BaseApplication.getInstance().exitFK();
                    } else {
                        showToast(getActivity(), mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "请求失败");
                        finish();
                        BaseApplication.getInstance().exitFK();
                    }

                } else {
                    showToast(getActivity(), mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "请求失败");
                    finish();
                    BaseApplication.getInstance().exitFK();
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                finish();
                BaseApplication.getInstance().exitFK();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));


    }

    public void showExpDialog(final Activity context, final int i) {
        // Mode 0 offers trade password or face verification for this payment; any other mode asks
        // for face verification or offers to leave the payment.
        final Dialog dialog3 = new Dialog(context, R.style.flashbuyDialog);
        LogUtil.i("showExpDialog 2222222");
        View view = getLayoutInflater().inflate(R.layout.new_prompt_dialog, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);

        TextView bt_bind = (TextView) view.findViewById(R.id.bt_bind);
        TextView bt_nobind = (TextView) view.findViewById(R.id.bt_nobind);
        TextView view1 = (TextView) view.findViewById(R.id.txt_content);
        if (i == 0) { //交易
            txt_title.setText("交易验证方式选择");
            bt_bind.setText("交易密码");
            bt_nobind.setText("人脸验证");
        } else {
            txt_title.setText("请申请人进行人脸识别验证，认证通过即可使用。");
            bt_bind.setText("退出交易");
            bt_nobind.setText("现在验证");
        }
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (i == 0) {//交易密码
                    // Opens a new keypad dialog, replacing the dialog field.
                    operateDialog();
                } else {//退出交易
                    // Leaving here calls exitYlPay rather than exitFK, and this activity is not
                    // finished directly in this class.
                    BaseApplication.getInstance().exitYlPay();
                }

                dialog3.dismiss();
            }
        });
        bt_nobind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (i == 0) {//人脸识别
                    try {
                        // Same face-verification path as passType "1" in onResume.
                        getBaiduFaceVerifyType();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {//人脸识别
                    Intent intent = new Intent(context, FaceDetectExpActivity.class);
                    intent.putExtra("location", location);

                }

                dialog3.dismiss();

            }
        });

        // The back key closes the chooser and opens the exit confirmation; returning true stops
        // the dialog's own back handling from also running.
        dialog3.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog3.dismiss();
                    BackDialog();

                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        dialog3.setContentView(view);
        dialog3.show();
    }

    /**
     * 未设置支付密码弹出
     */
    private void noAuthoperateDialog(final Activity context) {
        // Prompt for users without a trade password. "暂不设置" only closes it, leaving the page with
        // no verification open; since verifyStarted is still false, the next resume checks
        // ISSETTRANSPWD again.
        final Dialog dialog2 = new Dialog(context, R.style.flashbuyDialog);

        View view = context.getLayoutInflater().inflate(R.layout.new_prompt_dialog, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText("您未设置支付密码");
        TextView bt_bind = (TextView) view.findViewById(R.id.bt_bind);
        bt_bind.setText("现在设置");

        bt_bind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog2.dismiss();
                Intent intent = new Intent(getActivity(), AddPayPwdActivity.class);
                startActivity(intent);

            }
        });
        TextView bt_nobind = (TextView) view.findViewById(R.id.bt_nobind);
        bt_nobind.setText("暂不设置");
        bt_nobind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog2.dismiss();

            }
        });
        dialog2.setContentView(view);
        dialog2.show();
    }

    /**
     * Request code for the liveness screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_BACK = 105;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only FaceType and content are copied back; content is not parsed again, so valideData
        // and txnAmt keep the values read in onResume.
        if (requestCode == REQUEST_CODE_BACK && data != null) {//返回刷脸的方式回调过来
            LogUtil.i(TAG, "onActivityResult: 得到返回的数据");
            FaceType = data.getStringExtra("FaceType");
            content = data.getStringExtra("content");
            LogUtil.i(TAG, "onActivityResult:content " + content);

            LogUtil.i(TAG, "onActivityResult:FaceType " + FaceType);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the keypad dialog is held in a field; the other dialogs are locals and are not
        // dismissed here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The confirmation opens, and the event is then still passed to super.onKeyDown.
            BackDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * "再想想" restarts verification with the same passType branches as onResume, so a value outside
     * 0–2 just closes the prompt; "确认退出" finishes and ends the flow through exitFK.
     */
    private void BackDialog() {
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        View view = getLayoutInflater().inflate(R.layout.new_prompt_dialog, null);

        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText("确认退出支付？");

        Button bt_bind = (Button) view.findViewById(R.id.bt_bind);
        bt_bind.setText("再想想");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogs.dismiss();
                LogUtil.i("passType", passType);
                if (passType.equals("0")) { //纯密码
                    operateDialog();
                } else if (passType.equals("1")) {
                    try {
                        getBaiduFaceVerifyType();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (passType.equals("2")) {
                    showExpDialog(getActivity(), 0);
                }
            }
        });
        Button bt_nobind = (Button) view.findViewById(R.id.bt_nobind);
        bt_nobind.setText("确认退出");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogs.dismiss();
                finish();
                BaseApplication.getInstance().exitFK();
            }
        });

        dialogs.setContentView(view);
        dialogs.show();

    }


}
