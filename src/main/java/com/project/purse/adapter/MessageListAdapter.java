/*
 * Feeds a list view with transaction rows taken from maps in a list the caller supplies, which
 * onDateChange can replace. getView inflates message_items once per recycled row and caches four
 * text views in a ViewHolder tag. It fills each text view only when its key is present and
 * non-null. orderType becomes a channel label, orderAmt a signed amount, createDateTime a date
 * formatted by Utils.getDateString, and orderStatus a status word.
 */
package com.project.purse.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.purse.R;
import com.project.purse.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * 
 * [收银信息]
 * 
 */
public class MessageListAdapter extends BaseAdapter {
	private List<Map<String, Object>> apk_list;
	private LayoutInflater inflater;
	private Activity context;

	public MessageListAdapter(Activity context,
			List<Map<String, Object>> apk_list) {
		this.apk_list = apk_list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 
	 * [描述：数据更新 ]
	 */
	public void onDateChange(List<Map<String, Object>> apk_list) {
		// Holds the new list by reference and asks the list view to rebuild its rows from it.
		this.apk_list = apk_list;
		this.notifyDataSetChanged();
	}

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
		// The id is just the position, so it changes when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final Map<String, Object> map = apk_list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflation and findViewById run only for a new row; reused rows get their views back
			// from the tag set below.
			convertView = inflater.inflate(R.layout.message_items, null);
			viewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			viewHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		/** 交易类型 */
		if (apk_list.get(position).containsKey("orderType")
				&& apk_list.get(position).get("orderType") != null) {
			// Concatenating with an empty string turns numeric and string values alike into text,
			// so an Integer 200 and the String "200" both match the "200" branch. Codes outside
			// the listed ones leave tv_des unchanged.
			String type = "" + apk_list.get(position).get("orderType");

			if (type.equals("100")) {
				viewHolder.tv_des.setText("佣金_代理");
			} else if (type.equals("200")) {
				viewHolder.tv_des.setText("支付宝_二维码");
			} else if (type.equals("300")) {
				viewHolder.tv_des.setText("微信_二维码");
			} else if (type.equals("400")) {
				viewHolder.tv_des.setText("NFC");
			} else if (type.equals("500")) {
				viewHolder.tv_des.setText("银联在线");
			} else if (type.equals("600")) {
				viewHolder.tv_des.setText("卡头");
			} else if (type.equals("700")) {
				viewHolder.tv_des.setText("提现_现金");
			} else if (type.equals("800")) {
				viewHolder.tv_des.setText("转账");
			} else if (type.equals("110")) {
				viewHolder.tv_des.setText("佣金_流量");
			} else if (type.equals("210")) {
				viewHolder.tv_des.setText("支付宝_扫码");
			} else if (type.equals("220")) {
				viewHolder.tv_des.setText("支付宝_服务窗");
			} else if (type.equals("310")) {
				viewHolder.tv_des.setText("微信_扫码");
			} else if (type.equals("320")) {
				viewHolder.tv_des.setText("微信_公众号");
			} else if (type.equals("710")) {
				viewHolder.tv_des.setText("提现_佣金");
			} else if (type.equals("900")) {
				viewHolder.tv_des.setText("京东_二维码");
			} else if (type.equals("910")) {
				viewHolder.tv_des.setText("京东_扫码");
			}
		}
		/** 金额 */
		if (apk_list.get(position).containsKey("orderAmt")
				&& apk_list.get(position).get("orderAmt") != null) {
			// A missing cdType counts as incoming. "-1" shows a minus sign; any other value shows a
			// plus sign.
			if ("-1".equals(""+apk_list.get(position).get("cdType"))) {
				// The amount is printed as its own toString with a sign in front. For example,
				// orderAmt 12.5 with cdType -1 shows -12.5, and with cdType 1 it shows +12.5; no
				// rounding or currency formatting happens here.
				viewHolder.tv_money.setText("-"
						+ apk_list.get(position).get("orderAmt").toString());
			} else {
				viewHolder.tv_money.setText("+"
						+ apk_list.get(position).get("orderAmt").toString());
			}
		}
		/** 时间 */
		if (apk_list.get(position).containsKey("createDateTime")
				&& apk_list.get(position).get("createDateTime") != null) {
			// The raw createDateTime text is passed to Utils.getDateString and its result is shown
			// as is.
			viewHolder.tv_date.setText(Utils.getDateString(apk_list
					.get(position).get("createDateTime").toString()));
		}
		// 订单状态：成功(S)，失败(F)，其余为待处理
		if (apk_list.get(position).containsKey("orderStatus")
				&& apk_list.get(position).get("orderStatus") != null) {
			if (apk_list.get(position).get("orderStatus").toString()
					.equals("S")) {
				viewHolder.tv_status.setText("成功");
			} else if (apk_list.get(position).get("orderStatus").toString()
					.equals("F")) {
				viewHolder.tv_status.setText("失败");
			} else {
				viewHolder.tv_status.setText("待处理");
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_des, tv_money, tv_date, tv_status;
	}

}
