/*
 * Runs a face liveness check during payment. onCreate sets up CDPDataApi with the action named in
 * the intent and starts its capture screen. onActivityResult saves the returned bitmap as a PNG
 * and uploads it, and the upload's respCode picks the next step: confirm the payment through
 * getSkAddnRecevie, offer retry/return/password choices, fetch a new action and restart, or end.
 * The password path collects six digits in key and sends them through MD5Util.md5 to
 * getVerifyPassword, which also leads to getSkAddnRecevie. The callbacks share content,
 * valideData, txnAmt, key, progressDialog and dialog, and nearly every exit goes through
 * SetFinish.
 */
package com.project.purse.activity.selfcenter.smrz.exp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.purse.http.HttpRequest;
import com.project.purse.http.MultipartRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;
import com.project.purse.util.widget.Config;
import com.project.purse.util.widget.DefaultDialog;
import com.project.purse.util.widget.ExampleApplication;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import library.cdpdata.com.cdplibrary.CDPDataApi;
import library.cdpdata.com.cdplibrary.util.IntentUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于百度云实现的数据宝活体检测
 */
public class FaceLivenessSJBActivity_fk extends FaceLivenessActivity {
    /**
     * Static, so every instance shares one queue, but onCreate replaces it with a new Volley queue
     * each time the activity is created.
     */
    private static RequestQueue mSingleQueue;
    /**
     * The six password mask cells of the keypad dialog; setKey fills them with "*" as digits are
     * typed.
     */
    private TextView t1, t2, t3, t4, t5, t6;
    private ImageButton leftButton;
    /**
     * Keypad digit and delete rows; operateDialog binds them, and each click appends one digit or
     * removes the last.
     */
    private LinearLayout line1, line2, line3, line4, line5, line6, line7, line8, line9, line0, linedel;
    private String TAG = "活体检测  付款码";
    /**
     * Full path of the PNG saved in onActivityResult; doUploadTest uploads it and then deletes the
     * file.
     */
    private String picmaibo = "";
    private Dialog progressDialog;
    /**
     * Action name from the intent ("YAW", "BLINK", "NOD", "MOUTH"); it picks the detect list and
     * is handed back to the caller by SetFinish.
     */
    private String FaceType = "";
    private String content = "";
    /**
     * Read in onResume from the content JSON, and sent as-is by getSkAddnRecevie.
     */
    private String valideData = "";
    private String txnAmt = "";
    /**
     * Holds only the password dialog, so SetFinish and onDestroy can dismiss it; other dialogs use
     * local variables.
     */
    private Dialog dialog;
    private String passType = "";//1需要弹提示  其他不需要
    /**
     * Digits typed so far, at most six; showText clears it once all six are submitted.
     */
    private String key = "";
    private DefaultDialog mDefaultDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each permission is requested separately with request code 99; onRequestPermissionsResult
        // may ask for the camera again.
        requestPermissions(99, "android.permission.CAMERA");
        requestPermissions(99, "android.permission.WRITE_EXTERNAL_STORAGE");
        //动态申请权限
        Config.verifyStoragePermissions(this);
        // A fresh queue per creation; doUploadTest adds its multipart request here.
        mSingleQueue = Volley.newRequestQueue(getApplicationContext());
        // The loading dialog is shown and dismissed by every network call below, so it must exist
        // before any of them runs.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog(this);
        }
        // Registers this activity through addFKActivity; BackDialog's confirm button later calls
        // exitFK on the same BaseApplication instance.
        BaseApplication.getInstance().addFKActivity(this);
        CDPDataApi.getInstance().setVoiceOpen(true);
        CDPDataApi.getInstance().setDifficulty("Normal");
        // Guarded because a switch on a null String throws NullPointerException; without the
        // extra, FaceType stays "" and no case matches.
        if (getIntent().getStringExtra("FaceType") != null) {
            FaceType = getIntent().getStringExtra("FaceType");
        }
        // An unknown or empty FaceType matches no case, so the detect list is left as CDPDataApi
        // already had it.
        switch (FaceType) {
            case "YAW":    //摇头
                CDPDataApi.getInstance().setDetectList("YAW");
                break;
            case "BLINK":  //眨眼
                CDPDataApi.getInstance().setDetectList("BLINK");
                break;
            case "NOD":   //点头
                CDPDataApi.getInstance().setDetectList("NOD");
                break;
            case "MOUTH":  //张嘴
                CDPDataApi.getInstance().setDetectList("MOUTH");
                break;
        }
        // Starts the interactive capture with this activity as caller; its outcome comes back
        // through onActivityResult.
        CDPDataApi.getInstance().startInteractiveActivity(getActivity(), getApplicationContext());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("数据宝，resultCode== " + resultCode);

        // Any other result code, including a cancel, shows a toast and ends through SetFinish with
        // result 105.
        if (resultCode == RESULT_OK) {
            LogUtil.i("数据宝，这里是获得到的回调");
            Bitmap bitmap = IntentUtils.getBimmapFromPath();//图片
            try {
                // The global SAVE_REAL_PATH is set before saveFile, which gets only a name, and
                // picmaibo is then built from the same path plus names and ".png", e.g.
                // <path>/FaceLiveness/Face_<millis>.png.
                Config.SAVE_REAL_PATH = Config.getPath() + "/FaceLiveness";
                String names = "Face_" + System.currentTimeMillis();
                Config.saveFile(bitmap, getActivity(), names);
                picmaibo = Config.SAVE_REAL_PATH + "/" + names + ".png";
                LogUtil.i(TAG, "活体检测:图片路径 picmaibo：" + picmaibo);
                doUploadTest(picmaibo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            showToast(getActivity(), "请求失败,请重试！");
            SetFinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume: ");
        // Read on every resume, so the close button follows the current PASSTYPE preference.
        passType = PreferencesUtils.getString(getActivity(), PreferencesUtils.PASSTYPE);
        content = getIntent().getStringExtra("content");
        LogUtil.i("content:" + content);
        // content is the caller's JSON string. For {"valideData":"A1","txnAmt":"12.50"} this gives
        // valideData "A1" and txnAmt "12.50"; when a key is missing, the fallbacks "000" and
        // "0.00" are used.
        Map<String, Object> maps = HttpRequest.parseJsonMap(HttpRequest.setUtf(content));
        valideData = maps.containsKey("valideData") ? maps.get("valideData").toString() : "000";
        txnAmt = maps.containsKey("txnAmt") ? maps.get("txnAmt").toString() : "0.00";
        // Read again from the intent, so a restart from getBaiduFaceVerifyType, which puts a new
        // FaceType extra, is picked up here.
        FaceType = getIntent().getStringExtra("FaceType");
        LogUtil.i(TAG, " FaceType=" + FaceType + " valideData=" + valideData + " txnAmt=" + txnAmt);
        // mCloseView comes from FaceLivenessActivity. Its click either asks for confirmation
        // (passType "1") or ends at once with result 105.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passType.equals("1")) {
                    BackDialog();
                } else {
                    SetFinish();
                }
            }

        });
    }

    /**
     * Confirmation dialog for leaving: "再想想" only dismisses it, while "确认退出" finishes without
     * setResult, so the caller does not receive the 105 result that SetFinish sends.
     */
    private void BackDialog() {
        final Dialog dialogs = new Dialog(getActivity(),
                R.style.flashbuyDialog);
        View view = getLayoutInflater().inflate(
                R.layout.new_prompt_dialog, null);
        TextView tv = (TextView) view.findViewById(R.id.txt_title);
        tv.setText("确认退出支付？");
        TextView bt_bind = (TextView) view.findViewById(R.id.bt_bind);
        bt_bind.setText("再想想");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        TextView bt_nobind = (TextView) view.findViewById(R.id.bt_nobind);
        bt_nobind.setText("确认退出");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                finish();
                // Called after finish(), so the exitFK group is closed as well as this activity.
                BaseApplication.getInstance().exitFK();
            }
        });

        dialogs.setContentView(view);
        dialogs.show();
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        // Passes straight to the base class; this subclass takes its capture result through
        // onActivityResult instead.
        super.onLivenessCompletion(status, message, base64ImageMap);
    }

    /**
     * Single-permission overload: null or empty names are skipped, nothing happens below API 23,
     * and a request is made only when the permission is not yet granted. The rationale call's
     * return value is discarded.
     */
    public void requestPermissions(final int requestCode, String permission) {
        String result = permission;
        // 检查必选权限
        if ((result != null) && (result.length() > 0)) {
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    int hasPer = checkSelfPermission(permission);
                    if (hasPer != PackageManager.PERMISSION_GRANTED) {
                        shouldShowRequestPermissionRationale(permission);
                        requestPermissions(new String[]{permission}, requestCode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // check becomes true if any permission in the result was granted; the camera is requested
        // again only when none were granted and the system says a rationale should be shown.
        boolean check = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                check = true;
            }
        }
        if (!check && shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
            requestPermissions(99, "android.permission.CAMERA");
        }
    }

    /**
     * Posts the saved image as a multipart request with merId, appType "android", the file under
     * part name "jarFile", and the stored token, then branches on respCode.
     */
    private void doUploadTest(final String uris) {
        String actionUrl = UrlConstants.getBaiduFaceVerify();
        Map<String, String> params = new HashMap<>();
        params.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        params.put("appType", "android");
        File yourFile = new File(uris);
        // When the file is missing, the activity finishes without SetFinish, so no 105 result is
        // set.
        if (!yourFile.exists()) {
            Utils.showToast(getApplicationContext(), "图片不存在");
            finish();
        } else {
            progressDialog.show();
            String mToken = PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN);
            MultipartRequest imageRequest = new MultipartRequest(mToken, actionUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    // The image is deleted on both success and error, so the local file lives only
                    // as long as the upload.
                    Config.DeleteImage(getActivity(), uris);
                    LogUtil.i(TAG, "onResponse: 返回成功" + response);
                    // 返回内容被转义并包了一层时，去掉反斜杠和首尾字符
                    if (response.contains("\\")) {
                        String s = response.replace("\\", "");
                        LogUtil.i(TAG, "onResponse: s=" + s);
                        response = s.substring(1, s.length() - 1);
                        LogUtil.i(TAG, "onResponse: response=" + response);
                    }
                    Map<String, Object> mapdata = Utils.parseJsonMap(response);
                    // "000" goes on to confirm the payment, "1005" opens the retry/return/password
                    // dialog, "1001" fetches a new action and restarts, and "1003" or any other
                    // code ends the page with respDesc or a fallback text.
                    if (mapdata.get("respCode") != null) {
                        if (mapdata.get("respCode").toString().equals("000")) {
                            LogUtil.d("YanZi", "上传成功，开始处理是否是交易时发来的请求--------");
                            showToast(getActivity(), "认证成功");
                            try {
                                getSkAddnRecevie();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (mapdata.get("respCode").toString().equals("1005")) {
                            showToast(getActivity(), mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "验证失败");
                            showExpDialog();
                        } else if (mapdata.get("respCode").toString().equals("1003")) {
                            showToast(getActivity(), mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "认证失败，重试中");
                            SetFinish();
                        } else if (mapdata.get("respCode").toString().equals("1001")) {
                            try {
                                getBaiduFaceVerifyType();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(getActivity(), mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "认证失败");
                            SetFinish();
                        }
                    } else {
                        showToast(getActivity(), "请求失败!");
                        SetFinish();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure also dismisses the loader and removes the image before the
                    // page ends.
                    progressDialog.dismiss();
                    showToast(getActivity(), "认证失败");
                    Config.DeleteImage(getActivity(), uris);
                    LogUtil.i("YanZi", "error,response = " + error.getMessage());
                    SetFinish();
                }
            }, "jarFile", yourFile, params);
            // Sent on the shared mSingleQueue created in onCreate.
            mSingleQueue.add(imageRequest);
        }
    }

    /**
     * Shown after a "1005" upload result. Touching outside does not close it; each of its three
     * buttons does its action and then dismisses it.
     */
    public void showExpDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.flashbuyDialog);
        View view = getLayoutInflater().inflate(R.layout.custom_dailog_06, null);
        dialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView determine = (TextView) view.findViewById(R.id.determine);
        TextView mima = (TextView) view.findViewById(R.id.mima);
        //重试
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "onClick: 点击了重试");
                try {
                    // Retry does not restart capture directly. getBaiduFaceVerifyType asks the
                    // server for an action and relaunches this activity only on "000".
                    getBaiduFaceVerifyType();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        //返回商家
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetFinish();
                dialog.dismiss();
            }
        });
        //使用密码
        mima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password keypad as the alternative to the face check.
                operateDialog();
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    private Activity getActivity() {
        // Returns this, so the anonymous listeners and request callbacks can reach the activity.
        return this;
    }

    //结束页面的调用方法
    private void SetFinish() {
        // Sends back result code 105 with the same FaceType and content extras this activity
        // reads, so the caller can relaunch it. The password dialog, if any, is dismissed before
        // finish().
        LogUtil.i(TAG, "SetFinish: 点击了返回或返回到上个界面");
        Intent mIntent = new Intent();
        Bundle bd = new Bundle();
        bd.putString("FaceType", FaceType);
        bd.putString("content", content);
        mIntent.putExtras(bd);
        setResult(105, mIntent);
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the page through SetFinish, and the key event is then still passed to the
        // superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                SetFinish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts merId and valideData with the token. Whatever respCode comes back, it toasts respDesc
     * or a fallback text and ends through SetFinish. It is reached after a face "000" or a
     * password "000".
     */
    public void getSkAddnRecevie() throws JSONException {
        String mUrl = UrlConstants.getSkAddnRecevie();
        LogUtil.i(TAG, "getSkAddnRecevie: ");
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("valideData", valideData);
        HttpRequest mHttpRequest = new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        showToast(getActivity(), mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "上传失败");
                        SetFinish();
                    } else {
                        showToast(getActivity(), mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "上传失败");
                        SetFinish();
                    }
                } else {
                    showToast(getActivity(), "上传失败");
                    SetFinish();
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                // SetFinish runs before the toast, and getResources is still usable while the
                // activity is finishing.
                SetFinish();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        };
        mHttpRequest.postToken(mUrl, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 手动输入密码操作
     */
    private void operateDialog() {
        // Stored in the field dialog so SetFinish and onDestroy can close it. It sits at the
        // bottom of the window, its input area is stretched to the screen width, and it cannot be
        // cancelled.
        dialog = new Dialog(getActivity(), R.style.flashbuyDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.input_paypwd3, null);
        LinearLayout line_inputpaypwd = (LinearLayout) view
                .findViewById(R.id.line_inputpaypwd);
        leftButton = (ImageButton) view.findViewById(R.id.leftButton);
        line1 = (LinearLayout) view.findViewById(R.id.line1);
        line2 = (LinearLayout) view.findViewById(R.id.line2);
        line3 = (LinearLayout) view.findViewById(R.id.line3);
        line4 = (LinearLayout) view.findViewById(R.id.line4);
        line5 = (LinearLayout) view.findViewById(R.id.line5);
        line6 = (LinearLayout) view.findViewById(R.id.line6);
        line7 = (LinearLayout) view.findViewById(R.id.line7);
        line8 = (LinearLayout) view.findViewById(R.id.line8);
        line9 = (LinearLayout) view.findViewById(R.id.line9);
        line0 = (LinearLayout) view.findViewById(R.id.line0);
        linedel = (LinearLayout) view.findViewById(R.id.linedel);
        TextView title_tips = (TextView) view.findViewById(R.id.title_tips);
        TextView tv_tixianmoney = (TextView) view.findViewById(R.id.tv_tixianmoney);
        // txnAmt comes from the content JSON read in onResume, or "0.00" if absent.
        tv_tixianmoney.setText("交易金额" + txnAmt + "元");
        title_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot-password link opens ModifyPayPwdStep1Activity and calls exitYlPay;
                // this activity is not finished here.
                Intent intent = new Intent(getActivity(), ModifyPayPwdStep1Activity.class);
                startActivity(intent);
                BaseApplication.getInstance().exitYlPay();
            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM); 		// 底部Gravity.BOTTOM
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) line_inputpaypwd.getLayoutParams();
        llp.width = Utils.getScreenWidth(getActivity());
        line_inputpaypwd.setLayoutParams(llp);

        t1 = (TextView) view.findViewById(R.id.set_trade_passw_1); 		//点彩输入框
        t2 = (TextView) view.findViewById(R.id.set_trade_passw_2); 		//点彩输入框
        t3 = (TextView) view.findViewById(R.id.set_trade_passw_3); 		//点彩输入框
        t4 = (TextView) view.findViewById(R.id.set_trade_passw_4); 		//点彩输入框
        t5 = (TextView) view.findViewById(R.id.set_trade_passw_5); 		//点彩输入框
        t6 = (TextView) view.findViewById(R.id.set_trade_passw_6); 		//点彩输入框
        // The back arrow ends the whole page with result 105, not just the dialog.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetFinish();
            }
        });
        // Each digit row passes its digit to showText, which appends it to key and submits at six.
        line0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("0");
            }
        });
        line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("1");
            }
        });
        line2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("2");
            }
        });
        line3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("3");
            }
        });
        line4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("4");
            }
        });
        line5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("5");
            }
        });
        line6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("6");
            }
        });
        line7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("7");
            }
        });
        line8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("8");
            }
        });
        line8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("8");
            }
        });
        line9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText("9");
            }
        });

        linedel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the last typed digit; an empty key is left alone.
                nuberDel();    //数字键盘删除
            }
        });
        // Not cancelable, so the back key does not close the keypad; only submitting or the back
        // arrow leaves it.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    // 输入密码框点彩方法
    public void showText(String text) {
        // Appends a digit and redraws the mask; at six digits, e.g. "12345" plus "6", the password
        // is submitted, key is cleared and the dialog is dismissed.
        key = key + text;
        setKey();
        if (key.length() == 6) {
            try {
                getVerifyPassword();
                // Clearing after the call is safe because getVerifyPassword builds transPwd from
                // key before it returns.
                key = "";
            } catch (JSONException e) {
                e.printStackTrace();
                key = "";
            }
            dialog.dismiss();
        }
    }

    // 密码删除方法
    private void nuberDel() {
        // The empty check keeps substring from being called with an end index of -1.
        if (!key.equals("")) {
            key = key.substring(0, key.length() - 1);
            setKey();
        }
    }


    void setKey() {
        // All six cells are blanked, then one "*" is shown per typed digit; key "123" gives t1 to
        // t3 "*" and t4 to t6 blank.
        char[] arr = key.toCharArray();
        t1.setText("");
        t2.setText("");
        t3.setText("");
        t4.setText("");
        t5.setText("");
        t6.setText("");
        for (int i = 0; i < arr.length; i++) {
            if (i == 0 && arr.length >= 1) {
                t1.setText("*");
            } else if (i == 1 && arr.length >= 2) {
                t2.setText("*");
            } else if (i == 2 && arr.length >= 3) {
                t3.setText("*");
            } else if (i == 3 && arr.length >= 4) {
                t4.setText("*");
            } else if (i == 4 && arr.length >= 5) {
                t5.setText("*");
            } else if (i == 5 && arr.length >= 6) {
                t6.setText("*");
            }
        }

    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        // Dismissed here so the password dialog's window does not stay attached after the activity
        // is destroyed.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sends merId and MD5Util.md5(key) with the token. "000" goes on to getSkAddnRecevie; any
     * other code, or a missing one, ends the page with a toast.
     */
    public void getVerifyPassword() throws JSONException {
        String mUrl = UrlConstants.getVerifyPassword();
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("transPwd", MD5Util.md5(key));
        HttpRequest mHttpRequest = new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        try {
                            // Keeps the same payment confirmation path as a successful face
                            // upload.
                            getSkAddnRecevie();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(getActivity(), mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "上传失败");
                        SetFinish();
                    }
                } else {
                    showToast(getActivity(), "上传失败");
                    SetFinish();
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                SetFinish();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        };
        mHttpRequest.postToken(mUrl, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Asks the server for a new action for merId. On "000" this same intent is reused with the new
     * FaceType and the current content and started again, and this instance finishes. Other codes
     * end with respDesc, and a missing respCode ends with no toast.
     */
    public void getBaiduFaceVerifyType() throws JSONException {
        progressDialog.show();
        String mUrl = UrlConstants.getBaiduFaceVerifyType();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        HttpRequest request = new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // The local FaceType shadows the field; only the intent extra carries it
                        // to the new instance.
                        String FaceType = mapdata.get("FaceType").toString();
                        LogUtil.i(TAG, "onClick: 点击了重试之后再次获取动作");
                        Intent mIntent = getIntent();
                        // finish() comes before startActivity, but the intent object is still used
                        // afterwards to launch the new instance, whose onCreate sets the new
                        // detect list.
                        finish();
                        mIntent.putExtra("FaceType", FaceType);
                        mIntent.putExtra("content", content);
                        startActivity(mIntent);
                    } else if (mapdata.get("respCode").toString().equals("1003")) {
                        showToast(getActivity(), mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "认证失败");
                        SetFinish();
                    } else {
                        showToast(getActivity(), mapdata.containsKey("respDesc") ? mapdata.get("respDesc").toString() : "认证失败");
                        SetFinish();
                    }
                } else {
                    SetFinish();
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), "获取信息失败");
                SetFinish();

            }
        };
        request.postToken(mUrl, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));


    }

    private void setFaceConfig() {
        // Reads the shared FaceConfig from FaceSDKManager, applies the liveness list and random
        // flag from ExampleApplication plus fixed thresholds, and writes it back.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setLivenessTypeList(ExampleApplication.livenessList);
        config.setLivenessRandom(ExampleApplication.isLivenessRandom);

        // 设置模糊度阀值
        config.setBlurnessValue(0.2F);
        // 设置最小光照阀值
        config.setBrightnessValue(70.0F);
        // 设置裁剪人脸大小
        config.setCropFaceValue(400);
        // 设置人脸姿态角阀值
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        // 设置人脸检测的最小人脸
        config.setMinFaceSize(200);
        // 设置人脸置信度阀值
        config.setNotFaceValue(0.6F);
        // 设置人脸遮挡阀值
        config.setOcclusionValue(0.5F);
        // Turns on the face quality check, sets two decode threads and enables sound before the
        // config is stored.
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);
        config.setSound(true);
        // The changes apply only once the config object is passed back to FaceSDKManager.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }


}
