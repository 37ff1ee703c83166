/*
 * Asks for a product description before the QR code screen. initLayout reads the amount (under the
 * key "money"), account type, channel and location. The Next button needs non-blank text, while
 * the skip link uses the fixed text 商品. Both paths go through startIntet, which forwards
 * everything to YlOnlineCodeActivity and closes this screen. A result with request code 100
 * overwrites all fields, including the coupon.
 */
package com.project.purse.activity.sk.yl;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.https.LogUtil;

public class YlOnlineCodeInfoActivity extends BaseActivity {

    private TextView tv_title, mText_skip, mText_select_coupon;
    private ImageButton leftButton;
    private Button bt_next;
    private EditText et_commodity_info;
    /**
     * couponId and couponName are set only in onActivityResult; otherwise "" is forwarded as
     * couponId.
     */
    private String transAmt = "", acctype = "0", channelCode = "", commodityInfo = "", location = "", couponId = "", couponName = "";

    @Override
    public void initLayout() {
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.activity_code_info);
        // The amount arrives under "money" and is forwarded under "transAmt", the key
        // YlOnlineCodeActivity reads.
        transAmt = getIntent().getExtras().getString("money");
        acctype = getIntent().getExtras().getString("acctype");
        channelCode = getIntent().getExtras().getString("channelCode");
        location = getIntent().getExtras().getString("location");
        LogUtil.i(TAG, "initLayout:   transAmt:" + transAmt + "   acctype:" + acctype + "   channelCode:" + channelCode + "   location:" + location);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        mText_skip = (TextView) findViewById(R.id.mText_skip);
        mText_select_coupon = (TextView) findViewById(R.id.mText_select_coupon);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        bt_next = (Button) findViewById(R.id.bt_next);
        et_commodity_info = (EditText) findViewById(R.id.et_commodity_info);
        tv_title.setText("商品信息");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() makes whitespace-only input count as empty. The stored value then has
                // every space removed, for example "red  tea " becomes "redtea".
                if (et_commodity_info.getText().toString().trim().equals("")) {
                    showToast(getActivity(), "请输入商品信息");
                } else {
                    commodityInfo = et_commodity_info.getText().toString().replace(" ", "");
                    startIntet();
                }
            }
        });
        mText_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping still sends a non-empty commodityInfo, the fixed text 商品.
                commodityInfo = "商品";
                startIntet();
            }
        });
    }

    /**
     * Carries every collected field to YlOnlineCodeActivity, then finishes so that pressing back
     * on the code screen skips this one.
     */
    private void startIntet() {
        Intent intent = new Intent(getActivity(), YlOnlineCodeActivity.class);
        intent.putExtra("couponId", couponId);
        intent.putExtra("transAmt", transAmt);
        intent.putExtra("acctype", acctype);
        intent.putExtra("channelCode", channelCode);
        intent.putExtra("location", location);
        intent.putExtra("commodityInfo", commodityInfo);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With request code 100, data must be non-null. Each getStringExtra returns null for a
        // missing key, and that null replaces the earlier value.
        if (requestCode == 100) {
            transAmt = data.getStringExtra("transAmt");
            acctype = data.getStringExtra("acctype");
            channelCode = data.getStringExtra("channelCode");
            location = data.getStringExtra("location");
            commodityInfo = data.getStringExtra("commodityInfo");
            couponId = data.getStringExtra("couponId");
            couponName = data.getStringExtra("couponName");
            LogUtil.i(TAG, "onActivityResult: \ntransAmt=" + transAmt + "\nacctype=" + acctype + "\nchannelCode=" + channelCode + "\nlocation=" + location
                    + "\ncommodityInfo=" + commodityInfo
                    + "\ncouponId=" + couponId + "\ncouponName=" + couponName);
        }
    }
}
