/*
 * Collects a merchant's settlement bank account, either a private savings card or a corporate
 * account, and submits it to the server with the merchant id and login token. Which side is shown
 * is held in the static bankaccountType flag. The head-office name and code come from two places:
 * a card-number lookup when the bank-name field gains focus, or a wheel picker filled by a
 * head-office search. A branch search then fills the branch name, line number and area code from a
 * second picker. Network callbacks do not open pickers or apply OCR text themselves; they post
 * codes to the handler. handlerCon then shows the matching popup or fills the card field. On
 * submit, the "type" extra decides the next step: finish with a "bound" toast, or open the licence
 * screen.
 */
package com.project.purse.activity_merchants.selfcenter.sm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.CleanableEditText;
import com.evtevia.view.view.WheelView;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.ocr2.ocr_FileUtil;
import com.project.purse.ocr2.ocr_RecognizeService;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:绑定银行卡
 */
public class BankAccountActivity_merchants2 extends BaseActivity implements View.OnClickListener {
    /**
     * Views for the title, the private/public tab labels and the private holder name; the name
     * label only displays names and is not editable.
     */
    private TextView tv_title,mText_bankaccount_S, mText_bankaccount_G, mTextView_bankaccount_name_s;
    private Button mBut_bankaccount_NextStep, mBut_bankaccount_NextTop;
    private LinearLayout mLin_bankaccount_type_s, mLin_bankaccount_type_g, mLin_auto_ocr_cards;
    /**
     * Holder name shown on the private side and sent as realName. It is read from preferences once
     * verification status is "1", otherwise from the "name" intent extra.
     */
    private String names = "";
    private ImageButton leftButton;
    /**
     * Flow mode from the "type" extra, defaulting to "1". With "1" the skip button is shown and a
     * successful submit opens the licence screen. Any other value hides skip, relabels the submit
     * button, and finishes after a successful bind.
     */
    private String type = "1";

    //对私
    private TextView mText_query_BankName, mText_query_BranchName;
    /**
     * On the private side, mEditText_bankaccount_bank_s holds the card number and
     * mEditText_bankaccount_card_s holds the head-office name. The _BranchName_s field holds the
     * branch keyword or the chosen branch.
     */
    private CleanableEditText mEditText_bankaccount_phone_s, mEditText_bankaccount_card_s, mEditText_bankaccount_card_BranchName_s, mEditText_bankaccount_bank_s;
    private String realName = "";//实名认证是的持卡人姓名
    private String cardNo = "";//银行卡号
    private String phone = "";//银行预留手机号
    private String companyName = "";//公户姓名

    /**
     * These four are filled only from the card-validation response. bankCode is then copied into
     * the private or public head-office code; the other three are sent only with private
     * submissions.
     */
    private String bankid = "";//精选账户编号
    private String bankName = "";//精选账户名称
    private String cardType = "";//精选账户类型（/分割）
    private String bankCode = "";//精选账户编号

    /**
     * Private head-office and branch selection. Choosing a new head office in the picker clears
     * the three branch values, since they belong to the previous head office.
     */
    private String banknameName = "";//开户总行名称
    private String banknameBankCode = "";//开户行总行行号
    private String BranchName = "";//开户支行名称
    private String BranchBankCode = "";//开户支行行号
    private String BranchFinanceAreaCode = "";//开户支行行号地区编码

    //对公
    private TextView mText_query_BankName_g, mText_query_BranchName_g;
    /**
     * Public-side inputs follow the private naming: _bank_g is the account number and _card_g is
     * the head-office name. _name_g is the company and _legaluser_g is the legal representative
     * sent as realName.
     */
    private CleanableEditText mEditText_bankaccount_name_g, mEditText_bankaccount_card_g, mEditText_bankaccount_card_BranchName_g, mEditText_bankaccount_bank_g, mEditText_bankaccount_legaluser_g;
    private String banknameName_g = "";//开户对公名称
    private String banknameBankCode_g = "";//开户对公行号

    private String BranchName_g = "";//开户对公支行名称
    private String BranchBankCode_g = "";//开户对公支行行号
    private String BranchFinanceAreaCode_g = "";//开户对公行号地区编码

    /**
     * Anchor view the selection popup is shown against, at the bottom of the screen.
     */
    private View certifion_layout;


    /**
     * Static, so the chosen tab is shared by every instance and outlives this activity within the
     * process. A later launch opens on whichever side was last selected.
     */
    private static boolean bankaccountType = true;//账号类型 true 对私 false 对公
    /**
     * Static holder for the raw OCR text. The recognition callback writes it, and handler message
     * 2 reads it and trims it to digits before filling the card field.
     */
    private static String return_string = "";//ocr识别返回的数据
    private final static int REQUEST_CODE_BANKCARD = 111;

