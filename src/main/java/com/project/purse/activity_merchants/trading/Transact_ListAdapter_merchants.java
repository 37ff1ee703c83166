/*
 * Binds a list of transaction records, each a map keyed by orderStatus, orderType, orderAmt,
 * cdType and createDateTime, to the rows of a list view. getView reuses recycled row views through
 * a ViewHolder kept in the view tag. It then fills in the status label and colours, the
 * payment-channel label and icon, the signed amount and the formatted date. The status block
 * stores the status string in mString before the channel block reads it, so success or failure
 * decides which icon variant is drawn. onDateChange swaps in a new list and asks the list view to
 * redraw.
 */
package com.project.purse.activity_merchants.trading;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtevia.view.RoundImageView;
import com.project.purse.R;
import com.project.purse.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * 交易记录 适配器
 *
 */
public class Transact_ListAdapter_merchants extends BaseAdapter {

    /**
     * Used only to read colour resources while binding rows in getView.
     */
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Row data owned by the caller; it must be non-null because getCount reads its size directly.
     */
    private List<Map<String, Object>> apk_list;
    /**
     * Status code of the row being bound, written by the orderStatus block and read by the
     * orderType block within the same getView call.
     */
    private String mString = "";

    public Transact_ListAdapter_merchants(Activity context,List<Map<String, Object>> apk_list) {
        this.apk_list = apk_list;
        this.context = context;
        // The inflater is created once here and reused for every new row view.
        inflater = LayoutInflater.from(context);
    }

    // 刷新数据
    public void onDateChange(List<Map<String, Object>> apk_list) {
        // Only the reference is swapped, so later edits the caller makes to this same list appear
        // on the next redraw.
        this.apk_list = apk_list;
        // Makes the attached list call getCount and getView again so the rows reflect the new
        // data.
        this.notifyDataSetChanged();
    }

    /*
     * 取得适配器的数量
     */
    @Override
    public int getCount() {
        return apk_list.size();
    }

    /*
     * 返回指定ID的内容
     */
    @Override
    public Object getItem(int position) {
        return apk_list.get(position);
    }

