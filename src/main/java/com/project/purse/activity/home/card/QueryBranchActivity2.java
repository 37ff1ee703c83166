/*
 * Lets the user pick a bank and then one of its branches through two server searches that share
 * one list view, and hands the choice back to the calling screen as an activity result. A bank
 * search posts the typed bank name, and tapping a row stores that bank's code and name and clears
 * any branch chosen before. A branch search then posts the stored bank code with the typed branch
 * name, and tapping a row stores the branch name, code and finance-area code. Confirm returns all
 * of these only when every one is non-empty, while either back control returns empty codes with
 * result code 1.
 */
package com.project.purse.activity.home.card;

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

//选择银行开户支行信息界面
public class QueryBranchActivity2 extends BaseActivity implements View.OnClickListener {
    private ImageButton leftButton;//返回键
    private TextView tv_title;//标题
    private TextView mText_BankName;//开户银行
    private TextView mText_BranchName;//开户行（支行）
    private LinearLayout mLIn_text;//显示开户银行和开户支行
    private TextView mText_query_BankName;//选择开户银行
    private TextView mText_query_BranchName;//选择开户支行（点击搜索后，获取数据）
    private Button mBut_bank;//确定按钮
    private LayoutInflater layoutInflater;
    private  BankAdapter bankAdapter;//银行
    private  BranchAdapter branchAdapter;//支行
    private CleanableEditText et_BankName,et_BranchName;//银行名称和支行名称
    private XListView mListView_query;//下拉列表

    /**
     * Bank search results: cleared and refilled on each successful bank response and read live by
     * BankAdapter in getCount and getView, so the list shows whatever this holds.
     */
    private ArrayList<QueryBean> list_BanknameInfo = new ArrayList<>();
    /**
     * Branch search results, filled and read the same way by BranchAdapter.
     */
    private ArrayList<QueryBeanBranch> list_BankBranchInfo = new ArrayList<>();

