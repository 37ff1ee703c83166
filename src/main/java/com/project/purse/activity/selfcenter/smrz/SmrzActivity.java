/*
 * Offers two identity verification routes. The automatic route opens XYKtActivity_new with a URL
 * from UrlConstants_html that carries the stored AUTHADDITIONAL value, then calls exitSmrz. The
 * manual route only shows a notice dialog and leaves this screen open.
 */
package com.project.purse.activity.selfcenter.smrz;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants_html;

public class SmrzActivity extends BaseActivity {

	private ImageButton leftButton;

	private TextView tv_title;
	private Button bt_zdsh;
	private Button bt_rgsh;

	@Override
	public void initLayout() {
		// Pairs with the exitSmrz calls in the back and automatic handlers.
		BaseApplication.getInstance().addSmrzActivity(this);
		setContentView(R.layout.smrz);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_zdsh = (Button) findViewById(R.id.bt_zdsh);//自动审核
		bt_rgsh = (Button) findViewById(R.id.bt_rgsh);//人工审核
		leftButton = (ImageButton) findViewById(R.id.leftButton);

		tv_title.setText("实名认证");
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				BaseApplication.getInstance().exitSmrz();
			}
		});
		bt_zdsh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inte = new Intent(getActivity(), XYKtActivity_new.class);
				// The page URL is built from the "&authAdditional=" fragment followed by the
				// stored value, then passed as the "content" extra.
				inte.putExtra("content", new UrlConstants_html(getActivity(), "&authAdditional=" + PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHADDITIONAL)).getUrl_auto());
				startActivity(inte);
				BaseApplication.getInstance().exitSmrz();
			}
		});
		bt_rgsh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is started or closed here; the dialog says manual review takes 1 to 3
				// working days.
				AuthUtils.showSmrzDialog(getActivity(), "您当前选择了人工认证，需要1-3个工作日人工审核确认通过。");
			}
		});
	}

}
