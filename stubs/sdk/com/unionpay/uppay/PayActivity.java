// Stand-in for the UnionPay payment plugin's activity. Nothing is ever paid here: it returns
// pay_result "cancel" at once. Only a test's own call to setPayResult may give another answer.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class PayActivity extends Activity {

    private static String payResult = "cancel";
    private static String resultData;

    /** For tests only: "success", "fail" or "cancel", and the result_data JSON (or null). */
    public static void setPayResult(String result, String data) {
        payResult = result;
        resultData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        Intent data = new Intent();
        // tn and mode are never read, so every order gets the same answer.
        data.putExtra("pay_result", payResult);
        if (resultData != null) {
            data.putExtra("result_data", resultData);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
