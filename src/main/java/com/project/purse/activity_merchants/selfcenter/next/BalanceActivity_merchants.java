/*
 * Shows the merchant's available balance and links to withdrawal, withdrawal history and the bank
 * card list. The balance first comes from the value cached in preferences under AVLAMT. Every
 * onResume posts a user-info request whose success handler rewrites many cached account fields,
 * including that balance, and then redraws the amount. The withdrawal row reads the cached
 * authentication, settlement and transaction-password flags, so its gate reflects whatever the
 * latest successful refresh stored.
 */
package com.project.purse.activity_merchants.selfcenter.next;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evtevia.view.risenum.RiseNumberTextView;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.card.CardListActivity;
import com.project.purse.activity.home.qianbao.WithDrawActivity;
import com.project.purse.activity.home.tixian.MessageListOldActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity_merchants extends BaseActivity implements
        View.OnClickListener {
    private ImageButton leftButton;
    /**
     * Rows for withdraw, withdrawal history, balance details and bank cards, in that order.
     */
    private LinearLayout mLin_balance_tx,mLin_balance_txmx,mLin_balance_yemx,mLin_balance_txyhk;
    /**
     * Animated number view: withNumber followed by start counts up to a value, while setText shows
     * text directly without animation.
     */
    private RiseNumberTextView mText_balance_money;
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_balance_activity_merchants);
    }

    @Override
    public void initView() {
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        mText_balance_money= (RiseNumberTextView) findViewById(R.id.mText_balance_money);
        mLin_balance_tx= (LinearLayout) findViewById(R.id.mLin_balance_tx);
        mLin_balance_txmx= (LinearLayout) findViewById(R.id.mLin_balance_txmx);
        mLin_balance_yemx= (LinearLayout) findViewById(R.id.mLin_balance_yemx);
        mLin_balance_txyhk= (LinearLayout) findViewById(R.id.mLin_balance_txyhk);
        leftButton.setOnClickListener(this);
        mLin_balance_tx.setOnClickListener(this);
        mLin_balance_txmx.setOnClickListener(this);
        mLin_balance_yemx.setOnClickListener(this);
        mLin_balance_txyhk.setOnClickListener(this);

        // Cached balance string, as written by sendUserInfoRequest after an earlier successful
        // response.
        String wamoney = PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLAMT);
        // Parsing through BigDecimal accepts decimal strings; if the cached value is missing or
        // not a number, the catch shows the raw text instead of animating. Example: "12.50"
        // animates to 12.5, while "abc" is shown as "abc".
        try {
            mText_balance_money.withNumber(new BigDecimal(wamoney).floatValue()).start();
        } catch (Exception e) {
            mText_balance_money.setText(wamoney);
        }
    }

    @Override
    protected void onResume() {
        // Refreshing on every resume, not only at creation, keeps the cached account fields
        // current when the user comes back from screens such as withdrawal or the card list.
        super.onResume();
        try {
            sendUserInfoRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.mLin_balance_tx:
                // Withdrawal is gated in a fixed order on cached status strings: authentication
                // "-1" calls showAuthDialog, "0" showAuthErrorDialog, "2" a toast; any other value
                // moves on to settlement "0" (showBindcardDialog), then transaction password "0"
                // (showPayPwdDialog), and only when every check passes does WithDrawActivity
                // start. Example: authentication "1", settlement "1", password "0" ends at
                // showPayPwdDialog.
                String autState=PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
                if(autState.equals("-1")){
                    AuthUtils.showAuthDialog(getActivity());
                }else if(autState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                }else if(autState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                }else {
                    if(PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")){
                        AuthUtils.showBindcardDialog(getActivity());
                    }else {
                        if(PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")){
                            AuthUtils.showPayPwdDialog(getActivity());
                        }else {
                            intent = new Intent(getActivity(), WithDrawActivity.class);
                            startActivity(intent);
                        }
                    }
                }

                break;
            case R.id.mLin_balance_txmx:
                // Reuses the message-list screen for withdrawal records, passing the screen title
                // as an extra.
                intent = new Intent(getActivity(), MessageListOldActivity.class);
                intent.putExtra("title","提现记录");
                startActivity(intent);
                break;
            case R.id.mLin_balance_yemx:
                showToast(getActivity(), "余额明细");
                break;
            case R.id.mLin_balance_txyhk:
                startActivity(new Intent(getActivity(), CardListActivity.class));
                break;
        }
    }

    /**
     * Posts merId and appType with the stored token; the anonymous HttpRequest receives the reply
     * in onResponse or onErrorResponse.
     */
    public void sendUserInfoRequest() throws JSONException {
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        HttpRequest getUser = new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                // Only respCode "000" counts as success; any other code, or none, leaves
                // preferences and the display untouched.
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    // Each field is copied to preferences only when present and non-null, so a
                    // field the server omits keeps its previously cached value instead of being
                    // cleared.
                    if (mapdata.containsKey("phone") && mapdata.get("phone") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.PHONE, mapdata.get("phone").toString());
                    }
                    if (mapdata.containsKey("openPayment") && mapdata.get("openPayment") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.OPENPAYMENT, mapdata.get("openPayment").toString());
                    }
                    if (mapdata.containsKey("QRCode") && mapdata.get("QRCode") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.QRCODE, mapdata.get("QRCode").toString());
                    }
                    if (mapdata.containsKey("liveTest") && mapdata.get("liveTest") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.LIVETEST, mapdata.get("liveTest").toString());
                    }
                    if (mapdata.containsKey("passType") && mapdata.get("passType") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.PASSTYPE, mapdata.get("passType").toString());
                    }
                    if (mapdata.containsKey("isally") && mapdata.get("isally") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.ISALLY, mapdata.get("isally").toString());
                    }
                    if (mapdata.containsKey("bankName") && mapdata.get("bankName") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.BANKNAME, mapdata.get("bankName").toString());
                    }
                    if (mapdata.containsKey("isChnl") && mapdata.get("isChnl") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.ISCHNL, mapdata.get("isChnl").toString());
                    }
                    if (mapdata.containsKey("cardNo") && mapdata.get("cardNo") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.CARDNO, mapdata.get("cardNo").toString());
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
                    if (mapdata.containsKey("bankIco") && mapdata.get("bankIco") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.BANKICO, mapdata.get("bankIco").toString());
                    }
                    // Runs after the cache writes, so it shows the avlAmt just stored, or the old
                    // value if the reply had none; it is plain text, not animated.
                    mText_balance_money.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLAMT));
                }
            }

            @Override
            public void onErrorResponse() {
                // On failure the cached values stay as they were and only a generic error toast is
                // shown.
                showToast(getActivity(), getResources().getString(
                        R.string.error_prompt));
            }
        };
        getUser.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

}
