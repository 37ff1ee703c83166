/*
 * Shows the screen after a withdrawal request. The back button and the main button both just close
 * it, and the record link opens ShareWithDrawListActivity on top of it.
 */
package com.project.purse.activity.home.tixian;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.project.purse.BaseActivity;
import com.project.purse.R;

public class ShareWithDrawSuccessActivity extends BaseActivity {

    private TextView tv_title, tv_withdraw_record;
    private ImageButton leftButton;
    private Button bt_sharewithdraw;

    @Override
    public void initLayout() {

        setContentView(R.layout.share_withdraw_success);

    }

    @Override
    public void initView() {


        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_withdraw_record = (TextView)findViewById(R.id.tv_withdraw_record);
        bt_sharewithdraw = (Button)findViewById(R.id.bt_sharewithdraw);
        leftButton = (ImageButton)findViewById(R.id.leftButton);
        tv_title.setText("提现");

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Behaves the same as the back button.
        bt_sharewithdraw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // Starts the list without finishing this screen, so pressing back from the list returns
        // here.
        tv_withdraw_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new  Intent(getActivity(),
                        ShareWithDrawListActivity.class);
                startActivity(intent);
            }
        });
    }



}
