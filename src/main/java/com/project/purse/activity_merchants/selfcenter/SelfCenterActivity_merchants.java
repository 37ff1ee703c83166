/*
 * Merchant personal-center screen that shows cached profile data at once, then refreshes it from
 * the server each time it resumes. The profile response is copied field by field into preferences,
 * and a status badge is set from merchantType. One click handler sends taps to other screens or
 * web pages, and gates several entries on merchantType and the cached settlement status. Changing
 * the avatar runs a chain: a popup, then the camera (behind a runtime permission flow) or the
 * gallery, then onActivityResult, then a multipart upload on the shared Volley queue.
 * sendUserInfoRequest and doUploadTest use progressDialog and mSingleQueue, which initView
 * creates, so initView must run before either of them.
 */
package com.project.purse.activity_merchants.selfcenter;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.evtevia.view.RoundImageView;
import com.evtevia.view.util.PickUtils;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.SelectPicPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity_merchants.selfcenter.card.CardListActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.next.CustomerActivity_merchants;
import com.project.purse.activity_merchants.selfcenter.sett.SettingActivity_merchants;
import com.project.purse.activity_merchants.sk.MyCodeActivity_merchants;
import com.project.purse.activity_merchants.trading.TransactActivity_merchants;
import com.project.purse.http.HttpRequest;
import com.project.purse.http.MultipartRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.ImageLoadOptions;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.UrlConstants_html;
import com.project.purse.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own OnClickListener, so every view registered in initView is handled by the
 * single onClick switch below; popup items use the separate itemsOnClick listener instead.
 */
public class SelfCenterActivity_merchants extends BaseActivity implements View.OnClickListener {

    private ImageView img_dial;// 拨号
    private LinearLayout lin_code;
    private LinearLayout lin_syy;// 收银员
    private LinearLayout lin_czzn;
    private LinearLayout lin_yysz;// 语音设置
    private LinearLayout lin_jfsc;// 积分商城
    private LinearLayout lin_qyfl;// 签约费率
    private LinearLayout lin_sting;// 设置
    private LinearLayout lin_myCode;// 我的二维码
    private LinearLayout lin_roleType;// 切换角色
    private LinearLayout lin_ssrz;// 实时认证
    private LinearLayout lin_dpxx;// 店铺信息
    private LinearLayout lin_jyzd;// 交易账单
    private LinearLayout lin_jsk;//结算卡
    private ImageButton leftButton;
    private RoundImageView iv_head;
    private RelativeLayout rel_auths;
    private TextView tv_score;
    private TextView tv_names;
    private TextView tv_mymoney;
    private TextView text_tx;
    private TextView tv_auth_state;
    /**
     * A new popup is built on every avatar tap. onClick_popup dismisses it before acting, so it is
     * always non-null by the time a popup item is handled.
     */
    private SelectPicPopupWindow menuWindow; // 头像弹框
    /**
     * Created once in initView. It is shown before the profile request and before an upload, and
     * dismissed in their success and error callbacks.
     */
    public Dialog progressDialog;
    /**
     * Static and replaced with a new queue on each initView; doUploadTest is the only method that
     * adds requests to it.
     */
    private static RequestQueue mSingleQueue;
    /**
     * Starts empty. Until the first successful profile response, "" matches none of the branches
     * in onClick for lin_jsk and lin_ssrz, so those taps do nothing.
     */
    private String merchantType = ""; // 0 未开通，1 小微，50 小额，10 个人，90/900/500 审核中，91 审核失败
    /**
     * Passed as the message argument of the failure dialog when merchantType is "91"; it is reset
     * to "" when the response omits it.
     */
    private String merchantAuthMsg = "";// 审核信息

