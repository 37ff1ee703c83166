/*
 * Voice-broadcast settings screen: three toggle buttons act as one single-choice group, with "1"
 * meaning off, "2" ringtone and "3" text-to-speech. onResume checks the toggle that matches the
 * stored speech type. Each click unchecks the other toggles, records the new code in speechTypes
 * and posts it with the merchant id and token. The toggles change at once, while the stored
 * preference is updated only from the value the server echoes back in a "000" reply.
 */
package com.project.purse.activity_merchants.selfcenter.sett;

import android.view.View;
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

// 语音播报 类型选择
public class SettingBellActivity extends BaseActivity {
    private ToggleButton mToBut_bell; // 铃声
    private ToggleButton mToBut_no;  // 不开启
    private ToggleButton mToBut_ttf;// 文字转语音
    private TextView tv_title;
    private ImageButton leftButton;
	/**
	 * Value loaded from preferences on the latest resume.
	 */
	private String speechType="";
	/**
	 * Code to send next: copied from the stored value on resume and overwritten by every toggle
	 * click before its request.
	 */
	private String speechTypes = "";

    @Override
    public void initLayout() {
		setContentView(R.layout.activity_setting_bell);
    }

    @Override
    public void initView() {
        mToBut_bell = (ToggleButton) findViewById(R.id.mToBut_bell);
        mToBut_ttf = (ToggleButton) findViewById(R.id.mToBut_ttf);
        mToBut_no = (ToggleButton) findViewById(R.id.mToBut_no);
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("语音播报");
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 从 preference 里面拿到当前设置的值 进行  判断
		speechType =  PreferencesUtils.getString(getActivity(), PreferencesUtils.SPEECHTYPE);
        LogUtil.i(TAG, "onResume: 现在用户设置的是 = "+speechType);
        speechTypes = speechType;
		  // A null or any value other than "1", "2" or "3" leaves every toggle in its layout
		  // default state.
		  if (speechType != null) {
		if (speechType.equals("1")) {
            mToBut_no.setChecked(true);
            mToBut_ttf.setChecked(false);
            mToBut_bell.setChecked(false);
        }
		if (speechType.equals("3")) {
			mToBut_ttf.setChecked(true);
			mToBut_bell.setChecked(false);
			mToBut_no.setChecked(false);
		}
		if (speechType.equals("2")) {
			mToBut_bell.setChecked(true);
			mToBut_ttf.setChecked(false);
			mToBut_no.setChecked(false);
		}
		  }

    }

    public void initData() {
        // 文字转语音 设置
        mToBut_ttf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the state after the tap. Turning text-to-speech on
                // unchecks the other two and sends "3".
                if (mToBut_ttf.isChecked()) {
                    mToBut_no.setChecked(false);
                    mToBut_bell.setChecked(false);
                    speechTypes = "3";
                    show();
                } else {
                    // Turning text-to-speech off while nothing else is on re-checks "off" and
                    // sends "1". Example: ttf on, tap it, it becomes unchecked and bell and no are
                    // also unchecked, so no is checked and "1" is posted; one toggle always stays
                    // on.
                    if(!mToBut_bell.isChecked() &&!mToBut_no.isChecked()){
                        mToBut_no.setChecked(true);
                        speechTypes = "1";
                        show();
                    }
                }
            }
        });

        // 铃声设置
        mToBut_bell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToBut_bell.isChecked()) {
                    mToBut_ttf.setChecked(false);
                    mToBut_no.setChecked(false);
                    speechTypes = "2";
                    show();
                } else {
                    // Same rule for the ringtone toggle: unchecking it with nothing else on falls
                    // back to "off" with code "1".
                    if(!mToBut_ttf.isChecked() &&!mToBut_no.isChecked()){
                        mToBut_no.setChecked(true);
                        speechTypes = "1";
                        show();
                   }
                }
            }
        });
        // 不开启 设置
        mToBut_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToBut_no.isChecked()) {
                    mToBut_ttf.setChecked(false);
                    mToBut_bell.setChecked(false);
                    speechTypes = "1";
                    show();
                } else {
                    // Tapping the already checked "off" toggle unchecks it, so it is re-checked
                    // here and "1" is sent again.
                    if( !mToBut_bell.isChecked() &&!mToBut_ttf.isChecked()){
                        mToBut_no.setChecked(true);
                        speechTypes = "1";
                        show(); }
                }
            }
        });


        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingBellActivity.this.finish();
            }
        });

  }

    /**
     * Logs the pending code and sends it; a JSONException from building the body is printed and no
     * request goes out.
     */
    private void show () {
        LogUtil.e(TAG, "initData: speechTypes = " +speechTypes );
        try {
            SetLoanType();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 设置  语音播报状态
    public void SetLoanType() throws JSONException {
        // Request body: the stored merchant id and the chosen speech code.
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("speechType", speechTypes);
        LogUtil.i(TAG, "要设置的是 SetLoanType: " + speechTypes);
        String url = UrlConstants.getSetSpeech();
        new HttpRequest(getActivity()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i("", "onResponse: " + mapdata.toString());
                // A missing respCode or a code other than "000" gives no message and leaves the
                // stored preference unchanged.
                if (mapdata.get("respCode") != null ) {
                    if (mapdata.get("respCode").toString().equals("000") ) {
                        String speechType = mapdata.get("speechType").toString();
                        LogUtil.i("", " 服务器返回的 speechType " + speechType);
                        Utils.showToast(getActivity(),"修改成功");
						
                        // Stores the speechType from the response rather than speechTypes, so the
                        // saved value is what the server confirmed.
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.SPEECHTYPE, speechType);

                    } 
                }

            }

            @Override
            public void onErrorResponse() {
                // On a network or server error only a generic message from resources is shown; the
                // toggles keep the state set by the click.
                Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }
}