    /*
     * 取得适配器id
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever onDateChange reorders or replaces
        // the list.
        return position;
    }

    /*
     * 取得view视图
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> map = apk_list.get(position);
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are looked up once and cached in the tag; otherwise the cached holder is
        // read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            //绑定xml布局
            convertView = inflater.inflate(R.layout.sx_newitems_merchants, null);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_des2 = (TextView) convertView.findViewById(R.id.tv_des2);
            holder.tv_des3 = (TextView) convertView.findViewById(R.id.tv_des3);
            holder.iv_arr = (RoundImageView) convertView.findViewById(R.id.iv_arr);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The status is read only when the key exists and its value is non-null.
        if (apk_list.get(position).containsKey("orderStatus")) {
            if (apk_list.get(position).get("orderStatus") != null) {
                String sst = apk_list.get(position).get("orderStatus").toString();
                // Saved for the orderType block below, which has to run after this one to see the
                // current row's status.
                mString = sst;
                // "S" marks success: the label and amount get the dark colour and the date and
                // secondary texts the grey one.
                if (sst.equals("S")) {
                    holder.tv_des.setText("收款成功");
                    holder.tv_des.setTextColor(context.getResources().getColor(R.color.color_2c2c2c));
                    holder.tv_date.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.tv_des2.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.tv_des3.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.tv_money.setTextColor(context.getResources().getColor(R.color.color_2c2c2c));
                } else if (sst.equals("F")) {
                    holder.tv_des.setText("收款失败");
                    holder.tv_des.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                    holder.tv_date.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                    holder.tv_des2.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                    holder.tv_des3.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                    holder.tv_money.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                } else {
                    holder.tv_des.setText("收款待处理");
                    holder.tv_des.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                    holder.tv_date.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                    holder.tv_des2.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                    holder.tv_des3.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                    holder.tv_money.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                }
            }
        }
        if (apk_list.get(position).containsKey("orderType")) {
            if (apk_list.get(position).get("orderType") != null) {
                // Appending "" turns the value into its string form, so an Integer 200 and a
                // String "200" both match the "200" branch, while a value stored as 200.0 matches
                // no branch and keeps the cleared label.
                String type = apk_list.get(position).get("orderType") + "";
                // Codes 100, 110, 400 and 600 set only the label and show no icon.
                holder.tv_des2.setText("");
                // Label and icon are cleared first because row views are recycled; an unmatched
                // code then shows neither instead of the previous row's channel.
                holder.iv_arr.setImageDrawable(null);
                if (type.equals("100")) {
                    holder.tv_des2.setText("佣金_代理");
                } else if (type.equals("200")) {
                    holder.tv_des2.setText("二维码");
                    // In this branch the icon depends on status: "S" gets the select image, while
                    // "F" and pending both get the normal one.
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.img_zfb_select);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_zfb_normal);
                    }
                } else if (type.equals("300")) {
                    holder.tv_des2.setText("二维码");
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.img_wx_select);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_wx_normal);
                    }
                } else if (type.equals("400")) {
                    holder.tv_des2.setText("NFC");
                } else if (type.equals("500")) {
                    holder.tv_des2.setText("银联在线");
                    // In the card-channel branches the test is reversed: only "F" gets the normal
                    // image, so a pending row shows the select image here, unlike the QR branches.
                    if (mString.equals("F")) {
                        holder.iv_arr.setImageResource(R.drawable.img_yl_normal);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_yl_select);
                    }
                } else if (type.equals("550")) {
                    holder.tv_des2.setText("银联积分");
                    if (mString.equals("F")) {
                        holder.iv_arr.setImageResource(R.drawable.img_yl_normal);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_yl_select);
                    }
                } else if (type.equals("551")) {
                    holder.tv_des2.setText("银联积分");
                    if (mString.equals("F")) {
                        holder.iv_arr.setImageResource(R.drawable.img_yl_normal);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_yl_select);
                    }
                } else if (type.equals("520")) {
                    holder.tv_des2.setText("银联小额");
                    if (mString.equals("F")) {
                        holder.iv_arr.setImageResource(R.drawable.img_yl_normal);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_yl_select);
                    }
                } else if (type.equals("600")) {
                    holder.tv_des2.setText("卡头");
                } else if (type.equals("700")) {
                    holder.tv_des2.setText("提现_现金");
                    // Cash withdrawal and transfer rows use the launcher icon whatever the status.
                    holder.iv_arr.setImageResource(R.drawable.ic_launcher);
                } else if (type.equals("800")) {
                    holder.tv_des2.setText("转账");
                    holder.iv_arr.setImageResource(R.drawable.ic_launcher);
                } else if (type.equals("110")) {
                    holder.tv_des2.setText("佣金_流量");
                } else if (type.equals("210")) {
                    holder.tv_des2.setText("扫码");
                    // Code 210 ignores the status and shows the normal image.
                    holder.iv_arr.setImageResource(R.drawable.img_zfb_normal);
                } else if (type.equals("220")) {
                    holder.tv_des2.setText("收款码");
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.img_zfb_select);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_zfb_normal);
                    }
                } else if (type.equals("310")) {
                    holder.tv_des2.setText("扫码");
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.img_wx_select);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_wx_normal);
                    }
                } else if (type.equals("320")) {
                    holder.tv_des2.setText("收款码");
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.img_wx_select);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_wx_normal);
                    }
                } else if (type.equals("710")) {
                    holder.tv_des2.setText("提现_佣金");
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.ic_launcher);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.ic_launcher);
                    }
                } else if (type.equals("900")) {
                    holder.tv_des2.setText("二维码");
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.img_jd_select);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_jd_normal);
                    }
                } else if (type.equals("910")) {
                    holder.tv_des2.setText("扫码");
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.img_jd_select);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_jd_normal);
                    }
                } else if (type.equals("1200")) {
                    holder.tv_des2.setText("二维码");
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.img_yl_select);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_yl_normal);
                    }
                } else if (type.equals("1210")) {
                    holder.tv_des2.setText("扫码");
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.img_yl_select);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_yl_normal);
                    }
                }else if (type.equals("1300")) {
                    holder.tv_des2.setText("二维码");
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.img_qq_select);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_qq_normal);
                    }
                } else if (type.equals("1310")) {
                    holder.tv_des2.setText("扫码");
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.img_qq_select);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_qq_normal);
                    }
                }  else if (type.equals("1000")) {
                    holder.tv_des2.setText("二维码");
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.img_baidu_select);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_baidu_normal);
                    }
                } else if (type.equals("1100")) {
                    holder.tv_des2.setText("二维码");
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.img_yzf_select);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_yzf_normal);
                    }
                }else if (type.equals("1200")) {
                    holder.tv_des2.setText("二维码");
                    if (mString.equals("S")) {
                        holder.iv_arr.setImageResource(R.drawable.img_yl2_select);
                    } else {
                        holder.iv_arr.setImageResource(R.drawable.img_yl2_normal);
                    }
                }
            }
        }

        if (apk_list.get(position).containsKey("orderAmt")) {
            if (apk_list.get(position).get("orderAmt") != null) {
                // A missing cdType counts as incoming.
                if ("-1".equals(""+apk_list.get(position).get("cdType"))) {
                    // Example: cdType -1 with orderAmt 12.50 gives "- ¥12.50", and cdType 1 gives
                    // "¥12.50"; comparing the string form lets both an Integer -1 and a String
                    // "-1" match.
                    holder.tv_money.setText("- ¥" + apk_list.get(position).get("orderAmt").toString());
                } else {
                    holder.tv_money.setText("¥" + apk_list.get(position).get("orderAmt").toString());
                }
            }
        }
        if (apk_list.get(position).containsKey("createDateTime")) {
            if (apk_list.get(position).get("createDateTime") != null) {
                //获取时间
                holder.tv_date.setText(Utils.getDateString(apk_list.get(position).get("createDateTime").toString()));
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder {
        RoundImageView iv_arr;
        TextView tv_des,//收款成功失败
                tv_money,
                tv_date,
                tv_des2, //收款方式 二维码
                tv_des3; //预留
    }
}
