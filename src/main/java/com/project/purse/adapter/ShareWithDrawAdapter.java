/*
 * Binds a list of records, each a string-keyed map, into rows built from the message_items layout,
 * using the same view-reuse and ViewHolder-tag pattern. The list is held by reference and replaced
 * through onDateChange, which triggers a redraw. Every row gets the same fixed description, its
 * amount with a leading minus sign, a date formatted by Utils.getDateString, and a status text
 * chosen from orderStatus.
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

public class ShareWithDrawAdapter extends BaseAdapter {

    List<Map<String, Object>> apk_list;
    LayoutInflater inflater;
    Activity context;

    public ShareWithDrawAdapter(Activity activity, List<Map<String,Object>> list) {
        this.apk_list=list;
        this.context=activity;
        this.inflater=LayoutInflater.from(activity);
    }

    /**
     * Stores the given list without copying it and notifies the list view so rows are rebound from
     * the new data.
     */
    public void onDateChange(List<Map<String, Object>> list) {
        this.apk_list=list;
        notifyDataSetChanged();
    }

    class ViewHolder{
        TextView tv_des,tv_money,tv_date,tv_status;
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
        ViewHolder holder=null;
        final Map<String,Object> map=apk_list.get(position);
        if (convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.message_items,null);
            holder.tv_des= (TextView) convertView.findViewById(R.id.tv_des);
            holder.tv_money= (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_date= (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_status= (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        // Set on every bind, unlike the fields below, so this text never depends on the record's
        // keys.
        holder.tv_des.setText("佣金_提现");
        if (apk_list.get(position).containsKey("orderAmt")&&null!=apk_list.get(position).get("orderAmt")){
            // The minus sign is added without reading any direction field: an orderAmt of "12.50"
            // shows as -12.50.
            holder.tv_money.setText("-"+apk_list.get(position).get("orderAmt").toString());
        }
        if (apk_list.get(position).containsKey("createDateTime")&&null!=apk_list.get(position).get("createDateTime")){
            holder.tv_date.setText(Utils.getDateString(apk_list.get(position).get("createDateTime").toString()));
        }
        // "S" and "F" get their own texts, and any other non-null value, such as "P", shows the
        // pending text. The match is case-sensitive.
        if (apk_list.get(position).containsKey("orderStatus")&&null!=apk_list.get(position).get("orderStatus")){
            if (apk_list.get(position).get("orderStatus").toString().equals("S")){
                holder.tv_status.setText("成功");
            }else if (apk_list.get(position).get("orderStatus").toString().equals("F")){
                holder.tv_status.setText("失败");
            }else {
                holder.tv_status.setText("待处理");
            }
        }

        return convertView;
    }
}