    /**
     * Created while the activity is constructed on the main thread, so handlerCon runs there. That
     * lets network and OCR callbacks update views by posting a message code instead of touching
     * views directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            handlerCon(msg);
        }
    };

    /**
     * Head-office picker data as parallel lists: the name at index i pairs with the code at index
     * i. The private and public searches share these lists, so each search overwrites the last.
     */
    private List<String> banknameInfo = new ArrayList<>();
    private List<String> banknameInfo_bankCode = new ArrayList<>();

    /**
     * Branch picker data: branch name, line number and area code kept index-aligned across the
     * three lists.
     */
    private List<String> bankBranchInfo = new ArrayList<>();
    private List<String> bankBranchInfo_bankCode = new ArrayList<>();
    private List<String> bankBranchInfo_financeAreaCode = new ArrayList<>();

    /**
     * Runs before initView. It sets the layout, registers this activity with the application, and
     * resolves type and the holder name before any view reads them.
     */
    @Override
    public void initLayout() {

        setContentView(R.layout.activity_bank_account_merchants2);
        LogUtil.i(TAG, "initLayout: ");
        BaseApplication.getInstance().addSmrzActivity(this);
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS).equals("1")) {
            LogUtil.i(TAG, "initView: 实名认证已通过");
            names = PreferencesUtils.getString(getActivity(), PreferencesUtils.REALNAME);
        } else {
            LogUtil.i(TAG, "initView: 实名认证未通过");
            names = getIntent().getStringExtra("name");
        }
        LogUtil.i(TAG, "initLayout: type " + type);
    }

    /**
     * Binds every view and routes clicks to onClick. It hides the skip button when type is not "1"
     * and attaches the focus listeners that trigger lookups. Finally it applies the current
     * account side with show_type.
     */
    @Override
    public void initView() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);

        mBut_bankaccount_NextStep = (Button) findViewById(R.id.mBut_bankaccount_NextStep);
        mBut_bankaccount_NextTop = (Button) findViewById(R.id.mBut_bankaccount_NextTop);

        //对私 公 账号 名称
        mEditText_bankaccount_phone_s = (CleanableEditText) findViewById(R.id.mEditText_bankaccount_phone_s);

        mEditText_bankaccount_card_s = (CleanableEditText) findViewById(R.id.mEditText_bankaccount_card_s);
        mEditText_bankaccount_card_BranchName_s = (CleanableEditText) findViewById(R.id.mEditText_bankaccount_card_BranchName_s);
        mEditText_bankaccount_bank_s = (CleanableEditText) findViewById(R.id.mEditText_bankaccount_bank_s);

        mEditText_bankaccount_card_g = (CleanableEditText) findViewById(R.id.mEditText_bankaccount_card_g);
        mEditText_bankaccount_card_BranchName_g = (CleanableEditText) findViewById(R.id.mEditText_bankaccount_card_BranchName_g);
        mEditText_bankaccount_name_g = (CleanableEditText) findViewById(R.id.mEditText_bankaccount_name_g);
        mEditText_bankaccount_bank_g = (CleanableEditText) findViewById(R.id.mEditText_bankaccount_bank_g);

        mText_query_BankName = (TextView) findViewById(R.id.mText_query_BankName);
        mText_query_BankName_g = (TextView) findViewById(R.id.mText_query_BankName_g);

        mText_query_BranchName = (TextView) findViewById(R.id.mText_query_BranchName);
        mText_query_BranchName_g = (TextView) findViewById(R.id.mText_query_BranchName_g);

        mEditText_bankaccount_legaluser_g = (CleanableEditText) findViewById(R.id.mEditText_bankaccount_legaluser_g);

        mTextView_bankaccount_name_s = (TextView) findViewById(R.id.mTextView_bankaccount_name_s);

        mLin_auto_ocr_cards = (LinearLayout) findViewById(R.id.mLin_auto_ocr_cards);

        mLin_bankaccount_type_s = (LinearLayout) findViewById(R.id.mLin_bankaccount_type_s);
        mLin_bankaccount_type_g = (LinearLayout) findViewById(R.id.mLin_bankaccount_type_g);
        tv_title.setText("绑定银行卡");
        leftButton.setOnClickListener(this);
        mText_bankaccount_S = (TextView) findViewById(R.id.mText_bankaccount_S);
        mText_bankaccount_G = (TextView) findViewById(R.id.mText_bankaccount_G);
        mTextView_bankaccount_name_s.setText(names);
        mText_bankaccount_S.setOnClickListener(this);
        //ocr
        mLin_auto_ocr_cards.setOnClickListener(this);
        mText_bankaccount_G.setOnClickListener(this);
        mBut_bankaccount_NextStep.setOnClickListener(this);
        mBut_bankaccount_NextTop.setOnClickListener(this);

        mEditText_bankaccount_card_s.setOnClickListener(this);
        mEditText_bankaccount_card_g.setOnClickListener(this);

        //开户行
        mText_query_BankName.setOnClickListener(this);
        mText_query_BankName_g.setOnClickListener(this);

        //支行
        mText_query_BranchName.setOnClickListener(this);
        mText_query_BranchName_g.setOnClickListener(this);

        if (!type.equals("1")) {
            mBut_bankaccount_NextTop.setVisibility(View.GONE);
            mBut_bankaccount_NextStep.setText("绑卡");
        }

        // 卡号足够长时获得焦点即校验卡号并带出开户行
        mEditText_bankaccount_card_s.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                // Gaining focus on the head-office field triggers a card-number lookup only when
                // more than 10 characters are typed. For example, a 16-digit card number triggers
                // it and "6222" does not.
                if (hasFocus && mEditText_bankaccount_bank_s.getText().toString().length() > 10) {
                    try {
                        sendSmsRequest(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mEditText_bankaccount_card_g.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus && mEditText_bankaccount_bank_g.getText().toString().length() > 10) {
                    try {
                        sendSmsRequest(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //对私
        mEditText_bankaccount_card_BranchName_s.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                // A branch search starts on focus only after a head office has been chosen,
                // because the query needs the head-office code.
                if (hasFocus && !banknameName.equals("") && !banknameBankCode.equals("")) {
                    try {
                        getQueryBranchName("s");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Utils.GoneRuan is called after starting the search; the results then appear
                    // in the bottom picker.
                    Utils.GoneRuan(getActivity());
                }
            }
        });
        //对公
        mEditText_bankaccount_card_BranchName_g.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus && !banknameName_g.equals("") && !banknameBankCode_g.equals("")) {
                    try {
                        getQueryBranchName("g");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utils.GoneRuan(getActivity());
                }
            }
        });


        certifion_layout = findViewById(R.id.certifion_layout);
        // Applied last so the tab styles and visible section match the static flag, which may
        // still hold a value from an earlier use.
        show_type();

    }

    /**
     * Single click dispatcher for this activity. The submit case checks the fields in order, and
     * the first failure shows a toast and breaks out, so nothing is sent.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.mText_bankaccount_S:
                // Switching tabs only flips the flag and redraws. Values already entered on either
                // side stay in their fields and member variables.
                bankaccountType = true;
                show_type();
                break;
            case R.id.mText_bankaccount_G:
                bankaccountType = false;
                show_type();
                break;

            case R.id.mBut_bankaccount_NextStep:
                if (bankaccountType) {
                    if (mEditText_bankaccount_bank_s.getText().toString().trim().equals("")) {
                        showToast(getActivity(), "请输入对私银行储蓄卡号码");
                        break;
                    }
                    cardNo = mEditText_bankaccount_bank_s.getText().toString().trim();
                    // The head office counts as missing if its field is blank or still shows a
                    // "请选择" prompt.
                    if (mEditText_bankaccount_card_s.getText().toString().trim().equals("") || mEditText_bankaccount_card_s.getText().toString().trim().startsWith("请选择") || banknameBankCode == null) {
                        showToast(getActivity(), "请选择开户行");
                        break;
                    }
                    //手机
                    if (mEditText_bankaccount_phone_s.getText().toString().equals("")) {
                        showToast(getActivity(), "请输入银行预留手机号");
                        break;
                    } else if (!Utils.isMobileNO(mEditText_bankaccount_phone_s.getText().toString().trim())) {
                        showToast(getActivity(), "请输入正确的手机号");
                        mEditText_bankaccount_phone_s.setText("");
                        if (!mEditText_bankaccount_phone_s.getText().toString().trim().equals("")) {
                            mEditText_bankaccount_phone_s.setText("");
                        }
                        break;
                    } else {
                        phone = mEditText_bankaccount_phone_s.getText().toString().trim();
                    }
                    // The private account holder is always the name from initLayout, not user
                    // input. Submission stops if that name is empty.
                    realName = names;
                    if (realName.equals("")) {
                        showToast(getActivity(), "请输入姓名或联系客服");
                        break;
                    } else if (banknameBankCode.equals("") || banknameBankCode.equals("")) {
                        showToast(getActivity(), "请选择开户行");
                        break;
                    } else{
                        try {
                            getApplyManualMerchantBank();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Public checks run in order: company name, account number, head-office text
                    // and code, then legal representative. The last becomes realName for the
                    // request.
                    if (mEditText_bankaccount_name_g.getText().toString().trim().equals("")) {
                        showToast(getActivity(), "请输入开户公司名称");
                        break;
                    }
                    companyName = mEditText_bankaccount_name_g.getText().toString().trim();
                    if (mEditText_bankaccount_bank_g.getText().toString().trim().equals("")) {
                        showToast(getActivity(), "请输入开户账号");
                        break;
                    }
                    cardNo = mEditText_bankaccount_bank_g.getText().toString().trim();
                    if (mEditText_bankaccount_card_g.getText().toString().trim().equals("") || banknameBankCode_g.equals("")) {
                        showToast(getActivity(), "请选择开户行");
                        break;
                    }
                    //法定代表人(单位负责人)
                    if (mEditText_bankaccount_legaluser_g.getText().toString().trim().equals("")) {
                        showToast(getActivity(), "请输入法定代表人(单位负责人)");
                        break;
                    }

                    realName = mEditText_bankaccount_legaluser_g.getText().toString().trim();

                    // Only after every check passes is the request sent; realName, cardNo and
                    // companyName have already been copied into fields that
                    // getApplyManualMerchantBank reads.
                    if (banknameBankCode_g == null || banknameBankCode_g.equals("")) {
                        showToast(getActivity(), "请选择开户行");
                        break;
                    } else {
                        try {
                            getApplyManualMerchantBank();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;

            //跳过
            case R.id.mBut_bankaccount_NextTop:
                // Skip ends this step with result code 0, which is Activity.RESULT_CANCELED, and
                // an empty intent.
                Intent mIntent = new Intent();
                setResult(0, mIntent);
                finish();
                break;

            // The head-office search uses whatever text is in the head-office field as its
            // keyword. An empty field sends an empty keyword.
            case R.id.mText_query_BankName:
                try {
                    getQueryBankName("s");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.GoneRuan(getActivity());
                break;

            case R.id.mText_query_BranchName:
                // The branch button needs both a head-office name and a branch keyword. Only the
                // field text is checked here; the head-office code is not.
                if (mEditText_bankaccount_card_s.getText().toString().equals("")) {
                    showToast("请先选择总行信息！");
                    break;
                }
                if (mEditText_bankaccount_card_BranchName_s.getText().toString().equals("")) {
                    showToast("请输入支行信息！");
                    break;
                }
                try {
                    getQueryBranchName("s");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            case R.id.mText_query_BankName_g:
                try {
                    getQueryBankName("g");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.GoneRuan(getActivity());
                break;

            case R.id.mText_query_BranchName_g:
                if (mEditText_bankaccount_card_g.getText().toString().equals("")) {
                    showToast("请先选择总行信息！");
                    break;
                }
                if (mEditText_bankaccount_card_BranchName_g.getText().toString().equals("")) {
                    showToast("请输入支行信息！");
                    break;
                }
                try {
                    getQueryBranchName("g");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles the bank-card capture result. Only request code 111 with RESULT_OK starts
     * recognition, and other results are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "onActivityResult: requestCode " + requestCode);
        LogUtil.i(TAG, "onActivityResult: resultCode " + resultCode);
        LogUtil.i(TAG, "onActivityResult: data " + data);
        // Recognition reads the image at the path given by ocr_FileUtil.getSaveFile.
        if (requestCode == REQUEST_CODE_BANKCARD && resultCode == Activity.RESULT_OK) {
            // 识别成功回调，银行卡识别
            ocr_RecognizeService.recBankCard(ocr_FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(), new ocr_RecognizeService.ServiceListener() {
                @Override
                public void onResult(String result) {
                    LogUtil.i(TAG, "onResult: " + result);
                    // The listener stores the raw text and posts message 2 instead of updating the
                    // view here; handlerCon parses it and fills the card field.
                    return_string = result;
                    LogUtil.i(TAG, "onResult: return_string:" + return_string);
                    handler.sendEmptyMessage(2);
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops picker or OCR messages from reaching handlerCon after
        // the activity's views are gone.
        if (handler != null) {
            //清除handler中所有的运行的延迟消息
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Redraws the two tabs from bankaccountType. The selected tab gets the filled background and
     * white text, and only its form section is visible.
     */
    private void show_type() {
        if (bankaccountType) {
            mText_bankaccount_S.setBackgroundResource(R.drawable.bank_account_sle_l);
            mText_bankaccount_G.setBackgroundResource(R.drawable.bank_account_not_r);
            mText_bankaccount_S.setTextColor(getResources().getColor(R.color.white));
            mText_bankaccount_G.setTextColor(getResources().getColor(R.color.color_fd5144));
            mLin_bankaccount_type_g.setVisibility(View.GONE);
            mLin_bankaccount_type_s.setVisibility(View.VISIBLE);
        } else {
            mText_bankaccount_S.setBackgroundResource(R.drawable.bank_account_not_l);
            mText_bankaccount_G.setBackgroundResource(R.drawable.bank_account_sle_r);
            mText_bankaccount_S.setTextColor(getResources().getColor(R.color.color_fd5144));
            mText_bankaccount_G.setTextColor(getResources().getColor(R.color.white));
            mLin_bankaccount_type_g.setVisibility(View.VISIBLE);
            mLin_bankaccount_type_s.setVisibility(View.GONE);
        }
    }


    /**
     * The back key finishes this screen, then the event is still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (type != null) {
                finish();
            } else {
                Intent mIntent = new Intent();
                setResult(0, mIntent);
                finish();
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    //提交绑卡信息
    public void getApplyManualMerchantBank() throws JSONException {
        // Sends the bank details for the merchant id in preferences. The head-office and branch
        // keys come from the active side, and the private side adds the validated card data and
        // phone. A "000" respCode counts as success; any other code dismisses the dialog without a
        // message.
        progressDialog.show();
        String url = UrlConstants.getApplyManualMerchantBank();
        JSONObject params = new JSONObject();
        params.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));

        params.put("realName", realName);
        params.put("cardNo", cardNo);
        //对私
        params.put("openBranAddress",banknameName);
        params.put("bankNumber",banknameBankCode);
        params.put("branchName",BranchName);
        params.put("branchCode",BranchBankCode);
        params.put("financeAreaCode",BranchFinanceAreaCode);
        // JSONObject.put replaces an existing key, so this block's values are what is sent for the
        // five shared keys. Public submissions therefore carry the _g selections.
        if (bankaccountType) {//对私
            params.put("openBranAddress",banknameName);
            params.put("bankNumber",banknameBankCode);
            params.put("branchName",BranchName);
            params.put("branchCode",BranchBankCode);
            params.put("financeAreaCode",BranchFinanceAreaCode);
        } else {//对公
            params.put("openBranAddress",banknameName_g);
            params.put("bankNumber",banknameBankCode_g);
            params.put("branchName",BranchName_g);
            params.put("branchCode",BranchBankCode_g);
            params.put("financeAreaCode",BranchFinanceAreaCode_g);
        }

        // Only private submissions carry the card-validation results, the reserved phone and the
        // fixed area and branch ids. Public ones add just the company name.
        if (bankaccountType) {//对私 账户精选信息
            params.put("bankid", bankid);
            params.put("bankName", bankName);
            params.put("cardType", cardType);
            params.put("phone", phone);

            params.put("openBranchId", "9999");
            params.put("openAreaId", "700");
            // openBranchId is put twice, and put keeps the last value, so the request carries
            // "1000" together with openAreaId "700".
            params.put("openBranchId", "1000");
        } else {//对公
            params.put("companyName", companyName);
        }
        // postToken sends the JSON with the stored token. The dialog shown at the start is
        // dismissed in both callbacks.
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.containsKey("respCode") && mapdata.get("respCode").toString().length() > 0
                        && mapdata.get("respCode").toString().equals("000")) {

                    LogUtil.i(TAG, "onResponse: type " + type);
                    // Mode "1" opens the licence screen without finishing this one. The khxk extra
                    // is "111" for a private account and "000" for a public one.
                    if (!type.equals("1")) {
                        LogUtil.i(TAG, "onResponse: in type ");
                        showToast(getActivity(), "绑定成功");
                        finish();
                    } else {
                        LogUtil.i(TAG, "onResponse: no in type ");
                        showToast(getActivity(), "上传成功");
                        Intent mIntent = new Intent(getActivity(), LicenseActivity_merchants2.class);
                        if (bankaccountType) {
                            mIntent.putExtra("khxk", "111");
                        } else {
                            mIntent.putExtra("khxk", "000");
                        }
                        startActivity(mIntent);
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, params, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 验证账户信息
     *
     * @param side 1 对私 2 对公
     * @throws JSONException
     */
    public void sendSmsRequest(final int side) throws JSONException {
        // Validates the typed card or account number against the server and fills the head-office
        // name and code from the response. Side 1 reads and fills the private fields and side 2
        // the public ones; other values send no number.
        progressDialog.show();
        String url = UrlConstants.getvalidateBankCodeUrl();
        JSONObject params = new JSONObject();
        params.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));

        if (side == 1) {
            params.put("bankCode", mEditText_bankaccount_bank_s.getText().toString().trim());
        } else if (side == 2) {
            params.put("bankCode", mEditText_bankaccount_bank_g.getText().toString().trim());
        }
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);
                // Each of the four response keys is copied only when present and non-null. A
                // missing key leaves the value from an earlier lookup in place.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    if ((mapdata.containsKey("bankId") && mapdata.get("bankId") != null)) {
                        bankid = mapdata.get("bankId").toString();
                    }
                    if ((mapdata.containsKey("bankName") && mapdata.get("bankName") != null)) {
                        bankName = mapdata.get("bankName").toString();
                    }
                    if ((mapdata.containsKey("cardType") && mapdata.get("cardType") != null)) {
                        cardType = mapdata.get("cardType").toString();
                    }
                    if ((mapdata.containsKey("bankCode") && mapdata.get("bankCode") != null)) {
                        bankCode = mapdata.get("bankCode").toString();
                    }

                    // A card type of "X" shows a toast asking for a savings card and leaves the
                    // head office unset. For example, a response with cardType "X" and bankName
                    // filled still writes bankName but puts nothing in the field.
                    if (cardType.trim().equals("X")) {
                        showToast(getActivity(), "请添加储蓄卡");
                    } else if (side == 1) {
                        banknameName = bankName;
                        banknameBankCode = bankCode;
                        mEditText_bankaccount_card_s.setText(banknameName);
                    } else if (side == 2) {
                        banknameName_g = bankName;
                        mEditText_bankaccount_card_g.setText(banknameName_g);
                        banknameBankCode_g = bankCode;
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, params, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Returns this activity as the context for toasts, preferences and intents.
     */
    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * Runs on the main thread for the codes posted by the callbacks. Code 2 applies OCR text to
     * the private card field. Codes 3 and 31 open the head-office picker, and 4 and 41 the branch
     * picker. The code is passed to the picker so it knows which fields to fill.
     */
    private void handlerCon(Message msg) {
        switch (msg.what) {
            case 2:
                LogUtil.i(TAG, "handleMessage: " + return_string);
                // OCR text is accepted only when it starts with "卡号". The number is taken from
                // index 3 up to the first "类", and spaces are removed. For example, "卡号: 6222 1234
                // 类型..." gives "62221234". Text without "类" at or after index 3 is treated as a
                // recognition error.
                if (return_string.startsWith("卡号") && return_string.indexOf("类") >= 3) {
                    return_string = return_string.substring(3, return_string.indexOf("类")).replace(" ", "");
                    LogUtil.i(TAG, "handleMessage: " + return_string.replace(" ", ""));
                    mEditText_bankaccount_bank_s.setText(return_string);
                    showToast(getActivity(), "识别成功");
                } else {
                    showToast(getActivity(), "识别错误");
                }
                break;
            case 3:
                initBottomPopwindow(banknameInfo, msg.what);
                break;
            case 4:
                initBottomPopwindow(bankBranchInfo, msg.what);
                break;
            case 31:
                initBottomPopwindow(banknameInfo, msg.what);
                break;
            case 41:
                initBottomPopwindow(bankBranchInfo, msg.what);
                break;
            default:
                break;
        }
    }

    /**
     * 远程获取开户行
     *
     * @param side 对私对公
     */
    public void getQueryBankName(final String side) throws JSONException {
        // Searches head offices by the text in the head-office field of the chosen side: "s" is
        // private, anything else public. On success the results are loaded into the shared lists
        // and a picker message is posted.
        LogUtil.d(TAG, "getQueryBankName: ");
        progressDialog.show();
        String url = UrlConstants.getQueryBankName();
        JSONObject params = new JSONObject();
        params.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        if (side.equals("s")) {
            params.put("bankName", mEditText_bankaccount_card_s.getText().toString().trim());
        } else {
            params.put("bankName", mEditText_bankaccount_card_g.getText().toString().trim());
        }

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                // On respCode "000" both lists are rebuilt from banknameInfo. An entry missing
                // bankName or bankCode is stored as "000", keeping the lists aligned.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("banknameInfo");

                    banknameInfo.clear();
                    banknameInfo_bankCode.clear();

                    List<Map<String, Object>> listmap = mapdatas;
                    for (int i = 0; i < listmap.size(); i++) {
                        LogUtil.e("类型***", listmap.get(i).containsKey("bankName") ? listmap.get(i).get("bankName").toString() : "000");
                        LogUtil.e("类型***", listmap.get(i).containsKey("bankCode") ? listmap.get(i).get("bankCode").toString() : "000");

                        banknameInfo.add(listmap.get(i).containsKey("bankName") ? listmap.get(i).get("bankName").toString() : "000");
                        banknameInfo_bankCode.add(listmap.get(i).containsKey("bankCode") ? listmap.get(i).get("bankCode").toString() : "000");

                    }
                    // Two empty rows are appended to both lists together, so names and codes stay
                    // the same length. For three banks, each list ends with 5 entries. Choosing an
                    // empty row gives an empty name and code, which the submit checks reject.
                    banknameInfo.add("");
                    banknameInfo.add("");
                    banknameInfo_bankCode.add("");
                    banknameInfo_bankCode.add("");
                    // listmap is the same list object as the parsed "banknameInfo" value, so this
                    // clears the parsed response data. The copies in the member lists are
                    // unaffected.
                    listmap.clear();

                    if (side.equals("s")) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(31);
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, params, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 远程数据获取支行
     *
     * @param side 对私对公
     */
    public void getQueryBranchName(final String side) throws JSONException {
        // Searches branches under the chosen head office on side "s" (private) or the other side
        // (public). The query sends the head-office code and a keyword, then loads three aligned
        // lists and posts picker code 4 or 41.
        LogUtil.i(TAG, "getQueryBranchName: ");
        progressDialog.show();
        String url = UrlConstants.getQueryBranchName();
        JSONObject params = new JSONObject();
        params.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        if (side.equals("s")) {
            params.put("bankCode", banknameBankCode);
            // The keyword is the typed branch text; if it is blank, the head-office name is sent
            // instead. So an empty branch field searches by a name like the head office's own.
            if (mEditText_bankaccount_card_BranchName_s.getText().toString().trim().length() > 0) {
                params.put("branchName", mEditText_bankaccount_card_BranchName_s.getText().toString().trim());
            } else {
                params.put("branchName", mEditText_bankaccount_card_s.getText().toString().trim());
            }

        } else {
            params.put("bankCode", banknameBankCode_g);
            if (mEditText_bankaccount_card_BranchName_g.getText().toString().trim().length() > 0) {
                params.put("branchName", mEditText_bankaccount_card_BranchName_g.getText().toString().trim());
            } else {
                params.put("branchName", mEditText_bankaccount_card_g.getText().toString().trim());
            }
        }

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + result);
                // Each branch row supplies its name, bankLineNumber as the branch code and
                // financeAreaCode. Missing keys become "000" so all three lists stay aligned.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("bankBranchInfo");

                    bankBranchInfo.clear();
                    bankBranchInfo_bankCode.clear();
                    bankBranchInfo_financeAreaCode.clear();

                    List<Map<String, Object>> listmap = mapdatas;
                    for (int i = 0; i < listmap.size(); i++) {
                        LogUtil.e("类型***", listmap.get(i).containsKey("bankName") ? listmap.get(i).get("bankName").toString() : "000");
                        LogUtil.e("类型***", listmap.get(i).containsKey("bankLineNumber") ? listmap.get(i).get("bankLineNumber").toString() : "000");
                        LogUtil.e("类型***", listmap.get(i).containsKey("financeAreaCode") ? listmap.get(i).get("financeAreaCode").toString() : "000");

                        bankBranchInfo.add(listmap.get(i).containsKey("bankName") ? listmap.get(i).get("bankName").toString() : "000");
                        bankBranchInfo_bankCode.add(listmap.get(i).containsKey("bankLineNumber") ? listmap.get(i).get("bankLineNumber").toString() : "000");
                        bankBranchInfo_financeAreaCode.add(listmap.get(i).containsKey("financeAreaCode") ? listmap.get(i).get("financeAreaCode").toString() : "000");

                    }

                    // As with head offices, two empty rows are appended to all three lists to keep
                    // their lengths equal.
                    bankBranchInfo.add("");
                    bankBranchInfo.add("");
                    bankBranchInfo_bankCode.add("");
                    bankBranchInfo_bankCode.add("");
                    bankBranchInfo_financeAreaCode.add("");
                    bankBranchInfo_financeAreaCode.add("");
                    listmap.clear();

                    if (side.equals("s")) {
                        handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(41);
                    }

                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, params, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Current picker selection, written by the wheel listener and read by the confirm button. A
     * value of 0 means the wheel was not moved since the popup opened.
     */
    private int thepostion = 0;
    private String stritem = "";


    /**
     * 展示弹框选择器
     */
    private PopupWindow popupWindow;

    /**
     * Shows a bottom popup wheel over liststr, dims the window, and applies the confirmed row to
     * the fields named by what: 3/31 head office, 4/41 branch. The code lists are read at
     * thepostion - 1 while names come from the wheel item, so both refer to the same row.
     */
    @SuppressLint({"NewApi", "InflateParams"})
    public void initBottomPopwindow(final List<String> liststr, final int what) {
        View contentView = null;
        // Selection state is reset on every open so a value from an earlier popup cannot be
        // confirmed here.
        thepostion = 0;
        stritem = "";
        contentView = getLayoutInflater().inflate(R.layout.wheelcontent_merchants, null);
        String[] items = new String[liststr.size()];
        for (int i = 0; i < liststr.size(); i++) {
            items[i] = liststr.get(i);
        }
        WheelView wv = (WheelView) contentView.findViewById(R.id.wheel_view_wv);
        TextView tv_msgdate = (TextView) contentView.findViewById(R.id.tv_msgdate);
        ImageView iv_deletes = (ImageView) contentView.findViewById(R.id.iv_deletes);
        iv_deletes.setVisibility(View.VISIBLE);
        // Branch names use 12 text size, head offices 14.
        if (what == 4 || what == 41) {
            wv.setTextSize(12);
        } else {
            wv.setTextSize(14);
        }
        wv.setOffset(1);
        // Title colour depends on the stored role type: "1" uses the red tone, any other value the
        // theme text colour.
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ROLETYPE).equals("1")) {
            tv_msgdate.setTextColor(getResources().getColor(R.color.color_fd5144));
        } else {
            tv_msgdate.setTextColor(getResources().getColor(R.color.themeText));
        }
        wv.setItems(Arrays.asList(items));
        // The listener records the index and text it reports. The confirm handler uses this index
        // minus one to read the code lists.
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                thepostion = selectedIndex;
                stritem = item;
            }
        });
        // The close icon only dismisses the popup, so nothing is applied and the fields keep their
        // earlier values.
        iv_deletes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        tv_msgdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Confirming without moving the wheel selects the first row: stritem becomes item
                // 0 and thepostion 1. The code lookup then reads index 0, matching that name.
                if (thepostion == 0) {
                    thepostion = 1;
                    stritem = liststr.get(0);
                    if (what == 3) {
                        banknameName = banknameInfo.get(0);
                    } else if (what == 31) {
                        banknameName_g = banknameInfo.get(0);
                    } else if (what == 4) {
                        BranchName = bankBranchInfo.get(0);
                    } else if (what == 41) {
                        BranchName_g = bankBranchInfo.get(0);
                    }
                }
                // Head-office confirmation sets the name, field text and code, then clears the
                // branch field and all three branch values. For example, a listener index of 2
                // reads banknameInfo_bankCode at 1.
                if (what == 3) {
                    banknameName = stritem;
                    mEditText_bankaccount_card_s.setText(banknameName);
                    banknameBankCode = banknameInfo_bankCode.get(thepostion - 1);
                    LogUtil.i(TAG, "选择的开户总行是：" + banknameName + "  编码：" + banknameBankCode);

                    mEditText_bankaccount_card_BranchName_s.setText("");
                    BranchName = "";
                    BranchBankCode = "";
                    BranchFinanceAreaCode = "";

                } else if (what == 31) {
                    banknameName_g = stritem;
                    mEditText_bankaccount_card_g.setText(banknameName_g);
                    banknameBankCode_g = banknameInfo_bankCode.get(thepostion - 1);
                    LogUtil.i(TAG, "选择的开户总行是：" + banknameName_g + "  编码：" + banknameBankCode_g);

                    mEditText_bankaccount_card_BranchName_g.setText("");
                    BranchName_g = "";
                    BranchBankCode_g = "";
                    BranchFinanceAreaCode_g = "";

                } else if (what == 4) {
                    // Branch confirmation fills the private branch field. The code and area code
                    // come from the same index in the two aligned lists.
                    BranchName = stritem;
                    mEditText_bankaccount_card_BranchName_s.setText(BranchName);
                    BranchBankCode = bankBranchInfo_bankCode.get(thepostion - 1);
                    BranchFinanceAreaCode = bankBranchInfo_financeAreaCode.get(thepostion - 1);
                    LogUtil.i(TAG, "选择的开户支行是：" + BranchName + "  编码：" + BranchBankCode + "  地区编码：" + BranchFinanceAreaCode);
                } else if (what == 41) {
                    BranchName_g = stritem;
                    mEditText_bankaccount_card_BranchName_g.setText(BranchName_g);
                    BranchBankCode_g = bankBranchInfo_bankCode.get(thepostion - 1);
                    BranchFinanceAreaCode_g = bankBranchInfo_financeAreaCode.get(thepostion - 1);
                    LogUtil.i(TAG, "选择的开户支行是：" + BranchName_g + "  编码：" + BranchBankCode_g + "  地区编码：" + BranchFinanceAreaCode_g);
                }
                // State is reset after applying so the next popup starts with no selection.
                thepostion = 0;
                stritem = "";


            }
        });
        // 创建PopupWindow实例
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes touch and key input while it is open.
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // The dismiss listener restores full opacity however the popup closes: close icon, confirm
        // or outside touch.
        popupWindow.setOnDismissListener(new poponDismissListener());
        //动画效果
        popupWindow.setAnimationStyle(R.style.animation);
        //背景变暗
        backgroundAlpha(0.5f);
        //弹出窗体位置
        popupWindow.showAtLocation(certifion_layout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Undoes the dimming from initBottomPopwindow by setting the window alpha back to 1.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1);
        }
    }

    /**
     * Sets the alpha of this activity's whole window. 0.5 is used while the picker is open and 1
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.0-1.0
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

}
