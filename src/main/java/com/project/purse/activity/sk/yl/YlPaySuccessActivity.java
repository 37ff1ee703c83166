/*
 * Shows the closing screen of the payment flow with a fixed title. The title-bar button, the
 * line_hb row and the back key each finish the activity and then call BaseApplication.exitYlPay,
 * so all three leave the same way. initLayout registers the activity with addYlActivity before
 * setting the layout.
 */
package com.project.purse.activity.sk.yl;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;

public class YlPaySuccessActivity extends BaseActivity {
    private ImageButton leftButton;
    private TextView tv_title;
    private LinearLayout line_hb;

    @Override
    public void initLayout() {
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.ylpay_success);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        line_hb = (LinearLayout) findViewById(R.id.line_hb);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                BaseApplication.getInstance().exitYlPay();

            }
        });
        line_hb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                BaseApplication.getInstance().exitYlPay();
            }
        });
        tv_title.setText("支付完成");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After finishing, the key event still goes to the base class, as in
            // YlPayResultActivity_yl.
            finish();
            BaseApplication.getInstance().exitYlPay();
        }
        return super.onKeyDown(keyCode, event);
    }
}
