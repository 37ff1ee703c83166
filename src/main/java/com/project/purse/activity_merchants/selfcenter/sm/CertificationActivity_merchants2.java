/*
 * Collects a merchant's shop details and, when the account is not yet verified, the owner's
 * identity details, then submits them for review and moves on to a bank-account screen. Industry,
 * province, city and area are picked from bottom wheel popups whose options come from the server.
 * Each response is turned into parallel name and code lists and posted to a Handler by message
 * code, and the Handler opens the popup. Province, city and area must be picked in that order,
 * because the city and area requests send the code chosen one level above. An ID card photo can be
 * read by OCR to fill in the name and ID number, and after a successful submit the form values are
 * stored in CertifionBean and read back when the next screen returns.
 */
package com.project.purse.activity_merchants.selfcenter.sm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.evtevia.view.util.IDCard;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.CleanableEditText;
import com.evtevia.view.view.WheelView;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.ocr2.ocr_FileUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form screen for merchant verification; every clickable view is routed through the single onClick
 * switch below.
 */
public class CertificationActivity_merchants2 extends BaseActivity implements View.OnClickListener {
    /**
     * Last OCR result. The recognition callback in recIDCard writes it and handlerCon reads it for
     * message 1; being static, it is shared by every instance of this screen.
     */
    private static IDCardResult return_information ;
    private ImageButton leftButton;
    private TextView tv_title ;
    private CleanableEditText mEditText_certifion_shopName, //店铺名全称
                            mEditText_certifion_merchantNickname, //店铺简称
                            mEditText_certifion_name, //真实姓名
                            mEditText_certifion_card, //身份证号
                            mEditText_certifion_IDaddress, //身份证地址
                            mEditText_certifion_phone, //手机号
                            mEditText_certifion_totime, //身份证到期时间
                            mEditText_certifion_address_detailed; //店铺详细地址
    private Button mBut_certifion_NextStep; //下一步
    private LinearLayout mLin_certifion_type, //行业类型
                        mLin_auto_ocr, // 点击自动识别身份证信息
                        mLin_certifion_IDaddress,
                        mLin_auth;
    /**
     * The industry label also holds the chosen industry name. Its text keeps starting with 点击
     * until a value is picked, and the next-step check relies on that prefix.
     */
    private TextView mText_certifion_name, //行业类型
                    mText_certifion_address_province, //地址 省
                    mText_certifion_address_city, //地址 市
                    mText_certifion_address_area;  //地址 区
    /**
     * certifion_layout is the anchor view the wheel popup is shown against;
     * mView_certifion_IDaddress is shown and hidden together with the ID address row.
     */
    private View mView_certifion_IDaddress, certifion_layout;
    /**
     * Parallel lists filled from server replies: at each level the name list feeds the wheel and
     * the code list holds the matching code at the same index. Both lists end with two blank
     * entries.
     */
    private List<String> listleixing,listleixing_bankCode, list_provinceName,list_provinceCode, list_cityName,list_cityCode, list_areaName,list_areaCode;
    /**
     * Raw rows from the last reply of each query. They are cleared once names and codes have been
     * copied out.
     */
    private List<Map<String, Object>> listmap, listmap_provinceName, listmap_cityName, listmap_areaName;
    /**
     * Codes of the current picks, sent on submit; an empty string means nothing is chosen. A new
     * province empties the city and area codes, and a new city empties the area code.
     */
    private String industryCode ="", provinceCode="",cityCode="",areaCode="";

    private PopupWindow popupWindow;
    /**
     * Index reported by the wheel's last onSelected call, or 0 if the wheel has not moved since
     * the popup opened. The chosen list index is thepostion - 1.
     */
    private int thepostion = 0;
    /**
     * Item text reported with thepostion; written into the picked label on confirm.
     */
    private String stritem ="";
    /**
     * map receives the values read back from CertifionBean when the next screen returns. stringMap
     * gathers the form values saved there after a successful submit, keyed by view or code field
     * name.
     */
    private Map<String, String> map, stringMap = new HashMap<>();
    private TextView mText_certifion_S, mText_certifion_G;
    /**
     * True when the stored status says verification already passed; then the personal fields are
     * neither checked nor sent.
     */
    private Boolean authType = false;
    /**
     * Either S or G, set by the two tabs. G shows the ID address row, makes it required and
     * submits merchantType 1; S submits merchantType 0.
     */
    private String IDaddress ="S";

    /**
     * Request code for the ID card camera screen; its OK result starts recognition of the saved
     * photo.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Request code for the bank-account screen; its return restores the form from CertifionBean
     * whatever the result code.
     */
    private static final int REQUEST_CODE_BACK = 104;

