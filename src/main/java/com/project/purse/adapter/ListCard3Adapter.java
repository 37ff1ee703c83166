/*
 * Binds bank-card maps to rows showing the bank icon, bank name, card kind and masked card number,
 * recycling row views through a ViewHolder kept in the view tag. Every row must carry a non-null
 * cardType value, since it is read without a key check.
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
import com.project.purse.util.ImportUtil;
import com.project.purse.util.UrlConstants;

import java.util.List;
import java.util.Map;

/**
 * 银行卡适配器
 *
 */
public class ListCard3Adapter extends BaseAdapter {
	Activity context;
	LayoutInflater inflater;
	List<Map<String, Object>> apk_list;

	public ListCard3Adapter(Activity context,List<Map<String, Object>> apk_list) {
		this.apk_list = apk_list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;  
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.card_listitem2, null);
			holder.mImage_card = (ImageView)convertView.findViewById(R.id.mImage_card);
			holder.mText_card_name = (TextView)convertView.findViewById(R.id.mText_card_name);
			holder.mText_card_type = (TextView)convertView.findViewById(R.id.mText_card_type);
			holder.mText_card_number = (TextView)convertView.findViewById(R.id.mText_card_number);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		if(apk_list.get(position).containsKey("cardNo")&apk_list.size()>0)
		{
			if(!apk_list.get(position).get("cardNo").toString().equals(""))
			{
				String address = ImportUtil.getDecCardNo(apk_list.get(position).get("cardNo").toString());
				// Shows the first and last four characters of the converted number, for example
				// "6222    ******    7890"; fewer than four characters would make substring throw.
				holder.mText_card_number.setText(address.substring(0,4)+"    ******    "+address.substring(address.length()-4,address.length()));
			}
		}
		// "J" is shown as a savings card, and any other cardType value is shown as a credit card.
		if(apk_list.get(position).get("cardType").toString().equals("J")&apk_list.size()>0)
		{
				holder.mText_card_type.setText("储蓄卡");
		} else {
			holder.mText_card_type.setText("信用卡");
		}
		if(apk_list.get(position).containsKey("openBankName")&apk_list.size()>0)
		{
			// The bank name is set only when the row also has a cardType key.
			if(apk_list.get(position).containsKey("cardType"))
			{
				holder.mText_card_name.setText(apk_list.get(position).get("openBankName").toString());
			}
		}
		// With a bankIco key the icon is loaded from the server base plus /getImage/ plus that
		// value; without one the default image is set, which also replaces an icon left on a
		// recycled view.
		if(apk_list.get(position).containsKey("bankIco")&apk_list.size()>0)
		{
			if(apk_list.get(position).containsKey("bankIco"))
			{
				String url = UrlConstants.SERVER_IP+"/getImage/"+apk_list.get(position).get("bankIco").toString();
				ImageLoader.getInstance().displayImage(url, holder.mImage_card,ImageLoadOptions.getOptions());	
			}
		} else {
			holder.mImage_card.setImageResource(R.drawable.img_default_avatar);
		}
		return convertView;
	}

	class ViewHolder 
	{
		ImageView mImage_card;
		TextView mText_card_name;
		TextView mText_card_type;
		TextView mText_card_number;
	}
}
