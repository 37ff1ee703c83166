/*
 * Collects feedback text and posts it to the feedback endpoint unless it contains one of a fixed
 * list of keywords. Pressing the next button trims the input: empty text gets a toast, text
 * holding any keyword opens a dialog pointing to other support channels, and only keyword-free
 * text reaches sendSmsRequest. A 000 response shows a success toast and closes the screen; every
 * other outcome keeps the screen open with the text still entered.
 */
package com.project.purse.activity.selfcenter.next;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class SuggestActivity extends BaseActivity {
    private Button bt_feed_next; //下一步
    private EditText et_feedback; //内容
    private ImageButton leftButton;//左侧返回键
    private TextView tv_title;//标题

    /**
     * Filled once in initView and scanned by the next-button listener on each press.
     */
    private List<String> mStringList = new ArrayList<>();

    @Override
    public void initLayout() {
        setContentView(R.layout.suggest);
    }


    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_feed_next = (Button) findViewById(R.id.bt_feed_next);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        leftButton = (ImageButton) findViewById(R.id.leftButton);

        tv_title.setText("反馈与建议");
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        //违规关键字
        mStringList.add("到账");mStringList.add("刷卡");mStringList.add("提现");
        mStringList.add("子商户报备");mStringList.add("绑卡");mStringList.add("用不了");
        mStringList.add("分润");mStringList.add("支付宝花呗");

        // Upper- and lower-case forms are both listed because String.contains is case-sensitive,
        // so "t1" would not match "T1".
        mStringList.add("T1");mStringList.add("D0");mStringList.add("T+1");
        mStringList.add("D+0");
        mStringList.add("t1");mStringList.add("d0");mStringList.add("t+1");
        mStringList.add("d+0");
        /**
         * 点击下一步
         */
        bt_feed_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Input made only of whitespace counts as empty.
                if (!et_feedback.getText().toString().trim().equals("")){
                    boolean is_contain_VIO = false;
                    String content = et_feedback.getText().toString().trim();
                    // The loop stops at the first keyword found, so one dialog is shown; for
                    // example "提现太慢" matches 提现 and no request is sent.
                    for (int i=0;i<mStringList.size();i++){
                        if (content.contains(mStringList.get(i))){
                            is_contain_VIO = true;
                            AuthUtils.showDialogSuggest(getActivity(), "小主，您的问题小阿宝暂时回答不了。您可以在我的-我的推荐人联系上级。或者点击此处联系官方客服。"
                                    );
                            break;
                        }
                    }
                    if (!is_contain_VIO){
                        try {
                            // A JSONException while building the body is only printed, so nothing
                            // is sent and no message appears.
                            sendSmsRequest();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    showToast(SuggestActivity.this, "请输入反馈内容");
                }
            }
        });
    }

    /**
     * 获取意见反馈接口，反馈意见
     */
    public void sendSmsRequest() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getFeedBack();
        JSONObject localAjaxParams = new JSONObject();
        // The merchant id goes in the body while the token is passed separately to postToken.
        localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
        // The text is sent untrimmed, unlike the checks above, so surrounding whitespace goes out
        // as typed.
        localAjaxParams.put("msgCon", et_feedback.getText().toString());
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                LogUtil.e("result***", result);
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // A missing respCode and a non-000 code both show 反馈失败 and leave the screen open
                // for another try.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        showToast(SuggestActivity.this, "恭喜你反馈成功");
                        finish();
                    } else {
                        showToast(SuggestActivity.this, "反馈失败");
                    }
                } else {
                    showToast(SuggestActivity.this, "反馈失败");
                }
            }

            @Override
            public void onErrorResponse() {
                // A network failure also dismisses the dialog and shows the shared error_prompt
                // text.
                progressDialog.dismiss();
                showToast(SuggestActivity.this, getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }
}
