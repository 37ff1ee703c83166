/*
 * Shows a confirmation screen for binding a bank card. When the confirm button is pressed, it
 * posts the card details with the stored token to the add-card endpoint, then routes to the next
 * payment screen based on the intent extras. initLayout copies every extra into fields and must
 * run before initView, which reads cardType and phone and loads merid from preferences. Those same
 * fields feed two online payment requests. One opens a result page with the returned content. The
 * other hands the returned order number to the UnionPay plugin, whose outcome comes back through
 * onActivityResult and is shown in a dialog.
 */
package com.project.purse.activity.sk.yl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.ImportUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String fields start as empty strings, but initLayout overwrites most of them with
 * Bundle.getString results, which are null for any extra the caller did not supply.
 */
public class AddcardEnsureActivity extends BaseActivity{
    /**
     * onActivityResult compares requestCode against the literal 1 rather than this constant, so
     * the two must be changed together.
     */
    private static final int REQUEST_CODE_BANKQUERY = 1;
    private TextView tv_bankname;
    private Button tv_ylpay_ensure;
    /**
     * Loaded from PreferencesUtils.MERID in initView and sent as merId in every request; it is
     * also the first piece of the chkValue string in sendaddBankCard.
     */
    private String merid = "";
    private EditText et_aqmcode;//信用卡安全码
    private EditText et_year;//信用卡有效期
    /**
     * "X" selects the credit-card label in initView and adds expiryDate and cvv to both payment
     * requests; any other value gets the debit-card label.
     */
    private String cardType="";
    private String name = "";
    private String phone = "";

    private TextView tv_rerverphone;

    private TextView tv_title;
    private ImageButton leftButton;
    private ImageView tvtwh,tvtwh2;
    private View view;

    private  String Ztc = "";

    private String type = "";
    private String acctype = "";

    /**
     * Sent as cardNo by sendaddBankCard and sendOnlineThroughBankPayRequest, while
     * sendOnlinePayRequest reads the separate "cardno" extra instead.
     */
    private String bankCode = "";
    /**
     * Filled from the "bankid" extra, the same key that fills bankid below, so the two always hold
     * the same value.
     */
    private String openBankId = "";//开户银行id
    //交易方式（520:快捷支付）
    private String PayType="";

    private String money = "";

    private String add = "";

    private String bankName = "";//开户行

    private String cardno = "";//卡号

    private String bankid = "";//银行卡id

    private String agentType = "";

    private String channelCode = "";

    /////快捷支付需要信息
    private String cardPhone = "";//手机号码
    /**
     * The expiry row, the security-code row and its divider; initView hides all three for both
     * card types.
     */
    private RelativeLayout lineyxqz;
    private RelativeLayout line_aqm;
    private View v_aqm;



    @Override
    public void initLayout() {
        // Registers this screen with the application object; sendaddBankCard later calls exitYlPay
        // on that same object after a successful bind.
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yladdcard_ensure);
        // getExtras() is dereferenced on every line, so this screen requires a launching intent
        // that carries an extras bundle.
        type = this.getIntent().getExtras().getString("type");
        acctype = this.getIntent().getExtras().getString("acctype");
        bankCode = this.getIntent().getExtras().getString("bankCode");
        money = this.getIntent().getExtras().getString("money");
        cardType = this.getIntent().getExtras().getString("cardType");
        Ztc = this.getIntent().getExtras().getString("Ztc");

        name = this.getIntent().getExtras().getString("name");
        phone = this.getIntent().getExtras().getString("phone");
        openBankId = this.getIntent().getExtras().getString("bankid");
        PayType = this.getIntent().getExtras().getString("PayType");
        add = this.getIntent().getExtras().getString("add");
        bankName =  this.getIntent().getExtras().getString("bankName");
        cardPhone =  this.getIntent().getExtras().getString("cardPhone");
        cardno =   this.getIntent().getExtras().getString("cardno");
        bankid =  this.getIntent().getExtras().getString("bankid");
        agentType =  this.getIntent().getExtras().getString("agentType");
        channelCode =  this.getIntent().getExtras().getString("channelCode");

