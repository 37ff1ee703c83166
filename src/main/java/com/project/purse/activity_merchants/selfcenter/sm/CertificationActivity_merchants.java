/*
 * Collects a merchant's real-name verification form, checks it locally, submits it to the server
 * and, on success, opens the bank-card screen for a result. The industry picker reads a bundled
 * JSON asset on a worker thread, then posts message 3 to the main-thread handler. The handler
 * builds a bottom wheel popup whose chosen index maps into a parallel list of codes. ID-card
 * autofill photographs the card with the OCR camera and sends the saved file to the OCR service.
 * It keeps the result in a static field and posts message 1 so the handler fills the name and ID
 * fields. Form values are saved in CertifionBean before leaving and read back when the bank-card
 * screen returns.
 */
package com.project.purse.activity_merchants.selfcenter.sm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
 * 实名认证
 */
public class CertificationActivity_merchants extends BaseActivity implements View.OnClickListener {


    /**
     * 商户行业选择
     */
    private LinearLayout mLin_certifion_type;

    /**
     * 自动识别
     */
    private LinearLayout mLin_auto_ocr;

    /**
     * 所属行业
     */
    private TextView mText_certifion_name;

    /**
     * 店铺名称
     */
    private CleanableEditText mEditText_certifion_shopName;
    /**
     * 真实姓名
     */
    private CleanableEditText mEditText_certifion_name;
    /**
     * 身份证号
     */
    private CleanableEditText mEditText_certifion_card;
    /**
     * 手机号
     */
    private CleanableEditText mEditText_certifion_phone;
    /**
     * 店铺地址
     */
    private CleanableEditText mEditText_certifion_address;
    /**
     * 到期时间
     */
    private CleanableEditText mEditText_certifion_totime;


    /**
     * 下一步
     */
    private Button mBut_certifion_NextStep;


    /**
     * Request code for the OCR camera; onActivityResult runs ID recognition only for this code
     * with RESULT_OK and non-null data.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Request code for the bank-card screen; its return triggers refilling the form from
     * CertifionBean whatever the result code.
     */
    private static final int REQUEST_CODE_BACK = 104;

    private ImageButton leftButton;
    private TextView tv_title;

    private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;


    private PopupWindow popupWindow;
    private View certifion_layout;
    /**
     * 商户类型的长名称
     */
    private List<String> listleixing;
    /**
     * 商户类型的长名称对应的编码
     */
    private List<String> listleixing_number;
    /**
     * Rows parsed from the industry asset; each row is read by its name and number keys, and the
     * list is cleared once copied.
     */
    private List<Map<String, Object>> listmap;
    /**
     * Snapshot read back from CertifionBean when the bank-card screen returns.
     */
    private Map<String, String> map;

    /**
     * 所选商户类型的编码
     */
    private String shortNumber = "";
    /**
     * 选择的词条位置
     */
    private int thepostion = 0;
    /**
     * Item text last reported by the wheel; reset to empty each time the popup opens and after
     * each confirm.
     */
    private String stritem = "";

    /**
     * Reused map that is filled with the form fields after a successful submit and handed to
     * CertifionBean as the same object.
     */
    private Map<String, String> stringMap = new HashMap<>();


    @Override
    public void initLayout() {
        BaseApplication.getInstance().addSmrzActivity(this);
        setContentView(R.layout.activity_certification_merchants);
    }

    @Override
    protected Activity getActivity() {
        return CertificationActivity_merchants.this;
    }

