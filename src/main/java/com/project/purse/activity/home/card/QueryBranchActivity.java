/*
 * Searches bank branches by a typed keyword, shows the paged results in a pull-to-refresh list,
 * and hands the chosen branch back to the screen that started it. A new search or a pull-down
 * resets page to 1 and calls getQueryBranch, which replaces mList_admin. Load-more bumps page and
 * calls getQueryBranchMore, which appends to it. BranchListAdapter reads mList_admin directly, so
 * both requests and the adapter share that list. The back key, the left button and a row tap each
 * build a result Intent whose contents depend on the launching Intent's "type" extra ("1" or "0"),
 * which every exit path reads.
 */
package com.project.purse.activity.home.card;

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

public class QueryBranchActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView tv_title, mText_query;
    private ImageButton leftButton;
    private CleanableEditText et_bankno;//支行查询关键字
    private XListView mListView_query;//列表
    //分页
    private int page = 1;
    private LayoutInflater layoutInflater;
    private BranchListAdapter adapter;
    /**
     * Backing data for BranchListAdapter. It is cleared and refilled by a first-page response and
     * only appended to by load-more responses.
     */
    private ArrayList<QueryBean2> mList_admin = new ArrayList<>();//网络请求返回的列表List

    @Override
    public void initLayout() {
        this.setContentView(R.layout.activity_query_branch);
        // Kept for BranchListAdapter.getView, which inflates one row layout per new list item.
        layoutInflater = LayoutInflater.from(getActivity());
        LogUtil.i(TAG, "initLayout: ");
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
        initListView();
        mText_query.setOnClickListener(this);
        // Set up before any query so the list is bound from the start, showing nothing until
        // mList_admin gets data.
        adapter = new BranchListAdapter();
        mListView_query.setAdapter(adapter);
    }

    /**
     * Formats the current time as month-day hour:minute for the list's "last refreshed" label,
     * using the China locale.
     */
    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                .format(new Date());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the Android back key. Both branches return result code 0 with an empty
        // line_number, matching the left button. Keys other than back, and any "type" besides "1"
        // or "0", go straight to the default handling.
        if (keyCode == 4) {
            if (getIntent().getStringExtra("type").equals("1")) {
                Intent intent = new Intent();
                intent.putExtra("bankno", getIntent().getStringExtra("bankno"));
                intent.putExtra("phoneno", getIntent().getStringExtra("phoneno"));
                // On cancel, the caller's original bankaccount extra is sent back as
                // openBranAddress, so the branch the caller already had is kept.
                intent.putExtra("openBranAddress", getIntent().getStringExtra("bankaccount"));
                intent.putExtra("line_number", "");
                setResult(0, intent);
                finish();
            } else if (getIntent().getStringExtra("type").equals("0")) {
                Intent intent = new Intent();
                LogUtil.i(TAG, "onClick: bankno " + getIntent().getStringExtra("bankno"));
                LogUtil.i(TAG, "onClick: bankno_ensure " + getIntent().getStringExtra("bankno_ensure"));
                LogUtil.i(TAG, "onClick: phoneno " + getIntent().getStringExtra("phoneno"));
                intent.putExtra("bankno", getIntent().getStringExtra("bankno"));// 账号
                intent.putExtra("bankno_ensure", getIntent().getStringExtra("bankno_ensure"));
                intent.putExtra("phoneno", getIntent().getStringExtra("phoneno"));// 电话
                intent.putExtra("openBranAddress", getIntent().getStringExtra("bankaccount"));
                intent.putExtra("line_number", "");
                setResult(0, intent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same cancel result as the back key: code 0, the original branch address, and an
            // empty line_number.
            case R.id.leftButton://返回上一层并不更新所选的索引
                if (getIntent().getStringExtra("type").equals("1")) {
                    Intent intent = new Intent();
                    intent.putExtra("bankno", getIntent().getStringExtra("bankno"));
                    intent.putExtra("phoneno", getIntent().getStringExtra("phoneno"));
                    intent.putExtra("openBranAddress", getIntent().getStringExtra("bankaccount"));
                    intent.putExtra("line_number", "");
                    setResult(0, intent);
                    finish();
                } else if (getIntent().getStringExtra("type").equals("0")) {
                    Intent intent = new Intent();
                    LogUtil.i(TAG, "onClick: bankno " + getIntent().getStringExtra("bankno"));
                    LogUtil.i(TAG, "onClick: bankno_ensure " + getIntent().getStringExtra("bankno_ensure"));
                    LogUtil.i(TAG, "onClick: phoneno " + getIntent().getStringExtra("phoneno"));
                    intent.putExtra("bankno", getIntent().getStringExtra("bankno"));// 账号
                    intent.putExtra("bankno_ensure", getIntent().getStringExtra("bankno_ensure"));
                    intent.putExtra("phoneno", getIntent().getStringExtra("phoneno"));// 电话
                    intent.putExtra("openBranAddress", getIntent().getStringExtra("bankaccount"));
                    intent.putExtra("line_number", "");
                    setResult(0, intent);
                    finish();
                }
                break;

            case R.id.mText_query:
                // A search button press always restarts from the first page, so results from an
                // earlier keyword's later pages never mix in.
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
     * 查询开户支行
     * <p/>
     * respCode 为 000 时，data 为 {bankAddress, line_number} 列表
     *
     * @throws JSONException
     */
    public void getQueryBranch() throws JSONException {
        LogUtil.d(TAG, "getQueryBranch: ");
        // Both callbacks dismiss this dialog, so it closes on success and on error.
        progressDialog.show();
        String url = UrlConstants.getQueryBranch();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("bankAddress", et_bankno.getText().toString().trim());
        localAjaxParams.put("pageNum", page);
        // The page number goes in as a number, but the page size of ten is sent as a string.
        localAjaxParams.put("pageSize", "10");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                // Ends either the pull-down or the load-more animation, whichever started this
                // request, and stamps the refresh time.
                onLoad();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                // If respCode is missing or not "000", the current list and its visibility are
                // left exactly as they were.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Clearing before refilling makes a first-page response replace the
                        // earlier results instead of adding to them.
                        mList_admin.clear();
                        List<Map<String, Object>> listmap2 = (List<Map<String, Object>>) mapdata.get("data");
                        for (int i = 0; i < listmap2.size(); i++) {
                            // A row missing bankAddress shows an empty label. A row missing
                            // line_number returns "0" when selected.
                            QueryBean2 mQueryBean = new QueryBean2(listmap2.get(i).containsKey("bankAddress") ? listmap2.get(i).get("bankAddress").toString() : "",
                                    listmap2.get(i).containsKey("line_number") ? listmap2.get(i).get("line_number").toString() : "0");
                            mList_admin.add(mQueryBean);
                        }
                        LogUtil.i(TAG, "onResponse: " + mList_admin.toString());
                        if (mList_admin.size() > 0) {
                            // A fresh adapter is bound rather than notifying the old one. Both
                            // read the same mList_admin, so the effect is a full redraw.
                            adapter = new BranchListAdapter();
                            mListView_query.setAdapter(adapter);
                            mListView_query.setVisibility(View.VISIBLE);
                        } else {
                            // An empty first page hides the list entirely. A later non-empty
                            // search makes it visible again.
                            mListView_query.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                onLoad();
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Load-more version of getQueryBranch. It sends the same request with the current page and
     * keyword, appends rows without clearing, and keeps the existing adapter. It does not change
     * list visibility.
     */
    public void getQueryBranchMore() throws JSONException {
        progressDialog.show();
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
                        List<Map<String, Object>> listmap2 = (List<Map<String, Object>>) mapdata.get("data");
                        for (int i = 0; i < listmap2.size(); i++) {
                            QueryBean2 mQueryBean = new QueryBean2(listmap2.get(i).containsKey("bankAddress") ? listmap2.get(i).get("bankAddress").toString() : "",
                                    listmap2.get(i).containsKey("line_number") ? listmap2.get(i).get("line_number").toString() : "0");
                            mList_admin.add(mQueryBean);
                        }
                        // The adapter's count comes from mList_admin.size(), so this redraw picks
                        // up the appended rows.
                        adapter.notifyDataSetChanged();
                        onLoad();
                    } else {
                        // A non-"000" reply stops the load-more spinner but leaves page advanced.
                        // Only a network error rolls it back.
                        onLoad();
                    }
                } else {
                    onLoad();
                }
            }

            @Override
            public void onErrorResponse() {
                // Undoes the increment made in onLoadMore so the next load-more asks for the same
                // page again. For example, if page 2 fails, page returns to 1, and the next
                // load-more requests 2.
                page--;
                onLoad();
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    @Override
    public void onRefresh() {
        page = 1;
        try {
            getQueryBranch();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request because getQueryBranchMore reads page when it builds the
        // parameters.
        page++;
        try {
            getQueryBranchMore();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //初始化下拉刷新
    private void initListView() {
        mListView_query.setPullRefreshEnable(true);
        mListView_query.setPullLoadEnable(true);
        // With auto-load on, reaching the list bottom can call onLoadMore without a pull gesture.
        mListView_query.setAutoLoadEnable(true);
        mListView_query.setXListViewListener(this);
        mListView_query.setRefreshTime(getTime());
    }

    /**
     * Called at the end of every response path so the list never stays stuck in a refreshing or
     * loading state.
     */
    private void onLoad() {
        mListView_query.stopRefresh();
        mListView_query.stopLoadMore();
        mListView_query.setRefreshTime(getTime());
    }

    /**
     * Inner class so it can read mList_admin and the Activity's Intent and finish the Activity on
     * a tap.
     */
    private class BranchListAdapter extends BaseAdapter {
        private class ViewHolder {
            private TextView mText_query_name;//查询结果
            private LinearLayout mLine_Query;// 查询列表
        }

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
            // Row ids are just positions, which stay correct because rows are only replaced
            // wholesale or appended at the end.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row reuses the ViewHolder stored in its tag and skips the inflate and
            // findViewById calls.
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

            // The listener is replaced on every bind, so a recycled row captures its current
            // position rather than the one it was first built for.
            viewHolder.mLine_Query.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "onClick: type " + getIntent().getStringExtra("type"));
                    // Type "1" returns result code 1 on a selection, unlike code 0 on cancel. Type
                    // "0" returns code 0 in both cases, and only the filled-in openBranAddress and
                    // line_number tell a selection apart.
                    if (getIntent().getStringExtra("type").equals("1")) {
                        Intent intent = new Intent();
                        intent.putExtra("bankno", getIntent().getStringExtra("bankno"));
                        intent.putExtra("phoneno", getIntent().getStringExtra("phoneno"));
                        intent.putExtra("openBranAddress", mList_admin.get(position).getBankAddress());
                        intent.putExtra("line_number", mList_admin.get(position).getLine_number());
                        setResult(1, intent);
                        finish();
                    } else if (getIntent().getStringExtra("type").equals("0")) {
                        Intent intent = new Intent();
                        LogUtil.i(TAG, "onClick: bankno " + getIntent().getStringExtra("bankno"));
                        LogUtil.i(TAG, "onClick: bankno_ensure " + getIntent().getStringExtra("bankno_ensure"));
                        LogUtil.i(TAG, "onClick: phoneno " + getIntent().getStringExtra("phoneno"));
                        intent.putExtra("bankno", getIntent().getStringExtra("bankno"));
                        intent.putExtra("bankno_ensure", getIntent().getStringExtra("bankno_ensure"));
                        intent.putExtra("phoneno", getIntent().getStringExtra("phoneno"));// 电话
                        intent.putExtra("openBranAddress", mList_admin.get(position).getBankAddress());
                        intent.putExtra("line_number", mList_admin.get(position).getLine_number());
                        setResult(0, intent);
                        finish();
                    }


                }
            });
            return convertView;
        }
    }
}
