/*
 * Shows a paged list of the merchant's orders, filtered by order type, and opens a detail screen
 * for the tapped order. The opening filter comes from the title passed in the starting intent. A
 * popup of seven filter buttons resets the page to 1 and reloads. Pull-to-refresh replaces the
 * list with page 1, and pull-up loading appends the next page to the same list. Both requests post
 * the shared type and page fields with the stored token, and both stop the list view's header and
 * footer through onLoad when a reply or error arrives.
 */
package com.project.purse.activity.home.tixian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.jyjl.MessageContentActivity;
import com.project.purse.adapter.MessageListAdapter;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListOldActivity extends BaseActivity implements XListView.IXListViewListener {

    private TextView tv_title, tv_fl1, tv_fl2, tv_fl3, tv_fl4, tv_fl5, tv_fl6, tv_7, tv_right;
    private View views;
    private RelativeLayout rel_title;
    private ImageButton leftButton;
    private XListView homelistview;
    /**
     * Order type sent as orderType in every request; the empty string is used by the first filter
     * button, while the other buttons and initView set the codes that the item click handler also
     * turns into labels.
     */
    private String type = "";
    /**
     * Rebuilt on each tap of tv_right; setInitTvs dismisses it, so setInitTvs must only run after
     * the popup has been created.
     */
    PopupWindow pw;
    private MessageListAdapter adapter;
    /**
     * Page number sent as pageNum; onRefresh resets it to 1 and onLoadMore raises it before asking
     * for more.
     */
    private int page = 1;
    /**
     * Backs the adapter; a successful refresh swaps in the server's list object, and load-more
     * appends to whichever list is current.
     */
    private List<Map<String, Object>> apk_list = new ArrayList<Map<String, Object>>();
    /**
     * These values are fields, so a record that lacks one of the keys keeps the value left by an
     * earlier click.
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
    private String strtype = "";

    @Override
    public void initLayout() {
        setContentView(R.layout.messagelistold);
    }

    /**
     * Closes the popup and paints all seven filter buttons as unselected, gray with blue text, so
     * the caller can then highlight only the chosen one.
     */
    public void setInitTvs() {
        pw.dismiss();
        tv_fl1.setBackgroundResource(R.drawable.shape_button_gray);
        tv_fl2.setBackgroundResource(R.drawable.shape_button_gray);
        tv_fl3.setBackgroundResource(R.drawable.shape_button_gray);
        tv_fl4.setBackgroundResource(R.drawable.shape_button_gray);
        tv_fl5.setBackgroundResource(R.drawable.shape_button_gray);
        tv_fl6.setBackgroundResource(R.drawable.shape_button_gray);
        tv_7.setBackgroundResource(R.drawable.shape_button_gray);
        tv_fl1.setTextColor(getResources().getColor(R.color.blues));
        tv_fl2.setTextColor(getResources().getColor(R.color.blues));
        tv_fl3.setTextColor(getResources().getColor(R.color.blues));
        tv_fl4.setTextColor(getResources().getColor(R.color.blues));
        tv_fl5.setTextColor(getResources().getColor(R.color.blues));
        tv_fl6.setTextColor(getResources().getColor(R.color.blues));
        tv_7.setTextColor(getResources().getColor(R.color.blues));
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        initListView();
        views = findViewById(R.id.views);
        rel_title = (RelativeLayout) findViewById(R.id.rel_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        // Expects a "title" extra; the same string later picks the opening filter.
        tv_title.setText(getIntent().getExtras().getString("title"));
        // Each tap inflates a new filter menu, so the tv_fl fields always point at the buttons of
        // the latest popup.
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LayoutInflater mLayoutInflater = (LayoutInflater) MessageListOldActivity.this
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(R.layout.fenlei, null, true);
                RelativeLayout layout = (RelativeLayout) menuView.findViewById(R.id.viewalpha);
                LinearLayout liness = (LinearLayout) menuView.findViewById(R.id.liness);

                // 设置PopupWindow的宽度
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) liness.getLayoutParams();
                // Stretches the inner layout to the full screen width; the popup is WRAP_CONTENT,
                // so it takes this width too.
                llp.width = Utils.getScreenWidth(MessageListOldActivity.this);
                liness.setLayoutParams(llp);

                tv_fl1 = (TextView) menuView.findViewById(R.id.tv_fl1);
                tv_fl2 = (TextView) menuView.findViewById(R.id.tv_fl2);
                tv_fl3 = (TextView) menuView.findViewById(R.id.tv_fl3);
                tv_fl4 = (TextView) menuView.findViewById(R.id.tv_fl4);
                tv_fl5 = (TextView) menuView.findViewById(R.id.tv_fl5);
                tv_fl6 = (TextView) menuView.findViewById(R.id.tv_fl6);
                tv_7 = (TextView) menuView.findViewById(R.id.tv_7);
                tv_fl1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each filter handler follows one order: set type, reset all buttons and
                        // dismiss, highlight its own button, then reload from page 1.
                        type = "";
                        setInitTvs();
                        tv_fl1.setBackgroundResource(R.drawable.shape_button_blue);
                        tv_fl1.setTextColor(getResources().getColor(R.color.white));
                        onRefresh();
                    }
                });
                tv_fl2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        type = "200";
                        setInitTvs();
                        tv_fl2.setBackgroundResource(R.drawable.shape_button_blue);
                        tv_fl2.setTextColor(getResources().getColor(R.color.white));
                        onRefresh();
                    }
                });
                tv_fl3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        type = "300";
                        setInitTvs();
                        tv_fl3.setBackgroundResource(R.drawable.shape_button_blue);
                        tv_fl3.setTextColor(getResources().getColor(R.color.white));
                        onRefresh();
                    }
                });
                tv_fl4.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        type = "800";
                        setInitTvs();
                        tv_fl4.setBackgroundResource(R.drawable.shape_button_blue);
                        tv_fl4.setTextColor(getResources().getColor(R.color.white));
                        onRefresh();
                    }
                });
                tv_fl5.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        type = "500";
                        setInitTvs();
                        tv_fl5.setBackgroundResource(R.drawable.shape_button_blue);
                        tv_fl5.setTextColor(getResources().getColor(R.color.white));
                        onRefresh();
                    }
                });
                tv_fl6.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        type = "700";
                        setInitTvs();
                        tv_fl6.setBackgroundResource(R.drawable.shape_button_blue);
                        tv_fl6.setTextColor(getResources().getColor(R.color.white));
                        onRefresh();
                    }
                });
                tv_7.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        type = "900";
                        setInitTvs();
                        tv_7.setBackgroundResource(R.drawable.shape_button_blue);
                        tv_7.setTextColor(getResources().getColor(R.color.white));
                        onRefresh();
                    }
                });

                menuView.setVisibility(View.VISIBLE);
                // The last argument makes the popup focusable, so it takes touches and key presses
                // while it is shown.
                pw = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                // A background drawable is set, and set again after showing, with a fully
                // transparent color so no frame is drawn around the menu.
                pw.setBackgroundDrawable(new ColorDrawable(0));
                pw.setOutsideTouchable(false);
                // Anchored under the title bar with no offset, so the menu drops down just below
                // it.
                pw.showAsDropDown(rel_title, 0, 0);
                ColorDrawable dw = new ColorDrawable(0x00000000);
                pw.setBackgroundDrawable(dw);
                pw.update();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts with the empty list; the first request's reply installs a new adapter over the
        // server data.
        adapter = new MessageListAdapter(getActivity(), apk_list);
        homelistview.setAdapter(adapter);
        homelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one higher than the index in apk_list, so position 1 opens
                // the first record.
                int i = position - 1;
                // Each optional field is read only when the key is present and non-null; otherwise
                // the field keeps its previous value.
                if (apk_list.get(i).containsKey("cardNo") && apk_list.get(i).get("cardNo") != null) {
                    str1 = apk_list.get(i).get("cardNo").toString();
                }
                if (apk_list.get(i).containsKey("bankName") && apk_list.get(i).get("bankName") != null) {
                    str2 = apk_list.get(i).get("bankName").toString();
                }
                // Maps the status code to display text: "S" gives the success text, "F" the
                // failure text, and any other present value, including an empty one, gives the
                // pending text.
                if (apk_list.get(i).containsKey("orderStatus") && apk_list.get(i).get("orderStatus") != null) {
                    if (apk_list.get(i).get("orderStatus").toString().equals("S")) {
                        str3 = "成功";
                    } else if (apk_list.get(i).get("orderStatus").toString().equals("F")) {
                        str3 = "失败";
                    } else {
                        str3 = "待处理";
                    }
                }
                // Turns the raw orderType code into a label; for example "710" becomes the
                // commission withdrawal label, and a code missing from this chain leaves str4
                // unchanged while strtype still holds the new code.
                if (apk_list.get(i).containsKey("orderType") && apk_list.get(i).get("orderType") != null) {
                    strtype = apk_list.get(i).get("orderType").toString();
                    if (strtype.equals("100")) {
                        str4 = "佣金_代理";
                    } else if (strtype.equals("200")) {
                        str4 = "支付宝_二维码";
                    } else if (strtype.equals("300")) {
                        str4 = "微信_二维码";
                    } else if (strtype.equals("400")) {
                        str4 = "NFC";
                    } else if (strtype.equals("500")) {
                        str4 = "银联在线";
                    } else if (strtype.equals("600")) {
                        str4 = "卡头 ";
                    } else if (strtype.equals("700")) {
                        str4 = "提现_现金";
                    } else if (strtype.equals("800")) {
                        str4 = "转账";
                    } else if (strtype.equals("110")) {
                        str4 = "佣金_流量";
                    } else if (strtype.equals("210")) {
                        str4 = "支付宝_扫码";
                    } else if (strtype.equals("220")) {
                        str4 = "支付宝_服务窗";
                    } else if (strtype.equals("310")) {
                        str4 = "微信_扫码";
                    } else if (strtype.equals("320")) {
                        str4 = "微信_公众号";
                    } else if (strtype.equals("710")) {
                        str4 = "提现_佣金";
                    } else if (strtype.equals("900")) {
                        str4 = "京东_二维码";
                    } else if (strtype.equals("910")) {
                        str4 = "京东_扫码";
                    }
                }
                // Amount, order number, fee, creation time and account type are passed through as
                // strings, unchanged.
                if (apk_list.get(i).containsKey("orderAmt") && apk_list.get(i).get("orderAmt") != null) {
                    str5 = apk_list.get(i).get("orderAmt").toString();
                }
                if (apk_list.get(i).containsKey("orderNum") && apk_list.get(i).get("orderNum") != null) {
                    str_ordernum = apk_list.get(i).get("orderNum").toString();
                }
                if (apk_list.get(i).containsKey("orderFee") && apk_list.get(i).get("orderFee") != null) {
                    str6 = apk_list.get(i).get("orderFee").toString();
                }
                if (apk_list.get(i).containsKey("createDateTime") && apk_list.get(i).get("createDateTime") != null) {
                    str7 = apk_list.get(i).get("createDateTime").toString();
                }
                if (apk_list.get(i).containsKey("accType") && apk_list.get(i).get("accType") != null) {
                    accType = apk_list.get(i).get("accType").toString();
                }
                if (apk_list.get(i).containsKey("withdrawalFee") && apk_list.get(i).get("withdrawalFee") != null) {
                    String str = apk_list.get(i).get("withdrawalFee").toString();
                }
                // Sends the collected values and a set of optional record fields to the detail
                // screen; the optional ones default to an empty string when the key is absent.
                Intent intent = new Intent(getActivity(), MessageContentActivity.class);
                intent.putExtra("str1", str1);
                intent.putExtra("str2", str2);
                intent.putExtra("str3", str3);
                intent.putExtra("str4", str4);
                intent.putExtra("str5", str5);
                intent.putExtra("str6", "2");
                intent.putExtra("str7", str7);
                intent.putExtra("ordernum", str_ordernum);
                intent.putExtra("accType", accType);
                intent.putExtra("strtype", strtype);
                intent.putExtra("withdrawalFee", "");
                intent.putExtra("withdrawalFeeReturn", "");
                // Like the optional keys below, cdType is read with a containsKey check; the later
                // put with the same key overwrites this value.
                intent.putExtra("cdType", apk_list.get(i).containsKey("cdType") ? apk_list.get(i).get("cdType").toString() : "");
                // containsKey alone guards these reads, so a key that is present with a null value
                // would throw when toString is called.
                intent.putExtra("orderId", apk_list.get(i).containsKey("orderId") ? apk_list.get(i).get("orderId").toString() : "");
                intent.putExtra("remark", apk_list.get(i).containsKey("remark") ? apk_list.get(i).get("remark").toString() : "");
                intent.putExtra("finishDate", apk_list.get(i).containsKey("finishDate") ? apk_list.get(i).get("finishDate").toString() : "");
                intent.putExtra("finishErrorInfo", apk_list.get(i).containsKey("finishErrorInfo") ? apk_list.get(i).get("finishErrorInfo").toString() : "");
                intent.putExtra("finishStatus", apk_list.get(i).containsKey("finishStatus") ? apk_list.get(i).get("finishStatus").toString() : "");
                intent.putExtra("couponAmt", apk_list.get(i).containsKey("couponAmt") ? apk_list.get(i).get("couponAmt").toString() : "");
                intent.putExtra("couponType", apk_list.get(i).containsKey("couponType") ? apk_list.get(i).get("couponType").toString() : "");

                intent.putExtra("cdType", apk_list.get(i).containsKey("cdType") ? apk_list.get(i).get("cdType").toString() : "");

                intent.putExtra("transPayType", apk_list.get(i).get("transPayType").toString());
                startActivity(intent);
            }
        });
        try {
            // Opening filter: the title "提现记录" selects "700" and any other title selects "800";
            // this must come after the listeners and adapter are set so the reply has a list view
            // to fill.
            if (getIntent().getExtras().getString("title").equals("提现记录")) {
                type = "700";
            } else {
                type = "800";
            }
            sendAgentIdRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the current page for the current type and replaces the whole list with the reply.
     * Used both for the first load and by onRefresh.
     */
    public void sendAgentIdRequest() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getqueryOrderListUrl();
        JSONObject localAjaxParams = new JSONObject();
        // The merchant id and token come from stored preferences; pageSize is fixed at ten records
        // per page.
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("transStat", "");
        localAjaxParams.put("orderType", type);
        localAjaxParams.put("txType", "1");
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                // Stops the header and footer before the reply is parsed, so the list view leaves
                // its loading state even when respCode is missing or is not "000".
                onLoad();
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(BaseActivity.TAG, "onResponse: mapdata=" + mapdata.toString());
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Only a respCode of "000" changes the list; any other reply leaves the
                        // data shown as it was.
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("ordersInfo");
                        // A new adapter is built on the new list, so apk_list and the adapter keep
                        // referring to the same object for later appends.
                        apk_list = mapdatas;
                        adapter = new MessageListAdapter(getActivity(), apk_list);
                        homelistview.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // A failed refresh keeps the current list and shows the generic error text.
                progressDialog.dismiss();
                onLoad();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Turns on pull-to-refresh, pull-up loading and automatic loading, and routes them to
     * onRefresh and onLoadMore in this class.
     */
    private void initListView() {
        homelistview = (XListView) findViewById(R.id.homelistview);
        homelistview.setPullRefreshEnable(true);
        homelistview.setPullLoadEnable(true);
        homelistview.setAutoLoadEnable(true);
        homelistview.setXListViewListener(this);
        homelistview.setRefreshTime(getTime());
    }

    /**
     * Fetches the page already raised by onLoadMore and appends it; the body holds the same fields
     * as the refresh request except txType.
     */
    public void sendAgentIdRequestMore() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getqueryOrderListUrl();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("transStat", "");
        localAjaxParams.put("orderType", type);
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(BaseActivity.TAG, "onResponse: mapdata=" + mapdata.toString());
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("ordersInfo");
                        // Adds records to the end of apk_list in server order, then one notify
                        // redraws the adapter that is bound to this same list.
                        for (int i = 0; i < mapdatas.size(); i++) {
                            apk_list.add(mapdatas.get(i));
                        }
                        adapter.notifyDataSetChanged();
                        onLoad();
                        // An empty page still counts as success: page keeps its raised value and
                        // the user sees the no-data toast.
                        if (mapdatas.size() == 0) {
                            showToast(getActivity(), "暂无数据");
                        }
                    } else {
                        onLoad();
                    }
                } else {
                    onLoad();
                }
            }

            @Override
            public void onErrorResponse() {
                // Only a transport error lowers page; a reply with another respCode leaves page at
                // its raised value.
                page--;
                onLoad();
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Formats the current time as month-day hour:minute on a 24-hour clock, shown as the last
     * refresh time.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 before the request makes the reply replace the list rather than add
        // to it.
        page = 1;
        try {
            sendAgentIdRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // page goes up before the request and is set back if the request fails, so a failed
        // load asks for that page again when the user pulls again.
        page++;
        try {
            sendAgentIdRequestMore();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends both the pull-down and pull-up states, since a single callback cannot tell which of the
     * two started the request, then updates the shown refresh time.
     */
    private void onLoad() {
        homelistview.stopRefresh();
        homelistview.stopLoadMore();
        homelistview.setRefreshTime(getTime());
    }
}
