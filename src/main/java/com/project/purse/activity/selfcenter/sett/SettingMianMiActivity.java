/*
 * Lets the user turn small-amount password-free payment on or off with one toggle, and links to
 * the service agreement. onResume loads the stored secretType, where 1 means enabled and 0 not,
 * and sets the toggle from it. Each tap records the toggle's new state as 1 or 0 and posts it with
 * the merchant id and token. When the server answers with code 000, the secretType it returns is
 * saved back to PreferencesUtils, so the next onResume shows the server's value.
 */
package com.project.purse.activity.selfcenter.sett;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingMianMiActivity extends BaseActivity {

    private ImageButton leftButton;//返回按钮
    private TextView tv_title, mText_xieyi;//标题
    private ToggleButton mToBut_no;
    /**
     * Last value read from PreferencesUtils in onResume.
     */
    private String secretType = "";
    /**
     * Value sent with the next request: copied from secretType on resume, then overwritten with 1
     * or 0 by each toggle tap.
     */
    private String secretTypes = "";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_setting_mianmi);
    }

    @Override
    public void initView() {
        mToBut_no = (ToggleButton) findViewById(R.id.mToBut_no);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mText_xieyi = (TextView) findViewById(R.id.mText_xieyi);
        leftButton = (ImageButton) findViewById(R.id.leftButton);

        tv_title.setText("小额免密设置");
        mText_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), XYKtActivity.class);
                // Same address as the agreement link on the about screen: the fwxy_url resource
                // plus ?agentId= and the static agent id.
                intent.putExtra("content", getActivity().getResources().getString(R.string.fwxy_url) + "?agentId=" + HttpRequest.agentId);
                intent.putExtra("text", "服务协议");
                startActivity(intent);
            }
        });
        // Wires the toggle and back button once the views have been found.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        secretType = PreferencesUtils.getString(getActivity(), PreferencesUtils.SECRETTYPE);
        LogUtil.i(TAG, "onResume: 现在用户设置的是 = " + secretType);

        secretTypes = secretType;
        /**
         * 1-开通 0-未开通
         */
        if (secretType != null) {
            if (secretType.equals("1")) {
                mToBut_no.setChecked(true);
            } else {
                mToBut_no.setChecked(false);
            }
        }
    }

    public void initData() {
        //1-开通 0-未开通
        mToBut_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A ToggleButton flips its checked state before onClick runs, so isChecked is the
                // state the user asked for: tapping an off toggle sends 1.
                if (mToBut_no.isChecked()) {
                    secretTypes = "1";
                    show();
                } else {
                    secretTypes = "0";
                    show();
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 提交免密设置
     */
    private void show() {
        LogUtil.e(TAG, "initData: secretTypes = " + secretTypes);

        // A JSONException while building the body is only logged and no request is sent.
        try {
            SetLoanType();
        } catch (JSONException mE) {
            mE.printStackTrace();
        }
    }

    /**
     * 小额免密设置
     *
     * @throws JSONException
     */
    public void SetLoanType() throws JSONException {
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        // Along with the merchant id, the body carries the toggle state from the last tap, not the
        // stored value.
        localAjaxParams.put("secretType", secretTypes);
        LogUtil.i(TAG, "要设置的是 secretTypes: " + secretTypes);
        String url = UrlConstants.getSetNoSecret();
        HttpRequest http = new HttpRequest(getActivity()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i("", "onResponse: " + mapdata.toString());
                // Only respCode 000 stores anything; on any other code the toggle keeps the state
                // the user set and the preference is unchanged.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    // The stored preference takes the secretType from the reply, not the value
                    // that was sent.
                    String secretType = mapdata.get("secretType").toString();
                    LogUtil.i("", " 服务器返回的 secretType " + secretType);

                    Utils.showToast(getActivity(), "修改成功");
                    PreferencesUtils.putString(getActivity(), PreferencesUtils.SECRETTYPE, secretType);
                }
            }

            @Override
            public void onErrorResponse() {
                // The network-failure message comes from the error_prompt string resource.
                Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.error_prompt));
            }
        };
        http.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

}
