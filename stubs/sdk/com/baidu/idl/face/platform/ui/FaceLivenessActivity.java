// Stand-in for the Baidu face SDK's liveness activity. There is no camera: once resumed it
// reports a passed liveness check (OK) whose image map holds the base64 of one blank frame.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    protected View mCloseView;
    protected ViewGroup mImageLayout;
    protected boolean mIsCompletion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView close = new TextView(this);
        close.setText("×");
        mCloseView = close;
        mImageLayout = new LinearLayout(this);
        root.addView(mCloseView);
        root.addView(mImageLayout);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // As in FaceDetectActivity, this repeats on each resume until an OK completion
                // sets mIsCompletion, where the SDK would wait for the user's liveness actions
                // instead.
                if (!mIsCompletion && !isFinishing()) {
                    onLivenessCompletion(FaceStatusEnum.OK, "OK", FaceDetectActivity.blankFrame());
                }
            }
        });
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        if (status == FaceStatusEnum.OK) {
            mIsCompletion = true;
        }
    }

    public void showToast(Activity context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}
