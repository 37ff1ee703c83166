/*
 * Feeds a list view with bank card rows, each built from one map in a list the caller supplies and
 * can swap through onDateChange. getView inflates card_listitem once per recycled row and caches
 * its two text views in a ViewHolder tag. It then fills in the last four digits of the card number
 * and the bank name followed by the card kind.
 */
package com.project.purse.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.purse.R;
import com.project.purse.util.ImportUtil;

import java.util.List;
import java.util.Map;

/**
 * 
 * [银行卡列表]
 * 
 */
public class ListCardAdapter extends BaseAdapter {
	List<Map<String, Object>> apk_list;
	Activity context;
	LayoutInflater inflater;

	public ListCardAdapter(Activity context,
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
		// Keeps the caller's list object itself rather than a copy, so later changes to that list
		// show after the next notifyDataSetChanged.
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
		// The row position doubles as the id, so ids change when the list is reordered or
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final Map<String, Object> map = apk_list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.card_listitem, null);
			viewHolder.tv_cardname = (TextView) convertView
					.findViewById(R.id.tv_cardname);
			viewHolder.tv_cardno = (TextView) convertView
					.findViewById(R.id.tv_cardno);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		/** 银行卡号 */
		if (apk_list.get(position).containsKey("cardNo")
				&& !apk_list.get(position).get("cardNo").toString().equals("")) {
			// The stored value goes through ImportUtil.getDecCardNo before display, and only the
			// last four characters of the result are shown; for example, a result of
			// 6222021234567890 gives 尾号7890.
			String cardNo = ImportUtil.getDecCardNo(apk_list.get(position)
					.get("cardNo").toString());
			viewHolder.tv_cardno.setText("尾号"
					+ cardNo.substring(cardNo.length() - 4, cardNo.length()));
		}

		/*
		 * 银行卡名称，银行卡类型 如果字段需要改动需更改这一部分
		 */
		if (apk_list.get(position).containsKey("openBankName")
				&& apk_list.get(position).containsKey("cardType")) {
			// Only cardType J gets the savings-card label; any other value, such as C or an empty
			// string, gets the credit-card label.
			if (apk_list.get(position).get("cardType").toString().equals("J")) {
				viewHolder.tv_cardname.setText(apk_list.get(position)
						.get("openBankName").toString()
						+ " | 储蓄卡");
			} else {
				viewHolder.tv_cardname.setText(apk_list.get(position)
						.get("openBankName").toString()
						+ " | 信用卡");
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_cardname, tv_cardno;
	}

}
