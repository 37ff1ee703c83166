/*
 * First screen of password recovery. It checks the phone number the user typed and, when the
 * number is well formed, opens ForgetPwdStep2Activity with it as the "phone" extra and closes
 * itself. initLayout registers the activity with the application and sets the layout; initView
 * then binds the views and wires the back and next buttons.
 */
package com.project.purse.activity.login.forget;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.util.Utils;

public class ForgetPwdStep1Activity extends BaseActivity {
	private ImageButton leftButton;
	private TextView tv_title;
	private EditText et_reg_username;
	private Button bt_step2_next;

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.forgetpwd_step1);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		bt_step2_next = (Button) findViewById(R.id.bt_step2_next);
		et_reg_username = (EditText) findViewById(R.id.et_reg_username);

		tv_title.setText("忘记密码");
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_step2_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order. A field that is empty after trimming gets one prompt,
				// and a value failing Utils.isMobileNO gets another; only a value that passes both
				// moves on.
				if (et_reg_username.getText().toString().trim().equals("")) {
					showToast(getActivity(), "请输入手机号");
				} else {
					if (!Utils.isMobileNO(et_reg_username.getText().toString().trim())) {
						showToast(getActivity(), "请输入正确的手机号");
					} else {
						Intent intent = new Intent(getActivity(), ForgetPwdStep2Activity.class);
						intent.putExtra("phone", et_reg_username.getText().toString());
						startActivity(intent);
						// Calling finish() after startActivity removes this screen from the stack,
						// so going back from step 2 does not land here again.
						finish();
					}
				}
			}
		});
	}
}
