/*
 * Runs one face liveness action on the SDK's liveness screen and hands the captured face image
 * path back to the caller. onCreate reads the FaceType extra and puts the matching single action
 * into the shared ExampleApplication.livenessList. It then initializes the face SDK, and
 * setFaceConfig applies the detection thresholds. When the SDK reports a completed OK check,
 * saveImage decodes one image from the returned map to a PNG in the FaceLiveness folder and
 * finishes with result code 100, type "1" and that file path. The back key, the close button or
 * the timeout dialog instead finish through SetFinish with type "0" and the content field, which
 * stays empty here.
 */
package com.project.purse.activity.selfcenter.smrz.exp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.project.purse.https.LogUtil;
import com.project.purse.util.widget.Config;
import com.project.purse.util.widget.DefaultDialog;
import com.project.purse.util.widget.ExampleApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FaceLivenessExpActivity_creditRating extends FaceLivenessActivity {
    private String TAG = "活体检测 评分采集";
    /**
     * Full path of the PNG written by the latest saveImage call, built as SAVE_REAL_PATH + "/" +
     * names + ".png".
     */
    private String picmaibo="";
    private String FaceType="";
    private String content = "";
    private String valideData="",txnAmt="";
    /**
     * Index into list_picmaibo of the path returned to the caller; it stays 0, so the first saved
     * path is sent.
     */
    private int position = 0;
    /**
     * Static, so each onCreate replaces the queue held for every instance of this class.
     */
    private static RequestQueue mSingleQueue;
    private DefaultDialog mDefaultDialog;
    /**
     * Paths saved during the current saveImage call; it is cleared first, so it never holds files
     * from an earlier completion.
     */
    private List<String> list_picmaibo=new ArrayList<>();
    private String passType="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Camera and storage are asked for one at a time, both with request code 99, and each
        // answer arrives in onRequestPermissionsResult.
        requestPermissions(99, Manifest.permission.CAMERA);
        requestPermissions(99, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Config.verifyStoragePermissions(this);
        mSingleQueue = Volley.newRequestQueue(getApplicationContext());
        FaceType = getIntent().getStringExtra("FaceType");
        // livenessList is a shared static list, so it is cleared to leave exactly one action; a
        // FaceType outside the switch leaves it empty, and a missing extra (null) throws
        // NullPointerException at the switch.
        ExampleApplication.livenessList.clear();
        switch (FaceType){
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
        }
        // The SDK is initialized before getFaceConfig so that the config read and changed below
        // belongs to the initialized instance.
        FaceSDKManager.getInstance().initialize(getActivity(), Config.licenseID,
                Config.licenseFileName);
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setLivenessTypeList(ExampleApplication.livenessList);// 根据需求添加检测项
        setFaceConfig();
    }
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume: ");
        // mCloseView comes from the parent screen; the listener is set again on every resume, so a
        // close tap always returns type "0" through SetFinish.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetFinish();
            }
        });
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Only an OK status with the inherited mIsCompletion flag set saves an image; failures
        // other than the three timeouts get no handling here.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            LogUtil.i(TAG, "活体检测 " + "  检测成功 " + "base64ImageMap: " + base64ImageMap.toString());
            LogUtil.i(TAG, "活体检测 " + "  检测成功 message: " + message);
            LogUtil.i(TAG, "活体检测 " + "  检测成功 status: " + status);
            LogUtil.i(TAG, "base64ImageMap: " + base64ImageMap.size());
            // The file name is "liveness_" followed by the current time in milliseconds, so each
            // completion writes a new file.
            saveImage(base64ImageMap, "liveness_" + System.currentTimeMillis());
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            showMessageDialog("提示", "人脸认证超时");
        }
    }

    private void saveImage(HashMap<String, String> imageMap, String names) {
        LogUtil.i(TAG, "活体检测 saveImage: ");
        // SAVE_REAL_PATH is shared static state; picmaibo is built from it, so it is set before
        // the loop runs.
        Config.SAVE_REAL_PATH = Config.getPath() + "/FaceLiveness";
        Set<Map.Entry<String, String>> sets = imageMap.entrySet();
        Bitmap bitmap = null;
        int size = 0;
        mImageLayout.removeAllViews();
        list_picmaibo.clear();
        LogUtil.i(TAG, "imageMap " + imageMap.size());
        for (Map.Entry<String, String> entry : sets) {
            size++;
            LogUtil.i(TAG, "saveImage: size " + size);
            LogUtil.i(TAG, "saveImage: imageMap " + imageMap.size());
            // Only the entry whose running count equals the map size, the last in iteration order,
            // is decoded; with 3 entries, size reaches 3 on the third pass and the first two are
            // only logged. HashMap does not tie that order to insertion order.
            if (imageMap.size() == size) {
                LogUtil.i(TAG, "saveImage: 使用最后获取到图片");
                bitmap = Config.base64ToBitmap(entry.getValue());
                try {
                    Config.saveFile(bitmap, getActivity(), names);
                    picmaibo = Config.SAVE_REAL_PATH + "/" + names + ".png";
                    LogUtil.i(TAG, "活体检测:图片路径 picmaibo：" + picmaibo);
                    list_picmaibo.add(picmaibo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                LogUtil.i(TAG, "saveImage: 不使用第一张图片");
            }
        }
        if(list_picmaibo.size()>0){
                Intent mIntent = new Intent();
                Bundle bd = new Bundle();
                bd.putString("type", "1");
                bd.putString("content", list_picmaibo.get(position));
                mIntent.putExtras(bd);
                // Result code 100 with type "1" tells the caller that content holds an image path.
                setResult(100, mIntent);
                if (list_picmaibo.size() > 1) {
                    for (int i = 0; i < position-1; i++) {
                        Config.DeleteImage(getActivity(), list_picmaibo.get(i));
                    }
                }
            finish();
        }
    }
    private void showMessageDialog(String title, String message) {
        // The dialog is built only once, so later calls reuse the title and message from the first
        // call.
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
        // Dismissing before showing keeps repeated timeout reports from stacking dialogs.
        mDefaultDialog.dismiss();
        mDefaultDialog.show();
    }
    /**
     * This overload takes one permission string and calls the platform
     * requestPermissions(String[], int); below API 23 it does nothing because permissions are
     * granted at install time.
     */
    public void requestPermissions(int requestCode, String permission) {
        if ((permission != null) && (permission.length() > 0)) {
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    int hasPer = this.checkSelfPermission(permission);
                    if (hasPer != PackageManager.PERMISSION_GRANTED) {
                        this.shouldShowRequestPermissionRationale(permission);
                        String[] mPermissions = { permission };
                        requestPermissions(mPermissions, requestCode);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The flag is true if any permission in the batch was granted, so camera access is asked
        // for again only when every one was denied and the system may still show the request.
        boolean flag = false;
        for (int i = 0; i < permissions.length; i++) {
            if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                flag=true;
            }
        }
        if(!flag && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)){
            requestPermissions(99, Manifest.permission.CAMERA);
        }
    }
    private Activity getActivity() {
        return this;
    }
    /**
     * Used by the close button, the back key and the timeout dialog; it always finishes with
     * result code 100 and type "0".
     */
    private void SetFinish(){
        LogUtil.i(TAG, "SetFinish: 点击了返回或返回到上个界面");
        Intent mIntent = new Intent();
        Bundle bd = new Bundle();
        bd.putString("type", "0");
        bd.putString("content",content);
        mIntent.putExtras(bd);
        setResult(100, mIntent);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // SetFinish sets the type "0" result before super handles the key, so the caller gets that
        // result when the back key is pressed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            SetFinish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The SDK's current config is read, changed in place and written back with setFaceConfig, so
     * the values not set here keep their SDK defaults.
     */
    private void setFaceConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 修改活体动作，设置活体动作是否随机
        config.setLivenessTypeList(ExampleApplication.livenessList);
        // The action list is set again here together with the random flag, so the result does not
        // depend on the earlier setLivenessTypeList call in onCreate.
        config.setLivenessRandom(ExampleApplication.isLivenessRandom);

        // 修改人脸检测结果中模糊阈值
        config.setBlurnessValue(0.2f);
        // 修改人脸检测结果中光照阈值
        config.setBrightnessValue(70f);
        // 修改人脸裁剪图像大小
        config.setCropFaceValue(400);
        // 修改人脸相对于摄像头的欧拉角阈值（pitch）
        config.setHeadPitchValue(10);
        // 修改人脸相对于摄像头的欧拉角阈值（roll）
        config.setHeadRollValue(10);
        // 修改人脸相对于摄像头的欧拉角阈值（yaw）
        config.setHeadYawValue(10);
        // 最小人脸尺寸
        config.setMinFaceSize(200);
        // 修改人脸检测结果中非人脸概率阈值
        config.setNotFaceValue(0.6f);
        // 修改人脸检测结果中是否被遮挡的阈值
        config.setOcclusionValue(0.5f);
        // 开启人脸质量检测
        config.setCheckFaceQuality(true);
        // 人脸解码线程数
        config.setFaceDecodeNumberOfThreads(2);
        // 开启或关闭语音提示功能
        config.setSound(true);

        // Writing the config back is the step that applies these thresholds to the SDK.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }
}
