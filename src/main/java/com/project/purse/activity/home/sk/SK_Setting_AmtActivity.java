/*
 * Shows a screen where the user types a collection amount on an on-screen numeric keypad, sees an
 * estimated coupon rebate while typing, and then confirms the amount. initLayout reads the amount
 * bounds, coupon type, rates and mode from the launching intent's extras. initView wires the
 * listeners: keypad keys edit the amount field, the text watcher recomputes the rebate from the
 * rate fields, and the confirm button checks the amount against sameMin/sameMax. When type is "0",
 * confirming or going back returns result code 102 to the caller; otherwise confirming opens
 * Sk_CodeActivity.
 */
package com.project.purse.activity.home.sk;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.CleanableEditText;
import com.evtevia.view.view.VirtualKeyboardView;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.Utils;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * 设置金额页面
 */

public class SK_Setting_AmtActivity extends BaseActivity {
    //标题
    private TextView tv_title;
    //金额输入框
    private CleanableEditText mEditText_sk_setting_amt;
    //键盘
    private VirtualKeyboardView virtualKeyboardView;
    //键盘的进入动画
    private Animation enterAnim;
    //键盘的退出动画
    private Animation exitAnim;
    private GridView gridView;
    private ArrayList<Map<String, String>> valueList;

    //返回键
    private ImageButton leftButton;
    //确定
    private Button bt_Determine;

    /**
     * Lower and upper bounds, kept as decimal strings and parsed with Float.valueOf only when
     * confirming; if either is null or empty at that point, both are reset to 10.00 and 999999.99.
     */
    private String sameMin = "";
    private String sameMax = "";
    private DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Chooses the rebate label and formula in the text watcher; null, "" or "66" hides the rebate
     * row, "2" uses the additive rateOther formula, and any other value uses the rate formula
     * capped at couponAmt.
     */
    private String couponType = "";
    private String money = "";
    private CleanableEditText mEditText_sk_setting_remarks;
    /**
     * "0" means the caller expects a result (code 102) instead of this screen opening
     * Sk_CodeActivity itself.
     */
    private String type = "";
    private LinearLayout mLinear_reatAmt;
    private TextView mText_rate;
    private TextView mText_reatAmt;
    /**
     * Multiplier applied to the amount for non-"2" coupons; it is also shown in the label as a
     * count of ten-thousandths.
     */
    private String rate = "";
    /**
     * For coupon type "2" the rebate is amount × rateOther + rateOtherAdditional, capped at 50.
     */
    private String rateOther = "";
    private String rateOtherAdditional = "";
    /**
     * Upper limit, as a string, on the rebate of non-"2" coupons; when the cap applies it is shown
     * exactly as given, without reformatting.
     */
    private String couponAmt = "";
    private TextView mText_remarks;

    private TextView mText_type;

    private ImageView mImage_wenhao;
    private LinearLayout mLin_remarks;

    @Override
    public void initLayout() {
        // Loads the keypad animations last, because the keypad listeners wired in initView use
        // enterAnim and exitAnim and need them in place before any of them fires.
        setContentView(R.layout.activity_sk_setting_amt);
        BaseApplication.getInstance().addCodeActivity(this);
        // The catch only runs when the intent carries no extras bundle at all; a bundle missing a
        // single key leaves that field null instead of applying the defaults below.
        try {
            sameMin = getIntent().getExtras().getString("sameMin");
            sameMax = getIntent().getExtras().getString("sameMax");
            couponType = getIntent().getExtras().getString("couponType");
            money = getIntent().getExtras().getString("money");
            type = getIntent().getExtras().getString("type");
            rate = getIntent().getExtras().getString("rate");
            rateOther = getIntent().getExtras().getString("rateOther");
            rateOtherAdditional = getIntent().getExtras().getString("rateOtherAdditional");
            couponAmt = getIntent().getExtras().getString("couponAmt");
        } catch (NullPointerException e) {
            money = "";
            sameMin = "10.00";
            sameMax = "999999.99";
            couponType = "";
            type = "0";
            rate = "1";
            rateOther = "1";
            rateOtherAdditional = "1";
            couponAmt = "100";
        }
        LogUtil.i(TAG, "initLayout" + ":   " + "sameMin:" + sameMin + "   sameMax:" + sameMax + "   couponType:" + couponType + "   money:" + money + "   type:" + type + "   rate:" + rate + "   rateOther:" + rateOther + "   rateOtherAdditional:" + rateOtherAdditional + "   couponAmt:" + couponAmt);
        initAnim();
    }

