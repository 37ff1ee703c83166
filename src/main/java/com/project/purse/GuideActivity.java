/*
 * Runs the app's start screen and decides where the user goes next. On each resume it checks flags
 * in the "self" preferences. If the user has not accepted the agreement, it shows that dialog.
 * Once accepted, it asks the server about updates, then checks the phone-state and storage
 * permissions, and then either opens LoginActivity or logs in again with the stored credentials. A
 * successful auto-login runs sendLoginRequest, then sendUserInfoRequest, then MainStart. These
 * copy the server fields into PreferencesUtils before MainActivity opens. The permission
 * callbacks, the dialogs and login() coordinate through the isPermission1/isPermission2 flags, the
 * IMEI field and the shared preferences.
 */
package com.project.purse;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.evtevia.view.util.DownLoadManager;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.SystemUtil;
import com.evtevia.view.util.TimeUtil;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AppUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.PermissionUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity {
    private static final String TAG = "启动页面";
    private Context mContext;

    /**
     * Holds the "self" preferences: versionShow, versionShowSele, versionName, ProtocolShow,
     * username, loginPwd, the login flag and loginTime. It is assigned in initLayout, and onResume
     * reads it straight away, so initLayout must run first.
     */
    private SharedPreferences sp;
    private SharedPreferences carousel;
    private SharedPreferences wxself;

    /**
     * Collects the "news" and "title" values of every newsInfo entry, each followed by '@'. For
     * example, entries with news "a" and "b" give "a@b@". MainStart passes both strings to
     * MainActivity as extras.
     */
    private String str_news = "";
    private String str_title = "";
    /**
     * Sent as-is in the login request; nothing in this class assigns it, so here it stays empty.
     */
    public String location = "";
    /**
     * Holds its initial value until SystemUtil.getIMEI fills it in. login() compares against this
     * exact value to detect that no device id was read, and then shows a permission prompt instead
     * of logging in.
     */
    public String IMEI = "000000000000000";
    public String roleType = "0";

    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult uses them to tell
     * which permission the answer belongs to.
     */
    private static int READ_PHONE_STATE = 10;
    private static int WRITE_EXTERNAL_STORAGE = 20;
    private String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    private String[] permissions2 = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set to true when the user denies the matching permission. While either flag is true, the
     * permission dialogs send the user to the app settings page instead of asking the system
     * again.
     */
    private boolean isPermission1 = false;
    private boolean isPermission2 = false;

    /**
     * The agreement dialog from showDialog. It is kept as a field so the link spans can dismiss
     * it. showPermissionsDialog2 and showDialogVersion declare a local with the same name, which
     * hides this field inside them.
     */
    Dialog dialogs;
    ProgressDialog pro;
    /**
     * Created once in initView and shared by the login and user-info requests; each request shows
     * it and dismisses it when its response arrives.
     */
    public Dialog progressDialog;

    private TextView mText_versionCode;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_guide);
        Utils.SetHide(getActivity());

        // onResume reads these preferences, so they must be open before the first resume.
        sp = getSharedPreferences("self", MODE_PRIVATE);
        mContext = this;
        // When this constant is set, the screen hands over to LoginActivity at once. login() also
        // routes to startLogin under the same flag.
        if (UrlConstants.IF_SERVER_IP) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.i("显示蒙层", "初始判断");
        // First run: versionShow is missing, so the three version keys are seeded, with
        // versionName set to the installed version name.
        if (sp.getString("versionShow", "").equals("")) {
            sp.edit().putString("versionShow", "0").commit();
            sp.edit().putString("versionShowSele", "0").commit();
            sp.edit().putString("versionName", Utils.getVersionName(getActivity())).commit();
        }
        LogUtil.i("显示蒙层", "判断版本空白时");
        // Resets both show flags whenever the stored version name differs from the installed one.
        // For example, stored "1.0" against installed "1.1" writes "0", "0" and "1.1".
        if (!sp.getString("versionName", "").equals(Utils.getVersionName(getActivity()))) {
            sp.edit().putString("versionShow", "0").commit();
            sp.edit().putString("versionShowSele", "0").commit();
            sp.edit().putString("versionName", Utils.getVersionName(getActivity())).commit();
        }
        LogUtil.i("ProtocolShow:" + sp.getString("ProtocolShow", "0"));
        // A missing ProtocolShow counts as "0", so the agreement dialog appears until the user
        // accepts it. Because this runs on every resume, returning from the agreement page or
        // having the flag reset by sendUserInfoRequest shows the dialog again.
        if (sp.getString("ProtocolShow", "0").equals("0")) {
            showDialog();

        } else {
            Utils.SetHide(getActivity());
            // In debug builds the flow stops at a safety dialog and no version request is sent, so
            // neither login nor the main screen is reached.
            if (isApkInDebug) {
                LogUtil.i("", "debug模式");
                AuthUtils.showDialogSafety2(getActivity(), "安全提示", "当前APP为DEBUG模式，请卸载后在应用商店下载安装！\n退出请点击确定。");
            } else {
                try {
                    // Starts the chain of calls: the version check leads to login(), and login()
                    // leads to the permission checks and then the login screen or auto-login.
                    sendAppVersionRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void initView() {
        carousel = getSharedPreferences("carousel", MODE_PRIVATE);
        wxself = getSharedPreferences("wxself", MODE_PRIVATE);
        // Created only when null, so a second initView keeps the existing dialog instead of
        // replacing it.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        // Writes the fixed agent id on every start; sendAppVersionRequest reads it back under the
        // same key.
        PreferencesUtils.putString(getActivity(), PreferencesUtils.AGENTID, "F20160001");
        initCameraNative(getActivity());

        mText_versionCode = (TextView) findViewById(R.id.mText_versionCode);
        // Shows the version name and version code separated by one space.
        mText_versionCode.setText(AppUtil.getVersionName(getApplicationContext())
                +" "+ AppUtil.getVersionCode(getApplicationContext()));
    }

    /**
     * Posts the stored username and password with location and IMEI. A success continues with
     * sendUserInfoRequest. Any other reply or a network error clears the saved password and the
     * login flag, so the next start will not try to log in automatically.
     */
    public void sendLoginRequest() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getloginCode();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("location", location);
        localAjaxParams.put("IMEI", IMEI);
        localAjaxParams.put("loginName", sp.getString("username", ""));
        localAjaxParams.put("loginPwd", sp.getString("loginPwd", ""));
        // With no saved password, LoginActivity is opened here. The name/password check just below
        // opens it as well when either value is empty.
        if (sp.getString("loginPwd", "").equals("")) {
            startLogin();
        }
        LogUtil.i(TAG,"sendLoginRequest 账号: " + localAjaxParams.getString("loginName"));
        // The password is logged only as a mask: "******" when non-empty, otherwise nothing.
        LogUtil.i(TAG,"sendLoginRequest 密码:1 " + (localAjaxParams.getString("loginPwd").equals("") ? "" : "******"));
        LogUtil.i(TAG,"sendLoginRequest 密码:2 " + (sp.getString("loginPwd", "").equals("") ? "" : "******"));
        if (localAjaxParams.getString("loginName").equals("") || localAjaxParams.getString("loginPwd").equals("")) {
            startLogin();
        }

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                // parseJsonMap comes from HttpRequest. Every branch below reads respCode, and a
                // missing respCode falls to the final else, which treats it like a failed login.
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    // Success stores the username, authentication status, merId and token.
                    // sendUserInfoRequest needs merId and token, and it is called at the end of
                    // this branch.
                    if (mapdata.get("respCode").toString().equals("000")) {
                        //登录成功后请求用户信息
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.USERNAME, sp.getString("username", ""));
                        Utils.SetHide(getActivity());
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("isAuthentication").toString());
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.MERID, mapdata.get("merId").toString());
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.TOKEN, mapdata.get("token").toString());

                        // realName is optional: it is stored only when the key is present and its
                        // value is non-null, so an older stored name survives a reply without it.
                        if (mapdata.containsKey("realName")) {
                            if (mapdata.get("realName") != null) {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.REALNAME, mapdata.get("realName").toString());
                            }
                        }
                        // The role is always saved as "0" after a successful login; MainStart
                        // reads it back from the preferences.
                        roleType = "0";
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.ROLETYPE, roleType);
                        List<Map<String, Object>> list_banner = new ArrayList<Map<String, Object>>();
                        if (mapdata.containsKey("newsInfo")) {
                            list_banner = (List<Map<String, Object>>) mapdata.get("newsInfo");
                            for (int i = 0; i < list_banner.size(); i++) {
                                // Entries without a "news" or "title" key add nothing to the
                                // matching string, so the two strings can hold different numbers
                                // of '@'-separated parts.
                                str_news += list_banner.get(i).containsKey("news") ? list_banner.get(i).get("news").toString() + "@" : "";
                                str_title += list_banner.get(i).containsKey("title") ? list_banner.get(i).get("title").toString() + "@" : "";
                            }
                        }
                        try {
                            sendUserInfoRequest();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (mapdata.get("respCode").toString().equals("110")) {
                        // For respCode "110" the stored credentials go to
                        // AuthUtils.showReplaceDialog. This activity stays open and the saved
                        // password is kept.
                        AuthUtils.showReplaceDialog(getActivity(), sp.getString("username", ""), sp.getString("loginPwd", ""));
                    } else {
                        // Every other respCode clears the password and the login flag, then sends
                        // the user to the login screen.
                        sp.edit().putString("loginPwd", "").commit();
                        sp.edit().putString("loginPwd", "").commit();
                        sp.edit().putBoolean("login", false).commit();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        finish();
                    }

                } else {
                    sp.edit().putString("loginPwd", "").commit();
                    sp.edit().putString("loginPwd", "").commit();
                    sp.edit().putBoolean("login", false).commit();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    finish();
                }
                // Runs after every branch of the reply, so the dialog is dismissed whether the
                // login succeeded or not.
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse() {
                // A network failure is treated like a rejected login: the credentials are cleared
                // and the login screen opens.
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
                sp.edit().putString("loginPwd", "").commit();
                sp.edit().putString("loginPwd", "").commit();
                sp.edit().putBoolean("login", false).commit();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                finish();
            }
        }.post(url, localAjaxParams);
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * Ends the startup flow once the user profile is stored. Saving the current time as loginTime
     * restarts the window that login() checks against the limit of 30, so each successful
     * auto-login extends it.
     */
    private void MainStart() {
        LogUtil.i(TAG, "MainStart: " );
        sp.edit().putLong("loginTime",System.currentTimeMillis()).commit();
        LogUtil.i(TAG,"MainStart: roleType"+roleType);
        // roleType is reloaded from the preferences after the log line above, so the log shows the
        // value it had before the reload.
        roleType = PreferencesUtils.getString(getActivity(),PreferencesUtils.ROLETYPE,"0");
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("news", str_news);
        intent.putExtra("title", str_title);
        startActivity(intent);
        finish();
        showToast(getActivity(), "登录成功");
    }

    /**
     * Needs the MERID and TOKEN that sendLoginRequest stores on success. Each profile field is
     * copied into PreferencesUtils only when its key is present with a non-null value, so a
     * missing field keeps its earlier stored value. A respCode other than "000" only dismisses the
     * progress dialog, and the activity stays on this screen.
     */
    public void sendUserInfoRequest() throws JSONException {
        LogUtil.i(TAG, "sendUserInfoRequest: " );
        progressDialog.show();
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                LogUtil.i(TAG, "onResponse: "+result);
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    LogUtil.i(TAG, "onResponse: " );
                    if (mapdata.containsKey("phone")) {
                        if (mapdata.get("phone") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PHONE, mapdata.get("phone").toString());
                        }
                    }
                    if (mapdata.containsKey("couponStatus")) {
                        if (mapdata.get("couponStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.COUPONSTATUS, mapdata.get("couponStatus").toString());
                        }
                    }
                    if (mapdata.containsKey("creditRatingType")) {
                        if (mapdata.get("creditRatingType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.CREDITRATINGTYPE, mapdata.get("creditRatingType").toString());
                        }
                    }
                    if (mapdata.containsKey("isProtocol")) {
                        if (mapdata.get("isProtocol") != null) {
                            String isProtocol = mapdata.get("isProtocol").toString();
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISPROTOCOL, isProtocol);

                            // An isProtocol of "1" sets ProtocolShow back to "0", so the agreement
                            // dialog appears again on the next resume.
                            if (isProtocol.equals("1")) {
                                sp.edit().putString("ProtocolShow", "0").commit();
                            }
                            LogUtil.i("ProtocolShow:" + sp.getString("ProtocolShow", "0"));
                        }
                    }
                    if (mapdata.containsKey("isShowTran")) {
                        if (mapdata.get("isShowTran") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSHOWTRAN, mapdata.get("isShowTran").toString());
                        }
                    }
                    if (mapdata.containsKey("FaceStatus")) {
                        if (mapdata.get("FaceStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.FACESTATUS, mapdata.get("FaceStatus").toString());
                        }
                    }
                    if (mapdata.containsKey("passType")) {
                        if (mapdata.get("passType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PASSTYPE, mapdata.get("passType").toString());
                        }
                    }
                    if (mapdata.containsKey("paymentType")) {
                        if (mapdata.get("paymentType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PAYMENTTYPE, mapdata.get("paymentType").toString());
                        }
                    }
                    if (mapdata.containsKey("memberType")) {
                        if (mapdata.get("memberType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MEMBERTYPE, mapdata.get("memberType").toString());
                        }
                    }
                    if (mapdata.containsKey("authenticationStatus")) {
                        if (mapdata.get("authenticationStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("authenticationStatus").toString());
                        }
                    }
                    if (mapdata.containsKey("settlementStatus")) {
                        if (mapdata.get("settlementStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS, mapdata.get("settlementStatus").toString());
                        }
                    }
                    if (mapdata.containsKey("merType")) {
                        if (mapdata.get("merType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERTYPE, mapdata.get("merType").toString());
                        }
                    }
                    if (mapdata.containsKey("isSetTransPwd")) {
                        if (mapdata.get("isSetTransPwd") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString());
                        }
                    }
                    // Called only after every field has been copied, so MainActivity starts with
                    // the profile already stored.
                    MainStart();
                }
            }
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                // On a network error only a toast appears; no screen change follows.
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }
    /**
     * 初始化OCR相机的本地质量控制
     */
    public static void initCameraNative(Context context) {
        // Initialises local quality control for the OCR camera with the license from the OCR
        // singleton. Failures are only logged: codes 10, 11 and 12 get fixed messages, and any
        // other code is logged as its number.
        LogUtil.i(TAG, "initCameraNative: " );
        CameraNativeHelper.init(context, OCR.getInstance().getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        String msg;
                        switch (errorCode) {
                            case 10:
                                msg = "加载so失败，请确保apk中存在ui部分的so";
                                break;
                            case 11:
                                msg = "授权本地质量控制token获取失败";
                                break;
                            case 12:
                                msg = "本地质量控制";
                                break;
                            default:
                                msg = String.valueOf(errorCode);
                        }
                        LogUtil.i(TAG,"onError: " + msg );
                    }
                });
    }

    private void startRequestPermission(int type) {
        // Type 0 asks for phone state with code READ_PHONE_STATE; any other value asks for storage
        // with code WRITE_EXTERNAL_STORAGE.
        LogUtil.i(TAG, "startRequestPermission: "+type);
        if (type == 0) {
            ActivityCompat.requestPermissions(this, permissions, READ_PHONE_STATE);
        } else {
            ActivityCompat.requestPermissions(this, permissions2, WRITE_EXTERNAL_STORAGE);
        }
    }
    //请求权限
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        // Reads only grantResults[0], because each request asks for a single permission. If phone
        // state is granted, the IMEI is read and saved, and the storage permission is checked next
        // so both are asked for one after the other. A denial sets the matching flag, so the next
        // prompt points to the settings page.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i(TAG, "onRequestPermissionsResult: "+requestCode);
        if (requestCode == READ_PHONE_STATE) {
            if (Build.VERSION.SDK_INT >= 23) {
                //权限请求失败时提示
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.e("请求权限报错，可能是权限被禁止");
                    showToast("“手机信息”权限可能被禁止，请手动赋予“手机信息”权限");
                    isPermission1 = true;
                } else {
                    LogUtil.i(TAG, "onRequestPermissionsResult: READ_PHONE_STATE 权限获取成功");
                    IMEI = SystemUtil.getIMEI(getActivity());
                    PreferencesUtils.putString(getActivity(), PreferencesUtils.IMEI, IMEI);
                    isPermission1 = false;

                    int i = ContextCompat.checkSelfPermission(this, permissions2[0]);
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        //权限没有通过
                        showPermissionsDialog(1);
                    }
                }
            }
        }
        if (requestCode == WRITE_EXTERNAL_STORAGE) {
            if (Build.VERSION.SDK_INT >= 23) {
                //权限请求失败时提示
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.e("请求权限报错，可能是权限被禁止");
                    showToast("“读写手机存储”权限可能被禁止，请手动赋予“读写手机存储”权限");
                    isPermission2 = true;
                } else {
                    showToast(this, "权限获取成功");
                    isPermission2 = false;
                }
            }
        }
    }

    /**
     * If either denial flag is set, the explanation dialog is shown. Otherwise the system request
     * is made directly. For example, type 1 with isPermission1 true still shows the dialog, using
     * the storage text.
     */
    public void showPermissionsDialog (int type) {
        if(isPermission1){
            showPermissionsDialog2(type);
        }else if(isPermission2){
            showPermissionsDialog2(type);
        }else{
            startRequestPermission(type);
        }
    }
    /**
     * The text depends on i: 0 means phone information, anything else means storage. The settings
     * button opens the app settings when either permission was denied, and otherwise asks again.
     * Cancel and the back key both finish the activity, end the process and clear
     * PreferencesUtils.
     */
    public void showPermissionsDialog2(final int i) {
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        dialogs.setCanceledOnTouchOutside(false);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_04, null);
        final TextView txt_title = (TextView) vv.findViewById(R.id.message);
        final TextView txt_title2 = (TextView) vv.findViewById(R.id.message2);
        final Button bt_bind = (Button) vv.findViewById(R.id.determine);
        bt_bind.setText("允许");
        txt_title2.setVisibility(View.VISIBLE);

        if (i == 0) {
            txt_title.setText(getResources().getString(R.string.app_name)+"需要手机信息权限，才能实现功能，点击设置，将转到应用的设置界面，请开启应用的手机信息权限。");
            bt_bind.setText("设置");
        } else {
            txt_title.setText(getResources().getString(R.string.app_name)+"需要手机存储权限，才能实现功能，点击设置，将转到应用的设置界面，请开启应用的手机存储权限。");
            bt_bind.setText("设置");
        }
        txt_title2.setText("拒绝后"+getResources().getString(R.string.app_name)+"将无法正常运行");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "onClick: "+i);
                if(isPermission1){
                    Utils.StartSettingAPP(getActivity());
                }else if(isPermission2){
                    Utils.StartSettingAPP(getActivity());
                }else{
                    startRequestPermission(i);
                }
                dialogs.dismiss();
            }
        });
        final Button bt_nobind = (Button) vv.findViewById(R.id.cancel);
        bt_nobind.setText("取消");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                System.exit(0);
                dialogs.dismiss();
                PreferencesUtils.clear(getActivity());
            }
        });
        dialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(KeyEvent.KEYCODE_BACK == keyCode){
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
     * i equal to 1 switches the title and message to the storage permission; any other value keeps
     * the phone-information text. Cancel ends the process the same way as in
     * showPermissionsDialog2.
     */
    private void showToAppSettingDialog(int i) {
        String title = "需要手机信息权限";
        String Message = "APP需要手机信息权限，才能实现功能，点击设置，将转到应用的设置界面，请开启应用的手机信息权限。";
        if (i == 1) {
            title = "需要手机存储权限";
            Message = "APP需要手机存储权限，才能实现功能，点击设置，将转到应用的设置界面，请开启应用的手机存储权限。";
        }
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(Message)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.toAppSetting(mContext);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        System.exit(0);
                        PreferencesUtils.clear(getActivity());
                    }
                }).show();
    }

    /**
     * Sends the agent id, the platform and the installed version name. Only a "000" reply with
     * isUpdate "Y" shows the update dialog; every other reply, and a network error, goes on to
     * login().
     */
    public void sendAppVersionRequest() throws JSONException {
        String url = UrlConstants.appVersion();
        JSONObject localAjaxParams = new JSONObject();

        String agentId = PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID);
        localAjaxParams.put("agentId", agentId);
        localAjaxParams.put("appType", "android");
        localAjaxParams.put("versionId", Utils.getVersionName(getActivity()));
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                LogUtil.i(TAG,"onResponse: 主界面  ："+ result);
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {

                        if(mapdata.get("isUpdate") != null){
                            String strupdate = mapdata.get("isUpdate").toString();
                            // When isUpdate is present, these lines expect updateContent and
                            // appUrl in the reply as well.
                            String strcontent = mapdata.get("updateContent").toString();
                            String appUrl = mapdata.get("appUrl").toString();
                            // Concatenating with "" turns a missing isForce into the text "null".
                            // That value is not "0", so cancelling the update dialog then closes
                            // the app.
                            String type = mapdata.get("isForce")+"";

                            if (strupdate.equals("Y")) {
                                showDialogVersion(appUrl, strcontent, type);
                            } else {
                                //不需要升级
                                login();
                                LogUtil.i("IMEI", IMEI);
                            }
                        }else {
                            login();
                            LogUtil.i("IMEI", IMEI);
                        }
                    } else {
                        login();
                    }
                } else {
                    login();
                    LogUtil.i("IMEI", IMEI);
                }
            }

            @Override
            public void onErrorResponse() {
                login();
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Below Android 6.0 it always opens the login screen. On newer versions it first makes sure
     * phone state, then storage, is granted, and stops at a prompt if either is missing. With both
     * granted, it auto-logs in only when the login flag is true and
     * TimeUtil.getDistanceTime(loginTime, now) is below 30; otherwise it opens LoginActivity.
     */
    private void login() {
        LogUtil.i("当前手机sdk版本是："+Build.VERSION.SDK_INT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android 6.0
            int i = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
            if (i != PackageManager.PERMISSION_GRANTED) {
                //权限没有通过
                if (isPermission1) {
                    // After an earlier denial the explanation dialog is shown rather than the
                    // system prompt.
                    showPermissionsDialog(0);
                } else {
                    startRequestPermission(0);
                }
            } else {
                //权限通过 判断Android版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int ii = ContextCompat.checkSelfPermission(getActivity(), permissions2[0]);
                    if (ii != PackageManager.PERMISSION_GRANTED) {
                        //权限没有通过
                        showPermissionsDialog(1);
                    } else {
                        //权限通过
                        IMEI = SystemUtil.getIMEI(getActivity());

                        Boolean mBoolean = sp.getBoolean("login", false);
                        Long loginTime = sp.getLong("loginTime", 0);
                        // On a first start it stores the current time. The local loginTime keeps 0
                        // for the distance calculated below.
                        if (loginTime == 0) {
                            LogUtil.i("没有设置过时间的状态\n在启动页设置上次登陆时间成功为当前时间");
                            sp.edit().putLong("loginTime", System.currentTimeMillis()).commit();
                        }
                        LogUtil.i("getDistanceTime 当前时间",System.currentTimeMillis());
                        float getDistanceTime = TimeUtil.getDistanceTime(loginTime, System.currentTimeMillis());
                        LogUtil.i("getDistanceTime 方法返回的时间差1",getDistanceTime);
                        LogUtil.i("getDistanceTime 方法返回的时间差2",TimeUtil.getDistanceTime2(loginTime, System.currentTimeMillis()));
                        LogUtil.i(TAG,"loginsss  "+mBoolean);

                        if(!UrlConstants.IF_SERVER_IP){
                            // A missing IMEI blocks auto-login even when both permissions are
                            // granted, and the user is asked to enable phone information.
                            if (null != IMEI && IMEI.equals("000000000000000")) {
                                AuthUtils.showPermissionsDialog(getActivity(), 1, "未获取到手机信息\n请开启手机信息权限");
                            } else {
                                // The IMEI is stored before the login request, so later screens
                                // can read it from PreferencesUtils.
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.IMEI, IMEI);
                                if (mBoolean) {
                                    if (getDistanceTime < 30) {
                                        try {
                                            sendLoginRequest();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        //登陆超时 提示重新登陆
                                        showToast("登陆状态失效，请重新登录");
                                        startLogin();
                                    }
                                } else {
                                    startLogin();
                                }
                            }
                        }else{
                            startLogin();
                        }
                    }
                }
            }
        }else{
            //6.0以下
            startLogin();
        }
    }

    /**
     * Opens LoginActivity and finishes this one, so Back from the login screen does not return
     * here.
     */
    private void startLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of the two buttons. "升级" passes
     * the download url to a VIEW intent. Cancel goes to LoginActivity when type is "0" and skips
     * the auto-login check; any other type ends the process and clears PreferencesUtils.
     */
    public void showDialogVersion(final String url, String messages, final String type) {
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        dialogs.setCancelable(false); //设置不可取消

        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_02, null);

        final Button determine = (Button) vv.findViewById(R.id.determine);
        TextView title = (TextView) vv.findViewById(R.id.title);
        title.setText("升级提示");
        determine.setText("升级");
        determine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                if(url.contains("downloads.example")){
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });

        Button cancel = (Button) vv.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                if (!type.equals("0")) {
                    finish();
                    System.exit(0);
                    PreferencesUtils.clear(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    finish();
                }
            }
        });

        TextView message = (TextView) vv.findViewById(R.id.message);
        // An empty update description is replaced by a default text.
        if (messages.equals("")) {
            message.setText("版本更新");
        } else {
            message.setText(messages);
        }

        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * Shows a horizontal progress dialog and downloads on a new thread, passing the dialog to
     * DownLoadManager.getFileFromServer. After a one-second pause it starts the installer. The
     * finally block dismisses the dialog and clears the field whether the download succeeded or
     * threw.
     */
    private void downLoadApk(final String url) {
        pro = new ProgressDialog(getActivity());//进度条
        pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pro.setMessage("正在下载");
        pro.setCancelable(false);
        pro.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(url, pro);
                    pro.dismiss();   //结束掉进度条对话框
                    sleep(1000);
                    installApk(file);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (pro != null) {
                        pro.dismiss();
                        pro = null;
                    }
                }
            }
        }.start();
    }

    /**
     * NEW_TASK is added because the intent may be started from the download thread. The APK MIME
     * type lets the system package installer handle the file.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 创建新的Task标记
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Shows the service and privacy agreement. The view mText_dailog_determine exits all
     * activities and clears PreferencesUtils. The view mText_dailog_cancel stores ProtocolShow "1"
     * and continues with the version check. The dialog is stored in the field so the link spans
     * can close it.
     */
    public void showDialog() {
        dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        dialogs.setCancelable(false); //设置不可取消
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_tengxun, null);

        TextView message = (TextView) vv.findViewById(R.id.mText_dailog_message);
        TextView mText_dailog_determine = (TextView) vv.findViewById(R.id.mText_dailog_determine);
        TextView mText_dailog_cancel  = (TextView) vv.findViewById(R.id.mText_dailog_cancel);
        // The &nbsp; entities indent both paragraphs and <br> breaks the line. Each link gets the
        // agent id from HttpRequest as a query parameter, after a base URL taken from a string
        // resource.
        String url = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;请您务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"条款，" +
                "包括但不限于：收集您的设备信息、所在位置等个人信息。您可以在\"设置\"中查看、变更、删除个人信息" +
                "并管理您的授权。<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;您可阅读<a href='" + getResources().getString(R.string.fwxy_url) + "?agentId=" + HttpRequest.agentId + "'>《服务协议》</a>和<a href='" + getResources().getString(R.string.ysxy_url) + "?agentId=" + HttpRequest.agentId + "'>《隐私政策》</a>了解详情。如您同意，请点击\"同意\"开始接受我们的服务。";

        message.setText(getClickableHtml(url));
        // Without LinkMovementMethod the TextView would not send touches to the clickable spans.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        mText_dailog_determine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseApplication.getInstance().exitAll();
                PreferencesUtils.clear(getActivity());
                dialogs.dismiss();
            }
        });

        mText_dailog_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                Utils.SetHide(getActivity());
                // The same debug check as in onResume: in debug builds the agreement is not stored
                // and the version request is not sent.
                if (isApkInDebug) {
                    LogUtil.i("", "debug模式");
                    AuthUtils.showDialogSafety2(getActivity(), "安全提示", "当前APP为DEBUG模式，请卸载后在应用商店下载安装！\n退出请点击确定。");
                } else {
                    sp.edit().putString("ProtocolShow", "1").commit();
                    LogUtil.i("ProtocolShow:" + sp.getString("ProtocolShow", "0"));
                    try {
                        sendAppVersionRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dialogs.setContentView(vv);
        if (dialogs != null) {
            dialogs.show();
        }
    }
    /**
     * Adds a ClickableSpan over the same range and with the same flags as the URLSpan. A click
     * then opens the agreement page in XYKtActivity with the link address as "content". Dismissing
     * the dialog leaves ProtocolShow at "0", so the dialog appears again when the user comes back.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new InterceptUrlSpan(urlSpan.getURL()) {
            @Override
            public void onClick(View view) {
                //在应用内打开协议页面
                Intent intentline_tebd = new Intent(getActivity(), XYKtActivity.class);
                intentline_tebd.putExtra("content", urlSpan.getURL());
                intentline_tebd.putExtra("text", "");
                startActivity(intentline_tebd);
                dialogs.dismiss();
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Converts the HTML into spans, copies them into an editable builder, and sets an in-app click
     * handler on every URLSpan found across the whole text.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * Returns early for a null view or non-Spannable text. Otherwise each URLSpan is replaced,
     * over the same range, by a URLSpanNoUnderline with the same address, and the text is set back
     * on the view.
     */
    private void stripUnderlines(TextView textView) {
        if (textView == null || !(textView.getText() instanceof Spannable)) return;
        Spannable s = (Spannable) textView.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }
    /**
     * Draws the link like a normal URLSpan but removes the underline after the parent has set the
     * paint.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
    /**
     * Only sets how the link looks: theme text colour, no underline. Its own onClick does nothing,
     * so the click action must come from a subclass such as the one in setLinkClickable.
     */
    private class InterceptUrlSpan extends ClickableSpan {
        private String url;

        InterceptUrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View arg0) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.themeText));//设置文字颜色
            ds.setUnderlineText(false);// 去掉下划线
        }
    }
}