    @Override
    public void initView() {


        mEditText_certifion_shopName = (CleanableEditText) findViewById(R.id.mEditText_certifion_shopName);
        mEditText_certifion_name = (CleanableEditText) findViewById(R.id.mEditText_certifion_name);
        mEditText_certifion_card = (CleanableEditText) findViewById(R.id.mEditText_certifion_card);
        mEditText_certifion_phone = (CleanableEditText) findViewById(R.id.mEditText_certifion_phone);
        mEditText_certifion_address = (CleanableEditText) findViewById(R.id.mEditText_certifion_address);
        mEditText_certifion_totime = (CleanableEditText) findViewById(R.id.mEditText_certifion_totime);

        mBut_certifion_NextStep = (Button) findViewById(R.id.mBut_certifion_NextStep);
        mLin_certifion_type = (LinearLayout) findViewById(R.id.mLin_certifion_type);

        mLin_auto_ocr = (LinearLayout) findViewById(R.id.mLin_auto_ocr);
        mText_certifion_name = (TextView) findViewById(R.id.mText_certifion_name);
        certifion_layout = findViewById(R.id.certifion_layout);

        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);

        tv_title.setText("实名认证");

        leftButton.setOnClickListener(this);
        mBut_certifion_NextStep.setOnClickListener(this);
        mLin_certifion_type.setOnClickListener(this);
        mLin_auto_ocr.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;