    @Override
    public void initLayout() {
        // Hands this activity to the application object through addSmrzActivity before the layout
        // is set.
        BaseApplication.getInstance().addSmrzActivity(this);
        setContentView(R.layout.activity_certification_merchants2);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * Binds every view, wires all click targets to onClick and shows or hides the personal section
     * by verification status.
     */
    @Override
    public void initView() {
        mEditText_certifion_shopName = findViewById(R.id.mEditText_certifion_shopName);
        mEditText_certifion_merchantNickname = findViewById(R.id.mEditText_certifion_merchantNickname);
        mEditText_certifion_name = findViewById(R.id.mEditText_certifion_name);
        mEditText_certifion_card = findViewById(R.id.mEditText_certifion_card);
        mEditText_certifion_IDaddress = findViewById(R.id.mEditText_certifion_IDaddress);
        mEditText_certifion_phone = findViewById(R.id.mEditText_certifion_phone);
        mEditText_certifion_totime = findViewById(R.id.mEditText_certifion_totime);
        mEditText_certifion_address_detailed = findViewById(R.id.mEditText_certifion_address_detailed);
        mBut_certifion_NextStep = findViewById(R.id.mBut_certifion_NextStep);
        mLin_certifion_type = findViewById(R.id.mLin_certifion_type);
        mLin_auto_ocr = findViewById(R.id.mLin_auto_ocr);
        mText_certifion_name = findViewById(R.id.mText_certifion_name);
        mText_certifion_address_province = findViewById(R.id.mText_certifion_address_province);
        mText_certifion_address_city = findViewById(R.id.mText_certifion_address_city);
        mText_certifion_address_area = findViewById(R.id.mText_certifion_address_area);
        mView_certifion_IDaddress = findViewById(R.id.mView_certifion_IDaddress);
        mLin_certifion_IDaddress = findViewById(R.id.mLin_certifion_IDaddress);
        mText_certifion_S = findViewById(R.id.mText_certifion_S);
        mText_certifion_G = findViewById(R.id.mText_certifion_G);
        mLin_auth = findViewById(R.id.mLin_auth);
        certifion_layout = findViewById(R.id.certifion_layout);

        tv_title = findViewById(R.id.tv_title);
        leftButton = findViewById(R.id.leftButton);
        tv_title.setText("实名认证");
        leftButton.setOnClickListener(this);

        mBut_certifion_NextStep.setOnClickListener(this);
        mLin_certifion_type.setOnClickListener(this);
        mLin_auto_ocr.setOnClickListener(this);
        mText_certifion_address_province.setOnClickListener(this);
        mText_certifion_address_city.setOnClickListener(this);
        mText_certifion_address_area.setOnClickListener(this);

        mText_certifion_S.setOnClickListener(this);
        mText_certifion_G.setOnClickListener(this);

        // AUTHENTICATIONSTATUS equal to 1 means already verified. The personal block is hidden and
        // authType makes both the next-step check and the submit skip name, ID number, phone and
        // expiry date.
        if(PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS).equals("1")){
            LogUtil.i(TAG, "initView: 实名认证已通过");
            mLin_auth.setVisibility(View.GONE);
            authType = true;
        }else{
            LogUtil.i(TAG, "initView: 实名认证未通过");
            mLin_auth.setVisibility(View.VISIBLE);
            authType = false;
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the picker cases only start a request, and the popup opens later
        // when the reply is handled.
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            //行业类型
            case R.id.mLin_certifion_type:
                try {
                    // The popup appears only after the reply arrives and message 3 is handled; a
                    // JSONException while building the request is only printed.
                    getQueryIndustryName();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.GoneRuan(getActivity());
                break;
            //开始自动识别
            case R.id.mLin_auto_ocr:
                // The camera opens only when the OCR token flag is set. The photo goes to
                // ocr_FileUtil's save file, and onActivityResult later reads the same path to
                // recognise it.
                if (checkTokenStatus()) { //如果OCR获取到了token
                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                    intent.putExtra("outputFilePath", ocr_FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    intent.putExtra("contentType", "IDCardFront");

                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }
                break;
            //下一步
            case R.id.mBut_certifion_NextStep:
                // Checks run in a fixed order and stop at the first failure with a toast: shop
                // full name (empty or shorter than 2 characters), short name, the four pickers,
                // the detail address, then the ID address in G mode and the personal fields.
                if(mEditText_certifion_shopName.getText().toString().equals("")){
                    showToast(getActivity(),"请输入店铺名全称");
                }else if(mEditText_certifion_shopName.getText().length()<2){
                    showToast(getActivity(),"请输入店铺名全称");
                }else if(mEditText_certifion_merchantNickname.getText().toString().equals("")){
                    showToast(getActivity(),"请输入店铺简称");
                }else{
                    // A label still starting with 点击 marks an unset industry, province, city or
                    // area, because that prefix is its text until a pick is made.
                    if(mText_certifion_name.getText().toString().startsWith("点击")){
                        showToast(getActivity(),"请选择店铺所属行业");
                    }else if(mText_certifion_address_province.getText().toString().startsWith("点击")){
                        showToast(getActivity(),"请选择店铺所在省");
                    }else if(mText_certifion_address_city.getText().toString().startsWith("点击")){
                        showToast(getActivity(),"请选择店铺所在市");
                    }else if(mText_certifion_address_area.getText().toString().startsWith("点击")){
                        showToast(getActivity(),"请选择店铺所在区");
                    }else if(mEditText_certifion_address_detailed.getText().toString().equals("") ||
                            mEditText_certifion_address_detailed.getText().toString().startsWith("请输入")){
                        showToast(getActivity(),"请输入详细地址");
                    }else{
                        // In G mode the ID address is required; the early return ends onClick here
                        // instead of reaching break.
                        if(IDaddress.equals("G") && mEditText_certifion_IDaddress.getText().toString().equals("")){
                            showToast(getActivity(),"请输入您的身份证地址");
                            return ;
                        }
                        // Verified accounts go straight to submit with only shop, address and ID
                        // address fields checked.
                        if(authType) {
                            // 已实名认证，无需校验个人信息
                            try {
                                getApplyManualMerchantUser();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{

                            if(mEditText_certifion_name.getText().toString().equals("")){
                                showToast(getActivity(),"请输入您的真实姓名");
                            }else if(mEditText_certifion_card.getText().toString().equals("")){
                                showToast(getActivity(),"请输入您的真实身份证号码");
                            }else if(mEditText_certifion_totime.getText().toString().equals("")){
                                showToast(getActivity(),"请输入身份证到期时间");

                            }else if( mEditText_certifion_totime.getText().toString().trim().length() !=8){
                                showToast(getActivity(),"身份证到期时间格式有误\n参考格式为：20220512");

                            }else{
                                // The trimmed ID number is checked by IDCard.verify; on failure
                                // the text from getCodeError is shown.
                                String code = mEditText_certifion_card.getText().toString().trim();
                                IDCard card = new IDCard();
                                if (!card.verify(code)){
                                    showToast(getActivity(),card.getCodeError());

                                }else if(mEditText_certifion_phone.getText().toString().equals("")){
                                    showToast(getActivity(),"请输入您的手机号");

                                }else if (!Utils.isMobileNO(mEditText_certifion_phone.getText().toString().trim())) {
                                    showToast(getActivity(), "请输入正确的手机号");
                                    mEditText_certifion_phone.setText("");
                                    if (!mEditText_certifion_phone.getText().toString().trim().equals("")) {
                                        mEditText_certifion_phone.setText("");
                                    }
                                }else{
                                    // All checks passed; submit, which on success opens the
                                    // bank-account screen.
                                    try {
                                        getApplyManualMerchantUser();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    }
                }



                break;
            //身份证地址和 普通商户
            case R.id.mText_certifion_S:
                // S tab: highlight S, unhighlight G and hide the ID address row, so submit sends
                // merchantType 0 without IDaddress.
                mText_certifion_S.setBackgroundResource(R.drawable.bank_account_sle_l);
                mText_certifion_G.setBackgroundResource(R.drawable.bank_account_not_r);
                mText_certifion_S.setTextColor(getResources().getColor(R.color.white));
                mText_certifion_G.setTextColor(getResources().getColor(R.color.color_fd5144));
                mView_certifion_IDaddress.setVisibility(View.GONE);
                mLin_certifion_IDaddress.setVisibility(View.GONE);
                IDaddress ="S";
                break;
            case R.id.mText_certifion_G:
                // G tab: the reverse highlight, and the ID address row becomes visible and
                // required.
                mText_certifion_S.setBackgroundResource(R.drawable.bank_account_not_l);
                mText_certifion_G.setBackgroundResource(R.drawable.bank_account_sle_r);
                mText_certifion_S.setTextColor(getResources().getColor(R.color.color_fd5144));
                mText_certifion_G.setTextColor(getResources().getColor(R.color.white));

                mView_certifion_IDaddress.setVisibility(View.VISIBLE);
                mLin_certifion_IDaddress.setVisibility(View.VISIBLE);
                IDaddress ="G";
                break;
            //省
            case R.id.mText_certifion_address_province:
                try {
                    // Province list needs no parent code; its reply opens the popup through
                    // message 4.
                    getQueryProvinceName();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.GoneRuan(getActivity());
                break;
            //市
            case R.id.mText_certifion_address_city:
                try {
                    // The city request sends the current provinceCode, so with no province chosen
                    // an empty code is sent.
                    getQueryCityName();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.GoneRuan(getActivity());
                break;
            //区
            case R.id.mText_certifion_address_area:
                try {
                    // The area request sends the current cityCode, set only by a city pick or by
                    // restoring from CertifionBean.
                    getQueryAreaName();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.GoneRuan(getActivity());
                break;
        }
    }

    /**
     * 查询省名称
     */
    public void getQueryProvinceName() throws JSONException {
        // Shows the progress dialog and posts merId with the stored token. On respCode 000 with
        // provinceInfo present it builds the name and code lists and sends message 4; any other
        // reply only closes the dialog.
        progressDialog.show();
        String url = UrlConstants.getQueryProvinceName();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);
                // A reply counts only when respCode is 000 and the list key exists; otherwise no
                // popup opens and no message is shown.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000") && mapdata.containsKey("provinceInfo")){
                    List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("provinceInfo");
                    list_provinceName = new ArrayList<String>();
                    list_provinceCode = new ArrayList<String>();
                    listmap_provinceName = mapdatas;
                    // Each row is expected to carry both provinceName and provinceCode; name and
                    // code are added in the same step so their indexes stay equal.
                    for (int i = 0; i < listmap_provinceName.size(); i++) {
                        LogUtil.e("省名称***",listmap_provinceName.get(i).get("provinceName").toString());
                        LogUtil.e("省Code***",listmap_provinceName.get(i).get("provinceCode").toString());

                        list_provinceName.add(listmap_provinceName.get(i).get("provinceName").toString());
                        list_provinceCode.add(listmap_provinceName.get(i).get("provinceCode").toString());
                    }
                    // Two blank entries go on both lists in step, so a name at index i still has
                    // its code at index i.
                    list_provinceName.add("");
                    list_provinceName.add("");
                    list_provinceCode.add("");
                    list_provinceCode.add("");
                    // The raw rows are emptied; only the derived name and code lists are used from
                    // here on.
                    listmap_provinceName.clear();
                    // Message 4 makes handlerCon open the popup with list_provinceName.
                    handler.sendEmptyMessage(4);
                }
            }
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 查询市名称
     */
    public void getQueryCityName() throws JSONException {
        // Same flow as the province query but keyed by provinceCode, reading cityInfo rows and
        // sending message 5.
        progressDialog.show();
        String url = UrlConstants.getQueryCityName();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("provinceCode", provinceCode);

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);
                // Only a 000 reply carrying cityInfo replaces list_cityName and list_cityCode;
                // otherwise the old lists stay as they were.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000") && mapdata.containsKey("cityInfo")){
                    List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("cityInfo");
                    list_cityName = new ArrayList<String>();
                    list_cityCode = new ArrayList<String>();
                    listmap_cityName = mapdatas;
                    for (int i = 0; i < listmap_cityName.size(); i++) {
                        LogUtil.e("市名称***",listmap_cityName.get(i).get("cityName").toString());
                        LogUtil.e("市Code***",listmap_cityName.get(i).get("cityCode").toString());

                        // City name and code are appended together, keeping the two lists
                        // index-aligned for the popup's thepostion - 1 lookup.
                        list_cityName.add(listmap_cityName.get(i).get("cityName").toString());
                        list_cityCode.add(listmap_cityName.get(i).get("cityCode").toString());
                    }
                    list_cityName.add("");
                    list_cityName.add("");
                    list_cityCode.add("");
                    list_cityCode.add("");

                    // Message 5 opens the city popup once the blank entries are in place.
                    listmap_cityName.clear();
                    handler.sendEmptyMessage(5);
                }
            }
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 查询区名称
     */
    public void getQueryAreaName() throws JSONException {
        // Same flow keyed by cityCode, reading areaInfo rows and sending message 6.
        progressDialog.show();
        String url = UrlConstants.getQueryAreaName();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("cityCode",  cityCode);

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000") && mapdata.containsKey("areaInfo")){
                    List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("areaInfo");
                    list_areaName = new ArrayList<String>();
                    list_areaCode = new ArrayList<String>();
                    listmap_areaName = mapdatas;
                    for (int i = 0; i < listmap_areaName.size(); i++) {
                        LogUtil.e("区名称***",listmap_areaName.get(i).get("areaName").toString());
                        LogUtil.e("区Code***",listmap_areaName.get(i).get("areaCode").toString());

                        // Area name and code are added in step, so the confirm handler can take
                        // the code at the same index as the picked name.
                        list_areaName.add(listmap_areaName.get(i).get("areaName").toString());
                        list_areaCode.add(listmap_areaName.get(i).get("areaCode").toString());
                    }
                    list_areaName.add("");
                    list_areaName.add("");
                    list_areaCode.add("");
                    list_areaCode.add("");
                    listmap_areaName.clear();
                    handler.sendEmptyMessage(6);
                }
            }
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 查询行业类型
     */
    public void getQueryIndustryName() throws JSONException {
        // Same flow as the province query, reading industryNameInfo rows and sending message 3.
        progressDialog.show();
        String url = UrlConstants.getQueryIndustryName();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000") && mapdata.containsKey("industryNameInfo")){
                    List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("industryNameInfo");
                    listleixing = new ArrayList<String>();
                    listleixing_bankCode = new ArrayList<String>();
                    listmap = mapdatas;
                    for (int i = 0; i < listmap.size(); i++) {
                        LogUtil.e("类型***",listmap.get(i).get("industryName").toString());
                        LogUtil.e("类型***",listmap.get(i).get("industryCode").toString());

                        // The display list gets industryName and listleixing_bankCode gets the
                        // matching industryCode at the same index.
                        listleixing.add(listmap.get(i).get("industryName").toString());
                        listleixing_bankCode.add(listmap.get(i).get("industryCode").toString());
                    }
                    listleixing.add("");
                    listleixing.add("");
                    listleixing_bankCode.add("");
                    listleixing_bankCode.add("");
                    listmap.clear();
                    handler.sendEmptyMessage(3);
                }
            }
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Created with the default constructor while the activity is built, so it runs on the main
     * thread. Network and OCR callbacks post codes here, and handlerCon updates views and opens
     * popups.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handlerCon(msg);
        }
    };

    /**
     * Message codes: 1 fills the form from OCR, and 3, 4, 5 and 6 open the industry, province,
     * city and area popups.
     */
    private void handlerCon(Message msg) {
        switch (msg.what) {
            //展示识别信息
            case 1:
                LogUtil.i(TAG, "handleMessage: "+return_information);
                // A reply without either ID number or name counts as a failed read. Only name and
                // number are copied into the form; the other fields are only logged.
                if(return_information.getIdNumber()==null || return_information.getName()==null){
                    showToast(getActivity(),"识别错误");
                }else{
                    LogUtil.i(TAG, "return_information: "
                            +"direction =" +return_information.getDirection()
                            +"\nwordsResultNumber =" +return_information.getWordsResultNumber()
                            +"\naddress =" +return_information.getAddress()
                            +"\nidNumber =" +return_information.getIdNumber()
                            +"\nbirthday =" +return_information.getBirthday()
                            +"\nname =" +return_information.getName()
                            +"\ngender =" +return_information.getGender()
                            +"\nethnic =" +return_information.getEthnic()
                    );
                    mEditText_certifion_name.setText(return_information.getName().toString().equals("") ? "" : return_information.getName().toString());
                    mEditText_certifion_card.setText(return_information.getIdNumber().toString().equals("") ? "" : return_information.getIdNumber().toString());
                }

                break;
            // Each case hands its name list to the popup together with the code, which tells the
            // confirm handler which label and code to update.
            case 3:
                initBottomPopwindow(listleixing, msg.what);
                break;
            case 4:
                initBottomPopwindow(list_provinceName, msg.what);
                break;
            case 5:
                initBottomPopwindow(list_cityName, msg.what);
                break;
            case 6:
                initBottomPopwindow(list_areaName, msg.what);
                break;
        }
    }

    /**
     * 弹窗
     * @param liststr 弹窗数据
     * @param what 消息类型：3 行业，4 省，5 市，6 区
     */
    public void initBottomPopwindow(final List<String> liststr, final int what) {
        // Selection state is reset so that an untouched wheel is seen as thepostion 0; the names
        // are copied into an array for the wheel.
        thepostion = 0;
        stritem = "";
        View contentView = getLayoutInflater().inflate(R.layout.wheelcontent_merchants, null);
        String[] PLANETS = new String[liststr.size()];
        for (int i = 0; i < liststr.size(); i++) {
            PLANETS[i] = liststr.get(i);
        }
        WheelView wv = (WheelView) contentView.findViewById(R.id.wheel_view_wv);
        TextView tv_msgdate = contentView.findViewById(R.id.tv_msgdate);
        ImageView iv_deletes = contentView.findViewById(R.id.iv_deletes);

        wv.setOffset(1);

        // ROLETYPE 1 colours the confirm text with color_fd5144; any other value uses themeText.
        if(PreferencesUtils.getString(getActivity(), PreferencesUtils.ROLETYPE).equals("1")){
            tv_msgdate.setTextColor(getResources().getColor(R.color.color_fd5144));
        }else{
            tv_msgdate.setTextColor(getResources().getColor(R.color.themeText));
        }

        wv.setItems(Arrays.asList(PLANETS));
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The index is stored as reported; the confirm handler reads it as one-based and
                // looks up names and codes at thepostion - 1.
                thepostion = selectedIndex;
                stritem = item;
            }
        });
        iv_deletes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon dismisses without changing any label or code.
                popupWindow.dismiss();
            }
        });
        // 返回选中的信息
        tv_msgdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Confirm: dismiss first, then apply the pick. The dismiss listener restores the
                // background alpha.
                popupWindow.dismiss();
                // If the wheel never moved, thepostion is 0: the first entry is taken, and
                // thepostion becomes 1 so the later lookups at thepostion - 1 read index 0. Codes
                // are primed from index 0, and lower levels are cleared when the code changes.
                if (thepostion == 0) {
                    thepostion = 1;
                    stritem = liststr.get(0);
                    if(what == 3){
                        industryCode = listleixing_bankCode.get(0);
                    }else if(what == 4){
                        if(!provinceCode.equals(list_provinceCode.get(0))) {
                            provinceCode = list_provinceCode.get(0);
                            cityCode = "";
                            areaCode = "";
                        }
                    }else if(what == 5){
                        if(!cityCode.equals(list_cityCode.get(0))) {
                            cityCode = list_cityCode.get(0);
                            areaCode = "";
                        }
                    }else if(what == 6){
                        if(!areaCode.equals(list_areaCode.get(0))) areaCode = list_areaCode.get(0);
                    }
                }
                // Example: for a province popup where the wheel reported index 3, the label gets
                // that item and provinceCode becomes list_provinceCode.get(2).
                if (what == 3) {
                    //行业类型
                    mText_certifion_name.setText(stritem);
                    industryCode = listleixing_bankCode.get(thepostion-1);

                    LogUtil.i(TAG, "店铺类型是："+stritem+"  编码："+industryCode);
                } else if (what == 4) {
                    // 省名称
                    if(!mText_certifion_address_province.getText().equals(stritem)){
                        mText_certifion_address_province.setText(stritem);
                        provinceCode = list_provinceCode.get(thepostion-1);
                        LogUtil.i(TAG, "省是："+stritem+"  编码："+provinceCode);

                        mText_certifion_address_city.setText("点击选择市");
                        mText_certifion_address_area.setText("点击选择区");
                        mEditText_certifion_address_detailed.setText("");
                        cityCode = "";
                        areaCode="";
                    }
                } else if (what == 5) {
                    //市名称
                    if(!mText_certifion_address_city.getText().equals(stritem)){
                        mText_certifion_address_city.setText(stritem);
                        cityCode = list_cityCode.get(thepostion-1);
                        LogUtil.i(TAG, "市是："+stritem+"  编码："+cityCode);
                        mText_certifion_address_area.setText("点击选择区");
                        mEditText_certifion_address_detailed.setText("");
                        areaCode="";
                    }
                }else if (what == 6) {
                    //区名称
                    if (!mText_certifion_address_area.getText().equals(stritem)) {
                        mText_certifion_address_area.setText(stritem);
                        areaCode = list_areaCode.get(thepostion - 1);
                        LogUtil.i(TAG, "区是：" + stritem + "  编码：" + areaCode);
                        mEditText_certifion_address_detailed.setText("");
                    }
                }
                // Cleared so the next popup starts in the untouched state.
                thepostion = 0;
                stritem = "";
            }
        });
        // Full-width popup at the bottom of certifion_layout. It is focusable, and the window
        // behind is dimmed to 0.5 until the dismiss listener sets it back to 1.
        popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        popupWindow.setAnimationStyle(R.style.animation);
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(certifion_layout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sets the alpha of this activity's whole window, so any value below 1 dims everything under
     * the popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    /**
     * Runs on every dismissal, whether by close icon, confirm or otherwise, so the dimming is
     * always undone.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "onActivityResult:requestCode = "+requestCode );
        LogUtil.i(TAG, "onActivityResult:resultCode = "+resultCode );
        LogUtil.i(TAG, "onActivityResult:data = "+data );
        // Only an OK camera result starts recognition, using the same save-file path that was
        // passed to the camera as outputFilePath.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, ocr_FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath());
        }

        // Runs for any result code of the bank-account screen. Every field and code is refilled
        // from the map saved before leaving, and a missing key gives an empty value.
        if (requestCode == REQUEST_CODE_BACK) {
            map = CertifionBean.getMap();
            mEditText_certifion_shopName.setText(map.containsKey("mEditText_certifion_shopName") ? map.get("mEditText_certifion_shopName") : "");
            mEditText_certifion_merchantNickname.setText(map.containsKey("mEditText_certifion_merchantNickname") ? map.get("mEditText_certifion_merchantNickname") : "");
            mText_certifion_name.setText(map.containsKey("mText_certifion_name") ? map.get("mText_certifion_name") : "");
            industryCode = map.containsKey("industryCode") ? map.get("industryCode") : "";
            mText_certifion_address_province.setText(map.containsKey("mText_certifion_address_province") ? map.get("mText_certifion_address_province") : "");
            provinceCode = map.containsKey("provinceCode") ? map.get("provinceCode") : "";
            mText_certifion_address_city.setText(map.containsKey("mText_certifion_address_city") ? map.get("mText_certifion_address_city") : "");
            cityCode = map.containsKey("cityCode") ? map.get("cityCode") : "";
            mText_certifion_address_area.setText(map.containsKey("mText_certifion_address_area") ? map.get("mText_certifion_address_area") : "");
            areaCode = map.containsKey("areaCode") ? map.get("areaCode") : "";
            mEditText_certifion_address_detailed.setText(map.containsKey("mEditText_certifion_address_detailed") ? map.get("mEditText_certifion_address_detailed") : "");
            mEditText_certifion_name.setText(map.containsKey("mEditText_certifion_name") ? map.get("mEditText_certifion_name") : "");
            mEditText_certifion_card.setText(map.containsKey("mEditText_certifion_card") ? map.get("mEditText_certifion_card") : "");
            mEditText_certifion_phone.setText(map.containsKey("mEditText_certifion_phone") ? map.get("mEditText_certifion_phone") : "");
            mEditText_certifion_totime.setText(map.containsKey("mEditText_certifion_totime") ? map.get("mEditText_certifion_totime") : "");
            mEditText_certifion_IDaddress.setText(map.containsKey("mEditText_certifion_IDaddress") ? map.get("mEditText_certifion_IDaddress") : "");

            LogUtil.i(TAG,"界面回传值 mEditText_certifion_shopName: "+ mEditText_certifion_shopName.getText());
            LogUtil.i(TAG,"界面回传值 mEditText_certifion_merchantNickname: "+ mEditText_certifion_merchantNickname.getText());
            LogUtil.i(TAG,"界面回传值 mText_certifion_name: "+ mText_certifion_name.getText());
            LogUtil.i(TAG,"界面回传值 industryCode: "+ industryCode);
            LogUtil.i(TAG,"界面回传值 mText_certifion_address_province: "+ mText_certifion_address_province.getText());
            LogUtil.i(TAG,"界面回传值 provinceCode: "+ provinceCode);
            LogUtil.i(TAG,"界面回传值 mText_certifion_address_city: "+ mText_certifion_address_city.getText());
            LogUtil.i(TAG,"界面回传值 cityCode: "+ cityCode);
            LogUtil.i(TAG,"界面回传值 mText_certifion_address_area: "+ mText_certifion_address_area.getText());
            LogUtil.i(TAG,"界面回传值 areaCode: "+ areaCode);
            LogUtil.i(TAG,"界面回传值 mEditText_certifion_address_detailed: "+ mEditText_certifion_address_detailed.getText());
            LogUtil.i(TAG,"界面回传值 mEditText_certifion_name: "+ mEditText_certifion_name.getText());
            LogUtil.i(TAG,"界面回传值 mEditText_certifion_card: "+ mEditText_certifion_card.getText());
            LogUtil.i(TAG,"界面回传值 mEditText_certifion_phone: "+ mEditText_certifion_phone.getText());
            LogUtil.i(TAG,"界面回传值 mEditText_certifion_totime: "+ mEditText_certifion_totime.getText());
            LogUtil.i(TAG,"界面回传值 mEditText_certifion_IDaddress: "+ mEditText_certifion_IDaddress.getText());

        }
    }

    /**
     * 解析身份证照片
     * @param idCardSide 身份证正反面
     * @param filePath 图片路径
     */
    public void recIDCard(String idCardSide, String filePath) {
        // Builds front-side recognition parameters: the image file, direction detection on and
        // image quality 20.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));

        // 设置身份证正反面
        param.setIdCardSide(idCardSide);

        // 设置方向检测
        param.setDetectDirection(true);

        // 设置图像压缩质量
        param.setImageQuality(20);

        // Recognition replies through the listener. On success the result is stored in the static
        // field and message 1 makes the Handler fill the form; on error a toast is shown.
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                LogUtil.i("alertText", "识别结果 onResult: "+result.toString());
                return_information = result ;
                handler.sendEmptyMessage(1);
            }
            @Override
            public void onError(OCRError error) {
                showToast(getActivity(),"识别错误");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops pending Handler messages so a late OCR or popup message is not handled after the
        // screen is gone.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 检查OCR是否获取到了token
     *
     * @return true表示OCR已获取到token
     */
    private boolean checkTokenStatus() {
        // Reads the hasGotToken preference with a default of false; when false the user is asked
        // to log in again and the camera is not opened.
        boolean hasGotToken = PreferencesUtils.getBoolean(getActivity(), PreferencesUtils.hasGotToken, false);
        LogUtil.i(TAG, "ocr 是否获取成功: "+hasGotToken);
        if (!hasGotToken) {
            showToast(getActivity(), "识别准备出错，请重新登录后重试！");
        }
        return hasGotToken;
    }

    //提交审核
    public void getApplyManualMerchantUser() throws JSONException {
        // Sends shop, industry and address names with their codes. The detail address goes under
        // the key shortName.
        progressDialog.show();
        String url = UrlConstants.getApplyManualMerchantUser();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("merchantName", mEditText_certifion_shopName.getText().toString().trim());
        localAjaxParams.put("merchantNickname", mEditText_certifion_merchantNickname.getText().toString().trim());
        localAjaxParams.put("industryName", mText_certifion_name.getText().toString().trim());

        localAjaxParams.put("industryCode", industryCode);

        localAjaxParams.put("provinceName", mText_certifion_address_province.getText().toString().trim());
        localAjaxParams.put("provinceCode", provinceCode);
        localAjaxParams.put("cityName", mText_certifion_address_city.getText().toString().trim());
        localAjaxParams.put("cityCode", cityCode);
        localAjaxParams.put("areaName", mText_certifion_address_area.getText().toString().trim());
        localAjaxParams.put("areaCode", areaCode);
        localAjaxParams.put("shortName", mEditText_certifion_address_detailed.getText().toString().trim());

        // Personal fields are sent only for accounts not yet verified, matching the checks skipped
        // in onClick.
        if(!authType){
            localAjaxParams.put("realName", mEditText_certifion_name.getText().toString().trim());

            localAjaxParams.put("idNo", mEditText_certifion_card.getText().toString().trim());
            localAjaxParams.put("phone", mEditText_certifion_phone.getText().toString().trim());
            localAjaxParams.put("IDtoDate", mEditText_certifion_totime.getText().toString().trim());
        }
        // G mode adds the ID address and merchantType 1; S mode sends merchantType 0 without it.
        if(IDaddress.equals("G")){
            localAjaxParams.put("IDaddress", mEditText_certifion_IDaddress.getText().toString().trim());
            localAjaxParams.put("merchantType", "1");
        }else{
            localAjaxParams.put("merchantType", "0");
        }


        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);

                // Any reply other than 000 only closes the dialog, with no message and no
                // navigation.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000") ) {

                    // Keys match those read in onActivityResult, so the same values are restored
                    // when the bank-account screen returns.
                    stringMap.put("mEditText_certifion_shopName", mEditText_certifion_shopName.getText().toString());
                    stringMap.put("mEditText_certifion_merchantNickname", mEditText_certifion_merchantNickname.getText().toString());
                    stringMap.put("mText_certifion_name", mText_certifion_name.getText().toString());
                    stringMap.put("industryCode", industryCode);
                    stringMap.put("mText_certifion_address_province", mText_certifion_address_province.getText().toString());
                    stringMap.put("provinceCode", provinceCode);
                    stringMap.put("mText_certifion_address_city", mText_certifion_address_city.getText().toString());
                    stringMap.put("cityCode", cityCode);
                    stringMap.put("mText_certifion_address_area", mText_certifion_address_area.getText().toString());
                    stringMap.put("areaCode", areaCode);
                    stringMap.put("mEditText_certifion_address_detailed", mEditText_certifion_address_detailed.getText().toString());
                    stringMap.put("mEditText_certifion_name", mEditText_certifion_name.getText().toString());
                    stringMap.put("mEditText_certifion_card", mEditText_certifion_card.getText().toString());
                    stringMap.put("mEditText_certifion_phone", mEditText_certifion_phone.getText().toString());
                    stringMap.put("mEditText_certifion_totime", mEditText_certifion_totime.getText().toString());
                    stringMap.put("mEditText_certifion_IDaddress", mEditText_certifion_IDaddress.getText().toString());

                    // The snapshot is handed to CertifionBean.addMap, and onActivityResult reads
                    // it back through CertifionBean.getMap.
                    CertifionBean.addMap(stringMap);

                    // The next screen gets the trimmed real name as extra name and is started for
                    // result, so its return triggers the restore under REQUEST_CODE_BACK.
                    Intent mIntent = new Intent(getActivity(), BankAccountActivity_merchants2.class);
                    mIntent.putExtra("name",mEditText_certifion_name.getText().toString().trim());
                    startActivityForResult(mIntent,REQUEST_CODE_BACK);

                }
            }
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

}
