/*
 * Runs the launch screen's start-up sequence and sends the user to the login screen or the main
 * screen. onResume tracks app-version changes in the "self" preferences. On first use, or whenever
 * ProtocolShow is "0", it shows the service-agreement dialog. Otherwise it refuses to continue in
 * a debug build, or asks the server for the latest app version. With no upgrade pending, login()
 * asks for the phone-state and then the storage permission. SuccessPermission then reads the IMEI
 * and, for a recent prior login, replays the stored credentials through sendLoginRequest,
 * sendUserInfoRequest and MainStart. Every failure along the way ends in startLogin, which opens
 * LoginActivity and finishes this screen.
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
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity2 extends BaseFragmentActivity {
    private static final String TAG = "启动页面222";
    private static int READ_PHONE_STATE = 10;
    private static int WRITE_EXTERNAL_STORAGE = 20;
    /**
     * Set to this activity in initLayout; the permission helpers and the settings redirect use it
     * as their context.
     */
    private FragmentActivity mContext;
    /**
     * The "self" preferences file holds the start-up state: versionShow, versionShowSele,
     * versionName, ProtocolShow, username, loginPwd, the login flag and loginTime.
     */
    private SharedPreferences sp;
    private SharedPreferences carousel, wxself;

    ProgressDialog pro;
    Dialog dialogs;
    private TextView mText_versionCode;
    /**
     * One loading dialog shared by sendLoginRequest and sendUserInfoRequest; each of them creates
     * it lazily if initView has not yet done so.
     */
    public Dialog progressDialog;
    /**
     * Built by sendLoginRequest from the server's news list, with each entry followed by "@", and
     * handed to MainActivity as the "news" extra.
     */
    private String str_news = "";//通知內容
    private String str_title = "";//通知標題
    public String location = "";
    /**
     * Fifteen zeros act as the "no device id" value: SuccessPermission only continues when
     * SystemUtil.getIMEI returns something else.
     */
    public String IMEI = "000000000000000";
    public String roleType = "0";//角色参数
    private final String PERMISSION_WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final String PERMISSION_PHONE = Manifest.permission.READ_PHONE_STATE;
    private final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE, // 获取手机状态 允许程序访问电话状态所需的读取访问权；
            Manifest.permission.WRITE_EXTERNAL_STORAGE, // 文件读写 允许程序写入外部存储
            Manifest.permission.READ_CALENDAR
    };
    private final int REQUEST_CODE_CAMERA = 1;//调起相机
    private final int REQUEST_CODE_PERMISSIONS = 2;//权限
    /**
     * Request codes passed to PermissionUtils.requestPermission and matched again in
     * onRequestPermissionsResult, so each pair must stay distinct.
     */
    private final int REQUEST_CODE_WRITE = 10;//读写手机存储
    private final int REQUEST_CODE_PHONE = 20;//读写电话

    private Boolean isFirst_TurnedDown = false;
    private Boolean isFirst_TurnedDownDont = false;
    private int isf = 0;
    /**
     * SuccessPermission records a phone-state grant and SuccessPermission1 a storage grant;
     * login() consults both to decide which request comes next.
     */
    boolean SuccessPermission1 = false, SuccessPermission = false;

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void initLayout() {
        // When UrlConstants.IF_SERVER_IP is set, the screen goes straight to LoginActivity and
        // finishes, so none of the start-up checks in onResume take effect.
        this.setContentView(R.layout.activity_guide);
        Utils.SetHide(getActivity());
        sp = getSharedPreferences("self", Context.MODE_PRIVATE);
        mContext = this;
        //如果环境切换掉需要从新启动APP走登录流程
        if (UrlConstants.IF_SERVER_IP) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("显示蒙层", "初始判断");
        // An empty versionShow means this is the first launch, so the three version keys are
        // seeded with the current version name.
        if (sp.getString("versionShow", "").equals("")) {//第一次进入
            sp.edit().putString("versionShow", "0").commit();
            sp.edit().putString("versionShowSele", "0").commit();
            sp.edit().putString("versionName", Utils.getVersionName(getActivity())).commit();
        }
        LogUtil.i("显示蒙层", "判断版本空白时");
        // If the stored version name differs from the installed one, for example "1.0" stored
        // while "1.1" is installed, both show flags go back to "0" and "1.1" is stored.
        if (!sp.getString("versionName", "").equals(Utils.getVersionName(getActivity()))) {//版本变更
            sp.edit().putString("versionShow", "0").commit();
            sp.edit().putString("versionShowSele", "0").commit();
            sp.edit().putString("versionName", Utils.getVersionName(getActivity())).commit();
        }
        LogUtil.i("ProtocolShow:" + sp.getString("ProtocolShow", "0"));
        // ProtocolShow stays "0" until the user accepts the agreement dialog. sendUserInfoRequest
        // resets it to "0" when the server reports isProtocol "1", so the dialog appears again on
        // the next resume.
        if (sp.getString("ProtocolShow", "0").equals("0")) {//第一次登录
            showDialog();//服务协议 & 隐私政策
        } else {
            Utils.SetHide(getActivity());
            // isApkInDebug is read from the base activity. A debug build only gets a safety prompt
            // and never reaches the version check or any login step.
            if (isApkInDebug) {
                LogUtil.i("", "debug模式");
                AuthUtils.showDialogSafety2(getActivity(), "安全提示", "当前APP为DEBUG模式，请卸载后在应用商店下载安装！\n退出请点击确定。");
            } else {
                try {
                    // Because this runs from onResume, the version check and the permission chain
                    // behind it start again on every resume that is past the agreement dialog.
                    sendAppVersionRequest();//最初进入APP需要版本更新，需要手机权限
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void initView() {
        carousel = getSharedPreferences("carousel", Context.MODE_PRIVATE);
        wxself = getSharedPreferences("wxself", Context.MODE_PRIVATE);
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        // The agent id is overwritten with the same fixed value on every start, before any request
        // is sent.
        PreferencesUtils.putString(getActivity(), PreferencesUtils.AGENTID, "F20160001");
        mText_versionCode = findViewById(R.id.mText_versionCode);
        // Shows the version name and version code separated by a space, for example "2.3.1 45".
        mText_versionCode.setText(AppUtil.getVersionName(getApplicationContext()) + " "
                + AppUtil.getVersionCode(getApplicationContext()));
    }

    /**
     * 发送登录请求
     */
    public void sendLoginRequest() throws JSONException {
        // Replays the stored username and password to the login endpoint together with the current
        // location and IMEI. Response code "000" leads on to sendUserInfoRequest; "110" opens the
        // account-replacement dialog; any other code, a missing code or a network error wipes the
        // stored password, clears the login flag and opens LoginActivity.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        progressDialog.show();

        String url = UrlConstants.getloginCode();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("location", location);
        localAjaxParams.put("IMEI", IMEI);
        localAjaxParams.put("loginName", sp.getString("username", ""));
        localAjaxParams.put("loginPwd", sp.getString("loginPwd", ""));
        // An empty stored password, or an empty login name, starts LoginActivity at this point.
        if (sp.getString("loginPwd", "").equals("")) {
            startLogin();
        }
        LogUtil.i(TAG, "sendLoginRequest 账号: " + localAjaxParams.getString("loginName"));
        // Only masked placeholders are logged here, never the stored password itself.
        LogUtil.i(TAG, "sendLoginRequest 密码:1 " + "******");
        LogUtil.i(TAG, "sendLoginRequest 密码:2 " + "******");
        if (localAjaxParams.getString("loginName").equals("") || localAjaxParams.getString("loginPwd").equals("")) {
            startLogin();
        }

        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);//将json字符转map集合
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // On success the account name, authentication status, merchant id and
                        // token are saved to shared preferences, and later requests read the
                        // merchant id and token back from there.
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.USERNAME, sp.getString("username", ""));//赋值支付姓名
                        Utils.SetHide(getActivity());
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get
                                ("isAuthentication").toString());
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.MERID, mapdata.get("merId").toString());
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.TOKEN, mapdata.get("token").toString());
                        if (mapdata.containsKey("realName")) {
                            if (mapdata.get("realName") != null) {//法人姓名
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.REALNAME, mapdata.get("realName")
                                        .toString());
                            }
                        }

                        // This path always saves role type "0", whatever the response contains.
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.ROLETYPE, "0");
                        roleType = "0";
                        List<Map<String, Object>> list_news = new ArrayList<Map<String, Object>>();
                        if (mapdata.containsKey("newsInfo")) {
                            list_news = (List<Map<String, Object>>) mapdata.get("newsInfo");
                            // Appends each news item and title with a trailing "@". For two items
                            // "A" and "B" the string becomes "A@B@", and an entry without the key
                            // adds nothing to it.
                            for (int i = 0; i < list_news.size(); i++) {
                                str_news += list_news.get(i).containsKey("news") ? list_news.get(i).get("news")
                                        .toString() + "@" : "";
                                str_title += list_news.get(i).containsKey("title") ? list_news.get(i).get("title")
                                        .toString() + "@" : "";
                            }
                        }
                        try {
                            // Only the "000" branch moves on to fetch the user profile; the other
                            // branches stay on this screen or go to login.
                            sendUserInfoRequest();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (mapdata.get("respCode").toString().equals("110")) {
                        AuthUtils.showReplaceDialog(getActivity(), sp.getString("username", ""), sp.getString
                                ("loginPwd", ""));
                    } else {
                        // The password is blanked and the login flag cleared, so SuccessPermission
                        // sends later launches straight to LoginActivity.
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
                // Runs after every branch of this response, including the success path that has
                // just called sendUserInfoRequest.
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse() {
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

    /**
     * 主界面
     */
    private void MainStart() {
        LogUtil.i(TAG, "MainStart: ");

        // Saving the time here is what lets SuccessPermission measure elapsed time on the next
        // launch and decide whether automatic login is still allowed.
        sp.edit().putLong("loginTime", System.currentTimeMillis()).commit();//记录用户登录时间
        LogUtil.i(TAG, "MainStart: roleType" + roleType);
        // The value logged just above is the field's earlier value; the one used from here on is
        // re-read from preferences, with "0" as the default.
        roleType = PreferencesUtils.getString(getActivity(), PreferencesUtils.ROLETYPE, "0");
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("news", str_news);
        intent.putExtra("title", str_title);
        startActivity(intent);
        finish();
        // showToast is called after finish(), using this activity as its context.
        showToast(getActivity(), "登录成功");

    }

    /**
     * Fetches the profile for the stored merchant id, authorised with the stored token, and copies
     * phone, protocol flag, authentication status and payment type into preferences. Each key is
     * saved only when present and non-null. MainStart is reached only on "000"; any other code
     * just dismisses the loading dialog.
     */
    public void sendUserInfoRequest() throws JSONException {
        LogUtil.i(TAG, "sendUserInfoRequest: ");

        progressDialog.show();
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                LogUtil.i(TAG, "onResponse: " + result);
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);//将json字符转map集合
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        LogUtil.i(TAG, "onResponse: ");
                        if (mapdata.containsKey("phone")) {
                            if (mapdata.get("phone") != null) {//绑定手机tel
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.PHONE, mapdata.get("phone")
                                        .toString());
                            }
                        }
                        if (mapdata.containsKey("isProtocol")) {
                            if (mapdata.get("isProtocol") != null) {//是否同意 用户协议
                                String isProtocol = mapdata.get("isProtocol").toString();
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.ISPROTOCOL, isProtocol);
                                // isProtocol "1" sets ProtocolShow back to "0", which makes
                                // onResume show the agreement dialog again on the next resume.
                                if (isProtocol.equals("1")) {
                                    sp.edit().putString("ProtocolShow", "0").commit();
                                }
                                LogUtil.i("ProtocolShow:" + sp.getString("ProtocolShow", "0"));
                            }
                        }
                        if (mapdata.containsKey("authenticationStatus")) {
                            if (mapdata.get("authenticationStatus") != null) {//认证状态
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS,
                                        mapdata.get("authenticationStatus").toString());
                            }
                        }
                        if (mapdata.containsKey("paymentType")) {//收款方式
                            if (mapdata.get("paymentType") != null) {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.PAYMENTTYPE, mapdata.get
                                        ("paymentType").toString());
                            }
                        }
                        MainStart();

                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }

        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

    /**
     * 初始化相机本地质量控制
     */
    public static void initCameraNative(Context context) {
        // Static initialiser for the OCR camera's native quality control, using the license held
        // by the OCR singleton. Failures are only logged: codes 10, 11 and 12 get a readable
        // message, and any other code is logged as its number.
        LogUtil.i(TAG, "initCameraNative: ");

        CameraNativeHelper.init(context, OCR.getInstance().getLicense(), new CameraNativeHelper
                .CameraNativeInitCallback() {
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
                LogUtil.i(TAG, "onError: " + msg);
            }
        });
    }

    /**
     * 发送 检测大平台最新版本接口  请求
     */
    public void sendAppVersionRequest() throws JSONException {
        // Sends an empty body to the version endpoint using the stored token. "000" with isUpdate
        // "Y" opens the upgrade dialog; "000" with any other isUpdate value, or none, continues to
        // login(); a different code, a missing code or a network error opens LoginActivity.
        String url = UrlConstants.appVersion();
        JSONObject localAjaxParams = new JSONObject();

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                LogUtil.i(TAG, "onResponse: 主界面  ：" + result);
                Map<String, Object> mapdata = parseJsonMap(result);//将json字符转map集合
                if (mapdata.get("respCode") != null) {

                    if (mapdata.get("respCode").toString().equals("000")) {
                        if (mapdata.get("isUpdate") != null) {// Y升级 N不升级
                            String strupdate = mapdata.get("isUpdate").toString();
                            String strcontent = mapdata.get("updateContent").toString();
                            String appUrl = mapdata.get("appUrl").toString();
                            // String concatenation turns a missing isForce into the text "null".
                            // showDialogVersion treats every value except "0", including "null",
                            // as a forced upgrade.
                            String type = mapdata.get("isForce") + "";//是否强制升级,0不强制

                            //弹出升级windows
                            if (strupdate.equals("Y")) {
                                showDialogVersion(appUrl, strcontent, type);
                            } else {//不升级
                                login();
                                LogUtil.i("IMEI", IMEI);
                            }

                        } else {//不升级
                            login();
                            LogUtil.i("IMEI", IMEI);
                        }
                    } else {
                        startLogin();
                    }
                } else {
                    startLogin();
                    LogUtil.i("IMEI", IMEI);
                }
            }

            @Override
            public void onErrorResponse() {
                startLogin();
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 权限说明弹框
     */
    private void showExplainDialog(String[] permission, DialogInterface.OnClickListener onClickListener) {
        // Lists the raw permission names in brackets, for example "[android.permission.CAMERA]",
        // inside the message.
        new android.support.v7.app.AlertDialog.Builder(mContext)
                .setTitle("申请权限")
                .setMessage("我们需要" + Arrays.toString(permission) + "权限")
                .setPositiveButton("确定", onClickListener)
                .show();
    }

    /**
     * 判断当前版本是否需要动态授权
     */
    private void login() {
        // Below API 23 permissions are granted at install time, so the app goes straight to
        // LoginActivity. From API 23 on, the phone-state permission is requested first and storage
        // second. Once both flags are already true, this also goes to LoginActivity without
        // calling SuccessPermission.
        LogUtil.i("当前手机sdk版本是：" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前系统的SDK版本是否大于等于23
            if (!SuccessPermission) {
                requestPermission2();//2.读写电话
            } else if (!SuccessPermission1) {
                requestPermission1();//1.读写SD
            } else {
                startLogin();
            }
        } else {
            startLogin();
        }
    }

    /*
     * 请求权限-2.读写电话
     */
    private void requestPermission2() {
        // Starts the phone-state check. If the permission is already held, the chain moves on to
        // the storage check. After an earlier refusal it either asks again with
        // REQUEST_CODE_PHONE, or shows the settings prompt when judgePermission returns true. The
        // don't-ask-again case is only logged.
        if (!SuccessPermission) {
            PermissionUtils.checkPermission(mContext, PERMISSION_PHONE, new PermissionUtils.PermissionCheckCallBack()
            {
                @Override
                public void onHasPermission() {
                    requestPermission1();
                    LogUtil.i("222onHasPermission");
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    LogUtil.i("222onUserHasAlreadyTurnedDown");
                    if (!PermissionUtils.judgePermission(mContext, PERMISSION_PHONE)) {
                        PermissionUtils.requestPermission(mContext, PERMISSION_PHONE, REQUEST_CODE_PHONE);
                    } else {
                        showToAppSettingDialog(0);
                    }
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    LogUtil.i("222onUserHasAlreadyTurnedDownAndDontAsk");
                }
            });
        }
    }

    /*
     * 请求权限-1.读写SD
     */
    private void requestPermission1() {
        // Storage counterpart of requestPermission2. If the permission is already held it sets
        // SuccessPermission1 and calls SuccessPermission. After a refusal it either asks again
        // with REQUEST_CODE_WRITE or shows the storage variant of the settings prompt.
        if (!SuccessPermission1) {
            PermissionUtils.checkPermission(mContext, PERMISSION_WRITE, new PermissionUtils.PermissionCheckCallBack()
            {
                @Override
                public void onHasPermission() {
                    LogUtil.i("111onHasPermission");
                    SuccessPermission1 = true;
                    SuccessPermission();//成功

                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    SuccessPermission1 = false;
                    LogUtil.i("111onUserHasAlreadyTurnedDown");
                    if (!PermissionUtils.judgePermission(mContext, PERMISSION_WRITE)) {
                        PermissionUtils.requestPermission(mContext, PERMISSION_WRITE, REQUEST_CODE_WRITE);
                    } else {
                        showToAppSettingDialog(1);
                    }
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    LogUtil.i("111onUserHasAlreadyTurnedDownAndDontAsk");
                }
            });
        }
    }

    /**
     * 权限请求结果回调
     * 1.需要的方法
     * requestCode ，权限请求的标识码，确保和请求时传入的requestCode一致
     * String[] permissions ，申请的权限
     * grantResults 回调的授权结果
     */
    @Override// 2. 在请求返回是让用户判断，然后处理
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Resumes the permission chain once the system dialog returns. A phone-state grant moves
        // on to the storage check, and a storage grant moves on to SuccessPermission. A refusal
        // only clears the matching flag, and requestCodes other than these two are ignored.
        switch (requestCode) {
            case REQUEST_CODE_WRITE:
                LogUtil.i("111onRequestPermissionsResult 1111" + PermissionUtils
                        .isPermissionRequestSuccess(grantResults));
                if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    SuccessPermission1 = true;
                    SuccessPermission();
                } else {
                    SuccessPermission1 = false;
                }
                break;
            case REQUEST_CODE_PHONE:
                LogUtil.i("222onRequestPermissionsResult 1111" + PermissionUtils.isPermissionRequestSuccess
                        (grantResults));
                if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    SuccessPermission = true;
                    requestPermission1();
                } else {
                    SuccessPermission = false;
                }
                break;
        }
    }

    /**
     * 提示用户到应用设置界面手动开启权限
     */
    private void showToAppSettingDialog(int i) {
        // An argument of 1 selects the storage wording, and any other value keeps the
        // phone-information wording. The dialog cannot be cancelled and has one button, which
        // opens the app's system settings page; the second button and its divider are hidden.
        String title = "需要手机信息权限";
        String Message = "手机信息权限被拒绝过，请手动开启。\n点击设置，将转到应用的设置界面，请开启应用的手机信息权限。";//需要手机信息权限
        if (i == 1) {
            title = "需要手机存储权限";
            Message = "存储权限被拒绝过，请手动开启。\n点击设置，将转到应用的设置界面，请开启应用的手机存储权限。";//需要手机存储权限
        }
        // This local dialog shadows the dialogs field, so the agreement dialog held in that field
        // is left untouched.
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.new_prompt_dialog, null);
        TextView txt_title = (TextView) vv.findViewById(R.id.txt_title);
        TextView txt_title2 = (TextView) vv.findViewById(R.id.txt_title2);
        txt_title.setText(title);
        txt_title2.setVisibility(View.VISIBLE);
        txt_title2.setText(Message);
        txt_title2.setTextColor(getResources().getColor(R.color.black));
        TextView bt_bind = (TextView) vv.findViewById(R.id.bt_bind);
        bt_bind.setText("设置");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                PermissionUtils.toAppSetting(mContext);
            }
        });

        View mView = vv.findViewById(R.id.mView);
        TextView bt_nobind = (TextView) vv.findViewById(R.id.bt_nobind);
        bt_nobind.setVisibility(View.GONE);
        mView.setVisibility(View.GONE);
        dialogs.setCancelable(false);
        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * Runs once both permissions are granted. Automatic login requires three things: a real IMEI
     * (not the fifteen-zero placeholder), the stored login flag, and a TimeUtil.getDistanceTime
     * result below 30 since the stored loginTime. Everything else goes to LoginActivity, or to the
     * permission dialog when no IMEI was obtained.
     */
    private void SuccessPermission() {
        IMEI = SystemUtil.getIMEI(getActivity());
        Boolean mBoolean = sp.getBoolean("login", false);
        Long loginTime = sp.getLong("loginTime", 0);
        // A loginTime of 0 means none was ever saved, so the current time is stored for the next
        // launch. The distance computed below still starts from the 0 read above.
        if (loginTime == 0) {
            LogUtil.i("没有设置过时间的状态\n在启动页设置上次登陆时间成功为当前时间");
            sp.edit().putLong("loginTime", System.currentTimeMillis()).commit();//记录用户登录时间(毫秒)
        }
        LogUtil.i("getDistanceTime 当前时间", System.currentTimeMillis());
        float getDistanceTime = TimeUtil.getDistanceTime(loginTime, System.currentTimeMillis());
        LogUtil.i("getDistanceTime 方法返回的时间差1", getDistanceTime);
        LogUtil.i("getDistanceTime 方法返回的时间差2", TimeUtil.getDistanceTime2(loginTime, System.currentTimeMillis()));
        LogUtil.i(TAG, "loginsss  " + mBoolean);
        //获取IMEI  判断是否能登录
        if (!UrlConstants.IF_SERVER_IP) {
            if (IMEI != null && !IMEI.equals("000000000000000")) {
                PreferencesUtils.putString(getActivity(), PreferencesUtils.IMEI, IMEI);//获取手机信息成功记录一下
                if (mBoolean) {//说明曾经登录过
                    // A result of 12 replays the stored credentials through sendLoginRequest,
                    // while a result of 45 shows the expiry toast and opens LoginActivity.
                    if (getDistanceTime < 30) {//30分钟之内的自动登录不需要二次登录
                        try {
                            sendLoginRequest();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast("登陆状态失效，请重新登录");
                        startLogin();
                    }
                } else {
                    startLogin();
                }
            } else {//权限被拒绝
                AuthUtils.showPermissionsDialog(getActivity(), 1, "未获取到手机信息\n请开启手机信息权限");
            }
        } else {
            startLogin();
        }
    }

    /**
     * 跳转登陆
     */
    private void startLogin() {
        // Finishing here removes the launch screen, so the back button does not return to it.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 显示升级提示
     */
    public void showDialogVersion(final String url, String messages, final String type) {
        // A non-cancellable upgrade prompt with the server's update text, or "版本更新" when that text
        // is empty. The upgrade button hands the URL to whatever app handles ACTION_VIEW for it.
        // The cancel button continues to LoginActivity only when type is "0"; for any other type
        // it finishes the activity and calls System.exit(0).
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_02, null);
        Button determine = (Button) vv.findViewById(R.id.determine);
        //标题
        TextView title = (TextView) vv.findViewById(R.id.title);
        title.setText("升级提示");
        determine.setText("升级");
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                if (url.contains("update.example")) {
                    //到外部浏览器里面
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                } else {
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
                if (type.equals("0")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    finish();
                } else {//强制升级请关闭退出
                    finish();
                    // System.exit(0) ends the process, so the preference clear on the following
                    // line never runs.
                    System.exit(0);
                    PreferencesUtils.clear(getActivity());
                }
            }
        });

        TextView message = (TextView) vv.findViewById(R.id.message);
        if (messages.equals("")) {
            message.setText("版本更新");
        } else {
            message.setText(messages);
        }

        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * 下载并安装APK文件
     *
     * @param url 下载地址
     */
    private void downLoadApk(final String url) {
        // Shows a non-cancellable horizontal progress dialog and downloads on a new thread,
        // passing the dialog to DownLoadManager for progress updates. After a one-second pause it
        // launches the installer. The finally block dismisses the dialog and nulls the field
        // whether the download succeeds or throws; exceptions are only printed.
        pro = new ProgressDialog(getActivity());
        pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pro.setMessage("正在下载");
        pro.setCancelable(false);
        pro.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(url, pro);
                    pro.dismiss();
                    sleep(1000);// 休眠1秒钟
                    installApk(file);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (pro != null) {
                        pro.dismiss();// 结束掉进度条对话框
                        pro = null;
                    }
                }
            }
        }.start();
    }

    /**
     * 安装apk
     *
     * @param file 需要安装的文件
     */
    protected void installApk(File file) {
        // A plain file Uri with the APK MIME type lets the system package installer pick up the
        // intent. FLAG_ACTIVITY_NEW_TASK lets the launch start a task of its own.
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 判断弹框提示
     */
    public void showDialog() {
        // Builds the service-agreement dialog from HTML: &nbsp; runs indent each paragraph, <br>
        // starts the second one, and each link carries agentId as a query parameter, for example
        // "...?agentId=X". The button bound to mText_dailog_determine exits every activity and
        // clears preferences. The button bound to mText_dailog_cancel stores ProtocolShow "1" and
        // starts the version check, unless the build is a debug build.
        dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);// 创建Dialog并设置样式主题
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_tengxun, null);
        // 协议内容
        TextView message = (TextView) vv.findViewById(R.id.mText_dailog_message);
        // 确定按钮
        TextView mText_dailog_determine = (TextView) vv.findViewById(R.id.mText_dailog_determine);
        // 取消按钮
        TextView mText_dailog_cancel = (TextView) vv.findViewById(R.id.mText_dailog_cancel);
        // 服务协议
        String url = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;请您务必审慎阅读、充分理解" +
                "\"服务协议\"" + "和" + "\"隐私政策\"" + "条款，包括但不限于：收集您的设备信息、所在位置等个人信息。" +
                "您可以在" + "\"设置\"" + "中查看、变更、删除个人信息并管理您的授权。" +
                "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;您可阅读" + "<a href='" +
                getResources().getString(R.string.fwxy_url) + "?agentId=" + HttpRequest.agentId + "'>" + "《服务协议》" + "</a>" + "和" + "<a href='" +
                getResources().getString(R.string.ysxy_url) + "?agentId=" + HttpRequest.agentId + "'>" + "《隐私政策》" + "</a>" + "了解详情。如您同意，" +
                "请点击" + "\"同意\"" + "开始接受我们的服务。";

        // getClickableHtml adds an in-app click handler over each link range, and
        // LinkMovementMethod is what makes those spans respond to taps.
        message.setText(getClickableHtml(url));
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
                if (isApkInDebug) {
                    LogUtil.i("", "debug模式");
                    AuthUtils.showDialogSafety2(getActivity(), "安全提示", "当前APP为DEBUG模式，请卸载后在应用商店下载安装！\n退出请点击确定。");
                } else {
                    // Storing "1" here is the only shown place that lets onResume skip the
                    // agreement dialog on later launches.
                    sp.edit().putString("ProtocolShow", "1").commit();//1.不是第一次登录 2.不是协议修改
                    LogUtil.i("ProtocolShow:" + sp.getString("ProtocolShow", "0"));
                    try {
                        sendAppVersionRequest();//最初进入APP需要版本更新，需要手机权限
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

    //让urlspan链接可以自定义功能
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        // Adds an InterceptUrlSpan over the same range, with the same flags, as the given URLSpan,
        // leaving the URLSpan in place. A tap opens XYKtActivity with the link address as
        // "content" and an empty "text", then dismisses the agreement dialog.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new InterceptUrlSpan(urlSpan.getURL()) {
            public void onClick(View view) {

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
     * Parses the HTML, copies it into an editable builder and gives every URLSpan found in it an
     * in-app handler through setLinkClickable. The builder, with its added spans, is returned for
     * use as TextView text.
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
     * Only acts when the view's text is already a Spannable. Each URLSpan is removed and replaced
     * with a URLSpanNoUnderline at the same start and end, with flags 0, and the text is set back
     * on the view.
     */
    private void stripUnderlines(TextView textView) {
        if (textView != null && textView.getText() instanceof Spannable) {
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
    }

    /**
     * Keeps the standard URLSpan drawing, including the link colour set by the superclass, and
     * turns the underline off afterwards.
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
     * Base span for the agreement links. It draws in the themeText colour without an underline and
     * does nothing on click, so setLinkClickable supplies the click behaviour by overriding
     * onClick.
     */
    private class InterceptUrlSpan extends ClickableSpan {
        private String url;

        InterceptUrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View arg0) {
            // 点击响应由子类覆写
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // updateDrawState does not call the superclass here, so the colour and underline set
            // on these two lines are the only styling applied.
            ds.setColor(getResources().getColor(R.color.themeText)); // 设置超链接颜色
            ds.setUnderlineText(false); // 设置是否显示下划线
        }
    }
}
