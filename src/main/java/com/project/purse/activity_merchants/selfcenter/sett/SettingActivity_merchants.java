/*
 * Merchant-side settings screen: a title bar and a list of rows, where every click goes through
 * one onClick switch that opens another screen, shows a dialog, or calls the server. Logout does
 * several things: it clears the saved password and login flag in the "self" preferences, closes
 * all earlier activities through the application object, wipes the stored preference data and
 * opens the login screen. Switching role posts the merchant id with role "0" and the stored token.
 * On a confirmed reply it wipes stored data, keeps only the new role and restarts at the main
 * screen. The view lookups in initView need the layout that initLayout sets, and the logout
 * handler needs sp, which initLayout also creates.
 */
package com.project.purse.activity_merchants.selfcenter.sett;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.activity.selfcenter.sett.AppMessActivity;
import com.project.purse.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.purse.activity.selfcenter.sett.privacyTypeActivity;
import com.project.purse.activity.selfcenter.sett.pwd.XiugaiPwdActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  设置 类
 */
public class SettingActivity_merchants extends BaseActivity implements View.OnClickListener {

    private ImageButton leftButton;
    private RelativeLayout rel_pwd1;    // 修改密码
    private RelativeLayout rel_pwd2;    // 修改支付密码
    private RelativeLayout rel_appicon; // 修改图标
    private RelativeLayout rel_mertype; // 修改经营类型
    private RelativeLayout rel_roleType; //切换为消费者
    private TextView tv_title;
    private View view_mertype;
    private LinearLayout lin_out;     // 退出登录
    private SharedPreferences sp;
    private String roleType;
    private RelativeLayout rel_privacyType;
    @Override
    public void initLayout() {
        setContentView(R.layout.setting_merchants);
        // The "self" preferences file is opened once here and is written only by the logout
        // handler.
        sp = getSharedPreferences("self", Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so that changes made while another screen was in front are
        // picked up; here it is only logged.
        roleType = PreferencesUtils.getString(getActivity(), PreferencesUtils.ROLETYPE);
        LogUtil.i(TAG, "onResume: roleType = " + roleType);
    }
	@Override
    public void initView() {
        rel_pwd1 = (RelativeLayout) findViewById(R.id.rel_pwd1);
        rel_pwd2 = (RelativeLayout) findViewById(R.id.rel_pwd2);
        rel_appicon = (RelativeLayout) findViewById(R.id.rel_appicon);
        rel_privacyType = (RelativeLayout) findViewById(R.id.rel_privacyType);
        rel_mertype = (RelativeLayout) findViewById(R.id.rel_mertype) ;
        rel_roleType = (RelativeLayout) findViewById(R.id.rel_roleType);
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
         view_mertype = findViewById(R.id.view_mertype);
        lin_out = (LinearLayout) findViewById(R.id.lin_out);
        tv_title.setText("设置");
        lin_out.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rel_pwd1.setOnClickListener(this);
        rel_pwd2.setOnClickListener(this);
        rel_appicon.setOnClickListener(this);
        rel_privacyType.setOnClickListener(this);
        rel_mertype.setOnClickListener(this);
        rel_roleType.setOnClickListener(this);
        // 判断是否是经营类型
        if( PreferencesUtils.getString(getActivity(), PreferencesUtils.MERCHANTPERFECTINGTYPE).equals("1")){
            rel_mertype.setVisibility(View.VISIBLE);
            view_mertype.setVisibility(View.VISIBLE);

        }else {
            rel_mertype.setVisibility(View.GONE);
            view_mertype.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Read on every click, whichever row was tapped; a stored "0" means no payment password
        // has been set yet.
        String strpaypwd = PreferencesUtils.getString(this, PreferencesUtils.ISSETTRANSPWD);
        switch (v.getId()) {
            case R.id.leftButton:// 返回按钮的点击事件
                finish();
                break;

            case R.id.lin_out: // 退出登录
                showLoginOutDialog();
                break;
            case R.id.rel_pwd1: //  修改密码
                startActivity(new Intent(this, XiugaiPwdActivity.class));
                break;
            case R.id.rel_pwd2: //修改支付密码
                // A "0" shows the dialog asking the user to set a password first; any other value
                // opens the first step of changing the existing one.
                if (strpaypwd.equals("0")) { //没有设置 支付密码
                    AuthUtils.showPayPwdDialog(this);
                } else {
                    startActivity(new Intent(this, ModifyPayPwdStep1Activity.class));
                }
                break;
            case R.id.rel_appicon: // 修改图标
                startActivity(new Intent(this, AppMessActivity.class));
                break;
            case R.id.rel_mertype: // 修改经营类型
                AuthUtils.showMerTypeDialog(getActivity());

                break;
            case R.id.rel_privacyType: // 隐私设置
                startActivity(new Intent(this, privacyTypeActivity.class));
                break;
            case R.id.rel_roleType: // 切换为消费者
                // A JSONException can only come from building the request body; it is printed and
                // the click then does nothing more.
                try {
                    SetRoleType();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }



    // 注销登录的 Dialog
    public void showLoginOutDialog() {
        // A new dialog is built for each logout tap; both button handlers use this final reference
        // to dismiss it.
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_03, null);
        TextView title = (TextView) vv.findViewById(R.id.title);
        TextView message = (TextView) vv.findViewById(R.id.message);
        title.setText("系统通知");
        message.setText("确定退出当前账户?");
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setText("确定");
        determine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Releasing the OCR SDK can throw NullPointerException when no instance is
                // available. Because the logout steps sit in finally, they run whether or not the
                // release succeeds.
                try {
                OCR.getInstance().release();
                } catch (NullPointerException e) {
                    LogUtil.i(BaseActivity.TAG, "获取ocr示例失败，开始异常处理 ");
                } finally {
                    // 发送退出命令
                    dialogs.dismiss();
                    // Two separate edits, each committed synchronously; the password is
                    // overwritten with an empty string, not removed.
                    sp.edit().putString("loginPwd", "").commit();
                    sp.edit().putBoolean("login", false).commit();
                    // The login screen is started first; only then are earlier activities closed
                    // and stored data cleared, in that order.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    SettingActivity_merchants.this.startActivity(intent);

                    // 注销的时候 销毁前面所有的 activity
                    BaseApplication.getInstance().exitAll();
                    // 清空本地数据
                    PreferencesUtils.clear(getActivity());

                }
            }
        });

        Button cancel = (Button) vv.findViewById(R.id.cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        // The inflated custom layout becomes the dialog's whole content; its look comes from the
        // style passed to the constructor.
        dialogs.setContentView(vv);
        dialogs.show();

    }
	
	 // 设置 角色 类型  ，切换角色
    public void SetRoleType() throws JSONException {
        // Request body: the stored merchant id plus the target role "0", the consumer role.
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("roleType", "0");   // 切换为 消费者
        String url = UrlConstants.getSetRoleType();
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                // The switch counts as done only when respCode is "000" and the returned roleType
                // is "0". Every other outcome shows the same failure toast, including a missing
                // respCode.
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(BaseActivity.TAG, "onResponse: " + mapdata.toString());
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        String roleType = mapdata.get("roleType").toString();
                        LogUtil.i(BaseActivity.TAG, " 服务器返回的 roleType " +roleType);
                        if(roleType.equals("0")){ // 切换角色 成功   返回到首页面
                            // Stored data is cleared before the new role is written back, so the
                            // role is the value that survives the wipe.
                            PreferencesUtils.clear(getActivity());
                            PreferencesUtils.putString(getActivity(),PreferencesUtils.ROLETYPE,roleType);
                            // 销毁前面所有的 activity
                            BaseApplication.getInstance().exitAll();

                            // The main screen opens after earlier activities are closed, and the
                            // success toast follows.
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            SettingActivity_merchants.this.startActivity(intent);
                            showToast(getActivity(),"角色切换成功");
                        }else {
                            showToast(getActivity(),"角色切换失败");
                        }
                    } else {
                        showToast(getActivity(),"角色切换失败");
                    }
                } else {
                    showToast(getActivity(),"角色切换失败");
                }
            }
            @Override
            public void onErrorResponse() {
                // On a network or server error only a generic message from resources is shown; no
                // stored value changes.
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

}