            // Each tap rereads the asset and builds a new popup; the read runs off the main
            // thread, and the popup appears later through handler message 3.
            case R.id.mLin_certifion_type:
                /**
                 * 点击商户类型
                 */
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //读取行业类型数据
                        initLeixingDatas();
                    }
                }).start();

                Utils.GoneRuan(getActivity());
                break;

            case R.id.mLin_auto_ocr:
                // Opens the camera only when the saved hasGotToken flag is true; otherwise
                // checkTokenStatus shows a toast and nothing starts. The camera writes to the path
                // from ocr_FileUtil.getSaveFile, the same path onActivityResult later reads.
                if (checkTokenStatus()) {
                    // 身份证正面拍照
                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, ocr_FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }
                break;

            // Checks run in screen order and stop at the first failure with a toast; the request
            // is sent only when every check passes.
            case R.id.mBut_certifion_NextStep:
                if (mEditText_certifion_shopName.getText().toString().equals("")) {
                    showToast(getActivity(), "请输入店铺名称");
                    return;
                }

                // getText().length() counts untrimmed characters, so a one-character name fails
                // here, while two spaces pass both this and the empty check.
                if (mEditText_certifion_shopName.getText().length() < 2) {
                    showToast(getActivity(), "请输入店铺名全称");
                    return;
                }

                // The industry label counts as unselected while its text still starts with 点击;
                // confirming the picker replaces it with the chosen name.
                if (mText_certifion_name.getText().toString().startsWith("点击")) {
                    showToast(getActivity(), "请选择所属行业");
                    return;
                }
                if (mEditText_certifion_name.getText().toString().equals("")) {
                    showToast(getActivity(), "请输入您的真实姓名");
                    return;
                }
                if (mEditText_certifion_card.getText().toString().equals("")) {
                    showToast(getActivity(), "请输入您的真实身份证号码");
                    return;
                }

                if (mEditText_certifion_totime.getText().toString().equals("")) {
                    showToast(getActivity(), "请输入身份证到期时间");
                    return;
                }

                // The expiry is checked only by trimmed length, so any eight characters such as
                // 20220512 pass, and the value is sent as typed.
                if (mEditText_certifion_totime.getText().toString().trim().length() != 8) {
                    showToast(getActivity(), "身份证到期时间格式有误\n参考格式为：20220512");
                    return;
                }


                String code = mEditText_certifion_card.getText().toString().trim();
                IDCard card = new IDCard();
                // IDCard.verify decides whether the trimmed number is valid, and getCodeError
                // supplies the toast text when it is not.
                if (!card.verify(code)) {
                    showToast(getActivity(), card.getCodeError());
                    return;
                }

                if (mEditText_certifion_phone.getText().toString().equals("")) {
                    showToast(getActivity(), "请输入您的手机号");
                    return;
                }

                // A number rejected by Utils.isMobileNO triggers a toast, and the field is emptied
                // so the user retypes it.
                if (!Utils.isMobileNO(mEditText_certifion_phone.getText().toString().trim())) {
                    showToast(getActivity(), "请输入正确的手机号");
                    mEditText_certifion_phone.setText("");
                    if (!mEditText_certifion_phone.getText().toString().trim().equals("")) {

                        mEditText_certifion_phone.setText("");
                    }

                    return;
                }


                if (mEditText_certifion_address.getText().toString().equals("")) {
                    showToast(getActivity(), "请输入店铺地址");
                    return;

                }


                // A JSONException from building the request body is only printed, not shown;
                // navigation on success happens inside the HTTP callback.
                try {
                    //提交认证信息，成功后进入绑定银行卡
                    getApplyManualMerchantUser();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Fills listleixing and listleixing_number in step, so index i of one matches index i of the
     * other. Both get the same two empty entries at the end so they stay the same length. Runs on
     * a worker thread and hands off to the main thread with message 3.
     */
    public void initLeixingDatas() {
        listleixing = new ArrayList<>();
        listleixing_number = new ArrayList<>();

        /**
         * 字符串转成JSON数据
         */
        String jsonStr = Utils.getJsonFromAssets(getActivity(), "province_leixing.json");
        // Each parsed row must have name and number keys; a missing key makes toString throw on
        // this worker thread.
        listmap = Utils.parseJsonList(jsonStr);
        for (int i = 0; i < listmap.size(); i++) {

            LogUtil.e("类型***", listmap.get(i).get("name").toString());
            LogUtil.e("类型***", listmap.get(i).get("number").toString());
            listleixing.add(listmap.get(i).get("name").toString());
            listleixing_number.add(listmap.get(i).get("number").toString());
        }
        //末尾补两个空项
        listleixing.add("");
        listleixing.add("");
        listleixing_number.add("");
        listleixing_number.add("");

        // Only the two string lists are kept after this; the raw rows are dropped.
        listmap.clear();
        handler.sendEmptyMessage(3);
    }


    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so handlerCon runs there. Workers and OCR callbacks only post message codes to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handlerCon(msg);

        }
    };

    /**
     * 识别身份证结果
     */
    private static IDCardResult return_information;

    /**
     * Message 1 means return_information holds a fresh OCR result; message 3 means the industry
     * lists are filled. Other codes are ignored.
     */
    private void handlerCon(Message msg) {
        switch (msg.what) {
            case 1:

                LogUtil.i(TAG, "handleMessage: " + return_information);
                // A result missing either the ID number or the name counts as a failed
                // recognition, and nothing is filled.
                if (return_information.getIdNumber() == null || return_information.getName() == null) {
                    showToast(getActivity(), "识别错误");
                    return;
                }
                LogUtil.i(TAG, "return_information: " + "direction =" + return_information.getDirection() +
                        "\nwordsResultNumber =" + return_information.getWordsResultNumber() +
                        "\naddress =" + return_information.getAddress() +
                        "\nidNumber =" + return_information.getIdNumber() +
                        "\nbirthday =" + return_information.getBirthday() +
                        "\nname =" + return_information.getName() +
                        "\ngender =" + return_information.getGender() +
                        "\nethnic =" + return_information.getEthnic());

                String name = (return_information.getName().toString().equals("") ? "" : return_information.getName().toString());
                String card = (return_information.getIdNumber().toString().equals("") ? "" : return_information.getIdNumber().toString());

                // Only the name and ID number are copied into the form; the other recognised
                // fields are just logged.
                mEditText_certifion_name.setText(name);
                mEditText_certifion_card.setText(card);

                break;
            case 3:
                initBottomPopwindow(listleixing);
                break;

            default:
                break;
        }

    }

    /**
     * * 选择商户
     * 从底部pop出
     *
     * @param liststr
     */
    public void initBottomPopwindow(final List<String> liststr) {

        // Selection state is reset so a previous popup's choice never carries into this one.
        thepostion = 0;
        stritem = "";
        View contentView = getLayoutInflater().inflate(R.layout.wheelcontent_merchants, null);
        String[] PLANETS = new String[liststr.size()];
        for (int i = 0; i < liststr.size(); i++) {
            PLANETS[i] = liststr.get(i);
        }
        WheelView wv = (WheelView) contentView.findViewById(R.id.wheel_view_wv);
        TextView tv_msgdate = (TextView) contentView.findViewById(R.id.tv_msgdate);
        ImageView iv_deletes = (ImageView) contentView.findViewById(R.id.iv_deletes);
        wv.setOffset(1);
        String rolltype = PreferencesUtils.getString(getActivity(), PreferencesUtils.ROLETYPE);
        // Role type 1 colours the confirm text color_fd5144; any other value uses themeText.
        if (rolltype.equals("1")) {
            tv_msgdate.setTextColor(getResources().getColor(R.color.color_fd5144));
        } else {
            tv_msgdate.setTextColor(getResources().getColor(R.color.themeText));
        }
        wv.setItems(Arrays.asList(PLANETS));

        // Only records the latest index and text; nothing changes on screen until the confirm text
        // is tapped.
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
            public void onClick(View arg0) {
                popupWindow.dismiss();
                // Index 0 means the wheel never reported a selection, so the first entry is taken
                // by forcing the index to 1.
                if (thepostion == 0) {
                    thepostion = 1;
                    stritem = liststr.get(0);
                    shortNumber = listleixing_number.get(0);
                }

                mText_certifion_name.setText(stritem);
                // The wheel index is treated as one-based: index 3 maps to code position 2, and
                // the forced 1 maps to position 0, matching the first name.
                shortNumber = listleixing_number.get(thepostion - 1);
                LogUtil.i(TAG, "店铺类型是：" + stritem + "  编码：" + shortNumber);
                // Cleared after use so a later confirm without scrolling falls back to the first
                // entry again.
                thepostion = 0;
                stritem = "";


            }
        });
        //构建PopupWindow
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        popupWindow.setAnimationStyle(R.style.animation);
        // Dims the activity window to half opacity; poponDismissListener restores full opacity
        // however the popup closes.
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(certifion_layout,
                Gravity.BOTTOM, 0, 0);

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not of the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "onActivityResult:requestCode = " + requestCode);
        LogUtil.i(TAG, "onActivityResult:resultCode = " + resultCode);
        LogUtil.i(TAG, "onActivityResult:data = " + data);

        // 拍照返回后识别身份证
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && data != null) {

            // The camera reports which side it shot. Only the front is requested here, but a back
            // result is handled the same way with the back-side parameter.
            String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);

            // Reads the image from the same save path the camera was given rather than from a path
            // in the result.
            String filePath = ocr_FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
            if (!TextUtils.isEmpty(contentType)) {
                if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                    recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                    recIDCard(IDCardParams.ID_CARD_SIDE_BACK, filePath);
                }
            }

        }
        /**
         * 从绑定银行卡页面返回时的回显
         */
        if (requestCode == REQUEST_CODE_BACK) {
            // Refills the seven saved fields; the expiry date is not among the saved keys, so that
            // field keeps its current text.
            map = CertifionBean.getMap();

            LogUtil.i(TAG, "onActivityResult: " + map.get("mEditText_certifion_shopName"));
            LogUtil.i(TAG, "onActivityResult: " + map.get("mText_certifion_name"));
            LogUtil.i(TAG, "onActivityResult: " + map.get("shortNumber"));
            LogUtil.i(TAG, "onActivityResult: " + map.get("mEditText_certifion_name"));
            LogUtil.i(TAG, "onActivityResult: " + map.get("mEditText_certifion_card"));
            LogUtil.i(TAG, "onActivityResult: " + map.get("mEditText_certifion_phone"));
            LogUtil.i(TAG, "onActivityResult: " + map.get("mEditText_certifion_address"));

            mEditText_certifion_shopName.setText(map.get("mEditText_certifion_shopName"));
            mText_certifion_name.setText(map.get("mText_certifion_name"));
            shortNumber = map.get("shortNumber");
            mEditText_certifion_name.setText(map.get("mEditText_certifion_name"));
            mEditText_certifion_card.setText(map.get("mEditText_certifion_card"));
            mEditText_certifion_phone.setText(map.get("mEditText_certifion_phone"));
            mEditText_certifion_address.setText(map.get("mEditText_certifion_address"));

        }

    }

    /**
     * 识别身份证图片
     *
     * @param idCardSide  身份证正反面参数
     *                    {@link IDCardParams#ID_CARD_SIDE_FRONT}
     *                    {@link IDCardParams#ID_CARD_SIDE_BACK}
     * @param filePath
     */
    public void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);

        // Recognition is asynchronous: onResult stores the result in the static return_information
        // and posts message 1 so handlerCon fills the fields, while onError only shows a toast.
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                LogUtil.i("alertText", "识别结果 onResult: " + result.toString());
                // Static, so the latest result is shared by every instance of this screen until it
                // is overwritten.
                return_information = result;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(OCRError error) {
                showToast(getActivity(), "识别错误");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops pending messages 1 and 3 so handlerCon does not touch views after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Returns the hasGotToken flag saved in preferences, defaulting to false when absent, and
     * shows a re-login hint when it is false.
     */
    private boolean checkTokenStatus() {
        boolean hasGotToken = PreferencesUtils.getBoolean(getActivity(), PreferencesUtils.hasGotToken, false);

        LogUtil.i(TAG, "ocr 是否获取成功: " + hasGotToken);
        if (!hasGotToken) {
            showToast(getActivity(), "识别准备出错，请重新登录后重试！");
        }
        return hasGotToken;
    }


    /**
     * 手动审核
     */
    public void getApplyManualMerchantUser() throws JSONException {
        // The progress dialog is dismissed in both callbacks, on success and on network error.
        progressDialog.show();
        String url = UrlConstants.getApplyManualMerchantUser();
        JSONObject localAjaxParams = new JSONObject();
        // merId and the token passed to postToken come from saved preferences; the rest are
        // trimmed form values.
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("merchantName", mEditText_certifion_shopName.getText().toString().trim());
        localAjaxParams.put("shortType", mText_certifion_name.getText().toString().trim());
        localAjaxParams.put("shortNumber", shortNumber);
        // shortName is filled from the shop address field.
        localAjaxParams.put("shortName", mEditText_certifion_address.getText().toString().trim());
        localAjaxParams.put("realName", mEditText_certifion_name.getText().toString().trim());
        localAjaxParams.put("idNo", mEditText_certifion_card.getText().toString().trim());
        localAjaxParams.put("phone", mEditText_certifion_phone.getText().toString().trim());
        // IDtoDate is the trimmed eight-character expiry text.
        localAjaxParams.put("IDtoDate", mEditText_certifion_totime.getText().toString().trim());

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);
                // Only respCode 000 counts as success; any other code or a missing respCode leaves
                // the user on the form with no message.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    //进入绑定银行卡
                    stringMap.put("mEditText_certifion_shopName", mEditText_certifion_shopName.getText().toString());
                    stringMap.put("mText_certifion_name", mText_certifion_name.getText().toString());
                    stringMap.put("shortNumber", shortNumber);
                    stringMap.put("mEditText_certifion_name", mEditText_certifion_name.getText().toString());
                    stringMap.put("mEditText_certifion_card", mEditText_certifion_card.getText().toString());
                    stringMap.put("mEditText_certifion_phone", mEditText_certifion_phone.getText().toString());
                    stringMap.put("mEditText_certifion_address", mEditText_certifion_address.getText().toString());

                    // CertifionBean keeps this map object itself, so these seven entries are what
                    // onActivityResult reads back after the bank-card screen returns.
                    CertifionBean.addMap(stringMap);

                    Intent mIntent = new Intent(getActivity(), BankAccountActivity_merchants.class);
                    mIntent.putExtra("name", mEditText_certifion_name.getText().toString().trim());
                    // Started for a result with REQUEST_CODE_BACK so the form is refilled on
                    // return; the trimmed real name is passed under the key name.
                    startActivityForResult(mIntent, REQUEST_CODE_BACK);


                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }


        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

}
