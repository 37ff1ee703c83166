/*
 * Lets the user search bank branch addresses by a keyword and return the chosen branch to the
 * calling screen. Tapping the query text or pulling to refresh sets the page to 1 and replaces the
 * shared result list. Scrolling to the end increments the page and appends the next results. Both
 * requests post the merchant id, keyword, page number and page size with the stored token, and
 * their callbacks stop the list's refresh and load indicators. The back key, the back button and a
 * row tap each finish with result code 0x01, passing on the caller's name, bankid, phone_name and
 * bankaccountType extras.
 */
package com.project.purse.activity_merchants.selfcenter.sm;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.bean.QueryBean2;
import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.CleanableEditText;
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
 * 描述：查询支行信息
 */
public class QueryBranchActivity_merchants extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private ImageButton leftButton;

    private CleanableEditText et_bankno;
    private BranchAdapter adapter;
    private TextView mText_query;
    private LayoutInflater layoutInflater;
    private XListView mListView_query;
    private TextView tv_title;
    /**
     * Page number sent as pageNum: a new search sets it to 1, onLoadMore increments it, and a
     * failed load-more request decrements it again.
     */
    private int page = 1;
    /**
     * Holds the results shared by both request callbacks and the adapter. A successful first-page
     * response clears it, while load-more only appends to it.
     */
    private ArrayList<QueryBean2> mList_admin = new ArrayList<>();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_query_branch_merchant);
        // Kept so the adapter can inflate list rows.
        layoutInflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        mText_query = (TextView) findViewById(R.id.mText_query);
        leftButton = (ImageButton) findViewById(R.id.leftButton);

        et_bankno = (CleanableEditText) findViewById(R.id.et_bankno);

        tv_title.setText("查询开户支行地址");

        leftButton.setOnClickListener(this);

        mListView_query = (XListView) findViewById(R.id.mListView_query);
        // Must run after the list view has been looked up, because initListView configures that
        // view directly.
        initListView();
        mText_query.setOnClickListener(this);

        // The adapter reads mList_admin directly, so it starts with no rows.
        adapter = new BranchAdapter();
        mListView_query.setAdapter(adapter);
    }

    private String getTime() {
        // Text for the list's last-refresh label: month-day plus 24-hour hours and minutes.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no branch picked, the caller's bankaccount extra comes back as openBranAddress and
        // line_number is empty, so the caller can tell nothing was chosen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();

            LogUtil.i(TAG, "onClick: name " + getIntent().getStringExtra("name"));
            LogUtil.i(TAG, "onClick: bankid " + getIntent().getStringExtra("bankid"));
            LogUtil.i(TAG, "onClick: phone_name " + getIntent().getStringExtra("phone_name"));
            LogUtil.i(TAG, "onClick: bankaccountType " + getIntent().getStringExtra("bankaccountType"));

            intent.putExtra("name", getIntent().getStringExtra("name"));
            intent.putExtra("bankid", getIntent().getStringExtra("bankid"));
            intent.putExtra("phone_name", getIntent().getStringExtra("phone_name"));
            intent.putExtra("bankaccountType", getIntent().getStringExtra("bankaccountType"));
            intent.putExtra("openBranAddress", getIntent().getStringExtra("bankaccount"));
            intent.putExtra("line_number", "");
            setResult(0x01, intent);
            finish();
        }
        // Other keys get the default handling. For the back key this still runs after finish() has
        // been requested.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Gives the same no-selection result as the back key.
            case R.id.leftButton:
                Intent intent = new Intent();

                LogUtil.i(TAG, "onClick: name " + getIntent().getStringExtra("name"));
                LogUtil.i(TAG, "onClick: bankid " + getIntent().getStringExtra("bankid"));
                LogUtil.i(TAG, "onClick: phone_name " + getIntent().getStringExtra("phone_name"));
                LogUtil.i(TAG, "onClick: bankaccountType " + getIntent().getStringExtra("bankaccountType"));

                intent.putExtra("name", getIntent().getStringExtra("name"));
                intent.putExtra("bankid", getIntent().getStringExtra("bankid"));
                intent.putExtra("phone_name", getIntent().getStringExtra("phone_name"));
                intent.putExtra("bankaccountType", getIntent().getStringExtra("bankaccountType"));
                intent.putExtra("openBranAddress", getIntent().getStringExtra("bankaccount"));
                intent.putExtra("line_number", "");
                setResult(0x01, intent);
                finish();
                break;
            case R.id.mText_query:
                // Restarting at page 1 makes the response handler clear and replace the previous
                // results.
                page = 1;
                try {
                    getQueryBranch();
                } catch (JSONException mE) {
                    mE.printStackTrace();
                }
                break;
        }
    }


    /**
     * 查询支行地址
     */
    public void getQueryBranch() throws JSONException {
        LogUtil.d(TAG, "getQueryBranch: ");
        // Both callbacks below dismiss this dialog.
        progressDialog.show();
        String url = UrlConstants.getQueryBranch();
        JSONObject localAjaxParams = new JSONObject();
        // merId comes from stored preferences and the keyword is trimmed. pageSize goes as the
        // string "10", while pageNum is the int field.
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("bankAddress", et_bankno.getText().toString().trim());
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("pageSize", "10");

        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                // Stops both pull indicators before the response is inspected, so they stop
                // whatever the response says.
                onLoad();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                // Only respCode "000" updates the list. A missing or different code leaves the old
                // results and the list's visibility as they were, with no message.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Clearing first makes a new search or refresh replace the old rows
                        // instead of adding to them.
                        mList_admin.clear();
                        List<Map<String, Object>> listmap2 = (List<Map<String, Object>>) mapdata.get("data");
                        for (int i = 0; i < listmap2.size(); i++) {
                            // A missing bankAddress becomes "" and a missing line_number becomes
                            // "0". For example, an entry holding only bankAddress "X" yields a
                            // bean with address "X" and line number "0".
                            QueryBean2 mQueryBean = new QueryBean2(listmap2.get(i).containsKey("bankAddress") ? listmap2.get(i).get("bankAddress").toString() : "",
                                    listmap2.get(i).containsKey("line_number") ? listmap2.get(i).get("line_number").toString() : "0");
                            mList_admin.add(mQueryBean);
                        }
                        LogUtil.i(TAG, "onResponse: " + mList_admin.toString());
                        // A non-empty result gets a fresh adapter and shows the list. An empty
                        // result hides the list, and only a later non-empty first-page result
                        // shows it again.
                        if (mList_admin.size() > 0) {
                            adapter = new BranchAdapter();
                            mListView_query.setAdapter(adapter);
                            mListView_query.setVisibility(View.VISIBLE);
                        } else {
                            mListView_query.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                onLoad();
                // On network failure the previous results stay and a generic error toast is shown.
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 查询支行地址更多
     */
    public void getQueryBranchMore() throws JSONException {
        progressDialog.show();
        // Sends the same parameters as getQueryBranch. The only difference is that page has
        // already been advanced by onLoadMore.
        String url = UrlConstants.getQueryBranch();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("bankAddress", et_bankno.getText().toString().trim());
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("pageSize", "10");

        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Appends to the existing rows without clearing, then notifies the current
                        // adapter so the new rows appear below.
                        List<Map<String, Object>> listmap2 = (List<Map<String, Object>>) mapdata.get("data");
                        for (int i = 0; i < listmap2.size(); i++) {
                            QueryBean2 mQueryBean = new QueryBean2(listmap2.get(i).containsKey("bankAddress") ? listmap2.get(i).get("bankAddress").toString() : "",
                                    listmap2.get(i).containsKey("line_number") ? listmap2.get(i).get("line_number").toString() : "0");
                            mList_admin.add(mQueryBean);
                        }
                        adapter.notifyDataSetChanged();
                        onLoad();
                    } else {
                        // Each branch calls onLoad so the load-more indicator stops even when
                        // respCode is missing or not "000".
                        onLoad();
                    }
                } else {
                    onLoad();
                }

            }

            @Override
            public void onErrorResponse() {
                // Undoes onLoadMore's increment so a retry asks for the same page. For example,
                // page goes from 2 to 3, the request fails, and page drops back to 2, so the next
                // scroll requests page 3 again.
                page--;
                onLoad();
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    @Override
    public void onRefresh() {
        // Same as tapping the query text: a new first-page search with the current keyword.
        page = 1;
        try {
            getQueryBranch();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Advances before the request is sent. After the first page (1), scrolling to the end
        // requests page 2.
        page++;
        try {
            getQueryBranchMore();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initListView() {
        // Turns on pull-to-refresh, pull-up loading and automatic loading, and routes both
        // gestures to this activity's onRefresh and onLoadMore.
        mListView_query.setPullRefreshEnable(true);
        // 上拉加载更多(false:不允许 true:允许)
        mListView_query.setPullLoadEnable(true);
        mListView_query.setAutoLoadEnable(true);
        mListView_query.setXListViewListener(this);
        mListView_query.setRefreshTime(getTime());
    }

    private void onLoad() {
        // Stops both indicators, since a callback does not know which gesture started its request,
        // then updates the refresh time label.
        mListView_query.stopRefresh();
        mListView_query.stopLoadMore();
        mListView_query.setRefreshTime(getTime());
    }

    private class BranchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows the shared list, so changes to it show up after the adapter is
            // notified or replaced.
            return mList_admin.size();
        }

        @Override
        public Object getItem(int position) {
            return mList_admin.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row's position as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row and caches its views only when no recycled view is supplied.
            // Otherwise it reuses the holder stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.query_list, parent, false);
                viewHolder.mText_query_name = (TextView) convertView.findViewById(R.id.mText_query_name);
                viewHolder.mLine_Query = (LinearLayout) convertView.findViewById(R.id.mLine_Query);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mText_query_name.setText(mList_admin.get(position).getBankAddress());

            // The listener is set again on each bind, so a recycled row acts on the item at its
            // current position, not the one it was first created for.
            viewHolder.mLine_Query.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "onClick: ");
                    Intent intent = new Intent();

                    LogUtil.i(TAG, "onClick: name " + getIntent().getStringExtra("name"));
                    LogUtil.i(TAG, "onClick: bankid " + getIntent().getStringExtra("bankid"));
                    LogUtil.i(TAG, "onClick: phone_name " + getIntent().getStringExtra("phone_name"));
                    LogUtil.i(TAG, "onClick: bankaccountType " + getIntent().getStringExtra("bankaccountType"));
                    LogUtil.i(TAG, "onClick: line_number " + mList_admin.get(position).getLine_number());

                    intent.putExtra("name", getIntent().getStringExtra("name"));
                    intent.putExtra("bankid", getIntent().getStringExtra("bankid"));
                    intent.putExtra("phone_name", getIntent().getStringExtra("phone_name"));
                    intent.putExtra("bankaccountType", getIntent().getStringExtra("bankaccountType"));
                    // Unlike the back exits, a row tap returns the chosen branch's address and
                    // line number.
                    intent.putExtra("openBranAddress", mList_admin.get(position).getBankAddress());
                    intent.putExtra("line_number", mList_admin.get(position).getLine_number());

                    setResult(0x01, intent);
                    finish();
                }
            });

            return convertView;
        }

        /**
         * Holds a row's views so recycled rows skip findViewById.
         */
        private class ViewHolder {
            private TextView mText_query_name;
            private LinearLayout mLine_Query;
        }
    }
}
