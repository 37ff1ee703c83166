/*
 * Feeds a list view with collection records, reading the same map keys as MessageListAdapter but
 * laying them out in message_newitems. getView inflates that layout once per recycled row and
 * keeps four text views and one image view in a ViewHolder tag. From orderType it sets a channel
 * label with an optional brand icon, and from orderStatus a collection status. From orderAmt and
 * cdType it sets an amount that carries a sign only for debits, and from createDateTime a date via
 * Utils.getDateString. The list belongs to the caller, and onDateChange swaps it and refreshes the
 * view.
 */
package com.project.purse.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
public class MessageNewListAdapter extends BaseAdapter {
	private List<Map<String, Object>> apk_list;
	private LayoutInflater inflater;
	private Activity context;

	public MessageNewListAdapter(Activity context,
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
		// Assigns the new list without copying it and calls notifyDataSetChanged so the visible
		// rows are rebuilt from it.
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
		// Ids are positions, not values taken from the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final Map<String, Object> map = apk_list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Child lookups happen only on first inflation; recycled rows reuse the holder stored
			// in the tag.
			convertView = inflater.inflate(R.layout.message_newitems, null);
			viewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			viewHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_des2 = (TextView) convertView
					.findViewById(R.id.tv_des2);
			viewHolder.iv_arr = (ImageView) convertView
					.findViewById(R.id.iv_arr);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		/** 交易类型 */
		if (apk_list.get(position).containsKey("orderType")
				&& apk_list.get(position).get("orderType") != null) {
			// String concatenation makes numeric and text codes compare the same way; for example,
			// Integer 1300 becomes "1300".
			String type = "" + apk_list.get(position).get("orderType");

			// tv_des2 gets the channel label. iv_arr is cleared first and set only for channels
			// with an icon; the other branches leave it empty.
			viewHolder.iv_arr.setImageDrawable(null);
			if (type.equals("100")) {
				viewHolder.tv_des2.setText("佣金_代理");
			} else if (type.equals("200")) {
				// Several channels share one label, such as 二维码 for 200, 300, 900 and 1300, so the
				// icon set next to the label is what tells them apart.
				viewHolder.tv_des2.setText("二维码");
				viewHolder.iv_arr.setImageResource(R.drawable.point_rate_zfb);
			} else if (type.equals("300")) {
				viewHolder.tv_des2.setText("二维码");
				viewHolder.iv_arr.setImageResource(R.drawable.point_rate_wechat);
			} else if (type.equals("400")) {
				viewHolder.tv_des2.setText("NFC");
			} else if (type.equals("500")) {
				viewHolder.tv_des2.setText("银联在线");
				viewHolder.iv_arr.setImageResource(R.drawable.point_rate_yl);
			} else if (type.equals("600")) {
				viewHolder.tv_des2.setText("卡头");
			} else if (type.equals("700")) {
				viewHolder.tv_des2.setText("提现_现金");
			} else if (type.equals("800")) {
				viewHolder.tv_des2.setText("转账");
			} else if (type.equals("110")) {
				viewHolder.tv_des2.setText("佣金_流量");
			} else if (type.equals("210")) {
				viewHolder.tv_des2.setText("扫码");
				viewHolder.iv_arr.setImageResource(R.drawable.point_rate_zfb);
			} else if (type.equals("220")) {
				viewHolder.tv_des2.setText("收款码");
				viewHolder.iv_arr.setImageResource(R.drawable.point_rate_zfb);
			} else if (type.equals("310")) {
				viewHolder.tv_des2.setText("扫码");
				viewHolder.iv_arr.setImageResource(R.drawable.point_rate_wechat);
			} else if (type.equals("320")) {
				viewHolder.tv_des2.setText("收款码");
			} else if (type.equals("710")) {
				viewHolder.tv_des2.setText("提现_佣金");
			} else if (type.equals("900")) {
				viewHolder.tv_des2.setText("二维码");
				viewHolder.iv_arr.setImageResource(R.drawable.jd_icon);
			} else if (type.equals("910")) {
				viewHolder.tv_des2.setText("扫码");
				viewHolder.iv_arr.setImageResource(R.drawable.jd_icon);
			}else if (type.equals("1200")) {
				viewHolder.tv_des2.setText("二维码");
				viewHolder.iv_arr.setImageResource(R.drawable.point_rate_yl);
			}else if (type.equals("1210")) {
				viewHolder.tv_des2.setText("扫码");
				viewHolder.iv_arr.setImageResource(R.drawable.point_rate_yl);
			}else if (type.equals("1300")) {
				viewHolder.tv_des2.setText("二维码");
				viewHolder.iv_arr.setImageResource(R.drawable.point_rate_qq);
			}else if (type.equals("1310")) {
				viewHolder.tv_des2.setText("扫码");
				viewHolder.iv_arr.setImageResource(R.drawable.point_rate_qq);
			}else if (type.equals("1000")) {
				viewHolder.tv_des2.setText("二维码");
				viewHolder.iv_arr.setImageResource(R.drawable.img_baidu_select);
			}else if (type.equals("1100")) {
				viewHolder.tv_des2.setText("二维码");
				viewHolder.iv_arr.setImageResource(R.drawable.img_yzf_select);
			}else if (type.equals("1200")) {
				viewHolder.tv_des2.setText("二维码");
				viewHolder.iv_arr.setImageResource(R.drawable.img_yl2_select);
			}
		}
		/** 状态 */
		if (apk_list.get(position).containsKey("orderStatus")
				&& apk_list.get(position).get("orderStatus") != null) {
			// The status text is worded for collections: S gives 收款成功, F gives 收款失败, and any other
			// value, including an empty string, gives 收款待处理.
			String sst = apk_list.get(position).get("orderStatus").toString();
			if (sst.equals("S")) {
				viewHolder.tv_des.setText("收款成功");
			} else if (sst.equals("F")) {
				viewHolder.tv_des.setText("收款失败");

			} else {
				viewHolder.tv_des.setText("收款待处理");
			}
		}
		/** 金额 */
		if (apk_list.get(position).containsKey("orderAmt")
				&& apk_list.get(position).get("orderAmt") != null) {
			// A missing cdType counts as incoming.
			// Unlike MessageListAdapter, credits get no "+" sign, only debits get "-".
			if ("-1".equals(""+apk_list.get(position).get("cdType"))) {
				// For example, orderAmt 30.00 with cdType -1 shows -30.00, while with cdType 1 it
				// shows 30.00.
				viewHolder.tv_money.setText("-"
						+ apk_list.get(position).get("orderAmt").toString());
			} else {
				viewHolder.tv_money.setText(""
						+ apk_list.get(position).get("orderAmt").toString());
			}
		}
		/** 时间 */
		if (apk_list.get(position).containsKey("createDateTime")
				&& apk_list.get(position).get("createDateTime") != null) {
			// The raw createDateTime text is handed to Utils.getDateString, and its return value
			// is shown unchanged.
			viewHolder.tv_date.setText(Utils.getDateString(apk_list
					.get(position).get("createDateTime").toString()));
		}
		return convertView;
	}

	class ViewHolder {
		/**
		 * tv_des carries the status text and tv_des2 the channel label, whereas in
		 * MessageListAdapter tv_des holds the channel label.
		 */
		TextView tv_des, tv_money, tv_date, tv_des2;
		ImageView iv_arr;
	}

}
