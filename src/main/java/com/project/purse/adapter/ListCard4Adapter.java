/*
 * Binds bank-card maps to rows showing the bank icon, bank name, card kind, masked card number and
 * a marker for the settlement card, recycling row views through a ViewHolder kept in the view tag.
 * Each row must carry a non-null cardType value, because it is read without checking for the key.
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
public class ListCard4Adapter extends BaseAdapter {
	Activity context;
	LayoutInflater inflater;
	List<Map<String, Object>> apk_list;

	public ListCard4Adapter(Activity context,List<Map<String, Object>> apk_list) {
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
			convertView = inflater.inflate(R.layout.card_listitem4, null);
			holder.mImage_card = (ImageView)convertView.findViewById(R.id.mImage_card);
			holder.mText_card_name = (TextView)convertView.findViewById(R.id.mText_card_name);
			holder.mText_card_type = (TextView)convertView.findViewById(R.id.mText_card_type);
			holder.mText_card_number = (TextView)convertView.findViewById(R.id.mText_card_number);
			holder.ivvs=(ImageView)convertView.findViewById(R.id.ivvs);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		if(apk_list.get(position).containsKey("cardNo"))
		{
			if(!apk_list.get(position).get("cardNo").toString().equals(""))
			{
				String address = ImportUtil.getDecCardNo(apk_list.get(position).get("cardNo").toString());
				// Keeps the first and last four characters of the converted number, for example
				// "6222    ******    7890"; a converted string shorter than four characters makes
				// substring throw.
				holder.mText_card_number.setText(address.substring(0,4)+"    ******    "+address.substring(address.length()-4,address.length()));
			}

		}
		// "J" maps to the savings label, and any other cardType, such as "X", maps to the
		// credit-card label.
		if(apk_list.get(position).get("cardType").toString().equals("J"))
		{
				holder.mText_card_type.setText("储蓄卡");
		} else {
			holder.mText_card_type.setText("信用卡");
		}
		if(apk_list.get(position).containsKey("openBankName"))
		{
			// The bank name needs both the openBankName and cardType keys.
			if(apk_list.get(position).containsKey("cardType"))
			{
				holder.mText_card_name.setText(apk_list.get(position).get("openBankName").toString());
			}
		}
		if(apk_list.get(position).containsKey("isSettlmentCard"))
		{
			String cdType = apk_list.get(position).get("isSettlmentCard").toString();
			// Only "1" shows the settlement marker; other values hide it with INVISIBLE, which
			// keeps its layout space, and setting both cases resets recycled rows.
			if(cdType.equals("1")){
				holder.ivvs.setVisibility(View.VISIBLE);
			}else{
				holder.ivvs.setVisibility(View.INVISIBLE);
			}
		}
		// A present bankIco loads the remote icon from the server base plus /getImage/ plus its
		// value; when it is absent the default image is set, so a recycled row drops the previous
		// icon.
		if(apk_list.get(position).containsKey("bankIco"))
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
		ImageView ivvs;
	}
}
