/*
 * Collects the reserved phone number for the credit card chosen in step one and forwards all
 * verification data to the next screen. initLayout copies the city, merchant, bank, card and
 * ID-expiry extras from SmrzStep1Activity into fields, and onResume reloads the authAdditional
 * preference. The next button opens addPhone when that value is "0" and SmrzStep3Activity
 * otherwise, taking name and ID number straight from the incoming intent. Two help icons open a
 * dialog whose image is sized from the screen width.
 */
package com.project.purse.activity.selfcenter.smrz.auto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:身份认证第二步(信用卡信息填写)
 */
public class SmrzStep2Activity extends BaseActivity {
    private ImageButton leftButton;
    private TextView tv_title;
    private TextView tv_khhs;
    private Button bt_next4;
    private EditText et_bankname;
    private EditText et_phoneno;    //银行预留手机号
    private RelativeLayout line_aqm;
    private RelativeLayout lineyxqz;
    private View v_aqm, v_4;
    private EditText et_aqmcode;
    private ImageView tvtwh;
    private ImageView tvtwh2;

    private EditText et_year;

    private String openBankId = "";
    private String IDtoDate = "";//身份证到期时间
    private String authAdditional = "1";//为"0"时跳转addPhone,否则跳转SmrzStep3Activity
    private RelativeLayout rel_ser;

    //添加页面间的传递的数据
    private String mcity;//城市
    private String mname;//商户名称
    private String mbankid;//银行ID
    private String mbankName;
    private String mcardType;//银行卡类型
    private String mcardNo;//银行卡号


