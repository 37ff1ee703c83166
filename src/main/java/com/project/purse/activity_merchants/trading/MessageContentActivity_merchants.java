/*
 * Shows a read-only detail screen for one merchant transaction, built entirely from string extras
 * on the Intent that started it. initView relies on the layout from initLayout already being set,
 * because every findViewById lookup reads that layout. It copies the extras into labels and turns
 * the account-type code into a settlement label. It signs the amount from a credit/debit code,
 * then picks a channel icon and which rows are visible from the type code. The back button only
 * finishes the activity.
 */
package com.project.purse.activity_merchants.trading;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.util.Utils;

public class MessageContentActivity_merchants extends BaseActivity {

    private TextView tv_title;
    private TextView tv0,tv1,tv2,tv3,tv4,tv5,tv6,tv7,tvtypes,tvttype;
    private ImageButton leftButton;
    private LinearLayout line_last,lineyl1,lineyl2;
    private ImageView iv_types;
    /**
     * Raw account-type code from the extras. It is read once in initView to choose the settlement
     * label.
     */
    private String accType;

    @Override
    public void initLayout() {
        setContentView(R.layout.message_content_mer);
    }

    @Override
    public void initView() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_types = (ImageView) findViewById(R.id.iv_types);
        line_last = (LinearLayout)findViewById(R.id.line_last);
        lineyl1 = (LinearLayout)findViewById(R.id.lineyl1);
        lineyl2 = (LinearLayout)findViewById(R.id.lineyl2);

        tv0 = (TextView) findViewById(R.id.tv0);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv7 = (TextView) findViewById(R.id.tv7);
        tvtypes = (TextView) findViewById(R.id.tvtypes);
        tvttype = (TextView) findViewById(R.id.tvttype);

        // Every lookup here reads getExtras() again. On Android that returns null when the Intent
        // carried no extras, and the call would then throw.
        tv0.setText(getIntent().getExtras().getString("ordernum"));
        tv1.setText(getIntent().getExtras().getString("str1"));
        tv2.setText(getIntent().getExtras().getString("str2"));
        tv3.setText(getIntent().getExtras().getString("str3"));
        tv4.setText(getIntent().getExtras().getString("str4"));
        // tvtypes reuses the str4 extra, so it always shows the same text as tv4.
        tvtypes.setText(getIntent().getExtras().getString("str4"));
        accType = getIntent().getExtras().getString("accType");//账户类型
        // These are separate ifs rather than else-if, but the codes are distinct, so at most one
        // matches. Any unlisted code leaves tvttype with whatever text the layout gave it. trim()
        // lets a padded value such as " 1 " match "1", and a missing accType extra makes trim()
        // throw.
        if (accType.trim().equals("0")||accType.trim().equals("10")) {
            tvttype.setText("实时入账");
        }
        if (accType.trim().equals("100")) {
            tvttype.setText("T+10入账");
        }
        if (accType.trim().equals("1")||accType.trim().equals("11")) {
            tvttype.setText("T+1入账");
        }
        if (accType.trim().equals("5")) {
            tvttype.setText("T+5入账");
        }
        if (accType.trim().equals("8")) {
            tvttype.setText("T+8入账");
        }
        if (accType.trim().equals("101")) {
            tvttype.setText("D+1入账");
        }
        // Only the exact string "-1" produces a minus sign. Any other cdType, such as "0" or "1",
        // shows a plus. For example, cdType "-1" with str5 "12.00" displays "-12.00", so str5 is
        // expected to arrive without a sign.
        if(getIntent().getExtras().getString("cdType").equals("-1")){
            tv5.setText("-"+getIntent().getExtras().getString("str5"));
        }else{
            tv5.setText("+"+getIntent().getExtras().getString("str5"));
        }

