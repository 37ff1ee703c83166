/*
 * Binds a merchant's bank card in one of two forms, private or public, and submits it to the
 * server. Views are looked up in initView, and onClick validates the visible form. The private
 * form checks the card number with the server first and then applies the binding; the public form
 * applies it directly. A branch-picker screen fills the fields and the bank line number through
 * onActivityResult, and camera OCR fills the private card number through a Handler. The intent
 * extra "type" decides the outcome after success: "1" continues to LicenseActivity_merchants, and
 * any other value finishes the screen.
 */
package com.project.purse.activity_merchants.selfcenter.sm;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.CleanableEditText;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.ocr2.ocr_FileUtil;
import com.project.purse.ocr2.ocr_RecognizeService;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于绑定银行卡
 */
public class BankAccountActivity_merchants extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for QueryBranchActivity_merchants. Both forms use it, and the returned
     * "bankaccountType" extra tells onActivityResult which form to fill.
     */
    private static final int REQUEST_CODE_BANKQUERY = 1;//银行查询
    private static final int REQUEST_CODE_BANKCARD = 111;
    /**
     * This is static, so the private/public choice belongs to the class rather than the instance.
     * Each new instance resets it in initLayout to match the private form shown by default.
     */
    private static boolean bankaccountType = true;//银行卡类型，True为对私，false为对公
    /**
     * Holds the raw OCR text between the recognition callback and handlerCon. The callback stores
     * it, then message 2 makes the handler parse it.
     */
    private static String return_string = "";
    private Button mBut_bankaccount_NextStep, mBut_bankaccount_NextTop;
    private LinearLayout mLin_auto_ocr_cards, mLin_bankaccount_type_g, mLin_bankaccount_type_s;
    private ImageButton leftButton;
    private TextView mText_bankaccount_S, mText_bankaccount_G;
    private TextView tv_title;

    private CleanableEditText mEditText_bankaccount_phone_s, mEditText_bankaccount_bank_s, mEditText_bankaccount_name_g, mEditText_bankaccount_bank_g, mEditText_bankaccount_legaluser_g;
    /**
     * These two are plain TextViews that act as buttons opening the branch picker, so the user
     * never types the branch text. Validation rejects their text while it is empty or still starts
     * with "请选择".
     */
    private TextView mEditText_bankaccount_card_s, mEditText_bankaccount_bankadd_g;
    private TextView mText_bankaccount_OpeningBank_s, mTextView_bankaccount_name_s;//绑定银行 姓名

    /**
     * cardNo, realName, phone, openBranAddress and companyName are copied from the views during
     * validation in onClick. line_number comes only from the branch picker's result. All of them
     * are read later by getApplyManualMerchantBank.
     */
    private String names = "", type = "1", realName = "", cardNo = "",
            phone = "", openBranAddress = "", companyName = "", line_number = "";//type 用于区分上传图片流程

    // 消息处理对象
    Handler handler = new Handler() {
        // The Handler is created on the activity's thread, so handlerCon runs there and can touch
        // views whichever thread sent the message.
        public void handleMessage(Message msg) {
            handlerCon(msg);
        }
    };

    @Override
    public void initLayout() {
        // Runs before initView, so names and type are set by the time initView shows the name and
        // adjusts the buttons.
        setContentView(R.layout.activity_bank_account_merchants);
        LogUtil.i(TAG, "initLayout: ");
        BaseApplication.getInstance().addSmrzActivity(this);
        names = getIntent().getStringExtra("name");
        // Restores the private form as the default, because the static flag may still hold the
        // last value from an earlier instance.
        bankaccountType = true;

        // Without a "type" extra, type stays "1", which keeps the NextTop button visible and leads
        // on to the license screen after success.
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        LogUtil.i(TAG, "initLayout: type " + type);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        mBut_bankaccount_NextStep = (Button) findViewById(R.id.mBut_bankaccount_NextStep);
        mBut_bankaccount_NextTop = (Button) findViewById(R.id.mBut_bankaccount_NextTop);
        mEditText_bankaccount_phone_s = (CleanableEditText) findViewById(R.id.mEditText_bankaccount_phone_s);
        mEditText_bankaccount_card_s = (TextView) findViewById(R.id.mEditText_bankaccount_card_s);
        mEditText_bankaccount_bank_s = (CleanableEditText) findViewById(R.id.mEditText_bankaccount_bank_s);
        mEditText_bankaccount_name_g = (CleanableEditText) findViewById(R.id.mEditText_bankaccount_name_g);
        mEditText_bankaccount_bank_g = (CleanableEditText) findViewById(R.id.mEditText_bankaccount_bank_g);
        mEditText_bankaccount_bankadd_g = (TextView) findViewById(R.id.mEditText_bankaccount_bankadd_g);
        mEditText_bankaccount_legaluser_g = (CleanableEditText) findViewById(R.id.mEditText_bankaccount_legaluser_g);
        mText_bankaccount_OpeningBank_s = (TextView) findViewById(R.id.mText_bankaccount_OpeningBank_s);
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
        mLin_auto_ocr_cards.setOnClickListener(this);
        mText_bankaccount_G.setOnClickListener(this);
        mBut_bankaccount_NextStep.setOnClickListener(this);
        mBut_bankaccount_NextTop.setOnClickListener(this);
        mEditText_bankaccount_card_s.setOnClickListener(this);
        mEditText_bankaccount_bankadd_g.setOnClickListener(this);
        // For any type other than "1", there is no "previous" action, and the main button reads as
        // a final bind rather than a next step.
        if (!type.equals("1")) {
            mBut_bankaccount_NextTop.setVisibility(View.GONE);
            mBut_bankaccount_NextStep.setText("绑卡");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initView. The two tab labels switch forms, the OCR
        // area and the two branch fields launch other activities, and the two buttons submit or go
        // back.
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.mText_bankaccount_S:
                bankaccountType = true;
                show_type();
                break;
            case R.id.mText_bankaccount_G:
                bankaccountType = false;
                show_type();
                break;
            case R.id.mLin_auto_ocr_cards:
                // The camera is opened only when an OCR token flag has been stored; otherwise
                // checkTokenStatus shows a toast and nothing starts.
                if (checkTokenStatus()) {
                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                    intent.putExtra("outputFilePath",
                            ocr_FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    intent.putExtra("contentType", "bankCard");
                    startActivityForResult(intent, REQUEST_CODE_BANKCARD);
                }
                break;
            case R.id.mEditText_bankaccount_card_s:
                // Passes the private form's current values to the picker so they can come back
                // unchanged with the selected branch. The extra keys are reused across forms, so
                // "phone_name" carries the phone here and the legal representative in the public
                // case.
                Intent intentQuery = new Intent(getActivity(), QueryBranchActivity_merchants.class);
                intentQuery.putExtra("name", names);
                intentQuery.putExtra("bankid", mEditText_bankaccount_bank_s.getText().toString().trim());
                intentQuery.putExtra("phone_name", mEditText_bankaccount_phone_s.getText().toString().trim());
                intentQuery.putExtra("bankaccount", mEditText_bankaccount_card_s.getText().toString().trim());
                // "0" marks the private form. The picker is expected to echo it back so that
                // onActivityResult writes into the _s views.
                intentQuery.putExtra("bankaccountType", "0");
                startActivityForResult(intentQuery, REQUEST_CODE_BANKQUERY);
                break;
            case R.id.mEditText_bankaccount_bankadd_g:
                Intent intentQuery2 = new Intent(getActivity(), QueryBranchActivity_merchants.class);
                intentQuery2.putExtra("name", mEditText_bankaccount_name_g.getText().toString().trim());
                intentQuery2.putExtra("bankid", mEditText_bankaccount_bank_g.getText().toString().trim());
                intentQuery2.putExtra("phone_name", mEditText_bankaccount_legaluser_g.getText().toString().trim());
                intentQuery2.putExtra("bankaccount", mEditText_bankaccount_bankadd_g.getText().toString().trim());
                // "1" marks the public form, so any echoed value other than "0" fills the _g views
                // in onActivityResult.
                intentQuery2.putExtra("bankaccountType", "1");
                startActivityForResult(intentQuery2, REQUEST_CODE_BANKQUERY);
                break;
            case R.id.mBut_bankaccount_NextStep:
                // The private path checks, in order: card number, selected branch, phone present,
                // phone format, holder name, then line number. The first failure shows a toast and
                // stops. Only a full pass calls sendSmsRequest.
                if (bankaccountType) {
                    if (mEditText_bankaccount_bank_s.getText().toString().trim().equals("")) {
                        showToast(getActivity(), "请输入对私银行储蓄卡号码");
                    } else {
                        cardNo = mEditText_bankaccount_bank_s.getText().toString().trim();
                        // A branch counts as chosen only when the picker field is non-empty, no
                        // longer shows its "请选择" prompt, and line_number is non-null.
                        if (!mEditText_bankaccount_card_s.getText().toString().trim().equals("") && !mEditText_bankaccount_card_s.getText().toString().trim().startsWith("请选择") && line_number != null) {
                            openBranAddress = mEditText_bankaccount_card_s.getText().toString().trim();
                            if (mEditText_bankaccount_phone_s.getText().toString().equals("")) {
                                showToast(getActivity(), "请输入银行预留手机号");
                            } else if (!Utils.isMobileNO(mEditText_bankaccount_phone_s.getText().toString().trim())) {
                                showToast(getActivity(), "请输入正确的手机号");
                                mEditText_bankaccount_phone_s.setText("");
                                if (!mEditText_bankaccount_phone_s.getText().toString().trim().equals("")) {
                                    mEditText_bankaccount_phone_s.setText("");
                                }
                            } else {
                                phone = mEditText_bankaccount_phone_s.getText().toString().trim();
                                realName = names;
                                // The holder name is not typed here. It comes from the "name"
                                // intent extra, or from the picker's echoed "name", so an empty
                                // value means the caller supplied none.
                                if (realName.equals("")) {
                                    showToast(getActivity(), "请输入姓名或联系客服");
                                } else {
                                    // Checked again for emptiness, because the branch test above
                                    // only rejects null. A picker result with an empty line number
                                    // still stops here.
                                    if (line_number != null && !line_number.equals("")) {
                                        try {
                                            sendSmsRequest();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        showToast(getActivity(), "请选择开户行");
                                    }

                                }
                            }
                        } else {
                            showToast(getActivity(), "请选择开户行");
                        }
                    }

                } else {
                    // The public path checks, in order: company name, account number, branch,
                    // legal representative, line number. It skips the card check and goes straight
                    // to getApplyManualMerchantBank, so bankid, bankName and cardType are not
                    // sent.
                    if (mEditText_bankaccount_name_g.getText().toString().trim().equals("")) {
                        showToast(getActivity(), "请输入开户公司名称");
                    } else {
                        companyName = mEditText_bankaccount_name_g.getText().toString().trim();
                        if (mEditText_bankaccount_bank_g.getText().toString().trim().equals("")) {
                            showToast(getActivity(), "请输入开户账号");
                        } else {
                            cardNo = mEditText_bankaccount_bank_g.getText().toString().trim();
                            if (!mEditText_bankaccount_bankadd_g.getText().toString().trim().equals("") && !mEditText_bankaccount_bankadd_g.getText().toString().trim().startsWith("请选择") && line_number != null) {
                                openBranAddress = mEditText_bankaccount_bankadd_g.getText().toString().trim();
                                if (mEditText_bankaccount_legaluser_g.getText().toString().trim().equals("")) {
                                    showToast(getActivity(), "请输入法定代表人(单位负责人)");
                                } else {
                                    realName = mEditText_bankaccount_legaluser_g.getText().toString().trim();
                                    // The same empty-line-number guard as in the private path. The
                                    // branch test above only ruled out null.
                                    if (line_number != null && !line_number.equals("")) {
                                        try {
                                            getApplyManualMerchantBank();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        showToast(getActivity(), "请选择开户行");
                                    }
                                }
                            } else {
                                showToast(getActivity(), "请选择开户行");
                            }
                        }

                    }
                }
                break;
            case R.id.mBut_bankaccount_NextTop:
                // Result code 0 is Activity.RESULT_CANCELED, so the caller sees a cancel with an
                // empty intent.
                final Intent mIntent = new Intent();
                setResult(0, mIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected Activity getActivity() {
        return BankAccountActivity_merchants.this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two independent checks follow. The OCR case starts recognition of the saved photo, and
        // the branch-picker case refills the form; a cancelled picker returns no data and is
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "onActivityResult: requestCode " + requestCode);
        LogUtil.i(TAG, "onActivityResult: resultCode " + resultCode);
        LogUtil.i(TAG, "onActivityResult: data " + data);
        // The camera writes to the same file path that onClick passed as "outputFilePath", so
        // recognition reads ocr_FileUtil.getSaveFile again rather than anything in data.
        if (requestCode == REQUEST_CODE_BANKCARD && resultCode == Activity.RESULT_OK) {
            ocr_RecognizeService.recBankCard(ocr_FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(),
                    new ocr_RecognizeService.ServiceListener() {

                        @Override
                        public void onResult(String result) {
                            LogUtil.i(TAG, "onResult: " + result);
                            // Stored in the static field and handed over by message rather than
                            // written to the view here, so the view update happens on the
                            // handler's thread.
                            return_string = result;
                            LogUtil.i(TAG, "onResult: return_string:" + return_string);
                            handler.sendEmptyMessage(2);
                        }

                    });
        }
        // 返回时没有选择开户行则 data 为空
        if (requestCode == REQUEST_CODE_BANKQUERY && data != null && data.getExtras() != null) {
            // These locals shadow the fields of the same names. The static form flag and the
            // openBranAddress field are not changed here; only line_number is written to its
            // field.
            String name = data.getExtras().getString("name");
            String bankid = data.getExtras().getString("bankid");
            String phone_name = data.getExtras().getString("phone_name");
            // A missing "bankaccountType" extra leaves both forms untouched, though line_number
            // has already been replaced above.
            String bankaccountType = data.getExtras().getString("bankaccountType");
            String openBranAddress = data.getExtras().getString("openBranAddress");
            line_number = data.getExtras().getString("line_number");
            LogUtil.i(TAG, name);
            LogUtil.i(TAG, bankid);
            LogUtil.i(TAG, phone_name);
            LogUtil.i(TAG, bankaccountType);
            LogUtil.i(TAG, openBranAddress);
            LogUtil.i(TAG, line_number);
            // The text set here is read back during validation, so the branch field now holds the
            // picker's address instead of the "请选择" prompt.
            if (bankaccountType != null) {
                if (bankaccountType.equals("0")) {
                    mTextView_bankaccount_name_s.setText(name);
                    mEditText_bankaccount_bank_s.setText(bankid);
                    mEditText_bankaccount_phone_s.setText(phone_name);
                    mEditText_bankaccount_card_s.setText(openBranAddress);
                } else {
                    mEditText_bankaccount_name_g.setText(name);
                    mEditText_bankaccount_bank_g.setText(bankid);
                    mEditText_bankaccount_legaluser_g.setText(phone_name);
                    mEditText_bankaccount_bankadd_g.setText(openBranAddress);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending OCR message so handlerCon cannot touch views after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only message 2, sent by the OCR callback, is handled.
     */
    private void handlerCon(Message msg) {
        switch (msg.what) {
            case 2:
                LogUtil.i(TAG, "handleMessage: " + return_string);
                // Accepts text beginning with "卡号". It drops the first three characters, keeps
                // text up to the first "类", and strips spaces. For example, "卡号: 6222 1234 类型..."
                // becomes "62221234", which fills only the private card field.
                if (return_string.startsWith("卡号")) {
                    return_string = return_string.substring(3, return_string.indexOf("类")).replace(" ", "");
                    LogUtil.i(TAG, "handleMessage: " + return_string.replace(" ", ""));
                    mEditText_bankaccount_bank_s.setText(return_string);
                    showToast(getActivity(), "识别成功");
                } else {
                    showToast(getActivity(), "识别错误");
                }
                break;
            default:
                break;
        }
    }

    private boolean checkTokenStatus() {
        // Reads a stored boolean, defaulting to false, so a device that never stored the flag
        // cannot open the OCR camera.
        boolean hasGotToken = PreferencesUtils.getBoolean(BankAccountActivity_merchants.this, PreferencesUtils.hasGotToken, false);
        LogUtil.i(TAG, "ocr 是否获取成功: " + hasGotToken);
        if (!hasGotToken) {
            showToast(getActivity(), "识别准备出错，请重新登录后重试！");
        }
        return hasGotToken;
    }

    private void show_type() {
        // Restyles the two tab labels as selected and unselected and shows exactly one of the two
        // form containers. Validation in onClick relies on the same flag to decide which
        // container's fields to read.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // type starts as "1" and is only replaced by a non-null extra, so the first branch is the
        // one taken. Back then just finishes the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (type != null) {
                finish();
            } else {
                final Intent mIntent = new Intent();
                setResult(0, mIntent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the binding application. It runs directly from the public path, and from
     * sendSmsRequest's success for the private path, so the private extras bankid, bankName and
     * cardType are already filled. It shows the progress dialog, and each response callback
     * dismisses it.
     */
    public void getApplyManualMerchantBank() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getApplyManualMerchantBank();
        JSONObject localAjaxParams = new JSONObject();
        // The merchant id and, at the end, the token both come from preferences, so they must have
        // been stored before this screen submits.
        localAjaxParams.put("merId", PreferencesUtils.getString(BankAccountActivity_merchants.this, PreferencesUtils.MERID));
        LogUtil.i(TAG, "getApplyManualMerchantBank: " +
                "realName=" + realName +
                "cardNo=" + cardNo +
                "phone=" + phone +
                "openBranAddress=" + openBranAddress +
                "line_number=" + line_number +
                "companyName=" + companyName +
                "bankid=" + bankid +
                "bankName=" + bankName +
                "cardType=" + cardType);

        // These fields were copied from the views during validation in onClick, not re-read now.
        // Any edits made after tapping the button are not sent.
        localAjaxParams.put("realName", realName);
        localAjaxParams.put("cardNo", cardNo);
        localAjaxParams.put("openBranAddress", openBranAddress);
        localAjaxParams.put("bankNumber", line_number);
        localAjaxParams.put("branchName", "11111111111");
        localAjaxParams.put("branchCode", "11111111111");
        // The static flag picks which extra keys are sent. Private sends the bank data from card
        // validation and the phone; public sends only the company name.
        if (bankaccountType) {
            localAjaxParams.put("bankid", bankid);
            localAjaxParams.put("bankName", bankName);
            localAjaxParams.put("cardType", cardType);
            //对私
            localAjaxParams.put("phone", phone);
            localAjaxParams.put("openBranchId", "9999");
            localAjaxParams.put("openAreaId", "700");
            localAjaxParams.put("openBranchId", "1000");
        } else {
            //对公
            localAjaxParams.put("companyName", companyName);
        }
        // postToken receives the stored token alongside the JSON body, and the anonymous subclass
        // handles the outcome.
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);
                // Only respCode "000" leads anywhere. A missing, empty or different code only
                // dismisses the dialog, with no message shown.
                if (mapdata.containsKey("respCode") && mapdata.get("respCode").toString().length() > 0) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        LogUtil.i(TAG, "onResponse: type " + type);
                        // With type "1", the screen stays open and LicenseActivity_merchants
                        // starts on top, carrying "khxk" as "111" for private or "000" for public.
                        if (!type.equals("1")) {
                            LogUtil.i(TAG, "onResponse: in type ");
                            showToast(getActivity(), "绑定成功");
                            finish();
                        } else {
                            LogUtil.i(TAG, "onResponse: no in type ");
                            showToast(getActivity(), "上传成功");
                            final Intent mIntent = new Intent(getActivity(), LicenseActivity_merchants.class);
                            if (bankaccountType) {
                                mIntent.putExtra("khxk", "111");
                            } else {
                                mIntent.putExtra("khxk", "000");
                            }
                            startActivity(mIntent);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils
                .getString(BankAccountActivity_merchants.this, PreferencesUtils.TOKEN));
    }

    /**
     * Filled by sendSmsRequest's success response and sent only by the private path. Values from
     * an earlier response stay if a later one omits a key.
     */
    String bankid = "", bankName = "", cardType = "";

    /**
     * Posts the private card number as "bankCode" to the validate-bank-code URL. On respCode "000"
     * it stores the returned bank id, name and card type, then either rejects the card or calls
     * getApplyManualMerchantBank. Any other code only closes the progress dialog.
     */
    public void sendSmsRequest() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getvalidateBankCodeUrl();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(BankAccountActivity_merchants.this, PreferencesUtils.MERID));
        // Read straight from the view, which holds the same trimmed value that onClick has just
        // copied into cardNo.
        localAjaxParams.put("bankCode", mEditText_bankaccount_bank_s.getText().toString().trim());

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);
                // A non-"000" response returns without a toast, so the user sees only the dialog
                // close.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    if (mapdata.get("bankId") != null) {
                        bankid = mapdata.get("bankId").toString();
                    }
                    if (mapdata.get("bankName") != null) {
                        bankName = mapdata.get("bankName").toString();
                    }
                    if (mapdata.get("cardType") != null) {
                        cardType = mapdata.get("cardType").toString();
                    }
                    // A card type of "X" blocks the binding and asks for a debit card. Any other
                    // value, including the empty default, continues to the application request.
                    if (cardType.trim().equals("X")) {
                        showToast(getActivity(), "请添加储蓄卡");
                    } else {
                        try {
                            getApplyManualMerchantBank();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils
                .getString(BankAccountActivity_merchants.this, PreferencesUtils.TOKEN));
    }

}