    /**
     * Selection state, where an empty string means not chosen yet, which is what the confirm
     * button checks. bankCode must be set by a bank row tap before a branch search, because it is
     * sent in that request.
     */
    private String bankName = "";
    private String bankCode = "";
    private String branchName = "";
    private String branchCode = "";
    /**
     * Filled from the "financeAreaCode" key of the chosen branch entry and reset to "" whenever a
     * different bank is picked.
     */
    private String financeAreaCod = "";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_query_branch_merchant2);
        // Both adapters inflate their rows with this inflater, so it must be set before the list
        // can show any rows.
        layoutInflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title) ;
        mText_BankName = (TextView) findViewById(R.id.mText_BankName);
        mLIn_text = (LinearLayout)findViewById(R.id.mLIn_text);
        mBut_bank = (Button)findViewById(R.id.mBut_bank);
        mText_BranchName = (TextView)findViewById(R.id.mText_BranchName);

        mText_query_BankName = (TextView)findViewById(R.id.mText_query_BankName);
        mText_query_BranchName = (TextView)findViewById(R.id.mText_query_BranchName);

        leftButton = (ImageButton)findViewById(R.id.leftButton);
        et_BankName = (CleanableEditText) findViewById(R.id.et_BankName);
        et_BranchName = (CleanableEditText) findViewById(R.id.et_BranchName);

        tv_title.setText("选择开户支行地址");
        leftButton.setOnClickListener(this);

        mListView_query = (XListView) findViewById(R.id.mListView_query);

        mText_query_BankName.setOnClickListener(this);
        mBut_bank.setOnClickListener(this);
        mText_query_BranchName.setOnClickListener(this);

         // Starts with an adapter over the empty bank list, so the list shows no rows until the
         // first search answers.
         bankAdapter = new BankAdapter();
         mListView_query.setAdapter(bankAdapter);
    }

    /**
     * 物理按键返回键按下
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns result code 1 with bankCode, branchName, branchCode and financeAreaCod all set
        // to "", matching the title-bar back button, so the caller receives empty strings rather
        // than absent extras.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("bankCode", "");
            intent.putExtra("branchName", "");
            intent.putExtra("branchCode", "");
            intent.putExtra("financeAreaCod", "");
            this.setResult(1, intent);
            finish();
        }
        // The key event is still passed to the superclass after finish, so other keys keep their
        // default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // Same empty result as the hardware back key.
            case R.id.leftButton://返回键
                Intent intent1 = new Intent();
                intent1.putExtra("bankCode", "");
                intent1.putExtra("branchName", "");
                intent1.putExtra("branchCode", "");
                intent1.putExtra("financeAreaCod", "");
                setResult(1, intent1);
                finish();
                break;
            case R.id.mText_query_BankName://选择开户银行
                try {
                    // A JSONException can only come from building the request parameters. It is
                    // printed and no request is sent.
                    getQueryBankName();
                } catch (JSONException mE) {
                    mE.printStackTrace();
                }
                break;
            case R.id.mText_query_BranchName://选择开户支行
                // Both the bank summary text and the typed branch text are checked first; if
                // either check fails, a toast is shown and no branch request is made.
                if (mText_BankName.getText().equals("")) {
                    showToast("请先选择总行信息！");
                } else if (et_BranchName.getText().toString().equals("")){
                    showToast("请输入支行信息！");
                } else {
                    try {
                        getQueryBranchName();
                    } catch (JSONException mE) {
                        mE.printStackTrace();
                    }
                }
                break;
            case R.id.mBut_bank:
                LogUtil.i(TAG, "onClick: 点击了确定按钮");
                // Bank fields are checked before branch fields, and all three branch values are
                // required. The result passes through the caller's name, bankid, phone_name and
                // bankaccountType extras unchanged, and sends the bank name under the key
                // "openBranAddress".
                if (bankCode.equals("") || bankName.equals("")) {
                    showToast("请选择开户银行信息");
                } else  if (branchName.equals("") || branchCode.equals("") || financeAreaCod.equals("")) {
                    showToast("请选择开户银行支行信息");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("name", getIntent().getStringExtra("name"));
                    intent.putExtra("bankid", getIntent().getStringExtra("bankid"));
                    intent.putExtra("phone_name", getIntent().getStringExtra("phone_name"));
                    intent.putExtra("bankaccountType", getIntent().getStringExtra("bankaccountType"));
                    intent.putExtra("openBranAddress", bankName);
                    intent.putExtra("bankCode", bankCode);
                    intent.putExtra("branchName", branchName);
                    intent.putExtra("branchCode", branchCode);
                    intent.putExtra("financeAreaCod", financeAreaCod);
                    setResult(1, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     *获取银行信息
     * @throws JSONException
     */
    public void getQueryBankName() throws JSONException {
        LogUtil.d(TAG, "getQueryBankName: ");
        // The progress dialog is shown before the request and dismissed in both the success and
        // error callbacks.
        progressDialog.show();

        String url = UrlConstants.getQueryBankName();

        JSONObject ajaxParams = new JSONObject();
        // The body carries the merchant id from preferences and the trimmed typed bank name. The
        // token goes separately through postToken.
        ajaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        ajaxParams.put("bankName", et_BankName.getText().toString().trim());

        HttpRequest httpRequest = new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                // Only respCode "000" counts as success. Any other code dismisses the dialog but
                // leaves the list, its visibility and the stored selection unchanged, with no
                // message.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    list_BanknameInfo.clear();
                    // Expects "banknameInfo" to be a list of maps. A missing bankName becomes ""
                    // and a missing bankCode becomes "0", so {"bankName":"X"} yields a bean with
                    // name "X" and code "0".
                    List<Map<String, Object>> listmap2 = (List) mapdata.get("banknameInfo");
                    for (int i = 0; i < listmap2.size(); i++) {
                        QueryBean mQueryBean = new QueryBean(listmap2.get(i).containsKey("bankName")?listmap2.get(i).get("bankName").toString():"",
                                listmap2.get(i).containsKey("bankCode")?listmap2.get(i).get("bankCode").toString():"0");
                        list_BanknameInfo.add(mQueryBean);
                    }
                    LogUtil.i(TAG, "onResponse: " + list_BanknameInfo.toString());
                    // When the search returns no banks, the list view is hidden; a later search
                    // with results shows it again.
                    if (list_BanknameInfo.size() > 0) {
                        // A new adapter is attached instead of notifying the old one because the
                        // list view may currently hold the branch adapter. Since both searches
                        // share mListView_query, whichever search answered last decides which kind
                        // of rows are shown.
                        bankAdapter = new BankAdapter();
                        mListView_query.setAdapter(bankAdapter);
                        mListView_query.setVisibility(View.VISIBLE);
                    }else {
                        mListView_query.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        };
        httpRequest.postToken(url, ajaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 获取支行信息
     * @throws JSONException
     */
    public void getQueryBranchName() throws JSONException {
        LogUtil.i(TAG, "getQueryBranchName: ");
        progressDialog.show();

        String url = UrlConstants.getQueryBranchName();

        JSONObject ajaxParams = new JSONObject();
        ajaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        // bankCode is the code from the last bank row tapped; it sends "" if no bank has been
        // chosen.
        ajaxParams.put("bankCode", bankCode);
        ajaxParams.put("branchName", et_BranchName.getText().toString().trim());

        HttpRequest httpRequest = new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + result);
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    // Each "bankBranchInfo" entry maps bankName to the name, bankLineNumber to the
                    // code and financeAreaCode to the area code. A missing name becomes "" and a
                    // missing code becomes "0", and a "0" is non-empty, so it passes the confirm
                    // check.
                    List<Map<String, Object>> listmap2 = (List) mapdata.get("bankBranchInfo");
                    list_BankBranchInfo.clear();
                    for (int i = 0; i < listmap2.size(); i++) {
                        QueryBeanBranch mQueryBean =new QueryBeanBranch(listmap2.get(i).containsKey("bankName")?listmap2.get(i).get("bankName").toString():"",
                                listmap2.get(i).containsKey("bankLineNumber")?listmap2.get(i).get("bankLineNumber").toString():"0",
                                listmap2.get(i).containsKey("financeAreaCode")?listmap2.get(i).get("financeAreaCode").toString():"0");
                        list_BankBranchInfo.add(mQueryBean);
                    }
                    // Shows or hides the shared list just as the bank search does, but with the
                    // branch adapter attached.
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
        };
        httpRequest.postToken(url, ajaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    // 支行数据适配器
    private class BranchAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Read on every layout pass, so clearing the shared list changes what the list reports
            // at once.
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
            // Row views are looked up once per inflated row and cached in its tag; a recycled row
            // reuses the cached holder.
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.query_list, parent , false);
                viewHolder.mText_query_name = (TextView) convertView.findViewById(R.id.mText_query_name);
                viewHolder.mLine_Query = (LinearLayout) convertView.findViewById(R.id.mLine_Query);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mText_query_name.setText(list_BankBranchInfo.get(position).getBankName());
            // The listener is replaced on every bind so that a recycled row selects the position
            // it now shows, captured through the final position parameter.
            viewHolder.mLine_Query.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    LogUtil.i(TAG, "onClick: ");
                    // The bean's code getter holds the bankLineNumber value. The chosen name goes
                    // into both the summary view and the search box, and showtext then reveals the
                    // summary panel.
                    branchCode = list_BankBranchInfo.get(position).getBankCode();
                    branchName = list_BankBranchInfo.get(position).getBankName();
                    financeAreaCod = list_BankBranchInfo.get(position).getFinanceAreaCod();
                    mText_BranchName.setText(branchName);
                    et_BranchName.setText(branchName);
                    showtext();
                }
            });
            return convertView;
        }

        private class ViewHolder{
            private TextView mText_query_name;
            private LinearLayout mLine_Query;
        }
    }

    // 银行数据适配器
    private class BankAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Read live from the bank result list, like BranchAdapter's count.
            return list_BanknameInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return list_BanknameInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Same holder caching as the branch rows, using the same row layout and ids.
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.query_list, parent , false);
                viewHolder.mText_query_name = (TextView) convertView.findViewById(R.id.mText_query_name);
                viewHolder.mLine_Query = (LinearLayout) convertView.findViewById(R.id.mLine_Query);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mText_query_name.setText(list_BanknameInfo.get(position).getBankName());
            viewHolder.mLine_Query.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    LogUtil.i(TAG, "onClick: ");
                    // Tapping the bank already shown does nothing, so a branch chosen under it is
                    // kept. A different bank clears the branch fields and branch summary, since a
                    // branch belongs to the earlier bank.
                    if (!mText_BankName.getText().equals(list_BanknameInfo.get(position).getBankName())) {
                        bankCode = list_BanknameInfo.get(position).getBankCode();
                        bankName = list_BanknameInfo.get(position).getBankName();
                        mText_BankName.setText(bankName);
                        // Writing the chosen name into the search box means a later bank search
                        // starts from that text.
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

        private class ViewHolder{
            private TextView mText_query_name;
            private LinearLayout mLine_Query;
        }
    }

    /**
     * 默认显示隐藏开户银行和开户支行框
     */
    public void showtext() {
        // The panel is hidden only when both summary texts are empty. After a bank is picked with
        // no branch, the bank text is non-empty, so the panel is shown.
        if (mText_BankName.getText().equals("") && mText_BranchName.getText().equals("")) {
            mLIn_text.setVisibility(View.GONE);
        } else {
            mLIn_text.setVisibility(View.VISIBLE);
        }
    }
}
