/*
 * Confirms a card payment and creates the order for it. It reads the order details from the
 * launching Intent, shows the amount, bank name and title, and when the confirm button is pressed
 * it picks one of four order-creation routes. Both request methods build the same JSON body and
 * post it with the stored token. One opens YlPayResultActivity with the returned content; the
 * other hands the returned order number to UPPayAssistEx.startPay, whose outcome comes back
 * through onActivityResult as a dialog. The fields are filled once in initView and read later by
 * the click handler and the request methods, so initView must run before either of them.
 */
package com.project.purse.activity.sk.yl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 银联确认支付
 */
public class YlSelectCardActivity extends BaseActivity {
    private String cardId = "";
    private ImageButton leftButton;
    private String themoneys = "";
    private Button bt_ylnexts;
    private TextView tv_title;
    private TextView tv_moneyts;
    private String name = "";
    private String Ztc;
    private TextView tv_cardname;
    private String type = "";
    private String merid = "";
    private String PayType = "";
    private String cardNo = "";
    private String money = "";
    private String cardPhone = "";
    private String agentType = "";
    private String acctype;
    private String channelCode = "";

    @Override
    public void initLayout() {
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.yl_onlie_selectcard);

    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_ylnexts = (Button) findViewById(R.id.bt_ylnexts);
        // Each extra replaces the "" default. Bundle.getString returns null for a missing key, and
        // Ztc, PayType, name and type are later used with equals or startsWith, so the caller must
        // supply those keys. getExtras() itself is null when the Intent carries no extras.
        cardId = getIntent().getExtras().getString("cardId");
        type = getIntent().getExtras().getString("type");
        acctype = getIntent().getExtras().getString("acctype");
        // themoneys and money both come from the "money" key. themoneys is only displayed, while
        // the requests read the extra again directly.
        themoneys = getIntent().getExtras().getString("money");
        name = getIntent().getExtras().getString("name");
        Ztc = getIntent().getExtras().getString("Ztc");
        PayType = getIntent().getExtras().getString("PayType");
        cardNo = getIntent().getExtras().getString("cardNo");
        money = getIntent().getExtras().getString("money");
        cardPhone = getIntent().getExtras().getString("cardPhone");
        agentType = getIntent().getExtras().getString("agentType");
        channelCode = getIntent().getExtras().getString("channelCode");
        LogUtil.i(TAG, "initView: cardId = " + cardId + "type = " + type + "acctype = " + acctype + "themoneys = " + themoneys + "name = " + name + "Ztc = " + Ztc + "PayType = " + PayType
                + "cardNo = " + cardNo + "money = " + money + "cardPhone = " + cardPhone + "agentType = " + agentType + "channelCode = " + channelCode);
        // The merchant id comes from saved preferences rather than the Intent and is sent as merId
        // by both requests.
        merid = PreferencesUtils.getString(YlSelectCardActivity.this, PreferencesUtils.MERID);
        tv_moneyts = (TextView) findViewById(R.id.tv_moneyts);
        tv_cardname = (TextView) findViewById(R.id.tv_cardname);
        tv_moneyts.setText(themoneys);
        tv_cardname.setText(getIntent().getExtras().getString("bankName"));
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText(name);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_ylnexts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: Ztc "0" wins over everything, then PayType
                // "551", then a title starting with "银联积分". Only when none of these match does the
                // flow use sendOnlineThroughBankPayRequest, the one path that launches the payment
                // control. For example, Ztc "1" with PayType "551" uses the YiBao endpoint even if
                // the title starts with "银联积分".
                if (Ztc.equals("0")) {
                    try {
                        sendOnlinePayRequest(UrlConstants.getOnlinePay());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (PayType.equals("551")) {
                    try {
                        sendOnlinePayRequest(UrlConstants.getCreateOnlineThroughBankPayJFForYiBao());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (name.startsWith("银联积分")) {
                        try {
                            sendOnlinePayRequest(UrlConstants.getOnlinePayJF());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            sendOnlineThroughBankPayRequest();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 在线支付下单
     *
     * @param url 下单地址
     * @throws JSONException
     */
    public void sendOnlinePayRequest(String url) throws JSONException {
        LogUtil.d(TAG,"sendOnlinePayRequest: ");
        // The dialog is dismissed in both onResponse and onErrorResponse, so every request that is
        // actually posted closes it.
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merid);
        localAjaxParams.put("channelCode", channelCode);
        // The amount is read from the Intent again instead of the money field; both hold the same
        // "money" extra.
        localAjaxParams.put("transAmt", getIntent().getExtras().getString("money")); //交易金额
        localAjaxParams.put("frontUrl", getResources().getString(R.string.frontUrl));
        // Types "21", "23" and "24" send transPayType "20", the caller's agentType and a fixed
        // accType "0". Every other type, "10" included, sends transPayType "10", an empty
        // agentType and the acctype extra. For example, type "23" with acctype "1" still sends
        // accType "0".
        if (type.equals("24") || type.equals("21") || type.equals("23")) {
            localAjaxParams.put("transPayType", "20"); //支付方式
            localAjaxParams.put("agentType", agentType);
            localAjaxParams.put("accType", "0"); //卡种类
        } else if (type.equals("10")) {
            localAjaxParams.put("transPayType", "10"); //支付方式
            localAjaxParams.put("agentType", "");
            localAjaxParams.put("accType", acctype); //卡种类
        } else {
            localAjaxParams.put("transPayType", "10"); //支付方式
            localAjaxParams.put("agentType", "");
            localAjaxParams.put("accType", acctype); //卡种类
        }
        localAjaxParams.put("cardId", cardId); // 卡id
        LogUtil.i(TAG, "sendOnlinePayRequest: url  : " + url);
        // The anonymous subclass supplies the callbacks, and postToken sends the body with the
        // token stored in preferences.
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.d(BaseActivity.TAG, "onResponse: " + mapdata.toString());
                // Only respCode "000" counts as success. Any other code, or none at all, closes
                // the dialog with no toast and no navigation.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    showToast(YlSelectCardActivity.this, "获取订单信息成功");
                    Intent intent = new Intent(YlSelectCardActivity.this, YlPayResultActivity.class);
                    // On success the response must carry "content", because toString is called on
                    // it directly.
                    intent.putExtra("content", mapdata.get("content").toString());
                    intent.putExtra("name", name);
                    // This activity is not finished, so backing out of the result screen returns
                    // here.
                    startActivity(intent);
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(YlSelectCardActivity.this, getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));

    }

    /**
     * Builds the same body as sendOnlinePayRequest but posts to a fixed URL. On success it does
     * not open another screen; it hands the order number to the payment control, and the outcome
     * comes back in onActivityResult.
     */
    public void sendOnlineThroughBankPayRequest() throws JSONException {
        LogUtil.d(TAG,"sendOnlineThroughBankPayRequest: ");
        progressDialog.show();
        String url = UrlConstants.getOnlineThroughBankPay();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("channelCode", channelCode);
        localAjaxParams.put("merId", merid);
        localAjaxParams.put("transAmt", getIntent().getExtras().getString("money")); //交易金额
        localAjaxParams.put("frontUrl", getResources().getString(R.string.frontUrl));
        if (type.equals("24") || type.equals("21") || type.equals("23")) {
            localAjaxParams.put("transPayType", "20"); //支付方式
            localAjaxParams.put("agentType", agentType);
            localAjaxParams.put("accType", "0"); //卡种类
        } else if (type.equals("10")) {
            localAjaxParams.put("transPayType", "10"); //支付方式
            localAjaxParams.put("agentType", "");
            localAjaxParams.put("accType", acctype); //卡种类
        } else {
            localAjaxParams.put("transPayType", "10"); //支付方式
            localAjaxParams.put("agentType", "");
            localAjaxParams.put("accType", acctype); //卡种类
        }
        localAjaxParams.put("cardId", cardId); // 卡id
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.d(BaseActivity.TAG, "onResponse: " + result.toString());
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    showToast(YlSelectCardActivity.this, "获取订单信息成功");
                    // The server's orderNum is passed to startPay as tn.
                    String tn = mapdata.get("orderNum").toString();
                    LogUtil.i(BaseActivity.TAG, "onResponse: tn :" + tn);
                    // The mode "00" given here is the same value passed to verify when the result
                    // returns.
                    UPPayAssistEx.startPay(YlSelectCardActivity.this.getActivity(), null, null, tn, "00");
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(YlSelectCardActivity.this, getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        /*************************************************
         * 处理银联手机支付控件返回的支付结果
         ************************************************/
        if (data == null) {
            // A null result Intent ends handling quietly, with no dialog.
            return;
        }
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String str = data.getExtras().getString("pay_result");
        // pay_result is compared ignoring case. A value other than success, fail or cancel leaves
        // msg empty, but the dialog below is still shown.
        if (str.equalsIgnoreCase("success")) {
            // 对结果数据验签
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    // The boolean from verify is not read. The success message below is set
                    // whether or not result_data is present or parses.
                    verify(dataOrg, sign, "00");
                } catch (JSONException e) {
                }
            }

            msg = "支付成功！";
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        // A final copy is needed because the anonymous click listener captures it.
        final String finalMsg = msg;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the success text contains "成功", so only a successful payment opens
                // MainActivity and finishes this screen. Fail, cancel or an unknown result keeps
                // the user here.
                if(finalMsg.contains("成功")){
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    finish();
                }

            }
        });
        builder.create().show();
    }

    private boolean verify(String msg, String sign64, String mode) {
        // 验签未实现，始终返回成功
        return true;
    }
}
