/*
 * Shows the user's own payment QR code, lets them attach an amount, a remark and a coupon to it,
 * and lists incoming payment events under the code. initLayout reads the amount, remark and coupon
 * from the launching intent. initView formats and shows them, and onResume checks GPS and location
 * permission before CreateCollectionCode asks the server for the code content and its limits. The
 * server reply fills shared fields (urls, codeHDLink, rate and coupon values, status flags) that
 * the amount screen, the popup menu, the save button and the long-press validation read later. The
 * QR image is drawn either on a worker thread with the user's icon in the centre and handed back
 * through handler, or on the main thread with the launcher icon.
 */
package com.project.purse.activity.home.sk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.SKEvent;
import com.evtevia.view.view.SelectSKPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.selfcenter.next.CouponActivityTwo;
import com.project.purse.activity.sk.yl.YlOnlineCodeActivityBank;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.qr.QrActivity;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.ImageLoadOptions;
import com.project.purse.util.QRCode;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.UrlConstants_html;
import com.project.purse.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人收款码
 */
public class Sk_CodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mText_setting_Amt;
    private TextView mText_coupon;
    private ImageButton leftButton, leftButton2;
    private TextView mText_sk_title;
    private ImageView iv_sk_code;
    private TextView mText_bc;
    /**
     * Server-supplied image name of the high-resolution code, set by CreateCollectionCode. The
     * save button appends it to the server image path and treats an empty value as nothing to
     * save.
     */
    private String codeHDLink = "";
    /**
     * Location sent with the long-press validation request. initView reads it from preferences
     * when location is available, and the scan menu item refreshes it before opening the scanner.
     */
    private String location = "";

    private LinearLayout mLin_amt;
    private TextView mText_Collection_Amt;
    private TextView mText_Remarks_Amt;

    /**
     * Rebuilt on every tap of leftButton2, so it always reflects the latest status flags;
     * onClick_popup dismisses it before acting on the tapped item.
     */
    private SelectSKPopupWindow menuWindow; // 自定义的弹出框类

    /**
     * Status flags from the collection-code reply, kept as numeric strings because they are parsed
     * with Integer.valueOf. Any value above zero shows the red dot mIma_red, and each one is
     * passed to the popup to choose an icon.
     */
    private String rateStatus = "0";
    private String quotaStatus = "0";
    private String selectBillStatus = "0";
    /**
     * Request code that ties the amount screen's reply to onActivityResult; other request codes
     * are ignored there.
     */
    public static final int REQUEST_CODE_BACK = 102;
    private ImageView mIma_red;
    private LinearLayout mLin_bg;
    private LinearLayout mLin_conupon;
    private LinearLayout mLin_listView;
    private ListView mListView_sk_code;
    /**
     * Payment rows built from SKEvent messages, merged by moneyId and kept in descending moneyId
     * order for the De2 adapter.
     */
    private ArrayList<SKEcentBean> mList_SKEcentBean = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private View mVew_coupon;
    private Bitmap bitmap;
    @Override
    public void initLayout() {
        // Registers this activity with the application object; both back paths later call exitcode
        // on that same object before finishing.
        BaseApplication.getInstance().addCodeActivity(Sk_CodeActivity.this);
        setContentView(R.layout.activity_sk_code);
        layoutInflater = LayoutInflater.from(getActivity());

        // getStringExtra returns null for a missing extra rather than throwing, so these fields
        // can be null after this block even though the catch would set them to empty. Later code
        // checks remarks and money for null before use.
        try {
            couponType = getIntent().getStringExtra("couponType");
            money = getIntent().getStringExtra("money");
            remarks = getIntent().getStringExtra("remarks");
        } catch (NullPointerException e) {
            money = "";
            remarks = "";
            couponType = "";
        }
        LogUtil.i(TAG, "initLayout: " + "  remarks:" + remarks + "   couponType:" + couponType + "   money:" + money);
        // Both lists start empty for this screen; payment rows arrive later through
        // onEventMainThread.
        mList_admin.clear();
        mList_SKEcentBean.clear();

        mLocationClient.start();
    }

    @Override
    public void initView() {
        mText_setting_Amt = (TextView) findViewById(R.id.mText_setting_Amt);
        mText_coupon = (TextView) findViewById(R.id.mText_coupon);
        mText_sk_title = (TextView) findViewById(R.id.mText_sk_title);
        mVew_coupon=findViewById(R.id.mVew_coupon);

        mText_Collection_Amt = (TextView) findViewById(R.id.mText_Collection_Amt);
        mText_Remarks_Amt = (TextView) findViewById(R.id.mText_Remarks_Amt);
        mText_bc = (TextView) findViewById(R.id.mText_bc);

        leftButton = (ImageButton) findViewById(R.id.leftButton);
        leftButton2 = (ImageButton) findViewById(R.id.leftButton2);

        mLin_amt = (LinearLayout) findViewById(R.id.mLin_amt);
        mLin_bg = (LinearLayout) findViewById(R.id.mLin_bg);
        mLin_conupon = (LinearLayout) findViewById(R.id.mLin_conupon);
        mLin_listView = (LinearLayout) findViewById(R.id.mLin_listView);

        mIma_red = (ImageView) findViewById(R.id.mIma_red);

        iv_sk_code = (ImageView) findViewById(R.id.iv_sk_code);
        mListView_sk_code = (ListView) findViewById(R.id.mListView_sk_code);

        mText_setting_Amt.setOnClickListener(this);
        mText_coupon.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        leftButton2.setOnClickListener(this);
        mText_bc.setOnClickListener(this);

        // The title prefixes the app name from resources, so it follows whatever build the strings
        // come from.
        mText_sk_title.setText(getResources().getString(R.string.app_name) + "扫一扫，向我付钱");

        // The remark row becomes visible only for a non-empty remark; otherwise it keeps the
        // visibility from the layout.
        if (remarks != null) {
            LogUtil.i("remarks=", remarks);
            if (remarks.length() > 0) {
                mText_Remarks_Amt.setVisibility(View.VISIBLE);
                mText_Remarks_Amt.setText(remarks);
            }
        }

        // Pads a positive preset amount to two decimals for display: "12." becomes "12.00", "12"
        // becomes "12.00", "12.5" becomes "12.50", and "12.34" stays as it is. money must be a
        // number string here, because Double.valueOf parses it before any padding.
        if (money != null && !money.equals("") && Double.valueOf(money) > 0) {    //说明是设置的金额
            if (money.substring(money.length() - 1, money.length()).equals(".")) {
                money += "00";
            } else {
                // split on a literal dot, so "12.5" gives ["12", "5"], and a length-1 fractional
                // part gets one more zero.
                String[] strs2 = money.split("\\.");
                LogUtil.i("strs2.length" + strs2.length);
                if (strs2.length == 1) {
                    money += ".00";
                } else {
                    LogUtil.i("strs2[0]" + strs2[0]);
                    LogUtil.i("strs2[1]" + strs2[1]);
                    LogUtil.i("strs2[1].length()" + strs2[1].length());
                    if (strs2[1].length() == 1) {
                        money += "0";
                    }
                }
            }
            // With an amount present, the amount row is shown and the button becomes the clear
            // action. The click handler tells the two modes apart only by this row's visibility,
            // so the two must change together.
            mLin_amt.setVisibility(View.VISIBLE);
            mText_Collection_Amt.setText(money);
            mText_setting_Amt.setText("  清除  ");
        } else {                                    //说明没有设置的金额
            // No amount, or an amount of zero or less, hides the row and restores the set-amount
            // label.
            mLin_amt.setVisibility(View.GONE);
            mText_setting_Amt.setText("设置金额");
        }


        // Long-pressing the code validates it the way a payer would. It needs location enabled, a
        // complete account as judged by chargeClick, QRCode_2 equal to "0" and code content
        // already fetched into urls. Only then does HuifuFunctionValidation open the matching
        // payment screen.
        iv_sk_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                LogUtil.i(TAG, "开始位置判断");
                if (Utils.isLocation(getActivity())) {
                    LogUtil.i(TAG, "获取到位置是 " + PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION));
                    if (chargeClick()) {   //用户信息是否完成
                        if (QRCode_2.equals("0")) {
                            if (urls.length() > 0) {
                                try {
                                    HuifuFunctionValidation(urls);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // Returning false leaves the long press unconsumed, so the view's default
                // long-click handling still runs.
                return false;
            }
        });
        // Caches the stored location for HuifuFunctionValidation only when Utils.isLocation
        // reports location available; otherwise location stays empty.
        if (Utils.isLocation(getActivity())) {
            location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls exitcode and finishes, then still hands the key to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            BaseApplication.getInstance().exitcode();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                BaseApplication.getInstance().exitcode();
                finish();
                break;
            case R.id.leftButton2:
                // The popup gets the current rateStatus and quotaStatus, plus ISSHOWTRAN (default
                // "1") and selectBillStatus. All are parsed as int, so they must stay numeric
                // strings.
                menuWindow = new SelectSKPopupWindow(getActivity(), itemsOnClick, 0);
                menuWindow.SetIma_explain(Integer.valueOf(rateStatus));
                menuWindow.SetIma_quotaexplain(Integer.valueOf(quotaStatus));
                menuWindow.SetIma_select_bill(Integer.valueOf(PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSHOWTRAN, "1")), Integer.valueOf(selectBillStatus));
                // 显示窗口
                menuWindow.showAtLocation((View) getActivity().findViewById(R.id.leftButton2), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
            //设置金额
            case R.id.mText_setting_Amt:
                // The same button sets or clears the amount. A hidden amount row means nothing is
                // set, so the amount screen opens for a result; a visible row means the amount is
                // cleared.
                if (mLin_amt.getVisibility() == View.GONE) {
                    Intent intent = new Intent(getActivity(), SK_Setting_AmtActivity2.class);
                    // When couponType is set to anything other than "66", the code the clear path
                    // assigns, the amount is limited to couponMin..couponMax from the last reply.
                    // Otherwise, including when couponType is null, the server's sameMin..sameMax
                    // range applies.
                    if (couponType != null && !couponType.equals("66")) {
                        intent.putExtra("sameMin", couponMin);
                        intent.putExtra("sameMax", couponMax);
                    } else {
                        intent.putExtra("sameMin", sameMin);
                        intent.putExtra("sameMax", sameMax);
                    }
                    intent.putExtra("couponType", couponType);
                    // type "0" tells the amount screen it was opened from this screen with no
                    // amount yet.
                    intent.putExtra("type", "0");//0是不输入金额页面传回来的信息    ，1是输入金额页面传回来的信息
                    intent.putExtra("rate", rate);
                    intent.putExtra("rateOther", rateOther);
                    intent.putExtra("rateOtherAdditional", rateOtherAdditional);
                    intent.putExtra("couponAmt", couponAmt);
                    // The reply comes back through onActivityResult with REQUEST_CODE_BACK.
                    startActivityForResult(intent, REQUEST_CODE_BACK);
                } else {
                    mLin_amt.setVisibility(View.GONE);
                    mText_setting_Amt.setText("设置金额");
                    // Clearing resets a chosen coupon to "66" and restores the default coupon
                    // label and colour. It empties money and remarks, then asks the server for a
                    // fresh code with no amount.
                    if (couponType != null && couponType.length() > 0) {
                        couponType = "66";
                        mText_coupon.setText("选择红包");
                        mText_coupon.setTextColor(getResources().getColor(R.color.color_ff5144));
                    }
                    money = "";
                    remarks = "";
                    try {
                        CreateCollectionCode();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.mText_coupon:
                // The coupon picker gets the current money and remarks with SK_type "0". It is
                // started without a result, so any change here comes in later through onResume's
                // code request.
                Intent _intent = new Intent(getActivity(), CouponActivityTwo.class);
                _intent.putExtra("money", money);
                _intent.putExtra("remarks", remarks);
                _intent.putExtra("SK_type", "0");//0是不输入金额页面传回来的信息    ，1是输入金额页面传回来的信息
                startActivity(_intent);
                break;
            case R.id.mText_bc:
                // Saving runs off the main thread because loadImageSync blocks while it downloads
                // the high-resolution code. ifFile carries the outcome from saveFile to the toast
                // that runnable posts back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Environment.getExternalStorageState()
                                    .equals(Environment.MEDIA_MOUNTED)) {
                                // Without a codeHDLink there is nothing to fetch, so the save is
                                // reported as failed.
                                if ((codeHDLink != null) && ((!codeHDLink.equals("")) & (codeHDLink.length() > 0))) {
                                    // ARGB_8888 keeps the downloaded code at full colour depth for
                                    // the saved PNG.
                                    DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                                            .build();
                                    Bitmap bitmap = ImageLoader.getInstance()
                                            .loadImageSync(UrlConstants.SERVER_IP + "/getImage/" + codeHDLink, options1);
                                    saveFile(bitmap);
                                } else {
                                    ifFile = false;
                                }
                            } else {
                                showToast(getActivity(), "内存卡不存在");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The result toast is posted to the UI thread after the save attempt ends,
                        // whether it succeeded, threw or was skipped.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ifFile) {
                                    Utils.showToast(getActivity(), "保存成功");
                                } else {
                                    Utils.showToast(getActivity(), "保存失败");
                                }
                            }
                        });
                    }
                }).start();

                break;
            default:
                break;
        }
    }

    //是否进行实名验证和绑卡  和   交易密码设置
    public boolean chargeClick() {
        // Walks the account checks in a fixed order: real-name status, settlement card, trade
        // password, then face and liveness status. It shows the dialog or toast for the first
        // check that fails. It returns true only when every check passes; for example,
        // AUTHENTICATIONSTATUS "1", SETTLEMENTSTATUS "1", ISSETTRANSPWD "1" and FACESTATUS "1"
        // give true without LIVETEST being read.
        boolean is = false;
        String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
        // "-1" and "0" open different dialogs, "2" means real-name review is still pending, and
        // any other value counts as verified.
        if (authState.equals("-1")) {
            AuthUtils.showAuthDialog(getActivity());
        } else if (authState.equals("0")) {
            AuthUtils.showAuthErrorDialog(getActivity());
        } else if (authState.equals("2")) {
            showToast(getActivity(), "实名认证中");
        } else {
            LogUtil.d("实名正常");
            // A settlement status of "0" means no card is bound yet; any other value passes.
            if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
                AuthUtils.showBindcardDialog(getActivity());
            } else {
                LogUtil.d("结算卡正常");
                if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {
                    AuthUtils.showPayPwdDialog(getActivity());
                } else {
                    LogUtil.d("交易密码正常");
                    // FACESTATUS defaults to "0", so a missing value forces the liveness check.
                    // LIVETEST then has to be something other than "-1", "0" or "2" to pass.
                    String FACESTATUS = PreferencesUtils.getString(getActivity(), PreferencesUtils.FACESTATUS, "0");
                    if (FACESTATUS.equals("0")) {
                        String livetest = PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST);
                        if (livetest.equals("-1")) {
                            AuthUtils.showExpDialog(getActivity(), 1);
                        } else if (livetest.equals("0")) {
                            AuthUtils.showExpDialog(getActivity(), 1);
                        } else if (livetest.equals("2")) {
                            showToast("生物识别信息认证中");
                        } else {
                            LogUtil.d("人脸验证正常");
                            is = true;
                        }
                    } else {
                        is = true;
                    }
                }
            }
        }
        return is;
    }

    /**
     * Order parameters shared by the intent, the amount screen's reply and the server reply.
     * CreateCollectionCode sends money, remarks and couponType, then overwrites couponType, the
     * rates and the coupon limits from its reply.
     */
    private String remarks = "";
    private String couponType = "";
    private String money = "";
    private String rate = "";
    private String rateOther = "";
    private String rateOtherAdditional = "";
    private String couponAmt = "";
    private String couponMax = "";
    private String couponMin = "";

    //重写onActivityResult方法，在该方法中接收返回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to REQUEST_CODE_BACK that carry data are handled; a result without data
        // changes nothing here.
        if (requestCode == REQUEST_CODE_BACK && data != null) {
            LogUtil.i(TAG, "onActivityResult: " + "得到返回的数据");
            // money, remarks and couponType are overwritten from the reply before type is checked,
            // so they change even for type "0". The reply must include type, because type.equals
            // is called on it.
            String type = data.getStringExtra("type");
            money = data.getStringExtra("money");
            remarks = data.getStringExtra("remarks");
            couponType = data.getStringExtra("couponType");
            LogUtil.i("type = ", (type == null || type.equals("")) ? "" : type);
            LogUtil.i("money = ", (money == null || money.equals("")) ? "" : money);
            LogUtil.i("remarks = ", (remarks == null || remarks.equals("")) ? "" : remarks);
            LogUtil.i("couponType = ", (couponType == null || couponType.equals("")) ? "" : couponType);

            // type "1" means an amount was entered: show remark and amount, switch the button to
            // clear, and request a new code for that amount.
            if (type.equals("1")) {
                if (remarks != null) {
                    LogUtil.i("remarks=", remarks);
                    if (remarks.length() > 0) {
                        mText_Remarks_Amt.setVisibility(View.VISIBLE);
                        mText_Remarks_Amt.setText(remarks);
                    }
                }

                // Same two-decimal padding as in initView, for example "8" becomes "8.00". Here
                // money must be non-empty, because substring reads its last character.
                if (money.substring(money.length() - 1, money.length()).equals(".")) {
                    money += "00";
                } else {
                    String[] strs2 = money.split("\\.");
                    LogUtil.i("strs2.length" + strs2.length);
                    if (strs2.length == 1) {
                        money += ".00";
                    } else {
                        LogUtil.i("strs2[0]" + strs2[0]);
                        LogUtil.i("strs2[1]" + strs2[1]);
                        LogUtil.i("strs2[1].length()" + strs2[1].length());
                        if (strs2[1].length() == 1) {
                            money += "0";
                        }
                    }
                }
                mLin_amt.setVisibility(View.VISIBLE);
                mText_Collection_Amt.setText(money);

                mText_setting_Amt.setText("  清除  ");
                try {
                    CreateCollectionCode();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("0")) {
                LogUtil.i("没有金额信息");
                mText_setting_Amt.setText("设置金额");
                mLin_amt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on each resume because the long-press handler compares it with "0" to decide
        // whether validation may run.
        QRCode_2 = PreferencesUtils.getString(getActivity(), PreferencesUtils.QRCODE);
        // COUPONSTATUS "0", also the default, hides all coupon controls. ShowToast checks the same
        // flag before announcing a coupon.
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONSTATUS,"0").equals("0")) {
            mText_coupon.setVisibility(View.GONE);
            mVew_coupon.setVisibility(View.GONE);
            mLin_conupon.setVisibility(View.GONE);
        } else {
            mText_coupon.setVisibility(View.VISIBLE);
            mVew_coupon.setVisibility(View.VISIBLE);
            mLin_conupon.setVisibility(View.VISIBLE);
        }

        // 获取位置管理服务
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With GPS on, the code is requested at once on systems below API 23, or on API 23+ once
        // fine location is granted. Without the grant, showPermissionsDialog(1) runs and
        // onRequestPermissionsResult requests the code after a grant. With GPS off, the settings
        // dialog hands control to ss(). Because this runs on every resume, returning from the
        // amount screen, the coupon picker or a settings page fetches the code again.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                ContextCompat.checkSelfPermission(this, permissions[0]);
                if (!Utils.isPermission(getActivity(), "ACCESS_FINE_LOCATION")) {
                    showPermissionsDialog(1);
                } else {
                    isPermission = false;
                    try {
                        CreateCollectionCode();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    CreateCollectionCode();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            LogUtil.i(TAG, "getMyLocation: " + "请打开GPS开关");
            showPermissionsDialog(getActivity(), "定位服务未开启", "需要获取您的位置才能继续提供服务，请在系统设置中开启定位服务", "取消", "去设置");
        }
    }

    /**
     * Encodes url into a 1000x1000 ZXing QR matrix using UTF-8 and the highest error-correction
     * level, which lets readers recover the modules the centred icon covers. The icon is scaled to
     * 2 * 78 = 156 pixels square and copied into the centre. Outside that square, set modules
     * become opaque black and clear ones opaque white. Any exception, for example from a null
     * icon, returns null, and handleMessage then replaces it with the launcher-icon code.
     */
    public Bitmap createQRCodeWithLogo(String url, Bitmap icon) {
        int IMAGE_HALFWIDTH = 78;
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 1000, 1000, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int halfW = width / 2;
            int halfH = height / 2;
            Matrix m = new Matrix();
            // Independent x and y scale factors stretch any icon to exactly 156x156; a 312x156
            // icon, for example, is scaled by 0.5 and 1.0.
            float sx = (float) 2 * IMAGE_HALFWIDTH / icon.getWidth();
            float sy = (float) 2 * IMAGE_HALFWIDTH / icon.getHeight();
            m.setScale(sx, sy);
            icon = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), m, false);

            // Row-major ARGB buffer with a stride of 1000 pixels, matching the setPixels call
            // below.
            int[] pixels = new int[1000 * 1000];

            for (int y = 0; y < 1000; y++) {
                for (int x = 0; x < 1000; x++) {
                    // With halfW = 500, the icon square covers x and y from 423 to 577, since the
                    // bounds are strict. x = 423 reads icon column 423 - 500 + 78 = 1, and x = 577
                    // reads column 155, both inside the 156-pixel icon.
                    if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
                            && y > halfH - IMAGE_HALFWIDTH && y < halfH + IMAGE_HALFWIDTH) {
                        //该位置用于存放图片信息
                        //记录图片每个像素信息
                        pixels[y * width + x] = icon.getPixel(x - halfW + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
                    } else {
                        if (matrix.get(x, y)) {
                            pixels[y * 1000 + x] = 0xff000000;
                        } else {
                            pixels[y * 1000 + x] = 0xffffffff;
                        }
                    }
                }
            }
            bitmap = Bitmap.createBitmap(1000, 1000,
                    Bitmap.Config.ARGB_8888);
            // Offset 0 and stride 1000 copy the whole buffer into the 1000x1000 bitmap in one
            // call.
            bitmap.setPixels(pixels, 0, 1000, 0, 0, 1000, 1000);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    private int QR_WIDTH = 500;
    private int QR_HEIGHT = 500;

    /**
     * Last generated code bitmap. The worker thread in CreateCollectionCode writes it, and handler
     * reads it on the main thread.
     */
    public Bitmap mBitmap;

    /**
     * Writes bm as a PNG named "img" plus the current milliseconds under getPath()/AppPicture,
     * creating the folder first if needed. After a successful write, the media-scanner broadcast
     * makes the file visible to gallery apps and ifFile becomes true. A null bitmap closes the
     * stream without writing and sets ifFile false. IO errors propagate to the caller, which
     * catches them on the worker thread.
     */
    public void saveFile(Bitmap bm) throws IOException {
        String subForder = getPath() + "/AppPicture";
        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }

        // The millisecond timestamp in the name means repeated saves create separate files rather
        // than overwriting one.
        File myCaptureFile = new File(subForder, "img" + System.currentTimeMillis() + ".png");
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        if (bm != null) {
            bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
            bos.flush();
            bos.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(myCaptureFile);
            intent.setData(uri);
            sendBroadcast(intent);
            ifFile = true;
        } else {
            bos.flush();
            bos.close();
            ifFile = false;
        }
    }

    /**
     * Outcome of the last save attempt, shared between the save worker thread and the toast
     * runnable it posts.
     */
    private boolean ifFile = false;
    /**
     * Created while the activity is constructed, so it is bound to the main thread and may update
     * iv_sk_code. It shows the worker's bitmap when it looks valid (wider than 10 pixels);
     * otherwise it draws the code locally from urls with the launcher icon.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mBitmap != null && mBitmap.getWidth() > 10) {
                iv_sk_code.setImageBitmap(mBitmap);
            } else {
                String str = urls;
                Bitmap mBitmap = QRCode.createQRCodeWithLogo(str, 1000, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher108));
                iv_sk_code.setImageBitmap(mBitmap);
            }
        }
    };

    /**
     * Turns one payment event's JSON content into a row, merges it into mList_SKEcentBean,
     * re-sorts the list and attaches a new adapter. Any key missing from the content becomes an
     * empty string in the row. The method updates views directly, so it has to be delivered on the
     * main thread.
     */
    public void onEventMainThread(SKEvent event) {
        String content = event.getContent();
        LogUtil.i(TAG, "SKEvent: content :" + content);
        LogUtil.i("mActivity" + getActivity().getClass().getName());
        LogUtil.i(TAG, "SKEvent: event :" + event.toString());
        Map<String, Object> params = HttpRequest.parseJsonMap(HttpRequest.setUtf(content));
        SKEcentBean stu1 = new SKEcentBean(params.containsKey("moneyId") ? params.get("moneyId").toString() : "",
                params.containsKey("moneyType") ? params.get("moneyType").toString() : "",
                params.containsKey("name") ? params.get("name").toString() : "",
                params.containsKey("iconPath") ? params.get("iconPath").toString() : "",
                params.containsKey("type") ? params.get("type").toString() : "",
                params.containsKey("money") ? params.get("money").toString() : "");

        // The new row is appended first. Then every row with the same moneyId, including the one
        // just added, is replaced by that same object, so an update for a known payment leaves
        // several references to one bean. Example: rows 5 and 7 plus a new 7 become [5, new7,
        // new7].
        mList_SKEcentBean.add(stu1);

        for (int i = 0; i < mList_SKEcentBean.size(); i++) {
            LogUtil.i("i :" + i);
            LogUtil.i("Bean.get(i).getMoneyId():" + mList_SKEcentBean.get(i).getMoneyId());
            LogUtil.i("params.get(moneyId):" + params.get("moneyId"));
            LogUtil.i(Boolean.valueOf(mList_SKEcentBean.get(i).getMoneyId().equals(params.get("moneyId"))));
            if (mList_SKEcentBean.get(i).getMoneyId().equals(params.get("moneyId"))) {
                mList_SKEcentBean.set(i, stu1);
            }
        }

        // Removes any later entry equal to an earlier one. The references left by the replacement
        // step are the same instance, which equals always matches, so [5, new7, new7] becomes [5,
        // new7]. j is decremented after each removal so the element shifted into that slot is
        // still checked.
        for (int i = 0; i < mList_SKEcentBean.size() - 1; i++) {
            for (int j = i + 1; j < mList_SKEcentBean.size(); j++) {
                if (mList_SKEcentBean.get(i).equals(mList_SKEcentBean.get(j))) {//判断是否相同
                    mList_SKEcentBean.remove(j);
                    j--;
                }
            }
        }
        LogUtil.i("mList_SKEcentBean：" + mList_SKEcentBean.size());
        //给ArrayList封装的对象排序
        Collections.sort(mList_SKEcentBean, new Comparator<SKEcentBean>() {
            public int compare(SKEcentBean Bean1, SKEcentBean Bean2) {
                return Integer.valueOf(Bean1.getMoneyId()).compareTo(Integer.valueOf(Bean2.getMoneyId()));
            }
        });

        Collections.reverse(mList_SKEcentBean);

        // The list area stays hidden until at least one payment row exists.
        if (mList_SKEcentBean.size() > 0) {
            mLin_listView.setVisibility(View.VISIBLE);
        } else {
            mLin_listView.setVisibility(View.GONE);
        }
        // A fresh De2 is attached on every event, so the rows always reflect the merged list.
        mListView_sk_code.setAdapter(new De2());
        Utils.getListHeight(mListView_sk_code);

    }

    /**
     * Code content from the last successful reply. It is drawn into the QR image and sent by the
     * long-press validation, which does nothing while it is empty.
     */
    private String urls = "";
    /**
     * Amount limits used when no coupon applies: sameMin is replaced from each reply, while
     * sameMax keeps this default.
     */
    private String sameMin = "";
    private String sameMax = "999999.99";
    /**
     * Copy of the QRCODE preference, refreshed in onResume; long-press validation runs only while
     * it equals "0".
     */
    private String QRCode_2 = "0";
    private ArrayList<Map<String, Object>> mList_admin = new ArrayList<Map<String, Object>>();

    /**
     * Posts money, remarks (as reason), couponType and a location to the collection-code endpoint
     * with the stored token, and keeps progressDialog showing until the reply arrives. The reply
     * sets the code content, the limits and the coupon state, then triggers drawing of the QR
     * image. Callers handle the JSONException that building the request body can throw.
     */
    public void CreateCollectionCode() throws JSONException {
        String url = UrlConstants.getCreateCollectionCode();
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("money", money);
        localAjaxParams.put("reason", remarks);
        localAjaxParams.put("couponType", couponType);
        String location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
        // A stored location shorter than two characters is replaced by Utils.getCSname. It is
        // saved back only when the result contains the city character, so a failed lookup is tried
        // again on the next request.
        if (location.length() < 2) {
            location = Utils.getCSname(getApplicationContext());
            if (location.contains("市")) {
                PreferencesUtils.putString(getActivity(), PreferencesUtils.LOCATION, location);
            }
        }
        localAjaxParams.put("location", location);
        HttpRequest httpRequest = new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                LogUtil.i("result:" + result);
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // Only respCode "000" updates the screen. Other codes, or a missing respCode, just
                // close the progress dialog and leave the previous code showing.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // A success without codeInformation counts as a failure and leaves urls
                        // unchanged.
                        if (!mapdata.containsKey("codeInformation") || mapdata.get("codeInformation").toString().length() <= 0) {
                            showToast("二维码生成失败，请返回重试");
                        } else {
                            urls = mapdata.get("codeInformation").toString();
                            // codeHDLink and sameMin are read without a key check, so a successful
                            // reply has to carry them. The values after them fall back to defaults
                            // such as rate "1" or couponMax "50000".
                            codeHDLink = mapdata.get("codeHDLink").toString();
                            sameMin = mapdata.get("sameMin").toString();
                            rateStatus = mapdata.containsKey("rateStatus") ? mapdata.get("rateStatus").toString() : "0";
                            couponType = mapdata.containsKey("couponType") ? mapdata.get("couponType").toString() : "";
                            quotaStatus = mapdata.containsKey("quotaStatus") ? mapdata.get("quotaStatus").toString() : "0";
                            selectBillStatus = mapdata.containsKey("selectBillStatus") ? mapdata.get("selectBillStatus").toString() : "0";
                            rate = mapdata.containsKey("rate") ? mapdata.get("rate").toString() : "1";
                            rateOther = mapdata.containsKey("rateOther") ? mapdata.get("rateOther").toString() : "3";
                            rateOtherAdditional = mapdata.containsKey("rateOtherAdditional") ? mapdata.get("rateOtherAdditional").toString() : "1";
                            couponAmt = mapdata.containsKey("couponAmt") ? mapdata.get("couponAmt").toString() : "100";
                            couponMax = mapdata.containsKey("couponMax") ? mapdata.get("couponMax").toString() : "50000";
                            couponMin = mapdata.containsKey("couponMin") ? mapdata.get("couponMin").toString() : "100";
                            // Any status above zero shows the red dot; for example rateStatus "0",
                            // quotaStatus "1" and selectBillStatus "0" make it visible.
                            if (Integer.valueOf(rateStatus) > 0 || Integer.valueOf(quotaStatus) > 0 || Integer.valueOf(selectBillStatus) > 0) {
                                mIma_red.setVisibility(View.VISIBLE);
                            } else {
                                mIma_red.setVisibility(View.GONE);
                            }

                            // Coupon codes "0" to "3" each get their own label, colour and
                            // announcement. Any other non-empty code, such as "66", leaves the
                            // label as it was. An empty code restores the default select-coupon
                            // label.
                            if (couponType != null && !couponType.equals("")) {
                                if (couponType.equals("0")) {
                                    mText_coupon.setText("新人红包");
                                    mText_coupon.setTextColor(getResources().getColor(R.color.color_FAA267));
                                    ShowToast("已选择新人红包");
                                } else if (couponType.equals("1")) {
                                    mText_coupon.setText("推荐红包");
                                    mText_coupon.setTextColor(getResources().getColor(R.color.color_FAA267));
                                    ShowToast("已选择推荐红包");
                                } else if (couponType.equals("2")) {
                                    mText_coupon.setText("会员红包");
                                    mText_coupon.setTextColor(getResources().getColor(R.color.color_00ABEA));
                                    ShowToast("已选择会员红包");
                                } else if (couponType.equals("3")) {
                                    mText_coupon.setText("定额红包");
                                    mText_coupon.setTextColor(getResources().getColor(R.color.color_FAA267));
                                    ShowToast("已选择定额红包");
                                }
                            } else {
                                mText_coupon.setText("选择红包");
                                mText_coupon.setTextColor(getResources().getColor(R.color.color_ff5144));

                            }

                            // With a stored icon path, the icon is fetched with loadImageSync and
                            // the code drawn on a worker thread, then handler puts the result on
                            // screen. Without one, the launcher icon is used and the image set
                            // right away on the main thread.
                            if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ICONPATH).length() > 0) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // cacheInMemory(false) keeps the downloaded icon out of
                                        // the image loader's memory cache; it is only needed for
                                        // this one drawing.
                                        DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                                                .cacheInMemory(false)
                                                .build();
                                        mBitmap = createQRCodeWithLogo(urls, ImageLoader.getInstance().loadImageSync(UrlConstants.SERVER_IP + "/getImage/" + PreferencesUtils.getString(getActivity(), PreferencesUtils.ICONPATH), options1));
                                        handler.sendEmptyMessage(0);
                                    }
                                }).start();
                            } else {
                                String str = urls;
                                mBitmap = QRCode.createQRCodeWithLogo(str, 1000, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher108));
                                iv_sk_code.setImageBitmap(mBitmap);
                            }
                        }
                    }

                }
            }

            // A network failure closes the screen entirely and shows the shared error prompt.
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                finish();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        };
        httpRequest.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Animates the coupon label and shows the toast only while coupons are enabled (COUPONSTATUS
     * not "0"), the same rule onResume uses for the coupon controls.
     */
    private void ShowToast(String content) {
        if (!PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONSTATUS, "0").equals("0")) {
            Utils.startAnimation(mText_coupon);
            showToast(content);
        }
    }

    /**
     * Sends the code content, the stored merchant id and the cached location to the validation
     * endpoint, and routes to a payment screen from the reply. Every outcome, including errors,
     * finishes this screen after the dialog closes.
     */
    public void HuifuFunctionValidation(final String content) throws JSONException {
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        String url = UrlConstants.getValidationTwo();
        localAjaxParams.put("codeInformation", content);
        localAjaxParams.put("location",location);

        HttpRequest httpRequest = new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "扫码成功后返回数据: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // A reply carrying money means the code has a fixed amount, so
                        // YlOnlineCodeActivityBank opens with that amount and the reason.
                        // Otherwise SK_PaymentAmtActivity opens so the amount can be entered
                        // within sameMin..sameMax.
                        if (mapdata.containsKey("money")) {
                            Intent intent2 = new Intent(getActivity(), YlOnlineCodeActivityBank.class);
                            intent2.putExtra("content", content);
                            intent2.putExtra("commodityInfo", mapdata.containsKey("reason") ? mapdata.get("reason").toString() : "");
                            intent2.putExtra("realName", mapdata.containsKey("realName") ? mapdata.get("realName").toString() : "");
                            intent2.putExtra("transAmt", mapdata.containsKey("money") ? mapdata.get("money").toString() : "");
                            intent2.putExtra("iconPath", mapdata.containsKey("iconPath") ? mapdata.get("iconPath").toString() : "");
                            startActivity(intent2);
                            finish();
                        } else {
                            Intent intent = new Intent(getActivity(), SK_PaymentAmtActivity.class);
                            intent.putExtra("content", content);
                            intent.putExtra("sameMin", sameMin);
                            intent.putExtra("sameMax", sameMax);
                            intent.putExtra("realName", mapdata.containsKey("realName") ? mapdata.get("realName").toString() : "");
                            intent.putExtra("iconPath", mapdata.containsKey("iconPath") ? mapdata.get("iconPath").toString() : "");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // A non-success reply has to include respDesc, because its text is shown
                        // directly.
                        showToast(mapdata.get("respDesc").toString());
                        finish();
                    }
                } else {
                    showToast("系统返回数据失败！");
                    finish();
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getResources().getString(R.string.error_prompt));
                finish();
            }
        };
        httpRequest.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Adapter over mList_SKEcentBean. Each row shows the payer icon, the name and an amount or
     * status, using the view-holder pattern so recycled rows skip the findViewById lookups.
     */
    private class De2 extends BaseAdapter {
        @Override
        public int getCount() {
            return mList_SKEcentBean.size();
        }

        @Override
        public Object getItem(int position) {
            return mList_SKEcentBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view is inflated only when there is none to recycle; the holder stored in
            // its tag then serves later bindings.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.sk_item, parent, false);
                viewHolder.mimage_sk_icon = (ImageView) convertView.findViewById(R.id.mimage_sk_icon); //图标
                viewHolder.mText_sk_name = (TextView) convertView.findViewById(R.id.mText_sk_name); //持卡人姓名
                viewHolder.mText_sk_money = (TextView) convertView.findViewById(R.id.mText_sk_money); //钱
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // moneyType "1" shows the amount in black, "2" shows a grey pending label, and any
            // other non-empty value shows a red failure label.
            if (mList_SKEcentBean.get(position).getMoneyType().length() > 0) {
                String moneyType = mList_SKEcentBean.get(position).getMoneyType();  //支付类型  1是有效金额    2 --->   支付中...     其他 --->  交易失败
                if (moneyType.equals("1")) {
                    viewHolder.mText_sk_money.setText("¥ " + mList_SKEcentBean.get(position).getMoney());
                    viewHolder.mText_sk_money.setTextColor(getResources().getColor(R.color.black));
                } else if (moneyType.equals("2")) {
                    viewHolder.mText_sk_money.setText("支付中...");
                    viewHolder.mText_sk_money.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    viewHolder.mText_sk_money.setText("交易失败");
                    viewHolder.mText_sk_money.setTextColor(getResources().getColor(R.color.color_ff0000));
                }
            }
            if (mList_SKEcentBean.get(position).getName().length() > 0) {
                String name = mList_SKEcentBean.get(position).getName();  //姓名
                viewHolder.mText_sk_name.setText(name);
            }
            // A non-empty icon path loads from the server image path; an empty one shows the
            // bundled launcher drawable.
            if (mList_SKEcentBean.get(position).getIconPath().length() > 0) {
                String iconPath = mList_SKEcentBean.get(position).getIconPath();  //图标路径
                ImageLoader.getInstance().displayImage(UrlConstants.SERVER_IP + "/getImage/" + iconPath, viewHolder.mimage_sk_icon, ImageLoadOptions.getOptions());
            } else {
                viewHolder.mimage_sk_icon.setImageResource(R.drawable.ic_launcher);
            }

            return convertView;
        }

        private class ViewHolder {
            private ImageView mimage_sk_icon; //图标
            private TextView mText_sk_name; //持卡人姓名
            private TextView mText_sk_money; //钱

        }
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            onClick_popup(v);
        }
    };

    private void onClick_popup(View v) {
        menuWindow.dismiss();
        switch (v.getId()) {
            // Scan repeats chargeClick's checks in the same order, but once they pass it opens
            // QrActivity instead of returning a flag. On API 23+ it needs the camera permission
            // first, otherwise showPermissionsDialog(0) runs. location is refreshed from
            // preferences before each launch.
            case R.id.item_popupwindows_off://扫一扫
                String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);   //实名认证状态
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                } else {
                    if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
                        AuthUtils.showBindcardDialog(getActivity());
                    } else {

                        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {
                            AuthUtils.showPayPwdDialog(getActivity());
                        } else {
                            String FACESTATUS = PreferencesUtils.getString(getActivity(), PreferencesUtils.FACESTATUS, "0");
                            if (FACESTATUS.equals("0")) {
                                String livetest = PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST);
                                if (livetest.equals("-1")) {
                                    AuthUtils.showExpDialog(getActivity(), 1);
                                } else if (livetest.equals("0")) {
                                    AuthUtils.showExpDialog(getActivity(), 1);
                                } else if (livetest.equals("2")) {
                                    showToast(getActivity(), "生物特征认证中");
                                } else {
                                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                                        int permissionResult = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
                                        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                                            showPermissionsDialog(0);
                                        } else {
                                            location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
                                            LogUtil.i("location",location);
                                            Intent intent = new Intent(getActivity(), QrActivity.class);
                                            intent.putExtra("title", "扫一扫");
                                            intent.putExtra("text", "将二维码放入框内，即可自动扫描");
                                            startActivity(intent);
                                        }
                                    } else {
                                        location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
                                        LogUtil.i("location",location);
                                        Intent intent = new Intent(getActivity(), QrActivity.class);
                                        intent.putExtra("title", "扫一扫");
                                        intent.putExtra("text", "将二维码放入框内，即可自动扫描");
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                if (android.os.Build.VERSION.SDK_INT >= 23) {
                                    int permissionResult = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
                                    if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                                        showPermissionsDialog(0);
                                    } else {
                                        location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
                                        LogUtil.i("location",location);
                                        Intent intent = new Intent(getActivity(), QrActivity.class);
                                        intent.putExtra("title", "扫一扫");
                                        intent.putExtra("text", "将二维码放入框内，即可自动扫描");
                                        startActivity(intent);
                                    }
                                } else {
                                    location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
                                    LogUtil.i("location",location);
                                    Intent intent = new Intent(getActivity(), QrActivity.class);
                                    intent.putExtra("title", "扫一扫");
                                    intent.putExtra("text", "将二维码放入框内，即可自动扫描");
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }

                break;
            // Opens the rate page, whose address comes from UrlConstants_html, in the web screen
            // under the title "my rate".
            case R.id.Re_popupwindows_explain://我的费率
                Intent mIntent_my_rate = new Intent(getActivity(), XYKtActivity_new.class);
                mIntent_my_rate.putExtra("content", new UrlConstants_html(getActivity()).getUrl_my_rate());
                mIntent_my_rate.putExtra("text", "我的费率");
                startActivity(mIntent_my_rate);
                break;
            // Opens a fixed bank-limit page in the older web screen.
            case R.id.Re_popupwindows_quotaexplain://银行限额表
                Intent intentline_xyk2 = new Intent(getActivity(), XYKtActivity.class);
                intentline_xyk2.putExtra("content", "http://docs.example/user/instructions3.html");
                intentline_xyk2.putExtra("text", "银行限额表");
                startActivity(intentline_xyk2);
                break;
            // Opens the bill-settings page in the same web screen as the rate page.
            case R.id.Re_popupwindows_select_bill://账单设置
                Intent mIntent_settingSecret = new Intent(getActivity(), XYKtActivity_new.class);
                mIntent_settingSecret.putExtra("content", new UrlConstants_html(getActivity()).getUrl_SettingSelect_bill());
                mIntent_settingSecret.putExtra("text", "账单设置");
                startActivity(mIntent_settingSecret);
                break;
            default:
                break;
        }
    }


    /**
     * 1 selects the location flow and any other value the camera flow. After an earlier denial
     * (isPermission or isPermission0 true), the explanatory dialog pointing to app settings
     * appears; otherwise the system request is made directly.
     */
    public void showPermissionsDialog(int i) {
        if (i == 1) {
            if (isPermission) {
                showPermissionsDialog2();
            } else {
                startRequestPermission2();
            }
        } else {
            if (isPermission0) {
                showPermissionsDialog();
            } else {
                startRequestPermission();
            }
        }
    }

    /**
     * Request codes that onRequestPermissionsResult uses to tell camera replies (10) from location
     * replies (20).
     */
    private static int CAMERA = 10;
    private static int ACCESS_FINE_LOCATION = 20;
    /**
     * Camera permission used by the scan flow; permissions2 holds the location permission.
     */
    private String[] permissions = new String[]{

            Manifest.permission.CAMERA

    };
    /**
     * Set to true after a denial of location (isPermission) or camera (isPermission0). They switch
     * the dialogs from asking to sending the user to app settings.
     */
    private boolean isPermission = false;
    private boolean isPermission0 = false;


    /**
     * Camera explanation dialog. It cannot be closed by an outside touch, and the back key closes
     * both the dialog and this screen.
     */
    public void showPermissionsDialog() {
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        dialogs.setCanceledOnTouchOutside(false);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_04, null);
        TextView txt_title = (TextView) vv.findViewById(R.id.message);
        TextView txt_title2 = (TextView) vv.findViewById(R.id.message2);
        Button bt_bind = (Button) vv.findViewById(R.id.determine);
        bt_bind.setText("允许");
        txt_title2.setVisibility(View.VISIBLE);
        txt_title.setText("为了保证您正常、安全地使用" + getResources().getString(R.string.app_name) + ",当我们需要获取“相机”权限时，请点击允许。");
        txt_title2.setText("拒绝后" + getResources().getString(R.string.app_name) + "将无法正常运行");
        // After an earlier denial, the text and button switch to app settings, because a repeated
        // system request may no longer show a prompt.
        if (isPermission0) {
            txt_title.setText("获取“相机”权限被拒绝过，请点击设置后手动设置“相机”权限为允许。");
            bt_bind.setText("设置");
        }

        bt_bind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //跳转到手机原生设置页面
                if (isPermission0) {
                    // Opens the app's system settings page so the permission can be granted by
                    // hand.
                    Utils.StartSettingAPP(getActivity());
                } else {
                    startRequestPermission();
                }
                dialogs.dismiss();
            }
        });

        dialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    Sk_CodeActivity.this.finish();
                    dialogs.dismiss();

                }

                return false;
            }

        });
        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * Location explanation dialog. Unlike the camera one it has a cancel button, and both cancel
     * and back close this screen and also call exitYlPay on the application.
     */
    public void showPermissionsDialog2() {
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        dialogs.setCanceledOnTouchOutside(false);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_04, null);
        TextView txt_title = (TextView) vv.findViewById(R.id.message);
        TextView txt_title2 = (TextView) vv.findViewById(R.id.message2);
        Button bt_bind = (Button) vv.findViewById(R.id.determine);
        bt_bind.setText("允许");
        txt_title2.setVisibility(View.VISIBLE);
        txt_title.setText("为了保证您正常、安全地使用" + getResources().getString(R.string.app_name) + "收款,当我们需要获取“定位”权限时，请点击允许。");
        Button bt_nobind = (Button) vv.findViewById(R.id.cancel);
        bt_nobind.setText("取消");
        // Same switch to app settings as in the camera dialog, driven here by isPermission.
        if (isPermission) {
            txt_title.setText("获取“定位”权限被拒绝过，请点击设置后手动设置“定位”权限为允许。");
            bt_bind.setText("设置");
        }

        bt_bind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //跳转到手机原生设置页面
                if (isPermission) {
                    Utils.StartSettingAPP(getActivity());
                } else {
                    startRequestPermission2();
                }
                dialogs.dismiss();
            }
        });

        bt_nobind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Sk_CodeActivity.this.finish();
                dialogs.dismiss();
                BaseApplication.getInstance().exitYlPay();

            }
        });

        dialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    Sk_CodeActivity.this.finish();
                    dialogs.dismiss();
                    BaseApplication.getInstance().exitYlPay();

                }

                return false;
            }

        });
        dialogs.setContentView(vv);
        dialogs.show();
    }


    /**
     * 请求相机权限
     */

    private void startRequestPermission() {
        // The reply arrives in onRequestPermissionsResult with request code CAMERA.
        ActivityCompat.requestPermissions(getActivity(), permissions, CAMERA);

    }

    /**
     * 请求定位权限
     */

    private void startRequestPermission2() {
        // The reply arrives in onRequestPermissionsResult with request code ACCESS_FINE_LOCATION.
        ActivityCompat.requestPermissions(this, permissions2, ACCESS_FINE_LOCATION);

    }

    /**
     * 权限请求返回回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i(TAG, "onRequestPermissionsResult: " + requestCode);
        // A camera denial only records isPermission0 and toasts; a grant clears the flag, and the
        // user then taps scan again.
        if (requestCode == CAMERA && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                LogUtil.i(TAG, "onRequestPermissionsResult:CAMERA 权限获取失败");
                showToast("“相机”权限可能被禁止，请手动赋予“相机”权限");
                isPermission0 = true;
            } else {
                LogUtil.i(TAG, "onRequestPermissionsResult: CAMERA权限获取成功 ");
                isPermission0 = false;
            }
        }
        LogUtil.i(TAG, "onRequestPermissionsResult: " + requestCode);
        // A location grant clears isPermission and requests the code at once. An empty result
        // array, which the platform delivers when the request is interrupted, also takes this
        // branch.
        if (requestCode == ACCESS_FINE_LOCATION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                LogUtil.e("请求权限报错，可能是权限被禁止");
                showToast("“定位”权限可能被禁止，请手动赋予“定位”权限");
                isPermission = true;
            } else {
                isPermission = false;
                LogUtil.i(TAG, "onRequestPermissionsResult: 权限获取成功");
			try {
				CreateCollectionCode();
			} catch (JSONException e) {
				e.printStackTrace();
			}
            }
        }
    }


    /**
     * Simple bottom-aligned message dialog with a title, a message and one button that only
     * dismisses it.
     */
    public void showNameDialog(String titles, String messages) {
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_name, null);
        TextView title = (TextView) vv.findViewById(R.id.title);
        TextView message = (TextView) vv.findViewById(R.id.message);
        TextView bt_bind = (TextView) vv.findViewById(R.id.determine);
        title.setText(titles);
        message.setText(messages);
        bt_bind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        Window dialogWindow = dialogs.getWindow();                  //显示在底部
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogs.setContentView(vv);
        dialogs.show();
    }

