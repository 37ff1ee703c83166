/*
 * Shows the wallet: balance, total amount, monthly in and out amounts and the linked bank card,
 * with buttons leading to withdraw, transfer, card list, bills and an info page. initView draws
 * everything from values cached in PreferencesUtils. onResume calls sendUserInfoRequest, whose
 * success handler writes the returned card and amount fields back into the same preference keys
 * and redraws from them. The withdraw and transfer buttons check stored authentication, settlement
 * and payment-password flags in a fixed order. They stop with the prompt of the first check that
 * fails, and open the next screen only when every check passes.
 */
package com.project.purse.activity.home.qianbao;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.risenum.RiseNumberTextView;
import com.evtevia.view.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.card.CardListActivity;
import com.project.purse.activity.home.jyjl.MessageListActivity;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.ImageLoadOptions;
import com.project.purse.util.ImportUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.UrlConstants_html;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity {

    private ImageButton leftButton;
    /**
     * The monthly in and out amounts are shown only from cached preferences and are not redrawn by
     * sendUserInfoRequest.
     */
    private TextView tv_inmoney, tv_outmoney, tv_wallet_bankname, tv_wallet_bankno, tv_zhangdan, tv_changecard;
    private RelativeLayout layout_card;
    private Button bt_zhuanzhang, bt_withdraw;
    private ImageView leftimgs;
    private TextView rightButton;

    @Override
    public void initLayout() {
        setContentView(R.layout.wallet);
    }

    @Override
    public void initView() {
        rightButton = (TextView) findViewById(R.id.rightButton);
        layout_card = (RelativeLayout) findViewById(R.id.layout_card);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        leftimgs = (ImageView) findViewById(R.id.leftimgs);
        tv_wallet_bankname = (TextView) findViewById(R.id.tv_wallet_bankname);
        tv_wallet_bankno = (TextView) findViewById(R.id.tv_wallet_bankno);
        tv_zhangdan = (TextView) findViewById(R.id.tv_zhangdan);
        String str_bankname = PreferencesUtils.getString(getActivity(), PreferencesUtils.BANKNAME);
        String str_cardno = PreferencesUtils.getString(getActivity(), PreferencesUtils.CARDNO);
        // The card panel is hidden only when both the cached bank name and the card number are
        // blank after trimming. If either one is present the panel shows, along with whatever the
        // other holds.
        if (str_bankname.trim().equals("") && str_cardno.trim().equals("")) {
            layout_card.setVisibility(View.GONE);
        } else {
            layout_card.setVisibility(View.VISIBLE);
        }
        tv_wallet_bankname.setText(str_bankname + " | 储蓄卡");
        // The stored card number goes through ImportUtil.getDecCardNo and only its last four
        // characters are shown. For example, a 16-character result keeps indexes 12 to 15, and a
        // result of four or fewer characters is shown whole.
        if (!str_cardno.equals("")) {
            String sno = ImportUtil.getDecCardNo(str_cardno);
            if (sno.length() > 4) {
                sno = sno.substring(sno.length() - 4, sno.length());
            }
            tv_wallet_bankno.setText("尾号 " + sno);
        }

        tv_changecard = (TextView) findViewById(R.id.tv_changecard);
        tv_inmoney = (TextView) findViewById(R.id.tv_inmoney);
        tv_outmoney = (TextView) findViewById(R.id.tv_outmoney);
        bt_zhuanzhang = (Button) findViewById(R.id.bt_zhuanzhang);
        tv_wallet_mymoney = (RiseNumberTextView) findViewById(R.id.tv_wallet_mymoney);
        tv_wallet_totalavlAmt = (RiseNumberTextView) findViewById(R.id.tv_wallet_totalavlAmt);
        String wamoney = PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLAMT);
        // Cached amounts are parsed with BigDecimal and animated by RiseNumberTextView. An empty,
        // null or non-numeric value makes the parse throw, and the raw string is shown instead.
        try {
            tv_wallet_mymoney.withNumber(new BigDecimal(wamoney).floatValue()).start();
        } catch (Exception e) {
            tv_wallet_mymoney.setText(wamoney);
        }
        String totalavlamt = PreferencesUtils.getString(getActivity(), PreferencesUtils.TOTALAVLAMT);
        try {
            tv_wallet_totalavlAmt.withNumber(new BigDecimal(totalavlamt).floatValue()).start();
        } catch (Exception e) {
            tv_wallet_totalavlAmt.setText(totalavlamt);
        }
        tv_inmoney.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.PERMONTHINAMT));
        tv_outmoney.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.PERMONTHOUTAMT));
        bt_withdraw = (Button) findViewById(R.id.bt_withdraw);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Both the card panel and the change-card link open CardListActivity.
        layout_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CardListActivity.class);
                startActivity(intent);
            }
        });
        tv_zhangdan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                startActivity(intent);
            }
        });
        tv_changecard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CardListActivity.class);
                startActivity(intent);
            }
        });

        // Opens XYKtActivity_new with the amount-info URL from UrlConstants_html in its content
        // extra.
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent_amt_info = new Intent(getActivity(), XYKtActivity_new.class);
                mIntent_amt_info.putExtra("content", new UrlConstants_html(getActivity()).getUrl_amt_info());
                startActivity(mIntent_amt_info);
            }
        });

        // The withdraw checks run in order. An authentication status of "-1", "0" or "2" stops
        // with its own prompt, and any other status passes this step. A settlement status of "0"
        // then shows the bind-card dialog, and an ISSETTRANSPWD of "0" shows the payment-password
        // dialog. WithDrawActivity opens only when every check passes.
        bt_withdraw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
                    AuthUtils.showBindcardDialog(getActivity());
                } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {
                    AuthUtils.showPayPwdDialog(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), WithDrawActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Same chain as withdraw but without the settlement check; when every check passes it
        // opens ZhuanhangActivity.
        bt_zhuanzhang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {
                    AuthUtils.showPayPwdDialog(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), ZhuanhangActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs on every return to the screen, so the displayed values are replaced by server values
     * after each successful reply. The two calls sit in separate try blocks, so a JSONException in
     * the first still lets XYKtActivity.SetPrompt run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            sendUserInfoRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            XYKtActivity.SetPrompt(getActivity(), 3);
        } catch (JSONException mE) {
            mE.printStackTrace();
        }
    }

    /**
     * Balance views, animated from cached values in initView and set without animation when the
     * server reply arrives.
     */
    private RiseNumberTextView tv_wallet_mymoney, tv_wallet_totalavlAmt;

    /**
     * Posts merId with the session token and, on respCode "000", copies bankName, cardNo, avlAmt,
     * totalavlAmt and bankIco into preferences. Each field is saved only when the reply has it and
     * it is non-null, so absent fields keep their earlier cached values. The views are then
     * redrawn from preferences rather than from the reply.
     */
    public void sendUserInfoRequest() throws JSONException {
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);

                // A reply without respCode, or with any other code, changes nothing on screen.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        if (mapdata.containsKey("bankName")) {
                            if (mapdata.get("bankName") != null) {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.BANKNAME,
                                        mapdata.get("bankName").toString());
                            }
                        }
                        if (mapdata.containsKey("cardNo")) {
                            if (mapdata.get("cardNo") != null) {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.CARDNO,
                                        mapdata.get("cardNo").toString());
                            }
                        }
                        if (mapdata.containsKey("avlAmt")) {
                            if (mapdata.get("avlAmt") != null) {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.AVLAMT,
                                        mapdata.get("avlAmt").toString());
                            }
                        }
                        if (mapdata.containsKey("totalavlAmt")) {
                            if (mapdata.get("totalavlAmt") != null) {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.TOTALAVLAMT,
                                        mapdata.get("totalavlAmt").toString());
                            }
                        }
                        if (mapdata.containsKey("bankIco")) {
                            if (mapdata.get("bankIco") != null) {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.BANKICO,
                                        mapdata.get("bankIco").toString());
                            }
                        }

                        // The bank icon is loaded from the server's /getImage/ path followed by
                        // the cached icon name, which may be an older value if the reply left out
                        // bankIco.
                        ImageLoader.getInstance().displayImage(UrlConstants.SERVER_IP + "/getImage/"
                                + PreferencesUtils.getString(getActivity(), PreferencesUtils.BANKICO), leftimgs, ImageLoadOptions.getOptions());
                        tv_wallet_mymoney.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLAMT));
                        tv_wallet_totalavlAmt
                                .setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.TOTALAVLAMT));

                        // Repeats initView's card-panel visibility and last-four-characters logic
                        // against the freshly stored values.
                        String str_bankname = PreferencesUtils.getString(getActivity(), PreferencesUtils.BANKNAME);
                        String str_cardno = PreferencesUtils.getString(getActivity(), PreferencesUtils.CARDNO);
                        if (str_bankname.trim().equals("") && str_cardno.trim().equals("")) {
                            layout_card.setVisibility(View.GONE);
                        } else {
                            layout_card.setVisibility(View.VISIBLE);
                        }
                        tv_wallet_bankname.setText(str_bankname + " | 储蓄卡");
                        if (!str_cardno.equals("")) {
                            String sno = ImportUtil.getDecCardNo(str_cardno);
                            if (sno.length() > 4) {
                                sno = sno.substring(sno.length() - 4, sno.length());
                            }
                            tv_wallet_bankno.setText("尾号 " + sno);
                        }
                    }
                }
            }

            // A failed request only shows a toast; the cached values drawn earlier stay on screen.
            @Override
            public void onErrorResponse() {
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }
}
