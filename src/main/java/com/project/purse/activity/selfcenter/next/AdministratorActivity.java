/*
 * Shows the current merchant's referrers. On every resume it posts the merchant id and token to
 * the referrer endpoint. A "000" reply yields up to two entries, "Referrer" and "Daferrer": each
 * one with a mobile sets its flag to 2, but only those whose privacyType is "1" go into
 * mList_admin. An inner adapter binds that list and masks names and phone numbers. It picks a
 * level icon from the type code and dials the real number on tap once call permission is granted.
 * The two flags decide whether binding first writes a level-prefixed name and a "推荐人" label; the
 * common formatting then overwrites the name.
 */
package com.project.purse.activity.selfcenter.next;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.TimeUtil;
import com.evtevia.view.view.CircleImageView;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的推荐人
 */
public class AdministratorActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageButton leftButton;
    private LayoutInflater layoutInflater;
    /**
     * Shared by the response callback, which refills it, and the adapter, which reads it directly
     * on every bind.
     */
    private ArrayList<Map<String,Object>> mList_admin = new ArrayList<>();
    private ListView mListView_Admin;
    /**
     * Both flags start at 0 and are set to 2 when the matching response entry has a mobile.
     * Nothing in this class sets them back to 0.
     */
    private int Referrer_int =0;
    private int Daferrer_int =0;
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_administrator);
        layoutInflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("我的推荐人");
        leftButton.setOnClickListener(this);
        mListView_Admin = (ListView) findViewById(R.id.mListView_Admin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on resume reloads the list each time the screen returns to the foreground, for
        // example after a call placed from it.
        try {
            sendMyReferrer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
        }

    }

    //拨打电话
    private void operateDialog(String opent) {
        LogUtil.i(TAG, "要拨打的电话是: " + opent);
        // ACTION_CALL places the call without the dialer's confirmation, so it runs only when
        // Utils.Permission_CALL_PHONE reports permission. Otherwise a toast asks for it.
        if (Utils.Permission_CALL_PHONE(getActivity())) {
            String number = opent;
            Intent intent = new Intent();
            // 直接拨打该号码
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        } else {
            showToast(getActivity(), "请开启电话权限");
        }
    }
    public void sendMyReferrer() throws JSONException {
        LogUtil.d(TAG, "sendUserInfoRequest: ");
        // Both callbacks dismiss the dialog. JSONException can only come from the put calls below.
        progressDialog.show();
        String url = UrlConstants.getMyReferrer();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {

                    // Clearing first keeps repeated resumes from adding the same referrers twice.
                    mList_admin.clear();
                    if (mapdata.containsKey("Referrer")) {
                        // The nested entry is turned back into a string and parsed again to get a
                        // map.
                        Map<String, Object> Referrer = parseJsonMap(mapdata.get("Referrer").toString());
                          if (Referrer.containsKey("mobile")) {
                              Referrer_int =2;
                          LogUtil.i("Referrer.get(privacyType) " + Referrer.get("privacyType"));
                          // A referrer with a mobile but another privacyType still sets the flag
                          // yet is not listed. For example, Referrer "1" and Daferrer "0" give a
                          // one-row list with both flags at 2.
                          if (Referrer.get("privacyType").toString().equals("1")) {
                              mList_admin.add(Referrer);
                          }
                      }
                    }
                    if (mapdata.containsKey("Daferrer")) {
                        Map<String, Object> Daferrer = parseJsonMap(mapdata.get("Daferrer").toString());
                        if (Daferrer.containsKey("mobile")) {
                            Daferrer_int =2;
                            LogUtil.i("Daferrer.get(privacyType) " + Daferrer.get("privacyType"));
                            if (Daferrer.get("privacyType").toString().equals("1")) {
                                mList_admin.add(Daferrer);
                            }
                        }
                    }
                    // With no listed entries the list view is hidden. No code here makes it
                    // visible again on a later response.
                    if (mList_admin.size()>0) {
                        mListView_Admin.setFocusable(false);
                        // A new adapter is created on every successful response, and it reads
                        // mList_admin as that list stands.
                        mListView_Admin.setAdapter(new ReferrerAdapter());
                        Utils.getListHeight(mListView_Admin);
                    }else {
                        mListView_Admin.setVisibility(View.GONE);
                    }
                    LogUtil.d(TAG, "onResponse mList_admin : " + mList_admin.toString());
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Every method reads mList_admin directly; row i is the i-th entry added in the response
     * callback.
     */
    private class ReferrerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList_admin.size();
        }

        @Override
        public Object getItem(int position) {
            return mList_admin.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and their child views cached in the tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.admin_item, parent, false);

                viewHolder.mLin_listView = (LinearLayout) convertView.findViewById(R.id.mLin_listView);
                viewHolder.mimage_admin_icon = (CircleImageView) convertView.findViewById(R.id.mimage_admin_icon);
                viewHolder.mText_admin_name = (TextView) convertView.findViewById(R.id.mText_admin_name);
                viewHolder.mText_admin_jibie = (TextView) convertView.findViewById(R.id.mText_admin_jibie);
                viewHolder.mText_admin_time = (TextView) convertView.findViewById(R.id.mText_admin_time);
                viewHolder.mText_admin_phone = (TextView) convertView.findViewById(R.id.mText_admin_phone);
                viewHolder.mLinear_opone = (LinearLayout) convertView.findViewById(R.id.mLinear_opone);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Binding runs on every call, so recycled rows always get the data for their current
            // position.
            ShowText(position,viewHolder);
            return convertView;
        }
        private class ViewHolder {
            private LinearLayout mLin_listView,mLinear_opone;
            private CircleImageView mimage_admin_icon;
            private TextView mText_admin_name, mText_admin_jibie, mText_admin_time, mText_admin_phone;
        }
        /**
         * When both flags are 2, the first block labels row 0 "推荐人", hides the label on other rows
         * and writes the masked name with a level prefix. The second block then sets the time,
         * computes the masked name again, sets the icon and replaces the name text with the
         * unprefixed version. The phone is shown masked, and the tap handler dials the unmasked
         * number.
         */
        private void ShowText(final int position, ViewHolder mViewHolder){
            String name="";
                    if (Referrer_int == 2 && Daferrer_int ==2) {
                        if (position==0){
                            mViewHolder.mText_admin_jibie.setText("推荐人");
                        }else {
                            mViewHolder.mText_admin_jibie.setVisibility(View.GONE);
                        }

                        // Masking keeps the first character and, from three characters on, the
                        // last. "张三" becomes "张*", "王小明" becomes "王*明", "abcde" becomes "a**e",
                        // and a single character stays as it is. A missing or empty nickName shows
                        // "未完善".
                        if (mList_admin.get(position).containsKey("nickName")) {
                            name = mList_admin.get(position).get("nickName").toString();
                            if (null == name || name.equals("")) {
                                name = "未完善";
                            } else {
                                name = mList_admin.get(position).get("nickName").toString();
                                if (name.length()==2){
                                    name=name.substring(0,1)+"*";
                                } else if (name.length()==3){
                                    name=name.substring(0,1)+"*"+name.substring(name.length()-1,name.length());
                                }else if (name.length()>3){
                                    name=name.substring(0,1)+"**"+name.substring(name.length()-1,name.length());
                                }
                            }
                        } else {
                            name = "未完善";
                        }

                        // Type codes map as follows: "24" means 普通, "23" 钻石, "22" and "5" 代理商 with
                        // the 22 icon, and "4" 运营中心. Any other code falls back to 钻石 with the 23
                        // icon.
                        if (mList_admin.get(position).get("type").toString().equals("24")) {
                            mViewHolder.mText_admin_name.setText("普通：" + name);
                            mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_24);
                        } else if (mList_admin.get(position).get("type").toString().equals("23")) {
                            mViewHolder.mText_admin_name.setText("钻石：" + name);
                            mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_23);
                        } else if (mList_admin.get(position).get("type").toString().equals("22")) {
                            mViewHolder.mText_admin_name.setText("代理商：" + name);
                            mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_22);
                        } else if (mList_admin.get(position).get("type").toString().equals("5")) {
                            mViewHolder.mText_admin_name.setText("代理商：" + name);
                            mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_22);
                        } else if (mList_admin.get(position).get("type").toString().equals("4")) {
                            mViewHolder.mText_admin_name.setText("运营中心：" + name);
                            mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_4);
                        } else {
                            mViewHolder.mText_admin_name.setText("钻石：" + name);
                            mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_23);
                        }
                    }
                    // CreateDate is made a string by concatenation, so a missing value reaches
                    // TimeUtil.getStrTime as "null".
                    mViewHolder.mText_admin_time.setText(TimeUtil.getStrTime("" + mList_admin.get(position).get("CreateDate")));
                    if (mList_admin.get(position).containsKey("nickName")) {
                        name = mList_admin.get(position).get("nickName").toString();
                        if (null == name || name.equals("")) {
                            name = "未完善";
                        } else {
                            name = mList_admin.get(position).get("nickName").toString();
                            if (name.length() == 2) {
                                name = name.substring(0, 1) + "*";
                            } else if (name.length() == 3) {
                                name = name.substring(0, 1) + "*" + name.substring(name.length() - 1, name.length());
                            } else if (name.length() > 3) {
                                name = name.substring(0, 1) + "**" + name.substring(name.length() - 1, name.length());
                            }
                        }
                    } else {
                        name = "未完善";
                    }
                    // Same code-to-icon mapping as above, applied to every row whatever the flags
                    // are.
                    if (mList_admin.get(position).get("type").toString().equals("24")) {
                        mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_24);
                    } else if (mList_admin.get(position).get("type").toString().equals("23")) {
                        mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_23);
                    } else if (mList_admin.get(position).get("type").toString().equals("22")) {
                        mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_22);
                    } else if (mList_admin.get(position).get("type").toString().equals("5")) {
                        mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_22);//代理商
                    } else if (mList_admin.get(position).get("type").toString().equals("4")) {
                        mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_4);//运营中心
                    } else {
                        mViewHolder.mimage_admin_icon.setImageResource(R.drawable.img_type_23);
                    }
                    // This replaces any level-prefixed name written by the first block, so the row
                    // ends up showing only the masked name.
                    mViewHolder.mText_admin_name.setText(name);
                    String thename = "";
                    if (mList_admin.get(position).containsKey("mobile") && mList_admin.get(position).get("mobile") != null) {
                        thename = mList_admin.get(position).get("mobile").toString();
                        // Keeps the first three and last four characters, so "13812345678" becomes
                        // "138****5678". Numbers shorter than six characters are shown unmasked.
                        if (thename.length() >= 6) {
                            thename = thename.substring(0, 3) + "****" + thename.substring(thename.length() - 4, thename.length());
                        }
                        // When the mobile is absent, the phone text is left untouched and may
                        // still show a recycled row's value.
                        mViewHolder.mText_admin_phone.setText(thename);
                    }
                        mViewHolder.mLinear_opone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener reads the unmasked mobile for this position and
                                // dials only when Utils.isMobileNO accepts the trimmed number.
                                // Otherwise it shows a toast.
                                if (Utils.isMobileNO(mList_admin.get(position).get("mobile").toString().trim())) {
                                    operateDialog(mList_admin.get(position).get("mobile").toString());
                                } else showToast(getActivity(),"手机号不正确");
                            }
                        });

        }
    }
}
