/*
 * Binds a list of transaction records, each a string-keyed map, to list rows. The constructor
 * stores the list and an inflater; onDateChange swaps in a new list and refreshes the view, after
 * which getCount, getItem and getView all read that list. For each row, getView reuses a
 * ViewHolder cached in the row's tag. It then sets status text and colours from orderStatus,
 * transPayType and cdType, a label and icon from orderType, and fills in remark, amount and date.
 * The fields mString, mString_type and channelType are shared by every getView call: the last two
 * are recomputed each call, and mString only when orderStatus is present.
 */
package com.project.purse.activity.home.jyjl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtevia.view.RoundImageView;
import com.project.purse.R;
import com.project.purse.https.LogUtil;
import com.project.purse.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * Keeps a reference to the caller's list rather than a copy, so the list's contents and order
 * decide the rows.
 */
public class Transact_ListAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Must not be null: getCount calls size() on it directly.
	 */
	private List<Map<String, Object>> apk_list;

	public Transact_ListAdapter(Activity context,
			List<Map<String, Object>> apk_list) {
		this.apk_list = apk_list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference and then notifies the view, which queries getCount and getView
	 * again against the new list.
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
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}
	/**
	 * Per-row values kept in fields rather than locals; mString holds the orderStatus text and is
	 * read later by the icon choices.
	 */
	private String mString="";
	private String mString_type="";
	private String channelType="";
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		Map<String, Object> map=apk_list.get(position);
		// A new row is inflated with a null parent, so the layout root's own layout params are not
		// applied. Its views are looked up once and kept in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sx_newitems, null);
			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_des2 = (TextView) convertView.findViewById(R.id.tv_des2);
			holder.tv_des3 = (TextView) convertView.findViewById(R.id.tv_des3);
			holder.iv_arr = (RoundImageView) convertView
					.findViewById(R.id.iv_arr);

			// Storing the holder in the tag lets a recycled row skip the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// mString_type becomes the suffix only when transPayType's text is exactly "20" (an
		// Integer 20 also matches via toString). Its two leading spaces separate it from whatever
		// label it is appended to.
		if(apk_list.get(position).containsKey("transPayType")&&apk_list.get(position).get("transPayType")!=null){
			if(apk_list.get(position).get("transPayType").toString().equals("20")){
				mString_type="  升级";
			}else{
				mString_type="";
			}
		}else{
			mString_type="";
		}
		// Any channelType value is appended with two leading spaces; for example, a value X yields
		// "  X".
		if(apk_list.get(position).containsKey("channelType")&&apk_list.get(position).get("channelType")!=null){
			channelType="  "+apk_list.get(position).get("channelType").toString();
		}else{
			channelType="";
		}
		
		LogUtil.i("", "getView: "+mString_type);
		// With no orderStatus, tv_des text and all colours stay as the recycled row left them.
		if(apk_list.get(position).containsKey("orderStatus")&&apk_list.get(position).get("orderStatus")!=null){
			String sst=apk_list.get(position).get("orderStatus").toString();
			mString=sst;
			// A non-empty mString_type takes the upgrade wording and ignores cdType.
			if(sst.equals("S")){//成功
				if(mString_type.equals("")){
					// cdType "-1" marks an outgoing payment; a row missing cdType counts as incoming.
					if("-1".equals(""+apk_list.get(position).get("cdType"))){
						holder.tv_des.setText("付款成功");	
					}else{
						holder.tv_des.setText("收款成功");	
					}
				
				}else{
					holder.tv_des.setText("升级成功");
				}
				holder.tv_des.setTextColor(context.getResources().getColor(R.color.color_2c2c2c));
				holder.tv_date.setTextColor(context.getResources().getColor(R.color.color_999999));
				holder.tv_des2.setTextColor(context.getResources().getColor(R.color.color_999999));
				holder.tv_des3.setTextColor(context.getResources().getColor(R.color.color_999999));
				holder.tv_money.setTextColor(context.getResources().getColor(R.color.color_2c2c2c));
				
			}else if(sst.equals("F")){//失败
				if(mString_type.equals("")){
					if("-1".equals(""+apk_list.get(position).get("cdType"))){
						holder.tv_des.setText("付款失败");	
					}else{
						holder.tv_des.setText("收款失败");	
					}
				}else{
					holder.tv_des.setText("升级失败");
				}
				holder.tv_des.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				holder.tv_date.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				holder.tv_des2.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				holder.tv_des3.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				holder.tv_money.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
			}else{//处理中
				if(mString_type.equals("")){
					if("-1".equals(""+apk_list.get(position).get("cdType"))){
						holder.tv_des.setText("付款待处理");	
					}else{
						holder.tv_des.setText("收款待处理");	
					}
				}else{
					holder.tv_des.setText("升级待处理");
				}
				holder.tv_des.setTextColor(context.getResources().getColor(R.color.color_2c2c2c));
				holder.tv_date.setTextColor(context.getResources().getColor(R.color.color_999999));
				holder.tv_des2.setTextColor(context.getResources().getColor(R.color.color_999999));
				holder.tv_des3.setTextColor(context.getResources().getColor(R.color.color_999999));
				holder.tv_money.setTextColor(context.getResources().getColor(R.color.color_2c2c2c));
			}
		}
		
		if(apk_list.get(position).containsKey("orderType")&&apk_list.get(position).get("orderType")!=null){
			// Concatenating with "" turns numeric and string values alike into text, so 200 and
			// "200" both match. The icon is cleared first, as some types set none.
			String type=""+apk_list.get(position).get("orderType");
			holder.iv_arr.setImageDrawable(null);
			if(type.equals("100")){			//佣金-代理
				holder.tv_des2.setText("佣金_代理"+mString_type);
				
			}else if(type.equals("200")){  //二维码
				holder.tv_des2.setText("二维码"+mString_type+channelType);
				// Failed rows ("F") get the normal icon variant and every other status gets the
				// select variant. The same rule applies in each branch below that sets an icon.
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.img_zfb_normal);
				}else{
					holder.iv_arr.setImageResource(R.drawable.img_zfb_select);
				}
				
			}else if(type.equals("300")){  //二维码
				holder.tv_des2.setText("二维码"+mString_type+channelType);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.img_wx_normal);
				}else{
					holder.iv_arr.setImageResource(R.drawable.img_wx_select);
				}
				
			}else if(type.equals("400")){  //NFC
				holder.tv_des2.setText("NFC"+mString_type);
			}else if(type.equals("500")){  //银联在线
				holder.tv_des2.setText("银联在线"+mString_type+channelType);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.ic_launcher512);
				}else{
					holder.iv_arr.setImageResource(R.drawable.ic_launcher);
				}
			}else if(type.startsWith("55")){  //银联积分
				holder.tv_des2.setText("银联积分"+mString_type+channelType);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.ic_launcher512);
				}else{
					holder.iv_arr.setImageResource(R.drawable.ic_launcher);
				}
			}else if(type.equals("520")){  //银联小额
				holder.tv_des2.setText("银联小额"+mString_type+channelType);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.ic_launcher512);
				}else{
					holder.iv_arr.setImageResource(R.drawable.ic_launcher);
				}
			}else if(type.equals("600")){  //卡头
				holder.tv_des2.setText("卡头"+mString_type);
			}else if(type.equals("700")){  //提现_现金
				holder.tv_des2.setText("提现_现金"+mString_type);
				holder.iv_arr.setImageResource(R.drawable.ic_launcher);
			}else if(type.equals("800")){  //转账
				holder.tv_des2.setText("转账"+mString_type);
				holder.iv_arr.setImageResource(R.drawable.ic_launcher);
			}else if(type.equals("110")){  //佣金_流量
				holder.tv_des2.setText("佣金_流量"+mString_type);
			}
			else if(type.equals("210")){  //扫码
				holder.tv_des2.setText("扫码"+mString_type);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.img_zfb_normal);
				}else{
					holder.iv_arr.setImageResource(R.drawable.img_zfb_select);
				}
			}else if(type.equals("220")){  //收款码
				holder.tv_des2.setText("收款码"+mString_type);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.img_zfb_normal);
				}else{
					holder.iv_arr.setImageResource(R.drawable.img_zfb_select);
				}
			}else if(type.equals("310")){  //扫码
				holder.tv_des2.setText("扫码"+mString_type+channelType);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.img_wx_normal);
				}else{
					holder.iv_arr.setImageResource(R.drawable.img_wx_select);
				}
				
			}else if(type.equals("320")){ // 收款码
				holder.tv_des2.setText("收款码"+mString_type);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.img_wx_normal);
				}else{
					holder.iv_arr.setImageResource(R.drawable.img_wx_select);
				}
				
			}else if(type.equals("710")){//提现_佣金
				holder.tv_des2.setText("提现_佣金"+mString_type);
				holder.iv_arr.setImageResource(R.drawable.ic_launcher);
				
			}else if(type.equals("900")){//京东
				holder.tv_des2.setText("二维码"+mString_type);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.img_jd_normal);
				}else{
					holder.iv_arr.setImageResource(R.drawable.img_jd_select);
				}
				
				
			}else if(type.equals("910")){//京东
				holder.tv_des2.setText("扫码"+mString_type+channelType);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.img_jd_normal);
				}else{
					holder.iv_arr.setImageResource(R.drawable.img_jd_select);
				}
				
			}else if(type.equals("1200")){//银联二维码
				holder.tv_des2.setText("二维码"+mString_type+channelType);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.ic_launcher512);
				}else{
					holder.iv_arr.setImageResource(R.drawable.ic_launcher);
				}
				
			}else if(type.equals("1210")){//银联扫码
				holder.tv_des2.setText("扫码"+mString_type+channelType);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.ic_launcher512);
				}else{
					holder.iv_arr.setImageResource(R.drawable.ic_launcher);
				}
				
			}else if(type.equals("1300")){//QQ二维码
				holder.tv_des2.setText("二维码"+mString_type+channelType);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.img_qq_normal);
				}else{
					holder.iv_arr.setImageResource(R.drawable.img_qq_select);
				}
				
			}else if(type.equals("1310")){//QQ扫码
				holder.tv_des2.setText("扫码"+mString_type+channelType);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.img_qq_normal);
				}else{
					holder.iv_arr.setImageResource(R.drawable.img_qq_select);
				}
				
			}else if(type.equals("1000")){//百度二维码
				holder.tv_des2.setText("二维码"+mString_type+channelType);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.img_baidu_normal);
				}else{
					holder.iv_arr.setImageResource(R.drawable.img_baidu_select);
				}
				
			}else if(type.equals("1100")){//翼支付远程扫码
				holder.tv_des2.setText("二维码"+mString_type+channelType);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.img_yzf_normal);
				}else{
					holder.iv_arr.setImageResource(R.drawable.img_yzf_select);
				}
				
			}else if(type.equals("1200")){//翼闪付二维码
				holder.tv_des2.setText("二维码"+mString_type+channelType);
				if(mString.equals("F")){
					holder.iv_arr.setImageResource(R.drawable.img_yl2_normal);
				}else{
					holder.iv_arr.setImageResource(R.drawable.img_yl2_select);
				}
			}
		}	
		
		// Runs after the orderType block, so the remark text is what tv_des2 finally shows. With
		// no remark it is set to an empty string.
		if(apk_list.get(position).containsKey("remark")&&apk_list.get(position).get("remark")!=null){
			holder.tv_des2.setText(apk_list.get(position).get("remark").toString());
		}else{
			holder.tv_des2.setText("");
		}
		
		
		// cdType "-1" adds a minus prefix: an orderAmt of 12.50 becomes "- ¥12.50", otherwise
		// "¥12.50". With no orderAmt, tv_money keeps the recycled row's text.
		if(apk_list.get(position).containsKey("orderAmt")&&apk_list.get(position).get("orderAmt")!=null){
			
			if("-1".equals(""+apk_list.get(position).get("cdType"))){
				holder.tv_money.setText("- ¥" + apk_list.get(position).get("orderAmt").toString());
			}else{
				holder.tv_money.setText("¥" + apk_list.get(position).get("orderAmt").toString());
			}
			
		}
		
		
		// The raw createDateTime text goes to Utils.getDateString for display. With no value,
		// tv_date keeps the recycled row's text.
		if(apk_list.get(position).containsKey("createDateTime")&&apk_list.get(position).get("createDateTime")!=null){
			holder.tv_date.setText(Utils.getDateString(apk_list.get(position).get("createDateTime").toString()));
		}
		

		
		
		return convertView;
	}
	/**
	 * Caches one row's views so getView can rebind them without looking them up again; tv_des3 is
	 * only ever recoloured here, never given text.
	 */
	class ViewHolder {
		TextView tv_money, tv_date, tv_des, tv_des2, tv_des3;
		RoundImageView iv_arr;
	}
}
