/*
 * Lets the user search banks by a typed name, pick one, then search that bank's branches by
 * keyword, pick one, and confirm, handing the choice back to the launching screen through
 * setResult(1, intent). A single XListView is shared by both steps: each successful search fills
 * its list field and swaps in a fresh BankAdapter or BranchAdapter over it. Row clicks write the
 * selection into the bankName, bankCode, branchName, branchCode and financeAreaCod fields, which
 * the confirm button then checks and returns. The back key and the left button leave without a
 * choice, echoing the incoming extras and blank codes.
 */
package com.project.purse.activity_merchants.selfcenter.sm;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.bean.QueryBean;
import com.evtevia.view.bean.QueryBeanBranch;
import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.CleanableEditText;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 选择开户支行
 *
 */
public class QueryBranchActivity_merchants2 extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private TextView mText_BankName;
    private LinearLayout mLIn_text;
    private Button mBut_bank;
    private TextView mText_BranchName;
    private ArrayList<QueryBean> list_BanknameInfo = new ArrayList<>();//银行信息list
    private ArrayList<QueryBeanBranch> list_BankBranchInfo = new ArrayList<>();//支行信息list
    private LayoutInflater layoutInflater;
    private ImageButton leftButton;
    private TextView mText_query_BankName;
    private TextView mText_query_BranchName;
    private CleanableEditText et_BankName;
    private CleanableEditText et_BranchName;
    private BankAdapter bankAdapter;
    private BranchAdapter branchAdapter;

    /**
     * Current selection state; an empty string means "not chosen yet", and the confirm button
     * refuses to finish until all five values are non-empty.
     */
    private String bankName = "";
    private String bankCode = "";
    private String branchName = "";
    private String branchCode = "";
    /**
     * Filled only from a branch row click and cleared whenever a different bank is picked, so it
     * always belongs to the current branch selection.
     */
    private String financeAreaCod = "";
    private XListView mListView_query;


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_query_branch_merchant2);
        // Kept for both adapters, which inflate their rows with it.
        layoutInflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        mText_BankName = (TextView) findViewById(R.id.mText_BankName);
        mLIn_text = (LinearLayout) findViewById(R.id.mLIn_text);
        mBut_bank = (Button) findViewById(R.id.mBut_bank);
        mText_BranchName = (TextView) findViewById(R.id.mText_BranchName);
        mText_query_BankName = (TextView) findViewById(R.id.mText_query_BankName);
        mText_query_BranchName = (TextView) findViewById(R.id.mText_query_BranchName);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        et_BankName = (CleanableEditText) findViewById(R.id.et_BankName);
        et_BranchName = (CleanableEditText) findViewById(R.id.et_BranchName);
        tv_title.setText("选择开户支行地址");
        leftButton.setOnClickListener(this);
        mListView_query = (XListView) findViewById(R.id.mListView_query);
        mText_query_BankName.setOnClickListener(this);
        mBut_bank.setOnClickListener(this);
        mText_query_BranchName.setOnClickListener(this);
        // The list starts out bound to an empty bank adapter, so nothing is shown until the first
        // bank search fills list_BanknameInfo.
        bankAdapter = new BankAdapter();
        mListView_query.setAdapter(bankAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press is a cancel: the name, account, phone, account type and address extras from
        // the launching intent are passed back unchanged, and every bank and branch code is sent
        // back empty.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            LogUtil.i(TAG, "onClick: name "+getIntent().getStringExtra("name"));
            LogUtil.i(TAG, "onClick: bankid "+getIntent().getStringExtra("bankid"));
            LogUtil.i(TAG, "onClick: phone_name "+getIntent().getStringExtra("phone_name"));
            LogUtil.i(TAG, "onClick: openBranAddress "+getIntent().getStringExtra("openBranAddress"));
            LogUtil.i(TAG, "onClick: bankaccountType "+getIntent().getStringExtra("bankaccountType"));
            intent.putExtra("name", getIntent().getStringExtra("name"));//姓名
            intent.putExtra("bankid",  getIntent().getStringExtra("bankid"));//银行账号
            intent.putExtra("phone_name", getIntent().getStringExtra("phone_name"));//手机号码
            intent.putExtra("bankaccountType",  getIntent().getStringExtra("bankaccountType"));//账号类型
            intent.putExtra("openBranAddress",  getIntent().getStringExtra("openBranAddress"));//开户地址
            intent.putExtra("bankCode","");//银行编号
            intent.putExtra("branchName","");//银行支行名称
            intent.putExtra("branchCode","");//银行支行编号
            intent.putExtra("financeAreaCod","");//支行财金区域代码

            // Cancel and confirm both use result code 1, so the caller can tell a cancel only by
            // the empty bankCode, branchName, branchCode and financeAreaCod extras.
            setResult(1, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                // Same cancel result as the back key, built separately here for the title-bar back
                // button.
                Intent intent = new Intent();
                LogUtil.i(TAG, "onClick: name "+getIntent().getStringExtra("name"));
                LogUtil.i(TAG, "onClick: bankid "+getIntent().getStringExtra("bankid"));
                LogUtil.i(TAG, "onClick: phone_name "+getIntent().getStringExtra("phone_name"));
                LogUtil.i(TAG, "onClick: openBranAddress "+getIntent().getStringExtra("openBranAddress"));
                LogUtil.i(TAG, "onClick: bankaccountType "+getIntent().getStringExtra("bankaccountType"));
                intent.putExtra("name", getIntent().getStringExtra("name"));//姓名
                intent.putExtra("bankid",  getIntent().getStringExtra("bankid"));//银行账号
                intent.putExtra("phone_name", getIntent().getStringExtra("phone_name"));//手机号码
                intent.putExtra("bankaccountType",  getIntent().getStringExtra("bankaccountType"));//账号类型
                intent.putExtra("openBranAddress",  getIntent().getStringExtra("openBranAddress"));//开户地址
                intent.putExtra("bankCode","");//银行编号
                intent.putExtra("branchName","");//银行支行名称
                intent.putExtra("branchCode","");//银行支行编号
                intent.putExtra("financeAreaCod","");//支行财金区域代码

                setResult(1, intent);
                finish();
                break;
            case R.id.mText_query_BankName:
                try {
                    getQueryBankName();
                } catch (JSONException mE) {
                    mE.printStackTrace();
                }
                break;
            case R.id.mText_query_BranchName:
                // A branch search needs a chosen bank, since its bankCode is sent, and a typed
                // branch keyword; if either is missing a toast names it and no request is made.
                if(mText_BankName.getText().equals("")){
                    showToast("请先选择总行信息！");
                }else if(et_BranchName.getText().toString().equals("")){
                    showToast("请输入支行信息！");
                }else{
                    try {
                        getQueryBranchName();
                    } catch (JSONException mE) {
                        mE.printStackTrace();
                    }
                }


                break;
            case R.id.mBut_bank:
                LogUtil.i(TAG, "onClick: 点击了确定按钮");
                // Bank fields are checked before branch fields so the toast points at the earlier
                // missing step; picking a new bank clears the branch fields, which brings the user
                // back to the branch step.
                if(bankCode.equals("")||bankName.equals("")){
                    showToast("请选择开户银行信息");
                }else if(branchName.equals("")||branchCode.equals("")||financeAreaCod.equals("")){
                    showToast("请选择开户银行支行信息");
                }else{
                    Intent intent1 = new Intent();
                    intent1.putExtra("name", getIntent().getStringExtra("name"));//姓名
                    intent1.putExtra("bankid",  getIntent().getStringExtra("bankid"));//银行账号
                    intent1.putExtra("phone_name", getIntent().getStringExtra("phone_name"));//手机号码
                    intent1.putExtra("bankaccountType",  getIntent().getStringExtra("bankaccountType"));//账号类型
                    // On confirm the chosen bank name replaces the incoming openBranAddress value;
                    // the other passthrough extras stay as received.
                    intent1.putExtra("openBranAddress",  bankName);//开户地址
                    intent1.putExtra("bankCode",bankCode);//银行编号
                    intent1.putExtra("branchName",branchName);//银行支行名称
                    intent1.putExtra("branchCode",branchCode);//银行支行编号
                    intent1.putExtra("financeAreaCod",financeAreaCod);//支行财金区域代码

                    setResult(1, intent1);
                    finish();
                }
                break;
        }
    }

    //查询银行名称
    public void getQueryBankName() throws JSONException {
        LogUtil.d(TAG, "getQueryBankName: ");
        // The progress dialog is shown before the request and dismissed in both the success and
        // the error callback.
        progressDialog.show();
        String url = UrlConstants.getQueryBankName();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("bankName", et_BankName.getText().toString().trim());

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                // Only respCode "000" updates the list; any other code leaves the previous list on
                // screen and shows no message, while the error callback shows the generic error
                // text.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {

                    // The old results are cleared before parsing, so each search replaces the list
                    // rather than appending to it.
                    list_BanknameInfo.clear();
                    List<Map<String, Object>> listmap2 =  (List) mapdata.get("banknameInfo");
                    for (int i = 0; i < listmap2.size(); i++) {
                        // Missing keys get defaults: no bankName gives "" and no bankCode gives
                        // "0". For example, an entry holding only a bankName becomes a bean with
                        // that name and code "0", and picking it would send "0" as bankCode.
                        QueryBean mQueryBean = new QueryBean(listmap2.get(i).containsKey("bankName") ? listmap2.get(i).get("bankName").toString() : "",//银行名称
                               listmap2.get(i).containsKey("bankCode") ? listmap2.get(i).get("bankCode").toString() : "0"//银行代码
                               );
                        list_BanknameInfo.add(mQueryBean);
                    }
                    LogUtil.i(TAG, "onResponse: " + list_BanknameInfo.toString());
                    // A fresh adapter is attached so the shared list view switches back to bank
                    // rows even if it was showing branches; an empty result hides the list
                    // instead.
                    if (list_BanknameInfo.size() > 0) {
                        bankAdapter = new BankAdapter();
                        mListView_query.setAdapter(bankAdapter);
                        mListView_query.setVisibility(View.VISIBLE);
                    } else {
                        mListView_query.setVisibility(View.GONE);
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

    //查询支行名称
    public void getQueryBranchName() throws JSONException {
        LogUtil.i(TAG, "getQueryBranchName: ");
        progressDialog.show();
        String url = UrlConstants.getQueryBranchName();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("bankCode", bankCode);
        localAjaxParams.put("branchName", et_BranchName.getText().toString().trim());
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: "+result);
                // As with banks, only respCode "000" replaces the branch list; other codes leave
                // the screen as it was.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    List<Map<String, Object>> listmap2 =  (List<Map<String, Object>>) mapdata.get("bankBranchInfo");
                    list_BankBranchInfo.clear();
                    for (int i = 0; i < listmap2.size(); i++) {
                            // The branch code comes from the reply's bankLineNumber and the area
                            // code from financeAreaCode, each defaulting to "0" when absent; a
                            // missing name defaults to "".
                            QueryBeanBranch mQueryBean = new QueryBeanBranch(listmap2.get(i).containsKey("bankName") ? listmap2.get(i).get("bankName").toString() : "",//支行名称
                                    listmap2.get(i).containsKey("bankLineNumber") ? listmap2.get(i).get("bankLineNumber").toString() : "0",//银行支行代码
                                    listmap2.get(i).containsKey("financeAreaCode") ? listmap2.get(i).get("financeAreaCode").toString() : "0");//财金区域代码

                        list_BankBranchInfo.add(mQueryBean);
                    }
                    // Swapping in a BranchAdapter replaces the bank rows in the same list view;
                    // reselecting a bank needs a new bank search, which swaps the bank adapter
                    // back in.
                    if (list_BankBranchInfo.size() > 0) {
                        branchAdapter = new BranchAdapter();
                        mListView_query.setAdapter(branchAdapter);
                        mListView_query.setVisibility(View.VISIBLE);
                    } else {
                        mListView_query.setVisibility(View.GONE);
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

    /**
     * Hides the summary row holding the chosen bank and branch names when both are empty and shows
     * it as soon as either has text.
     */
    public void showtext() {
        if (mText_BankName.getText().equals("") && mText_BranchName.getText().equals("")) {
            mLIn_text.setVisibility(View.GONE);
        } else {
            mLIn_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter over list_BanknameInfo; it reads the live list on every call, so it reflects
     * whatever the last successful bank search stored there.
     */
    private class BankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_BanknameInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return list_BanknameInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, since the beans carry no separate id used here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.query_list, parent, false);
                viewHolder.mText_query_name = (TextView) convertView.findViewById(R.id.mText_query_name);
                viewHolder.mLine_Query = (LinearLayout) convertView.findViewById(R.id.mLine_Query);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mText_query_name.setText(list_BanknameInfo.get(position).getBankName());
            // The listener is set again on every bind because it captures this call's position; a
            // recycled row therefore always selects the bean it currently shows.
            viewHolder.mLine_Query.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "onClick: ");
                    // Clicking the bank already shown does nothing, which keeps an existing branch
                    // choice; choosing a different bank clears the branch name, code and area code
                    // so a branch of the old bank can't be confirmed.
                    if(!mText_BankName.getText().equals(list_BanknameInfo.get(position).getBankName())){
                        bankCode = list_BanknameInfo.get(position).getBankCode();
                        bankName = list_BanknameInfo.get(position).getBankName();
                        mText_BankName.setText(bankName);
                        // The bank name is also copied into the search box, so a repeated bank
                        // search uses the picked name as its keyword.
                        et_BankName.setText(bankName);
                        mText_BranchName.setText("");
                        branchName = "";
                        branchCode = "";
                        financeAreaCod = "";
                        showtext();
                    }

                }
            });
            return convertView;
        }

        private class ViewHolder {
            private LinearLayout mLine_Query;
            private TextView mText_query_name;
        }
    }


    /**
     * Adapter over list_BankBranchInfo, with the same row layout and holder pattern as
     * BankAdapter.
     */
    private class BranchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_BankBranchInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return list_BankBranchInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.query_list, parent, false);
                viewHolder.mText_query_name = (TextView) convertView.findViewById(R.id.mText_query_name);
                viewHolder.mLine_Query = (LinearLayout) convertView.findViewById(R.id.mLine_Query);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mText_query_name.setText(list_BankBranchInfo.get(position).getBankName());
            viewHolder.mLine_Query.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "onClick: ");
                    // branchCode is read through getBankCode, which on these beans holds the
                    // second constructor argument, taken from the reply's bankLineNumber.
                    branchCode = list_BankBranchInfo.get(position).getBankCode();
                    branchName = list_BankBranchInfo.get(position).getBankName();
                    financeAreaCod = list_BankBranchInfo.get(position).getFinanceAreaCod();
                    mText_BranchName.setText(branchName);
                    // The picked branch name goes into the branch search box, so another branch
                    // search with the same bank reuses it as the keyword.
                    et_BranchName.setText(branchName);
                    showtext();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private LinearLayout mLine_Query;
            private TextView mText_query_name;
        }
    }
}