    @Override
    public void initView() {
        mImage_wenhao = (ImageView) findViewById(R.id.mImage_wenhao);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mText_remarks = (TextView) findViewById(R.id.mText_remarks);
        mText_reatAmt = (TextView) findViewById(R.id.mText_reatAmt);
        mText_type = (TextView) findViewById(R.id.mText_type);
        mText_rate = (TextView) findViewById(R.id.mText_rate);
        mLinear_reatAmt = (LinearLayout) findViewById(R.id.mLinear_reatAmt);
        //文本说明
        mLin_remarks = (LinearLayout) findViewById(R.id.mLin_remarks);

        tv_title.setText("设置金额");
        //可输入
        mEditText_sk_setting_amt = (CleanableEditText) findViewById(R.id.mEditText_sk_setting_amt);
        //文本说明
        mEditText_sk_setting_remarks = (CleanableEditText) findViewById(R.id.mEditText_sk_setting_remarks);

        //返回键
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns type "0" with the original couponType and no money, so the caller can
                // tell that nothing was set; in other modes the screen just closes.
                if (type != null && type.equals("0")) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("type", "0");
                    mIntent.putExtra("couponType", getIntent().getStringExtra("couponType"));
                    setResult(102, mIntent);
                }
                finish();
            }
        });
        //确定
        bt_Determine = (Button) findViewById(R.id.bt_Determine);
        // Each keypad edit goes through setText, so this watcher recomputes the rebate preview
        // after every key press and after backspace.
        mEditText_sk_setting_amt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The preview is updated only while the stored COUPONSTATUS preference is "1";
                // otherwise the rebate row is left exactly as the layout defines it.
                if (PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONSTATUS, "0").equals("1")) {
                    if (couponType == null || couponType.equals("66") || couponType.equals("")) {
                        mLinear_reatAmt.setVisibility(View.GONE);
                    } else {
                        mLinear_reatAmt.setVisibility(View.VISIBLE);
                        if (couponType.equals("0")) {
                            mText_type.setText("新人红包");
                            mText_type.setTextColor(getResources().getColor(R.color.color_FAA267));
                        } else if (couponType.equals("1")) {
                            mText_type.setText("推荐红包");
                            mText_type.setTextColor(getResources().getColor(R.color.color_FAA267));
                        } else if (couponType.equals("2")) {
                            mText_type.setText("会员红包");
                            mText_type.setTextColor(getResources().getColor(R.color.color_00ABEA));
                        } else if (couponType.equals("3")) {
                            mText_type.setText("定额红包");
                            mText_type.setTextColor(getResources().getColor(R.color.color_FAA267));
                        }

                        if (couponType.equals("2")) {
                            mText_rate.setText("预计返还金额：");
                            if (charSequence.toString().length() > 0) {
                                // For example, amount 1000 with rateOther 0.003 and
                                // rateOtherAdditional 2 gives 1000 × 0.003 + 2 = 5.0, which is
                                // formatted by Utils.totalMoney and then compared with the 50 cap.
                                String reatAmt1 = Utils.totalMoney(Double.valueOf(charSequence.toString()) * Double.valueOf(rateOther) + Double.valueOf(rateOtherAdditional));
                                LogUtil.i("换算的结果是：" + reatAmt1);
                                if (Double.valueOf(reatAmt1) > 50) {
                                    reatAmt1 = "50.00";
                                }
                                mText_reatAmt.setText("¥" + reatAmt1 + "元");
                            } else {
                                mText_reatAmt.setText("¥0.00元");
                            }
                        } else {
                            // The cast truncates instead of rounding, so a rate of 0.00125 gives
                            // 12.5 and the label shows 12.
                            mText_rate.setText("[手续费补贴了万" + (int) (Double.valueOf(rate) * 10000) + "]=");
                            if (charSequence != null && charSequence.toString().length() > 0) {
                                // For example, amount 20000 × rate 0.001 = 20; with couponAmt "15"
                                // the comparison below replaces the figure with "15".
                                String totalMoney = Utils.totalMoney(Double.valueOf(charSequence.toString()) * Double.valueOf(rate));
                                LogUtil.i("换算的结果是：" + totalMoney);
                                if (Double.valueOf(totalMoney) > Double.valueOf(couponAmt)) {
                                    totalMoney = couponAmt;
                                }
                                mText_reatAmt.setText("¥" + totalMoney + "元");
                            } else {
                                mText_reatAmt.setText("¥0.00元");
                            }
                        }
                    }

                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        bt_Determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bounds are defaulted here as well as in initLayout, because extras present
                // but missing these keys leave them null.
                if (sameMin == null || sameMin.equals("") || sameMax == null || sameMax.equals("")) {
                    sameMin = "10.00";
                    sameMax = "999999.99";
                }
                // Parsing is done on the trimmed text; keypad input holds only digits and at most
                // one dot, so Float.valueOf accepts it, including a trailing dot such as "12.".
                if (mEditText_sk_setting_amt.getText().toString().trim().equals("")) {
                    showToast("请输入金额！");
                } else if (Float.valueOf(mEditText_sk_setting_amt.getText().toString().trim()) < Float.valueOf(sameMin)) {
                    showToast("小于最低金额：" + sameMin + "元");
                } else if (Float.valueOf(mEditText_sk_setting_amt.getText().toString().trim()) > Float.valueOf(sameMax)) {
                    showToast("超过最大金额：" + sameMax + "元");
                } else {
                    String amt = mEditText_sk_setting_amt.getText().toString().trim();
                    // A value ending in a dot is padded, so "12." is sent on as "12.00".
                    if (amt.substring(amt.length() - 1, amt.length()).equals(".")) {
                        amt = amt + "00";
                    }
                    // Both branches carry the same extras; they differ only in whether the result
                    // goes back to the caller or a new Sk_CodeActivity is started.
                    if (type != null && type.equals("0")) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("type", "1");
                        mIntent.putExtra("money", amt);
                        mIntent.putExtra("couponType", getIntent().getStringExtra("couponType"));
                        mIntent.putExtra("remarks", mEditText_sk_setting_remarks.getText().toString().trim());
                        setResult(102, mIntent);
                    } else {
                        Intent mIntent = new Intent(getActivity(), Sk_CodeActivity.class);
                        mIntent.putExtra("type", "1");
                        mIntent.putExtra("money", amt);
                        mIntent.putExtra("couponType", getIntent().getStringExtra("couponType"));
                        mIntent.putExtra("remarks", mEditText_sk_setting_remarks.getText().toString().trim());
                        startActivity(mIntent);
                    }

                    // The screen closes in both modes, so it never stays on the back stack after a
                    // valid confirmation.
                    finish();
                }
            }
        });

        virtualKeyboardView = (VirtualKeyboardView) findViewById(R.id.virtualKeyboardView);
        // The keypad's back strip hides the keypad with the exit animation and leaves the typed
        // amount unchanged.
        virtualKeyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                virtualKeyboardView.startAnimation(exitAnim);
                virtualKeyboardView.setVisibility(View.GONE);
            }
        });
        // Every key press on the keypad grid goes to onItemClickListener, which maps the grid
        // position to a key.
        gridView = virtualKeyboardView.getGridView();
        gridView.setOnItemClickListener(onItemClickListener);
        // Tapping the amount field brings back the keypad even when the field already has focus,
        // since focus listeners do not fire in that case.
        mEditText_sk_setting_amt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                virtualKeyboardView.setFocusable(true);
                virtualKeyboardView.setFocusableInTouchMode(true);
                virtualKeyboardView.startAnimation(enterAnim);
                virtualKeyboardView.setVisibility(View.VISIBLE);
            }
        });
        // Tapping the remarks label hides the keypad and reveals the remarks row, which starts
        // hidden until this tap.
        mText_remarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                virtualKeyboardView.setFocusable(true);
                virtualKeyboardView.setVisibility(View.GONE);
                mLin_remarks.setVisibility(View.VISIBLE);

            }
        });
        // When the remarks field gains focus the keypad is hidden and made unfocusable, so remarks
        // are typed with the system keyboard.
        mEditText_sk_setting_remarks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    virtualKeyboardView.setFocusable(false);
                    virtualKeyboardView.setFocusableInTouchMode(false);
                    virtualKeyboardView.startAnimation(exitAnim);
                    virtualKeyboardView.setVisibility(View.GONE);
                }
            }
        });
        // hasFocus is not checked, so this block runs both when the amount field gains focus and
        // when it loses it.
        mEditText_sk_setting_amt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // On API 10 and below, the system keyboard is suppressed by removing the input
                // type; on newer versions the window's soft input is hidden and
                // setShowSoftInputOnFocus(false) is called through reflection, with any failure
                // only printed.
                if (android.os.Build.VERSION.SDK_INT <= 10) {
                    mEditText_sk_setting_amt.setInputType(InputType.TYPE_NULL);
                } else {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    try {
                        Class<EditText> cls = EditText.class;
                        Method setShowSoftInputOnFocus;
                        setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                        setShowSoftInputOnFocus.setAccessible(true);
                        setShowSoftInputOnFocus.invoke(mEditText_sk_setting_amt, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                virtualKeyboardView.setFocusable(true);
                virtualKeyboardView.setFocusableInTouchMode(true);
                virtualKeyboardView.startAnimation(enterAnim);
                virtualKeyboardView.setVisibility(View.VISIBLE);
                // The system keyboard is hidden after the custom keypad is shown, so only the
                // custom keypad stays on screen.
                hideInputKeyboard(mEditText_sk_setting_amt);
            }

        });
        // Holds the keypad's key labels by grid position; the item listener reads the "name" entry
        // to learn which character a key adds.
        valueList = virtualKeyboardView.getValueList();

        mImage_wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The default text explains the rate-based subsidy; coupon type "2" swaps in the
                // additive formula with rateOtherAdditional shown as a parsed double.
                String content = "补贴金额=交易金额×(您的费率-0.45%)";
                String content2 = "交易完成后补贴金额自动放入我的余额";
                // A null couponType is treated like the text watcher does: no member coupon.
                if ("2".equals(couponType)) {
                    content = "预计返还=交易金额×(您的费率)+" + Double.valueOf(rateOtherAdditional) + "\n";
                    content2 = "交易完成后补贴金额自动放入我的余额";
                }
                com.project.purse.util.AuthUtils.showWenhaoDialog(getActivity(), content, content2);
            }
        });


    }

    // 定义的按键点击监听器
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Grid positions 0–8 and 10 are digit keys, 9 is the decimal point and 11 is
            // backspace; each handler rewrites the whole field and moves the cursor to the end.
            if (position < 11 && position != 9) { // 点击数字按钮
                String amount = mEditText_sk_setting_amt.getText().toString().trim();
                String name = valueList.get(position).get("name");
                LogUtil.i("name" + name);
                LogUtil.i("amount" + amount);
                String input;
                // A "0" typed into an empty field is dropped, so the amount can never start with a
                // zero.
                if ((amount.length() == 0) && name.equals("0")) {
                    input = amount;
                } else {
                    input = amount + name;
                }
                String result;
                // At most two decimal places are allowed: with "12.3", pressing "4" gives "12.34",
                // whose fraction has length 2, so it is accepted; pressing "5" after that gives a
                // fraction of length 3, so the field stays "12.34".
                if (input.contains(".")) {
                    // 小数点后最多保留两位
                    String strs[] = input.split("\\.");
                    // The dot is only ever added after at least one digit, and a digit is appended
                    // whenever input is built here, so the split always yields a second element.
                    LogUtil.i("strs2.length" + strs.length);
                    LogUtil.i("strs2[0]" + strs[0]);
                    LogUtil.i("strs2[1]" + strs[1]);
                    LogUtil.i("strs2[1].length()" + strs[1].length());
                    if (strs[1].length() <= 2) {
                        result = amount + name;
                    } else {
                        result = amount;
                    }
                } else {
                    if ((amount.length() == 0) && name.equals("0")) {
                        result = amount;
                    } else {
                        result = amount + name;
                    }
                }
                // An empty result occurs only when "0" is pressed on an empty field; skipping
                // setText then avoids firing the text watcher for no change.
                if (result.length() > 0)
                    mEditText_sk_setting_amt.setText(result);
                Editable ea = mEditText_sk_setting_amt.getText();
                // The cursor is moved to the end after each rewrite, so the next key always
                // appends.
                mEditText_sk_setting_amt.setSelection(ea.length());
            } else {
                if (position == 9) { // 点击小数点
                    String amount = mEditText_sk_setting_amt.getText().toString().trim();
                    // The dot is accepted only when the field already has digits and no dot, so
                    // values like ".5" or "1.2.3" cannot be typed.
                    if (amount.length() > 0 && !amount.contains(".")) {
                        amount = amount + valueList.get(position).get("name");
                        mEditText_sk_setting_amt.setText(amount);
                        Editable ea = mEditText_sk_setting_amt.getText();
                        mEditText_sk_setting_amt.setSelection(ea.length());
                    }
                }
                if (position == 11) { // 点击退格键
                    String amount = mEditText_sk_setting_amt.getText().toString().trim();
                    if (amount.length() > 0) {
                        // Backspace always removes the last character, since keypad edits only
                        // ever append; an empty field is left as it is.
                        amount = amount.substring(0, amount.length() - 1);
                        mEditText_sk_setting_amt.setText(amount);
                        Editable ea = mEditText_sk_setting_amt.getText();
                        mEditText_sk_setting_amt.setSelection(ea.length());
                    }
                }
            }
        }

    };

    /**
     * 动画
     */
    private void initAnim() {
        // Both animations slide the keypad from and to the bottom, and each show and hide of the
        // keypad reuses these two instances.
        enterAnim = AnimationUtils.loadAnimation(this,
                R.anim.push_bottom_in);
        exitAnim = AnimationUtils.loadAnimation(this,
                R.anim.push_bottom_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the title-bar back button: in type "0"
        // mode it returns code 102 without money before finishing.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (type != null && type.equals("0")) {
                Intent mIntent = new Intent();
                mIntent.putExtra("type", "0");
                mIntent.putExtra("couponType", getIntent().getStringExtra("couponType"));
                setResult(102, mIntent);
            }
            finish();
        }
        // The event is still passed to the superclass after finish, so the default back handling
        // also runs.
        return super.onKeyDown(keyCode, event);
    }

}