        // tv_rerverphone is only assigned in initView, so it is logged here while still
        // unassigned.
        LogUtil.d(TAG,"initLayout: bankName "+bankName
                +"type "+type+
                "  acctype "+acctype
                +"    bankCode "+bankCode
                +"tv_rerverphone "+tv_rerverphone
                +"  cardType "+cardType
                +"openBankId "+openBankId
                +"  phone "+phone
                +"    Ztc "+Ztc
                +"   name "+name
                +"    cardPhone "+cardPhone
                +"    cardno "+cardno
                +"   bankid "+bankid
                +"    agentType "+agentType
                +"   channelCode "+channelCode
                +"   PayType "+PayType
                +"   money "+money
                +"   add "+add);

    }


    @Override
    public void initView() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        tvtwh = (ImageView) findViewById(R.id.tvtwh);
        v_aqm = findViewById(R.id.v_aqm);
        view = findViewById(R.id.view);
        tvtwh2 = (ImageView) findViewById(R.id.tvtwh2);
        tv_rerverphone = (TextView) findViewById(R.id.tv_rerverphone);
        // Uses the phone extra copied in initLayout, which is why initLayout has to run first.
        tv_rerverphone.setText(phone);
        lineyxqz = (RelativeLayout) findViewById(R.id.lineyxqz);
        line_aqm = (RelativeLayout) findViewById(R.id.line_aqm);
        et_aqmcode = (EditText) findViewById(R.id.et_aqmcode);
        et_year = (EditText) findViewById(R.id.et_year);

        // Both help icons open the same dialog; imageType 1 shows the security-code picture and 2
        // shows the expiry picture.
        tvtwh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateDialog(getActivity(),1);
            }
        });

        tvtwh2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateDialog(getActivity(),2);
            }
        });

        // Both branches hide the expiry and security-code rows; they differ only in the " |
        // credit/debit" label suffix and whether the divider view is shown.
        if(cardType.equals("X")){
            lineyxqz.setVisibility(View.GONE);
            line_aqm.setVisibility(View.GONE);
            v_aqm.setVisibility(View.GONE);

            // Reads the bankName extra again instead of the field; both come from the same key, so
            // the text matches.
            tv_bankname.setText(this.getIntent().getExtras().getString("bankName") + " | "+"信用卡");
            view.setVisibility(View.GONE);
        }
        else{

            lineyxqz.setVisibility(View.GONE);
            line_aqm.setVisibility(View.GONE);
            v_aqm.setVisibility(View.GONE);

            tv_bankname.setText(this.getIntent().getExtras().getString("bankName") + " | "+"储蓄卡");
            view.setVisibility(View.VISIBLE);
        }
        tv_ylpay_ensure = (Button) findViewById(R.id.tv_ylpay_ensure);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        // merid is only read here, so any request built before initView would send the empty
        // default.
        merid = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The confirm button always goes to the bind request; a JSONException while building its
        // parameters is only printed and no request is posted.
        tv_ylpay_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sendaddBankCard(UrlConstants.
                            addBankCard());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        tv_title.setText("详细信息");
    }




    /**
     * 快捷支付绑定银行卡
     */
    public  void sendaddBankCard(String url) throws JSONException {
        // The progress dialog is dismissed in both onResponse and onErrorResponse, so every
        // completed request closes it.
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merid);
        localAjaxParams.put("openBranchName",bankName);
        // The card number sent for binding is the bankCode extra, not the cardno extra.
        localAjaxParams.put("cardNo",bankCode);
        localAjaxParams.put("openBankId", openBankId);
        // Province, area and branch ids are the same fixed strings for every card bound from this
        // screen.
        localAjaxParams.put("openProvId", "9999");
        localAjaxParams.put("openAreaId", "700");
        localAjaxParams.put("openBranchId", "1000");
        localAjaxParams.put("reservedPhone", phone);
        localAjaxParams.put("cardType", cardType);
        // The check value is the MD5 of merid, bankCode, openBankId, phone and cardType
        // concatenated in that order plus a fixed suffix. For example, merid "M1", bankCode "622",
        // openBankId "B", phone "138" and cardType "J" hash "M1622B138J" followed by the suffix,
        // so changing any of these params must keep this line in step.
        localAjaxParams.put("chkValue", MD5Util.md5(merid + bankCode + openBankId + phone + cardType + "YOUR_CHK_SALT"));
        // An anonymous HttpRequest subclass supplies the callbacks; postToken sends the JSON with
        // the token saved in preferences.
        new HttpRequest(
                getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                // A missing respCode and a non-"000" respCode both end in the same failure dialog;
                // only "000" counts as success.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {

                        // After a successful bind, routing depends on the CodeType extra. "FKcode"
                        // simply closes this screen, any other CodeType opens
                        // YlOnlineCodeActivityBank with the amount and content, and no CodeType
                        // opens YlOnlineActivity.
                        if (getIntent().getExtras().containsKey("CodeType")) {
                            if (getIntent().getExtras().getString("CodeType").equals("FKcode")) {
                                finish();
                            } else {
                                Intent intentyl = new Intent(getActivity(), YlOnlineCodeActivityBank.class);
                                intentyl.putExtra("CodeType", getIntent().getExtras().getString("CodeType"));
                                intentyl.putExtra("transAmt", getIntent().getExtras().getString("transAmt"));
                                intentyl.putExtra("content", getIntent().getExtras().getString("content"));
                                startActivity(intentyl);
                            }
                        } else {

                            Intent intentyl = new Intent(getActivity(), YlOnlineActivity.class);
                            intentyl.putExtra("money", money);
                            intentyl.putExtra("type", type);
                            intentyl.putExtra("name", name);
                            intentyl.putExtra("PayType", PayType);
                            intentyl.putExtra("Ztc", Ztc);
                            intentyl.putExtra("transType", PayType);
                            // This route always sends acctype "0", whatever acctype arrived with
                            // this screen.
                            intentyl.putExtra("acctype","0");

                            startActivity(intentyl);
                        }
                        // The toast and exitYlPay run on all three success routes, including the
                        // FKcode route that has already called finish.
                        showToast(getActivity(), "添加完成，请选卡！");
                        BaseApplication.getInstance().exitYlPay();

                    } else {
                        // When the server gives no respDesc, a fixed message asks the user to
                        // check the details and retry.
                        AuthUtils.showDialogInfo(getActivity(), "添加失败", mapdata.containsKey("respDesc") ?
                                mapdata.get("respDesc").toString() : "添加银行卡失败，失败原因未知，如确认信息无误请重试或咨询客服");
                    }
                } else {
                    AuthUtils.showDialogInfo(getActivity(), "添加失败", mapdata.containsKey("respDesc") ?
                            mapdata.get("respDesc").toString() : "添加银行卡失败，失败原因未知，如确认信息无误请重试或咨询客服");
                }
            }

            @Override
            public void onErrorResponse() {
                // On a transport failure, the request is dropped with only the generic
                // error_prompt toast; nothing is retried.
                progressDialog.dismiss();
                showToast(getActivity(),getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    private void startInt() {
        LogUtil.i(TAG, "startInt: 卡号支持，进行交易");

        Intent intent;
        // PayType "520" or "550" goes to YlSelectCardActivity2; every other value, including an
        // empty one, goes to YlSelectCardActivity.
        if(PayType.equals("520")||PayType.equals("550")){//快捷
            intent = new Intent(getActivity(), YlSelectCardActivity2.class);
        }else{
            intent = new Intent(getActivity(), YlSelectCardActivity.class);
        }
        intent.putExtra("type", type);
        intent.putExtra("bankName", bankName);
        intent.putExtra("acctype", acctype);
        intent.putExtra("cardId", bankid);//支付使用到银行卡
        intent.putExtra("Ztc", Ztc);
        intent.putExtra("name", name);
        intent.putExtra("PayType", PayType);
        intent.putExtra("money", money);
        intent.putExtra("agentType", agentType);
        intent.putExtra("cardNo", cardno);//支付使用到银行卡
        // The cardPhone extra carries the phone field, not the cardPhone field read in initLayout.
        intent.putExtra("cardPhone", phone);

        //快捷
        intent.putExtra("name", name);
        // "name" was already put above; putting it again with the same value leaves the extra
        // unchanged.
        intent.putExtra("channelCode", channelCode);

        startActivity(intent);
        // Finishing after startActivity removes this screen, so Back from the card selector skips
        // it.
        finish();

    }

    /**
     * 在线支付，网银方式
     */
    public void sendOnlinePayRequest(String url) throws JSONException {
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merid);//商户编号
        localAjaxParams.put("transAmt", money);//交易金额
        localAjaxParams.put("frontUrl", getResources().getString(R.string.frontUrl));//前台返回地址
        // Types "20", "21" and "22" send transPayType "20", echo the type as agentType and force
        // accType "0". For example, type "21" gives transPayType "20" and agentType "21", while
        // type "5" gives transPayType "10", an empty agentType and the acctype extra.
        if (type.equals("20")||type.equals("21")||type.equals("22")){
            localAjaxParams.put("transPayType", "20");
            localAjaxParams.put("agentType", type);
            localAjaxParams.put("accType", "0");

        }else{
            localAjaxParams.put("transPayType", "10");
            localAjaxParams.put("agentType", "");
            localAjaxParams.put("accType", acctype);
        }
        // This request takes the cardno extra through ImportUtil.getEncCardNo, unlike the other
        // two requests, which send bankCode as is.
        localAjaxParams.put("cardNo", ImportUtil.getEncCardNo(getIntent().getExtras().getString("cardno")));//卡号
        localAjaxParams.put("openBankId", openBankId);//开户行
        localAjaxParams.put("reservedPhone",getIntent().getExtras().getString("phone") );//预留手机号码
        localAjaxParams.put("appType", "android");
        localAjaxParams.put("cardType",cardType);//卡种
        // For credit cards, expiry and CVV are read from the edit texts at send time, so whatever
        // they contain then is what gets posted.
        if(cardType.equals("X")){//信用卡
            localAjaxParams.put("expiryDate",et_year.getText().toString());
            localAjaxParams.put("cvv", et_aqmcode.getText().toString());
        }
        new HttpRequest(
                getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        showToast(getActivity(), "获取订单信息成功");
                        Intent intent = new Intent(getActivity(), YlPayResultActivity.class);
                        // The success branch reads content unconditionally, so a "000" response
                        // must include it.
                        intent.putExtra("content", mapdata.get("content").toString());
                        intent.putExtra("name", name);
                        startActivity(intent);

                    } else {
                        // A failed response without respDesc only dismisses the progress dialog
                        // and shows no message.
                        if (mapdata.get("respDesc") != null) {
                            showToast(getActivity(), mapdata.get("respDesc").toString());
                        }
                    }
                } else {
                    if (mapdata.get("respDesc") != null) {
                        showToast(getActivity(), mapdata.get("respDesc").toString());
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(),getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 在线支付，银联控件支付
     */
    public  void sendOnlineThroughBankPayRequest() throws JSONException {
        LogUtil.d(TAG,"sendOnlineThroughBankPayRequest: ");
        progressDialog.show();
        // Unlike sendOnlinePayRequest, the endpoint is fixed here rather than passed in.
        String url = UrlConstants.getOnlineThroughBankPay();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merid);//商户编号
        // Re-reads the money extra; it holds the same value as the money field set in initLayout.
        localAjaxParams.put("transAmt", getIntent().getExtras().getString("money"));//交易金额
        localAjaxParams.put("frontUrl", getResources().getString(R.string.frontUrl));//前台返回地址
        if (type.equals("20")||type.equals("21")||type.equals("22")){
            localAjaxParams.put("transPayType", "20");
            localAjaxParams.put("agentType", type);
            localAjaxParams.put("accType", "0");

        }else{
            localAjaxParams.put("transPayType", "10");
            localAjaxParams.put("agentType", "");
            localAjaxParams.put("accType", acctype);
        }
        localAjaxParams.put("cardNo", bankCode);//卡号
        localAjaxParams.put("reservedPhone",phone );//预留手机号码
        localAjaxParams.put("openBankId", openBankId);//开户行
        localAjaxParams.put("cardType",cardType);//卡种
        localAjaxParams.put("appType", "android");
        if(cardType.equals("X")){//信用卡
            localAjaxParams.put("expiryDate",et_year.getText().toString());
            localAjaxParams.put("cvv", et_aqmcode.getText().toString());
        }
        new HttpRequest(
                getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.d(TAG,"onResponse: "+result.toString());
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        showToast(getActivity(), "获取订单信息成功");
                        // orderNum is used as the trade number handed to the UnionPay plugin, so a
                        // "000" response must include it.
                        String tn = mapdata.get("orderNum").toString();
                        LogUtil.i(TAG, "onResponse: tn :" +tn);
                        // The plugin's outcome returns through onActivityResult with a request
                        // code other than 1, which sends it to the pay_result branch.
                        UPPayAssistEx.startPay(AddcardEnsureActivity.this.getActivity(), null, null, tn, "00");
                    } else {
                        if (mapdata.get("respDesc") != null) {
                            showToast(getActivity(), mapdata.get("respDesc").toString());
                        }
                    }
                } else {
                    if (mapdata.get("respDesc") != null) {
                        showToast(getActivity(), mapdata.get("respDesc").toString());
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(),getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Shows a help picture in a dialog sized from the screen width; imageType 1 picks the
     * security-code image and any other value picks the expiry image.
     */
    private void operateDialog(Activity context,int imageType) {
        Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(
                R.layout.photonoti_dialog, null);
        ImageView iv_idcard = (ImageView) view.findViewById(R.id.iv_idcard);
        if(imageType==1){
            iv_idcard.setImageResource(R.drawable.aqm_icon);
        }
        else{
            iv_idcard.setImageResource(R.drawable.youxiaoqi);
        }
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) iv_idcard.getLayoutParams();
        // 修改某个控件的宽度
        int widths = Utils.getScreenWidth(getActivity()) * 3 / 4;
        llp.width = widths;
        // 修改某个控件的高度
        llp.height = widths * 531 / 645;
        iv_idcard.setLayoutParams(llp);
        dialog.setContentView(view);
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored entirely, so no dialog appears.
        if (data != null) {
            // Code 1 is the bank query: its bankno and phoneno replace the bank label and
            // reserved-phone text.
            if(requestCode==1){
                String bankno = data.getExtras().getString("bankno");
                String phoneno = data.getExtras().getString("phoneno");
                LogUtil.i(TAG, "bankno "+bankno);
                tv_bankname.setText( bankno );
                tv_rerverphone.setText(phoneno);
            }
            else{
                String msg = "";
                 /*
                * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
                */
                String str = data.getExtras().getString("pay_result");
                // When the plugin reports success and result_data is present, its sign and data
                // fields go to verify; a JSONException there is swallowed and the success message
                // is still set.
                if (str.equalsIgnoreCase("success")) {
                    // 对结果数据验签
                    if (data.hasExtra("result_data")) {
                        String result = data.getExtras().getString("result_data");
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            String sign = resultJson.getString("sign");
                            String dataOrg = resultJson.getString("data");
                            verify(dataOrg, sign, "00");
                        } catch (JSONException e) {
                        }
                    }
                    msg = "支付成功！";
                }
                else if (str.equalsIgnoreCase("fail")) {
                    msg = "支付失败！";
                }
                else if (str.equalsIgnoreCase("cancel")) {
                    msg = "用户取消了支付";
                }
                // Copied into a final local so the anonymous click listener can read it.
                final String finalMsg = msg;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("支付结果通知");
                builder.setMessage(finalMsg);
                builder.setInverseBackgroundForced(true);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the success message contains "成功", so only a success result opens
                        // MainActivity and closes this screen; failure and cancel just dismiss the
                        // dialog.
                        if(finalMsg.contains("成功")){
                            startActivity(new Intent(getActivity(), MainActivity.class));
                            finish();
                        }
                    }
                });

                builder.create().show();
            }
        }
    }

    private boolean verify(String msg, String sign64, String mode) {
        // 客户端不做验签，始终返回 true
        boolean ret = true;
        return ret;
    }




}
