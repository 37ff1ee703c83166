/*
 * Shows a paged list of withdrawal orders for the merchant saved in preferences, and opens a
 * detail screen for a tapped order. initView wires up the list and starts the first load.
 * Pull-down refresh resets page to 1 and replaces the list, while pull-up load-more raises page
 * and appends to it. Both requests post merId, pageNum, pageSize 10 and appType with the stored
 * token, and every response path ends the list's refresh and load animations through onLoad.
 * apk_list and page are the state these paths share.
 */
package com.project.purse.activity.home.tixian;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.jyjl.MessageContentActivity;
import com.project.purse.adapter.ShareWithDrawAdapter;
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

public class ShareWithDrawListActivity extends BaseActivity implements XListView.IXListViewListener {
    private TextView tv_title;
    private ImageButton leftButton;

    private XListView homelistview;
    private ShareWithDrawAdapter adapter;
    private TextView tv_right;
    /**
     * Values for the detail screen, filled from the tapped row. They keep their values between
     * clicks, so a key that is missing or null in the current row leaves the value from an earlier
     * click.
     */
    private String cardNo, bankName, orderAmt, statusText, typeText, createDateTime, str_ordernum, strtype, orderFee;
    /**
     * 1-based page number sent as pageNum. onRefresh resets it, onLoadMore raises it, and it is
     * lowered again only on a transport error in queryRebateOutListMore.
     */
    private int page = 1;
    /**
     * Rows backing the adapter, one map per order, taken from ordersInfo. The refresh path swaps
     * in a new list, while the load-more path appends to the current one.
     */
    private List<Map<String, Object>> apk_list = new ArrayList<Map<String, Object>>();

    private String accType;

    @Override
    public void initLayout() {

        setContentView(R.layout.share_withdrawlist);

    }

    @Override
    public void initView() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // Must run before the adapter is set below, because it looks up homelistview.
        initListView();
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("提现记录");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ShareWithDrawAdapter(getActivity(), apk_list);
        homelistview.setAdapter(adapter);
        homelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's click positions run one ahead of apk_list, so position 3 reads
                // apk_list entry 2.
                int mposition = position - 1;
                if (apk_list.get(mposition).containsKey("cardNo") && apk_list.get(mposition).get("cardNo") != null) {
                    cardNo = apk_list.get(mposition).get("cardNo").toString();
                }
                if (apk_list.get(mposition).containsKey("bankName") && apk_list.get(mposition).get("bankName") != null) {
                    bankName = apk_list.get(mposition).get("bankName").toString();
                }
                // Status codes S and F each get their own label, and any other non-null code is
                // shown as pending.
                if (apk_list.get(mposition).containsKey("orderStatus") && apk_list.get(mposition).get("orderStatus") != null) {
                    if (apk_list.get(mposition).get("orderStatus").toString().equals("S")) {
                        statusText = "成功";
                    } else if (apk_list.get(mposition).get("orderStatus").toString().equals("F")) {
                        statusText = "失败";
                    } else {
                        statusText = "待处理";
                    }
                }
                if (apk_list.get(mposition).containsKey("orderType") && apk_list.get(mposition).get("orderType") != null) {
                    strtype = "700";
                    if (strtype.equals("100")) {
                        typeText = "佣金_代理";
                    } else if (strtype.equals("200")) {
                        typeText = "支付宝_二维码";
                    } else if (strtype.equals("300")) {
                        typeText = "微信_二维码";
                    } else if (strtype.equals("400")) {
                        typeText = "NFC";
                    } else if (strtype.equals("500")) {
                        typeText = "银联在线";
                    } else if (strtype.equals("600")) {
                        typeText = "卡头 ";
                    } else if (strtype.equals("700")) {
                        typeText = "提现_现金";
                    } else if (strtype.equals("800")) {
                        typeText = "转账";
                    } else if (strtype.equals("110")) {
                        typeText = "佣金_流量";
                    } else if (strtype.equals("210")) {
                        typeText = "支付宝_扫码";
                    } else if (strtype.equals("220")) {
                        typeText = "支付宝_服务窗";
                    } else if (strtype.equals("310")) {
                        typeText = "微信_扫码";
                    } else if (strtype.equals("320")) {
                        typeText = "微信_公众号";
                    } else if (strtype.equals("710")) {
                        typeText = "提现_佣金";
                    } else if (strtype.equals("900")) {
                        typeText = "京东_二维码";
                    } else if (strtype.equals("910")) {
                        typeText = "京东_扫码";
                    }
                }
                if (apk_list.get(mposition).containsKey("orderAmt") && apk_list.get(mposition).get("orderAmt") != null) {
                    orderAmt = apk_list.get(mposition).get("orderAmt").toString();
                }
                if (apk_list.get(mposition).containsKey("orderNum") && apk_list.get(mposition).get("orderNum") != null) {
                    str_ordernum = apk_list.get(mposition).get("orderNum").toString();
                }
                if (apk_list.get(mposition).containsKey("orderFee") && apk_list.get(mposition).get("orderFee") != null) {
                    orderFee = apk_list.get(mposition).get("orderFee").toString();
                }
                if (apk_list.get(mposition).containsKey("createDateTime") && apk_list.get(mposition).get("createDateTime") != null) {
                    createDateTime = apk_list.get(mposition).get("createDateTime").toString();
                }

