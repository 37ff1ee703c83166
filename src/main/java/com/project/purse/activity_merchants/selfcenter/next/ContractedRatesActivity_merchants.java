/*
 * Lists the merchant's contracted rate for each payment type. On each resume it resets the page to
 * 1 and posts a paged request with the stored token. A successful reply replaces the shared
 * apk_list with the server's contractInfo array, and a fresh adapter is attached. The adapter
 * reads apk_list directly, turning each entry's payType code into a display name and its
 * contractRate fraction into a percentage string through getBigDecimal.
 */
package com.project.purse.activity_merchants.selfcenter.next;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractedRatesActivity_merchants extends BaseActivity implements
        View.OnClickListener {
    private ImageButton leftButton;
    private TextView tv_title;
    private ContractedRates_Adapter adapter;
    private LayoutInflater inflater;
    /**
     * Page number sent as pageNum; reset to 1 on every resume.
     */
    private int page = 1;
    /**
     * Rows backing the adapter; it starts empty so the list renders with no items before the first
     * response.
     */
    private List<Map<String, Object>> apk_list = new ArrayList<Map<String, Object>>();
    private ListView XListview_ContractedRates;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_contracted_rates_merchants);
    }

    @Override
    public void initView() {
        // The inflater is kept for the adapter's getView, so it must be set before the list is
        // first drawn.
        inflater = LayoutInflater.from(getActivity());
        initListView();
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("签约费率");
        leftButton.setOnClickListener(this);
        // An adapter over the initially empty list is attached now so the ListView has something
        // to draw while the request runs.
        adapter = new ContractedRates_Adapter();
        XListview_ContractedRates
                .setAdapter(adapter);

        // Item clicks are only logged with their position and id.
        XListview_ContractedRates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.i(TAG, "onItemClick: " + position + "  " + id);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Always reloads the first page, so returning to the screen replaces whatever rows were
        // shown before.
        page = 1;
        try {
            sendAgentIdRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initListView() {
        XListview_ContractedRates = (ListView) findViewById(R.id.XListview_ContractedRates);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
        }
    }

    public void sendAgentIdRequest() throws JSONException {
        // The progress dialog is dismissed in both the success and the error callback.
        progressDialog.show();
        String url = UrlConstants.getContractRate();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        // Page number and size are sent as strings, ten rows per page.
        localAjaxParams.put("pageNum",""+page);
        localAjaxParams.put("pageSize", "10");
        HttpRequest getAgentMsg = new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null
                        && mapdata.get("respCode").toString()
                        .equals("000")) {

                    // Replaces, rather than appends to, the rows with the contractInfo list from
                    // the reply; a new adapter is set so the ListView redraws from it.
                    apk_list = (List<Map<String, Object>>) mapdata.get("contractInfo");
                    adapter = new ContractedRates_Adapter();
                    XListview_ContractedRates
                            .setAdapter(adapter);
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(
                        R.string.error_prompt));
            }
        };
        getAgentMsg.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Turns a fractional rate string into a percentage label by multiplying by 100 and printing
     * the float value; unparseable input counts as zero. Example: "0.0038" gives 0.38 and "0.38%",
     * while "abc" gives "0.0%".
     */
    private String getBigDecimal(String jsons) {
        BigDecimal bigrated0;
        try {
            bigrated0 = new BigDecimal(jsons);
        } catch (Exception e) {
            bigrated0 = new BigDecimal(0.00);
        }
        return bigrated0.multiply(new BigDecimal(100)).floatValue() + "%";
    }
    public class ContractedRates_Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return apk_list.size();
        }

        @Override
        public Object getItem(int position) {
            return apk_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a row is inflated and its views cached in the tag only when no
            // recycled view is offered; otherwise the cached lookups are reused.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.contractedrates_item_merchants, null);
                holder.mText_contractedRates_name = (TextView) convertView
                        .findViewById(R.id.mText_contractedRates_name);
                holder.mText_contractedRates_phone = (TextView) convertView
                        .findViewById(R.id.mText_contractedRates_phone);
                holder.mLin_contractedRates_item = (LinearLayout) convertView
                        .findViewById(R.id.mLin_contractedRates_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A missing payType leaves the name empty; a known numeric code is replaced by its
            // display name, and any other code is shown unchanged. Example: "999" is displayed as
            // "999".
            String payType="";
            if(apk_list.get(position).containsKey("payType")){
                payType = apk_list.get(position).get("payType").toString();
            }
            if(payType.equals("230")){
                payType="支付宝";
            }else if (payType.equals("330")){
                payType="微信";
            }else if (payType.equals("930")){
                payType="京东";
            }else if (payType.equals("1330")){
                payType="QQ钱包";
            }else if (payType.equals("1030")){
                payType="百度钱包";
            }else if (payType.equals("1130")){
                payType="翼支付钱包";
            }else if (payType.equals("1230")){
                payType="银联钱包";
            }
            holder.mText_contractedRates_name.setText(payType);
            // The rate column shows the percentage from getBigDecimal, or an empty string when the
            // entry has no contractRate.
            holder.mText_contractedRates_phone
                    .setText(apk_list.get(position).containsKey("contractRate")?getBigDecimal(apk_list.get(position).get("contractRate").toString())+"":"");
            return convertView;
        }

        class ViewHolder {
            TextView mText_contractedRates_name,
                    mText_contractedRates_phone;

            LinearLayout mLin_contractedRates_item;

        }

    }
}
