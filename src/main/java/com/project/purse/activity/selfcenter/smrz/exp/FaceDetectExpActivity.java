/*
 * Runs face capture on the inherited face-detection screen, uploads the captured image, and then
 * continues either a payment flow or a profile refresh. onCreate reads the intent extras into
 * fields, asks for camera and storage permissions, and prepares the shared Volley queue and
 * loading dialog. When detection succeeds, saveImage writes the first image that saves without an
 * IOException to a PNG file and passes its path to doUploadTest, which sends it as a multipart
 * request. On a "000" reply, CodeType "100" leads to HuifuFunctionValidation and then
 * YlPayResultActivity_new. Any other CodeType leads to sendUserInfoRequest, which copies the
 * user's profile fields into preferences, and every failed upload ends the flow through
 * BaseApplication and deletes the image file.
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
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.sk.yl.YlPayResultActivity_new;
import com.project.purse.http.HttpRequest;
import com.project.purse.http.MultipartRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;
import com.project.purse.util.widget.Config;
import com.project.purse.util.widget.DefaultDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the face-detection activity and uses its inherited members mCloseView, mImageLayout and
 * mIsCompletion; onDetectCompletion is the hook through which captured images reach this class.
 */
public class FaceDetectExpActivity extends FaceDetectActivity {

    /**
     * Built lazily by showMessageDialog and reused afterwards, so its title and message come from
     * the first call.
     */
    private DefaultDialog mDefaultDialog;
    /**
     * Loading dialog shared by the upload and both follow-up requests; each response and error
     * handler dismisses it.
     */
    private Dialog progressDialog;
    /**
     * Static, so all instances share one queue; onCreate replaces it with a new queue each time
     * the activity is created, and doUploadTest adds the upload to it.
     */
    private static com.android.volley.RequestQueue mSingleQueue = null;// 创建请求队列
    private String TAG = "人脸图像采集 FaceDetectExpActivity";
    /**
     * Path of the saved PNG, set in saveImage just before the upload starts.
     */
    private String picmaibo = "";
    /**
     * A value of "100" selects the payment branch everywhere below: activity registration, the
     * success route and the exit call. Any other value selects the Smrz branch.
     */
    private String CodeType = "";
    private String transAmt = "";
    /**
     * Sent as codeInformation in the validation request and repeated in the query string passed to
     * the payment result screen.
     */
    private String content = "";
    /**
     * Location text from preferences or, when that is too short, from Utils.getCSname; spaces and
     * double quotes are stripped before it goes into the payment query string.
     */
    private String location = "";
    /**
     * Passed to HuifuFunctionValidation and sent on as cardIdPay once the upload succeeds on the
     * payment branch.
     */
    private String cardId = "";
    /**
     * Forwarded unchanged in the payment query string.
     */
    private String isTran = "";
    private String isShowTranType = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both permissions use request code 99, and onRequestPermissionsResult ignores the code,
        // so the two results are handled the same way.
        requestPermissions(99, Manifest.permission.CAMERA);
        requestPermissions(99, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Config.verifyStoragePermissions(this);
        mSingleQueue = Volley.newRequestQueue(getApplicationContext());
        // sendUserInfoRequest falls back to createLoadingDialog2 only if this line still leaves
        // the field null.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog(this);
        }

        // getStringExtra returns null for a missing extra. CodeType is dereferenced below, so
        // callers must supply it.
        CodeType = getIntent().getStringExtra("CodeType");
        transAmt = getIntent().getStringExtra("transAmt");
        content = getIntent().getStringExtra("content");
        cardId = getIntent().getStringExtra("cardId");
        isTran = getIntent().getStringExtra("isTran");
        isShowTranType = getIntent().getStringExtra("isShowTranType");
        LogUtil.i(TAG, "onCreate: CodeType=" + CodeType + " transAmt=" + transAmt + " content=" + content + " isTran=" + isTran + " isShowTranType=" + isShowTranType + " cardId=" + cardId);

