/*
 * Shows whether a payment succeeded, using a JSON string passed as the "content" extra. initLayout
 * parses it into string fields with a fallback for each missing key. initView reads those fields,
 * so it depends on initLayout having run first, and picks the success or failure display from
 * respCode. The close image and the back key both call exitFK on the application and then finish.
 */
package com.project.purse.activity.home.fk;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;

import java.util.Map;

/**
 * 支付结果展示页面
 */
public class PushCodeActivity extends BaseActivity {

    private LinearLayout mLin_atm;
    private TextView mText_push_type;
    private TextView mText_push_merName;
    private TextView mText_push_amt;
    private ImageView mIma_push_button;
    private ImageView mImag_sk_resp;
    private TextView mText_push_button;

    private String content = "";
    private String respMsg = "";
    private String merName = "";
    private String respCode = "";
    private String txnAmt = "";
    private String qrNo = "";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_push_code);
        content = getIntent().getStringExtra("content");
        LogUtil.i("content:" + content);
        BaseApplication.getInstance().addFKActivity(this);
        // Each key falls back on its own: a missing respCode becomes "01", which initView shows as
        // a failure, and a missing txnAmt becomes an empty string.
        Map<String, Object> maps = HttpRequest.parseJsonMap(HttpRequest.setUtf(content));
        respMsg = maps.containsKey("respMsg") ? maps.get("respMsg").toString() : "001";
        merName = maps.containsKey("merName") ? maps.get("merName").toString() : "支付商户";
        respCode = maps.containsKey("respCode") ? maps.get("respCode").toString() : "01";
        txnAmt = maps.containsKey("txnAmt") ? maps.get("txnAmt").toString() : "";
        qrNo = maps.containsKey("qrNo") ? maps.get("qrNo").toString() : "123611234565";
        LogUtil.i("respMsg=" + respMsg);
        LogUtil.i("merName=" + merName);
        LogUtil.i("respCode=" + respCode);
        LogUtil.i("txnAmt=" + txnAmt);
        LogUtil.i("qrNo=" + qrNo);
    }

    @Override
    public void initView() {
        mText_push_type = (TextView) findViewById(R.id.mText_push_type);
        mText_push_merName = (TextView) findViewById(R.id.mText_push_merName);
        mText_push_amt = (TextView) findViewById(R.id.mText_push_amt);
        mIma_push_button = (ImageView) findViewById(R.id.mIma_push_button);
        mImag_sk_resp = (ImageView) findViewById(R.id.mImag_sk_resp);
        mLin_atm = (LinearLayout) findViewById(R.id.mLin_atm);
        mText_push_button = (TextView) findViewById(R.id.mText_push_button);
        // The button text gets qrNo in both branches, but the view stays GONE.
        mText_push_button.setVisibility(View.GONE);
        // Only exactly "00" counts as success; any other code shows the failure image and respMsg
        // and hides the amount row.
        if (respCode.equals("00")) {
            mText_push_type.setText("支付成功");
            mImag_sk_resp.setImageResource(R.drawable.img_fk_resp_code);
            mText_push_merName.setText(merName);
            mText_push_amt.setText(txnAmt);
            mText_push_button.setText(qrNo);
            mLin_atm.setVisibility(View.VISIBLE);
        } else {
            mText_push_type.setText("支付失败");
            mImag_sk_resp.setImageResource(R.drawable.img_fk_resp_code2);
            mText_push_merName.setText("失败原因\n" + respMsg);
            mText_push_button.setText(qrNo);
            mLin_atm.setVisibility(View.GONE);
        }
        mIma_push_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and back take the same path: exitFK on the application, then finish.
                BaseApplication.getInstance().exitFK();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same as the close image, and the key still reaches the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            BaseApplication.getInstance().exitFK();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
