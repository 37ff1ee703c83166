/*
 * Shows a static screen of ways to earn points: a back button closes it, and each of four rows
 * only shows a toast naming its action, with no navigation or network call.
 */
package com.project.purse.activity_merchants.selfcenter.next;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.purse.BaseActivity;
import com.project.purse.R;

public class AddIntegralActivity_merchants  extends BaseActivity implements
        View.OnClickListener {
    private ImageButton leftButton;
    private TextView tv_title;
    /**
     * Clickable rows, each routed through onClick by its view id.
     */
    private LinearLayout mLine_addIntegrl_collection,mLine_addIntegrl_OpenStore,
            mLine_addIntegrl_addCashiers,mLine_addIntegrl_PaymentAccount;
    private TextView mText_addIntegrl_integral;
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_add_integral_merchants);
    }

    @Override
    public void initView() {
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mText_addIntegrl_integral= (TextView) findViewById(R.id.mText_addIntegrl_integral);
        mLine_addIntegrl_collection= (LinearLayout) findViewById(R.id.mLine_addIntegrl_collection);
        mLine_addIntegrl_OpenStore= (LinearLayout) findViewById(R.id.mLine_addIntegrl_OpenStore);
        mLine_addIntegrl_addCashiers= (LinearLayout) findViewById(R.id.mLine_addIntegrl_addCashiers);
        mLine_addIntegrl_PaymentAccount= (LinearLayout) findViewById(R.id.mLine_addIntegrl_PaymentAccount);
        // The activity itself is the listener for all five views, so any new clickable view here
        // also needs a matching case in onClick.
        leftButton.setOnClickListener(this);
        mLine_addIntegrl_collection.setOnClickListener(this);
        mLine_addIntegrl_OpenStore.setOnClickListener(this);
        mLine_addIntegrl_addCashiers.setOnClickListener(this);
        mLine_addIntegrl_PaymentAccount.setOnClickListener(this);
        tv_title.setText("赚积分");
    }

    @Override
    public void onClick(View v) {
        // Ids with no matching case are ignored; the four rows give toast feedback and start
        // nothing.
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.mLine_addIntegrl_collection:
                showToast(getActivity(), "收款");
                break;
            case R.id.mLine_addIntegrl_OpenStore:
                showToast(getActivity(), "开通店铺");
                break;

            case R.id.mLine_addIntegrl_addCashiers:
                showToast(getActivity(), "添加收银员");
                break;
            case R.id.mLine_addIntegrl_PaymentAccount:
                showToast(getActivity(), "登记收款账号");
                break;
        }
    }
}