        // Registers this screen with one of two BaseApplication groups, matching the exitYlPay or
        // exitSmrz call used on failure.
        if (CodeType.equals("100")) {
            BaseApplication.getInstance().addYlActivity(this);
        } else {
            BaseApplication.getInstance().addSmrzActivity(this);
        }


        // Tapping the inherited close view only finishes this screen; it makes no exit call on the
        // BaseApplication groups.
        mCloseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FaceDetectExpActivity.this.finish();
                LogUtil.i("mCloseView");

            }
        });

        // A stored value shorter than two characters counts as missing. The fallback is saved back
        // only when it contains 市, so any other fallback is computed again on the next launch.
        location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
        if (location.length() < 2) {
            location = Utils.getCSname(getApplicationContext());
            if (location.contains("市")) {
                PreferencesUtils.putString(getActivity(), PreferencesUtils.LOCATION, location);
            }
        }

    }

    /**
     * Back finishes the screen and still passes the event to the parent, so both this finish and
     * any parent handling of back run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Only a successful capture with the inherited mIsCompletion flag set leads to saving and
     * upload. The three timeout statuses show a dialog, and any other status is left to the parent
     * implementation, which is called first.
     */
    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message,
                                   HashMap<String, String> base64ImageMap) {
        super.onDetectCompletion(status, message, base64ImageMap);

        if (status == FaceStatusEnum.OK && mIsCompletion) {
            LogUtil.i(TAG, "  人脸图像采集  采集成功  onDetectCompletion: " + base64ImageMap);
            LogUtil.i(TAG, "  人脸图像采集  采集成功  onDetectCompletion: " + message);
            LogUtil.i(TAG, "  人脸图像采集  采集成功  onDetectCompletion: " + status);
            // Builds the file name from the current time in milliseconds, e.g. 1712 gives
            // detect_1712, so repeated captures get distinct names unless they fall in the same
            // millisecond.
            String names = "detect_" + System.currentTimeMillis();
            saveImage(base64ImageMap, names);
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            // Pressing the dialog's button closes this screen.
            showMessageDialog("提示", "人脸认证超时");
        }
    }


    /**
     * Writes a captured image to disk and starts its upload; names is the file name without an
     * extension.
     */
    private void saveImage(HashMap<String, String> imageMap, String names) {
        LogUtil.i(TAG, "人脸图像采集 saveImage: ");
        // Set before saving. The path built below assumes that Config.saveFile writes into this
        // folder as names plus .png, so the two must stay in step. With getPath() giving P and
        // names detect_5, picmaibo becomes P/FaceDetect/detect_5.png.
        Config.SAVE_REAL_PATH = Config.getPath() + "/FaceDetect";
        Set<Map.Entry<String, String>> sets = imageMap.entrySet();
        // Clears the inherited image layout before the results are processed.
        mImageLayout.removeAllViews();
        // Every entry is saved under the same name. The loop stops after the first entry that is
        // saved and uploaded, so a map with several images triggers a single upload.
        for (Map.Entry<String, String> entry : sets) {
            // Each map value is a base64 image string decoded here. An IOException while saving
            // moves on to the next entry, and if every entry fails, nothing is uploaded.
            Bitmap bmp = Config.base64ToBitmap(entry.getValue());
            try {
                Config.saveFile(bmp, getActivity(), names);
                picmaibo = Config.SAVE_REAL_PATH + "/" + names
                        + ".png";
                LogUtil.i(TAG, "人脸图像采集:图片路径 picmaibo：" + picmaibo);
                // doUploadTest only queues an asynchronous request, so the break follows as soon
                // as it is queued.
                doUploadTest(picmaibo);
                break;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows a one-button dialog; the button dismisses the dialog and finishes the activity.
     */
    private void showMessageDialog(String title, String message) {
        // The builder runs only on the first call, so titles and messages passed on later calls
        // are ignored.
        if (mDefaultDialog == null) {
            DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
            builder.setTitle(title).setMessage(message)
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDefaultDialog.dismiss();
                            finish();
                        }
                    });
            mDefaultDialog = builder.create();
            mDefaultDialog.setCancelable(true);
        }
        // Dismissing and then showing redisplays the single dialog instance whether or not it was
        // already showing.
        mDefaultDialog.dismiss();
        mDefaultDialog.show();
    }

    /**
     * Delegates to the parent; every call to finish in this class, including those from the inner
     * listeners, resolves here.
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Overload of Activity.requestPermissions for a single permission. It asks only on API 23 and
     * above, and only when the permission has not been granted yet.
     */
    public void requestPermissions(int requestCode, String permission) {

        // Null or empty permission names are ignored.
        if (permission == null || permission.length() <= 0) {
            return;
        }
        try {
            // checkSelfPermission exists only from API 23, so older versions skip the request
            // entirely; there, permissions are granted at install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasPer = checkSelfPermission(permission);

                if (hasPer != PackageManager.PERMISSION_GRANTED) {
                    shouldShowRequestPermissionRationale(permission);
                    LogUtil.i(TAG, "requestPermissions: 111");
                    // Calls the platform array overload, whose answer arrives in
                    // onRequestPermissionsResult with the same request code.
                    requestPermissions(new String[]{permission}, requestCode);
                }

            }
        } catch (Exception ex) {
            // Any exception from the permission calls is printed, and the method returns normally.
            ex.printStackTrace();
        }
    }

    /**
     * Runtime permission results exist only from API 23, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // flag becomes true if any permission in the result was granted. The camera is asked for
        // again only when every one was denied and the system may still show the request, so a
        // grant of storage alone stops the re-ask.
        boolean flag = false;
        // Indexes grantResults by the permissions index, relying on the two arrays having the same
        // length.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                flag = true;
            }

        }

        // requestCode is not checked. Example: storage and camera both denied, with the rationale
        // still allowed, lead to a camera-only request with code 99, whose result comes back here
        // again.
        if (!flag && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            requestPermissions(99, Manifest.permission.CAMERA);
        }
    }

    //上传图片
    private void doUploadTest(String uris) {

        // Uploads the file at uris as a multipart part named jarFile, with merId and appType
        // fields. The loading dialog is shown first and dismissed in both Volley callbacks.
        progressDialog.show();

        String path = uris;
        String url = UrlConstants.getBaiduFaceRegister();

        Map<String, String> params = new HashMap<String, String>();
        params.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        params.put("appType", "android");
        File f1 = new File(path);
        // A missing file only shows a toast: no request is queued and no exit call is made.
        if (!f1.exists()) {
            Utils.showToast(getApplicationContext(), "图片不存在");
        } else {
            // The stored token is passed to MultipartRequest along with the url.
            String token = PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN);
            MultipartRequest request = new MultipartRequest(
                    token,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            LogUtil.i(TAG, "onResponse: 返回成功" + response);
                            // Some replies arrive as a quoted JSON string with escaped quotes. A
                            // reply of "{\"respCode\":\"000\"}" loses every backslash to become
                            // "{"respCode":"000"}", and the substring then drops the outer quotes
                            // to give {"respCode":"000"}.
                            if (response.contains("\\")) {
                                String s = response.replace("\\", "");
                                LogUtil.i(TAG, "onResponse: s=" + s);
                                response = s.substring(1, s.length() - 1);
                                LogUtil.i(TAG, "onResponse: response=" + response);
                            }

                            // A reply with no respCode is handled like a rejected upload in the
                            // outer else branch.
                            Map<String, Object> mapdata = Utils
                                    .parseJsonMap(response);
                            // respCode is compared as text, so only the string 000 counts as
                            // success; a value that prints as 0 would not match.
                            if (mapdata.get("respCode") != null) {
                                if (mapdata.get("respCode").toString()
                                        .equals("000")) {
                                    Utils.showToast(
                                            getApplicationContext(),
                                            "上传成功 ");
                                    LogUtil.d("YanZi", "上传成功，开始处理是否是交易时发来的请求--------");
                                    // On the payment branch the saved image is not deleted at this
                                    // point; the other branch deletes it before fetching user
                                    // info.
                                    if (CodeType.equals("100")) {
                                        try {
                                            // Uses the cardId field read in onCreate. A
                                            // JSONException while building the request body is
                                            // only printed.
                                            HuifuFunctionValidation(cardId);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Config.DeleteImage(getActivity(), uris);
                                        try {
                                            sendUserInfoRequest();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {

                                    // Shows respDesc when present, otherwise a default failure
                                    // text. It then leaves the flow through the exit call that
                                    // matches CodeType, deletes the image and finishes.
                                    showToast(
                                            getActivity(),
                                            mapdata.get("respDesc") == null ? "上传失败"
                                                    : mapdata.get("respDesc").toString());
                                    if (CodeType.equals("100")) {
                                        BaseApplication.getInstance().exitYlPay();
                                    } else {
                                        BaseApplication.getInstance().exitSmrz();
                                    }
                                    Config.DeleteImage(getActivity(), uris);
                                    FaceDetectExpActivity.this.finish();
                                }
                            } else {
                                // The same message, exit, delete and finish sequence as a rejected
                                // upload, used when the reply has no respCode.
                                showToast(
                                        getActivity(),
                                        mapdata.get("respDesc") == null ? "上传失败"
                                                : mapdata.get("respDesc").toString());

                                if (CodeType.equals("100")) {
                                    BaseApplication.getInstance().exitYlPay();
                                } else {
                                    BaseApplication.getInstance().exitSmrz();
                                }
                                Config.DeleteImage(getActivity(), uris);
                                FaceDetectExpActivity.this.finish();
                            }

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server errors show a generic message from resources, then run the
                    // same exit, delete and finish sequence as a rejected upload.
                    progressDialog.dismiss();
                    showToast(
                            getActivity(),
                            getResources()
                                    .getString(
                                            R.string.error_prompt));
                    LogUtil.i("YanZi", "error,response = "
                            + error.getMessage());
                    if (CodeType.equals("100")) {
                        BaseApplication.getInstance().exitYlPay();
                    } else {
                        BaseApplication.getInstance().exitSmrz();
                    }
                    Config.DeleteImage(getActivity(), uris);
                    FaceDetectExpActivity.this.finish();
                }
            }, "jarFile", f1, params);
            // The request runs asynchronously on the shared queue, and the listeners above run
            // when it completes.
            mSingleQueue.add(request);
        }

    }

    /**
     * Returns this activity so that the anonymous listeners can pass it wherever an Activity or
     * Context is needed.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * Posts merId, plus content as codeInformation, to the second validation url with the stored
     * token. Only a 000 reply continues to the payment result screen.
     */
    public void HuifuFunctionValidation(String cardIds) throws JSONException {
        String url = UrlConstants.getValidationTwo();
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("codeInformation", content);
        // HttpRequest is subclassed inline: onResponse and onErrorResponse are its callbacks, and
        // postToken is called on the new instance with the url, body and token.
        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);

                // A reply without respCode only dismisses the dialog and leaves this screen open.
                // Any respCode other than 000 finishes the screen without a message.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {

                        // Joins the card id; HttpRequest's static agentId, merId, appip,
                        // versionName and appmess; the location, content and isTran; and the
                        // stored latitude and longitude, with empty defaults. In appip, location
                        // and appmess, spaces are removed and double quotes become single quotes,
                        // so a location of A "B" C becomes A'B'C.
                        String s = "cardIdPay=" + cardIds + "&agentIdPay=" + HttpRequest.agentId + "&merIdPay=" + HttpRequest.merId + "&appipPay=" + HttpRequest.appip.replaceAll(" ", "").replaceAll("\"", "'") + "&versionIdPay=" + HttpRequest.versionName + "&locationPay=" + location.replaceAll(" ", "").replaceAll("\"", "'") + "&appTypePay=android&content=" + content + "&isTran=" + isTran + "&lat=" + PreferencesUtils.getString(getActivity(), PreferencesUtils.LATITUDE, "") + "&lng=" + PreferencesUtils.getString(getActivity(), PreferencesUtils.LONGITUDE, "") + "&appmessPay=" + HttpRequest.appmess.replaceAll(" ", "").replaceAll("\"", "'");
                        // Utils.getUrlEncode encodes the whole joined string, and the result
                        // replaces the raw content value as the content extra for the result
                        // screen.
                        String urls = Utils.getUrlEncode(s);

                        Intent intent = new Intent(getActivity(), YlPayResultActivity_new.class);
                        intent.putExtra("content", urls);
                        startActivity(intent);
                        // This screen finishes right after starting the result screen.
                        FaceDetectExpActivity.this.finish();
                    } else {
                        FaceDetectExpActivity.this.finish();
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                // On error, the screen finishes and a generic message from resources is shown.
                FaceDetectExpActivity.this.finish();
                showToast(getActivity(),
                        getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams,
                PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }


    /**
     * Fetches the user's profile using merId and the stored token, and copies each present,
     * non-null field from the reply into preferences as a string. It then either shows the
     * bind-card dialog or ends the Smrz flow.
     */
    public void sendUserInfoRequest() throws JSONException {
        // Normally the dialog already exists from onCreate; this fallback uses the second
        // loading-dialog factory.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        progressDialog.show();


        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        new HttpRequest(getApplicationContext()) { //获取用户信息

            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);

                // Fields are copied one by one, and a field that is missing or null leaves the
                // earlier stored value untouched.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        if (mapdata.containsKey("phone")
                                && mapdata.get("phone") != null) {
                            PreferencesUtils
                                    .putString(getActivity(),
                                            PreferencesUtils.PHONE,
                                            mapdata.get("phone").toString());
                        }
                        if (mapdata.containsKey("openPayment")
                                && mapdata.get("openPayment") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.OPENPAYMENT,
                                            mapdata.get("openPayment").toString());
                        }
                        if (mapdata.containsKey("openPayment")
                                && mapdata.get("openPayment") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.OPENPAYMENT,
                                            mapdata.get("openPayment").toString());
                        }
                        if (mapdata.containsKey("lockavlamt")
                                && mapdata.get("lockavlamt") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.LOCKAVLAMT,
                                            mapdata.get("lockavlamt").toString());
                        }
                        if (mapdata.containsKey("liveTest")
                                && mapdata.get("liveTest") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.LIVETEST,
                                            mapdata.get("liveTest").toString());
                        }
                        if (mapdata.containsKey("FaceStatus")
                                && mapdata.get("FaceStatus") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.FACESTATUS,
                                            mapdata.get("FaceStatus").toString());
                        }
                        if (mapdata.containsKey("passType")
                                && mapdata.get("passType") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.PASSTYPE,
                                            mapdata.get("passType").toString());
                        }
                        if (mapdata.containsKey("isally") && mapdata.get("isally") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.ISALLY,
                                            mapdata.get("isally").toString());
                        }
                        if (mapdata.containsKey("QRCode")
                                && mapdata.get("QRCode") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.QRCODE,
                                            mapdata.get("QRCode").toString());
                        }
                        if (mapdata.containsKey("loanType")
                                && mapdata.get("loanType") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.LOANTYPE,
                                            mapdata.get("loanType").toString());
                        }
                        if (mapdata.containsKey("merchantPerfectingType")
                                && mapdata.get("merchantPerfectingType") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.MERCHANTPERFECTINGTYPE,
                                            mapdata.get("merchantPerfectingType").toString());
                        }

                        if (mapdata.containsKey("bankName")
                                && mapdata.get("bankName") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.BANKNAME,
                                            mapdata.get("bankName").toString());
                        }
                        if (mapdata.containsKey("isChnl")
                                && mapdata.get("isChnl") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.ISCHNL,
                                            mapdata.get("isChnl").toString());
                        }
                        if (mapdata.containsKey("cardNo")
                                && mapdata.get("cardNo") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.CARDNO,
                                            mapdata.get("cardNo").toString());
                        }
                        if (mapdata.containsKey("authenticationStatus")
                                && mapdata.get("authenticationStatus") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.AUTHENTICATIONSTATUS,
                                            mapdata.get("authenticationStatus").toString());
                        }
                        if (mapdata.containsKey("merCode")
                                && mapdata.get("merCode") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.MERCODE,
                                            mapdata.get("merCode").toString());
                        }
                        if (mapdata.containsKey("settlementStatus")
                                && mapdata.get("settlementStatus") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.SETTLEMENTSTATUS,
                                            mapdata.get("settlementStatus").toString());
                        }
                        if (mapdata.containsKey("perMonthOutAmt")
                                && mapdata.get("perMonthOutAmt") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.PERMONTHOUTAMT,
                                            mapdata.get("perMonthOutAmt").toString());
                        }
                        if (mapdata.containsKey("merType")
                                && mapdata.get("merType") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.MERTYPE,
                                            mapdata.get("merType").toString());
                        }
                        if (mapdata.containsKey("perMonthInAmt")
                                && mapdata.get("perMonthInAmt") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.PERMONTHINAMT,
                                            mapdata.get("perMonthInAmt").toString());
                        }
                        if (mapdata.containsKey("avlAmt")
                                && mapdata.get("avlAmt") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.AVLAMT,
                                            mapdata.get("avlAmt").toString());
                        }
                        if (mapdata.containsKey("openDate")
                                && mapdata.get("openDate") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.OPENDATE,
                                            mapdata.get("openDate").toString());
                        }
                        if (mapdata.containsKey("isSetTransPwd")
                                && mapdata.get("isSetTransPwd") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.ISSETTRANSPWD,
                                            mapdata.get("isSetTransPwd").toString());
                        }
                        if (mapdata.containsKey("iconPath")
                                && mapdata.get("iconPath") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.ICONPATH,
                                            mapdata.get("iconPath").toString());
                        }
                        if (mapdata.containsKey("realName")
                                && mapdata.get("realName") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.REALNAME,
                                            mapdata.get("realName").toString());
                        }
                        if (mapdata.containsKey("merchantName")
                                && mapdata.get("merchantName") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.MERCHANTNAME,
                                            mapdata.get("merchantName").toString());
                        }
                        if (mapdata.containsKey("avlPoint")
                                && mapdata.get("avlPoint") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.AVLPOINT,
                                            mapdata.get("avlPoint").toString());
                        }
                        if (mapdata.containsKey("merchantType")
                                && mapdata.get("merchantType") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.MERCHANTTYPE,
                                            mapdata.get("merchantType").toString());
                        }
                        if (mapdata.containsKey("unReadedNum")
                                && mapdata.get("unReadedNum") != null) {
                            PreferencesUtils
                                    .putString(
                                            getActivity(),
                                            PreferencesUtils.UNREADEDNUM,
                                            mapdata.get("unReadedNum").toString());
                        }

                        // This reads the value just stored, or the older stored one if the
                        // response had no settlementStatus. A "0" dismisses the loading dialog,
                        // shows the bind-card dialog and returns, which leaves this screen
                        // open.
                        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {

                            progressDialog.dismiss();
                            AuthUtils.showBindcardDialog(getActivity());
                            return;
                        }
                        // Any settlementStatus other than 0 finishes this screen and calls
                        // exitSmrz. The dialog is dismissed here and again below; dismissing a
                        // dialog that is not showing has no effect.
                        FaceDetectExpActivity.this.finish();
                        BaseApplication.getInstance().exitSmrz();
                        progressDialog.dismiss();

                    }
                }

                // Reached after every reply except the bind-card return, including a non-000 or
                // missing respCode; in those cases the screen stays open.
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse() {
                // An error only dismisses the dialog and shows a message. Unlike the upload error
                // path, it neither finishes nor calls exitSmrz.
                progressDialog.dismiss();
                showToast(getActivity(),
                        getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams,
                PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }


}
