/*
 * Feeds a list view with message rows from a list of maps the caller supplies, replaceable through
 * onDateChange. A message type string fixed at construction changes how rows read. For type N
 * every title shows the fixed text 佣金消息 and the content line shows the map's title value. getView
 * inflates messages_listitem once per recycled row, keeps its three text views in a ViewHolder
 * tag, and fills title, date and content from the title, createDateTime and content keys.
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
 * [消息]
 * 
 */
public class MsgListAdapter extends BaseAdapter {
	List<Map<String, Object>> apk_list;
	Activity context;
	LayoutInflater inflater;
	String type;// 消息类型

	public MsgListAdapter(Activity context,
			List<Map<String, Object>> apk_list, String type) {
		this.apk_list = apk_list;
		this.context = context;
		// type must not be null, since getView calls type.equals on every row.
		this.type = type;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 
	 * [描述：数据更新 ]
	 */
	public void onDateChange(List<Map<String, Object>> apk_list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final Map<String, Object> map = apk_list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.messages_listitem, null);
			viewHolder.tv_msgdate = (TextView) convertView
					.findViewById(R.id.tv_msgdate);
			viewHolder.tv_msgtitle = (TextView) convertView
					.findViewById(R.id.tv_msgtitle);
			viewHolder.tv_msgcontent = (TextView) convertView
					.findViewById(R.id.tv_msgcontent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/** 标题 */
		if (apk_list.get(position).containsKey("title")
				&& !apk_list.get(position).get("title").toString().equals("")) {
			// Only the exact string N takes the commission branch; any other type shows the title
			// from the map.
			if (type.equals("N")) {
				viewHolder.tv_msgtitle.setText("佣金消息");
			} else {
				viewHolder.tv_msgtitle.setText(apk_list.get(position)
						.get("title").toString());
			}
		}
		/** 时间 */
		if (apk_list.get(position).containsKey("createDateTime")) {
			// The date is shown as Utils.getDateString formats it from the raw createDateTime
			// text.
			viewHolder.tv_msgdate.setText(Utils.getDateString(apk_list
					.get(position).get("createDateTime").toString()));
		}
		/** 内容 */
		if (apk_list.get(position).containsKey("content")
				&& !apk_list.get(position).get("content").toString().equals("")) {
			// This branch runs only once the content check has passed, yet type N still shows the
			// title value, so for N the content itself never appears.
			if (type.equals("N")) {
				viewHolder.tv_msgcontent.setText(apk_list.get(position)
						.get("title").toString());
			} else {
				viewHolder.tv_msgcontent.setText(apk_list.get(position)
						.get("content").toString());
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_msgdate;
		TextView tv_msgtitle, tv_msgcontent;
	}

}
