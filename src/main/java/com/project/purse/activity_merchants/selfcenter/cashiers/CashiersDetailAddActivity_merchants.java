/*
 * Address-information form: it sets the title "添加地址信息", finds four input fields and a save button,
 * and closes when the back button is pressed.
 */
package com.project.purse.activity_merchants.selfcenter.cashiers;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.view.CleanableEditText;
import com.project.purse.BaseActivity;
import com.project.purse.R;

/**
 * 地址信息
 */
public class CashiersDetailAddActivity_merchants extends BaseActivity  {
	private ImageButton leftButton;
	private TextView tv_title;
	private Button mBut_cashires_detail_add_storage;
	/**
	 * The four inputs hold the contact name, phone number, address and detailed address.
	 */
	private CleanableEditText mEditText_cashires_detail_name, mEditText_cashires_detail_phone,mEditText_cashires_detail_address,mEditText_cashires_detail_addressdetail;
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_cashiers_detail_add_merchants);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("添加地址信息");
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		mBut_cashires_detail_add_storage=(Button) findViewById(R.id.mBut_cashires_detail_add_storage);
		mEditText_cashires_detail_name=(CleanableEditText) findViewById(R.id.mEditText_cashires_detail_name);
		mEditText_cashires_detail_phone=(CleanableEditText) findViewById(R.id.mEditText_cashires_detail_phone);
		mEditText_cashires_detail_address=(CleanableEditText) findViewById(R.id.mEditText_cashires_detail_address);
		mEditText_cashires_detail_addressdetail=(CleanableEditText) findViewById(R.id.mEditText_cashires_detail_addressdetail);
		// Uses an anonymous listener because, unlike the other cashier screens, this class does
		// not implement View.OnClickListener.
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

	}


}
