/*
 * Collects the first step of real-name verification: name, ID number, merchant name and city,
 * credit card number and ID expiry date. The two recognition buttons open the OCR SDK camera
 * screen, and onActivityResult sends the saved image to ID-card or bank-card recognition. The
 * recognition callbacks store their result in static fields and post message 1 or 2 to the
 * handler, and handlerCon then copies the values into the inputs. The next button validates the
 * inputs locally, then sendSmsRequest asks the server to identify the card and, unless the
 * returned card type contains "J", opens SmrzStep2Activity with every value as extras.
 */
package com.project.purse.activity.selfcenter.smrz.auto;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.evtevia.view.util.IDCard;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.ocr2.ocr_FileUtil;
import com.project.purse.ocr2.ocr_RecognizeService;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:实名认证步骤1
 */
public class SmrzStep1Activity extends BaseActivity {

    private Button bt_step2_next;
    private EditText et_smrz_name;//姓名
    private EditText et_smrz_idno;//身份证号
    private EditText et_smrz_cardno;//信用卡卡号
    private EditText et_smrz_idtodate;//身份证到期时间


    private TextView tv_xieyi;//服务协议
    
    private TextView tv_title;

    private EditText et_city;//城市
    private EditText et_mname;//商户名称
    private ImageButton leftButton;


    private LinearLayout mLin_auto_ocr_card;//银行卡自动识别

    private LinearLayout mLin_auto_ocr_name;//身份证自动识别

    private ImageView iv_check;
    private int count = 0;
    private int id = 0;

    /**
     * Request codes that let onActivityResult tell the bank-card capture (111) from the ID-card
     * front capture (102); both captures are written to the same save file.
     */
    private static final int REQUEST_CODE_BANKCARD = 111;
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Raw bank-card recognition text, set by the recognition callback and read by handlerCon case
     * 2, which trims it to the card number in place; being static, it is shared by every instance
     * of this screen.
     */
    private static String return_string = "";
    /**
     * Set by the ID-card callback just before message 1 is posted, so handlerCon reads it only
     * after that message arrives.
     */
    private static IDCardResult return_information;//身份证正面识别结果
    /**
     * 处理百度OCR识别结果
     */
    Handler handler = new Handler() {
        // The handler is built while the activity is constructed on the main thread, so
        // handleMessage runs there and handlerCon may touch views whatever thread the recognition
        // callbacks post from.
        @Override
        public void handleMessage(Message msg) {
            handlerCon(msg);
        }
    };

    @Override
    public void initLayout() {
        BaseApplication.getInstance().addSmrzActivity(this);
        setContentView(R.layout.smrz1_step1);
    }


    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        et_smrz_name = (EditText) findViewById(R.id.et_smrz_name);
        et_smrz_idno = (EditText) findViewById(R.id.et_smrz_idno);
        //银行卡、身份证自动识别
        mLin_auto_ocr_card = (LinearLayout) findViewById(R.id.mLin_auto_ocr_card);
        mLin_auto_ocr_name = (LinearLayout) findViewById(R.id.mLin_auto_ocr_name);
        et_city = (EditText) findViewById(R.id.et_city);
        et_mname = (EditText) findViewById(R.id.et_mname);
        et_smrz_cardno = (EditText) findViewById(R.id.et_smrz_cardno);
        et_smrz_idtodate = (EditText) findViewById(R.id.et_smrz_idtodate);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        bt_step2_next = (Button) findViewById(R.id.bt_step2_next);
        // Title for this step; the layout's own title view is reused by both steps.
        tv_title.setText("填写身份证信息");

        //焦点移到城市输入框
        et_city.requestFocus();
        //银行卡识别
        mLin_auto_ocr_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recognition needs a token obtained earlier; when it is missing, checkTokenStatus
                // has already shown a toast, so the click just stops here.
                if (!checkTokenStatus()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                // The camera screen writes the captured image to this path; onActivityResult
                // rebuilds the same path from ocr_FileUtil to read it back.
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        ocr_FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_BANK_CARD);
                // The result comes back under REQUEST_CODE_BANKCARD, which onActivityResult routes
                // to bank-card recognition.
                startActivityForResult(intent, REQUEST_CODE_BANKCARD);
            }
        });

