/*
 * Runs a liveness check through the CDPDataApi interactive screen and returns the saved face image
 * path to the caller. initLayout asks for permissions, turns voice prompts on, sets Normal
 * difficulty and one detect action chosen by the FaceType extra, then starts the library's screen.
 * The library's answer comes back through onActivityResult. On RESULT_OK the bitmap from
 * IntentUtils.getBimmapFromPath is saved as Face_ plus the milliseconds time, with a .png
 * extension, under the FaceLiveness folder, and the activity finishes with code 100, type "1" and
 * that path. Any other result, or a failed save, finishes through SetFinish with type "0" and an
 * empty content.
 */
package com.project.purse.activity.selfcenter.smrz.exp;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.project.purse.BaseActivity;
import com.project.purse.https.LogUtil;
import com.project.purse.util.widget.Config;
import com.project.purse.util.widget.DefaultDialog;

import java.io.IOException;

import library.cdpdata.com.cdplibrary.CDPDataApi;
import library.cdpdata.com.cdplibrary.util.IntentUtils;

public class FaceLivenessSJBActivity_creditRating extends BaseActivity {
    private String TAG = "活体检测 评分采集";
    /**
     * Full path of the saved PNG, sent to the caller as content.
     */
    private String picmaibo = "";
    private String FaceType = "";
    private String content = "";
    private DefaultDialog mDefaultDialog;

    @Override
    public void initLayout() {
        // Both permissions use request code 99; the answers come back to
        // onRequestPermissionsResult.
        requestPermissions(99, Manifest.permission.CAMERA);
        requestPermissions(99, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Config.verifyStoragePermissions(this);
        // A FaceType outside the four cases below skips setDetectList, and a missing extra (null)
        // throws NullPointerException at the switch.
        FaceType = getIntent().getStringExtra("FaceType");
        //是否开启声音提示
        CDPDataApi.getInstance().setVoiceOpen(true);
        //设置检测难度
        CDPDataApi.getInstance().setDifficulty("Normal");
        //设置动作活体检测项
        switch (FaceType){
            case "YAW":
                CDPDataApi.getInstance().setDetectList("YAW");//摇头检测
                break;
            case "BLINK"    :
                CDPDataApi.getInstance().setDetectList("BLINK");//眨眨眼检测
                break;
            case "NOD":
                CDPDataApi.getInstance().setDetectList("NOD");//点头
                break;
            case "MOUTH":
                CDPDataApi.getInstance().setDetectList("MOUTH");//张嘴
                break;
        }
        //启动UI交互界面
        CDPDataApi.getInstance().startInteractiveActivity(getActivity(), getApplicationContext());
    }

    @Override
    public void initView() {

    }


    /**
     * Any request code is accepted; only resultCode decides between saving the image and
     * cancelling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("数据宝，resultCode== " + resultCode);
        if (resultCode == RESULT_OK) {
            LogUtil.i("数据宝，这里是获得到的回调");
            // The bitmap is read from the library's stored image with no argument, so it reflects
            // the latest capture.
            Bitmap bitmap = IntentUtils.getBimmapFromPath();
            try {
                // SAVE_REAL_PATH is shared static state and picmaibo is built from it, so it is
                // set before the save.
                Config.SAVE_REAL_PATH = Config.getPath() + "/FaceLiveness";
                String names = "Face_" + System.currentTimeMillis();
                Config.saveFile(bitmap, getActivity(), names);
                picmaibo = Config.SAVE_REAL_PATH + "/" + names + ".png";
                LogUtil.i(TAG, "活体检测:图片路径 picmaibo：" + picmaibo);
                Intent mIntent = new Intent();
                Bundle bd = new Bundle();
                bd.putString("type", "1");
                bd.putString("content", picmaibo);
                mIntent.putExtras(bd);
                setResult(100, mIntent);
                finish();

            } catch (IOException e) {
                // A failed save is reported to the caller the same way as a cancel: type "0" and
                // no path.
                e.printStackTrace();
                SetFinish();
            }
        } else {
            showToast("请求失败,请重试！");
            SetFinish();
        }
    }

    /**
     * Below API 23 nothing is requested because permissions are granted at install time; the
     * rationale call's result is not used.
     */
    public void requestPermissions(int requestCode, String permission) {
        if ((permission != null) && (permission.length() > 0)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasPer = this.checkSelfPermission(permission);
                    if (hasPer != PackageManager.PERMISSION_GRANTED) {
                        this.shouldShowRequestPermissionRationale(permission);
                        String[] mPermissions = {permission};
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
        // The flag is true if any permission was granted; only a full denial asks for camera
        // again, while the system may still show the request.
        boolean flag = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                flag = true;
            }
        }
        // Android passes empty arrays when the request is interrupted; the length check stops that
        // case from being treated as a denial.
        if (!flag && permissions.length > 0 && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            requestPermissions(99, Manifest.permission.CAMERA);
        }
    }

    /**
     * Always finishes with result code 100, type "0" and the content field, which is never
     * assigned here and stays empty.
     */
    private void SetFinish() {
        LogUtil.i(TAG, "SetFinish: 点击了返回或返回到上个界面");
        Intent mIntent = new Intent();
        Bundle bd = new Bundle();
        bd.putString("type", "0");
        bd.putString("content", content);
        mIntent.putExtras(bd);
        setResult(100, mIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The type "0" result is set before super handles the back key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            SetFinish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
