/*
 * Builds the More settings screen: rows for login password, payment password, small-amount
 * password-free payment, privacy, about, registration type, login records, feedback and a spare
 * web page, plus a log-out button. All rows share this activity as their listener, and onClick
 * routes by view id. Most rows go to other activities or to XYKtActivity_new with a page address
 * built by UrlConstants_html. Values kept in PreferencesUtils decide what is shown and where a tap
 * leads. The merchant-perfecting flag shows or hides the registration-type row, and the
 * trade-password flag decides what the payment-password row opens. Logging out wipes
 * PreferencesUtils and the private self preferences, then returns to the login screen.
 */
package com.project.purse.activity.selfcenter.sett;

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

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.activity.selfcenter.next.QueryLoginInfoActivity;
import com.project.purse.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.purse.activity.selfcenter.sett.pwd.XiugaiPwdActivity;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants_html;

/**
 * Describe:更多设置的Activity,包括修改登录密码,修改支付密码,隐私设置,关于APP等
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton leftButton;//返回按钮
    private TextView tv_title;//标题
    private LinearLayout lin_out;//退出登录
    private RelativeLayout lin_yjfk, rel_miammi, rel_pwd1, rel_pwd2, rel_appicon,
            rel_privacyType, rel_mertype, rel_roleType, rel_loginfo, rel_standby;//意见反馈,小额免密设置,修改登录密码,修改支付密码等
    /**
     * Private preferences file named self; the log-out handler empties its saved login password
     * and clears its login flag.
     */
    private SharedPreferences sp;
    private View view_mertype;  // 更多界面的黑线
    /**
     * Reloaded from PreferencesUtils on every onResume; in this class it is only logged.
     */
    private String roleType;

    @Override
    public void initLayout() {
        setContentView(R.layout.setting);
        // Opened here, together with the layout, so it is ready before any click handler needs it.
        sp = getSharedPreferences("self", Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        roleType = PreferencesUtils.getString(getActivity(), PreferencesUtils.ROLETYPE);
        LogUtil.i(TAG, "onResume: roleType = " + roleType);

    }


    @Override
    public void initView() {
        rel_pwd1 = (RelativeLayout) this.findViewById(R.id.rel_pwd1);//密码设置
        rel_pwd2 = (RelativeLayout) this.findViewById(R.id.rel_pwd2);//密码设置
        rel_appicon = (RelativeLayout) this.findViewById(R.id.rel_appicon);//关于
        rel_privacyType = (RelativeLayout) this.findViewById(R.id.rel_privacyType);//隐私设置
        rel_mertype = (RelativeLayout) findViewById(R.id.rel_mertype);  // 注册类型修改
        lin_yjfk = (RelativeLayout) this.findViewById(R.id.lin_yjfk);//意见反馈
        rel_miammi = (RelativeLayout) this.findViewById(R.id.rel_miammi);//小额免密设置
        rel_roleType = (RelativeLayout) this.findViewById(R.id.rel_roleType);//换角色
        rel_loginfo = (RelativeLayout) this.findViewById(R.id.rel_loginfo);//登录信息
        rel_standby = (RelativeLayout) this.findViewById(R.id.rel_standby); //备用界面
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        leftButton = (ImageButton) this.findViewById(R.id.leftButton);
        view_mertype = findViewById(R.id.view_mertype);
        lin_out = (LinearLayout) findViewById(R.id.lin_out);
        tv_title.setText("更多");
        lin_out.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rel_pwd1.setOnClickListener(this);
        rel_pwd2.setOnClickListener(this);
        rel_appicon.setOnClickListener(this);
        rel_privacyType.setOnClickListener(this);
        rel_mertype.setOnClickListener(this);
        lin_yjfk.setOnClickListener(this);
        rel_roleType.setOnClickListener(this);

        rel_miammi.setOnClickListener(this);
        rel_loginfo.setOnClickListener(this);
        rel_standby.setOnClickListener(this);
        // 商户完善状态为"1"时显示注册类型修改
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.MERCHANTPERFECTINGTYPE).equals("1")) {
            rel_mertype.setVisibility(View.VISIBLE); // 注册类型修改显示
            view_mertype.setVisibility(View.VISIBLE);
        } else {
            rel_mertype.setVisibility(View.GONE);
            view_mertype.setVisibility(View.GONE);
        }
    }

    /**
     * 方法描述：点击事件方法
     *
     * @param v 点击的控件
     */
    @Override
    public void onClick(View v) {
        // Read on every click, before the switch, so the payment-password case always sees the
        // current flag.
        String strpaypwd = PreferencesUtils.getString(this, PreferencesUtils.ISSETTRANSPWD); //是否设置了交易密码
        switch (v.getId()) {
            case R.id.leftButton://返回上一页
                finish();
                break;
            case R.id.lin_yjfk://意见反馈
                Intent mIntent_suggest = new Intent(getActivity(), XYKtActivity_new.class);
                mIntent_suggest.putExtra("content", new UrlConstants_html(getActivity()).getUrl_suggest());
                startActivity(mIntent_suggest);
                break;
            case R.id.lin_out://退出登录
                showLoginOutDialog();
                break;
            case R.id.rel_pwd1: //登录密码修改
                startActivity(new Intent(this, XiugaiPwdActivity.class));
                break;
            case R.id.rel_pwd2: //支付密码修改
                // A stored 0 means no trade password is set yet, so a dialog is shown instead; any
                // other value goes straight to the first step of the change flow.
                if (strpaypwd.equals("0")) {
                    //需设置交易密码后再修改
                    AuthUtils.showPayPwdDialog(this);
                } else {
                    startActivity(new Intent(this, ModifyPayPwdStep1Activity.class));
                }
                break;
            case R.id.rel_miammi://小额免密设置
                Intent mIntent_settingSecret = new Intent(getActivity(), XYKtActivity_new.class);
                // The stored secretType is passed as an extra fragment starting with &, so a
                // stored 1 adds &secretType=1 to the page address.
                mIntent_settingSecret.putExtra("content", new UrlConstants_html(getActivity(), "&secretType=" + PreferencesUtils.getString(getActivity(), PreferencesUtils.SECRETTYPE)).getUrl_SettingSecret());
                startActivity(mIntent_settingSecret);
                break;
            case R.id.rel_appicon://关于APP
                startActivity(new Intent(this, AppMessActivity.class));
                break;
            case R.id.rel_mertype:
                AuthUtils.showMerTypeDialog(getActivity()); // 修改注册类型
                break;
            case R.id.rel_privacyType: // 隐私设置
                Intent mIntent_settingPrivacy = new Intent(getActivity(), XYKtActivity_new.class);
                // Same pattern as the password-free row: a stored 0 adds &privacyType=0 to the
                // privacy page address.
                mIntent_settingPrivacy.putExtra("content", new UrlConstants_html(getActivity(), "&privacyType=" + PreferencesUtils.getString(getActivity(), PreferencesUtils.PRIVACYTYPE)).getUrl_SettingPrivacy());
                startActivity(mIntent_settingPrivacy);
                break;
            case R.id.rel_loginfo: //查看app登录信息
                startActivity(new Intent(getActivity(), QueryLoginInfoActivity.class));
                break;
            case R.id.rel_standby: //备用界面
                Intent mIntent_standby = new Intent(getActivity(), XYKtActivity_new.class);
                mIntent_standby.putExtra("content", new UrlConstants_html(getActivity()).getUrl_standby());
                startActivity(mIntent_standby);
                break;
        }
    }

    /**
     * 方法描述：退出登录的提示框
     */
    public void showLoginOutDialog() {
        // Builds a two-button confirm dialog from custom_dailog_03 with the flashbuyDialog style.
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        View vv = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_dailog_03, null);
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
                try {
                    // exitAll on the application runs first, then every PreferencesUtils value is
                    // cleared, then the self file's login password is emptied and its login flag
                    // set to false, each with a synchronous commit.
                    BaseApplication.getInstance().exitAll();
                    PreferencesUtils.clear(getActivity());
                    sp.edit().putString("loginPwd", "").commit();
                    sp.edit().putBoolean("login", false).commit();
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    // If any step above throws, the login screen is still started, so confirming
                    // always leads to LoginActivity even when cleanup stopped part way.
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intent);
                }
                // Reached on both paths, so the dialog closes whether or not cleanup succeeded.
                dialogs.dismiss();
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
        dialogs.setContentView(vv);
        dialogs.show();
    }
}
