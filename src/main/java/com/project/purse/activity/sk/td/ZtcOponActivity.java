/*
 * Collects merchant details for a sub-merchant filing or a merchant-details completion request,
 * and posts them to a server. Province, city, area and merchant type are picked in a bottom wheel
 * popup. A click starts a worker thread that builds a list from an asset JSON, and a handler
 * message on the main thread then opens the popup. The confirmed item is written back into the
 * matching TextView. City and area lists are searched in listmap as the province load left it, so
 * the picks must go province, then city, then area. On submit, the fields are checked according to
 * the stored merchantperfectingtype and the intent's type, and then sent as JSON with the stored
 * token.
 */
package com.project.purse.activity.sk.td;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannedString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.CleanableEditText;
import com.evtevia.view.view.CleanableEditText2;
import com.evtevia.view.view.WheelView;
import com.project.purse.BaseActivity;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity that is also the click listener for the back button, the three address rows, the
 * type label and the submit button.
 */
public class ZtcOponActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton leftButton;
    private Button mBut_opon;
    private RelativeLayout rel_province, rel_city, rel_area;
    private TextView tv_selecps, tv_seleccs, tv_selectarea, tv_leixing;
    private PopupWindow popupWindow;
    private View parent;
    /**
     * Province entries parsed from province.json, each with a name and a sub array of cities.
     * initLeixingDatas reuses this field for the type entries and then clears it.
     */
    private List<Map<String, Object>> listmap;
    /**
     * Every list built here ends with two empty strings after the real names. For example, 3
     * provinces give a list of 5 items.
     */
    private List<String> listprovince, listcity, listarea, listleixing;
    /**
     * Last wheel selection, reported by the wheel listener. It is reset to 0 and "" when a popup
     * opens and again after each confirm.
     */
    private int thepostion = 0;
    private String stritem = "";
    private CleanableEditText2 et_company;
    private CleanableEditText et_pingan_wx_app_id, et_pingan_wx_main_info;
    /**
     * dizhi is province + city + area + street text, built on submit. type comes from the intent,
     * and "1" selects the re-submit URL and the completion form.
     */
    private String dizhi, type = "0";
    private EditText et_address;
    /**
     * Set from the inputs only on the path where merchantperfectingtype and type are both "1". On
     * every other path they go out as empty strings.
     */
    private String pingan_wx_app_id = "", pingan_wx_main_info = "";
    private TextView tv_title;
    private LinearLayout mLin_mingc, mLIn_ziliao, mLin_chongxin, mLin_shuoming;
    private String merchantperfectingtype = "";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_ztc_opon);

        // "1" selects the completion form here and the re-submit URL on submit. Any other value
        // gives the filing form.
        type = getIntent().getStringExtra("type");
        // Preference flag that decides the layout and the validation rules together with type.
        merchantperfectingtype = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERCHANTPERFECTINGTYPE);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initView() {
        leftButton = (ImageButton) findViewById(R.id.leftButton);

        et_company = (CleanableEditText2) findViewById(R.id.et_company);
        et_pingan_wx_app_id = (CleanableEditText) findViewById(R.id.et_pingan_wx_app_id);
        et_pingan_wx_main_info = (CleanableEditText) findViewById(R.id.et_pingan_wx_main_info);
        mBut_opon = (Button) findViewById(R.id.mBut_opon);
        rel_province = (RelativeLayout) findViewById(R.id.rel_province);
        rel_city = (RelativeLayout) findViewById(R.id.rel_city);
        rel_area = (RelativeLayout) findViewById(R.id.rel_area);
        tv_selecps = (TextView) findViewById(R.id.tv_selecps);
        tv_seleccs = (TextView) findViewById(R.id.tv_seleccs);
        tv_selectarea = (TextView) findViewById(R.id.tv_selectarea);

        mLin_mingc = (LinearLayout) findViewById(R.id.mLin_mingc);
        mLIn_ziliao = (LinearLayout) findViewById(R.id.mLIn_ziliao);
        mLin_chongxin = (LinearLayout) findViewById(R.id.mLin_chongxin);

        mLin_shuoming = (LinearLayout) findViewById(R.id.mLin_shuoming);

        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_leixing = (TextView) findViewById(R.id.tv_leixing);

        parent = findViewById(R.id.main);
        et_address = (EditText) findViewById(R.id.et_address);

        // Three layouts. With the flag "1" and type "1", the completion form hides the name and
        // details blocks and requires the two WeChat fields. With the flag "1" and another type,
        // the filing form marks those fields optional. Otherwise, the filing form also hides the
        // re-submit and note blocks.
        if (merchantperfectingtype.equals("1")) {
            if (type.equals("1")) {
                tv_title.setText("商户资料完善");
                mBut_opon.setText("确认完善");
                mLin_mingc.setVisibility(View.GONE);
                mLIn_ziliao.setVisibility(View.GONE);
                SpannableString ss = new SpannableString("请输入营业执照全称");
                et_pingan_wx_main_info.setHint(new SpannedString(ss));
                SpannableString ss2 = new SpannableString("请输入微信开发者ID");
                et_pingan_wx_app_id.setHint(new SpannedString(ss2));
            } else {
                tv_title.setText("报备子商户");
                mBut_opon.setText("报备");
                mLin_mingc.setVisibility(View.VISIBLE);
                mLIn_ziliao.setVisibility(View.VISIBLE);
                SpannableString ss = new SpannableString("请输入营业执照全称(选填)");
                et_pingan_wx_main_info.setHint(new SpannedString(ss));
                SpannableString ss2 = new SpannableString("请输入微信开发者ID(选填)");
                et_pingan_wx_app_id.setHint(new SpannedString(ss2));
            }
        } else {
            tv_title.setText("报备子商户");
            mBut_opon.setText("报备");
            mLin_mingc.setVisibility(View.VISIBLE);
            mLIn_ziliao.setVisibility(View.VISIBLE);
            mLin_chongxin.setVisibility(View.GONE);
            mLin_shuoming.setVisibility(View.GONE);
        }

        mBut_opon.setOnClickListener(this);
        rel_area.setOnClickListener(this);
        rel_city.setOnClickListener(this);

        tv_leixing.setOnClickListener(this);

        leftButton.setOnClickListener(this);
        rel_province.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rel_province:

                // The asset JSON is parsed off the main thread. The result reaches the UI only
                // through the handler message sent at the end of each init method.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initProvinceDatas();
                    }
                }).start();
                Utils.GoneRuan(getActivity());
                break;

            case R.id.tv_leixing:

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initLeixingDatas();
                    }
                }).start();
                Utils.GoneRuan(getActivity());
                break;
            case R.id.rel_city:

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The city list is only built once a province has been chosen. With an
                        // empty province label, nothing is loaded and no popup opens.
                        if (!tv_selecps.getText().toString().trim().equals(""))
                            initCityDatas(tv_selecps.getText().toString());

                    }
                }).start();
                Utils.GoneRuan(getActivity());
                break;
            case R.id.rel_area:

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The area list needs both the province and city labels filled. If either
                        // is empty, the click does nothing.
                        if (!tv_selecps.getText().toString().trim().equals("")
                                && !tv_seleccs.getText().toString().trim().equals(""))
                            initAreaDatas(tv_selecps.getText().toString(), tv_seleccs.getText().toString());
                    }
                }).start();
                Utils.GoneRuan(getActivity());
                break;
            case R.id.mBut_opon:
                OnclickButton();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order, and the first failing check shows a toast and returns without sending
     * anything. The completion path checks only the app ID and main info, not the address. Both
     * filing paths need a name, a full address, and a type label that contains the character 店.
     * That text is never a placeholder, so an unchosen type fails the check.
     */
    private void OnclickButton() {

        if (merchantperfectingtype.equals("1")) {
            if (type.equals("1")) {
                if (et_pingan_wx_app_id.getText().toString().equals("")) {
                    showToast(getActivity(), "请输入微信开发者ID");
                    return;
                }
                if (et_pingan_wx_main_info.getText().toString().equals("")) {
                    showToast(getActivity(), "请输入微信主体信息");
                    return;
                }
                // The WeChat values are copied into fields only here, and creatCommercia reads
                // them from those fields.
                pingan_wx_app_id = et_pingan_wx_app_id.getText().toString();
                pingan_wx_main_info = et_pingan_wx_main_info.getText().toString();

            } else {
                if (et_company.getText().toString().equals("")) {
                    showToast(getActivity(), "请输入商户简称");
                    return;
                }
                if (et_address.getText().toString().equals("") ||
                        tv_selecps.getText().toString().equals("") ||
                        tv_seleccs.getText().toString().equals("") ||
                        tv_selectarea.getText().toString().equals("")) {
                    showToast(getActivity(), "请输入完整商户地址");
                    return;
                }
                if (!tv_leixing.getText().toString().contains("店")) {
                    showToast(getActivity(), "请选择商户类型");
                    return;
                }

            }
        } else {
            if (et_company.getText().toString().equals("")) {
                showToast(getActivity(), "请输入商户简称");
                return;
            }
            if (!tv_leixing.getText().toString().contains("店")) {
                showToast(getActivity(), "请选择商户类型");
                return;
            }
            if (et_address.getText().toString().equals("") ||
                    tv_selecps.getText().toString().equals("") ||
                    tv_seleccs.getText().toString().equals("") ||
                    tv_selectarea.getText().toString().equals("")) {
                showToast(getActivity(), "请输入完整商户地址");
                return;
            }
        }

        // Plain concatenation with no separators. For example, province "A", city "B", area "C"
        // and street "D" give "ABCD". On the completion path, unchecked empty labels just
        // contribute "".
        dizhi = tv_selecps.getText().toString() + tv_seleccs.getText().toString()
                + tv_selectarea.getText().toString() + et_address.getText().toString();

        try {
            // The URL depends only on type, not on merchantperfectingtype.
            if (type.equals("1")) {
                creatCommercia(UrlConstants.getCreatCommercialAgain());
            } else {
                creatCommercia(UrlConstants.getCreatCommercial());
            }

            // The dialog is shown after the request is started. Both response callbacks close it.
            progressDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 报备
     */
    public void creatCommercia(String url) throws JSONException {
        // 商户信息
        JSONObject localAjaxParams = new JSONObject();
        // merchantName takes the company field, shortType the chosen type label, and shortName the
        // combined address dizhi. The merchant ID, agent ID and token are all read from
        // preferences.
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("merchantName", et_company.getText().toString());
        localAjaxParams.put("shortType", tv_leixing.getText().toString());
        localAjaxParams.put("shortName", dizhi);
        localAjaxParams.put("pingan_wx_app_id", pingan_wx_app_id);
        localAjaxParams.put("pingan_wx_main_info", pingan_wx_main_info);
        localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));//渠道标识

        new HttpRequest(getActivity().getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                // All the work happens only when respCode is present. For both "000" and any other
                // code, respDesc is shown as a toast, MainActivity is opened and this screen
                // finishes. When respCode is absent, none of this runs.
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {

                        LogUtil.d("直通车开通", "onResponse: 开通成功！");
                        showToast(getActivity(), mapdata.get("respDesc").toString());
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        finish();
                    } else {
                        LogUtil.d("直通车开通", "onResponse: 开通失败！");
                        showToast(getActivity(), mapdata.get("respDesc").toString());
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        finish();
                    }
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onErrorResponse() {
                // A network error keeps the screen and its inputs in place, so the user can press
                // submit again.
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Fills listmap from province.json and takes each entry's name for the wheel. Message 0 then
     * opens the province popup, and the later city and area lookups search this listmap.
     */
    public void initProvinceDatas() {
        listprovince = new ArrayList<String>();
        String jsonStr = Utils.getJsonFromAssets(getActivity(), "province.json");
        listmap = Utils.parseJsonList(jsonStr);
        for (int i = 0; i < listmap.size(); i++) {
            LogUtil.e("省***", listmap.get(i).get("name").toString());
            listprovince.add(listmap.get(i).get("name").toString());
        }
        // The two empty strings are added after the names. For example, a province list of 34
        // names gives a wheel list of 36 items.
        listprovince.add("");
        listprovince.add("");
        handler.sendEmptyMessage(0);
    }

    public void initLeixingDatas() {
        listleixing = new ArrayList<String>();
        String jsonStr = Utils.getJsonFromAssets(getActivity(), "province_leixing.json");
        listmap = Utils.parseJsonList(jsonStr);
        for (int i = 0; i < listmap.size(); i++) {
            LogUtil.e("类型***", listmap.get(i).get("name").toString());
            listleixing.add(listmap.get(i).get("name").toString());
        }
        listleixing.add("");
        listleixing.add("");
        // After this clear, city and area lookups in listmap find no match until the province
        // picker loads it again.
        listmap.clear();
        handler.sendEmptyMessage(3);
    }

    /**
     * Finds the province entry whose name equals the label and parses its sub JSON into city maps.
     * The city names are added, followed by two blanks. If no province matches, the list stays
     * empty, and message 1 still opens an empty popup.
     */
    public void initCityDatas(String province) {
        listcity = new ArrayList<String>();
        for (int i = 0; i < listmap.size(); i++) {
            if (listmap.get(i).get("name").toString().equals(province)) {
                // sub holds the city array as a JSON string. Each city map carries its own name
                // and sub.
                List<Map<String, Object>> listcitys = Utils.parseJsonList(listmap.get(i).get("sub").toString());
                for (int j = 0; j < listcitys.size(); j++) {
                    listcity.add(listcitys.get(j).get("name").toString());
                }
                listcity.add("");
                listcity.add("");
            }
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * Walks the province, then the matching city, and reads that city's sub as a JSONArray of
     * plain area strings. If parsing fails, the exception is swallowed and the list keeps whatever
     * was added before the failure. Message 2 is sent in every case.
     */
    public void initAreaDatas(String province, String city) {
        listarea = new ArrayList<String>();
        for (int i = 0; i < listmap.size(); i++) {
            if (listmap.get(i).get("name").toString().equals(province)) {
                List<Map<String, Object>> listcitys = Utils.parseJsonList(listmap.get(i).get("sub").toString());
                for (int j = 0; j < listcitys.size(); j++) {
                    if (listcitys.get(j).get("name").toString().equals(city)) {
                        try {
                            JSONArray jas = new JSONArray(listcitys.get(j).get("sub").toString());
                            for (int k = 0; k < jas.length(); k++) {
                                listarea.add(jas.get(k).toString());
                            }
                            listarea.add("");
                            listarea.add("");
                        } catch (JSONException e) {
                        }

                    }
                }
            }
        }
        handler.sendEmptyMessage(2);
    }

    /**
     * Created as an activity field, so it is bound to the main thread's looper. The loader threads
     * post here to reach the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handlerCon(msg);
        }
    };

    /**
     * Message codes 0 to 3 map to popup flags 1 to 4. A new province list clears the city and area
     * labels, and a new city list clears the area label, so the address cannot combine levels from
     * different parents.
     */
    private void handlerCon(Message msg) {
        switch (msg.what) {
            case 0:
                tv_seleccs.setText("");
                tv_selectarea.setText("");
                initBottomPopwindow(listprovince, 1);
                break;
            case 1:
                tv_selectarea.setText("");
                initBottomPopwindow(listcity, 2);
                break;
            case 2:
                initBottomPopwindow(listarea, 3);
                break;
            case 3:
                initBottomPopwindow(listleixing, 4);
                break;
        }
    }

    /**
     * Copies the list into an array for the wheel, which has offset 1. The flag decides which
     * label gets the confirmed item.
     */
    public void initBottomPopwindow(final List<String> liststr, final int fflags) {

        thepostion = 0;
        stritem = "";
        View contentView = getLayoutInflater().inflate(R.layout.wheelcontent, null);
        String[] items = new String[liststr.size()];
        for (int i = 0; i < liststr.size(); i++) {
            items[i] = liststr.get(i);
        }

        WheelView wv = (WheelView) contentView.findViewById(R.id.wheel_view_wv);
        TextView tv_msgdate = (TextView) contentView.findViewById(R.id.tv_msgdate);
        ImageView iv_deletes = (ImageView) contentView.findViewById(R.id.iv_deletes);
        wv.setOffset(1);
        wv.setItems(Arrays.asList(items));

        // Records the index and text of the item the wheel reports as selected. The confirm
        // handler reads them afterwards.
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                thepostion = selectedIndex;
                stritem = item;
            }
        });
        iv_deletes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_msgdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // If the wheel reported no selection, the index is still 0, so the first list item
                // is used. For example, ["X","Y","",""] confirmed without scrolling writes "X".
                // For an empty list, stritem stays "" and the target label is cleared.
                if (thepostion == 0 && !liststr.isEmpty()) {
                    thepostion = 1;
                    stritem = liststr.get(0);
                }
                if (fflags == 1) {
                    tv_selecps.setText(stritem);
                } else if (fflags == 2) {
                    tv_seleccs.setText(stritem);
                } else if (fflags == 3) {
                    tv_selectarea.setText(stritem);
                } else if (fflags == 4) {
                    tv_leixing.setText(stritem);
                }

                // Clears the selection, so the next confirm cannot reuse a value from this popup.
                thepostion = 0;
                stritem = "";
            }
        });
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The popup is focusable and has a background drawable, so it takes key events and can be
        // closed by touching outside.
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Every close path runs this listener and restores full window opacity: the close icon,
        // confirm, and outside touch.
        popupWindow.setOnDismissListener(new poponDismissListener());

        popupWindow.setAnimationStyle(R.style.animation);

        // Dims the whole activity window while the popup is shown.
        backgroundAlpha(0.5f);

        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 设置窗口背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // The attributes object is changed in place and has to be set back on the window, or the
        // new alpha is not applied.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 弹窗关闭的事件，主要是为了将背景透明度改回来
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores alpha 1, the value set before the popup dimmed the window to 0.5.
            backgroundAlpha(1f);
        }

    }

    /**
     * 自定义对话框
     */
    public static void showDialogNotice(Activity context, String messages) {
        // The dialog cannot be cancelled, so only the relabelled cancel button closes it. The
        // determine button is hidden, leaving one button.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(R.layout.custom_dailog_01, null);
        TextView message = (TextView) vv.findViewById(R.id.message);
        TextView title = (TextView) vv.findViewById(R.id.title);
        Button cancel = (Button) vv.findViewById(R.id.cancel);
        Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setVisibility(View.GONE);
        message.setText(messages);
        cancel.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        title.setText("商户简称命名规则");
        dialogs.setContentView(vv);
        dialogs.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending loader messages, so a list that finishes loading after destroy cannot open
        // a popup on a finished activity.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
