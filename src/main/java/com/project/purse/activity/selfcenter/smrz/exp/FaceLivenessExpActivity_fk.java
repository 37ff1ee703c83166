/*
 * Runs one face-liveness action from the face SDK as a step of a payment, uploads the captured
 * face image for verification, and on success submits the pending payment identified by
 * valideData. onCreate turns the FaceType extra into the SDK's action list and thresholds. The SDK
 * then calls onLivenessCompletion, which saves the last image and hands it to doUploadTest. The
 * server reply picks the next step: submit the payment through getSkAddnRecevie, restart with a
 * new action from getBaiduFaceVerifyType, or offer a retry dialog whose six-digit keypad checks
 * the trade password before submitting. Almost every end path goes through SetFinish, which
 * returns result 105 with FaceType and content to the caller.
 */
package com.project.purse.activity.selfcenter.smrz.exp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.baidu.idl.face.platform.LivenessTypeEnum;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceLivenessExpActivity_fk extends FaceLivenessActivity {
    private String TAG = "活体检测  付款码";
    /**
     * Path of the last saved liveness image, built in saveImage as SAVE_REAL_PATH + "/" + name +
     * ".png".
     */
    private String picmaibo = "";//获取图片路径
    /**
     * Name of the liveness action. It is set from the intent in onCreate and again in onResume,
     * and SetFinish passes it back so the caller can repeat the same action.
     */
    private String FaceType = "";
    /**
     * Raw JSON string from the "content" extra. onResume parses valideData and txnAmt out of it,
     * and it is passed on unchanged to SetFinish and to the restarted activity.
     */
    private String content = "";
    /**
     * Payment identifier sent by getSkAddnRecevie; it is "000" when content has no valideData key.
     */
    private String valideData = "";
    /**
     * Amount shown on the password keypad; it is "0.00" when content has no txnAmt key.
     */
    private String txnAmt = "";
    /**
     * Built once in showMessageDialog and reused on every later call.
     */
    private DefaultDialog mDefaultDialog;
    /**
     * Index used to pick the path to upload; nothing in this class changes it, so the first path
     * in list_picmaibo is always used.
     */
    private int position = 0;
    /**
     * Holds at most one path, because saveImage clears it and then adds only the image from the
     * last map entry.
     */
    private List<String> list_picmaibo = new ArrayList<String>();//上传图片数组
    private Dialog progressDialog;
    /**
     * Static, and replaced by a new Volley queue in every onCreate; all image uploads go through
     * it.
     */
    private static RequestQueue mSingleQueue;//定义一个网络请求队列
    /**
     * Read from preferences in onResume; the value "1" makes the close button ask for confirmation
     * before leaving.
     */
    private String passType = "";
    /**
     * The password keypad dialog built in operateDialog; SetFinish and onDestroy dismiss it when
     * it exists. showExpDialog declares a local with the same name, and this field does not refer
     * to that local.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper below asks only for permissions not yet granted, and only on API 23 or
        // higher; both requests use code 99.
        requestPermissions(99, Manifest.permission.CAMERA);
        requestPermissions(99, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Config.verifyStoragePermissions(this);
        // The static reference now points at this new queue, and doUploadTest adds its requests to
        // whichever queue is current.
        mSingleQueue = Volley.newRequestQueue(getApplicationContext());
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog(this);
        }
        // Registers this screen with BaseApplication; the exit path in BackDialog later calls
        // exitFK on the same instance.
        BaseApplication.getInstance().addFKActivity(this);
        // livenessList is static and shared, so it must be cleared first or actions from an
        // earlier run would pile up. For example, an earlier "Eye" run followed by a "Mouth" run
        // would request both actions without this clear.
        ExampleApplication.livenessList.clear();
        // A missing extra leaves FaceType as "", which the switch below relies on, since switching
        // on a null String throws NullPointerException.
        if (getIntent().getStringExtra("FaceType") != null) {
            FaceType = getIntent().getStringExtra("FaceType");
        }
        // Each known name adds exactly one action. An unknown or empty name falls to default and
        // leaves the list empty.
        switch (FaceType) {
            case "Eye":
                ExampleApplication.livenessList.add(LivenessTypeEnum.Eye);
                break;
            case "Mouth":
                ExampleApplication.livenessList.add(LivenessTypeEnum.Mouth);
                break;
            case "HeadUp":
                ExampleApplication.livenessList.add(LivenessTypeEnum.HeadUp);
                break;
            case "HeadDown":
                ExampleApplication.livenessList.add(LivenessTypeEnum.HeadDown);
                break;
            case "HeadLeft":
                ExampleApplication.livenessList.add(LivenessTypeEnum.HeadLeft);
                break;
            case "HeadRight":
                ExampleApplication.livenessList.add(LivenessTypeEnum.HeadRight);
                break;
            case "HeadLeftOrRight":
                ExampleApplication.livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
                break;
            default:
                break;
        }
        // The SDK is initialized with the license before its config is read and changed below.
        FaceSDKManager.getInstance().initialize(getActivity(),
                Config.licenseID, Config.licenseFileName);
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setLivenessTypeList(ExampleApplication.livenessList);
        // setFaceConfig sets the same action list again, adds the quality thresholds, and writes
        // the config back to the SDK.
        setFaceConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume: ");
        // Read again on every resume, so a change in preferences takes effect the next time this
        // screen is shown.
        passType = PreferencesUtils.getString(getActivity(), PreferencesUtils.PASSTYPE);
        content = getIntent().getStringExtra("content");
        LogUtil.i("content:" + content);
        // valideData and txnAmt are taken from content here, so they are ready before the upload
        // or the keypad uses them. For example, content {"valideData":"A1","txnAmt":"12.50"} gives
        // valideData "A1" and txnAmt "12.50".
        Map<String, Object> maps = HttpRequest.parseJsonMap(HttpRequest.setUtf(content));
        valideData = maps.containsKey("valideData") ? maps.get("valideData").toString() : "000";
        txnAmt = maps.containsKey("txnAmt") ? maps.get("txnAmt").toString() : "0.00";
        // Unlike onCreate, there is no fallback here; the field takes whatever the intent holds,
        // which is null when the extra is absent.
        FaceType = getIntent().getStringExtra("FaceType");
        LogUtil.i(TAG, " FaceType=" + FaceType + " valideData=" + valideData + " txnAmt=" + txnAmt);
        // mCloseView comes from the SDK's FaceLivenessActivity, and setting the listener on each
        // resume replaces the previous one.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When passType is "1", BackDialog asks first; any other value leaves at once
                // through SetFinish with result 105.
                if (passType.equals("1")) {
                    BackDialog();
                } else {
                    SetFinish();
                }
            }
        });
    }

    /**
     * Confirmation dialog for leaving the payment. "再想想" only closes the dialog. "确认退出" calls
     * finish directly rather than SetFinish, so no result 105 with FaceType and content is set on
     * this path, and then it calls exitFK.
     */
    private void BackDialog() {
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        View view = getLayoutInflater().inflate(R.layout.new_prompt_dialog, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText("确认退出支付？");
        final TextView bt_bind = (TextView) view.findViewById(R.id.bt_bind);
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
                BaseApplication.getInstance().exitFK();
            }
        });
        dialogs.setContentView(view);
        dialogs.show();
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Only a completed OK run saves and uploads an image. The three timeout statuses show a
        // dialog, and any other status is left to the base class.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            LogUtil.i(TAG, "活体检测   检测成功 base64ImageMap: " + base64ImageMap.toString());
            LogUtil.i(TAG, "活体检测   检测成功 message: " + message);
            LogUtil.i(TAG, "活体检测   检测成功 status: " + status);
            LogUtil.i(TAG, "base64ImageMap: " + base64ImageMap.size());
            // The millisecond timestamp gives each run a different file name.
            saveImage(base64ImageMap, "liveness_" + System.currentTimeMillis());
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            // The dialog's confirm button leaves through SetFinish with result 105.
            showMessageDialog("提示", "人脸认证超时");
        }
    }

    /**
     * Decodes only the entry that the map's iteration yields last, saves it as a PNG, and starts
     * its upload. HashMap iteration order is not insertion order, so "last" means last in
     * iteration. For example, with three entries, size reaches 3 only on the third entry, so only
     * that image is saved and the first two are just logged.
     */
    private void saveImage(HashMap<String, String> imageMap, String names) {
        LogUtil.i(TAG, "活体检测 saveImage: ");
        // picmaibo below is built from this same directory.
        Config.SAVE_REAL_PATH = Config.getPath() + "/FaceLiveness";

        Set<Map.Entry<String, String>> sets = imageMap.entrySet();
        // mImageLayout comes from the base activity. Clearing it and the list first makes a
        // repeated completion start from an empty state.
        mImageLayout.removeAllViews();
        list_picmaibo.clear();
        int size = 0;
        LogUtil.i(TAG, "imageMap " + imageMap.size());
        for (Map.Entry<String, String> entry : sets) {
            size++;
            LogUtil.i(TAG, "saveImage: size " + size);
            LogUtil.i(TAG, "saveImage: imageMap " + imageMap.size());
            if (imageMap.size() == size) {
                LogUtil.i(TAG, "saveImage: 使用最后获取到图片");
                Bitmap bmp = Config.base64ToBitmap(entry.getValue());
                // If saving throws, the error is only printed, the list stays empty, and no upload
                // starts.
                try {
                    Config.saveFile(bmp, getActivity(), names);
                    picmaibo = Config.SAVE_REAL_PATH + "/" + names + ".png";
                    LogUtil.i(TAG, "活体检测:图片路径 picmaibo：" + picmaibo);
                    list_picmaibo.add(picmaibo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.i(TAG, "saveImage: 不使用第一张图片");
            }
        }
        // An upload starts only when an image was saved. With an empty map nothing is uploaded and
        // the screen stays open.
        if (list_picmaibo.size() > 0) {
            doUploadTest(list_picmaibo.get(position));
        }
    }


    /**
     * The dialog is built only on the first call, so later calls show the first title and message
     * again even if different ones are passed. Its confirm button leaves through SetFinish.
     */
    private void showMessageDialog(String title, String message) {
        if (mDefaultDialog == null) {
            DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
            builder.setTitle(title)
                    .setMessage(message)
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDefaultDialog.dismiss();
                            SetFinish();
                        }
                    });
            mDefaultDialog = builder.create();
            mDefaultDialog.setCancelable(true);
        }
        mDefaultDialog.dismiss();
        mDefaultDialog.show();
    }

    /**
     * Overload that takes a single permission. Null or empty names are ignored, and any exception
     * is printed and swallowed. Below API 23 it does nothing.
     */
    public void requestPermissions(int requestCode, String permission) {
        if (permission == null || permission.length() <= 0) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                int hasPer = checkSelfPermission(permission);
                if (hasPer != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {permission};
                    // The return value is not used, so the request below runs either way.
                    shouldShowRequestPermissionRationale(permission);
                    // This calls the platform's requestPermissions(String[], int), not the
                    // overload it sits in.
                    requestPermissions(permissions, requestCode);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * flag becomes true if any permission in this result was granted. The camera is asked for
     * again only when none was granted and the system reports that a camera rationale should be
     * shown. For example, a denied camera request gives flag false, so the camera is requested
     * again with code 99.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        boolean flag = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                flag = true;
            }
        }
        if (!flag && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            requestPermissions(99, Manifest.permission.CAMERA);
        }
    }

    /**
     * Sends the image file as the multipart part "jarFile" with merId and appType "android",
     * authorized by the stored token. A missing file only shows a toast and returns. Otherwise the
     * loading dialog stays up until one of the two callbacks dismisses it.
     */
    private void doUploadTest(final String uris) {
        String path = uris;
        String url = UrlConstants.getBaiduFaceVerify();

        Map<String, String> params = new HashMap<String, String>();
        params.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        params.put("appType", "android");


        File f1 = new File(path);
        if (!f1.exists()) {
            Utils.showToast(getApplicationContext(), "图片不存在");
            return;
        } else {
            progressDialog.show();
            String token = PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN);
            MultipartRequest request = new MultipartRequest(token,url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    // The local image is deleted on both success and error, so each saved file is
                    // uploaded at most once.
                    Config.DeleteImage(getActivity(), uris);
                    LogUtil.i(TAG, "onResponse: 返回成功" + response);
                    //处理字符串，取前后，去斜杠
                    if (response.contains("\\")) {//如果包含斜杠则去除
                        String s = response.replace("\\", "");
                        LogUtil.i(TAG, "onResponse: s=" + s);
                        response = s.substring(1, s.length() - 1);
                        LogUtil.i(TAG, "onResponse: response=" + response);
                    }

                    Map<String, Object> mapdata = Utils.parseJsonMap(response);
                    // respCode decides the next step. "000" submits the payment, "1005" offers the
                    // retry dialog, and "1001" fetches a new action and restarts. "1003" and any
                    // other code show respDesc and leave through SetFinish.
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
                        //请求失败了。。
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or server error ends the screen with result 105.
                    progressDialog.dismiss();
                    showToast(getActivity(), "认证失败");
                    Config.DeleteImage(getActivity(), uris);
                    LogUtil.i("YanZi", "error,response = " + error.getMessage());
                    SetFinish();
                }
            }, "jarFile", f1, params);
            mSingleQueue.add(request);
        }

    }

    /**
     * Offers three choices after a failed match: title retries with a new action from
     * getBaiduFaceVerifyType, determine leaves through SetFinish, and mima opens the password
     * keypad. Each handler dismisses this dialog itself, because it is a local and SetFinish only
     * dismisses the dialog field.
     */
    public void showExpDialog() {

        final Dialog dialog = new Dialog(getActivity(), R.style.flashbuyDialog);
        View view = getLayoutInflater()
                .inflate(R.layout.custom_dailog_06, null);
        // Touching outside does not close the dialog, so one of the three choices must be taken.
        dialog.setCanceledOnTouchOutside(false);
        final TextView title = (TextView) view.findViewById(R.id.title);
        TextView determine = (TextView) view.findViewById(R.id.determine);
        TextView mima = (TextView) view.findViewById(R.id.mima);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "onClick: 点击了重试");
                try {
                    getBaiduFaceVerifyType();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetFinish();
                dialog.dismiss();
            }
        });
        mima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateDialog();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Lets the anonymous listeners and HttpRequest subclasses pass this activity where an Activity
     * is needed.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * Returns result code 105 with the current FaceType and content, so the caller can start the
     * same step again with the same payment data. It also dismisses the password dialog if one was
     * created, then finishes.
     */
    private void SetFinish() {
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
        FaceLivenessExpActivity_fk.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Back sets result 105 through SetFinish and still passes the
        // event on to the base class.
        if (4 == keyCode) {
            SetFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提交本次支付（valideData）的请求
     */
    public void getSkAddnRecevie() throws JSONException {
        // Sends merId and valideData with the token. Both respCode branches show respDesc and
        // leave through SetFinish, so the caller gets the same result either way and only the
        // toast differs. When respDesc is absent, both branches fall back to "上传失败".
        String url = UrlConstants.getSkAddnRecevie();
        LogUtil.i(TAG, "getSkAddnRecevie: ");
        // Dismissed in both callbacks below.
        progressDialog.show();

        org.json.JSONObject localAjaxParams = new JSONObject();

        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(),
                PreferencesUtils.MERID));

        localAjaxParams.put("valideData", valideData);//本次支付的唯一标识符

        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        showToast(getActivity(), mapdata.containsKey("respDesc")
                                ? mapdata.get("respDesc").toString() : "上传失败");
                        SetFinish();
                    } else {
                        showToast(getActivity(), mapdata.containsKey("respDesc")
                                ? mapdata.get("respDesc").toString() : "上传失败");
                        SetFinish();
                    }
                } else {
                    showToast(getActivity(), "上传失败");
                    SetFinish();
                    //请求失败了。。
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                SetFinish();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));

            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Keypad views, assigned in operateDialog and used by showText, nuberDel and setKey, so those
     * only work after operateDialog has run.
     */
    private LinearLayout line1, line2, line3, line4, line5, line6, line7, line8, line9, line0, linedel;
    private TextView t1, t2, t3, t4, t5, t6;
    private ImageButton leftButton;
    /**
     * Digits typed so far, between 0 and 6 long, reset to "" once six have been sent.
     */
    private String key = "";

    /**
     * Builds a password keypad anchored to the bottom at full screen width, showing the amount;
     * for example, txnAmt "12.50" shows "交易金额12.50元". Each digit pad appends through showText, and
     * linedel removes one digit through nuberDel. The dialog is kept in the field so SetFinish and
     * onDestroy can close it.
     */
    private void operateDialog() {
        dialog = new Dialog(getActivity(), R.style.flashbuyDialog);
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.input_paypwd3, null);
        LinearLayout line_inputpaypwd = (LinearLayout) view.findViewById(R.id.line_inputpaypwd);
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
        tv_tixianmoney.setText("交易金额" + txnAmt + "元");
        // Opens the password reset screen and then calls exitYlPay on the application.
        title_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        ModifyPayPwdStep1Activity.class);
                startActivity(intent);
                BaseApplication.getInstance().exitYlPay();
            }
        });
        // Bottom gravity together with the screen-width layout below makes the keypad span the
        // bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) line_inputpaypwd.getLayoutParams();
        llp.width = Utils.getScreenWidth(getActivity());
        line_inputpaypwd.setLayoutParams(llp);
        t1 = (TextView) view.findViewById(R.id.set_trade_passw_1);
        t2 = (TextView) view.findViewById(R.id.set_trade_passw_2);
        t3 = (TextView) view.findViewById(R.id.set_trade_passw_3);
        t4 = (TextView) view.findViewById(R.id.set_trade_passw_4);
        t5 = (TextView) view.findViewById(R.id.set_trade_passw_5);
        t6 = (TextView) view.findViewById(R.id.set_trade_passw_6);
        // The left button leaves through SetFinish, which also dismisses this dialog.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetFinish();
            }
        });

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
                nuberDel();
            }
        });
        // Not cancelable, so back presses and outside touches do not close the keypad; it closes
        // only after six digits or through the left button.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Appends one digit and redraws the dots. At the sixth digit it verifies the password and
     * clears key. The order matters: getVerifyPassword hashes key while building its request, so
     * key is cleared only after that call. For example, typing 1 to 6 makes key "123456", sends
     * its MD5, then resets key to "".
     */
    public void showText(String str) {
        key = key + str;
        setKey();
        if (key.length() == 6) {
            try {
                getVerifyPassword();
                key = "";
            } catch (JSONException e) {
                e.printStackTrace();
                key = "";
            }
            // Closes the keypad whether or not the request could be built.
            dialog.dismiss();
        }

    }

    /**
     * Drops the last digit, so "1234" becomes "123"; on an empty key nothing happens.
     */
    private void nuberDel() {
        if (!key.equals("")) {
            key = key.substring(0, key.length() - 1);
            setKey();
        }
    }

    /**
     * Clears all six boxes, then puts "*" in the first key.length() of them. For example, key
     * "123" fills t1 to t3 and leaves t4 to t6 empty.
     */
    void setKey() {
        char[] arr = key.toCharArray();
        t1.setText("");
        t2.setText("");
        t3.setText("");
        t4.setText("");
        t5.setText("");
        t6.setText("");
        for (int i = 0; i < arr.length; i++) {
            if (i == 0) {
                t1.setText("*");
            } else if (i == 1) {
                t2.setText("*");
            } else if (i == 2) {
                t3.setText("*");
            } else if (i == 3) {
                t4.setText("*");
            } else if (i == 4) {
                t5.setText("*");
            } else if (i == 5) {
                t6.setText("*");
            }

        }
    }

    @Override
    public void onDestroy() {
        // The password dialog is dismissed here so it is not left attached to the window of a
        // destroyed activity.
        LogUtil.i(TAG, "onDestroy");
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 校验交易密码
     */
    public void getVerifyPassword() throws JSONException {
        // Sends merId and the MD5 hash of key. Only "000" goes on to submit the payment with
        // getSkAddnRecevie; any other reply or error shows a message and leaves through SetFinish.
        String url = UrlConstants.getVerifyPassword();
        progressDialog.show();

        org.json.JSONObject localAjaxParams = new JSONObject();

        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(),
                PreferencesUtils.MERID));
        localAjaxParams.put("transPwd", MD5Util.md5(key));

        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        try {
                            getSkAddnRecevie();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        showToast(getActivity(), mapdata.containsKey("respDesc")
                                ? mapdata.get("respDesc").toString() : "上传失败");
                        SetFinish();
                    }
                } else {
                    showToast(getActivity(), "上传失败");
                    SetFinish();
                    //请求失败了。。
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                SetFinish();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));

            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 获取人脸认证的类型，成功后以新的 FaceType 重新打开本界面
     *
     * @throws JSONException
     */
    public void getBaiduFaceVerifyType() throws JSONException {
        // Asks the server for a new liveness action. On "000" it finishes this instance and starts
        // the activity again from the same intent, with the new FaceType and the same content, so
        // onCreate builds a fresh action list. Any other outcome leaves through SetFinish.
        progressDialog.show();
        String url = UrlConstants.getBaiduFaceVerifyType();
        org.json.JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(),
                PreferencesUtils.MERID));

        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // This local hides the field; the new value reaches the restarted activity
                        // only through the intent extra.
                        String FaceType = mapdata.get("FaceType").toString();
                        LogUtil.i(TAG, "onClick: 点击了重试之后再次获取动作");
                        // getIntent returns the intent this instance was started with, so any
                        // other extras it carries are passed along too.
                        Intent mIntent = getIntent();
                        finish();
                        mIntent.putExtra("FaceType", FaceType);
                        mIntent.putExtra("content", content);
                        startActivity(mIntent);

                    } else if (mapdata.get("respCode").toString().equals("1003")) {
                        showToast(getActivity(), mapdata.containsKey("respDesc")
                                ? mapdata.get("respDesc").toString() : "认证失败");
                        SetFinish();
                    } else {
                        showToast(getActivity(), mapdata.containsKey("respDesc")
                                ? mapdata.get("respDesc").toString() : "认证失败");
                        SetFinish();
                        //请求失败了。。
                    }
                } else {
                    //请求失败了。。
                    SetFinish();
                }
            }


            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), "获取信息失败");
                SetFinish();

            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }


    private void setFaceConfig() {
        // Starts from the SDK's current config, changes the thresholds, and writes the result back
        // with the setFaceConfig call at the end.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 活体动作列表及是否随机
        config.setLivenessTypeList(ExampleApplication.livenessList);
        // onCreate puts at most one action in the list, so the random order setting has nothing to
        // reorder.
        config.setLivenessRandom(ExampleApplication.isLivenessRandom);
        // 模糊度
        config.setBlurnessValue(0.2F);
        // 光照
        config.setBrightnessValue(70.0F);
        // 裁剪人脸大小
        config.setCropFaceValue(400);
        // 人脸yaw,pitch,row角度
        config.setHeadPitchValue(10);
        config.setHeadYawValue(10);
        config.setHeadRollValue(10);
        // 最小检测人脸（在图片人脸能够被检测到最小值）
        config.setMinFaceSize(200);
        // 非人脸阈值
        config.setNotFaceValue(0.6F);
        // 人脸遮挡范围 （0-1）
        config.setOcclusionValue(0.5F);
        // 是否进行质量检测
        config.setCheckFaceQuality(true);
        //人脸检测速度
        config.setFaceDecodeNumberOfThreads(2);
        // 是否开启提示音
        config.setSound(true);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }
}
