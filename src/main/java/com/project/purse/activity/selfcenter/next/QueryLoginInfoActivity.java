/*
 * Lists the user's login records fetched from the server. Every onResume posts a request with the
 * stored token to UrlConstants.getQueryLoginInfo, so the list is reloaded each time the screen
 * returns to the front. On a "000" response the loginInfodata entries replace the contents of
 * mList_logininfo and a new LoginInfoAdapter is bound; an empty result hides the list and shows a
 * toast. The adapter reads that same list directly and shows up to three rows, each a sentence
 * built from the entry's time, place, phone model, IMEI and IP.
 */
package com.project.purse.activity.selfcenter.next;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryLoginInfoActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView_logininfo;//登录信息列表

    private ImageButton leftButton;//左侧返回键
    private TextView tv_title;//标题
    private LayoutInflater layoutInflater;
    //登录信息
    private ArrayList<Map<String, Object>> mList_logininfo = new ArrayList<Map<String, Object>>();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_query_logininfo);
        // The inflater is created here because the adapter needs it to build rows.
        layoutInflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("登陆信息");
        leftButton.setOnClickListener(this);
        mListView_logininfo = (ListView) findViewById(R.id.mListView_logininfo);
        // The adapter is set before any data arrives; it shows rows once the logins come.
        mListView_logininfo.setAdapter(new LoginInfoAdapter());
        Utils.getListHeight(mListView_logininfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            getQueryLoginInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 按钮监听
            case R.id.leftButton:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * 查询登陆信息
     */
    public void getQueryLoginInfo() throws JSONException {
        LogUtil.d(TAG, "sendUserInfoRequest: ");
        // Both callbacks dismiss this dialog first, so it closes whether the request succeeds or
        // fails.
        progressDialog.show();
        String url = UrlConstants.getQueryLoginInfo();
        // The request body is an empty JSON object; the user is identified only by the token
        // passed to postToken.
        JSONObject localAjaxParams = new JSONObject();
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                // A missing respCode, or any code other than 000, leaves the list and view
                // unchanged with no message.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Clearing before copying keeps repeated resumes from stacking the same
                        // rows twice.
                        mList_logininfo.clear();
                        // The cast assumes the parsed loginInfodata value is a list of maps.
                        List<Map<String,Object>> mapdatas=(List<Map<String, Object>>) mapdata.get("loginInfodata");
                        for (int i=0;i<mapdatas.size();i++){
                            mList_logininfo.add(mapdatas.get(i));
                        }
                        LogUtil.d(TAG, "onResponse mList_logininfo : " + mList_logininfo.toString());
                        // A new adapter is bound so the list redraws from the refilled
                        // mList_logininfo.
                        if (mList_logininfo.size()>0){
                            mListView_logininfo.setFocusable(false);
                            mListView_logininfo.setAdapter(new LoginInfoAdapter());//绑定登录信息适配器
                        }else {
                            mListView_logininfo.setVisibility(View.GONE);
                            showToast(getActivity(), "暂无数据");
                        }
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

    private class LoginInfoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // At most the 3 latest logins.
            return Math.min(3, mList_logininfo.size());
        }
        @Override
        public Object getItem(int position) {
            // position is always below getCount, which never exceeds the list size, so this lookup
            // stays in range.
            return mList_logininfo.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The row view is reused through its ViewHolder tag. Row text is filled by ShowText.
            ViewHolder mViewHolder = null;
            if (view == null) {
                mViewHolder = new ViewHolder();
                // Inflating with the parent and false takes layout params from the ListView
                // without attaching the row, since the adapter returns it.
                view = layoutInflater.inflate(R.layout.admin_loginfo, parent, false);
                mViewHolder.mText_admin_content = (TextView) view.findViewById(R.id.mText_admin_content);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            ShowText(position, mViewHolder);
            return view;
        }
        private void ShowText(int position, ViewHolder mViewHolder) {
            // Each value falls back to a default when its key is absent: the place text comes from
            // the CreateDate entry and defaults to 中国, type defaults to 1, and the rest default to
            // 未知.
            String city = "中国";//地址
            if ( mList_logininfo.get(position).containsKey("CreateDate")) {
                city = mList_logininfo.get(position).get("CreateDate").toString();
            }
            String iMEI = "未知";
            if (mList_logininfo.get(position).containsKey("iMEI")) {
                iMEI = mList_logininfo.get(position).get("iMEI").toString();
            }
            String iP = "未知";
            if ( mList_logininfo.get(position).containsKey("iP")) {
                iP = mList_logininfo.get(position).get("iP").toString();
            }
            String model = "未知";
            if ( mList_logininfo.get(position).containsKey("model")) {
                model = mList_logininfo.get(position).get("model").toString();
            }
            String time = "未知";
            if ( mList_logininfo.get(position).containsKey("time")) {
                time = mList_logininfo.get(position).get("time").toString();
            }
            String type = "1";
            if ( mList_logininfo.get(position).containsKey("type")) {
                type = mList_logininfo.get(position).get("type").toString();
            }
            String content = "";
            //类型 1 为登陆成功，其他为尝试登陆
            if (type.equals("1")){
                // Example: time "10:00", place "P", model "X", IMEI "I" and IP "N" give
                // "温馨提醒：您于10:00在 P \n使用X手机成功登陆；\n设备信息为：IMEII\nIP地址:N"; any other type swaps 成功登陆
                // for 尝试登陆.
                content = "温馨提醒：您于"+time+"在 "+city+" \n使用"+model+"手机成功登陆；\n设备信息为："+"IMEI"+iMEI+"\nIP地址:"+iP;
            }else{
                content = "温馨提醒：您于"+time+"在 "+city+" \n使用"+model+"手机尝试登陆；\n设备信息为："+"IMEI"+iMEI+"\nIP地址:"+iP;
            }
            mViewHolder.mText_admin_content.setText(content);
        }
        /**
         * Keeps the row's only TextView so a reused row skips findViewById.
         */
        private class ViewHolder {
            private TextView mText_admin_content;
        }
    }
}
