/*
 * Lets the user enter a collection amount and an optional remark on a custom numeric keypad. It
 * previews the cashback for the current coupon type and passes the checked amount to
 * Sk_CodeActivity. Starting values come from intent extras, or from fallbacks in initLayout.
 * onResume then posts money, couponType and location to the collection-code endpoint, and the
 * reply overwrites the rate and coupon fields and relabels the coupon row. The coupon row either
 * opens CouponActivityTwo for a result, which comes back through onActivityResult and triggers a
 * fresh request, or, with no coupon available, fetches a promotion code and opens a share sheet.
 */
package com.project.purse.activity.home.sk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.project.purse.activity.selfcenter.next.CouponActivityTwo;
import com.project.purse.activity.share.ShareActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UmengShareUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SK_Setting_AmtActivity2 extends BaseActivity {

    private TextView tv_title;
    private ImageButton leftButton;
    private CleanableEditText mEditText_sk_setting_amt;
    private Button bt_Determine;
    private CleanableEditText mEditText_sk_setting_remarks;
    private TextView mText_Cash_back;//回馈
    private TextView mText_Rate;//费率
    private TextView mText_type;//红包类型
    private ImageView mImage_wenhao;
    private TextView mText_remarks;//备注
    private TextView mText_reatAmt;//可享受回馈
    /**
     * Kept as strings and parsed with Float.valueOf only when the confirm button is pressed; blank
     * values are replaced there by 10.00 and 999999.99. A server reply refreshes sameMin but never
     * sameMax.
     */
    private String sameMin = "";        //最低金额
    private String sameMax = "";        //最高金额
    /**
     * Drives showAmt and the coupon row label: "2" adds rateOtherAdditional to amount times
     * rateOther, capped at 50; "99" previews zero; "66" hides the coupon section; null or blank
     * leaves the preview alone; any other value uses amount times rate, capped by couponAmt.
     */
    private String couponType = "";             //红包类型
    /**
     * Restored into the input in onResume and sent with each collection-code request;
     * onActivityResult replaces it with the chooser's amount padded to two decimals.
     */
    private String money = "";                  //金额
    private String type = "";                   //  type 1:有金额信息 0:没有金额信息
    private String rate = "";                  //费率
    private String rateOther = "";             //银联费率
    private String rateOtherAdditional = "";   //银联附加费率
    /**
     * Upper bound for the non-member cashback preview in showAmt; it is parsed with Double.valueOf
     * there, so it must hold a number.
     */
    private String couponAmt = "";              //红包最高返现金额
    private String couponMax = "";              //会员红包可领取金额最大值
    private String couponMin = "";              //会员红包可领取金额最小值
    /**
     * Shown as-is in mText_Rate and spliced into the help dialog text; it stays empty until the
     * first successful collection-code reply.
     */
    private String returnRate = "";              //会员费率
    private LinearLayout mLin_coupon;//显示红包
    private LinearLayout mLin_coupon_type;//显示红包
    private LinearLayout mLin_remarks;//备注
    private LinearLayout mLin_Rate;
    public static final int REQUEST_CODE_BACK_AMT = 120;//跳转到选择红包的框
    /**
     * 数字键盘
     **/
    private VirtualKeyboardView virtualKeyboardView;
    private GridView gridView;
    /**
     * Labels of the keypad grid cells, which onItemClickListener reads by grid position; filled
     * from the keyboard view at the end of initView.
     */
    private ArrayList<Map<String, String>> valueList;
    private Animation enterAnim;
    private Animation exitAnim;
    /**
     * Created only by a successful sendAgentRequest; while it is non-null, onActivityResult
     * forwards every result other than the coupon chooser's to its authSSO.
     */
    private UmengShareUtils umengShareUtils;
    private DecimalFormat df = new DecimalFormat("######0.00");


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_sk_setting_amt2);
        BaseApplication.getInstance().addCodeActivity(this);
        // An intent with no extras makes getExtras() return null, so the first read throws and
        // every field takes the defaults below. A bundle that only lacks one key leaves that field
        // null instead, which is why later code null-checks couponType and type.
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
            type = "0";             // type 1:有金额信息 0:没有金额信息
            rate = "1";
            rateOther = "1";
            rateOtherAdditional = "1";
            couponAmt = "100";
        }
        LogUtil.i(TAG, "initLayout: " + "   sameMin:" + sameMin + "   sameMax:" + sameMax + "   couponType:" + couponType + "   money:" + money + "   type:" + type + "   rate:" + rate + "   rateOther:" + rateOther + "   rateOtherAdditional:" + rateOtherAdditional + "   couponAmt:" + couponAmt);
        // The keypad's click and focus handlers start these animations, so they are loaded during
        // layout setup.
        initAnim();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is asynchronous. The visibility logic below runs at once with couponType as
        // it stood before the reply, and the reply handler may later relabel the row or hide the
        // coupon section for type "66".
        try {
            CreateCollectionCode();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A COUPONSTATUS other than "1", or "0" when it is unset, hides the coupon section. With
        // "1", the saved money is written back into the input, which fires the TextWatcher, and
        // showAmt is then called once more directly.
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONSTATUS, "0").equals("1")) {
            if (couponType != null && couponType.equals("66")) {
                mText_remarks.setVisibility(View.GONE);
                mLin_coupon.setVisibility(View.GONE);
            } else {
                mLin_coupon.setVisibility(View.VISIBLE);
                mEditText_sk_setting_amt.setText(money);
                showAmt(money);
            }
        } else {
            mLin_coupon.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        mImage_wenhao = (ImageView) findViewById(R.id.mImage_wenhao);
        mText_Cash_back = (TextView) findViewById(R.id.mText_Cash_back);
        mText_Rate = (TextView) findViewById(R.id.mText_Rate);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mText_remarks = (TextView) findViewById(R.id.mText_remarks);
        mText_reatAmt = (TextView) findViewById(R.id.mText_reatAmt);
        mText_type = (TextView) findViewById(R.id.mText_type);
        mLin_coupon = (LinearLayout) findViewById(R.id.mLin_coupon);
        mLin_coupon_type = (LinearLayout) findViewById(R.id.mLin_coupon_type);
        mLin_remarks = (LinearLayout) findViewById(R.id.mLin_remarks);
        mLin_Rate = (LinearLayout) findViewById(R.id.mLin_Rate);

        tv_title.setText("设置金额");
        mEditText_sk_setting_amt = (CleanableEditText) findViewById(R.id.mEditText_sk_setting_amt);
        mEditText_sk_setting_remarks = (CleanableEditText) findViewById(R.id.mEditText_sk_setting_remarks);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a screen opened without amount information (type "0") sets result data:
                // code 102, type "0", and the couponType extra it was started with, not any coupon
                // picked since. Otherwise the screen just finishes.
                if (type != null && type.equals("0")) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("type", "0");
                    mIntent.putExtra("couponType", getIntent().getStringExtra("couponType"));//回传的代理信息
                    setResult(102, mIntent);
                }
                finish();
            }
        });
        bt_Determine = (Button) findViewById(R.id.bt_Determine);
        mEditText_sk_setting_amt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every change, including setText calls from the keypad, onResume and
                // onActivityResult, so the cashback preview follows the field.
                showAmt(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        bt_Determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank bounds, from a missing extra or an empty value, fall back to 10.00 to
                // 999999.99 before the checks.
                if (sameMin == null || sameMin.equals("") || sameMax == null || sameMax.equals("")) {
                    sameMin = "10.00";
                    sameMax = "999999.99";
                }
                if (mEditText_sk_setting_amt.getText().toString().trim().equals("")) {
                    showToast("请输入金额！");
                } else if (Float.valueOf(mEditText_sk_setting_amt.getText().toString().trim()) < Float.valueOf(sameMin)) {
                    showToast("小于最低金额：" + sameMin + "元");
                } else if (Float.valueOf(mEditText_sk_setting_amt.getText().toString().trim()) > Float.valueOf(sameMax)) {
                    showToast("超过最大金额：" + sameMax + "元");
                } else {
                    String amt = mEditText_sk_setting_amt.getText().toString().trim();
                    // A trailing point, as in "25.", is completed to "25.00" before it is sent;
                    // one-decimal amounts such as "25.5" go through unchanged.
                    if (amt.substring(amt.length() - 1, amt.length()).equals(".")) {
                        amt += "00";
                    }
                    // The next screen gets type "1" (amount present), the amount, the current
                    // coupon type and the trimmed remark. This screen then finishes, so going back
                    // from there does not return here.
                    Intent mIntent = new Intent(getActivity(), Sk_CodeActivity.class);
                    mIntent.putExtra("type", "1");
                    mIntent.putExtra("money", amt);
                    mIntent.putExtra("couponType", couponType);
                    mIntent.putExtra("remarks", mEditText_sk_setting_remarks.getText().toString().trim());
                    startActivity(mIntent);
                    finish();
                }
            }
        });
        virtualKeyboardView = (VirtualKeyboardView) findViewById(R.id.virtualKeyboardView);
        // The keypad's own back area slides the keypad out and hides it; the amount text is kept.
        virtualKeyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                virtualKeyboardView.startAnimation(exitAnim);
                virtualKeyboardView.setVisibility(View.GONE);

            }
        });
        gridView = virtualKeyboardView.getGridView();
        // Digit, point and delete presses are all handled by onItemClickListener.
        gridView.setOnItemClickListener(onItemClickListener);
        // A click on a field that already has focus does not fire the focus listener, so clicks
        // reopen the keypad separately.
        mEditText_sk_setting_amt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                virtualKeyboardView.setFocusable(true);
                virtualKeyboardView.setFocusableInTouchMode(true);
                virtualKeyboardView.startAnimation(enterAnim);
                virtualKeyboardView.setVisibility(View.VISIBLE);
            }
        });
        //选择红包种类
        mLin_coupon_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label set from the server reply decides the action: the no-coupon text
                // written for type "99" starts the share flow instead of the chooser.
                if (mText_type.getText().toString().startsWith("无可用红包")) {
                    try {
                        sendAgentRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The chooser gets the raw amount and remark. Its reply is read in
                    // onActivityResult under REQUEST_CODE_BACK_AMT, which takes type, money,
                    // remarks, couponType and couponAmt from the returned intent.
                    Intent intent = new Intent(getActivity(), CouponActivityTwo.class);
                    intent.putExtra("money", mEditText_sk_setting_amt.getText().toString());
                    intent.putExtra("remarks", mEditText_sk_setting_remarks.getText().toString());
                    intent.putExtra("SK_type", "amt");
                    startActivityForResult(intent, REQUEST_CODE_BACK_AMT);
                }
            }
        });
        mText_remarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Sk_CodeActivity with no extras and, unlike the confirm button, keeps this
                // screen open.
                Intent mIntent = new Intent(getActivity(), Sk_CodeActivity.class);
                startActivity(mIntent);
            }
        });
        mEditText_sk_setting_remarks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the remark field gains focus, the custom keypad is removed so the remark
                // can be typed on the system keyboard.
                if (hasFocus) {
                    virtualKeyboardView.setFocusable(false);
                    virtualKeyboardView.setFocusableInTouchMode(false);
                    virtualKeyboardView.startAnimation(exitAnim);
                    virtualKeyboardView.setVisibility(View.GONE);
                }
            }
        });
        mEditText_sk_setting_amt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On API 10 and below, clearing the input type keeps the system keyboard from
                // opening. Later levels hide it through the window's soft-input mode and call
                // EditText.setShowSoftInputOnFocus(false) by reflection; a failed lookup is only
                // logged.
                if (android.os.Build.VERSION.SDK_INT <= 10) {
                    mEditText_sk_setting_amt.setInputType(InputType.TYPE_NULL);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    try {
                        Class<EditText> cls = EditText.class;
                        java.lang.reflect.Method setShowSoftInputOnFocus;
                        setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                                boolean.class);
                        setShowSoftInputOnFocus.setAccessible(true);
                        setShowSoftInputOnFocus.invoke(mEditText_sk_setting_amt, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // The listener does not check hasFocus, so it shows the keypad when focus is lost
                // as well as gained. When focus moves to the remark field, that field's listener
                // hides the keypad again.
                virtualKeyboardView.setFocusable(true);
                virtualKeyboardView.setFocusableInTouchMode(true);
                virtualKeyboardView.startAnimation(enterAnim);
                virtualKeyboardView.setVisibility(View.VISIBLE);

                //点击edittext隐藏软键盘
                hideInputKeyboard(mEditText_sk_setting_amt);

            }

        });
        // Cell labels that the item listener reads by grid position.
        valueList = virtualKeyboardView.getValueList();
        mImage_wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // returnRate is empty before the first successful reply, so the formula then shows
                // no rate. Type "2" shows the additive formula that showAmt uses for that type
                // instead.
                String content = "补贴金额=交易金额×(您的费率-" + returnRate + ")";
                String content2 = "交易完成后补贴金额自动放入我的余额";
                if (couponType.equals("2")) {
                    content = "预计返还=交易金额×(您的费率)+" + rateOtherAdditional;
                    content2 = "交易完成后补贴金额自动放入我的余额";
                }
                AuthUtils.showWenhaoDialog(getActivity(), content, content2);
            }
        });


    }


    private void initAnim() {
        enterAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        exitAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);

    }

    /**
     * Edits the amount text one key at a time. Positions 0 to 10, except 9, append their label; 9
     * adds the point; 11 deletes the last character; any higher position does nothing. Each change
     * goes through setText, which also refreshes the preview through the TextWatcher.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (position < 11 && position != 9) {
                String amount = mEditText_sk_setting_amt.getText().toString().trim(); //当前的原始文本
                String name = valueList.get(position).get("name");
                String str = "";
                LogUtil.i("name" + name);
                LogUtil.i("amount" + amount);
                // A 0 pressed on an empty field is ignored, so a typed amount cannot begin with
                // zero. The same check is repeated in the no-point branch below.
                if (amount.length() == 0 && name.equals("0")) {                            //当第一个数字等于0的时候，清空.......
                    str = amount;
                } else {
                    str = amount + name;
                }

                if (str.contains(".")) {                                                    //已经存在小数点
                    String[] strs2 = str.split("\\.");
                    LogUtil.i("strs2.length" + strs2.length);
                    LogUtil.i("strs2[0]" + strs2[0]);
                    LogUtil.i("strs2[1]" + strs2[1]);
                    LogUtil.i("strs2[1].length()" + strs2[1].length());           //小数点后2位
                    // Allows at most two decimals. With amount "3.45" and key "6", str is "3.456"
                    // and its fraction has three digits, so the text stays "3.45"; with "3.4" and
                    // key "5" it becomes "3.45".
                    if (strs2[1].length() > 2) {
                        str = amount;
                    } else {
                        str = amount + name;
                    }
                } else {
                    if (amount.length() == 0 && name.equals("0")) {
                        str = amount;
                    } else {
                        str = amount + name;
                    }
                }
                // An empty result, from an ignored leading zero, leaves the field as it is.
                if (str.length() > 0) {
                    mEditText_sk_setting_amt.setText(str);
                }

                Editable ea = mEditText_sk_setting_amt.getText();
                // setText resets the caret, so it is moved back to the end, where the next key
                // press adds its character.
                mEditText_sk_setting_amt.setSelection(ea.length());

            } else {
                // Position 9 acts as the decimal point: "12" becomes "12.", while an empty field
                // or "12.5" stays unchanged.
                if (position == 9) {
                    String amount = mEditText_sk_setting_amt.getText().toString().trim(); //当前的原始文本
                    if (amount.length() > 0 && !amount.contains(".")) {         //仅在已有数字且没有小数点时追加
                        amount = amount + valueList.get(position).get("name");
                        mEditText_sk_setting_amt.setText(amount);
                        Editable ea = mEditText_sk_setting_amt.getText();
                        mEditText_sk_setting_amt.setSelection(ea.length());
                    }
                }
                if (position == 11) {
                    String amount = mEditText_sk_setting_amt.getText().toString().trim(); //当前的原始文本
                    if (amount.length() > 0) {
                        // Removes one character from the end, e.g. "12.5" becomes "12." and then
                        // "12"; an empty field is left alone.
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
     * Posts the current amount, coupon type and location with the stored token, then applies the
     * reply to the rate fields, the preview and the coupon label. Callers must handle the
     * JSONException that building the body can throw.
     */
    public void CreateCollectionCode() throws JSONException {

        String url = UrlConstants.getCreateCollectionCode();
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();

        localAjaxParams.put("money", money);
        localAjaxParams.put("couponType", couponType);
        String location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
        // A stored location shorter than two characters counts as unset. The current city name is
        // then looked up, but cached only when it contains 市; a name without it is still sent, and
        // is looked up again next time.
        if (location.length() < 2) {
            location = Utils.getCSname(getApplicationContext());//获取当前城市
            if (location.contains("市")) {
                PreferencesUtils.putString(getActivity(), PreferencesUtils.LOCATION, location);
            }
        }
        localAjaxParams.put("location", location);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                LogUtil.i("result:" + result);
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);

                //判断状态返回
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    if (mapdata.containsKey("codeInformation") && mapdata.get("codeInformation").toString().length() > 0) {
                        sameMin = mapdata.get("sameMin").toString();
                        // Each missing key falls back to a fixed default. The reply's couponType
                        // replaces the one from the intent or chooser, so the label and preview
                        // below follow the server.
                        couponType = mapdata.containsKey("couponType") ? mapdata.get("couponType").toString() : "";
                        rate = mapdata.containsKey("rate") ? mapdata.get("rate").toString() : "1";
                        rateOther = mapdata.containsKey("rateOther") ? mapdata.get("rateOther").toString() : "3";
                        rateOtherAdditional = mapdata.containsKey("rateOtherAdditional") ? mapdata.get("rateOtherAdditional").toString() : "1";
                        couponAmt = mapdata.containsKey("couponAmt") ? mapdata.get("couponAmt").toString() : "100";
                        couponMax = mapdata.containsKey("couponMax") ? mapdata.get("couponMax").toString() : "50000";
                        couponMin = mapdata.containsKey("couponMin") ? mapdata.get("couponMin").toString() : "100";
                        returnRate = mapdata.containsKey("returnRate") ? mapdata.get("returnRate").toString() : "0.45%";
                        mText_Rate.setText(returnRate);
                        // Recomputed here because rate, couponAmt and couponType changed while the
                        // amount text did not, so the TextWatcher does not fire.
                        showAmt(mEditText_sk_setting_amt.getText().toString());
                        // Types "0", "1" and "3" show the rate row; "2" and "99" hide it; "66"
                        // hides the remark link and the whole coupon section. An unknown type
                        // leaves the label as it was, and a blank type shows a prompt to choose a
                        // coupon.
                        if (couponType != null && !couponType.equals("")) {
                            if (couponType.equals("0")) {
                                mText_type.setText("新人红包");
                                mText_type.setTextColor(getResources().getColor(R.color.color_FAA267));
                                mLin_Rate.setVisibility(View.VISIBLE);
                            } else if (couponType.equals("1")) {
                                mText_type.setText("推荐红包");
                                mText_type.setTextColor(getResources().getColor(R.color.color_FAA267));
                                mLin_Rate.setVisibility(View.VISIBLE);
                            } else if (couponType.equals("2")) {
                                mText_type.setText("会员红包");
                                mText_type.setTextColor(getResources().getColor(R.color.color_00ABEA));
                                mLin_Rate.setVisibility(View.GONE);
                            } else if (couponType.equals("3")) {
                                mText_type.setText("定额红包");
                                mText_type.setTextColor(getResources().getColor(R.color.color_FAA267));
                                mLin_Rate.setVisibility(View.VISIBLE);
                            } else if (couponType.equals("99")) {
                                mText_type.setText("无可用红包，点击分享获取");
                                mText_type.setTextColor(getResources().getColor(R.color.color_ff5144));
                                mLin_Rate.setVisibility(View.GONE);
                            } else if (couponType.equals("66")) {
                                mText_remarks.setVisibility(View.GONE);
                                mLin_coupon.setVisibility(View.GONE);
                            }
                        } else {
                            mText_type.setText("选择红包");
                            mText_type.setTextColor(getResources().getColor(R.color.color_ff5144));
                        }
                    }

                }

            }

            //异常返回
            @Override
            public void onErrorResponse() {
                // A failed request closes this screen, while the share request's error path keeps
                // it open.
                progressDialog.dismiss();
                finish();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

    /**
     * 返回
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same as the title-bar back button, so both exits give the caller the same
        // result.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (type != null && type.equals("0")) {
                Intent mIntent = new Intent();
                mIntent.putExtra("type", "0");
                mIntent.putExtra("couponType", getIntent().getStringExtra("couponType"));//回传的代理信息
                setResult(102, mIntent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the cashback preview for an amount string, formatted by Utils.totalMoney. For type
     * "2", an amount of 1000 with rateOther 0.003 and rateOtherAdditional 1 gives 1000×0.003+1 =
     * 4, capped at 50.00. Other types use amount×rate capped at couponAmt: with the fallback rate
     * "1" and couponAmt "100", an amount of 200 previews 100.
     */
    public void showAmt(String couponAmts) {
        if (couponAmts != null && !couponAmts.equals("") && couponAmts.length() > 0) {
            // A null, blank or "66" type leaves the preview unchanged; only an empty amount resets
            // it to zero.
            if (couponType != null && !couponType.equals("66") && !couponType.equals("")) {
                if (couponType.equals("2")) {
                    String s = Utils.totalMoney(Double.valueOf(couponAmts) * Double.valueOf(rateOther) + Double.valueOf(rateOtherAdditional));
                    LogUtil.i("s换算的结果是：" + s);
                    // The formatted result is parsed back to compare against the cap, so at most
                    // 50.00 is shown for this type.
                    if (Double.valueOf(s) > 50.00) {
                        s = "50.00";
                    }
                    mText_Cash_back.setText("¥" + s + "元");
                } else if (couponType.equals("99")) {
                    mText_Cash_back.setText("¥" + "0.00" + "元");
                } else {
                    String s = Utils.totalMoney(Double.valueOf(couponAmts) * Double.valueOf(rate));
                    LogUtil.i("换算的结果是：" + s);
                    if (Double.valueOf(s) > Double.valueOf(couponAmt)) {
                        s = couponAmt;
                    }
                    mText_Cash_back.setText("¥" + s + "元");
                }
            }
        } else {
            mText_Cash_back.setText("¥" + "0.00" + "元");
        }

    }

    /**
     * Fetches the merchant's promotion code. When the reply carries tgCodeNo, the code and share
     * text are stored, a QR bitmap is made from the code, and the share sheet opens. A successful
     * reply without tgCodeNo shows nothing.
     */
    public void sendAgentRequest() throws JSONException {

        progressDialog.show();
        String url = UrlConstants.searchRebateMerInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();

                //1、数据转换
                Map<String, Object> mapdata = parseJsonMap(result);

                LogUtil.i("数据请求", "onResponse: " + mapdata.toString());
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    if (mapdata.containsKey("tgCodeNo") && mapdata.get("tgCodeNo") != null) {
                        //2、是否创建成功
                        String Sharecontent = "", Sharetitle = "";
                        if (mapdata.containsKey("Sharecontent") && mapdata.get("Sharecontent") != null) {
                            Sharecontent = mapdata.get("Sharecontent").toString();
                        }
                        if (mapdata.containsKey("Sharetitle") && mapdata.get("Sharetitle") != null) {
                            Sharetitle = mapdata.get("Sharetitle").toString();
                        }
                        // Mode 0 is the private mode; each value is written with its own editor
                        // and committed synchronously.
                        SharedPreferences sp = getSharedPreferences("code", 0);
                        sp.edit().putString("url", "" + mapdata.get("tgCodeNo").toString()).commit();
                        sp.edit().putString("Sharecontent", "" + Sharecontent).commit();

                        Bitmap bitmaps = ShareActivity.createQRImage(mapdata.get("tgCodeNo").toString());

                        //3、分享
                        umengShareUtils = new UmengShareUtils(
                                getActivity(),
                                Sharecontent,
                                mapdata.get("tgCodeNo").toString(),
                                Sharetitle,
                                bitmaps,
                                1);
                        umengShareUtils.share();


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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BACK_AMT) {
            if (data != null) {
                LogUtil.i(TAG, "onActivityResult: 得到返回的数据");
                String type = data.getStringExtra("type");              //返回的类型
                // These fields are overwritten for every reply that has data, whatever its type,
                // and a key the chooser leaves out sets its field to null.
                money = data.getStringExtra("money");                 //返回的金额
                String remarks = data.getStringExtra("remarks");        //返回的备注
                couponType = data.getStringExtra("couponType");         //返回的红包类型
                couponAmt = data.getStringExtra("couponAmt");           //返回的红包额度

                LogUtil.i("type = ", type != null && !type.equals("") ? type : "");

                LogUtil.i("money = ", money != null && !money.equals("") ? money : "");

                LogUtil.i("remarks = ", remarks != null && !remarks.equals("") ? remarks : "");

                LogUtil.i("couponType = ", couponType != null && !couponType.equals("") ? couponType : "");

                LogUtil.i("couponType = ", couponAmt != null && !couponAmt.equals("") ? couponAmt : "");
                // type here is the local value returned by the chooser, which hides the field of
                // the same name. It is dereferenced without a null check, so the chooser must
                // always return it: "1" when it was left, "2" with a chosen coupon.
                if (type.equals("1") || type.equals("2")) {
                    if (remarks != null) {
                        LogUtil.i("remarks=", remarks);
                        mEditText_sk_setting_remarks.setText(remarks);
                    }
                    // Pads the amount to two decimals: "12." becomes "12.00", "12" becomes
                    // "12.00", "12.5" becomes "12.50", and "12.55" stays. A null, empty or
                    // one-character value becomes "0".
                    if (money != null && !money.equals("") && money.length() > 1) {
                        if (money.substring(money.length() - 1, money.length()).equals(".")) {
                            money += "00";
                        } else {
                            String[] strs2 = money.split("\\.");
                            LogUtil.i("strs2.length" + strs2.length);
                            if (strs2.length == 1) {
                                money += ".00";
                            } else {
                                LogUtil.i("strs2[0]" + strs2[0]);
                                LogUtil.i("strs2[1]" + strs2[1]);
                                LogUtil.i("strs2[1].length()" + strs2[1].length());
                                if (strs2[1].length() == 1) {
                                    money += "0";
                                }
                            }
                        }
                    } else {
                        money = "0";
                    }
                    // setText also fires the TextWatcher, so the preview is computed before and
                    // again in the showAmt call below. The request then refreshes the rates for
                    // the returned coupon.
                    mEditText_sk_setting_amt.setText(money);
                    showAmt(money);
                    // Android delivers results before onResume, so on return from the chooser the
                    // request is posted here and once more from onResume.
                    try {
                        CreateCollectionCode();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (type.equals("0")) {//没有金额信息
                    LogUtil.i("没有金额信息");
                }
            }


        } else if (umengShareUtils != null) {
            // Results for any other request code go to the share helper once a share has been
            // started.
            umengShareUtils.authSSO(requestCode, resultCode, data);
        }
    }

}
