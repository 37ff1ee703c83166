/*
 * Runs the sign-in screen. onCreate builds the layout; each onResume checks runtime permissions
 * (phone-state first, then storage) and, once both are granted and the stored login flag is set,
 * replays the saved credentials. A manual login validates the fields and calls
 * sendLoginRequest("f"), while auto-login uses "t". A "000" login reply stores merchant id, token
 * and role in PreferencesUtils; sendUserInfoRequest then fetches profile fields with that token;
 * MainStart saves the credentials into the "self" preferences and opens MainActivity. The steps
 * share state through the two SharedPreferences files, the IMEI field, roleType and the news
 * accumulators.
 */
package com.project.purse.activity.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.SystemUtil;
import com.evtevia.view.xzPopupWindow;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.activity.login.forget.ForgetPwdStep1Activity;
import com.project.purse.activity.login.register.RegisterStep1Activity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AppUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.PermissionUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    /**
     * Prefix passed to every LogUtil call in this class.
     */
    public static String TAG = "登陆界面 ";
    private EditText et_username, et_password;
    private Button bt_login;
    private TextView tv_forgetpwd, rel_reg;
    /**
     * sp ("self") holds "username", "loginPwd" (already MD5-hashed), the "login" flag and
     * "loginTime". wxself supplies the nickname, unionid and openid sent with every login request.
     */
    private SharedPreferences sp, wxself;
    /**
     * Created once in initLayout, shown at the start of each request and dismissed in the response
     * callbacks.
     */
    public Dialog progressDialog;
    private TextView mText_versionCode;
    private ImageView mImage_icon;
    xzPopupWindow menuWindow;
    /**
     * Snapshot of the "login" flag taken in initLayout. onResume decides on auto-login from this
     * snapshot, not from a fresh read of sp.
     */
    private Boolean mBoolean;
    private Context mContext;
    public LinearLayout mLinear_wx_login;
    /**
     * Filled from newsInfo in a "000" login reply, with "@" after each entry (items "a" and "b"
     * give "a@b@"). The value is passed to MainActivity as the "news" extra; str_title works the
     * same way for "title".
     */
    private String str_news = "";//新闻内容
    private String str_title = "";//新闻标题
    /**
     * Set from the login reply, defaulting to "0", and read again from PreferencesUtils in
     * MainStart.
     */
    private String roleType = "";//账户类型
    public String location = "";//登录地址
    /**
     * Replaced by SystemUtil.getIMEI once phone-state access is granted. Sent with each login and
     * saved under PreferencesUtils.IMEI.
     */
    public String IMEI = "000000000000000";
    /**
     * Request codes passed to requestPermissions. They must differ so onRequestPermissionsResult
     * can tell which request returned.
     */
    private static int READ_PHONE_STATE = 10;
    private static int WRITE_EXTERNAL_STORAGE = 20;
    private String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    private String[] permissions2 = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set true when the user denies the matching permission and reset in onResume once it is
     * granted. While either flag is true, showPermissionsDialog shows an explanation whose button
     * opens app settings instead of asking again.
     */
    private boolean isPermission1 = false;
    private boolean isPermission2 = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which happens inside initLayout, or
        // Android throws at runtime.
        super.onCreate(savedInstanceState);
        BaseApplication.mInstance.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Assigned before initLayout so the dialogs built from mContext have a context.
        mContext = this;
        initLayout();
        initView();
    }

    /**
     * Sets the content view, opens both preference files, then wires the widgets. sp must be
     * assigned before initView, because initView reads the saved username from it.
     */
    public void initLayout() {
        LogUtil.i(TAG, "initLayout: ");
        setContentView(R.layout.login);
        Utils.SetHide(getActivity());
        sp = getSharedPreferences("self", MODE_PRIVATE);
        wxself = getSharedPreferences("wxself", MODE_PRIVATE);
        initView();
        // Defaults to false when no login has ever been stored.
        mBoolean = sp.getBoolean("login", false);// 是否已登录
        LogUtil.i(TAG, "initLayout loginsss  " + mBoolean);
        //创建loading控件
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
    }

    /**
     * Back wipes the stored password and login flag, so the next launch shows the form instead of
     * auto-logging in. It then finishes and still passes the key on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {//重写返回键功能
            sp.edit().putString("loginPwd", "").commit();
            sp.edit().putString("loginPwd", "").commit();
            sp.edit().putBoolean("login", false).commit();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        // Runs each time the screen returns to the foreground. A debug build only shows the safety
        // dialog. Otherwise the permission chain is evaluated again, and at most one permission
        // request is started per pass.
        super.onResume();
        Utils.SetHide(getActivity());
        try {
            if (BaseActivity.isApkInDebug) {
                LogUtil.i("", "debug模式");
                AuthUtils.showDialogSafety2(getActivity(), "安全提示", "当前APP为DEBUG模式，请卸载后在应用商店下载安装！\n退出请点击确定。");
            } else {
                //这个判断获取当前是否在后台执行
                Boolean isAppIsInBackground = Utils.isAppIsInBackground(getActivity());
                // The background state is only logged; no branch depends on it.
                LogUtil.i(TAG,"onResume: isAppIsInBackground "+isAppIsInBackground);
                //>=23
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //检查权限
                    int permission1Result = ContextCompat.checkSelfPermission(this, permissions[0]);
                    // Storage access is only checked after phone-state access is granted, so the
                    // two system prompts never appear together.
                    if (permission1Result != PackageManager.PERMISSION_GRANTED) {
                        showPermissionsDialog(0);
                    } else {
                        // A granted permission clears its denial flag, so a later check goes back
                        // to a plain request rather than the settings dialog.
                        isPermission1 = false;
                        int permission2Result = ContextCompat.checkSelfPermission(this, permissions2[0]);
                        if (permission2Result != PackageManager.PERMISSION_GRANTED) {
                            showPermissionsDialog(1);
                        } else {
                            isPermission2 = false;
                            //已有权限
                            IMEI = SystemUtil.getIMEI(getActivity());
                            // Auto-login is skipped while UrlConstants.IF_SERVER_IP is true. The
                            // same flag makes initView prefill CESHIUSER/CESHIPASS and lets the
                            // icon open the server chooser.
                            if (!UrlConstants.IF_SERVER_IP) {
                                // Auto-login needs the snapshot to be non-null and true.
                                // sendLoginRequest("t") still returns early if no hashed password
                                // is stored.
                                if (mBoolean != null) {
                                    //已登录过则自动登录
                                    if (mBoolean) {
                                        PreferencesUtils.putString(getActivity(), PreferencesUtils.IMEI, IMEI);
                                        sendLoginRequest("t");
                                    }
                                }
                            }
                        }
                    }
                }
                //<23 无需动态申请权限
                else {
                    // Below API 23 permissions are granted at install time, so the IMEI is read
                    // directly and auto-login follows the same rule as above.
                    IMEI = SystemUtil.getIMEI(getActivity());
                    if (!UrlConstants.IF_SERVER_IP) {
                        if (mBoolean != null) {
                            //已登录过则自动登录
                            if (mBoolean) {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.IMEI, IMEI);
                                sendLoginRequest("t");
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // A JSONException from building the request is only printed.
            e.printStackTrace();
        }

    }

    //初始化控件
    public void initView() {
        // Binds the widgets and installs the click handlers. It reads sp, so it depends on
        // initLayout having opened the preferences.
        LogUtil.i(TAG, "initView: ");
        tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
        rel_reg = (TextView) findViewById(R.id.rel_reg);
        mText_versionCode = (TextView) findViewById(R.id.mText_versionCode);
        mLinear_wx_login = (LinearLayout) findViewById(R.id.mLinear_wx_login);
        bt_login = (Button) findViewById(R.id.bt_login);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        // With IF_SERVER_IP set, the test credentials from UrlConstants fill both fields;
        // otherwise only the last saved username is shown.
        if (UrlConstants.IF_SERVER_IP) {// 测试这这里加上自动加载登陆名和密码
            et_username.setText(UrlConstants.CESHIUSER);
            et_password.setText(UrlConstants.CESHIPASS);
        } else {
            et_username.setText(sp.getString("username", ""));
        }
        mImage_icon = (ImageView) findViewById(R.id.mImage_icon);


        /**
         *  登陆按钮事件
         */
        bt_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in order: empty phone, Utils.isMobileNO, empty password, fewer than 6
                // characters. The first failure shows a toast and stops. A bad phone such as
                // "12345" clears both fields; a short password clears only the password.
                if (et_username.getText().toString().trim().equals("")) {
                    showToast("请输入手机号");
                } else if (!Utils.isMobileNO(et_username.getText().toString().trim())) {
                    showToast("请输入正确的手机号");
                    et_username.setText("");
                    if (!et_password.getText().toString().trim().equals("")) {
                        et_password.setText("");
                    }
                } else if (et_password.getText().toString().trim().equals("")) {
                    showToast("请输入密码");
                } else if (et_password.getText().toString().trim().length() < 6) {
                    showToast("请输入密码");
                    et_password.setText("");
                } else {
                    try {
                        // "f" tells sendLoginRequest to take the credentials from the input
                        // fields.
                        sendLoginRequest("f");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //注册页面跳转
        rel_reg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), RegisterStep1Activity.class);
                startActivity(intent);
            }
        });
        // Shows the version name and version code separated by a space.
        mText_versionCode.setText(AppUtil.getVersionName(getApplicationContext()) + " " + AppUtil.getVersionCode(getApplicationContext()));
        //忘记密码点击事件
        tv_forgetpwd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getActivity(), ForgetPwdStep1Activity.class));
            }
        });
        mImage_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The server chooser opens only in IF_SERVER_IP mode; otherwise tapping the icon
                // does nothing.
                if (UrlConstants.IF_SERVER_IP) {
                    //实例化服务器选择窗口
                    menuWindow = new xzPopupWindow(getActivity(), itemsOnClick);
                    //显示窗口
                    menuWindow.showAtLocation((View) findViewById(R.id.mImage_icon), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                }
            }
        });

        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_username.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //申请权限
    private void startRequestPermission(int type) {
        // Type 0 asks for READ_PHONE_STATE with request code 10; any other type asks for
        // WRITE_EXTERNAL_STORAGE with code 20.
        LogUtil.i(TAG, "startRequestPermission: " + type);
        if (type == 0) {
            ActivityCompat.requestPermissions(this, permissions, READ_PHONE_STATE);
        } else {
            ActivityCompat.requestPermissions(this, permissions2, WRITE_EXTERNAL_STORAGE);
        }
    }

    //权限返回回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request holds one permission, so only grantResults[0] is read. A phone-state grant
        // reads and saves the IMEI but does not log in; auto-login is left to the next onResume.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i(TAG, "onRequestPermissionsResult: " + requestCode);

        if (requestCode == READ_PHONE_STATE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {//如果没有权限
                    LogUtil.e("请求权限报错，可能是权限被禁止");
                    showToast("“手机信息”权限可能被禁止，请手动赋予“手机信息”权限");
                    // Marks the denial so the next check shows the settings dialog instead of the
                    // system prompt.
                    isPermission1 = true;
                } else {
                    LogUtil.i(TAG, "onRequestPermissionsResult: READ_PHONE_STATE 权限获取成功");
                    Utils.showToast(LoginActivity.this, "“手机信息”权限获取成功");
                    // The IMEI is taken as soon as access is granted so the next login sends the
                    // device value.
                    IMEI = SystemUtil.getIMEI(getActivity());
                    PreferencesUtils.putString(getActivity(), PreferencesUtils.IMEI, IMEI);
                }
            }
        }
        if (requestCode == WRITE_EXTERNAL_STORAGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {//如果没有权限
                    LogUtil.e("请求权限报错，可能是权限被禁止");
                    showToast("“SD卡存储权限”权限可能被禁止，请手动赋予“SD卡存储权限”权限");
                    // Storage denial sets its own flag. showPermissionsDialog treats either flag
                    // the same way.
                    isPermission2 = true;
                } else {
                    Utils.showToast(LoginActivity.this, "“SD卡存储权限”权限获取成功");
                }
            }
        }
    }

    public void showToast(String message) {
        Utils.showToast(getActivity(), message);
    }


    /**
     * If either permission was denied earlier, the explanation dialog is shown; otherwise the
     * system prompt for the given type is started directly.
     */
    public void showPermissionsDialog(int type) {
        if (isPermission1) {
            showPermissionsDialog2(type);
        } else if (isPermission2) {
            showPermissionsDialog2(type);
        } else {
            startRequestPermission(type);

        }
    }

    /**
     * Builds the explanation dialog from custom_dailog_04, and a touch outside does not close it.
     * type picks the message (0 phone state, else storage), and the confirm button ends up
     * labelled "设置" in both cases.
     */
    public void showPermissionsDialog2(int type) {
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        dialogs.setCanceledOnTouchOutside(false);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_04, null);//布局
        TextView txt_title = (TextView) vv.findViewById(R.id.message);
        TextView txt_title2 = (TextView) vv.findViewById(R.id.message2);
        Button bt_bind = (Button) vv.findViewById(R.id.determine);//确定按钮，点击事件在下面
        bt_bind.setText("允许");
        txt_title2.setVisibility(View.VISIBLE);
        if (type == 0) {
            txt_title.setText("我们需要手机信息IEMI等，为你；否则，您将无法正常使用" + getResources().getString(R.string.app_name));
            bt_bind.setText("设置");
        } else {
            txt_title.setText("我们需要获取存储空间，为你存储个人信息；否则，您将无法正常使用" + getResources().getString(R.string.app_name));
            bt_bind.setText("设置");
        }
        bt_bind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "onClick: " + type);
                // After a denial, the confirm button opens this app's settings page; without a
                // denial it starts the system request again. The dialog is dismissed in both
                // cases.
                if (isPermission1) {
                    //调转到本应用程序的权限页面
                    Utils.StartSettingAPP(getActivity());
                } else if (isPermission2) {
                    //调转到本应用程序的权限页面
                    Utils.StartSettingAPP(getActivity());
                } else {
                    startRequestPermission(type);
                }
                dialogs.dismiss();
            }
        });
        Button bt_nobind = (Button) vv.findViewById(R.id.cancel);//取消按钮，取消的点击事件在下面
        bt_nobind.setText("取消");
        bt_nobind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling finishes the screen and calls System.exit(0), so the app cannot be
                // used without the permissions.
                finish();
                System.exit(0);
                dialogs.dismiss();
                PreferencesUtils.clear(getActivity());
            }
        });
        dialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back inside the dialog takes the same exit path as Cancel.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    finish();
                    System.exit(0);
                    dialogs.dismiss();
                    PreferencesUtils.clear(getActivity());
                }
                // Returning false leaves the key event to the dialog's normal handling.
                return false;
            }
        });
        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * AlertDialog variant of the settings prompt. Type 1 switches the text to storage, "前往" opens
     * settings through PermissionUtils.toAppSetting, and "取消" finishes and exits the process.
     */
    private void showToAppSettingDialog(int type) {
        String title = "需要手机信息权限";
        String Message = "APP需要手机信息权限，才能实现功能，点击设置，将转到应用的设置界面，请开启应用的手机信息权限。";
        if (type == 1) {
            title = "需要手机存储权限";
            Message = "APP需要手机存储权限，才能实现功能，点击设置，将转到应用的设置界面，请开启应用的手机存储权限。";
        }
        new AlertDialog.Builder(mContext).setTitle(title).setMessage(Message).setPositiveButton("前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.toAppSetting(mContext);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                System.exit(0);
                PreferencesUtils.clear(getActivity());
            }
        }).show();
    }

    /**
     * s must be "f" (read the fields) or "t" (read sp). Any other value leaves loginName unset, so
     * the getString call below throws JSONException to the caller. The request body always carries
     * location, IMEI and the three wxself values, with empty strings when nothing is stored.
     */
    public void sendLoginRequest(String s) throws JSONException {
        LogUtil.i(TAG, "sendLoginRequest: s = " + s);
        progressDialog.show();
        String url = UrlConstants.getloginCode();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("location", location);
        localAjaxParams.put("IMEI", IMEI);
        localAjaxParams.put("nickname", wxself.getString("nickname", ""));
        localAjaxParams.put("unionid", wxself.getString("unionid", ""));
        localAjaxParams.put("openid", wxself.getString("openid", ""));
        // The IMEI is saved before the branch, so it is stored even if the request is not sent.
        PreferencesUtils.putString(getActivity(), PreferencesUtils.IMEI, IMEI);//保存IMEI
        if (s.equals("f")) {
            LogUtil.i(TAG, "sendLoginRequest: name f ");
            localAjaxParams.put("loginName", et_username.getText().toString().replaceAll(" ", ""));
            // Spaces are stripped and the password is MD5-hashed before sending. MainStart stores
            // the same hash, so the "t" path can send the stored value unchanged.
            localAjaxParams.put("loginPwd", MD5Util.md5(et_password.getText().toString().replaceAll(" ", "")));
            PreferencesUtils.putString(getActivity(), PreferencesUtils.USERNAME, et_username.getText().toString().replaceAll(" ", ""));
        }
        if (s.equals("t")) {
            LogUtil.i(TAG, "sendLoginRequest: name t ");
            localAjaxParams.put("loginName", sp.getString("username", ""));
            localAjaxParams.put("loginPwd", sp.getString("loginPwd", ""));
            // Nothing is stored to replay (for example after Back cleared loginPwd), so the
            // spinner is closed and no request is made.
            if (sp.getString("loginPwd", "").equals("")) {
                progressDialog.dismiss();
                return;
            }
            PreferencesUtils.putString(getActivity(), PreferencesUtils.USERNAME, sp.getString("username", ""));
        }
        LogUtil.i(TAG, "sendLoginRequest 账号: " + localAjaxParams.getString("loginName"));
        LogUtil.i(TAG, "sendLoginRequest nickname: " + localAjaxParams.getString("nickname"));
        LogUtil.i(TAG, "sendLoginRequest unionid: " + localAjaxParams.getString("unionid"));
        LogUtil.i(TAG, "sendLoginRequest openid: " + localAjaxParams.getString("openid"));
        // The request is sent only when the password value is not empty.
        if (!localAjaxParams.getString("loginPwd").equals("")) {
            new HttpRequest(getApplicationContext()) {

                @Override
                public void onResponse(String str) {
                    if (LoginActivity.this.progressDialog != null) {
                        LoginActivity.this.progressDialog.dismiss();
                    }
                    Map<String, Object> mapdata = parseJsonMap(str);
                    if (mapdata.get("respCode") != null) {
                        // "000" continues to the user-info step. isAuthentication, merId and token
                        // are read without a presence check, so every "000" reply must carry them
                        // or toString fails.
                        if (mapdata.get("respCode").toString().equals("000")) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("isAuthentication").toString());
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERID, mapdata.get("merId").toString());
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.TOKEN, mapdata.get("token").toString());

                            if (mapdata.containsKey("realName") && mapdata.get("realName") != null) {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.REALNAME, mapdata.get("realName").toString());
                            }
                            // roleType is optional; when it is missing or null, "0" is stored and
                            // kept in the field.
                            if (mapdata.containsKey("roleType") && mapdata.get("roleType") != null) {
                                roleType = mapdata.get("roleType").toString();
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.ROLETYPE, mapdata.get("roleType").toString());
                            } else {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.ROLETYPE, "0");
                                roleType = "0";
                            }

                            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            // newsInfo is cast to a list of maps. Entries missing "news" or
                            // "title" add nothing to that string, so the two strings can hold
                            // different numbers of items.
                            if (mapdata.containsKey("newsInfo")) {
                                List<Map<String, Object>> list_news = (List<Map<String, Object>>) mapdata.get("newsInfo");
                                for (int i = 0; i < list_news.size(); i++) {
                                    str_news += list_news.get(i).containsKey("news") ? list_news.get(i).get("news").toString() + "@" : "";
                                    str_title += list_news.get(i).containsKey("title") ? list_news.get(i).get("title").toString() + "@" : "";
                                }
                            }
                            try {
                                // This must come after the puts above, because sendUserInfoRequest
                                // reads MERID and TOKEN back from PreferencesUtils.
                                sendUserInfoRequest();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {// 登陆失败
                            if (mapdata.get("respCode").toString().equals("110")) {
                                // For "110" the dialog gets the typed username and the MD5 of the
                                // typed password, taken from the fields even during an auto-login.
                                AuthUtils.showReplaceDialog(getActivity(), et_username.getText().toString(), MD5Util.md5(et_password.getText().toString()));
                            } else {
                                // Any other code clears the stored password and flag, so
                                // auto-login stops until a manual login succeeds.
                                sp.edit().putString("loginPwd", "").commit();
                                sp.edit().putString("loginPwd", "").commit();
                                sp.edit().putBoolean("login", false).commit();
                            }
                        }
                    } else {
                        // A reply without respCode clears the stored login the same way as a
                        // failure code.
                        sp.edit().putString("loginPwd", "").commit();
                        sp.edit().putString("loginPwd", "").commit();
                        sp.edit().putBoolean("login", false).commit();
                    }

                }
                // 错误返回提示
                @Override
                public void onErrorResponse() {
                    // A network error keeps the stored credentials, so auto-login is tried again
                    // on the next resume.
                    if (LoginActivity.this.progressDialog != null) {
                        LoginActivity.this.progressDialog.dismiss();
                    }
                    showToast(getResources().getString(R.string.error_prompt));
                }
            }.post(url, localAjaxParams);
        }

    }


    /**
     * Gives the anonymous listeners and callbacks a plain reference to this activity.
     */
    protected Activity getActivity() {
        return LoginActivity.this;
    }

    /**
     * Posts the stored merId with the stored token through postToken. On "000" each optional field
     * is copied only when present and non-null, then MainStart opens the main screen. Any other
     * reply only closes the spinner and leaves the user on this screen.
     */
    public void sendUserInfoRequest() throws JSONException {
        LogUtil.i(TAG, "sendUserInfoRequest: ");
        progressDialog.show();
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String str) {
                LogUtil.i(TAG, "onResponse: " + str);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Map<String, Object> mapdata = parseJsonMap(str);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        LogUtil.i(TAG, "onResponse: ");
                        if (mapdata.containsKey("phone") && mapdata.get("phone") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PHONE, mapdata.get("phone").toString());
                        }

                        if (mapdata.containsKey("isProtocol") && mapdata.get("isProtocol") != null) {
                            String isProtocol = mapdata.get("isProtocol").toString();
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISPROTOCOL, isProtocol);
                            // isProtocol "1" resets ProtocolShow to "0"; other values leave
                            // ProtocolShow as it was.
                            if (isProtocol.equals("1")) {
                                sp.edit().putString("ProtocolShow", "0").commit();
                            }
                            LogUtil.i("ProtocolShow:" + sp.getString("ProtocolShow", "0"));
                        }

                        //优惠券状态
                        if (mapdata.containsKey("couponStatus") && mapdata.get("couponStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.COUPONSTATUS, mapdata.get("couponStatus").toString());
                        }

                        //会员状态
                        if (mapdata.containsKey("memberType") && mapdata.get("memberType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MEMBERTYPE, mapdata.get("memberType").toString());
                        }
                        //实名认证状态
                        if (mapdata.containsKey("authenticationStatus") && mapdata.get("authenticationStatus") != null) {
                            // Overwrites the AUTHENTICATIONSTATUS value stored from the login
                            // reply's isAuthentication.
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("authenticationStatus").toString());
                        }

                        //支付方式
                        if (mapdata.containsKey("paymentType") && mapdata.get("paymentType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PAYMENTTYPE, mapdata.get("paymentType").toString());
                        }
                        MainStart();
                    }
                }

            }

            // 错误返回提示
            @Override
            public void onErrorResponse() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showToast(getResources().getString(R.string.error_prompt));
            }

        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 登陆后主界面转跳
     */
    private void MainStart() {
        // Credentials are written only when the login flag is false, which means a manual login.
        // During auto-login the password field can be empty, and writing its hash would replace
        // the stored hash. The flag is committed last, after username, time and hash.
        LogUtil.i(TAG, "MainStart: ");
        if (!sp.getBoolean("login", false)) {
            LogUtil.i("MainStart用来存储登陆的信息");
            sp.edit().putString("username", et_username.getText().toString()).commit();
            sp.edit().putLong("loginTime", System.currentTimeMillis()).commit();
            sp.edit().putString("loginPwd", MD5Util.md5(et_password.getText().toString())).commit();
            sp.edit().putBoolean("login", true).commit();
        }
        LogUtil.i(TAG, "MainStart: username " + et_username.getText().toString());
        LogUtil.i(TAG, "MainStart: roleType" + roleType);
        // Replaces the field with the stored role, which the login reply wrote under ROLETYPE
        // (default "0").
        roleType = PreferencesUtils.getString(LoginActivity.this, PreferencesUtils.ROLETYPE, "0");

        Utils.SetHide(getActivity());
        // Registers the username and stored merId as the user account with the MAN analytics
        // service.
        MANService manService = MANServiceProvider.getService();
        manService.getMANAnalytics().updateUserAccount(et_username.getText().toString(),//帐户名，能够定位用户的惟一信息
                PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));// 定位用户的惟一id

        // Passes the accumulated news strings to MainActivity. finish() keeps the login screen off
        // the back stack.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("news", str_news);//新闻
        intent.putExtra("title", str_title);//新闻标题
        startActivity(intent);
        finish();

        showToast("登录成功");
    }

    //弹出窗口的点击监听
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        String SERVER_IP7 = "https://partner.example:8442/flypayfx/mobile";
        String SERVER_IP8 = "http://partner.example:8083/flypayfx/mobile";
        String SERVER_IP3 = "http://tunnel-one.example:23746/flypayfx/mobile";
        String SERVER_IP1 = "https://api.example/flypayfx/mobile";
        String SERVER_IP11 = "http://203.0.113.10:8080/flypayfx/mobile";
        String SERVER_IP2 = "http://staging.example:8081/flypayfx/mobile";
        String SERVER_IP21 = "http://staging.example:8082/flypayfx/mobile";
        String SERVER_IP20 = "http://staging.example:8080/flypayfx/mobile";
        String SERVER_IP5 = "http://tunnel-two.example:21568/flypayfx/mobile";
        String SERVER_WEB_IP = "http://partner.example";
        String SERVER_WEB_IP1 = "https://web.example:8443";
        String SERVER_WEB_IP4 = "http://staging.example:8010";

        public void onClick(View v) {
            menuWindow.dismiss();
            // Dismisses the chooser first, then writes one API base and one matching web base into
            // UrlConstants' static fields, where they stay for the rest of the process until
            // another pick. Unknown ids leave both unchanged.
            switch (v.getId()) {
                case R.id.item_1:// 设置服务器
                    UrlConstants.SERVER_IP = SERVER_IP1;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP1;
                    break;
                case R.id.item_11:// 设置服务器
                    UrlConstants.SERVER_IP = SERVER_IP11;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP1;
                    break;
                case R.id.item_2:
                    UrlConstants.SERVER_IP = SERVER_IP2;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_21:
                    UrlConstants.SERVER_IP = SERVER_IP21;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_20:
                    UrlConstants.SERVER_IP = SERVER_IP20;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_3:
                    UrlConstants.SERVER_IP = SERVER_IP3;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP;
                    break;
                case R.id.item_5:
                    UrlConstants.SERVER_IP = SERVER_IP5;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP;
                    break;
                case R.id.item_7:
                    UrlConstants.SERVER_IP = SERVER_IP7;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP;
                    break;
                case R.id.item_8:
                    UrlConstants.SERVER_IP = SERVER_IP8;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP;
                    break;
                default:
                    break;
            }

        }

    };

}
