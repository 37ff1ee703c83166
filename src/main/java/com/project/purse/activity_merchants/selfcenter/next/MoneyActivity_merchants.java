/*
 * Shows the money screen layout; initView and the click switch are empty, so this class sets no
 * data or listeners.
 */
package com.project.purse.activity_merchants.selfcenter.next;

import android.view.View;

import com.project.purse.BaseActivity;
import com.project.purse.R;

public class MoneyActivity_merchants extends BaseActivity implements View.OnClickListener {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_money_merchants);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
