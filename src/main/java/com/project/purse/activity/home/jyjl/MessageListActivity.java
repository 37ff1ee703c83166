/*
 * Shows the merchant's collection transactions as a paged pull-to-refresh list, with a filter
 * screen, summary totals and a detail screen for each row. A pull-down and a returned filter both
 * go through onRefresh, which resets page to 1 and calls sendAgentIdRequest to replace the list.
 * Load-more advances page and calls sendAgentIdRequestMore to append rows. The filter fields,
 * page, apk_list and adapter are shared by both requests and by the row click handler, which reads
 * its row from apk_list and forwards the values as extras. Each response path calls onLoad so the
 * list's refresh and load-more indicators stop.
 */
package com.project.purse.activity.home.jyjl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.adapter.MessageNewListAdapter;
import com.project.purse.http.HttpRequest;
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
 * 交易记录_收款交易
 * 
 */
public class MessageListActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView homelistview;
	private MessageNewListAdapter adapter;
	private ImageButton leftButton;//返回按钮
	private RelativeLayout rel_title;//标题
	private View views;
	/**
	 * Sent as the orderType filter; it stays empty until the filter screen returns a value.
	 */
	private String type="";//支付类型
	/**
	 * One-based page number sent as pageNum; onRefresh resets it, onLoadMore advances it, and a
	 * failed load-more steps it back.
	 */
	private int page=1;//当前页

	/**
	 * Rows parsed from ordersInfo. The first-page request replaces this list as a whole, load-more
	 * appends to it, and the click handler indexes into it.
	 */
	private List<Map<String, Object>> apk_list= new ArrayList<Map<String, Object>>();
	private LinearLayout mLine_bishu,mLine_jiaoyi,mLine_zaitu;
	private TextView tv_title,tv_right,tv_amt,tv_order,tv_num;
	private String transStat="";//交易状态
	/**
	 * Null until a filter is returned; org.json removes a key whose value is put as null, so the
	 * first request sends no date range.
	 */
	private String startDate;//开始时间
	private String endDate;//结束时间
	/**
	 * These fields are cleared on each click: a row lacking a key (or holding null) leaves the
	 * field null, which is then passed on to the detail screen.
	 */
	private String cardNo;
	private String bankName;
	private String orderStatus;
	private String orderTypeName;
	private String orderAmt;
	private String orderFee;
	private String createDateTime;
	private String orderNum;
	private String orderType;
	private String accType;
	@Override
	public void initLayout() {
		setContentView(R.layout.messagelist);
	}

	@Override
	public void initView() {
		mLine_jiaoyi = (LinearLayout) findViewById(R.id.mLine_jiaoyi);
		mLine_zaitu = (LinearLayout) findViewById(R.id.mLine_zaitu);
		mLine_bishu = (LinearLayout) findViewById(R.id.mLine_bishu);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_amt = (TextView) findViewById(R.id.tv_amt);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_num = (TextView) findViewById(R.id.tv_num);
		// Finds homelistview and registers this activity as its refresh and load-more listener; it
		// must run before homelistview is used below.
		initListView();
		views = findViewById(R.id.views);
		rel_title = (RelativeLayout) findViewById(R.id.rel_title);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title.setText("收款交易");
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 102 is matched in onActivityResult to pick up the chosen filter.
				Intent intent=new Intent(getActivity(),ShaixuanActivity.class);
				startActivityForResult(intent, 102);
			}
		});
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter starts on the empty list; sendAgentIdRequest later swaps in a new adapter
		// over the fetched rows.
		adapter = new MessageNewListAdapter(getActivity(),apk_list);
		homelistview.setAdapter(adapter);
		homelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表有下拉刷新头部，位置需减一
				int index=position-1;
				cardNo=bankName=orderStatus=orderTypeName=orderAmt=orderFee=createDateTime=orderNum=orderType=accType=null;
				// Each field is copied only when its key is present and non-null, so the extras
				// below carry null for missing values.
				if(apk_list.get(index).containsKey("cardNo")){
					if(apk_list.get(index).get("cardNo")!=null){
					cardNo=apk_list.get(index).get("cardNo").toString();}
				}
				if(apk_list.get(index).containsKey("bankName")){
					if(apk_list.get(index).get("bankName")!=null){
					bankName=apk_list.get(index).get("bankName").toString();}}
				if(apk_list.get(index).containsKey("orderStatus")){
					if(apk_list.get(index).get("orderStatus")!=null){
					// Status codes map S to 成功 and F to 失败; any other value, including an empty
					// one, maps to 待处理.
					if(apk_list.get(index).get("orderStatus").toString().equals("S")){
						orderStatus="成功";
					}else if(apk_list.get(index).get("orderStatus").toString().equals("F")){
						orderStatus="失败";
					}else{
						orderStatus="待处理";
					}}
				}
				if(apk_list.get(index).containsKey("orderType")){
					if(apk_list.get(index).get("orderType")!=null){
					orderType=apk_list.get(index).get("orderType").toString();
					// Unknown order type codes leave orderTypeName null.
					if(orderType.equals("100")){
						orderTypeName="佣金_代理";
					}else if(orderType.equals("200")){
						orderTypeName="支付宝_二维码";
					}else if(orderType.equals("300")){
						orderTypeName="微信_二维码";
					}else if(orderType.equals("400")){
						orderTypeName="NFC";
					}else if(orderType.equals("500")){
						orderTypeName="银联在线";
					}else if(orderType.equals("600")){
						orderTypeName="卡头 ";
					}else if(orderType.equals("700")){
						orderTypeName="提现_现金";
					}else if(orderType.equals("800")){
						orderTypeName="转账";
					}else if(orderType.equals("110")){
						orderTypeName="佣金_流量";
					}else if(orderType.equals("210")){
						orderTypeName="支付宝_扫码";
					}else if(orderType.equals("220")){
						orderTypeName="支付宝_服务窗";
					}else if(orderType.equals("310")){
						orderTypeName="微信_扫码";
					}else if(orderType.equals("320")){
						orderTypeName="微信_公众号";
					}else if(orderType.equals("710")){
						orderTypeName="提现_佣金";
					}else if(orderType.equals("900")){
						orderTypeName="京东_二维码";
					}else if(orderType.equals("910")){
						orderTypeName="京东_扫码";
					}else if(orderType.equals("1300")){
						orderTypeName="QQ钱包_二维码";
					}else if(orderType.equals("1310")){
						orderTypeName="QQ钱包_扫码";
					}else if(orderType.equals("1000")){
						orderTypeName="百度钱包";
					}else if(orderType.equals("1100")){
						orderTypeName="翼支付钱包";
					}else if(orderType.equals("1200")){
						orderTypeName="银联钱包";
					}}
				}
				if(apk_list.get(index).containsKey("orderAmt")){
					if(apk_list.get(index).get("orderAmt")!=null){
					orderAmt=apk_list.get(index).get("orderAmt").toString();}}
				if(apk_list.get(index).containsKey("orderNum")){
					if(apk_list.get(index).get("orderNum")!=null){
					orderNum=apk_list.get(index).get("orderNum").toString();
					}}
				if(apk_list.get(index).containsKey("orderFee")){
					if(apk_list.get(index).get("orderFee")!=null){
					orderFee=apk_list.get(index).get("orderFee").toString();
					}
				}
				if(apk_list.get(index).containsKey("createDateTime")){
					if(apk_list.get(index).get("createDateTime")!=null){
					createDateTime=apk_list.get(index).get("createDateTime").toString();}}
				if(apk_list.get(index).containsKey("accType")){
					if(apk_list.get(index).get("accType")!=null){
					accType=apk_list.get(index).get("accType").toString();}}
				Intent intent = new Intent(getActivity(), MessageContentActivity.class);
				intent.putExtra("str1", cardNo);//卡号
				intent.putExtra("str2", bankName);//银行名称
				intent.putExtra("str3", orderStatus);//订单状态
				intent.putExtra("str4", orderTypeName);//订单类型名称
				intent.putExtra("str5", orderAmt);//交易金额
				intent.putExtra("str6", orderFee);//手续费
				intent.putExtra("str7", createDateTime);//交易时间
				intent.putExtra("ordernum", orderNum);//交易单号
				
				intent.putExtra("accType", accType);
				intent.putExtra("strtype", orderType);
				// The detail screen reads these keys with equals(): absent ones go as "".
				for (String k : new String[]{"orderId", "remark", "finishStatus", "finishErrorInfo", "finishDate", "couponAmt", "couponType", "withdrawalFee", "withdrawalFeeReturn"})
					intent.putExtra(k, apk_list.get(index).get(k) != null ? apk_list.get(index).get(k).toString() : "");
				// cdType is sent as "" when the row has no value for it.
				intent.putExtra("cdType",apk_list.get(index).get("cdType") != null ? apk_list.get(index).get("cdType").toString() : "");
				startActivity(intent);
			}

		});
		// The first page loads as soon as the views are wired, while the filters still hold their
		// initial values (empty status and type, no dates).
		try {
			sendAgentIdRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 102://筛选返回页
			// Only result code 111 applies a filter; any other result leaves the list and filters
			// unchanged. data is read without a null check, so a 111 result must carry extras.
			if (resultCode == 111) {
				Bundle bundle=data.getExtras();
				transStat=bundle.getString("transStat");
				type=bundle.getString("orderType");
				startDate=bundle.getString("startDate");
				endDate=bundle.getString("endDate");
				// onRefresh resets page to 1, so the filtered query starts from the first page.
				onRefresh();
				// The count and amount rows become visible once a filter has been applied;
				// mLine_zaitu is left as it is.
				mLine_bishu.setVisibility(View.VISIBLE);
				mLine_jiaoyi.setVisibility(View.VISIBLE);

			}
			break;

		default:
			break;
		}
	}
	/**
	 * 查询订单列表，替换当前列表
	 * 
	 * @throws JSONException
	 * 
	 */
	public void sendAgentIdRequest() throws JSONException {
		// Dismissed in both onResponse and onErrorResponse.
		progressDialog.show();
		final String url = UrlConstants.getqueryOrderListUrl();
		JSONObject localAjaxParams = new JSONObject();
		// merId and agentId come from stored preferences. pageSize is fixed at 10, so each request
		// asks for at most 10 rows.
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));
		localAjaxParams.put("transStat", transStat);
		localAjaxParams.put("orderType", type);
		localAjaxParams.put("startDate", startDate);
		localAjaxParams.put("endDate", endDate);
		localAjaxParams.put("pageNum", page);
		localAjaxParams.put("pageSize", "10");
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				// onLoad runs before parsing, so the pull indicator stops even when respCode is
				// not 000.
				onLoad();
				progressDialog.dismiss();
				Map<String, Object> mapdata=parseJsonMap(result);
				// A respCode other than 000, or a missing one, leaves the list, adapter and totals
				// as they were and shows no message.
				if (mapdata.get("respCode")!=null && mapdata.get("respCode").toString().equals("000")) {
						List<Map<String, Object>> mapdatas=(List<Map<String, Object>>)mapdata.get("ordersInfo");
						// apk_list is replaced rather than cleared, so a new adapter is built over
						// the new list. The click handler and load-more read the field, so they
						// see this list.
						apk_list=mapdatas;
						adapter = new MessageNewListAdapter(getActivity(),apk_list);
						homelistview.setAdapter(adapter);
						// Shows the number of rows loaded so far, not a server total: 10 after a
						// full first page, and 23 after load-more pages of 10 and 3.
						tv_num.setText(apk_list.size()+"笔");
						// Totals come from the response rather than being summed from the rows; an
						// absent key shows ¥0.00.
						if(mapdata.containsKey("tradeAmt")){
							tv_amt.setText("¥"+mapdata.get("tradeAmt").toString());
						}else{
							tv_amt.setText("¥0.00");
						}
						if(mapdata.containsKey("throughAmt")){
							tv_order.setText("¥"+mapdata.get("throughAmt").toString());
						}else{
							tv_order.setText("¥0.00");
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

	private void initListView() {
		homelistview = (XListView) findViewById(R.id.homelistview);
		homelistview.setPullRefreshEnable(true);
		homelistview.setPullLoadEnable(true);
		homelistview.setAutoLoadEnable(true);
		homelistview.setXListViewListener(this);
		homelistview.setRefreshTime(getTime());
	}

	/**
	 * 查询订单列表的下一页，追加到当前列表
	 * 
	 * @throws JSONException
	 * 
	 */
	public void sendAgentIdRequestMore() throws JSONException {
		progressDialog.show();
		final String url = UrlConstants.getqueryOrderListUrl();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("transStat", transStat);
		localAjaxParams.put("orderType", type);
		localAjaxParams.put("startDate", startDate);
		localAjaxParams.put("endDate", endDate);
		localAjaxParams.put("pageNum", page);
		localAjaxParams.put("pageSize", "10");
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata=parseJsonMap(result);
				if (mapdata.get("respCode")!=null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						List<Map<String, Object>> mapdatas=(List<Map<String, Object>>)mapdata.get("ordersInfo");
						// Rows are appended to the list the current adapter already holds, so
						// notifyDataSetChanged is enough here.
						for (int i = 0; i < mapdatas.size(); i++) {
							apk_list.add(mapdatas.get(i));
						}
						adapter.notifyDataSetChanged();
						onLoad();
						// An empty page only shows a toast. page stays advanced, so the next
						// load-more asks for the page after it.
						if(mapdatas.size()==0){
							showToast(getActivity(), "暂无数据");
						}
						tv_num.setText(apk_list.size()+"笔");
						if(mapdata.containsKey("tradeAmt")){
							tv_amt.setText("¥"+mapdata.get("tradeAmt").toString());
						}else{
							tv_amt.setText("¥0.00");
						}
						if(mapdata.containsKey("throughAmt")){
							tv_order.setText("¥"+mapdata.get("throughAmt").toString());
						}else{
							tv_order.setText("¥0.00");
						}
					} else {
						// A rejected or missing respCode also steps page back, the same as a
						// network error.
						page--;
						onLoad();
					}
				} else {
					page--;
					onLoad();
				}
			}
			@Override
			public void onErrorResponse() {
						page--;
						onLoad();
						progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}

		}.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	private String getTime() {
		// Formats the current time as month-day hour:minute for the list's last-refresh label.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onRefresh() {
		// Reset before the request, because sendAgentIdRequest sends page as pageNum.
		page = 1;
		try {
			sendAgentIdRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLoadMore() {
		// Incremented before the request and rolled back on failure, so a failed page is
		// requested again on the next load-more.
		page++;
		try {
			sendAgentIdRequestMore();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops both indicators whichever one is running, so each callback can call it without knowing
	 * whether a refresh or a load-more started it.
	 */
	private void onLoad() {
		homelistview.stopRefresh();
		homelistview.stopLoadMore();
		homelistview.setRefreshTime(getTime());
	}

}