    @Override
    public void initLayout() {
        BaseApplication.getInstance().addSmrzActivity(this);
        setContentView(R.layout.smrz1_step2);
        //接收上页数据
        mcity = getIntent().getExtras().getString("city");
        // getExtras() must be non-null, so this screen depends on being started with the extras
        // SmrzStep1Activity puts, under the same key names such as "cardType" and "IDtoDate".
        mname = getIntent().getExtras().getString("mname");
        mbankid = getIntent().getExtras().getString("bankid");
        mbankName = getIntent().getExtras().getString("bankName");
        mcardType = getIntent().getExtras().getString("cardType");
        IDtoDate = getIntent().getExtras().getString("IDtoDate");
        mcardNo = getIntent().getExtras().getString("cardno");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a value changed while later screens were open is picked up on
        // return; it replaces the "1" default from the field.
        authAdditional = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHADDITIONAL);
        LogUtil.i("authAdditional = " + authAdditional);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tvtwh = (ImageView) findViewById(R.id.tvtwh);
        tvtwh2 = (ImageView) findViewById(R.id.tvtwh2);
        tv_khhs = (TextView) findViewById(R.id.tv_khhs);
        // Shows the bank name returned by the card check in step one, or nothing when the server
        // gave none.
        tv_khhs.setText(mbankName);
        rel_ser = (RelativeLayout) findViewById(R.id.rel_ser);
        et_bankname = (EditText) findViewById(R.id.et_bankname);
        et_phoneno = (EditText) findViewById(R.id.et_phoneno);
        et_aqmcode = (EditText) findViewById(R.id.et_aqmcode);
        et_year = (EditText) findViewById(R.id.et_year);
        line_aqm = (RelativeLayout) findViewById(R.id.line_aqm);
        lineyxqz = (RelativeLayout) findViewById(R.id.lineyxqz);
        v_aqm = findViewById(R.id.v_aqm);
        v_4 = findViewById(R.id.v_4);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        bt_next4 = (Button) findViewById(R.id.bt_next4);
        tv_title.setText("填写信用卡信息");

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        bt_next4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty phone number is rejected; its format is not checked here.
                if (et_phoneno.getText().toString().replaceAll(" ", "").equals("")) {
                    showToast(SmrzStep2Activity.this, "请输入手机号");
                    return;
                }
                Intent intent;
                if (authAdditional.equals("0")) {
                    intent = new Intent(SmrzStep2Activity.this, addPhone.class);
                } else {
                    intent = new Intent(SmrzStep2Activity.this, SmrzStep3Activity.class);
                }
                //接收上页面数据(填写身份证信息)
                intent.putExtra("name", getIntent().getExtras().getString("name"));//姓名
                // Name and ID number are read from the incoming intent at click time instead of
                // from fields like the other values.
                intent.putExtra("idno", getIntent().getExtras().getString("idno"));//身份证号
                intent.putExtra("cardno", mcardNo);//信用卡卡号
                intent.putExtra("phoneno", et_phoneno.getText().toString().replaceAll(" ", ""));//手机号
                // Outgoing keys differ from the incoming ones: "cardType" leaves as "cardtype",
                // "bankName" as "bankname" and "city" as "mcity", so the next screens must read
                // these names.
                intent.putExtra("cardtype", mcardType);//信用卡类型
                intent.putExtra("bankname", mbankName);//银行名称
                intent.putExtra("bankid", mbankid);//银行ID
                intent.putExtra("IDtoDate", IDtoDate);//身份证到期日期
                intent.putExtra("mcity", mcity);//地区
                intent.putExtra("mname", mname);//商户名称
                startActivity(intent);
            }
        });
        tvtwh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 shows the aqm_icon image; any other type shows the youxiaoqi image.
                operateDialog(SmrzStep2Activity.this, 1);
            }
        });
        tvtwh2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operateDialog(SmrzStep2Activity.this, 2);
            }
        });
    }

    /**
     * Posts the stored merchant id, the given number as bankCode and appType to the bank-code
     * validation URL with the saved token. On respCode "000" the bankId, bankName and cardType
     * fields are read into locals with empty-string defaults, and on a network error the progress
     * dialog is closed and the default error text is shown.
     */
    public void sendSmsRequest(String code) throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getvalidateBankCodeUrl();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(this, PreferencesUtils.MERID));
        localAjaxParams.put("bankCode", code);
        localAjaxParams.put("appType", "android");


        HttpRequest tokenhttp = new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                LogUtil.e("result***", result);
                progressDialog.dismiss();
                Map<String, Object> map = parseJsonMap(result);
                if (null != map.get("respCode")) {
                    if (map.get("respCode").toString().equals("000")) {
                        String bankid = "";//银行代码
                        String bankName = "";//银行名称
                        String cardType = "";//银行类型
                        if (map.get("bankId") != null) {
                            bankid = map.get("bankId").toString();
                        }
                        if (map.get("bankName") != null) {
                            bankName = map.get("bankName").toString();
                        }
                        if (map.get("cardType") != null) {
                            cardType = map.get("cardType").toString();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(SmrzStep2Activity.this, getResources().getString(R.string.error_prompt));
            }
        };
        tokenhttp.postToken(url, localAjaxParams,
                PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }

    private void operateDialog(Activity context, int type) {
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(
                R.layout.photonoti_dialog, null);
        ImageView iv_idcard = (ImageView) view.findViewById(R.id.iv_idcard);
        if (type == 1) {
            iv_idcard.setImageResource(R.drawable.aqm_icon);
        } else {
            iv_idcard.setImageResource(R.drawable.youxiaoqi);
        }
        // The cast requires iv_idcard to sit directly inside a LinearLayout in photonoti_dialog.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) iv_idcard.getLayoutParams();// 取控件当前的布局参数
        int widths = Utils.getScreenWidth(this) * 3 / 4;// 宽度为屏幕宽度的3/4
        llp.width = widths;
        // Multiplying before dividing keeps integer precision: on a 1080-pixel-wide screen the
        // width is 810 and the height 810*531/645 = 666 after truncation, whereas 531/645 alone
        // would be 0.
        llp.height = widths * 531 / 645;// 高度按 645:531 的宽高比计算
        iv_idcard.setLayoutParams(llp); // 应用布局参数
        dialog.setContentView(view);
        dialog.show();
    }
}
