/*
 * Shows one message in full: initView looks up the views of the layout set in initLayout, fills
 * the title, body and date from the starting intent's extras, and the back button closes the
 * screen.
 */
package com.project.purse.activity.home.mess;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.util.Utils;

public class MsgContentActivity extends BaseActivity {

    private ImageButton leftButton;
    private TextView tv_title, tv_msgtitle, tv_msgcontent, tv_msgdate;

    @Override
    public void initLayout() {
        setContentView(R.layout.msg_content);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_msgtitle = (TextView) findViewById(R.id.tv_msgtitle);
        tv_msgcontent = (TextView) findViewById(R.id.tv_msgcontent);
        tv_msgdate = (TextView) findViewById(R.id.tv_msgdate);
        // Requires the starting intent to carry extras holding title, content and date strings;
        // the date string goes through Utils.getDateString before it is displayed.
        tv_msgtitle .setText(getIntent().getExtras().getString("title"));
        tv_msgcontent .setText(getIntent().getExtras().getString("content"));
        tv_msgdate .setText(Utils.getDateString(getIntent().getExtras().getString("date")));
        tv_title.setText("我的消息");
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
