/*
 * Lets the merchant switch real-time crediting on or off with one toggle and saves the choice on
 * the server. onResume loads the saved value into realType and realTypes and sets the toggle. The
 * toggle listener maps checked to "0" and unchecked to "1" in realTypes, then calls show, which
 * posts a change only when realTypes differs from realType. A "000" reply stores the server's
 * value in preferences and in realType, so the two fields agree again.
 */
package com.project.purse.activity_merchants.selfcenter.next;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingRealActivity extends BaseActivity {
    private TextView tv_title;
    private ImageButton leftButton;
    /**
     * Last value known to be saved: read from preferences on resume, then replaced by each
     * successful server reply.
     */
    private String realType = "";
    private ToggleButton mToBut_no;
    /**
     * Value the toggle currently asks for; show compares it with realType to decide whether to
     * post.
     */
    private String realTypes = "";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_setting_real);
    }

    @Override
    public void initView() {

        mToBut_no = (ToggleButton) findViewById(R.id.mToBut_no);
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("实时入账");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    realTypes = "0";
                    // Setting the state the button already has does not fire the listener again,
                    // since CompoundButton only notifies on a change.
                    mToBut_no.setChecked(true);
                    show();
                } else {
                    mToBut_no.setChecked(false);
                    realTypes = "1";
                    show();
                }
            }
        };
        mToBut_no.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void onResume() {

        super.onResume();
        realType = PreferencesUtils.getString(getActivity(), PreferencesUtils.REALTYPE);
        LogUtil.i(TAG, "onResume: 现在用户设置的是 = " + realType);

        // realTypes is copied before the toggle is set, so when setChecked fires the listener,
        // show sees matching values and posts nothing. For example, a saved "0" checks the toggle,
        // the listener sets "0" again, and no request goes out. Any other value, including null,
        // leaves the toggle unchecked.
        realTypes = realType;
        if (realType != null) {
            if (realType.equals("0")) {
                mToBut_no.setChecked(true);
            } else {
                mToBut_no.setChecked(false);
            }
        } else {
            mToBut_no.setChecked(false);
        }
    }

    private void show() {
        LogUtil.e(TAG, "initData: realTypes = " + realTypes);
        try {
            // Equal values mean the toggle only mirrors the saved state, so no request is sent.
            if (!realTypes.equals(realType)) {
                getSetReal();
            }
        } catch (JSONException mE) {
            mE.printStackTrace();
        }
    }

    public void getSetReal() throws JSONException {
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        // Sends "0" for on and "1" for off.
        localAjaxParams.put("realType", realTypes);
        LogUtil.i(TAG, "要设置的是 SetLoanType: " + realTypes);
        String url = UrlConstants.getSetReal();
        HttpRequest request = new HttpRequest(getActivity()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i("", "onResponse: " + mapdata.toString());
                if (mapdata.get("respCode") != null) {
                    // Only a "000" reply updates the stored and in-memory realType; other codes
                    // change nothing and show no message.
                    if (mapdata.get("respCode").toString().equals("000")) {
                        String realType = mapdata.get("realType").toString();
                        LogUtil.i("", " 服务器返回的 realType " + realType);
                        Utils.showToast(getActivity(), "修改成功");
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.REALTYPE, realType);
                        // Assigns the outer field rather than the local variable of the same name,
                        // so later toggles are compared with the value the server confirmed.
                        SettingRealActivity.this.realType = realType;
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.error_prompt));
            }
        };
        request.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

}
