/*
 * Binds bank-card maps to rows showing the bank name, a masked card number, a settlement-card
 * marker and a bank icon fetched from the server. getView recycles row views through a ViewHolder
 * kept in the view tag, and each field is filled only when its key is present in the row's map.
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
public class ListCard2Adapter extends BaseAdapter {
	Activity context;
	LayoutInflater inflater;
	List<Map<String, Object>> apk_list;

	public ListCard2Adapter(Activity context,List<Map<String, Object>> apk_list) {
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
		Map<String, Object> map = apk_list.get(position);
		
		ViewHolder holder;  
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bandcard, null);
			holder.tv_wallet_bankname = (TextView)convertView.findViewById(R.id.tv_wallet_bankname);
			holder.tv_wallet_bankno = (TextView)convertView.findViewById(R.id.tv_wallet_bankno);
			holder.ivvs=(ImageView)convertView.findViewById(R.id.ivvs);
			holder.leftimgs=(ImageView)convertView.findViewById(R.id.leftimgs);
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
				// Keeps the first and last four characters of the converted number, so
				// 6222021234567890 becomes "6222    ******    7890"; the converted string needs at
				// least four characters, or substring throws.
				holder.tv_wallet_bankno.setText(address.substring(0,4)+"    ******    "+address.substring(address.length()-4,address.length()));
			}

		}
		if(apk_list.get(position).containsKey("openBankName"))
		{
			String cardbankType="";
			// cardType defaults to an empty string when absent, so only an explicit "X" adds the
			// credit-card suffix.
			if(apk_list.get(position).containsKey("cardType")){
				cardbankType=apk_list.get(position).get("cardType").toString();
			}
			if(cardbankType.equals("X")){
				holder.tv_wallet_bankname.setText(apk_list.get(position).get("openBankName").toString()+"|信用卡");
			}else{
				holder.tv_wallet_bankname.setText(apk_list.get(position).get("openBankName").toString());
			}
		}
		if(apk_list.get(position).containsKey("isSettlmentCard"))
		{
			String cdType = apk_list.get(position).get("isSettlmentCard").toString();
			// Both branches set the visibility because views are recycled; INVISIBLE hides the
			// marker but keeps its space in the layout.
			if(cdType.equals("1")){
				holder.ivvs.setVisibility(View.VISIBLE);
			}else{
				holder.ivvs.setVisibility(View.INVISIBLE);
			}
		}
		if(apk_list.get(position).containsKey("bankIco"))
		{
			// The icon URL is the server base plus /getImage/ plus the bankIco value, and the
			// shared ImageLoader loads it asynchronously into the view.
			String url = UrlConstants.SERVER_IP+"/getImage/"+apk_list.get(position).get("bankIco").toString();
			ImageLoader.getInstance().displayImage(url, holder.leftimgs,ImageLoadOptions.getOptions());	
		}
		return convertView;
	}

	class ViewHolder 
	{
		TextView tv_wallet_bankname;
		TextView tv_wallet_bankno;
		ImageView ivvs;
		ImageView leftimgs;
	}
}
