/*
 * Fills a ListView of banks from a list of maps, reusing row views through a ViewHolder stored in
 * each row's tag. Each row shows bankName as text and loads bankIco from the server's image path,
 * falling back to a default image.
 */
package com.project.purse.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.purse.R;
import com.project.purse.util.ImageLoadOptions;
import com.project.purse.util.UrlConstants;

import java.util.List;
import java.util.Map;

/**
 * 银行列表适配器（bankId, bankName, bankIco）
 */
public class BankListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	/**
	 * The list is kept by reference, not copied, so changes to it appear only after
	 * notifyDataSetChanged.
	 */
	List<Map<String, Object>> apk_list;

	public BankListAdapter(Activity context, List<Map<String, Object>> apk_list) {
		this.apk_list = apk_list;
		inflater = LayoutInflater.from(context);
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
		// The position doubles as the id, so ids do not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in. A recycled view's tag already
		// holds its holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.screens_bank_item, null);
			holder.iv_bank_icon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
			holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = apk_list.get(position);
		// A missing bankName gives an empty label. If the key is present, its value must be
		// non-null.
		holder.tv_bank_name.setText(map.containsKey("bankName") ? map.get("bankName").toString() : "");
		if (map.containsKey("bankIco") && map.get("bankIco") != null) {
			ImageLoader.getInstance().displayImage(UrlConstants.SERVER_IP + "/getImage/" + map.get("bankIco").toString(), holder.iv_bank_icon, ImageLoadOptions.getOptions());
		} else {
			// The default is set explicitly so that a recycled row does not keep the previous
			// bank's icon.
			holder.iv_bank_icon.setImageResource(R.drawable.img_default_avatar);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_bank_icon;
		TextView tv_bank_name;
	}
}
