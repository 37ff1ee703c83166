/*
 * Binds a list of order records, each a map from string keys to values, into list rows built from
 * the sx_newitems layout. The list is held by reference and swapped wholesale through
 * onDateChange, which then asks the bound list view to redraw. getCount, getItem and getView all
 * read that same list. For each row, getView reuses or inflates a view and caches its child views
 * in a ViewHolder tag. It then fills the label and icon from orderType, the status text from
 * orderStatus, the signed amount from orderAmt and cdType, and the date from createDateTime
 * through Utils.getDateString.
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

public class SXNewListAdapter extends BaseAdapter {

    /**
     * Must not be null, since getCount calls size() on it directly; changes made to it elsewhere
     * appear only after notifyDataSetChanged.
     */
    private List<Map<String, Object>> apk_list;
    private LayoutInflater inflater;
    private Activity context;

    public SXNewListAdapter(Activity activity, List<Map<String, Object>> list) {
        this.apk_list = list;
        this.context = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Keeps the given list itself, not a copy, then notifies so the list view queries getCount and
     * getView again.
     */
    public void onDateChange(List<Map<String, Object>> list) {
        this.apk_list = list;
        notifyDataSetChanged();
    }

    /**
     * Kept as the row view's tag, so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder {
        TextView tv_des, tv_money, tv_date, tv_des2;
        ImageView iv_arr;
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
        // The id is just the position, so the same record gets a different id if onDateChange
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Map<String, Object> map = apk_list.get(position);
        // A null convertView means no row is available for reuse; otherwise the reused row still
        // shows an earlier record until each field below is overwritten.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sx_newitems, null);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_des2 = (TextView) convertView.findViewById(R.id.tv_des2);
            holder.iv_arr = (ImageView) convertView.findViewById(R.id.iv_arr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (apk_list.get(position).containsKey("orderType")&&null!=apk_list.get(position).get("orderType")) {
            // Joining with an empty string turns either a number or a string into text, so a value
            // of 100 or "100" matches the same branch. Label and icon are cleared first, so a
            // recycled row keeps none of an earlier record's.
            String  orderType=""+apk_list.get(position).get("orderType");
            holder.tv_des2.setText("");
            holder.iv_arr.setImageDrawable(null);
            // The codes are compared as text in order and the first match wins. A code that
            // matches no branch leaves the label empty and no icon, because both were cleared just
            // above. Some codes, such as 100, set a label with no icon.
            if (orderType.equals("100")) {
                holder.tv_des2.setText("佣金_代理");
            } else if (orderType.equals("200")) {
                holder.tv_des2.setText("二维码");
                holder.iv_arr.setImageResource(R.drawable.point_rate_zfb);
            } else if (orderType.equals("300")) {
                holder.tv_des2.setText("二维码");
                holder.iv_arr.setImageResource(R.drawable.point_rate_wechat);
            } else if (orderType.equals("400")) {
                holder.tv_des2.setText("NFC");
            } else if (orderType.equals("500")) {
                holder.tv_des2.setText("银联在线");
                holder.iv_arr.setImageResource(R.drawable.point_rate_yl);
            } else if (orderType.equals("600")) {
                holder.tv_des2.setText("卡头");
            } else if (orderType.equals("700")) {
                holder.tv_des2.setText("提现_现金");
            } else if (orderType.equals("800")) {
                holder.tv_des2.setText("转账");
            } else if (orderType.equals("110")) {
                holder.tv_des2.setText("佣金_流量");
            } else if (orderType.equals("210")) {
                holder.tv_des2.setText("扫码");
                holder.iv_arr.setImageResource(R.drawable.point_rate_zfb);
            } else if (orderType.equals("220")) {
                holder.tv_des2.setText("收款码");
                holder.iv_arr.setImageResource(R.drawable.point_rate_zfb);
            } else if (orderType.equals("310")) {
                holder.tv_des2.setText("扫码");
                holder.iv_arr.setImageResource(R.drawable.point_rate_wechat);
            } else if (orderType.equals("320")) {
                holder.tv_des2.setText("收款码");
            } else if (orderType.equals("710")) {
                holder.tv_des2.setText("提现_佣金");
            } else if (orderType.equals("900")) {
                holder.tv_des2.setText("二维码");
                holder.iv_arr.setImageResource(R.drawable.jd_icon);
            } else if (orderType.equals("910")) {
                holder.tv_des2.setText("扫码");
                holder.iv_arr.setImageResource(R.drawable.jd_icon);
            } else if (orderType.equals("1200")) {
                holder.tv_des2.setText("二维码");
                holder.iv_arr.setImageResource(R.drawable.point_rate_yl);
            } else if (orderType.equals("1210")) {
                holder.tv_des2.setText("扫码");
                holder.iv_arr.setImageResource(R.drawable.point_rate_yl);
            } else if (orderType.equals("1300")) {
                holder.tv_des2.setText("二维码");
                holder.iv_arr.setImageResource(R.drawable.point_rate_qq);
            } else if (orderType.equals("1310")) {
                holder.tv_des2.setText("扫码");
                holder.iv_arr.setImageResource(R.drawable.point_rate_qq);
            }else if (orderType.equals("1000")) {//百度
                holder.tv_des2.setText("二维码");
                holder.iv_arr.setImageResource(R.drawable.img_baidu_select);

            }else if (orderType.equals("1100")) {
                holder.tv_des2.setText("二维码");
                holder.iv_arr.setImageResource(R.drawable.img_yzf_select);

            } else if (orderType.equals("1200")) {
            holder.tv_des2.setText("二维码");
            holder.iv_arr.setImageResource(R.drawable.img_yl2_select);
        }
        }
        // The comparison is case-sensitive: "S" and "F" get their own texts, and any other value,
        // including "s" or an empty string, falls to the pending text.
        if (apk_list.get(position).containsKey("orderStatus") && null != apk_list.get(position).get("orderStatus")) {
            String sst=apk_list.get(position).get("orderStatus").toString();
            if (sst.equals("S")) {
                holder.tv_des.setText("收款成功");
            } else if (sst.equals("F")) {
                holder.tv_des.setText("收款失败");
            } else {
                holder.tv_des.setText("收款待处理");
            }

        }
        if (apk_list.get(position).containsKey("orderAmt") && null != apk_list.get(position).get("orderAmt")) {

            // A cdType of "-1" marks an outgoing amount, which gets a leading minus sign: an
            // orderAmt of 25.00 shows as -25.00. A missing cdType counts as incoming.
            if ("-1".equals(""+apk_list.get(position).get("cdType"))) {
                // The amount is shown through toString, so a String "25.00" keeps its two
                // decimals, while a Double 25.0 would show as -25.0.
                holder.tv_money.setText("-" + apk_list.get(position).get("orderAmt").toString());
            } else {
                holder.tv_money.setText(apk_list.get(position).get("orderAmt").toString());
            }

        }
        if (apk_list.get(position).containsKey("createDateTime") && null != apk_list.get(position).get("createDateTime")) {
            // The raw value goes through toString before Utils.getDateString, so the accepted
            // input form is whatever that helper parses.
            holder.tv_date.setText(Utils.getDateString(apk_list.get(position).get("createDateTime").toString()));
        }

        // The same view is returned whether it was freshly inflated or reused, now filled for this
        // position.
        return convertView;
    }

}