//        身份证识别
        mLin_auto_ocr_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkTokenStatus()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        ocr_FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                // Only the front side is captured; onActivityResult recognizes it with
                // ID_CARD_SIDE_FRONT, the side that carries name and ID number.
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        bt_step2_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first failure, each with its own toast;
                // most fields have all spaces stripped before the empty test, while merchant name
                // and city are only trimmed.
                if (et_smrz_name.getText().toString().replaceAll(" ", "").equals("")) {
                    showToast(getActivity(), "请输入姓名");
                    return;
                }
                // An empty city also triggers this merchant-name prompt, since both fields share
                // one test.
                if (et_mname.getText().toString().trim().equals("") || et_city.getText().toString().trim().equals("")) {
                    showToast(getActivity(), "请输入商户名称");
                    return;
                }
                if (et_smrz_idno.getText().toString().replaceAll(" ", "").equals("")) {
                    showToast(getActivity(), "请输入身份证号");
                    return;
                }

                if (et_smrz_cardno.getText().toString().replaceAll(" ", "").equals("")) {
                    showToast(getActivity(), "请输入信用卡号");
                    return;
                }
                if (et_smrz_idtodate.getText().toString().replaceAll(" ", "").equals("")) {
                    showToast(getActivity(), "请输入身份证到期时间");
                    return;
                } else if (et_smrz_idtodate.getText().toString().replaceAll(" ", "").length() != 8) {
                    showToast(getActivity(), "身份证到期时间格式有误\n参考格式为：20220512");
                    return;
                }

                //添加对身份证校验的逻辑
                String card_id = et_smrz_idno.getText().toString().replaceAll(" ", "");
                // IDCard.verify judges the space-stripped number, and getCodeError supplies the
                // message shown when it fails.
                IDCard idCard = new IDCard();
                if (!idCard.verify(card_id)) {//校验不通过
                    Utils.showToast(getActivity(), idCard.getCodeError());
                    return;
                }

                try {
                    // The card number is checked by the server before moving on; SmrzStep2Activity
                    // is started only from that response callback.
                    sendSmsRequest(et_smrz_cardno.getText().toString().replaceAll(" ", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Opens the service agreement page: the agreement URL from resources with the current
        // HttpRequest.agentId appended as a query parameter, titled 服务协议.
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), XYKtActivity.class);
                intent.putExtra("content", getActivity().getResources().getString(R.string.fwxy_url) +
                        "?agentId=" + HttpRequest.agentId);
                intent.putExtra("text", "服务协议");
                startActivity(intent);
            }
        });

    }

    /**
     * @param cardNo 验证卡号
     * @throws JSONException
     */
    public void sendSmsRequest(final String cardNo) throws JSONException {
        // The progress dialog stays up until onResponse or onErrorResponse dismisses it.
        progressDialog.show();
        String url = UrlConstants.getvalidateBankCodeUrl();
        JSONObject localAjaxParams = new JSONObject();
        // Request body: the stored merchant id, the card number as bankCode, and appType; it is
        // posted with the saved login token.
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("bankCode", cardNo);
        localAjaxParams.put("appType", "android");


        HttpRequest tokenhttp = new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                LogUtil.e("result***", result);
                progressDialog.dismiss();
                Map<String, Object> map = parseJsonMap(result);
                // A missing respCode and any code other than "000" both end in the failure dialog,
                // showing respDesc when present or the default error text.
                if (null != map.get("respCode")) {
                    if (map.get("respCode").toString().equals("000")) {
                        String bankid = "";//银行代码
                        String bankName = "";//银行名称
                        String cardType = "";//银行类型


                        // Absent fields fall back to empty strings rather than null before being
                        // passed to step two.
                        if (map.get("bankId") != null) {
                            bankid = map.get("bankId").toString();
                        }
                        if (map.get("bankName") != null) {
                            bankName = map.get("bankName").toString();
                        }
                        if (map.get("cardType") != null) {
                            cardType = map.get("cardType").toString();
                        }

                        // An empty cardType does not contain "J", so a response without a card
                        // type is treated as a credit card and continues.
                        if (cardType.contains("J")) {//如果识别到不是信用卡,提示用户
                            Utils.showToast(getActivity(), "请输入信用卡");
                        } else {//信用卡:
                            Intent intent = new Intent(getActivity(), SmrzStep2Activity.class);
                            // Values are reread from the inputs at response time, so edits made
                            // while the request was pending are what gets sent; these keys must
                            // match the names SmrzStep2Activity reads.
                            intent.putExtra("name", et_smrz_name.getText().toString().replaceAll(" ", ""));
                            intent.putExtra("idno", et_smrz_idno.getText().toString().replaceAll(" ", ""));
                            intent.putExtra("city", et_city.getText().toString().replaceAll(" ", ""));//城市
                            intent.putExtra("mname", et_mname.getText().toString().replaceAll(" ", "")); //商户名称
                            intent.putExtra("cardno", et_smrz_cardno.getText().toString().replaceAll(" ", ""));//信用卡号
                            intent.putExtra("bankid", bankid);//银行代码
                            intent.putExtra("bankName", bankName);//银行名称
                            intent.putExtra("cardType", cardType);//类型
                            intent.putExtra("IDtoDate", et_smrz_idtodate.getText().toString().replaceAll(" ", ""));//身份证到期日期
                            startActivity(intent);
                        }
                    } else {
                        AuthUtils.showAuthFailStep1Dialog(getActivity(), map.get("respDesc") != null ? map.get("respDesc").toString() : getResources().getString(R.string.error_prompt));
                    }
                } else {
                    AuthUtils.showAuthFailStep1Dialog(getActivity(), map.get("respDesc") != null ? map.get("respDesc").toString() : getResources().getString(R.string.error_prompt));
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        };
        tokenhttp.postTokenWithoutMsg(url, localAjaxParams,
                PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }


    /**
     * 身份证识别
     */

    public void recIDCard(String idCardSide, final String filePath) {
        // Builds the recognition request from the captured file, with direction detection on and a
        // compression quality of 20 passed to the SDK.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));

        // 设置身份证正反面
        param.setIdCardSide(idCardSide);

        // 设置方向检测
        param.setDetectDirection(true);

        // 设置图像压缩质量
        param.setImageQuality(20);

        try {
            // On success the result is stored and message 1 is posted so the inputs are updated on
            // the handler's thread; errors are only logged, so the user gets no toast in that
            // case.
            OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
                @Override
                public void onResult(IDCardResult result) {
                    return_information = result;
                    LogUtil.i("alertText", "识别结果 onResult: " + return_information.toString());
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError(OCRError error) {
                    LogUtil.i(TAG, error.getMessage());
                }
            });
        } catch (NullPointerException e) {
            // A NullPointerException from the SDK call is reported as a failed recognition.
            LogUtil.i(TAG, "recIDCard: NullPointerException " + e);
            showToast("图片识别失败！");
        }
    }

    /**
     * Handler 函数
     *
     * @param msg 信息码
     */
    private void handlerCon(Message msg) {
        // Message 1 fills name and ID number from return_information, message 2 fills the card
        // number from return_string; other codes do nothing.
        switch (msg.what) {
            case 1://身份证信息
                // Both name and ID number must be present; otherwise neither input changes and an
                // error toast is shown.
                if (return_information.getIdNumber() != null && return_information.getName() != null) {
                    LogUtil.i(TAG, "return_information: " +
                            "direction =" + return_information.getDirection() +
                            "\nwordsResultNumber =" + return_information.getWordsResultNumber() +
                            "\naddress =" + return_information.getAddress() +
                            "\nidNumber =" + return_information.getIdNumber() +
                            "\nbirthday =" + return_information.getBirthday() +
                            "\nname =" + return_information.getName() +
                            "\ngender =" + return_information.getGender() +
                            "\nethnic =" + return_information.getEthnic());
                    et_smrz_name.setText(return_information.getName().toString().equals("") ? "" : return_information.getName().toString());
                    et_smrz_idno.setText(return_information.getIdNumber().toString().equals("") ? "" : return_information.getIdNumber().toString());
                } else {
                    showToast(getActivity(), "识别错误");
                }
                break;
            case 2://银行卡信息
                LogUtil.i(TAG, "handleMessage: " + return_string);
                // Recognition text that does not begin with "卡号" is treated as a failed
                // recognition and leaves the card input unchanged.
                if (return_string.startsWith("卡号")) {
                    // Strips the two-character "卡号" prefix plus one separator, keeps text up to
                    // the first "类", then removes whitespace; e.g. "卡号：6222 1234\n类型：信用卡" becomes
                    // "62221234".
                    return_string = return_string.substring(3, return_string.indexOf("类")).replaceAll("\\s", "");
                    LogUtil.i(TAG, "handleMessage: " + return_string.replace(" ", ""));
                    et_smrz_cardno.setText(return_string);
                    showToast(getActivity(), "识别成功");
                } else {
                    showToast(getActivity(), "识别错误");
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Same file the camera screen wrote to, whichever request this is.
        String filePath = ocr_FileUtil.getSaveFile(getApplication()).getAbsolutePath();
        if (requestCode == REQUEST_CODE_CAMERA) {
            recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
        } else if (requestCode == REQUEST_CODE_BANKCARD) {
            // The bank-card callback only stores the raw text and posts message 2; parsing happens
            // later in handlerCon.
            ocr_RecognizeService.recBankCard(filePath, new ocr_RecognizeService.ServiceListener() {
                @Override
                public void onResult(String result) {
                    return_string = result;
                    handler.sendEmptyMessage(2);
                }
            });
        }
    }

    /**
     * 检测token状态
     * OCR识别需要获取token:boolean 为true才可识别
     */
    private boolean checkTokenStatus() {
        // The flag defaults to false when it was never stored, so recognition stays blocked until
        // it is set to true.
        boolean hasGotToken = PreferencesUtils.getBoolean(getActivity(), PreferencesUtils.hasGotToken, false);
        LogUtil.i(TAG, "ocr 是否获取成功: " + hasGotToken);
        if (!hasGotToken) {
            showToast(getActivity(), "识别准备出错，请重新登录后重试！");
        }
        return hasGotToken;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            // Drops messages still queued at destroy time so they are not handled after the screen
            // is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
