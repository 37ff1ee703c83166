/*
 * Shows a merchant's paged order list, fetched by posting filter fields to a remote order-query
 * service, and opens a detail screen when a row is tapped. initView builds the list and fires the
 * first fetch. Pull-to-refresh resets the page to 1 and replaces the list. Load-more bumps the
 * page and appends the new rows. The filter screen returns status, order type and date range;
 * these are kept in fields, reused by every later request, and trigger a refresh. The page
 * counter, apk_list and the adapter are shared by both request paths, so they must stay in step.
 */
package com.project.purse.activity_merchants.trading;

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
import com.project.purse.activity.home.jyjl.MessageContentActivity;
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
 * Acts as both the listener for the list's refresh and load-more gestures and the click handler
 * for the header controls.
 */
public class TransactActivity_merchants extends BaseActivity implements XListView.IXListViewListener ,View.OnClickListener{

	private XListView transactXListView;

	/**
	 * Order-type filter sent as orderType; it starts empty and is set only from the filter
	 * screen's result.
	 */
	private String type = "";

	/**
	 * One-based page number sent as pageNum; onRefresh resets it, onLoadMore increments it, and a
	 * failed load-more rolls it back.
	 */
	private int page = 1;

	/**
	 * Rows as parsed from the server's ordersInfo array, each a map of order fields; list row
	 * positions map onto it offset by one.
	 */
	private List<Map<String, Object>> apk_list = new ArrayList<Map<String, Object>>();

	/**
	 * Scratch holders for the values passed to the detail screen; they are refilled on each tap.
	 */
	private String str1 = "",str2 = "",str3 = "",str4 = "",str5 = "",str6 = "",str7 = "";
	private String str_ordernum = "";
	private String accType = "";
	private String orderId = "";
	private String remark = "";
	private String strtype = "";
	/**
	 * Transaction-status filter sent as transStat, filled from the filter screen's result.
	 */
	private String strtransStat = "";

	private String startDate = "";
	private String endDate = "";
	private String cdType="";
	private String couponType = "";
	//升级
	private String mString_type="";
	private String channelType="";

