/*
 * Shows the details of a completed collection by copying the amount, type, time, cashier and
 * numbering from the launching Intent's extras into five text views; the title bar's back button
 * closes the screen.
 */
package com.project.purse.activity_merchants.sk;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.project.purse.BaseActivity;
import com.project.purse.R;

public class Payment_success_Activity_merchants extends BaseActivity implements View.OnClickListener{
    private TextView tv_title;
    private ImageButton leftButton;
    private TextView mText_payment_success_amt,mText_payment_success_amt_type,mText_payment_success_amt_time,
                     mText_payment_success_amt_cashiers,mText_payment_success_amt_numbering;
    /**
     * Start empty, but getStringExtra returns null for a missing extra, and that null replaces the
     * default.
     */
    private String String_amt="",String_amt_type="",String_amt_time="",
            String_amt_cashiers="",String_amt_numbering="";


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_payment_success_merchants);
    }


    @Override
    public void initView() {
        mText_payment_success_amt=(TextView)findViewById(R.id.mText_payment_success_amt);

        mText_payment_success_amt_type=(TextView)findViewById(R.id.mText_payment_success_amt_type);
        mText_payment_success_amt_time=(TextView)findViewById(R.id.mText_payment_success_amt_time);
        mText_payment_success_amt_cashiers=(TextView)findViewById(R.id.mText_payment_success_amt_cashiers);
        mText_payment_success_amt_numbering=(TextView)findViewById(R.id.mText_payment_success_amt_numbering);

        tv_title=(TextView)findViewById(R.id.tv_title);
        leftButton=(ImageButton)findViewById(R.id.leftButton);
        tv_title.setText("收款成功");
        leftButton.setOnClickListener(this);


        // Extras are read under the keys "amt", "type", "time", "cashiers" and "numbering", so the
        // launching screen must use the same keys.
        String_amt=getIntent().getStringExtra("amt");
        String_amt_type=getIntent().getStringExtra("type");
        String_amt_time=getIntent().getStringExtra("time");
        String_amt_cashiers=getIntent().getStringExtra("cashiers");
        String_amt_numbering=getIntent().getStringExtra("numbering");

        // Runs after the views are found and the extras are read, since it copies the extras into
        // the views.
        initData();

    }

    private void initData() {
        mText_payment_success_amt.setText(String_amt);
        mText_payment_success_amt_type.setText(String_amt_type);
        mText_payment_success_amt_time.setText(String_amt_time);
        mText_payment_success_amt_cashiers.setText(String_amt_cashiers);


        mText_payment_success_amt_numbering.setText(String_amt_numbering);


    }

    @Override
    public void onClick(View v) {
        // leftButton is the only view registered with this listener, and it finishes the activity.
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;

        }

    }
}