        tv6.setText(getIntent().getExtras().getString("str6"));
        // The raw str7 value is formatted by Utils.getDateString before it is shown.
        tv7.setText(Utils.getDateString(getIntent().getExtras().getString("str7")));
        // strtype must be present, because equals is called on it directly.
        String strtype = getIntent().getExtras().getString("strtype");
        // Codes 500, 520, 550 and 551 show the two extra rows lineyl1 and lineyl2. Codes 700, 800
        // and 710 hide line_last. All other listed codes only change the icon. An unlisted code
        // changes nothing, so the icon and rows keep their layout defaults.
        if (strtype.equals("100")) {
            iv_types.setImageResource(R.drawable.icon_yue);
        } else if (strtype.equals("200")) {//(支付宝)
            iv_types.setImageResource(R.drawable.img_zfb_select);
        } else if (strtype.equals("300")) {//微信
            iv_types.setImageResource(R.drawable.img_wx_select);
        } else if (strtype.equals("400")) {//NFC
            iv_types.setImageResource(R.drawable.icon_nfc);
        } else if (strtype.equals("500")) {//银联
            lineyl1.setVisibility(View.VISIBLE);
            lineyl2.setVisibility(View.VISIBLE);
            iv_types.setImageResource(R.drawable.icon_yinlian);
        } else if (strtype.equals("520")) {
            lineyl1.setVisibility(View.VISIBLE);
            lineyl2.setVisibility(View.VISIBLE);
            iv_types.setImageResource(R.drawable.icon_yinlian);
        } else if (strtype.equals("550")) {//银联扫码
            lineyl1.setVisibility(View.VISIBLE);
            lineyl2.setVisibility(View.VISIBLE);
            iv_types.setImageResource(R.drawable.icon_yinlian);
        } else if (strtype.equals("551")) {//银联扫码
            lineyl1.setVisibility(View.VISIBLE);
            lineyl2.setVisibility(View.VISIBLE);
            iv_types.setImageResource(R.drawable.icon_yinlian);
        } else if (strtype.equals("600")) {
            iv_types.setImageResource(R.drawable.icon_yinlian);
        } else if (strtype.equals("700")) {
            line_last.setVisibility(View.GONE);
            iv_types.setImageResource(R.drawable.icon_yue);
        } else if (strtype.equals("800")) {
            line_last.setVisibility(View.GONE);
            iv_types.setImageResource(R.drawable.icon_yue);
        }else if(strtype.equals("110")){
            iv_types.setImageResource(R.drawable.icon_yue);
        } else if(strtype.equals("210")){//(支付宝)
            iv_types.setImageResource(R.drawable.img_zfb_select);
        } else if(strtype.equals("220")){//(支付宝)
            iv_types.setImageResource(R.drawable.img_zfb_select);
        } else if(strtype.equals("310")){//微信
            iv_types.setImageResource(R.drawable.img_wx_select);
        } else if(strtype.equals("320")){//微信
            iv_types.setImageResource(R.drawable.img_wx_select);
        }else if (strtype.equals("710")) {
            line_last.setVisibility(View.GONE);
            iv_types.setImageResource(R.drawable.icon_yue);
        }else if (strtype.equals("900")) {//京东
            iv_types.setImageResource(R.drawable.img_jd_select);
        }else if (strtype.equals("910")) {//京东
            iv_types.setImageResource(R.drawable.img_jd_select);
        }else if (strtype.equals("1300")) {//QQ
            iv_types.setImageResource(R.drawable.img_qq_select);
        }else if (strtype.equals("1310")) {//QQ
            iv_types.setImageResource(R.drawable.img_qq_select);
        }else if (strtype.equals("1100")) {//易支付
            iv_types.setImageResource(R.drawable.img_yzf_select);
        }else if (strtype.equals("1000")) {//百度
            iv_types.setImageResource(R.drawable.img_baidu_select);
        }else if (strtype.equals("1200")) {//银联2.0
            iv_types.setImageResource(R.drawable.img_yl2_select);
        }
        // The back button is bound only after all fields are filled. Tapping it closes the screen
        // without setting a result.
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("交易详情");

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
