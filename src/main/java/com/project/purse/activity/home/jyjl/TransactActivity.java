/*
 * Shows the signed-in merchant's transaction records as a paged list from the order-list service,
 * with two totals that come back with the first page. The first page is requested during view
 * setup, on every resume, on pull-to-refresh and after the filter screen returns. Each of those
 * requests replaces apk_list and the adapter, while load-more raises page and appends to apk_list.
 * Filter values picked on SearchActivity are kept in fields and sent with every request. Tapping a
 * row copies that record's fields into extras for MessageContentActivity, with status and type
 * codes turned into labels.
 */
package com.project.purse.activity.home.jyjl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh/load-more listener and click listener. The page field is the
 * only paging state, and it is shared by onRefresh, onLoadMore and both request methods.
 */
public class TransactActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    // 交易记录页面
    private XListView transactXListView;
    private LinearLayout mLin_transact_sx;
    private ImageButton leftButton;
    /**
     * Order-type filter from the search screen, sent as orderType. It is separate from strtype,
     * which holds the tapped row's own code.
     */
    private String type = "";   //订单类型
    /**
     * 1-based page number sent as pageNum. It is set to 1 before each first-page request, raised
     * by onLoadMore, and lowered again when a load-more request does not succeed.
     */
    private int page = 1;
    private ImageView mImage_transact_kf;
    private TextView mText_transact_today, mText_transact_months;
    /**
     * One map per order, as parsed from the response's ordersInfo array. The first-page response
     * swaps in a new list, and load-more adds to whatever list is current.
     */
    private List<Map<String, Object>> apk_list = new ArrayList<>();
    private Transact_ListAdapter adapter;
    /**
     * str1 to str7 hold the last tapped row's card number, bank name, status label, type label,
     * amount, fee and creation time. They are sent to the detail screen under the same names.
     */
    private String str1 = "";
    private String str2 = "";
    private String str3 = "";
    private String str4 = "";
    private String str5 = "";
    private String str6 = "";
    private String str7 = "";
    private String str_ordernum = "";
    private String accType = "";
    private String orderId = "";
    private String remark = "";
    /**
     * Raw orderType code of the tapped row, passed on unchanged as the strtype extra.
     */
    private String strtype = "";
    /**
     * The fields from here through couponType form the filter sent with every request. They start
     * empty and are changed only by onActivityResult.
     */
    private String strtransStat = "";  //订单状态
    private String startDate = "";         //开始时间
    private String endDate = "";        //结束时间
    private String cdType = "";         //卡片类型
    private String couponType = "";         //优惠券类型
    /**
     * Suffix parts for the type label: mString_type becomes two spaces plus the upgrade word when
     * transPayType is "20", and channelType becomes two spaces plus the channel name.
     */
    private String mString_type = "";
    private String channelType = "";


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_transact);
    }

    @Override
    public void initView() {
        // 初始化组件
        mLin_transact_sx = (LinearLayout) findViewById(R.id.mLin_transact_sx);
        // Must run before setAdapter and setOnItemClickListener below, because it assigns
        // transactXListView.
        initListView();
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        mImage_transact_kf = (ImageView) findViewById(R.id.mImage_transact_kf);
        mText_transact_today = (TextView) findViewById(R.id.mText_transact_today);
        mText_transact_months = (TextView) findViewById(R.id.mText_transact_months);
        mImage_transact_kf.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        mLin_transact_sx.setOnClickListener(this);
        // Binds an adapter to the still-empty list so the view has one before the first response
        // arrives.
        adapter = new Transact_ListAdapter(getActivity(), apk_list);
        transactXListView.setAdapter(adapter);
        transactXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The raw list position is passed on; the handler subtracts one to reach the
                // apk_list index.
                list_OnItemClickListener(arg2);
            }
        });
        try {
            // First request uses the empty filter fields, so no filtering is applied.
            sendAgentIdRequest();//请求交易记录
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets paging so that returning from the detail or search screen reloads page one.
        // Android calls onResume after onActivityResult, so a filter result triggers this reload
        // as well as the one in onRefresh.
        page = 1;
        try {
            sendAgentIdRequest();//请求交易记录
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the row at apk_list index arg2 - 1, so list position 1 maps to the first record. Each
     * value is checked with containsKey and a non-null test and falls back to "" when missing (the
     * fee falls back to "0"). The results are then packed into an Intent for
     * MessageContentActivity.
     */
    private void list_OnItemClickListener(int arg2) {
        //默认 收款方账号
        if (apk_list.get(arg2 - 1).containsKey("cardNo") && apk_list.get(arg2 - 1).get("cardNo") != null) {
            str1 = apk_list.get(arg2 - 1).get("cardNo").toString();
        } else {
            str1 = "";
        }
        //发卡行
        if (apk_list.get(arg2 - 1).containsKey("bankName") && apk_list.get(arg2 - 1).get("bankName") != null) {
            str2 = apk_list.get(arg2 - 1).get("bankName").toString();
        } else {
            str2 = "";
        }
        //交易状态
        if (apk_list.get(arg2 - 1).containsKey("orderStatus") && apk_list.get(arg2 - 1).get("orderStatus") != null) {
            // Only "S" and "F" have their own labels. Any other non-null status shows as pending,
            // and a missing status gives "".
            if (apk_list.get(arg2 - 1).get("orderStatus").toString().equals("S")) {
                str3 = "交易成功";
            } else if (apk_list.get(arg2 - 1).get("orderStatus").toString().equals("F")) {
                str3 = "交易失败";
            } else {
                str3 = "待处理";
            }

        } else {
            str3 = "";
        }
        // Only transPayType "20" adds the upgrade suffix. Any other value, or a missing key,
        // leaves the suffix empty.
        if (apk_list.get(arg2 - 1).containsKey("transPayType") && apk_list.get(arg2 - 1).get("transPayType") != null) {
            if (apk_list.get(arg2 - 1).get("transPayType").toString().equals("20")) {
                mString_type = "  升级";
            } else {
                mString_type = "";
            }
        } else {
            mString_type = "";
        }
        if (apk_list.get(arg2 - 1).containsKey("channelType") && apk_list.get(arg2 - 1).get("channelType") != null) {
            // The channel name is kept apart from str4 and is appended only when the extra is
            // built, so it lands after the upgrade suffix.
            channelType = "  " + apk_list.get(arg2 - 1).get("channelType").toString();
        } else {
            channelType = "";
        }
        //交易类型
        if (apk_list.get(arg2 - 1).containsKey("orderType") && apk_list.get(arg2 - 1).get("orderType") != null) {
            strtype = apk_list.get(arg2 - 1).get("orderType").toString();
            if (strtype.equals("100")) {
                str4 = "佣金_代理" + mString_type;
            } else if (strtype.equals("200")) {
                str4 = "支付宝_二维码" + mString_type;
            } else if (strtype.equals("300")) {
                str4 = "微信_二维码" + mString_type;
            } else if (strtype.equals("400")) {
                str4 = "NFC" + mString_type;
            } else if (strtype.equals("500")) {
                str4 = "银联在线" + mString_type;
            } else if (strtype.startsWith("52")) {
                str4 = "银联小额" + mString_type;
            } else if (strtype.startsWith("55")) {
                str4 = "宝贝支付";
            } else if (strtype.equals("600")) {
                str4 = "卡头 " + mString_type;
            } else if (strtype.equals("700")) {
                str4 = "提现_现金" + mString_type;
            } else if (strtype.equals("800")) {
                str4 = "转账" + mString_type;
            } else if (strtype.equals("110")) {
                str4 = "佣金_流量" + mString_type;
            } else if (strtype.equals("210")) {
                str4 = "支付宝_扫码" + mString_type;
            } else if (strtype.equals("220")) {
                str4 = "支付宝_服务窗" + mString_type;
            } else if (strtype.equals("310")) {
                str4 = "微信_扫码" + mString_type;
            } else if (strtype.equals("320")) {
                str4 = "微信_公众号" + mString_type;
            } else if (strtype.equals("710")) {
                str4 = "提现_佣金" + mString_type;
            } else if (strtype.equals("900")) {
                str4 = "京东_二维码" + mString_type;
            } else if (strtype.equals("910")) {
                str4 = "京东_扫码" + mString_type;
            } else if (strtype.equals("1300")) {
                str4 = "QQ钱包_二维码" + mString_type;
            } else if (strtype.equals("1310")) {
                str4 = "QQ钱包_扫码" + mString_type;
            } else if (strtype.equals("1000")) {
                str4 = "百度钱包" + mString_type;
            } else if (strtype.equals("1100")) {
                str4 = "翼支付钱包" + mString_type;
            } else if (strtype.equals("1200")) {
                str4 = "银联钱包" + mString_type;
            }
        } else {
            str4 = "";
        }
        //交易金额
        if (apk_list.get(arg2 - 1).containsKey("orderAmt") && apk_list.get(arg2 - 1).get("orderAmt") != null) {
            str5 = apk_list.get(arg2 - 1).get("orderAmt").toString();
        } else {
            str5 = "";
        }
        //订单号
        if (apk_list.get(arg2 - 1).containsKey("orderNum") && apk_list.get(arg2 - 1).get("orderNum") != null) {
            str_ordernum = apk_list.get(arg2 - 1).get("orderNum").toString();
        } else {
            str_ordernum = "";
        }
        //手续费
        if (apk_list.get(arg2 - 1).containsKey("orderFee") && apk_list.get(arg2 - 1).get("orderFee") != null) {
            // The fee is parsed as a float and turned back into text, so "2" becomes "2.0" and
            // "1.5" stays "1.5".
            str6 = "" + Float.valueOf(apk_list.get(arg2 - 1).get("orderFee").toString());
        } else {
            str6 = "0";
        }
        //交易时间
        if (apk_list.get(arg2 - 1).containsKey("createDateTime") && apk_list.get(arg2 - 1).get("createDateTime") != null) {
            str7 = apk_list.get(arg2 - 1).get("createDateTime").toString();
        } else {
            str7 = "";
        }

        String finishStatus;
        if (apk_list.get(arg2 - 1).containsKey("finishStatus") && apk_list.get(arg2 - 1).get("finishStatus") != null) {
            finishStatus = apk_list.get(arg2 - 1).get("finishStatus").toString();
        } else {
            finishStatus = "";
        }
        String couponAmt;
        if (apk_list.get(arg2 - 1).containsKey("couponAmt") && apk_list.get(arg2 - 1).get("couponAmt") != null) {
            couponAmt = apk_list.get(arg2 - 1).get("couponAmt").toString();
        } else {
            couponAmt = "";
        }
        // This local shadows the couponType filter field, so tapping a row never changes the
        // filter sent in later requests.
        String couponType;
        if (apk_list.get(arg2 - 1).containsKey("couponType") && apk_list.get(arg2 - 1).get("couponType") != null) {
            couponType = apk_list.get(arg2 - 1).get("couponType").toString();
        } else {
            couponType = "";
        }
        String finishErrorInfo;
        if (apk_list.get(arg2 - 1).containsKey("finishErrorInfo") && apk_list.get(arg2 - 1).get("finishErrorInfo") != null) {
            finishErrorInfo = apk_list.get(arg2 - 1).get("finishErrorInfo").toString();
        } else {
            finishErrorInfo = "";
        }
        String finishDate;//完成时间
        if (apk_list.get(arg2 - 1).containsKey("finishDate") && apk_list.get(arg2 - 1).get("finishDate") != null) {
            finishDate = apk_list.get(arg2 - 1).get("finishDate").toString();
        } else {
            finishDate = "";
        }
        String withdrawalFee;//提现手续费
        if (apk_list.get(arg2 - 1).containsKey("withdrawalFee") && apk_list.get(arg2 - 1).get("withdrawalFee") != null) {
            withdrawalFee = apk_list.get(arg2 - 1).get("withdrawalFee").toString();
        } else {
            withdrawalFee = "";
        }
        String withdrawalFeeReturn;//返现金额
        if (apk_list.get(arg2 - 1).containsKey("withdrawalFeeReturn") && apk_list.get(arg2 - 1).get("withdrawalFeeReturn") != null) {
            withdrawalFeeReturn = apk_list.get(arg2 - 1).get("withdrawalFeeReturn").toString();
        } else {
            withdrawalFeeReturn = "";
        }
        if (apk_list.get(arg2 - 1).containsKey("accType") && apk_list.get(arg2 - 1).get("accType") != null) {
            accType = apk_list.get(arg2 - 1).get("accType").toString();
        } else {
            accType = "";
        }
        // orderId
        if (apk_list.get(arg2 - 1).containsKey("orderId") && apk_list.get(arg2 - 1).get("orderId") != null) {
            orderId = apk_list.get(arg2 - 1).get("orderId").toString();
        } else {
            orderId = "";
        }
        // remark
        if (apk_list.get(arg2 - 1).containsKey("remark") && apk_list.get(arg2 - 1).get("remark") != null) {
            remark = apk_list.get(arg2 - 1).get("remark").toString();
        } else {
            remark = "";
        }
        String fullOrderNum;
        if (apk_list.get(arg2 - 1).containsKey("fullOrderNum") && apk_list.get(arg2 - 1).get("fullOrderNum") != null) {
            fullOrderNum = apk_list.get(arg2 - 1).get("fullOrderNum").toString();
        } else {
            fullOrderNum = "";
        }
        Intent intent = new Intent(getActivity(), MessageContentActivity.class);
        intent.putExtra("str1", str1);
        intent.putExtra("str2", str2);
        intent.putExtra("str3", str3);
        // The label is joined with channelType here. For example, orderType "300", transPayType
        // "20" and channelType "X" give the 微信_二维码 label, then "  升级", then "  X".
        intent.putExtra("str4", str4 + channelType);
        intent.putExtra("str5", str5);
        intent.putExtra("str6", str6);
        intent.putExtra("str7", str7);
        intent.putExtra("orderId", orderId);
        intent.putExtra("ordernum", str_ordernum);
        intent.putExtra("fullOrderNum", fullOrderNum);
        intent.putExtra("accType", accType);
        intent.putExtra("strtype", strtype);
        intent.putExtra("remark", remark);
        intent.putExtra("finishDate", finishDate);
        intent.putExtra("finishErrorInfo", finishErrorInfo);
        intent.putExtra("finishStatus", finishStatus);
        intent.putExtra("couponAmt", couponAmt);
        intent.putExtra("couponType", couponType);
        intent.putExtra("withdrawalFee", withdrawalFee);
        intent.putExtra("withdrawalFeeReturn", withdrawalFeeReturn);
        // These two are read without containsKey. Map.get returns null for an absent key, so both
        // a missing key and a null value give "".
        intent.putExtra("cdType", apk_list.get(arg2 - 1).get("cdType") != null ? apk_list.get(arg2 - 1).get("cdType").toString() : "");
        intent.putExtra("transPayType", apk_list.get(arg2 - 1).get("transPayType") != null ? apk_list.get(arg2 - 1).get("transPayType").toString() : "");
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.leftButton:
                // 返回
                finish();
                break;
            case R.id.mLin_transact_sx:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // Request code 102 is the one onActivityResult looks for to apply the returned
                // filters.
                startActivityForResult(intent, 102);
                break;
            case R.id.mImage_transact_kf:
                // The kf image closes the page in the same way as the back button.
                finish();
                break;
            default:
                break;
        }
    }

    //筛选回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 102:
                // Filters change only when SearchActivity returns result code 111; any other
                // result keeps the current filters. A key missing from the bundle yields null, and
                // org.json's put removes the key for a null value, so that filter is left out of
                // later requests.
                if (resultCode == 111) {
                    Bundle bundle = data.getExtras();
                    strtransStat = bundle.getString("transStat");
                    type = bundle.getString("orderType");
                    startDate = bundle.getString("startDate");
                    endDate = bundle.getString("endDate");
                    cdType = bundle.getString("cdType");
                    couponType = bundle.getString("couponType");
                    // Goes through onRefresh so that page is reset to 1 before the filtered first
                    // page is requested.
                    onRefresh();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 获取交易记录列表（第一页）
     *
     * @throws JSONException
     */
    public void sendAgentIdRequest() throws JSONException {
        // The dialog is dismissed in both callbacks.
        progressDialog.show();
        String url = UrlConstants.getqueryOrderListUrl();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));//商户id
        localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));//代理商编号
        localAjaxParams.put("transStat", strtransStat);//订单状态
        localAjaxParams.put("orderType", type);//订单类型
        localAjaxParams.put("startDate", startDate);//开始时间
        localAjaxParams.put("endDate", endDate);//结束时间
        localAjaxParams.put("cdType", cdType);//卡片类型
        localAjaxParams.put("couponType", couponType);//优惠券类型
        // pageNum is sent as a number and pageSize as the string "10". Load-more sends the same
        // parameters with the raised page.
        localAjaxParams.put("pageNum", page);//当前页码
        localAjaxParams.put("pageSize", "10");//每页条数
        localAjaxParams.put("appType", "android");//客户端类型
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                LogUtil.i(BaseActivity.TAG, "result: " + result);
                // Stops the refresh indicators before parsing, so they stop even when respCode is
                // missing or not "000".
                onLoad();
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    // Only "000" updates the screen. Any other code leaves the list and the totals
                    // as they were.
                    if (mapdata.get("respCode").toString().equals("000")) {
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("ordersInfo");
                        // Replaces the list and builds a new adapter, discarding any pages added
                        // by load-more. Later load-more calls append to this new list.
                        apk_list = mapdatas;
                        adapter = new Transact_ListAdapter(getActivity(), apk_list);
                        transactXListView.setAdapter(adapter);
                        LogUtil.i(BaseActivity.TAG, "onResponse: " + apk_list.toString());
                        // An empty first page hides the list view entirely; any non-empty result
                        // shows it again.
                        if (apk_list.size() == 0) {
                            transactXListView.setVisibility(View.GONE);
                        } else {
                            transactXListView.setVisibility(View.VISIBLE);
                        }
                        // tradeAmt goes to the today view and throughAmt to the months view, each
                        // prefixed with "¥". A missing key shows "¥0.00".
                        if (mapdata.containsKey("tradeAmt")) {
                            mText_transact_today.setText("¥" + mapdata.get("tradeAmt").toString());
                        } else {
                            mText_transact_today.setText("¥0.00");
                        }
                        if (mapdata.containsKey("throughAmt")) {
                            mText_transact_months.setText("¥" + mapdata.get("throughAmt").toString());
                        } else {
                            mText_transact_months.setText("¥0.00");
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // On a network error the current list and totals stay on screen; only the dialog,
                // the indicators and a toast change.
                progressDialog.dismiss();
                onLoad();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 初始化视图
     */
    private void initListView() {
        // 初始化视图
        transactXListView = (XListView) findViewById(R.id.homelistview);
        // 设置能够下拉刷新
        transactXListView.setPullRefreshEnable(true);
        // 设置能够上拉加载
        transactXListView.setPullLoadEnable(true);
        // 设置是否自动加载
        transactXListView.setAutoLoadEnable(true);
        // 设置监听器，下拉刷新的时候进行回调
        transactXListView.setXListViewListener(this);
        // 首次进入页面的时候，需要给予用户提示时间
        transactXListView.setRefreshTime(getTime());
    }

    /**
     * 加载更多交易记录
     *
     * @throws JSONException
     */
    public void sendAgentIdRequestMore() throws JSONException {
        // Builds the same request as sendAgentIdRequest. By the time this runs, page has already
        // been raised by onLoadMore.
        progressDialog.show();
        String url = UrlConstants.getqueryOrderListUrl();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));//商户id
        localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));//代理商编号
        localAjaxParams.put("transStat", strtransStat);//订单状态
        localAjaxParams.put("orderType", type);//订单类型
        localAjaxParams.put("startDate", startDate);//开始时间
        localAjaxParams.put("endDate", endDate);//结束时间
        localAjaxParams.put("cdType", cdType);//卡片类型
        localAjaxParams.put("couponType", couponType);//优惠券类型
        localAjaxParams.put("pageNum", page);//当前页码
        localAjaxParams.put("pageSize", "10");//每页条数
        localAjaxParams.put("appType", "android");//客户端类型
        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                LogUtil.i(BaseActivity.TAG, "result: " + result);
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("ordersInfo");
                        // Appends the new page to the current list and notifies the adapter built
                        // from it. For example, 10 rows plus a page of 10 gives 20 rows.
                        for (int i = 0; i < mapdatas.size(); i++) {
                            apk_list.add(mapdatas.get(i));
                        }
                        adapter.notifyDataSetChanged();
                        onLoad();
                        // An empty page only shows a toast. page stays raised, so the next
                        // load-more asks for the page after it.
                        if (mapdatas.size() == 0) {
                            showToast(getActivity(), "暂无数据");
                        }
                    } else {
                        // Every branch calls onLoad so the load-more indicator never keeps
                        // spinning. page is lowered again so the next load-more asks for the same page.
                        page--;
                        onLoad();
                    }
                } else {
                    // A response without respCode is handled like a non-"000" code.
                    page--;
                    onLoad();
                }


            }

            @Override
            public void onErrorResponse() {
                // Network failure also steps page back, so a retry asks for the same page.
                page--;
                onLoad();
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 获取刷新时间
     */
    private String getTime() {
        // Formats the current time as month-day hour:minute for the refresh-time label.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /*
     * 下拉刷新
     * @see com.evtevia.view.pulltoRefresh.XListView.IXListViewListener#
     * onRefresh()
     */
    @Override
    public void onRefresh() {
        // Also reached from onActivityResult, where it applies a new filter from page one.
        page = 1;
        try {
            sendAgentIdRequest();//获取交易列表
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so pageNum is the next page. After the first page (1), the
        // first load-more asks for page 2.
        page++;
        try {
            sendAgentIdRequestMore();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both refresh and load-more end here, so both indicators are stopped whichever one was
     * running, and the label gets the current time.
     */
    private void onLoad() {
        // 停止数据刷新
        transactXListView.stopRefresh();
        // 停止加载更多
        transactXListView.stopLoadMore();
        transactXListView.setRefreshTime(getTime());
    }

}
