/*
 * Sells a membership ("购买会员") for the amount passed in the launching Intent, letting the user pay
 * by WeChat, Alipay or wallet balance, or by handing off to YlOnlineActivity or CodeActivity.
 * WeChat and Alipay each first post an order request with the stored merId and token. WeChat's
 * reply becomes a PayReq sent through the IWXAPI. Alipay's payInfo is run by PayTask on a worker
 * thread, and its result comes back through mHandler and triggers an order query. Balance payment
 * shows a password panel whose getNumber callback submits the hashed password, and order-query
 * replies open XYKtActivity with a result page URL.
 */
package com.project.purse.activity.home.up;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.PwdPanView;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.purse.activity.sk.code.CodeActivity;
import com.project.purse.activity.sk.yl.YlOnlineActivity;
import com.project.purse.demo.PayResult;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PwdPanView.panListener so the password panel built in operateDialogNew can hand the
 * entered digits back through getNumber.
 */
public class BuyAgentActivity_two extends BaseActivity implements PwdPanView.panListener {

    private ImageButton leftButton;
    private TextView tv_title, tv_user, mText_amt;
    private RelativeLayout rel_wepay, rel_walletpay, rel_ylpay, rel_jd;
    private RelativeLayout rel_yzf;
    private RelativeLayout rel_alipay;

    private IWXAPI api;
    /**
     * Amount in yuan as a string, read from the Intent in initLayout. It is shown on screen,
     * scaled by 100 for WeChat, sent unchanged for Alipay and wallet payment, and forwarded to the
     * hand-off screens.
     */
    private String money = "";
    /**
     * Passed through unchanged as the "type" extra to YlOnlineActivity and CodeActivity; no other
     * code here reads it.
     */
    private String type = "";
    /**
     * Starts as "25" and is replaced only when the launching Intent carries a non-null agentType
     * extra. It travels with the balance request and the hand-off Intents.
     */
    private String agentType = "25";
    /**
     * Held as a field so the network callbacks of sendWithDrawRequest can close the panel opened
     * by operateDialogNew. It stays null until the first panel is shown, hence the null checks
     * there.
     */
    private PopupWindow popupWindowPwd;
    /**
     * Root view R.id.main, used only as the anchor passed to showAtLocation.
     */
    private View parent;

