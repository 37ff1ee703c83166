/*
 * Lists the merchant's messages in a pull-to-refresh list with two tabs, and opens
 * MsgContentActivity for a tapped row. The chosen tab lives in type and the page number in page,
 * and both go out with every list request. onRefresh resets page to 1, and sendAgentIdRequest then
 * replaces listmap and the adapter with that page. onLoadMore advances page, and
 * sendAgentIdRequestMore appends the next page to the same listmap. Each response path calls
 * onLoad to end the list's refresh or load-more state and restamp the refresh time.
 */
package com.project.purse.activity.home.mess;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.adapter.MsgListAdapter;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.UrlConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListActivity extends BaseActivity implements XListView.IXListViewListener {

    private MsgListAdapter adapter;
    /**
     * Rows of the current list; the keys title, content and createDateTime are read on tap. A
     * refresh replaces the whole list and a load-more appends to it.
     */
    private List<Map<String, Object>> listmap;
    private ImageButton leftButton;
    /**
     * Tab selector sent as msgType: "N" for the first tab, which is the default, and "A" for the
     * second. It is also handed to MsgListAdapter.
     */
    private String type = "N";
    private XListView listview;
    private TextView tv_title1, tv_title2;
    private LinearLayout linebs;

    @Override
    public void initLayout() {
        setContentView(R.layout.messages_list);
    }

    @Override
    public void initView() {
        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        linebs = (LinearLayout) findViewById(R.id.linebs);
        initListView();
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Row positions run one ahead of listmap indexes, so row 1 reads listmap.get(0). A missing
        // key becomes the text "null" through the + "" concatenation.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(MsgListActivity.this, MsgContentActivity.class);
                intent.putExtra("title", listmap.get(position - 1).get("title") + "");
                intent.putExtra("content", listmap.get(position - 1).get("content") + "");
                intent.putExtra("date", listmap.get(position - 1).get("createDateTime") + "");
                startActivity(intent);
            }
        });
        // Loads page 1 of the default "N" tab as soon as the views are ready.
        onRefresh();
        // Switching tabs swaps the tab strip background and the text colours, then refreshes so
        // the new type starts again from page 1.
        tv_title1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = "N";
                linebs.setBackgroundResource(R.drawable.tabs1);
                tv_title1.setTextColor(getResources().getColor(R.color.white));
                tv_title2.setTextColor(getResources().getColor(R.color.blues));
                onRefresh();
            }
        });
        tv_title2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = "A";
                linebs.setBackgroundResource(R.drawable.tabs2);
                tv_title1.setTextColor(getResources().getColor(R.color.blues));
                tv_title2.setTextColor(getResources().getColor(R.color.white));
                onRefresh();
            }
        });
    }

    /**
     * Fetches the page held in page, which is 1 after onRefresh, at ten rows per page. On respCode
     * "000" it replaces listmap and sets a fresh adapter, which resets the list to the new rows.
     * Any other code leaves the old list shown.
     */
    public void sendAgentIdRequest() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.queryInfoList();

        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
        localAjaxParams.put("msgType", type);
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                onLoad();
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        listmap = (List<Map<String, Object>>) mapdata.get("ordersInfo");
                        adapter = new MsgListAdapter(MsgListActivity.this, listmap, type);
                        listview.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                onLoad();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Requests the page that onLoadMore has just advanced to, e.g. page 2 after one load-more
     * following a refresh. It appends the rows to listmap and notifies the current adapter, so it
     * relies on listmap and adapter having been set by a successful sendAgentIdRequest.
     */
    public void sendAgentIdRequestMore() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.queryInfoList();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("msgType", type);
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
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("ordersInfo");
                        for (int i = 0; i < mapdatas.size(); i++) {
                            listmap.add(mapdatas.get(i));
                        }
                        adapter.notifyDataSetChanged();
                        onLoad();
                        // An empty page still ends the load-more state and also shows a no-data
                        // toast.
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
                // Rolls page back on a transport error so the next load-more asks for the same
                // page again. For example, a failure on page 3 leaves page at 2, and the retry
                // increments it back to 3.
                page--;
                onLoad();
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Page number of the last request; it starts at 1 and is shared by both request methods.
     */
    private int page = 1;

    @Override
    public void onRefresh() {
        page = 1;
        try {
            sendAgentIdRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadMore() {
        page++;
        try {
            sendAgentIdRequestMore();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables pull-to-refresh and load-more on the list and registers this activity as its
     * listener, so those gestures call onRefresh and onLoadMore.
     */
    private void initListView() {
        listview = (XListView) findViewById(R.id.list_msg);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setAutoLoadEnable(true);
        listview.setXListViewListener(this);
        listview.setRefreshTime(getTime());
    }

    /**
     * Time stamp shown as the last refresh time: month-day, then 24-hour hours and minutes.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one was running, and records
     * the current time as the refresh time.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(getTime());
    }
}