//申请定位权限

    private String[] permissions2 = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Dialog shown in onResume when GPS is off. There, text is the cancel wording on bt_bind and
     * text1 the go-to-settings wording on the mima button. So mima opens the location-source
     * settings, and bt_bind closes the dialog and rechecks through ss(). The back key finishes the
     * given activity.
     */
    public void showPermissionsDialog(final Activity context, String titles, String mess, String text, String text1) {

        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCanceledOnTouchOutside(false);
        View vv = LayoutInflater.from(context).inflate(R.layout.custom_dailog_05, null);
        TextView title = (TextView) vv.findViewById(R.id.title);
        TextView txt_title = (TextView) vv.findViewById(R.id.message);
        txt_title.setText(mess);
        title.setText(titles);
        Button bt_bind = (Button) vv.findViewById(R.id.determine);
        final Button cancel = (Button) vv.findViewById(R.id.mima);
        cancel.setVisibility(View.VISIBLE);
        bt_bind.setText(text);
        cancel.setText(text1);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //跳转到手机原生设置页面
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
                dialogs.dismiss();
            }
        });

        bt_bind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogs.dismiss();
                ss();
            }
        });

        dialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    context.finish();
                }

                return false;
            }

        });
        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * Set in onResume before the GPS dialog can show, which ss() relies on when it rechecks the
     * provider.
     */
    private LocationManager locationManager;

    /**
     * Rechecks GPS after the dialog's dismiss button. If GPS is still off, the screen finishes. If
     * it is on, the same permission path as onResume follows, this time checked against the
     * location entry in permissions2.
     */
    private void ss() {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                int permissionResult = ContextCompat.checkSelfPermission(this, permissions2[0]);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    showPermissionsDialog(1);
                } else {
                    isPermission = false;
                    try {
                        CreateCollectionCode();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                try {
                    CreateCollectionCode();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            finish();
        }
    }
}