    /**
     * Message.what value that payV2 posts, telling handleMessage to treat obj as an Alipay result
     * map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_PAY_FLAG2 = 2;

    /**
     * Created on the UI thread without an explicit Looper, so it binds to the main looper.
     * handleMessage therefore runs on the UI thread even though payV2 posts from a worker thread,
     * which lets it show toasts and start the order query. onDestroy clears its queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String data = payResult.getResult();
                    // The result string is itself JSON. It is parsed here and again below because
                    // alipay_trade_app_pay_response is a nested object whose text must be parsed a
                    // second time to reach out_trade_no.
                    Map<String, Object> map = HttpRequest.parseJsonMap(HttpRequest.setUtf(data));
                    LogUtil.i("回调获取到参数是：" + map.toString());
                    // Without the nested response object the payment is reported as failed
                    // whatever resultStatus says, for example when result comes back empty.
                    if (map.containsKey("alipay_trade_app_pay_response")) {
                        String alipay_trade_app_pay_response = map.get("alipay_trade_app_pay_response").toString();
                        map = HttpRequest.parseJsonMap(HttpRequest.setUtf(alipay_trade_app_pay_response));
                        LogUtil.i(map.toString());
                        String out_trade_no = map.get("out_trade_no").toString();
                        LogUtil.i(out_trade_no);
                        // 判断resultStatus 为9000则代表支付成功
                        if (resultStatus.equals("9000")) {
                            LogUtil.i(getString(R.string.pay_success) + payResult);
                            try {
                                // Only a 9000 status goes on to ask the server for the trade's
                                // state by its out_trade_no. The result page shown depends on that
                                // server reply, not on the client-side result.
                                sendGetOrder_z(out_trade_no);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtil.i(getString(R.string.pay_success) + payResult);
                        }
                    } else {
                        showToast("支付失败");
                    }

                    break;
                }
                case SDK_PAY_FLAG2: {
                    String result = "{resultStatus=9000, result={\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"app_id\":\"YOUR_ALIPAY_APP_ID\",\"auth_app_id\":\"YOUR_ALIPAY_APP_ID\",\"charset\":\"UTF-8\",\"timestamp\":\"2019-06-10 17:31:48\",\"out_trade_no\":\"ALIPAY2019061017310385\",\"total_amount\":\"0.01\",\"trade_no\":\"2019061022001426101053570414\",\"seller_id\":\"YOUR_ALIPAY_SELLER_ID\"},\"sign\":\"FVn1H+1nWMoNadIlt/aW2fU615HQ/KroxnWHPewXqBVtz7saTYAK9B6Gm00LI6o37UoeWC7U3KlGroLeE2nKWo86WSLGT0DzlZstOq3EyLuMMd3gK0IEQlqiY0ciyXywLsUS2iMJjM26dFSOlvWxHC5jw/Ov3zu8eOoguySfxG8Cf8cdVveMLrtw+8ll2w4sAQG9aTuFm8xsahAnTjtJYv5fKYZlE/WpJfOTiUybQ4D+jBqsrXK1iINf7TM4M9mXj0+OeiahrlW3JBiDJUCn1WOlxWxbmvoeebkcVT2w4bRhQC7d2L9/nSAvXA71GZajIT27DKpBX27i2gfHq3BK1A==\",\"sign_type\":\"RSA2\"}, memo=}";
                    Map<String, Object> map = HttpRequest.parseJsonMap(HttpRequest.setUtf(result));
                    LogUtil.i(map.toString());
                    String alipay_trade_app_pay_response = map.get("alipay_trade_app_pay_response").toString();
                    map = HttpRequest.parseJsonMap(HttpRequest.setUtf(alipay_trade_app_pay_response));
                    LogUtil.i(map.toString());
                    String out_trade_no = map.get("out_trade_no").toString();
                    LogUtil.i(out_trade_no);
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void initLayout() {
        setContentView(R.layout.buyagent);
        TAG = "BuyAgentActivity_two";

        // getExtras() must be non-null, so this screen must always be started with an Intent
        // carrying extras. "type" and "money" are read without a fallback and may be null.
        type = getIntent().getExtras().getString("type");

        money = getIntent().getExtras().getString("money");
        // The extra is checked first so that agentType keeps "25" when the caller omits it,
        // instead of being overwritten with null.
        if (getIntent().getExtras().getString("agentType") != null) {
            agentType = getIntent().getExtras().getString("agentType");
        }

        LogUtil.i(TAG, "initLayout: type : " + type + "   money " + money + "   agentType " + agentType);

        // The app is registered under the same WXAppId before sendGetWxpara sends any PayReq
        // through this api.
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WXAppId));
        api.registerApp(getResources().getString(R.string.WXAppId));
    }

    @Override
    public void initView() {
        parent = findViewById(R.id.main);
        tv_title = findViewById(R.id.tv_title);
        mText_amt = findViewById(R.id.mText_amt);
        tv_user = findViewById(R.id.tv_user);
        rel_wepay = findViewById(R.id.rel_wepay);
        rel_jd = findViewById(R.id.rel_jd);
        rel_yzf = findViewById(R.id.rel_yzf);
        rel_ylpay = findViewById(R.id.rel_ylpay);
        rel_alipay = findViewById(R.id.rel_alipay);
        rel_walletpay = findViewById(R.id.rel_walletpay);

        tv_title.setText("购买会员");
        mText_amt.setText("支付金额：" + money + "元");

        leftButton = (ImageButton) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        //微信接入
        rel_wepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // minimum WeChat API level that supports payment
                boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                // When the installed WeChat is absent or below that level, nothing happens: no
                // request is made and no message is shown.
                if (isPaySupported) {
                    //微信支付
                    try {
                        // sendGetWxpara only creates the server-side order; WeChat is launched
                        // later from its response callback.
                        sendGetWxpara();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LogUtil.i("手机内已安装微信");
                }
            }
        });

        //支付宝启动
        rel_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // This creates an Alipay order; the payInfo it returns is run by payV2.
                    sendGetWxpara_z();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //银联高付启动
        rel_ylpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The current amount, type and agentType go to YlOnlineActivity together with
                // acctype "0". This screen then finishes, so back navigation does not return to
                // it.
                Intent intent = new Intent(BuyAgentActivity_two.this.getActivity(), YlOnlineActivity.class);
                intent.putExtra("money", money);
                intent.putExtra("acctype", "0");
                intent.putExtra("type", type);
                intent.putExtra("agentType", agentType);
                startActivity(intent);
                finish();
            }
        });

        // 扫码付
        rel_yzf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hand-off as the one above but to CodeActivity, labelled by the name extra;
                // this screen finishes immediately.
                Intent intent = new Intent(BuyAgentActivity_two.this.getActivity(), CodeActivity.class);
                intent.putExtra("money", money);
                intent.putExtra("type", type);
                intent.putExtra("agentType", agentType);
                intent.putExtra("name", "翼支付");
                startActivity(intent);
                finish();
            }
        });

        //余额支付启动
        rel_walletpay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String str_auth = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
                String str_settle = PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS);
                // Authentication status "1" allows balance payment, "2" means verification is
                // pending, and any other value opens the authentication prompt. The value is
                // compared by calling equals on it, so it must be non-null.
                if (str_auth.equals("1")) {
                    String str_istranspwd = PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD);
                    // ISSETTRANSPWD "0" sends the user to set a payment password first. Otherwise
                    // the password panel opens and the flow continues in getNumber.
                    if (str_istranspwd.equals("0")) {
                        AuthUtils.showPayPwdDialog(getActivity());
                    } else {
                        operateDialogNew();
                    }
                } else if (str_auth.equals("2")) {
                    showToast(getActivity(), "认证中请等待");
                } else {
                    AuthUtils.showAuthDialog(getActivity());
                }
            }
        });
    }

    /**
     * Posts merId, body and total_fee with the stored token to the unified-order URL. On respCode
     * "000" the reply fields fill a PayReq that hands control to the WeChat app; the payment
     * outcome is not handled in this method.
     */
    public void sendGetWxpara() throws JSONException {
        progressDialog.show();
        final String url = UrlConstants.getUnifiedOrder();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("body", "购买会员");
        // money is parsed as a float and multiplied by 100, so "12.5" becomes 1250.0. A
        // non-numeric money throws NumberFormatException here, before any request is made.
        localAjaxParams.put("total_fee", Float.valueOf(money) * 100);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(response);
                LogUtil.i(url + "：" + mapdata.toString());
                // A reply without respCode counts as a server error. respDesc is shown if present,
                // otherwise the generic error_prompt text.
                if (mapdata.get("respCode") == null) {
                    LogUtil.d("PAY_GET", "服务器请求错误");
                    showToast(getActivity(), mapdata.get("respDesc") != null ? mapdata.get("respDesc").toString() : getResources().getString(R.string.error_prompt));

                } else {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        PayReq request = new PayReq();
                        // Each field starts as an empty string and is copied only when its key
                        // exists, so a partial reply still yields a PayReq with blanks rather than
                        // nulls.
                        String appId = "", partnerId = "", prepayId = "", nonceStr = "", timeStamp = "", packageValue = "", orderNum = "", sign = "";

                        if (mapdata.containsKey("appid")) {
                            appId = mapdata.get("appid").toString();
                        }

                        if (mapdata.containsKey("partnerid")) {
                            partnerId = mapdata.get("partnerid").toString();
                        }

                        if (mapdata.containsKey("prepayid")) {
                            prepayId = mapdata.get("prepayid").toString();
                        }

                        if (mapdata.containsKey("noncestr")) {
                            nonceStr = mapdata.get("noncestr").toString();
                        }

                        if (mapdata.containsKey("timestamp")) {
                            timeStamp = mapdata.get("timestamp").toString();
                        }

                        if (mapdata.containsKey("sign")) {
                            sign = mapdata.get("sign").toString();
                        }

                        if (mapdata.containsKey("orderNum")) {
                            orderNum = mapdata.get("orderNum").toString();
                        }

                        // Fixed value set on every request; it is never taken from the server
                        // reply.
                        packageValue = "Sign=WXPay";

                        LogUtil.i("appId:" + appId);
                        LogUtil.i("partnerId:" + partnerId);
                        LogUtil.i("prepayId:" + prepayId);
                        LogUtil.i("nonceStr:" + nonceStr);
                        LogUtil.i("timeStamp:" + timeStamp);
                        LogUtil.i("sign:" + sign);
                        LogUtil.i("packageValue:" + packageValue);

                        request.appId = appId;
                        request.partnerId = partnerId;
                        request.prepayId = prepayId;
                        request.nonceStr = nonceStr;
                        request.timeStamp = timeStamp;
                        request.packageValue = packageValue;
                        request.sign = sign;

                        LogUtil.i("微信调起支付正常");
                        // sendReq only switches to the WeChat app; the payment result arrives
                        // outside this method.
                        api.sendReq(request);
                    } else {
                        LogUtil.d("PAY_GET", mapdata.get("respDesc").toString());
                        showToast(getActivity(), mapdata.get("respDesc").toString());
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
     * Works like sendGetWxpara but for Alipay: total_amount is sent as the raw money string. A
     * "000" reply with a non-empty payInfo is passed to payV2.
     */
    public void sendGetWxpara_z() throws JSONException {
        progressDialog.show();
        final String url = UrlConstants.getUnifiedOrder_z();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("body", "购买会员");
        localAjaxParams.put("total_amount", money);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(response);
                LogUtil.i(url + "：" + mapdata.toString());
                if (mapdata.get("respCode") == null) {
                    LogUtil.d("PAY_GET", "服务器请求错误");
                    showToast(getActivity(), mapdata.get("respDesc") != null ? mapdata.get("respDesc").toString() : getResources().getString(R.string.error_prompt));

                } else {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        String payInfo = "";
                        if (mapdata.containsKey("payInfo")) {
                            payInfo = mapdata.get("payInfo").toString();
                        }
                        // A "000" reply without payInfo is not treated as success; its respDesc is
                        // shown instead.
                        if (payInfo.length() > 0) {
                            payV2(payInfo);
                        } else {
                            showToast(getActivity(), mapdata.get("respDesc").toString());
                        }
                    } else {
                        LogUtil.d("PAY_GET", mapdata.get("respDesc").toString());
                        showToast(getActivity(), mapdata.get("respDesc").toString());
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
     * PayTask.payV2 blocks while the Alipay UI runs, so it is called on a new thread. The result
     * map is posted to mHandler as SDK_PAY_FLAG and handled back on the UI thread. Each call
     * starts a separate thread.
     */
    public void payV2(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(payInfo, true);
                LogUtil.i("msp", result.toString());

                // The message carries the raw result map, which handleMessage casts back to a Map.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中执行支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Pending pay results are dropped when the screen is destroyed, so a late PayTask result is
     * not handled by a finished activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Asks the server for the Alipay trade state of out_trade_no. On respCode "000" it maps
     * trade_status to a toast and a payResult.html page, opens that page in XYKtActivity titled
     * "查询结果", and finishes. Any other reply only shows a message and leaves the screen open.
     */
    public void sendGetOrder_z(final String out_trade_no) throws JSONException {
        progressDialog.show();
        final String url = UrlConstants.getGetOrder_z();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("out_trade_no", out_trade_no);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(response);
                LogUtil.i(url + "：" + mapdata.toString());
                if (mapdata.get("respCode") == null) {
                    LogUtil.d("PAY_GET", "服务器请求错误");
                    // Unlike the other requests, a missing respDesc here produces an empty toast
                    // rather than error_prompt.
                    showToast(getActivity(), mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "");

                } else {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        String trade_status = "";
                        if (mapdata.containsKey("trade_status")) {
                            trade_status = mapdata.get("trade_status").toString();
                        }

                        LogUtil.i("trade_status:" + trade_status);

                        Intent intentline_wybk = new Intent(BuyAgentActivity_two.this.getActivity(), XYKtActivity.class);
                        intentline_wybk.putExtra("text", "查询结果");
                        // trade_status starts as "" so the switch never receives null. A status
                        // outside the four cases, or a missing key, still opens XYKtActivity, just
                        // without a "content" extra. The code pairs type=0 with TRADE_SUCCESS and
                        // type=1 plus a reason with the others, and appends agentId in every case.
                        switch (trade_status) {
                            case "TRADE_SUCCESS":
                                showToast(getActivity(), "支付成功");
                                intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP +
                                        "/flypay/html/ceshi/pay/payResult.html?type=0&agentId=" + agentId);
                                break;

                            case "WAIT_BUYER_PAY":
                                showToast(getActivity(), "交易创建，等待买家付款");
                                intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP +
                                        "/flypay/html/ceshi/pay/payResult.html?type=1&reason=交易创建，等待买家付款&agentId=" + agentId);
                                break;

                            case "TRADE_CLOSED":
                                showToast(getActivity(), "未付款");
                                intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP +
                                        "/flypay/html/ceshi/pay/payResult.html?type=1&reason=未付款交易超时关闭，或支付完成后全额退款&agentId=" + agentId);
                                break;

                            case "TRADE_FINISHED":
                                showToast(getActivity(), "交易结束，不可退款");
                                intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP +
                                        "/flypay/html/ceshi/pay/payResult.html?type=1&reason=交易结束，不可退款&agentId=" + agentId);
                                break;
                        }
                        startActivity(intentline_wybk);
                        finish();
                    } else {
                        LogUtil.d("PAY_GET", mapdata.get("respDesc").toString());
                        showToast(getActivity(), mapdata.get("respDesc").toString());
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
     * Dims the activity to alpha 0.5 and shows the PwdPanView at the bottom of parent. Its
     * leftButton closes it, tv_wjmm opens ModifyPayPwdStep1Activity, and the entered digits reach
     * getNumber. poponDismissListener restores full alpha however the popup closes.
     */
    private void operateDialogNew() {

        Utils.backgroundAlpha(getActivity(), 0.5f);// 0.0-1.0
        PwdPanView pv = new PwdPanView();
        pv.setPanListener(this);
        View vv = pv.getView(getActivity());
        // This is the panel's own button, held in a local that shadows the field of the same name.
        ImageButton leftButton = (ImageButton) vv.findViewById(R.id.leftButton);
        TextView tv_wjmm = (TextView) vv.findViewById(R.id.tv_wjmm);
        popupWindowPwd = new PopupWindow(vv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowPwd.setFocusable(true);// 取得焦点
        // A background drawable is set so that, together with setFocusable(true), touching outside
        // the popup or pressing Back closes it.
        popupWindowPwd.setBackgroundDrawable(new BitmapDrawable());
        popupWindowPwd.setOnDismissListener(new poponDismissListener());
        //进入退出的动画
        popupWindowPwd.setAnimationStyle(R.style.animation);
        popupWindowPwd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // This call replaces the mode set on the previous line, so only SOFT_INPUT_ADJUST_RESIZE
        // is in effect.
        popupWindowPwd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowPwd.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindowPwd.dismiss();
            }
        });
        // The panel stays open while ModifyPayPwdStep1Activity is on top.
        tv_wjmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), ModifyPayPwdStep1Activity.class);
                startActivity(intent);
            }
        });
    }

    //提交余额支付请求
    public void sendWithDrawRequest(String pwd) throws JSONException {
        // Pays for the membership from the wallet balance by sending merId, transAmt, agentType,
        // transType "20", the MD5 of the entered password and appType to payAgentByBill. Every
        // outcome closes the password popup, and only respCode "000" also finishes the screen.
        progressDialog.show();
        String url = UrlConstants.payAgentByBill();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("transAmt", money);
        localAjaxParams.put("agentType", agentType);
        localAjaxParams.put("transType", "20");
        // Only the MD5 digest produced by MD5Util is sent, never the entered digits themselves.
        localAjaxParams.put("transPwd", MD5Util.md5(pwd));
        localAjaxParams.put("appType", "android");

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Map<String, Object> datamap = parseJsonMap(response);
                // A reply without respCode returns early after the toast, so the "000" check below
                // never sees a null code.
                if (datamap.get("respCode") == null) {
                    showToast(getActivity(), datamap.get("respDesc") != null ? datamap.get("respDesc").toString() : getResources().getString(R.string.error_prompt));
                    if (popupWindowPwd != null) {
                        popupWindowPwd.dismiss();
                    }
                    return;
                }
                if (datamap.get("respCode").toString().equals("000")) {
                    showToast(getActivity(), "购买成功");
                    if (popupWindowPwd != null) {
                        popupWindowPwd.dismiss();
                    }
                    finish();
                } else {
                    showToast(getActivity(), datamap.get("respDesc").toString());
                    if (popupWindowPwd != null) {
                        popupWindowPwd.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
                if (popupWindowPwd != null) {
                    popupWindowPwd.dismiss();
                }
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Restores full window alpha after operateDialogNew dimmed it to 0.5, whether the popup was
     * closed by leftButton, by a request callback or by a touch outside it.
     */
    public class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            Utils.backgroundAlpha(getActivity(), 1f);
        }
    }

    /**
     * Called by PwdPanView once the user has entered the password; the digits go straight into the
     * balance payment request.
     */
    @Override
    public void getNumber(String number) {
        try {
            sendWithDrawRequest(number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries an order by merId alone and maps trade_state values to a toast and a result page,
     * like sendGetOrder_z but without out_trade_no or agentId. Unlike sendGetOrder_z, it finishes
     * the screen on every outcome, including server errors and network failure.
     */
    public void sendGetOrder() throws JSONException {
        progressDialog.show();
        final String url = UrlConstants.getGetOrder();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(response);
                LogUtil.i(mapdata.toString());
                // A reply without respCode shows respDesc, or an empty toast, and closes the
                // screen before the state switch is reached.
                if (mapdata.get("respCode") == null) {
                    showToast(getActivity(), mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "");
                    finish();
                    return;
                }

                if (mapdata.get("respCode").toString().equals("000")) {
                    String trade_state = "";
                    if (mapdata.containsKey("trade_state")) {
                        trade_state = mapdata.get("trade_state").toString();
                    }

                    LogUtil.i("trade_state:" + trade_state);

                    Intent intentline_wybk = new Intent(BuyAgentActivity_two.this.getActivity(), XYKtActivity.class);
                    intentline_wybk.putExtra("text", "查询结果");
                    // Seven states are handled. Any other trade_state, including the empty
                    // default, still opens XYKtActivity, just without a "content" extra.
                    switch (trade_state) {
                        case "SUCCESS":
                            showToast(getActivity(), "支付成功");
                            intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP +
                                    "/flypay/html/ceshi/pay/payResult.html?type=0");
                            break;
                        case "REFUND":
                            showToast(getActivity(), "转入退款");
                            intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP +
                                    "/flypay/html/ceshi/pay/payResult.html?type=1&reason=转入退款");
                            break;
                        case "NOTPAY":
                            showToast(getActivity(), "未支付");
                            intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP +
                                    "/flypay/html/ceshi/pay/payResult.html?type=1&reason=未支付");
                            break;
                        case "CLOSED":
                            showToast(getActivity(), "已关闭");
                            intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP +
                                    "/flypay/html/ceshi/pay/payResult.html?type=1&reason=已关闭");
                            break;
                        case "REVOKED":
                            showToast(getActivity(), "已撤销（刷卡支付）");
                            intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP +
                                    "/flypay/html/ceshi/pay/payResult.html?type=1&reason=已撤销（刷卡支付）");
                            break;
                        case "USERPAYING":
                            showToast(getActivity(), "用户支付中");
                            intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP +
                                    "/flypay/html/ceshi/pay/payResult.html?type=1&reason=用户支付中");
                            break;
                        case "PAYERROR":
                            showToast(getActivity(), "支付失败(其他原因，如银行返回失败)");
                            intentline_wybk.putExtra("content", UrlConstants.SERVER_WEB_IP +
                                    "/flypay/html/ceshi/pay/payResult.html?type=1&reason=支付失败(其他原因，如银行返回失败)");
                            break;
                    }
                    startActivity(intentline_wybk);
                    finish();
                } else {
                    LogUtil.d("PAY_GET", mapdata.get("respDesc").toString());
                    showToast(getActivity(), mapdata.get("respDesc").toString());
                    finish();
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
                finish();
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }
}