                // Only str1, str2, str3, str5, str7 and ordernum come from the tapped row; str4,
                // str6, accType, strtype and cdType are the same fixed values for every entry.
                Intent intent = new Intent(getActivity(), MessageContentActivity.class);
                intent.putExtra("str1", cardNo);
                intent.putExtra("str2", bankName);
                intent.putExtra("str3", statusText);
                intent.putExtra("str4", "佣金_提现");
                intent.putExtra("str5", orderAmt);
                intent.putExtra("str6", "2");
                intent.putExtra("str7", createDateTime);
                intent.putExtra("ordernum", str_ordernum);
                intent.putExtra("accType", "0");
                intent.putExtra("strtype", "700");
                intent.putExtra("cdType", "-1");
                startActivity(intent);

            }
        });
        // Loads page 1 as soon as the screen is built; a JSONException from building the
        // parameters is only printed.
        try {
            queryRebateOutList();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Fetches the current page and replaces the whole list with it. The dialog is shown before
     * posting and dismissed in both callbacks. On respCode 000 both apk_list and the adapter are
     * replaced, so later appends from queryRebateOutListMore go into the list the current adapter
     * was built with. Any other code, or a missing respCode, leaves the shown list as it was.
     */
    public void queryRebateOutList() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.queryRebateOutList();
        JSONObject localAjaxParams = new JSONObject();
        // merId and the token are read from preferences on each call, so both must already be
        // stored when this screen opens.
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                onLoad();
                progressDialog.dismiss();

                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(BaseActivity.TAG, "onResponse:  mapdata " + mapdata.toString());
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        List<Map<String, Object>> mapdatas;
                        // Unchecked cast; ordersInfo is expected to parse into a list of maps.
                        mapdatas = (List<Map<String, Object>>) mapdata.get("ordersInfo");
                        apk_list = mapdatas;
                        adapter = new ShareWithDrawAdapter(getActivity(), apk_list);
                        homelistview.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // A failed refresh leaves page and the existing rows unchanged.
                progressDialog.dismiss();
                onLoad();
                showToast(getActivity(),
                        getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }


    /**
     * Enables both pull-down refresh and pull-up loading, and registers this activity as the
     * listener so those gestures reach onRefresh and onLoadMore.
     */
    private void initListView() {
        this.homelistview = (XListView) findViewById(R.id.homelistview);
        homelistview.setPullRefreshEnable(true);
        homelistview.setPullLoadEnable(true);
        // 上拉自动加载
        homelistview.setAutoLoadEnable(true);
        homelistview.setXListViewListener(this);
        homelistview.setRefreshTime(getTime());

    }

    /**
     * Fetches the page already advanced by onLoadMore and appends its rows to apk_list, then
     * notifies the existing adapter instead of building a new one.
     */
    public void queryRebateOutListMore() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.queryRebateOutList();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();

                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        List<Map<String, Object>> mapdatas;
                        mapdatas = (List<Map<String, Object>>) mapdata.get("ordersInfo");
                        // Each returned row goes after the existing ones; for example, 10 rows
                        // already shown plus a page of 4 gives 14.
                        for (int i = 0; i < mapdatas.size(); i++) {
                            apk_list.add(mapdatas.get(i));
                        }

                        adapter.notifyDataSetChanged();
                        onLoad();
                        // An empty page still leaves page advanced; only onErrorResponse rolls it
                        // back.
                        if (mapdatas.size() == 0) {
                            showToast(getActivity(), "暂无数据");
                        }
                    } else {
                        // A non-000 respCode still stops the load animation but keeps page and the
                        // rows unchanged.
                        onLoad();
                    }
                } else {
                    onLoad();
                }
            }

            @Override
            public void onErrorResponse() {
                // A failed request for page 3, for example, returns page to 2.
                page--;
                onLoad();
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }


    /**
     * 获取当前系统时间
     */
    private String getTime() {
        // Month-day plus 24-hour hours:minutes, shown as the list's last refresh time.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void onRefresh() {
        // Back to the first page before reloading, so the next load-more asks for page 2.
        page = 1;
        try {
            queryRebateOutList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; a network error rolls it back, so that page is
        // requested again on the next pull.
        page++;
        try {
            queryRebateOutListMore();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from every response path so the header and footer indicators stop and the displayed
     * refresh time is updated.
     */
    private void onLoad() {
        homelistview.stopRefresh();
        homelistview.stopLoadMore();
        homelistview.setRefreshTime(getTime());
    }


}