	private TextView mText_transact_today;
	private ImageButton leftButton;
	private TextView mText_transact_months;
	private ImageView mImage_transact_kf;
	private LinearLayout mLin_transact_sx;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_transact_merchants);
	}


	@Override
	public void initView() {
		mLin_transact_sx = (LinearLayout) findViewById(R.id.mLin_transact_sx);
		// apk列表
		initListView();
		leftButton=(ImageButton)findViewById(R.id.leftButton);

		mImage_transact_kf=(ImageView) findViewById(R.id.mImage_transact_kf);

		mText_transact_today=(TextView)findViewById(R.id.mText_transact_today);
		mText_transact_months=(TextView)findViewById(R.id.mText_transact_months);
		mImage_transact_kf.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		mLin_transact_sx.setOnClickListener(this);

		// Starts with an adapter over the empty list; the first successful refresh swaps in a new
		// adapter.
		adapter = new Transact_ListAdapter_merchants(getActivity(), apk_list);
		transactXListView.setAdapter(adapter);

		transactXListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						list_OnItemClickListener(position);
					}

				});

		// Initial load, run once the views and listener wiring above exist, since the response
		// writes into them.
		try {
			sendAgentIdRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the tapped row's fields into strings, using an empty string when a key is missing or
	 * null, and starts MessageContentActivity with them as extras. position - 1 is used as the
	 * apk_list index, so the list is assumed to have one leading row before the data.
	 */
	private void list_OnItemClickListener(int position) {

		if(apk_list.get(position-1).containsKey("cardNo")&&apk_list.get(position-1).get("cardNo")!=null){
			str1 = apk_list.get(position-1).get("cardNo").toString();
		}else{
			str1="";
		}
		if(apk_list.get(position-1).containsKey("bankName")&&apk_list.get(position-1).get("bankName")!=null){
			str2 = apk_list.get(position-1).get("bankName").toString();
		}else{
			str2="";
		}
		if(apk_list.get(position-1).containsKey("orderStatus")&&apk_list.get(position-1).get("orderStatus")!=null){
			str3 = apk_list.get(position-1).get("orderStatus").toString();
			// Status code to label: "S" shows as success, "F" as failure, and any other present
			// value shows as pending.
			if(str3.equals("S")){
				str3="交易成功";
			}else if(str3.equals("F")){
				str3="交易失败";
			}else {
				str3="待处理";
			}
		}else{
			str3="";
		}
		//升级
		if(apk_list.get(position-1).containsKey("transPayType") && apk_list.get(position-1).get("transPayType")!=null&&apk_list.get(position-1).get("transPayType").toString().equals("20")){
			mString_type="  升级";
		}else {
			mString_type="";
		}


		if(apk_list.get(position-1).containsKey("channelType")&&apk_list.get(position-1).get("channelType")!=null){
			channelType = "  "+apk_list.get(position-1).get("channelType").toString();
		}else{
			channelType="";
		}
		if(apk_list.get(position-1).containsKey("orderType") && apk_list.get(position-1).get("orderType")!=null){
			strtype = apk_list.get(position-1).get("orderType").toString();
			// Maps the orderType code to a channel label plus the upgrade suffix. For example,
			// "310" with transPayType "20" becomes 微信_扫码 followed by "  升级". Exact codes are
			// matched in order.
			if (strtype.equals("100")) {
				str4 = "佣金"+"_"+"代理"+ mString_type;

			} else if (strtype.equals("200")) {
				str4 = "支付宝"+"_"+"二维码"+ mString_type;
			} else if (strtype.equals("300")) {
				str4 = "微信"+"_"+"二维码"+ mString_type;
			}else if (strtype.equals("400")) {
				str4 = "NFC"+ mString_type;
			}else if (strtype.equals("500")) {
				str4 = "银联在线"+ mString_type;
			}else if (strtype.startsWith("52")) {
				str4 = "银联小额"+ mString_type;
			}else if (strtype.startsWith("55")) {
				str4 = "宝贝支付";
			}else if (strtype.equals("600")) {
				str4 = "卡头 "+ mString_type;
			}else if (strtype.equals("700")) {
				str4 = "提现_现金"+ mString_type;
			}else if (strtype.equals("800")) {
				str4 = "转账"+ mString_type;
			}else if (strtype.equals("110")) {
				str4 = "佣金"+"_"+"流量"+ mString_type;
			}else if (strtype.equals("210")) {
				str4 = "支付宝"+"_"+"扫码"+ mString_type;
			}else if (strtype.equals("220")) {
				str4 = "支付宝"+"_"+"服务窗"+ mString_type;
			}else if (strtype.equals("310")) {
				str4 = "微信"+"_"+"扫码"+ mString_type;
			}else if (strtype.equals("320")) {
				str4 = "微信"+"_"+"公众号"+ mString_type;
			}else if (strtype.equals("710")) {
				str4 = "提现"+"_"+"佣金"+ mString_type;
			}else if (strtype.equals("900")) {
				str4 = "京东"+"_"+"二维码"+ mString_type;
			}else if (strtype.equals("910")) {
				str4 = "京东"+"_"+"扫码"+ mString_type;
			}else if (strtype.equals("1300")) {
				str4 ="QQ钱包"+"_"+"二维码"+ mString_type;
			}else if (strtype.equals("1310")) {
				str4 = "QQ钱包"+"_"+"扫码"+ mString_type;
			}else if (strtype.equals("1000")) {
				str4 = "百度钱包"+ mString_type;
			}else if (strtype.equals("1100")) {
				str4 = "翼支付钱包"+ mString_type;
			}else if (strtype.equals("1200")) {
				str4 = "银联钱包"+ mString_type;
			}
		}else{
			str4="";
		}
		if(apk_list.get(position-1).containsKey("orderAmt")&&apk_list.get(position-1).get("orderAmt")!=null){
			str5 = apk_list.get(position-1).get("orderAmt").toString();
		}else{
			str5="";
		}

		if(apk_list.get(position-1).containsKey("orderNum")&&apk_list.get(position-1).get("orderNum")!=null){
			str_ordernum = apk_list.get(position-1).get("orderNum").toString();
		}else{
			str_ordernum="";
		}
		if(apk_list.get(position-1).containsKey("orderFee")&&apk_list.get(position-1).get("orderFee")!=null){
			// The fee goes through Float, so "1" is passed on as "1.0" and "0.6" stays "0.6". A
			// value that is not numeric throws NumberFormatException.
			str6 = ""+Float.valueOf(apk_list.get(position-1).get("orderFee").toString()).toString();
		}else{
			str6="";
		}
		if(apk_list.get(position-1).containsKey("createDateTime")&&apk_list.get(position-1).get("createDateTime")!=null){
			str7 = apk_list.get(position-1).get("createDateTime").toString();
		}else{
			str7="";
		}
		// these values are read but not passed on; the detail screen receives empty strings for them
		if(apk_list.get(position-1).containsKey("finishStatus")&&apk_list.get(position-1).get("finishStatus")!=null){
			apk_list.get(position-1).get("finishStatus").toString();
		}
		if(apk_list.get(position-1).containsKey("couponAmt")&&apk_list.get(position-1).get("couponAmt")!=null){
			apk_list.get(position-1).get("couponAmt").toString();
		}
		if(apk_list.get(position-1).containsKey("couponType")&&apk_list.get(position-1).get("couponType")!=null){
			apk_list.get(position-1).get("couponType").toString();
		}
		if(apk_list.get(position-1).containsKey("finishErrorInfo")&&apk_list.get(position-1).get("finishErrorInfo")!=null){
			apk_list.get(position-1).get("finishErrorInfo").toString();
		}
		if(apk_list.get(position-1).containsKey("finishDate")&&apk_list.get(position-1).get("finishDate")!=null){
			apk_list.get(position-1).get("finishDate").toString();
		}
		String withdrawalFeeReturn = "";
		if(apk_list.get(position-1).containsKey("withdrawalFeeReturn")&&apk_list.get(position-1).get("withdrawalFeeReturn")!=null){
			withdrawalFeeReturn = apk_list.get(position-1).get("withdrawalFeeReturn").toString();
		}
		String  withdrawalFee="";
		if(apk_list.get(position-1).containsKey("withdrawalFee")&&apk_list.get(position-1).get("withdrawalFee")!=null){
			withdrawalFee = apk_list.get(position-1).get("withdrawalFee").toString();
		}
		if(apk_list.get(position-1).containsKey("accType")&&apk_list.get(position-1).get("accType")!=null){
			accType = apk_list.get(position-1).get("accType").toString();
		}else{
			accType ="";
		}
		if(apk_list.get(position-1).containsKey("orderId")&&apk_list.get(position-1).get("orderId")!=null){
			orderId = apk_list.get(position-1).get("orderId").toString();
		}else{
			orderId ="";
		}
		if(apk_list.get(position-1).containsKey("remark")&&apk_list.get(position-1).get("remark")!=null){
			remark = apk_list.get(position-1).get("remark").toString();
		}else{
			remark ="";
		}
		String fullOrderNum ="";
		if(apk_list.get(position-1).containsKey("fullOrderNum")&&apk_list.get(position-1).get("fullOrderNum")!=null){
			fullOrderNum = apk_list.get(position-1).get("fullOrderNum").toString();
		}else{
			fullOrderNum ="";
		}

		// Extra keys here are the names the detail screen reads. The unused finish and coupon
		// fields are sent as empty strings.
		Intent intent = new Intent(getActivity(),
				MessageContentActivity.class);
		intent.putExtra("str1", str1);
		intent.putExtra("str2", str2);
		intent.putExtra("str3", str3);
		intent.putExtra("str4", str4);
		intent.putExtra("str5", str5);
		intent.putExtra("str6", str6);
		intent.putExtra("str7", str7);
		intent.putExtra("orderId", orderId);
		intent.putExtra("ordernum", str_ordernum);
		intent.putExtra("fullOrderNum", fullOrderNum);
		intent.putExtra("accType", accType);
		intent.putExtra("strtype", strtype);
		intent.putExtra("remark", remark);
		intent.putExtra("finishDate","");
		intent.putExtra("finishErrorInfo","");
		intent.putExtra("finishStatus","");
		intent.putExtra("couponAmt","");
		intent.putExtra("couponType","");
		intent.putExtra("withdrawalFee",withdrawalFee);
		intent.putExtra("withdrawalFeeReturn",withdrawalFeeReturn);
		intent.putExtra("cdType",apk_list.get(position-1).containsKey("cdType")?apk_list.get(position-1).get("cdType").toString():"");
		// transPayType falls back to an empty string when the key is absent or null.
		intent.putExtra("transPayType",apk_list.get(position-1).get("transPayType")!=null?apk_list.get(position-1).get("transPayType").toString():"");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Back and the icon button both close the screen. The filter bar opens the search screen
		// with request code 102, whose result is handled in onActivityResult.
		switch (v.getId()){
			case R.id.leftButton:
				finish();
				break;
			case R.id.mLin_transact_sx:
				Intent intent = new Intent(getActivity(),SearchActivity_merchants.class);
				startActivityForResult(intent, 102);
				break;
			case R.id.mImage_transact_kf:
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 102:
				// Only result code 111 from request 102 carries filters. Any other result leaves
				// the current filters and list untouched.
				if (resultCode == 111) {
					Bundle bundle = data.getExtras();
					strtransStat=bundle.getString("transStat");
					type=bundle.getString("orderType");
					startDate=bundle.getString("startDate");
					endDate=bundle.getString("endDate");
					// Refreshing resets page to 1, so the new filters apply from the first page.
					onRefresh();
				}
				break;
			default:
				break;
		}

	}
	/**
	 * Fetches the current page with the current filters and replaces the whole list with the
	 * response. It is used for the first load and for every refresh.
	 */
	public void sendAgentIdRequest() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getqueryOrderListUrl();

		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));
		localAjaxParams.put("transStat",strtransStat);
					localAjaxParams.put("orderType", type);
		localAjaxParams.put("startDate", startDate);
		localAjaxParams.put("endDate",endDate);
		// pageNum is sent as a number and pageSize as the string "10", so each page holds at most
		// ten orders.
		localAjaxParams.put("pageNum", page);
		localAjaxParams.put("pageSize", "10");
		localAjaxParams.put("appType", "android");

		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				// Stops both pull indicators before parsing, so they close even when respCode is
				// missing or not "000".
				onLoad();
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				LogUtil.i("11111queryOrderList："+result);

				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata
								.get("ordersInfo");
						// Replaces the list and builds a new adapter, so rows appended by earlier
						// load-mores are dropped.
						apk_list = mapdatas;
						adapter = new Transact_ListAdapter_merchants(getActivity(), apk_list);
						transactXListView.setAdapter(adapter);

						// An empty result hides the list view entirely rather than showing an
						// empty list.
						if (apk_list.size() == 0) {
							transactXListView.setVisibility(View.GONE);
						}else{
							transactXListView.setVisibility(View.VISIBLE);
						}

						// Header totals come from tradeAmt and throughAmt with a ¥ prefix. When a
						// key is absent, ¥0.00 is shown.
						if (mapdata.containsKey("tradeAmt")) {
							mText_transact_today.setText("¥"+mapdata.get("tradeAmt").toString());
						}else {
							mText_transact_today.setText("¥0.00");
						}
						if (mapdata.containsKey("throughAmt")) {
							mText_transact_months.setText("¥"+mapdata.get("throughAmt").toString());
						}else {
							mText_transact_months.setText("¥0.00");
						}
					}
				}
			}

			@Override
			public void onErrorResponse() {
				// On network failure the list and totals keep their previous contents; only the
				// indicators are stopped and a toast is shown.
				progressDialog.dismiss();
				onLoad();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url,localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

	}

	private Transact_ListAdapter_merchants adapter;

	private void initListView() {
		transactXListView = (XListView) findViewById(R.id.homelistview);
		transactXListView.setPullRefreshEnable(true);
		transactXListView.setPullLoadEnable(true);
		transactXListView.setAutoLoadEnable(true);
		transactXListView.setXListViewListener(this);
		transactXListView.setRefreshTime(getTime());


	}

	/**
	 * Same request as sendAgentIdRequest but for the page already advanced by onLoadMore. Its rows
	 * are appended instead of replacing the list.
	 */
	public void sendAgentIdRequestMore() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.getqueryOrderListUrl();

		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));
		localAjaxParams.put("transStat",strtransStat);
		localAjaxParams.put("orderType", type);
		localAjaxParams.put("startDate", startDate);
		localAjaxParams.put("endDate",endDate);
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

						List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata
								.get("ordersInfo");
						// Appends to apk_list, the list the current adapter was built on, then
						// notifies that adapter so the new rows appear below the existing ones.
						for (int i = 0; i < mapdatas.size(); i++) {
							apk_list.add(mapdatas.get(i));
						}
						adapter.notifyDataSetChanged();
						onLoad();
						// An empty page means there are no more orders; a "no data" toast is shown
						// and page stays advanced.
						if (mapdatas.size() == 0) {
							showToast(getActivity(), "暂无数据");
						}
					}
					else {
						onLoad();
					}
				} else {
					onLoad();
				}
			}

			@Override
			public void onErrorResponse() {
				// Undo the increment from onLoadMore so the next load-more asks for the same page
				// again.
				page--;
				onLoad();
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url,localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

	}

	/**
	 * Formats the current time as month-day hour:minute for the pull header's last-refreshed
	 * label.
	 */
	private String getTime() {
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		Date date = new Date(System.currentTimeMillis());
		String datestring = df.format(date);
		return datestring;
	}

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
		++page;

		try {
			sendAgentIdRequestMore();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends whichever of refresh or load-more is active, calling both is harmless, and stamps the
	 * refresh time.
	 */
	private void onLoad() {
		transactXListView.stopRefresh();
		transactXListView.stopLoadMore();
		transactXListView.setRefreshTime(getTime());
	}
}
