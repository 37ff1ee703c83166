/*
 * Shows a static channel description screen with a title and a back button that closes it, and
 * sizes its image to the screen width while keeping the image's height-to-width ratio.
 */
package com.project.purse.activity.sk.sk;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.util.Utils;

/**
 * 通道说明界面
 */
public class ShuomingActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton leftButton;
    private TextView tv_title;
    private ImageView mImage_shuoming;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_shuoming);
    }

    @Override
    public void initView() {

        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mImage_shuoming = (ImageView) findViewById(R.id.mImage_shuoming);

        leftButton.setOnClickListener(this);
        tv_title.setText("通道说明");
        // Passes 230 as the image height and 75 as its width, in the order given by setP's
        // parameter comment.
        setP(mImage_shuoming, 230, 75);
    }

    //参数说明[控件，图片实际高度，图片实际宽度]
    public void setP(View vv, int h, int w) {
        // The view's layout params must be RelativeLayout.LayoutParams, or the cast throws
        // ClassCastException. Height is screenWidth * h / w in integer math; on a 1080-pixel
        // screen, 1080 * 230 / 75 = 3312. w must be nonzero.
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) vv.getLayoutParams();
        llp.width = Utils.getScreenWidth(getActivity());
        if (w - Utils.getScreenWidth(getActivity()) > 0) {
            llp.height = Utils.getScreenWidth(getActivity()) * h / w;
        } else {
            llp.height = Utils.getScreenWidth(getActivity()) * h / w;
        }
        vv.setLayoutParams(llp);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
        }
    }
}
