/*
 * Lists the coupons (红包) of the merchant id stored in preferences, filtered by coupon type or by
 * an expiry filter, and sends a chosen coupon to a collection screen. initLayout reads the
 * incoming extras and initView wires the views and the adapter. Each onResume, type-menu choice
 * and expiry tap calls getQueryCoupon, which posts both filters with the stored token. On a "000"
 * reply it replaces mList_admin, resets the per-row expand flags in mList and stores the three
 * rate strings. CouponAdapter draws each map in mList_admin, and its use button checks a chain of
 * stored verification states before it copies the row's fields and rates into an Intent. Setting
 * one filter clears the other.
 */
package com.project.purse.activity.selfcenter.next;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.sk.SK_Setting_AmtActivity;
import com.project.purse.activity.home.sk.Sk_CodeActivity;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton leftButton;
    private TextView tv_title;
    private ListView mListView_coupon;

    /**
     * 数据源
     */
    private List<Map<String,Object>> mList_admin = new ArrayList<>();
    /**
     * Per-row expand state keyed by list position: "0" means the detail panel is collapsed and "1"
     * means it is expanded. getQueryCoupon rebuilds it with "0" for every row after each
     * successful query, so toggles do not survive a reload.
     */
    private Map<Integer,String> mList = new HashMap<>();
    private CouponAdapter couponAdapter;
    private ImageView mImage_effectiveDay, mImage_coupon_type;
    private TextView  leftButton2, mText_coupon_type, mText_effectiveDay;
    private LinearLayout mLin_coupon_type, mLin_effectiveDay;
    private LayoutInflater layoutInflater;
    /**
     * couponId through couponMax are filled from the tapped row just before the next screen
     * starts, so they hold the values of the last row used.
     */
    private String couponId = "";
    /**
     * The three rate strings come from the last successful response and fall back to "1" when the
     * response lacks the key. They are passed on unchanged as extras.
     */
    private String rate = "";
    private String rateOther = "";
    private String rateOtherAdditional = "";
    private String couponType = "";//红包类型
    private String couponAmt = "";//红包金额
    private String couponMin = "";
    private String couponMax = "";
    private String money = "";
    private String remarks = "";
    private String SK_type = "";
    private String effectiveDay = "";// 红包有效期
    private String couponTypePer = ""; //红包类型筛选
    /**
     * count is the number of taps on the expiry filter since it was last reset, and its parity
     * decides whether the filter is on. Picking a coupon type resets it to 0.
     */
    private int count = 0,count2 = 0;
    /**
     * The pattern gives at least one integer digit and exactly two decimals, e.g. 3.5 formats as
     * "3.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");//保留两位小数

    @Override
    public void initLayout() {
        BaseApplication.getInstance().addCodeActivity(this);
        setContentView(R.layout.activity_coupon);
        layoutInflater = LayoutInflater.from(getActivity());
        // getExtras() returns null when the Intent carries no extras, so the NullPointerException
        // catch covers a launch without extras by setting all three values to empty strings.
        try {
            money = getIntent().getExtras().getString("money");
            remarks = getIntent().getExtras().getString("remarks");
            SK_type = getIntent().getExtras().getString("SK_type");
        }catch (NullPointerException e){
            money = "";
            remarks = "";
            SK_type = "";
        }
        LogUtil.i(TAG,"initLayout:   money:"+money+"   remarks:"+remarks+"   SK_type:"+SK_type);
    }

    @Override
    public void initView() {
        //控件区
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        leftButton2 = (TextView) findViewById(R.id.leftButton2);
        mText_coupon_type = (TextView) findViewById(R.id.mText_coupon_type);
        mText_effectiveDay = (TextView) findViewById(R.id.mText_effectiveDay);
        mListView_coupon = (ListView) findViewById(R.id.mListView_coupon);
        mImage_effectiveDay = (ImageView) findViewById(R.id.mImage_effectiveDay);
        mImage_coupon_type = (ImageView) findViewById(R.id.mImage_coupon_type);
        mLin_coupon_type = (LinearLayout) findViewById(R.id.mLin_coupon_type);
        mLin_effectiveDay = (LinearLayout) findViewById(R.id.mLin_effectiveDay);
        //数据区
        tv_title.setText("我的红包");
        //按钮控制区
        leftButton.setOnClickListener(this);
        leftButton2.setOnClickListener(this);
        mLin_coupon_type.setOnClickListener(this);
        mLin_effectiveDay.setOnClickListener(this);
        // The adapter reads the mList_admin field on every call, so it picks up the list that
        // getQueryCoupon assigns later. The adapter is attached again there once data arrives.
        couponAdapter = new CouponAdapter();
        mListView_coupon.setAdapter(couponAdapter);
    }
    //定义popupmenu
    private void showPopupMenu(View view) {
        // The menu is anchored to the type filter row and inflated from R.menu.main. Its four
        // known item ids map to couponTypePer values "0", "1", "2" and "" (all).
        final PopupMenu popupMenu = new PopupMenu(this,view);
        popupMenu.getMenuInflater().inflate(R.menu.main, popupMenu.getMenu());
        //设置popup menu的点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // These are independent ifs and at most one id matches. An item id not listed
                // leaves couponTypePer and its label unchanged, but the steps below still reset
                // the expiry filter and query again.
                if (item.getItemId()==R.id.couponTypePer0){
                    couponTypePer = "0";
                    mText_coupon_type.setText("新人红包");
                    mText_coupon_type.setTextColor(getResources().getColor(R.color.themeText));
                }
                if (item.getItemId()== R.id.couponTypePer1){
                    couponTypePer = "1";
                    mText_coupon_type.setText("推荐红包");
                    mText_coupon_type.setTextColor(getResources().getColor(R.color.themeText));
                }
                if (item.getItemId()== R.id.couponTypePer2){
                    couponTypePer = "2";
                    mText_coupon_type.setText("会员红包");
                    mText_coupon_type.setTextColor(getResources().getColor(R.color.themeText));
                }
                if (item.getItemId()== R.id.couponTypePer){
                    couponTypePer = "";
                    mText_coupon_type.setText("全部");
                    mText_coupon_type.setTextColor(getResources().getColor(R.color.themeText));
                }
                // Choosing a type turns the expiry filter off and sets count back to 0, so the
                // next expiry tap makes count 1 (odd) and turns it on again. The list is then
                // reloaded with the new type.
                mImage_coupon_type.setImageResource(R.drawable.img_cuopon_dn2);
                effectiveDay = "";
                count = 0;
                mImage_effectiveDay.setImageResource(R.drawable.img_cuopon_dn);
                mText_effectiveDay.setTextColor(getResources().getColor(R.color.blackY));
                try {
                    getQueryCoupon();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning false reports the click as not consumed. The menu still closes after
                // the selection.
                return false;
            }
        });
        //显示菜单
        popupMenu.show();
    }
    @Override
    protected void onResume() {
        // The list is queried every time the activity comes to the front, including its first
        // display after initView. A return from the collection screen therefore shows fresh data.
        super.onResume();
        try {
            getQueryCoupon();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton://返回
                finish();
                break;
            case R.id.leftButton2://红包说明
                Intent intentline_xyk = new Intent(getActivity(), XYKtActivity.class);
                // Opens the coupon help page in the web screen, with HttpRequest.agentId appended
                // as the agentId query parameter.
                intentline_xyk.putExtra("content", "http://coupon.example/bbpuser/coupon_info.html?agentId=" + HttpRequest.agentId);
                intentline_xyk.putExtra("text", "红包说明");
                startActivity(intentline_xyk);
                break;
            case R.id.mLin_effectiveDay://即将过期状态切换
                // First tap: count becomes 1 (odd) and the filter is sent as "7". Second tap:
                // count becomes 2 (even) and the filter is cleared to "".
                count++;
                if (count%2==1){
                    effectiveDay = "7";
                    mImage_effectiveDay.setImageResource(R.drawable.img_cuopon_dn2);
                }else {
                    effectiveDay = "";
                    mImage_effectiveDay.setImageResource(R.drawable.img_cuopon_dn);
                }
                mText_effectiveDay.setTextColor(getResources().getColor(R.color.themeText));
                // An expiry tap clears the type filter and resets its label to "类型". The menu's
                // "全部" choice also sends an empty type but shows a different label.
                mImage_coupon_type.setImageResource(R.drawable.img_cuopon_dn);
                couponTypePer = "";
                mText_coupon_type.setTextColor(getResources().getColor(R.color.blackY));
                mText_coupon_type.setText("类型");
                try {
                    getQueryCoupon();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mLin_coupon_type://类型
                showPopupMenu(mLin_coupon_type);
                break;
        }
    }

    /**
     * 查询红包信息
     */
    public void getQueryCoupon() throws JSONException {
        // The progress dialog opens before the request, and both callbacks dismiss it. The body
        // carries the stored merchant id, the platform name and the two filters, each of which is
        // an empty string when off.
        LogUtil.d(TAG, "sendUserInfoRequest: ");
        progressDialog.show();
        String url = UrlConstants.getQueryCoupon();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        localAjaxParams.put("effectiveDay", effectiveDay);
        localAjaxParams.put("couponType", couponTypePer);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                // Only respCode "000" updates state. Any other code leaves the previous list,
                // rates and flags in place and shows no message, after the dialog is dismissed.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    mList_admin.clear();
                    mList.clear();
                    // The list object is replaced by the parsed "couponInfo" value rather than
                    // filled in place, which is why the adapter reads the field on every call.
                    mList_admin = (List<Map<String,Object>>) mapdata.get("couponInfo");
                    LogUtil.i("mList_admin : "+mList_admin.toString());
                    LogUtil.i("rate : "+mapdata.get("rate"));
                    rate = mapdata.containsKey("rate")?mapdata.get("rate").toString():"1";
                    rateOther = mapdata.containsKey("rateOther")?mapdata.get("rateOther").toString():"1";
                    rateOtherAdditional = mapdata.containsKey("rateOtherAdditional")?mapdata.get("rateOtherAdditional").toString():"1";
                    // An expand flag of "0" is stored for each index before the adapter is
                    // attached again, because the row click handlers look up mList.get(position).
                    if (mList_admin.size() > 0) {
                        for(int i = 0 ; i<mList_admin.size();i++){
                            mList.put(i,"0");
                        }
                        mListView_coupon.setVisibility(View.VISIBLE);
                        mListView_coupon.setFocusable(false);
                        mListView_coupon.setAdapter(couponAdapter);
                        Utils.getListHeight(mListView_coupon);
                    } else {
                        // An empty result hides the list and shows a toast. It does not reattach
                        // the adapter.
                        mListView_coupon.setVisibility(View.GONE);
                        showToast("未查询到信息");
                    }
                }
            }
            @Override
            public void onErrorResponse() {
                // On a request failure only the dialog closes and a generic error string is shown,
                // so the previous list stays on screen.
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 解析数值，失败时为0
     */
    private BigDecimal getBigDecimal3(String jsons) {
        // Parses the string as a decimal, and any exception, including one from a null argument,
        // yields zero. Multiplying by 1 keeps the value and its scale, e.g. "0.60" returns 0.60.
        BigDecimal bigrated0;
        try {
            bigrated0 = new BigDecimal(jsons);
        } catch (Exception e) {
            bigrated0 = new BigDecimal(0.0);
        }
        BigDecimal bigrated = bigrated0;
        BigDecimal bd100 = new BigDecimal(1);
        return bigrated.multiply(bd100);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the per-row expand flags when the activity is destroyed.
        mList.clear();
    }
    /**
     * 点击back按键时调用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key event is still passed on to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Row count and items come straight from mList_admin, and each item id is simply its position.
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
            // A new row is inflated and its views looked up once, then the holder is stored in the
            // view tag. Recycled rows take the holder back from the tag, and ShowText rebinds the
            // texts and all listeners on each call.
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.coupon_item, parent, false);
                viewHolder.mText_coupon_info = (TextView) convertView.findViewById(R.id.mText_coupon_info);//金额
                viewHolder.mText_coupon_name = (TextView) convertView.findViewById(R.id.mText_coupon_name);//红包类型
                viewHolder.mText_coupon_date = (TextView) convertView.findViewById(R.id.mText_coupon_date);//截止时间
                viewHolder.mIma_use = (ImageView) convertView.findViewById(R.id.mIma_use);//去使用按钮
                viewHolder.mImage_icon = (ImageView) convertView.findViewById(R.id.mImage_icon);//箭头图片
                viewHolder.mImage_l = (ImageView) convertView.findViewById(R.id.mImage_l);//左弧
                viewHolder.mImage_fgz = (ImageView) convertView.findViewById(R.id.mImage_fgz);//左中间边
                viewHolder.mLin_bg = (LinearLayout) convertView.findViewById(R.id.mLin_bg);
                viewHolder.mLin_Use = (LinearLayout) convertView.findViewById(R.id.mLin_Use);
                viewHolder.lin_coupon_visibility = (LinearLayout) convertView.findViewById(R.id.lin_coupon_visibility);
                viewHolder.lin_coupon_visibility_info = (LinearLayout) convertView.findViewById(R.id.lin_coupon_visibility_info);
                viewHolder.mText_coupon_visibility_info = (TextView) convertView.findViewById(R.id.mText_coupon_visibility_info);
                convertView.setTag(viewHolder);// 绑定ViewHolder对象
            } else {
                viewHolder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
            }
            ShowText(position,viewHolder);
            return convertView;
        }

        /**
         * 代替findViewById方法
         */
        private class ViewHolder {
            private TextView mText_coupon_info;//信息
            private TextView mText_coupon_name;//名称
            private TextView mText_coupon_date;//时间
            private TextView mText_coupon_visibility_info;//点开详情
            private ImageView mIma_use;  //去使用按钮
            private ImageView mImage_icon;  //收起/展开
            private ImageView mImage_l;  //左弧
            private ImageView mImage_fgz;  //左中间边
            private LinearLayout mLin_Use; //进入使用按钮
            private LinearLayout mLin_bg;//背景
            private LinearLayout lin_coupon_visibility;
            private LinearLayout lin_coupon_visibility_info;
        }
        private void ShowText(final int position, final ViewHolder mViewHolder){
            // Shows the amount with a "元" suffix, or a blank when the row has no couponAmt.
            mViewHolder.mText_coupon_info.setText(mList_admin.get(position).containsKey("couponAmt")?mList_admin.get(position).get("couponAmt").toString()+"元":"");
            // Types "0", "1" and "3" share the first image set, and type "2" uses the second set.
            // Any other type value, or a missing key, leaves the text and images that a recycled
            // row already had.
            if (mList_admin.get(position).containsKey("couponType")){
                if (mList_admin.get(position).get("couponType").toString().equals("0")){
                    mViewHolder.mText_coupon_name.setText("新人红包");
                    mViewHolder.mIma_use.setImageResource(R.drawable.img_cuopon_but0);
                    mViewHolder.mImage_l.setImageResource(R.drawable.img_cuopon_l0);
                    mViewHolder.mImage_fgz.setImageResource(R.drawable.img_cuopon_f0);
                }else if (mList_admin.get(position).get("couponType").toString().equals("1")){
                    mViewHolder.mText_coupon_name.setText("推荐红包");
                    mViewHolder.mIma_use.setImageResource(R.drawable.img_cuopon_but0);
                    mViewHolder.mImage_l.setImageResource(R.drawable.img_cuopon_l0);
                    mViewHolder.mImage_fgz.setImageResource(R.drawable.img_cuopon_f0);
                }else if (mList_admin.get(position).get("couponType").toString().equals("2")){
                    mViewHolder.mText_coupon_name.setText("会员红包");
                    mViewHolder.mIma_use.setImageResource(R.drawable.img_cuopon_but1);
                    mViewHolder.mImage_l.setImageResource(R.drawable.img_cuopon_l1);
                    mViewHolder.mImage_fgz.setImageResource(R.drawable.img_cuopon_f1);
                }else if (mList_admin.get(position).get("couponType").toString().equals("3")){
                    mViewHolder.mText_coupon_name.setText("定额红包");
                    mViewHolder.mIma_use.setImageResource(R.drawable.img_cuopon_but0);
                    mViewHolder.mImage_l.setImageResource(R.drawable.img_cuopon_l0);
                    mViewHolder.mImage_fgz.setImageResource(R.drawable.img_cuopon_f0);
                }
            }
            // Remaining time is shown with a "剩余时间：" prefix, and the detail panel shows
            // couponContent. Each is blank when its key is missing.
            mViewHolder.mText_coupon_date.setText(mList_admin.get(position).containsKey("couponDate")?"剩余时间："+mList_admin.get(position).get("couponDate").toString():"");
            mViewHolder.mText_coupon_visibility_info.setText(mList_admin.get(position).containsKey("couponContent")?mList_admin.get(position).get("couponContent").toString():"");
            // Captures this row's position and holder. Each tap flips the flag stored in mList and
            // shows or hides the detail panel with the matching arrow image. It depends on
            // getQueryCoupon having stored an entry for every position.
            mViewHolder.lin_coupon_visibility.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "onClick: lin_coupon_visibility  ");
                    if (mList.get(position).equals("0")){
                        mViewHolder.mImage_icon.setImageResource(R.drawable.img_cuopon_dn2);
                        mViewHolder.lin_coupon_visibility_info.setVisibility(View.VISIBLE);
                        mList.put(position,"1");
                    }else {
                        mViewHolder.mImage_icon.setImageResource(R.drawable.img_cuopon_dn);
                        mViewHolder.lin_coupon_visibility_info.setVisibility(View.GONE);
                        mList.put(position,"0");
                    }
                }
            });
            // Applies the same toggle to the detail panel itself, so tapping an expanded detail
            // collapses it.
            mViewHolder.lin_coupon_visibility_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "onClick: lin_coupon_visibility  ");
                    if (mList.get(position).equals("0")){
                        mViewHolder.mImage_icon.setImageResource(R.drawable.img_cuopon_dn2);
                        mViewHolder.lin_coupon_visibility_info.setVisibility(View.VISIBLE);
                        mList.put(position,"1");
                    }else {
                        mViewHolder.mImage_icon.setImageResource(R.drawable.img_cuopon_dn);
                        mViewHolder.lin_coupon_visibility_info.setVisibility(View.GONE);
                        mList.put(position,"0");
                    }
                }
            });
            mViewHolder.mLin_Use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG,"mLin_Use: position="+position);
                    // The gate runs in a fixed order: identity verification, then settlement
                    // binding, then payment password, then face or liveness state. The first stage
                    // that is not satisfied shows its dialog or toast and nothing is started.
                    String authState=PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
                    //根据认证状态跳转
                    if(authState.equals("-1") || authState.equals("0")){
                        //未实名认证，请先实名认证
                        AuthUtils.showAuthDialog(getActivity());
                    }else if(authState.equals("2")){
                        //审核中
                        showToast(getActivity(),"实名认证中");
                    }
                    else {
                        //实名认证状态不为-1和0则判断结算方式认证
                        String settlement=PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS);
                        // A settlement status of "0" opens the card-binding dialog instead of
                        // continuing.
                        if(settlement.equals("0")){
                            AuthUtils.showBindcardDialog(getActivity());
                        }else {
                            // A transaction-password flag of "0" opens the set-password dialog.
                            if(PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")){
                                AuthUtils.showPayPwdDialog(getActivity());
                            }else {
                                // FACESTATUS defaults to "0" when it is unset, which makes the
                                // liveness state checked. Any other face status skips that check.
                                // The return statements leave onClick before the Intent is built.
                                if(PreferencesUtils.getString(getActivity(),PreferencesUtils.FACESTATUS,"0").equals("0")){
                                    if(PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("-1") || PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("0")){
                                            AuthUtils.showExpDialog(getActivity(), 1);
                                            return;
                                    }else if(PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("2")){
                                        showToast(getActivity(),"生物特征认证中");
                                        return;
                                    }
                                }
                                    // Copies the tapped row into the activity fields. Missing keys
                                    // fall back to "" for id and type, and "100", "10" and
                                    // "1000000" for amount, minimum and maximum.
                                    couponId = mList_admin.get(position).containsKey("couponId")?mList_admin.get(position).get("couponId").toString():"";
                                    couponType = mList_admin.get(position).containsKey("couponType")?mList_admin.get(position).get("couponType").toString():"";
                                    couponAmt = mList_admin.get(position).containsKey("couponAmt")?mList_admin.get(position).get("couponAmt").toString():"100";
                                    couponMin = mList_admin.get(position).containsKey("couponMin")?mList_admin.get(position).get("couponMin").toString():"10";
                                    couponMax = mList_admin.get(position).containsKey("couponMax")?mList_admin.get(position).get("couponMax").toString():"1000000";
                                    LogUtil.i(TAG, "onClick: mLin_Content  "+couponId+"  couponType"+couponType);
                                    Intent intent;
                                    // Type "3" goes to the code screen with a preset money extra
                                    // built as couponAmt × 1000, e.g. "5" gives 5000.0 passed to
                                    // Utils.totalMoney. Every other type goes to the amount-entry
                                    // screen.
                                    if (couponType.equals("3")){
                                        intent = new Intent(getActivity(), Sk_CodeActivity.class);
                                        intent.putExtra("money",""+ Utils.totalMoney(Float.valueOf(couponAmt)*1000));
                                    }else {
                                        intent = new Intent(getActivity(), SK_Setting_AmtActivity.class);
                                    }
                                    // Both targets receive the same extras: type "2", the coupon
                                    // fields with min and max renamed to sameMin and sameMax, and
                                    // the three rate strings.
                                    intent.putExtra("type","2");
                                    intent.putExtra("couponId",couponId);
                                    intent.putExtra("sameMax",couponMax);
                                    intent.putExtra("sameMin",couponMin);
                                    intent.putExtra("couponType",couponType);
                                    intent.putExtra("rate",rate);
                                    intent.putExtra("rateOther",rateOther);
                                    intent.putExtra("couponAmt",couponAmt);
                                    intent.putExtra("rateOtherAdditional",rateOtherAdditional);
                                    startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    }

}
