/*
 * Add-cashier form screen: it finds the name and phone input fields and the address text, sets the
 * title to "添加收银员", and closes when the back button is pressed.
 */
package com.project.purse.activity_merchants.selfcenter.cashiers;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.view.CleanableEditText;
import com.project.purse.BaseActivity;
import com.project.purse.R;

/**
 * 添加收银员
 */
public class CashiersAddActivity_merchants extends BaseActivity implements View.OnClickListener {
	private ImageButton leftButton;
	private TextView tv_title,mText_cashires_add_address;
	private CleanableEditText mEditText_cashires_add_name,mEditText_cashires_add_phone;
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_cashiers_add_merchants);
	}

	@Override
	public void initView() {
		mEditText_cashires_add_name=(CleanableEditText) findViewById(R.id.mEditText_cashires_add_name);
		mEditText_cashires_add_phone=(CleanableEditText) findViewById(R.id.mEditText_cashires_add_phone);
		mText_cashires_add_address=(TextView) findViewById(R.id.mText_cashires_add_address);
		tv_title=(TextView) findViewById(R.id.tv_title);
		leftButton=(ImageButton) findViewById(R.id.leftButton);
		tv_title.setText("添加收银员");
		// Only the back button gets a listener here, so onClick below only ever receives
		// leftButton.
		leftButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;

		default:
			break;
		}
	}

}
