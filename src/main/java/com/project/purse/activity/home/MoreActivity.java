/*
 * Shows a "more services" screen with a back button and two rows. Each row opens XYKtActivity with
 * a page address and a title. The address gets the current HttpRequest.agentId appended as a query
 * parameter.
 */
package com.project.purse.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.http.HttpRequest;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private ImageButton leftButton;
	private LinearLayout line_xyk;
	private LinearLayout line_tie;
	/**
	 * Base page addresses for the two rows. onClick appends "?agentId=..." directly, so these
	 * values are expected to carry no query string of their own.
	 */
	private String url="http://portal.example/bank/bank.html";//信用卡
	private String tieurl="http://portal.example/bank/raiseList.html";//信用卡
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_more);
	}

	@Override
	public void initView() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		leftButton=(ImageButton) findViewById(R.id.leftButton);
		tv_title.setText("更多服务");
		line_xyk=(LinearLayout) findViewById(R.id.line_xyk);
		line_tie=(LinearLayout) findViewById(R.id.line_tie);
		leftButton.setOnClickListener(this);
		line_xyk.setOnClickListener(this);
		line_tie.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id. Any id other than the three registered in initView falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.line_xyk:
			Intent intentline_xyk=new Intent(getActivity(), XYKtActivity.class);
			// agentId is read at click time, so whatever HttpRequest.agentId holds at that moment
			// is sent. The "content" extra carries the full address and "text" carries the page
			// title.
			intentline_xyk.putExtra("content", url+"?agentId="+HttpRequest.agentId);
			intentline_xyk.putExtra("text", "申请信用卡");
			startActivity(intentline_xyk);
			break;
		case R.id.line_tie:
			Intent intentline_tie=new Intent(getActivity(), XYKtActivity.class);
			intentline_tie.putExtra("content", tieurl+"?agentId="+HttpRequest.agentId);
			intentline_tie.putExtra("text", "信用卡提额");
			startActivity(intentline_tie);
			break;
		default:
			break;
		}
	}

}
