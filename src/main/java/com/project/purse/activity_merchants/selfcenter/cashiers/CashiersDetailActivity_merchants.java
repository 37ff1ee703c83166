/*
 * Cashier detail screen. It reads the name, phone and id extras when its layout is set, then wires
 * the name row, the back button and the delete button to one click handler. The name row opens the
 * address-information form, and both the back button and the delete button close the screen.
 */
package com.project.purse.activity_merchants.selfcenter.cashiers;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.purse.BaseActivity;
import com.project.purse.R;

/**
 * 收银员详情
 */
public class CashiersDetailActivity_merchants extends BaseActivity implements
		View.OnClickListener {
	private ImageButton leftButton;
	private LinearLayout mLin_cashires_detail_name;
	private TextView tv_title, mText_cashires_detail_phone,
			mText_cashires_detail_address;
	private Button mBut_cashires_detail_delet;
	private String name, phone, id;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_cashiers_detail_merchants);
		// The extras are read as soon as the layout is set; getStringExtra returns null for any
		// key the caller did not put.
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		id = getIntent().getStringExtra("id");
	}

	@Override
	public void initView() {
		mLin_cashires_detail_name = (LinearLayout) findViewById(R.id.mLin_cashires_detail_name);
		mText_cashires_detail_phone = (TextView) findViewById(R.id.mText_cashires_detail_phone);
		mText_cashires_detail_address = (TextView) findViewById(R.id.mText_cashires_detail_address);
		mBut_cashires_detail_delet = (Button) findViewById(R.id.mBut_cashires_detail_delet);
		tv_title = (TextView) findViewById(R.id.tv_title);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title.setText("收银员详情");
		mLin_cashires_detail_name.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		mBut_cashires_detail_delet.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		// Opens the address-information form, always passing the id extra as the constant "1".
		case R.id.mLin_cashires_detail_name:
			Intent intent = new Intent(getActivity(),
					CashiersDetailAddActivity_merchants.class);
			intent.putExtra("id", "1");
			startActivity(intent);
			break;
		// Delete only closes the screen; this handler sends no request.
		case R.id.mBut_cashires_detail_delet:
			finish();
			break;
		default:
			break;
		}
	}

}
