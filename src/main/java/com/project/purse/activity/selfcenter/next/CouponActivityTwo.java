/*
 * Shows the user's usable red-packet coupons and lets one be picked for a collection payment.
 * initLayout reads money, remarks and SK_type from the launching intent, and onResume asks the
 * server again for the coupon list and three rate values each time the screen comes to the front.
 * CouponAdapter draws each coupon map, and its use button checks the verification states stored in
 * preferences before passing the coupon's type, amount, min/max limits and rates on. When SK_type
 * is "amt" the choice goes back to the caller as result code 120 with type "2", and otherwise the
 * next screen is chosen by whether a money amount was given. In "amt" mode the back button and
 * back key both return type "1" with the original money and remarks.
 */
package com.project.purse.activity.selfcenter.next;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.sk.SK_Setting_AmtActivity2;
import com.project.purse.activity.home.sk.Sk_CodeActivity;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.UrlConstants_html;
import com.project.purse.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivityTwo extends BaseActivity implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    private TextView tv_title;
    private ImageButton leftButton;
    private ListView mListView_coupon;
    private LinearLayout mLin_coupon_mingxi;
    private RelativeLayout mLin_coupon_sygz;
    private ImageView mIma_coupon_sygz_red;
    private SharedPreferences sp;

    /**
     * One map per coupon, taken from the "couponInfo" array of the last successful response. A new
     * response replaces this field's list object, and the adapter reads the field on every call,
     * so it always sees the current list.
     */
    private List<Map<String, Object>> mList_admin = new ArrayList<Map<String, Object>>();
    private CouponAdapter de;
    /**
     * Keyed by list position: each coupon gets the value "0" after a successful query, and the map
     * is emptied when the screen is destroyed.
     */
    private Map<Integer, String> mList = new HashMap<Integer, String>();
    private String rate = "";        //红包费率
    /**
     * Like rate, these two are copied from each successful response, fall back to "1" when the key
     * is absent, and are passed on unchanged with a chosen coupon.
     */
    private String rateOther = "";
    private String rateOtherAdditional = "";
    private String couponType = "";      //红包类型 0 新人红包 1推荐红包 2会员红包 3定额红包
    /**
     * Assigned only in the use-button handler, which then finishes the screen, so the back paths
     * in "amt" mode normally send it as an empty string.
     */
    private String couponAmt = "";    //红包金额
    private String couponMin = "";      //最小金额
    private String couponMax = "";      //最大金额

    /**
     * Can be null rather than empty when the extras exist but lack the "money" key, which is why
     * later checks test for null before equals.
     */
    private String money = "";        //支付的金额
    private String remarks = "";      //备注
    private String SK_type = "";      //支付操作类型 amt

    @Override
    public void initLayout() {
        BaseApplication.getInstance().addCodeActivity(this);
        setContentView(R.layout.activity_coupon_two);
        layoutInflater = LayoutInflater.from(getActivity());
        sp = getSharedPreferences("self", MODE_PRIVATE);
        // getExtras() is null when the screen is opened without extras, and calling getString on
        // it throws, so the catch resets all three values to empty strings; a bundle that only
        // lacks a key yields null instead.
        try {
            money = getIntent().getExtras().getString("money");
            remarks = getIntent().getExtras().getString("remarks");
            SK_type = getIntent().getExtras().getString("SK_type");
        } catch (NullPointerException e) {
            money = "";
            remarks = "";
            SK_type = "";
        }
        LogUtil.i(TAG, "initLayout:   money:" + money + "   remarks:" + remarks + "   SK_type:" + SK_type);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        mListView_coupon = (ListView) findViewById(R.id.mListView_coupon);
        mLin_coupon_mingxi = (LinearLayout) findViewById(R.id.mLin_coupon_mingxi);
        mLin_coupon_sygz = (RelativeLayout) findViewById(R.id.mLin_coupon_sygz);
        mIma_coupon_sygz_red = (ImageView) findViewById(R.id.mIma_coupon_sygz_red);
        tv_title.setText("我的红包");
        leftButton.setOnClickListener(this);
        mLin_coupon_mingxi.setOnClickListener(this);
        mLin_coupon_sygz.setOnClickListener(this);
        // The adapter is created before any data arrives, so it first shows the empty initial
        // list.
        de = new CouponAdapter();
        mListView_coupon.setAdapter(de);
    }

    /**
     * Re-querying here refreshes the coupons after returning from the rules pages or any other
     * screen. The red dot stays visible while the "couponShow" preference is still an empty
     * string.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            getQueryCoupon();
        } catch (JSONException mE) {
            mE.printStackTrace();
        }
        if (sp.getString("couponShow", "").equals("")) {
            mIma_coupon_sygz_red.setVisibility(View.VISIBLE);
        } else {
            mIma_coupon_sygz_red.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                // In "amt" mode the caller gets result code 120 with type "1", meaning no coupon
                // was chosen, plus the money and remarks it sent.
                if (SK_type != null && SK_type.equals("amt")) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("money", money);
                    mIntent.putExtra("remarks", remarks);
                    mIntent.putExtra("couponAmt", couponAmt);
                    mIntent.putExtra("type", "1");
                    setResult(120, mIntent);
                }
                finish();
                break;
            case R.id.mLin_coupon_mingxi:
                Intent mIntent_coupon_info = new Intent(getActivity(), XYKtActivity_new.class);
                mIntent_coupon_info.putExtra("content", new UrlConstants_html(getActivity()).getUrl_coupon_info());
                startActivity(mIntent_coupon_info);
                break;
            case R.id.mLin_coupon_sygz:
                Intent mIntent_coupon_info_law = new Intent(getActivity(), XYKtActivity_new.class);
                mIntent_coupon_info_law.putExtra("content", new UrlConstants_html(getActivity()).getUrl_coupon_info_law());
                startActivity(mIntent_coupon_info_law);
                // commit() writes the flag at once, so the next onResume keeps the red dot hidden;
                // the dot is also hidden here because onResume may not re-check it before the
                // screen is seen.
                sp.edit().putString("couponShow", "1").commit();
                mIma_coupon_sygz_red.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 查询可使用红包列表
     */
    public void getQueryCoupon() throws JSONException {
        LogUtil.d(TAG, "sendUserInfoRequest: ");
        // The dialog is dismissed in both callbacks, on success or error.
        progressDialog.show();
        String url = UrlConstants.getQueryCouponTwo();

        // The request body is an empty JSON object; the user is identified only by the token
        // stored in preferences.
        JSONObject localAjaxParams = new JSONObject();

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                // Only respCode "000" changes state; any other code leaves the list and rates as
                // they were and shows no message, though the dialog is still dismissed.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    // Clearing happens before the field is pointed at the newly parsed list, so
                    // the old list object is emptied too.
                    mList_admin.clear();
                    mList.clear();

                    mList_admin = (List<Map<String, Object>>) mapdata.get("couponInfo");
                    LogUtil.i("mList_admin : " + mList_admin.toString());
                    LogUtil.i("rate : " + mapdata.get("rate"));

                    // Example: a response without "rateOther" sets rateOther to "1", while a
                    // "rate" value of 0.6 becomes the string "0.6".
                    rate = mapdata.containsKey("rate") ? mapdata.get("rate").toString() : "1";
                    rateOther = mapdata.containsKey("rateOther") ? mapdata.get("rateOther").toString() : "1";
                    rateOtherAdditional = mapdata.containsKey("rateOtherAdditional") ? mapdata.get("rateOtherAdditional").toString() : "1";

                    if (mList_admin.size() > 0) {
                        for (int i = 0; i < mList_admin.size(); i++) {
                            mList.put(i, "0");
                        }

                        mListView_coupon.setVisibility(View.VISIBLE);
                        mListView_coupon.setFocusable(false);
                        // Setting the adapter again makes the list rebuild its rows from the newly
                        // assigned mList_admin.
                        mListView_coupon.setAdapter(de);
                        Utils.getListHeight(mListView_coupon);
                    } else {
                        // An empty coupon array hides the list and shows a "no information found"
                        // toast.
                        mListView_coupon.setVisibility(View.GONE);
                        showToast("未查询到信息");
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(
                        R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    private BigDecimal getBigDecimal3(String jsons) {
        BigDecimal bigrated0;
        try {
            bigrated0 = new BigDecimal(jsons);
        } catch (Exception e) {
            bigrated0 = new BigDecimal(0.0);
        }
        return bigrated0.multiply(new BigDecimal(1));
    }


    /**
     * Positions index straight into mList_admin, and each row's id is just its position.
     */
    private class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList_admin.size();
        }

        @Override
        public Object getItem(int position) {
            return mList_admin.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A holder is made only when a row is first inflated and stored as the view's tag, so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.coupon_item_two,
                        parent, false);
                viewHolder.mText_coupon_info = (TextView) convertView.findViewById(R.id.mText_coupon_info);
                viewHolder.mText_coupon_name = (TextView) convertView.findViewById(R.id.mText_coupon_name);
                viewHolder.mIma_use = (ImageView) convertView.findViewById(R.id.mIma_use);
                viewHolder.mLin_Use = (LinearLayout) convertView.findViewById(R.id.mLin_Use);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ShowText(position, viewHolder);
            return convertView;
        }

        private class ViewHolder {
            private TextView mText_coupon_info;
            private TextView mText_coupon_name;
            private LinearLayout mLin_Use;
            private ImageView mIma_use;
        }

        /**
         * The amount label is couponAmt followed by the yuan sign, for example "5" shows "5元", or
         * blank if the key is missing. Types 0, 1 and 3 use the img_cuopon_but0 image, and type 2
         * uses img_cuopon_but1.
         */
        private void ShowText(final int position, final ViewHolder mViewHolder) {
            mViewHolder.mText_coupon_info.setText(mList_admin.get(position).containsKey("couponAmt") ?
                    mList_admin.get(position).get("couponAmt").toString() + "元" : "");
            if (mList_admin.get(position).containsKey("couponType")) {
                if (mList_admin.get(position).get("couponType").toString().equals("0")) {
                    mViewHolder.mText_coupon_name.setText("新人红包");
                    mViewHolder.mIma_use.setImageResource(R.drawable.img_cuopon_but0);
                } else if (mList_admin.get(position).get("couponType").toString().equals("1")) {
                    mViewHolder.mText_coupon_name.setText("推荐红包");
                    mViewHolder.mIma_use.setImageResource(R.drawable.img_cuopon_but0);
                } else if (mList_admin.get(position).get("couponType").toString().equals("2")) {
                    mViewHolder.mText_coupon_name.setText("会员红包");
                    mViewHolder.mIma_use.setImageResource(R.drawable.img_cuopon_but1);
                } else if (mList_admin.get(position).get("couponType").toString().equals("3")) {
                    mViewHolder.mText_coupon_name.setText("定额红包");
                    mViewHolder.mIma_use.setImageResource(R.drawable.img_cuopon_but0);
                }
            }

            // The listener is set again on every bind with the final position, so a recycled row
            // acts on the coupon it currently shows.
            mViewHolder.mLin_Use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "mLin_Use: position=" + position);
                    // The checks run in a fixed order, and the first that fails ends the click.
                    // Auth status "-1" or "0" opens the verification dialog, "2" shows a
                    // verification-in-progress toast, settlement status "0" opens the bind-card
                    // dialog, and trans-password flag "0" opens the pay-password dialog.
                    String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
                    if (authState.equals("-1") || authState.equals("0")) {
                        AuthUtils.showAuthDialog(getActivity());
                    } else if (authState.equals("2")) {
                        showToast(getActivity(), "实名认证中");
                    } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
                        AuthUtils.showBindcardDialog(getActivity());
                    } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {
                        AuthUtils.showPayPwdDialog(getActivity());
                    } else {
                        // FACESTATUS counts as "0" when unset. In that case LIVETEST "-1" or "0"
                        // opens a dialog, and "2" shows a biometric-check-in-progress toast. Both
                        // return before any coupon field is set, and other LIVETEST values fall
                        // through.
                        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.FACESTATUS, "0").equals("0")) {
                            if (PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("-1") || PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("0")) {
                                AuthUtils.showExpDialog(getActivity(), 1);
                                return;
                            } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("2")) {
                                showToast(getActivity(), "生物特征认证中");
                                return;
                            }
                        }

                        // Missing keys fall back to type "", amount "100", min "10" and max
                        // "1000000".
                        couponType = mList_admin.get(position).containsKey("couponType") ?
                                mList_admin.get(position).get("couponType").toString() : "";
                        couponAmt = mList_admin.get(position).containsKey("couponAmt") ?
                                mList_admin.get(position).get("couponAmt").toString() : "100";
                        couponMin = mList_admin.get(position).containsKey("couponMin") ?
                                mList_admin.get(position).get("couponMin").toString() : "10";
                        couponMax = mList_admin.get(position).containsKey("couponMax") ?
                                mList_admin.get(position).get("couponMax").toString() : "1000000";

                        LogUtil.i(TAG, "onClick:  couponType" + couponType);

                        // In "amt" mode the coupon goes back to the caller, not to a new screen.
                        if (SK_type != null && SK_type.equals("amt")) {
                            Intent Intent1 = new Intent();
                            Intent1.putExtra("type", "2");
                            Intent1.putExtra("sameMax", couponMax);
                            Intent1.putExtra("sameMin", couponMin);
                            Intent1.putExtra("couponType", couponType);
                            Intent1.putExtra("couponAmt", couponAmt);
                            Intent1.putExtra("rate", rate);
                            Intent1.putExtra("rateOther", rateOther);
                            Intent1.putExtra("rateOtherAdditional", rateOtherAdditional);

                            // Money is capped at the coupon maximum: money "2000" with couponMax
                            // "1000" sends "1000", while money "500" sends "500". With no money,
                            // no money extra is added.
                            if (money != null && !money.equals("")) {
                                if (Double.valueOf(money) > Double.valueOf(couponMax)) {
                                    Intent1.putExtra("money", couponMax);
                                } else {
                                    Intent1.putExtra("money", money);
                                }
                                // A type "3" coupon overrides the amount with Utils.totalMoney of
                                // couponAmt times 1000; for example couponAmt "5" passes 5000.0f.
                                if (couponType.equals("3")) {
                                    Intent1.putExtra("money", Utils.totalMoney(Float.valueOf(couponAmt) * 1000f) + "");
                                }
                            }
                            setResult(120, Intent1);
                            finish();
                        } else {
                            // Outside "amt" mode a given money amount goes to Sk_CodeActivity,
                            // capped and overridden as above, while no amount leads to
                            // SK_Setting_AmtActivity2. Both get the same coupon and rate extras,
                            // and this screen closes.
                            Intent Intent1;
                            if (money != null && !money.equals("")) {
                                Intent1 = new Intent(getActivity(), Sk_CodeActivity.class);
                                if (Double.valueOf(money) > Double.valueOf(couponMax)) {
                                    Intent1.putExtra("money", couponMax);
                                } else {
                                    Intent1.putExtra("money", money);
                                }
                                if (couponType.equals("3")) {
                                    Intent1.putExtra("money", Utils.totalMoney(Float.valueOf(couponAmt) * 1000f) + "");
                                }
                            } else {
                                Intent1 = new Intent(getActivity(), SK_Setting_AmtActivity2.class);
                            }

                            Intent1.putExtra("type", "2");
                            Intent1.putExtra("sameMax", couponMax);
                            Intent1.putExtra("sameMin", couponMin);
                            Intent1.putExtra("couponType", couponType);
                            Intent1.putExtra("couponAmt", couponAmt);
                            Intent1.putExtra("rate", rate);
                            Intent1.putExtra("rateOther", rateOther);
                            Intent1.putExtra("rateOtherAdditional", rateOtherAdditional);
                            startActivity(Intent1);
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the per-position map after the base class finishes its teardown.
        mList.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key works like the title-bar back button: in "amt" mode it returns result 120
        // with type "1" before finishing. The key event is still passed to the base class, and its
        // result is returned.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (SK_type != null && SK_type.equals("amt")) {
                Intent mIntent = new Intent();
                mIntent.putExtra("money", money);
                mIntent.putExtra("remarks", remarks);
                mIntent.putExtra("couponAmt", couponAmt);
                mIntent.putExtra("type", "1");
                setResult(120, mIntent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