    @Override
    public void initLayout() {
        setContentView(R.layout.selfcenter_merchants);
    }
    @Override
    public void initView(){
        // Built on the application context; this queue carries only avatar uploads, while profile
        // and role requests go through HttpRequest.
        mSingleQueue = Volley.newRequestQueue(getApplicationContext());
        // Guarded so that a repeated initView reuses the existing loading dialog instead of
        // creating a second one.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }

        lin_code = (LinearLayout) findViewById(R.id.lin_code);
        lin_qyfl = (LinearLayout) findViewById(R.id.lin_qyfl);
        lin_sting = (LinearLayout) findViewById(R.id.lin_sting);
        lin_syy = (LinearLayout) findViewById(R.id.lin_syy);
        lin_czzn = (LinearLayout) findViewById(R.id.lin_czzn);
        lin_yysz = (LinearLayout) findViewById(R.id.lin_yysz);
        lin_jfsc = (LinearLayout) findViewById(R.id.lin_jfsc);
        lin_myCode = (LinearLayout) findViewById(R.id.lin_myCode);
        lin_ssrz = (LinearLayout) findViewById(R.id.lin_ssrz);
        lin_dpxx = (LinearLayout) findViewById(R.id.lin_dpxx);
        lin_jyzd = (LinearLayout) findViewById(R.id.lin_jyzd);
        lin_roleType = (LinearLayout) findViewById(R.id.lin_roleType);
        lin_jsk = (LinearLayout) findViewById(R.id.lin_jsk);

        text_tx = (TextView) findViewById(R.id.text_tx);
        img_dial = (ImageView) findViewById(R.id.img_dial);
        iv_head = (RoundImageView) findViewById(R.id.iv_head);
        tv_names = (TextView) findViewById(R.id.tv_names);
        tv_mymoney = (TextView) findViewById(R.id.tv_mymoney);
        tv_score = (TextView) findViewById(R.id.tv_score);
        rel_auths = (RelativeLayout) findViewById(R.id.rel_auths);
        tv_auth_state =(TextView) findViewById(R.id.tv_auth_state);
        leftButton = (ImageButton) findViewById(R.id.leftButton);

        // The avatar URL is SERVER_IP + "/getImage/" + cached ICONPATH; for example, an iconPath
        // of "a.png" gives SERVER_IP/getImage/a.png. The profile response may update ICONPATH
        // later, but this view is not reloaded from it here.
        ImageLoader.getInstance().displayImage(UrlConstants.SERVER_IP + "/getImage/" + PreferencesUtils.getString(this, PreferencesUtils.ICONPATH),
                iv_head, ImageLoadOptions.getOptions());

        iv_head.setOnClickListener(this);
        img_dial.setOnClickListener(this);
        lin_code.setOnClickListener(this);
        lin_qyfl.setOnClickListener(this);
        lin_sting.setOnClickListener(this);
        lin_syy.setOnClickListener(this);
        lin_jfsc.setOnClickListener(this);
        lin_yysz.setOnClickListener(this);
        lin_czzn.setOnClickListener(this);
        text_tx.setOnClickListener(this);
        rel_auths.setOnClickListener(this);
        lin_roleType.setOnClickListener(this);
        lin_jyzd.setOnClickListener(this);
        lin_myCode.setOnClickListener(this);
        lin_ssrz.setOnClickListener(this);
        lin_dpxx.setOnClickListener(this);
        lin_jsk.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        // Cached values fill the screen immediately, so it is not blank while sendUserInfoRequest
        // runs. The name shown here is REALNAME, but a successful response replaces it with
        // MERCHANTNAME.
        tv_names.setText(PreferencesUtils.getString(this, PreferencesUtils.REALNAME));
        tv_mymoney.setText(PreferencesUtils.getString(this, PreferencesUtils.AVLAMT));
        tv_score.setText(PreferencesUtils.getString(this, PreferencesUtils.AVLPOINT) + " 积分");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // ROLETYPE is written as "1" on every resume, while SetRoleType writes "0" only after the
        // server confirms a switch. The stored role therefore follows whichever of these happened
        // last.
        PreferencesUtils.putString(getActivity(), PreferencesUtils.ROLETYPE, "1");
        try {
            // Refreshing on every resume lets changes made on screens opened from here, such as
            // opening a merchant account, show when the user comes back. The JSONException can
            // only come from building the request body.
            sendUserInfoRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     *  获取个人信息
     */
    public void sendUserInfoRequest() throws JSONException {
        // The dialog is shown before posting; both onResponse and onErrorResponse dismiss it.
        progressDialog.show();
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        // The body carries merId from preferences and appType "android", and postToken sends it
        // with the cached TOKEN.
        localAjaxParams.put("merId",  PreferencesUtils.getString(this, PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                // parseJsonMap turns a parse failure into an empty map, so the key checks below
                // find nothing and the request counts as unsuccessful.
                final Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(BaseActivity.TAG, "onResponse: " + mapdata.toString());
                // Only respCode "000" updates the cache and views. Any other code, or a missing
                // respCode, leaves everything unchanged and just closes the dialog.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    // Each field is copied only when present and non-null, so an omitted field
                    // keeps its previously cached value. Values are stored through toString, so a
                    // numeric 12.5 is cached as "12.5".
                    if (mapdata.containsKey("phone")&&mapdata.get("phone") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.PHONE, mapdata.get("phone").toString());
                    }
                    if (mapdata.containsKey("couponStatus")&&mapdata.get("couponStatus") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.COUPONSTATUS, mapdata.get("couponStatus").toString());
                    }
                    if (mapdata.containsKey("memberStatus")&&mapdata.get("memberStatus") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.MEMBERSTATUS, mapdata.get("memberStatus").toString());
                    }
                    if (mapdata.containsKey("bankName")&&mapdata.get("bankName") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.BANKNAME, mapdata.get("bankName").toString());
                    }
                    if (mapdata.containsKey("QRCode")&&mapdata.get("QRCode") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.QRCODE, mapdata.get("QRCode").toString());
                    }
                    if (mapdata.containsKey("isChnl")&&mapdata.get("isChnl") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.ISCHNL, mapdata.get("isChnl").toString());
                    }
                    if (mapdata.containsKey("cardNo")&&mapdata.get("cardNo") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.CARDNO, mapdata.get("cardNo").toString());
                    }
                    if (mapdata.containsKey("authenticationStatus")&&mapdata.get("authenticationStatus") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("authenticationStatus").toString());
                    }
                    if (mapdata.containsKey("merCode")&&mapdata.get("merCode") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.MERCODE, mapdata.get("merCode").toString());
                    }
                    if (mapdata.containsKey("settlementStatus")&&mapdata.get("settlementStatus") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.SETTLEMENTSTATUS, mapdata.get("settlementStatus").toString());
                    }
                    if (mapdata.containsKey("perMonthOutAmt")&&mapdata.get("perMonthOutAmt") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.PERMONTHOUTAMT, mapdata.get("perMonthOutAmt").toString());
                    }
                    if (mapdata.containsKey("merType")&&mapdata.get("merType") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.MERTYPE, mapdata.get("merType").toString());
                    }
                    if (mapdata.containsKey("perMonthInAmt")&&mapdata.get("perMonthInAmt") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.PERMONTHINAMT, mapdata.get("perMonthInAmt").toString());
                    }
                    if (mapdata.containsKey("avlAmt")&&mapdata.get("avlAmt") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.AVLAMT, mapdata.get("avlAmt").toString());
                    }
                    if (mapdata.containsKey("openDate")&&mapdata.get("openDate") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.OPENDATE, mapdata.get("openDate").toString());
                    }
                    if (mapdata.containsKey("isSetTransPwd")&&mapdata.get("isSetTransPwd") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString());
                    }
                    if (mapdata.containsKey("iconPath")&&mapdata.get("iconPath") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.ICONPATH, mapdata.get("iconPath").toString());
                    }
                    if (mapdata.containsKey("realName")&&mapdata.get("realName") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.REALNAME, mapdata.get("realName").toString());
                    }
                    if (mapdata.containsKey("merchantName")&&mapdata.get("merchantName") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.MERCHANTNAME, mapdata.get("merchantName").toString());
                    }
                    if (mapdata.containsKey("avlPoint")&&mapdata.get("avlPoint") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.AVLPOINT, mapdata.get("avlPoint").toString());
                    }
                    // Unlike the other fields, merchantType falls back to "0" when absent, but the
                    // MERCHANTTYPE preference is not overwritten in that case. The field and the
                    // preference can then differ, and the rel_auths and lin_dpxx taps read the
                    // preference.
                    if (mapdata.containsKey("merchantType")&&mapdata.get("merchantType") != null) {
                        PreferencesUtils.putString(SelfCenterActivity_merchants.this, PreferencesUtils.MERCHANTTYPE, mapdata.get("merchantType").toString());
                        merchantType = mapdata.get("merchantType").toString();
                    }else {
                        merchantType="0";
                    }
                    // Reset to "" when absent, so a failure message from an earlier response is
                    // not reused.
                    if (mapdata.containsKey("merchantAuthMsg")&&mapdata.get("merchantAuthMsg") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTAUTHMSG, mapdata.get("merchantAuthMsg").toString());
                        merchantAuthMsg = mapdata.get("merchantAuthMsg").toString();
                    }else {
                        merchantAuthMsg = "";
                    }
                    // The balance is re-read from preferences after the writes above, so an
                    // omitted avlAmt leaves the old cached amount on screen.
                    tv_mymoney.setText(PreferencesUtils.getString(SelfCenterActivity_merchants.this, PreferencesUtils.AVLAMT));
                    if (mapdata.containsKey("speechType")&&mapdata.get("speechType") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.SPEECHTYPE, mapdata.get("speechType").toString());
                    }
                    if (mapdata.containsKey("realType")&&mapdata.get("realType") != null) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.REALTYPE, mapdata.get("realType").toString());
                    }

                    tv_score.setText(PreferencesUtils.getString(SelfCenterActivity_merchants.this, PreferencesUtils.AVLPOINT) + " 积分");

                    String types = String.valueOf(mapdata.get("merType"));
                    if (types.equals("24") || types.equals("23")) {
                    } else if (types.equals("22")) {
                    }
                    // This maps merchantType to a badge text and background. "0", "91" and pending
                    // codes use bg2, while "1", "50" and "10" use bg1. A value matching no branch
                    // leaves the previous badge in place.
                    if (merchantType.equals("0")) {
                        tv_auth_state.setText("未开通");
                        rel_auths.setBackgroundResource(R.drawable.wd_rz_bg2_merchants);
                    } else if (merchantType.equals("91")) {
                        tv_auth_state.setText("审核失败");
                        rel_auths.setBackgroundResource(R.drawable.wd_rz_bg2_merchants);
                    } else if (merchantType.equals("1")) {
                        tv_auth_state.setText("小微商户");
                        rel_auths.setBackgroundResource(R.drawable.wd_rz_bg1_merchants);
                    } else if (merchantType.equals("50")) {
                        tv_auth_state.setText("小额商户");
                        rel_auths.setBackgroundResource(R.drawable.wd_rz_bg1_merchants);
                    } else if (merchantType.equals("10")) {
                        tv_auth_state.setText("个人商户");
                        rel_auths.setBackgroundResource(R.drawable.wd_rz_bg1_merchants);
                    } else if (merchantType.startsWith("90")||merchantType.equals("500")) {
                        tv_auth_state.setText("审核中");
                        rel_auths.setBackgroundResource(R.drawable.wd_rz_bg2_merchants);
                    }
                    // The header name switches from the cached REALNAME shown in initView to the
                    // merchant name.
                    tv_names.setText(PreferencesUtils.getString(SelfCenterActivity_merchants.this, PreferencesUtils.MERCHANTNAME));
                    progressDialog.dismiss();
                }
                // This outer dismiss covers responses whose respCode is missing or not "000".
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse() {
                // On a network or server error the cache and views stay as they were; only a
                // generic error toast is shown.
                progressDialog.dismiss();
                Utils.showToast(SelfCenterActivity_merchants.this, getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(this, PreferencesUtils.TOKEN));
    }

    /**
     * Parses with fastjson through a TypeReference to get a generic Map. Any exception is turned
     * into an empty HashMap, so callers test for missing keys instead of catching parse errors.
     */
    public Map<String, Object> parseJsonMap(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = JSON.<Map<String, Object>>parseObject(jsonStr, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            map = new HashMap<String, Object>();
        }
        return map;
    }
    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Popup item ids differ from the screen's view ids, so popup taps go to onClick_popup
        // rather than the activity's onClick.
        public void onClick(View v) {
            onClick_popup(v);
        }

    };

    /**
     * The popup is closed first. On Android M and above, the camera is used only when
     * Utils.isPermission reports it granted; otherwise showPermissionsDialog(0) runs and no photo
     * is taken on this tap, so the user must tap again after granting. In both API branches,
     * capture starts only when external storage is MEDIA_MOUNTED; otherwise a toast is shown.
     */
    private void onClick_popup(View v) {
        menuWindow.dismiss();
        switch (v.getId()) {
            case R.id.item_popupwindows_camera:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
                    if (!Utils.isPermission(getActivity(),"CAMERA")) {
                        showPermissionsDialog(0);
                    } else {
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {// 判断内存卡是否插入
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PickUtils.doTakePhoto(getActivity()); // 用户点击了从相机获取
                                }
                            });
                        } else {
                            Utils.showToast(getActivity(),
                                    "内存卡不存在");
                        }
                    }
                } else {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {// 判断内存卡是否插入
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PickUtils.doTakePhoto(getActivity()); // 用户点击了从相机获取
                            }
                        });
                    } else {
                        Utils.showToast(getActivity(),
                                "内存卡不存在");
                    }
                }
                break;
            case R.id.item_popupwindows_Photo:
                // The gallery path has no permission check here; its result comes back through
                // onActivityResult.
                PickUtils.doPickPhotoFromGallery(getActivity());// 从相册中去获取
                break;
            default:
                break;
        }
    }
    // 【---------------------弹框请求相机权限-------------------------------】
    private static int CAMERA = 10;
    /**
     * False until a camera request is denied. It decides whether showPermissionsDialog requests
     * the permission directly or shows the dialog that leads to app settings. A later grant resets
     * it to false.
     */
    private boolean isPermission1 = false;
    /**
     * Holds a single entry, so permissions[0] in onClick_popup and grantResults[0] in
     * onRequestPermissionsResult both refer to the camera permission.
     */
    private String[] permissions = {Manifest.permission.CAMERA};

    /**
     申请权限
     */
    private void startRequestPermission(int index) {
        // Uses request code CAMERA (10), which onRequestPermissionsResult matches before reading
        // the result.
        ActivityCompat.requestPermissions(getActivity(), permissions, CAMERA);
    }

    /**
     * The first call requests the permission straight away. After a recorded denial, it shows a
     * custom dialog instead, and its button opens the app's system settings.
     */
    public void showPermissionsDialog(final int index) {

        if (!isPermission1) {// 未被拒绝过时直接申请权限
            startRequestPermission(index);
        } else {
            final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);  //自定义dialog
            View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_04_merchants, null);
            // 提示内容语句
            TextView txt_title = (TextView) vv.findViewById(R.id.message);
            TextView txt_title2 = (TextView) vv.findViewById(R.id.message2);
            //确定  button
            Button bt_bind = (Button) vv.findViewById(R.id.determine);
            bt_bind.setText("允许");
            txt_title2.setVisibility(View.VISIBLE);
            // This branch runs only when isPermission1 is true, so the dialog is set up as a
            // prompt to go to settings, with a 设置 button.
            if (isPermission1) {
                txt_title.setText("获取“相机”权限被拒绝过，请点击设置后手动设置“相机”权限为允许。");
                bt_bind.setText("设置");
            } else {
                txt_title.setText("为了保证您正常、安全地使用" + getResources().getString(R.string.app_name) + "," + "当我们需要获取相机权限时，请点击允许。");
            }

            bt_bind.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isPermission1) {//点击去设置
                        Utils.StartSettingAPP(getActivity());// 跳转设置界面赋予权限
                    } else {//点击允许后请求权限
                        startRequestPermission(index);
                    }
                    dialogs.dismiss();
                }
            });
            // Back pressed while the dialog is open finishes the whole activity as well as closing
            // the dialog. Returning false leaves the key event unconsumed.
            dialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        finish();
                        dialogs.dismiss();
                    }

                    return false;
                }
            });
            dialogs.setContentView(vv);
            dialogs.show();//显示dialog
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i(TAG, "onRequestPermissionsResult: " + requestCode);
        // Only request code CAMERA is handled; results for any other code are just logged.
        if (requestCode == CAMERA) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.e("请求权限报错，可能是权限被禁止");
                    showToast("“相机”权限可能被禁止，请手动赋予“相机”权限");
                    // Recording the denial makes the next camera tap show the settings dialog
                    // instead of requesting again.
                    isPermission1 = true;
                } else {
                    isPermission1 = false;
                    Utils.showToast(this,"权限获取成功");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("ProfileFragment", "onactivity");
        // Only RESULT_OK is handled, so a cancelled capture, pick or crop does nothing here. Code
        // 168 rotates and saves the file at PickUtils.pickPicture, then crops it. Code 169 crops
        // the Uri returned by the picker. Code 170 uploads the file at PickUtils.tempPicture.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 168:
                    PickUtils.rotatePhotoAndSave(PickUtils.pickPicture, this);
                    Uri uri = Uri.fromFile(new File(PickUtils.pickPicture));
                    PickUtils.doCropPhoto(this, uri);// 对照片进行裁切
                    break;
                case 169:
                    Uri uris = data.getData();
                    PickUtils.doCropPhoto(this, uris);// 对照片进行裁切
                    break;
                case 170:
                    LogUtil.i("", "onActivityResult: " + PickUtils.tempPicture.getPath());
                    doUploadTest(PickUtils.tempPicture.getPath());
                    break;
                default:
                    break;
            }
        }
        // super runs after the switch for every result, so the base class still receives results
        // this method ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传头像
     */
    private void doUploadTest(String uris) {
        String path = uris;
        String url = UrlConstants.uploadFaceImg();

        Map<String, String> params = new HashMap<>();
        params.put("merId", PreferencesUtils.getString(SelfCenterActivity_merchants.this, PreferencesUtils.MERID));
        params.put("appType", "android");

        // If the file is missing, a toast is shown and nothing is sent; the loading dialog is
        // never opened on this path.
        File f1 = new File(path);
        if (!f1.exists()) {
            Utils.showToast(getApplicationContext(), "图片不存在");
        } else {
            progressDialog.show();
            String token = PreferencesUtils.getString(SelfCenterActivity_merchants.this, PreferencesUtils.TOKEN);
            // The multipart request carries the cached token, the upload URL, the file under the
            // part name "jarFile", and the form fields merId and appType "android".
            MultipartRequest request = new MultipartRequest(
                    token,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            LogUtil.i(TAG, "onResponse: 返回成功");
                            String s = "";
                            // A response containing backslashes is treated as a quoted, escaped
                            // JSON string. Every backslash is removed, then the first and last
                            // characters are dropped. For example, "{\"respCode\":\"000\"}"
                            // becomes {"respCode":"000"}. Any backslash inside a value is removed
                            // as well.
                            if (response.contains("\\")) {
                                s = response.replace("\\", "");
                                LogUtil.i(TAG, "onResponse: s=" + s);
                                response = s.substring(1, s.length() - 1);
                                LogUtil.i(TAG, "onResponse: response=" + response);
                            }
                            final Map<String, Object> mapdata = parseJsonMap(response);

                            if (mapdata.get("respCode") != null) {
                                if (mapdata.get("respCode").toString().equals("000")) {
                                    Utils.showToast(getApplicationContext(), "上传成功 ");
                                    // The new avatar is drawn from the local cropped file rather
                                    // than reloaded from the server; ICONPATH is not changed here.
                                    iv_head.setImageBitmap(Utils.getimage(PickUtils.tempPicture.getPath()));  //设置头像的iv
                                    LogUtil.e("Tester", "success,response = " + response);
                                } else {
                                    Utils.showToast(getApplicationContext(), "上传失败 ");
                                }
                            } else {
                                Utils.showToast(getApplicationContext(), "上传失败 ");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Utils.showToast(getApplicationContext(), "上传失败 ");
                        }
                    },
                    "jarFile", f1, params);
            // The request runs asynchronously on the shared queue, and Volley delivers both
            // listeners on the main thread, where the views are updated.
            mSingleQueue.add(request);
        }
    }
    @Override
    public void onClick(View v) {
        PreferencesUtils.getString(this, PreferencesUtils.AUTHENTICATIONSTATUS);
        switch (v.getId()) {
            // The back arrow and the role entry share this case. Leaving by the back arrow
            // therefore also asks the server to switch the role, and the activity finishes only
            // after the server confirms.
            case R.id.leftButton:
            case R.id.lin_roleType:
                try {
                    SetRoleType();  //切换角色（请求服务器）
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_head:
                // 实例化SelectPicPopupWindow
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick,1);
                menuWindow.showAtLocation((View) findViewById(R.id.iv_head), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.img_dial:
                startActivity(new Intent(this, CustomerActivity_merchants.class));
                break;
            case R.id.rel_auths:
            case R.id.lin_dpxx:
                // This branch reloads merchantType and merchantAuthMsg from preferences before
                // checking them, while lin_jsk and lin_ssrz use the fields as last set. "0" opens
                // the open-merchant dialog. "50", "1" and "10" require SETTLEMENTSTATUS other than
                // "0", or show the bind-card dialog. Pending codes show a toast, and "91" shows
                // the failure dialog with the stored message.
                merchantType = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERCHANTTYPE);
                merchantAuthMsg = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERCHANTAUTHMSG);
                if (merchantType.equals("0")) {
                    AuthUtils.showMerTypeDialog(getActivity(), "您未开通商户", "开通标准商户", "开通小额商户", "1", 0);
                } else if (merchantType.equals("50")||merchantType.equals("1")||merchantType.equals("10")) {
                    // With merchantType "10" and SETTLEMENTSTATUS "1", for example, this opens the
                    // merchant-user web page in XYKtActivity_new.
                    if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
                        AuthUtils.showBindcardDialog(getActivity(), 0);
                    } else {
                        Intent inte_merinfo = new Intent(getActivity(), XYKtActivity_new.class);
                        inte_merinfo.putExtra("content", new UrlConstants_html(getActivity()).getUrl_merchantuser());
                        startActivity(inte_merinfo);
                    }
                } else if (merchantType.equals("90")||merchantType.equals("900")||merchantType.equals("500")) {
                    Utils.showToast(getActivity(), "商户审核中");
                } else if (merchantType.equals("91")) {
                    AuthUtils.showMerTypeDialog(getActivity(), "商户审核失败", "开通标准商户", "开通小额商户", merchantAuthMsg, 0);
                }
                break;
            case R.id.lin_jsk://结算卡
                // This uses the same gate as the store-info entry, but reads the merchantType
                // field as left by the last profile response or store-info tap. It does not
                // re-read it from preferences.
                if (merchantType.equals("0")) {
                    AuthUtils.showMerTypeDialog(getActivity(), "您未开通商户", "开通标准商户", "开通小额商户", "1", 0);
                } else if (merchantType.equals("50")||merchantType.equals("1")||merchantType.equals("10")) {
                    if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
                        AuthUtils.showBindcardDialog(getActivity(), 0);
                    } else {
                        // Card management opens only for an active merchant type whose settlement
                        // status is not "0".
                        startActivity(new Intent(getActivity(), CardListActivity_merchants.class));
                    }
                } else if (merchantType.equals("90")||merchantType.equals("900")||merchantType.equals("500")) {
                    Utils.showToast(getActivity(), "商户审核中");
                } else if (merchantType.equals("91")) {
                    AuthUtils.showMerTypeDialog(getActivity(), "商户审核失败", "开通标准商户", "开通小额商户", merchantAuthMsg, 0);
                }
                break;
            case R.id.lin_sting:
                startActivity(new Intent(this, SettingActivity_merchants.class));
                break;
            case R.id.lin_myCode:
                startActivity(new Intent(getActivity(), MyCodeActivity_merchants.class));
                break;
            case R.id.lin_jyzd:// 交易账单
                startActivity(new Intent(getActivity(), TransactActivity_merchants.class));
                break;
            case R.id.lin_ssrz:// 实时认证
                // This uses the same gate on the merchantType field; when it passes, a web page is
                // opened with the cached REALTYPE.
                if (merchantType.equals("0")) {
                    AuthUtils.showMerTypeDialog(getActivity(), "您未开通商户", "开通标准商户", "开通小额商户", "1", 0);
                } else if (merchantType.equals("50")||merchantType.equals("1")||merchantType.equals("10")) {
                    if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
                        AuthUtils.showBindcardDialog(getActivity(), 0);
                    } else {

                        Intent mIntent_startReal = new Intent(getActivity(), XYKtActivity_new.class);
                        // The cached REALTYPE is appended as a query fragment; for example, "2"
                        // gives "&realType=2". UrlConstants_html turns this into the URL passed to
                        // XYKtActivity_new as the "content" extra.
                        mIntent_startReal.putExtra("content", new UrlConstants_html(getActivity(), "&realType=" + PreferencesUtils.getString(getActivity(), PreferencesUtils.REALTYPE)).getUrl_SettingReal());
                        startActivity(mIntent_startReal);
                    }
                } else if (merchantType.equals("90")||merchantType.equals("900")||merchantType.equals("500")) {
                    Utils.showToast(getActivity(), "商户审核中");
                } else if (merchantType.equals("91")) {
                    AuthUtils.showMerTypeDialog(getActivity(), "商户审核失败", "开通标准商户", "开通小额商户", merchantAuthMsg, 0);
                }
                break;
            case R.id.lin_yysz:// 语音设置
                Intent mIntent_settingBell = new Intent(getActivity(), XYKtActivity_new.class);
                // Built the same way with the cached SPEECHTYPE, for example "&speechType=1"; this
                // entry has no merchant-status gate.
                mIntent_settingBell.putExtra("content", new UrlConstants_html(getActivity(), "&speechType=" + PreferencesUtils.getString(getActivity(), PreferencesUtils.SPEECHTYPE)).getUrl_SettingBell());
                startActivity(mIntent_settingBell);
                break;
            case R.id.lin_qyfl:// 签约费率
                Intent inte = new Intent(getActivity(), XYKtActivity_new.class);
                // AUTHADDITIONAL is never written by this class, so the fragment carries whatever
                // value is already cached.
                inte.putExtra("content", new UrlConstants_html(getActivity(), "&authAdditional=" + PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHADDITIONAL)).getUrl_contractrate());
                startActivity(inte);
                break;
            default:
                break;
        }
    }

    /**
     * 切换角色
     */
    public void SetRoleType() throws JSONException {
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("roleType", "0");

        String url = UrlConstants.getSetRoleType();
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                final Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(BaseActivity.TAG, "onResponse: " + mapdata.toString());
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        String roleType = mapdata.get("roleType").toString();
                        LogUtil.i(BaseActivity.TAG, " 服务器返回的 roleType " + roleType);
                        if (roleType.equals("0")) {
                            // The role is stored as "0" only after the server confirms it,
                            // overwriting the "1" that onResume wrote.
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ROLETYPE, roleType);
                            finish();
                        } else {
                            if (mapdata.get("respDesc") != null) {
                                showToast(getActivity(), mapdata.get("respDesc").toString());
                            }
                        }
                    } else {
                        if (mapdata.get("respDesc") != null) {
                            showToast(getActivity(), mapdata.get("respDesc").toString());
                        }
                    }
                } else {
                    // A missing respCode, including a response that could not be parsed, shows a
                    // generic failure toast and keeps the screen open.
                    showToast(getActivity(), "切换失败");
                }
            }

            @Override
            public void onErrorResponse() {
                // On a network error only a toast is shown; the role is unchanged and the activity
                // stays open.
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }
}
