/*
 * The home screen shows shortcut entries for receiving money, scanning, paying, transaction
 * records, buying a card, borrowing, membership and a shared-earnings page, and gates most of them
 * on account status values kept in PreferencesUtils. Each onResume reads the stored hide,
 * membership and payment flags to lay out the entries, then sends three token-carrying requests.
 * The user-info reply is written field by field back into PreferencesUtils. The banner reply fills
 * mBannerList and binds the promo image through setGD_banner, and the notice reply fills
 * mAdvertisements and reaches tv_notice through setGD_text and mHandler. onClick reads the same
 * stored status keys that the user-info reply refreshes, so each button follows whatever the last
 * successful reply stored. A chained overlay guide appears until its last step records the app
 * version in the "self" preferences.
 */
package com.project.purse.activity.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.bean.GetBanner;
import com.evtevia.view.util.PerEvent;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.PromptEvent;
import com.evtevia.view.view.GuideView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.fk.FkCodeActivity;
import com.project.purse.activity.home.jyjl.TransactActivity;
import com.project.purse.activity.home.sk.Sk_CodeActivity;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.qr.QrActivity;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.ImageLoadOptions;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.UrlConstants_html;
import com.project.purse.util.Utils;
import com.project.purse.zxing.android.CaptureActivity;
import com.tencent.bugly.Bugly;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页辅助功能页面
 */
public class FuzhuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the location permission request; onRequestPermissionsResult matches
     * requestCode against it to pick the location branch.
     */
    private static int ACCESS_FINE_LOCATION = 20;
    /**
     * Request code for the camera permission request, matched the same way in
     * onRequestPermissionsResult.
     */
    private static int CAMERA = 10;

    private ImageView sy_mImage_dlsy;                        //代理商图片
    private ImageView mIma_jyzd;                             //交易指定按钮
    /**
     * Shows the first banner image; setGD_banner replaces its click listener once a banner reply
     * or failure arrives.
     */
    private ImageView mIma_upgrade;
    private ImageView mIma_fk;
    private ImageView mIma_sk;
    private ImageView mIma_sys;
    private TextView tv_notice;                              //跑马灯文字

    /**
     * Notice texts. getUser_text clears and refills this list from each reply, handleCon joins it
     * into the scrolling text, and a tap on tv_notice shows only entry 0.
     */
    private ArrayList<String> mAdvertisements = new ArrayList<>();
    private LinearLayout mFuzhuMain;                      //总框架布局
    private LinearLayout sy_mLine_sk;                     //收款
    private LinearLayout sy_mLine_fk;                     //付款
    private LinearLayout sy_mLine_sys;                    //扫一扫
    /**
     * Page opened in XYKtActivity by the card-purchase entry.
     */
    private String url_bank2 = "http://lvyou.purse.example/bank/bank_super.html";
    private String url_huan = "http://bbqd.a.download.example";
    private String url_huan2 = "http://app.hicloud.com/";
    /**
     * Opened by the fallback banner click in setGD_banner, which is bound only when no banner list
     * is shown and hide is "0".
     */
    private String url_bx = "http://lvyou.purse.example/bbpuser/quartet.html";
    /**
     * Page opened in XYKtActivity by the borrowing entry.
     */
    private String url_jieqian = "http://lvyou.purse.example/bank/loan.html";
    private LinearLayout sy_mLine_jyzd;                      //交易指定
    private LinearLayout sy_mLine_jyzd2;                      //交易指定
    private LinearLayout sy_mLine_wybk;                   //我要买卡
    private LinearLayout sy_mLine_wyjq;
    private LinearLayout sy_mLine_xzs;                    //享赚赚
    private LinearLayout sy_mLine_xzs2;
    private LinearLayout sy_mLine_kthy;                   //开通会员
    private LinearLayout sy_mLine_kthy2;
    /**
     * Spacer kept INVISIBLE in both onResume branches; only its layout weight changes with
     * membership status, which changes how much of its row it takes.
     */
    private LinearLayout sy_mLine_mreo;

    /**
     * Shown when the stored hide flag is anything other than "0".
     */
    private LinearLayout mLin_hide1;                      //隐藏布局1
    /**
     * Shown only when the stored hide flag is "0".
     */
    private LinearLayout mLin_hide0;                      //隐藏布局2


    /**
     * Default id, replaced in onResume by the stored MERID before any request is sent; every
     * request body carries it as "merId".
     */
    private String merId = "2";
    /**
     * Mirrors PreferencesUtils.HIDE, defaulting to "1"; "0" shows mLin_hide0 and lets setGD_banner
     * bind its fallback click.
     */
    private String hide = "1";

    /**
     * Filled from the "banners" array of the banner reply; only entry 0 is ever displayed or
     * opened.
     */
    private ArrayList<GetBanner> mBannerList = new ArrayList<>();
    /**
     * Created in the constructor, so it delivers messages on the thread that built the activity;
     * notice updates reach tv_notice through it.
     */
    private Handler mHandler;
    /**
     * The only message code handleCon acts on.
     */
    private final int HOME_AD_RESULT = 1;

    /**
     * Single-entry array used for the location request; index 0 is the only permission in it.
     */
    private String[] permissions2 = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Single-entry array; permissions[0] is checked before the scanner opens on API 23 and above.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Set true after a denied camera request and false after a grant.
     */
    private boolean isPermission1 = false;
    /**
     * Set true after a denied location request; showPermissionsDialog then switches to the
     * go-to-settings wording.
     */
    private boolean isPermission2 = false;
    /**
     * Last known location text, read from PreferencesUtils.LOCATION before the scanner or capture
     * screen opens.
     */
    private String location = "";
    /**
     * The "self" preferences file, which holds versionName, versionShow and ProtocolShow for the
     * guide and protocol prompts.
     */
    private SharedPreferences sp;
    /**
     * Overlay steps that setGuideView rebuilds on each call; each step's click callback hides it
     * and shows the next one.
     */
    private GuideView  guideView,guideView2,guideView3,guideViewfk;

    /**
     * The Handler is built here so every message goes to handleCon; setGD_text is what sends it
     * HOME_AD_RESULT.
     */
    public FuzhuActivity() {
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                handleCon(msg);
            }
        };
    }

    /**
     * 初始化布局文件
     */
    @Override
    public void initLayout() {
        Utils.SetHide(getActivity());
        setContentView(R.layout.activity_fz_three);
        //每次进入主页进行定位
        mLocationClient.start();
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        // Opened before the version check at the end of this method; setGuideView and the
        // user-info reply use the same file.
        sp = getSharedPreferences("self", Context.MODE_PRIVATE);
        mFuzhuMain = (LinearLayout) findViewById(R.id.mFuzhuMain);
        sy_mImage_dlsy = (ImageView) findViewById(R.id.sy_mImage_dlsy);
        mIma_upgrade = (ImageView) findViewById(R.id.mIma_upgrade);
        mIma_jyzd = (ImageView) findViewById(R.id.mIma_jyzd);
        mIma_sk = (ImageView) findViewById(R.id.mIma_sk);
        mIma_sys = (ImageView) findViewById(R.id.mIma_sys);
        mIma_fk = (ImageView) findViewById(R.id.mIma_fk);
        tv_notice = (TextView) findViewById(R.id.tv_notice);

        sy_mLine_sk = (LinearLayout) findViewById(R.id.sy_mLine_sk);
        sy_mLine_fk = (LinearLayout) findViewById(R.id.sy_mLine_fk);
        sy_mLine_sys = (LinearLayout) findViewById(R.id.sy_mLine_sys);          //扫一扫/
        sy_mLine_jyzd = (LinearLayout) findViewById(R.id.sy_mLine_jyzd);
        sy_mLine_jyzd2 = (LinearLayout) findViewById(R.id.sy_mLine_jyzd2);
        sy_mLine_wybk = (LinearLayout) findViewById(R.id.sy_mLine_wybk);
        sy_mLine_wyjq = (LinearLayout) findViewById(R.id.sy_mLine_wyjq);
        sy_mLine_xzs = (LinearLayout) findViewById(R.id.sy_mLine_xzs);
        sy_mLine_xzs2 = (LinearLayout) findViewById(R.id.sy_mLine_xzs2);
        sy_mLine_kthy = (LinearLayout) findViewById(R.id.sy_mLine_kthy);
        sy_mLine_kthy2 = (LinearLayout) findViewById(R.id.sy_mLine_kthy2);
        sy_mLine_mreo = (LinearLayout) findViewById(R.id.sy_mLine_mreo);

        mLin_hide1 = (LinearLayout) findViewById(R.id.mLin_hide1);
        mLin_hide0 = (LinearLayout) findViewById(R.id.mLin_hide0);

        // Default "1" means an absent flag hides mLin_hide0 and the pay entry; onResume decides
        // both again on every resume.
        hide = PreferencesUtils.getString(getActivity(), PreferencesUtils.HIDE, "1");//本地存储隐藏标记
        if (hide.equals("0")) {
            mLin_hide0.setVisibility(View.VISIBLE);
            mLin_hide1.setVisibility(View.GONE);
        } else {
            mLin_hide0.setVisibility(View.GONE);
            // Hidden for now only; onResume shows it again when PAYMENTTYPE is "1".
            sy_mLine_fk.setVisibility(View.GONE);//隐藏付款
            mLin_hide1.setVisibility(View.VISIBLE);
        }


        //事件监听
        sy_mLine_sk.setOnClickListener(this);   //收款
        sy_mLine_fk.setOnClickListener(this);   //付款
        sy_mLine_sys.setOnClickListener(this);  //扫一扫
        sy_mLine_jyzd.setOnClickListener(this); //交易指定
        sy_mLine_jyzd2.setOnClickListener(this); //交易指定
        sy_mLine_wybk.setOnClickListener(this); //我要买卡
        sy_mLine_wyjq.setOnClickListener(this); //我要借钱
        sy_mLine_xzs.setOnClickListener(this);  //享赚赚
        sy_mLine_xzs2.setOnClickListener(this);  //享赚赚
        sy_mLine_kthy.setOnClickListener(this); //开通会员
        sy_mLine_kthy2.setOnClickListener(this); //开通会员
        // This view has no case in onClick, so taps do nothing until setGD_banner installs its own
        // listener.
        mIma_upgrade.setOnClickListener(this);
        tv_notice.setOnClickListener(this);
        LogUtil.i("显示蒙层","初始判断");
        LogUtil.i("显示蒙层","versionShow "+sp.getString("versionShow",""));
        LogUtil.i("显示蒙层","versionName "+sp.getString("versionName",""));
        // When the installed version name differs from the stored one, versionShow is reset so the
        // guide runs again. An empty stored name on first launch counts too, e.g. stored ""
        // against current "1.1" gives "0".
        if (!Utils.getVersionName(getActivity()).equals(sp.getString("versionName",""))){
            sp.edit().putString("versionShow","0").commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes to the hide, membership and payment flags
        // made elsewhere show up here.
        Utils.SetHide(getActivity());
        // Read again here because the flag may have changed since initView.
        hide = PreferencesUtils.getString(getActivity(), PreferencesUtils.HIDE, "1");//本地存储隐藏标记
        LogUtil.i("hide：" + hide);
        if (hide.equals("0")) {
            mLin_hide0.setVisibility(View.VISIBLE);
            mLin_hide1.setVisibility(View.GONE);
        } else {
            mLin_hide0.setVisibility(View.GONE);
            // Unlike initView, this branch leaves the pay entry alone; the PAYMENTTYPE check below
            // decides it.
            mLin_hide1.setVisibility(View.VISIBLE);
        }

        //判断是否开通会员
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.MEMBERSTATUS, "0").equals("0")) {
            sy_mLine_kthy2.setVisibility(View.GONE);
            sy_mLine_kthy.setVisibility(View.GONE);
            sy_mLine_mreo.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
            sy_mLine_mreo.setLayoutParams(param);
        } else {
            sy_mLine_kthy2.setVisibility(View.VISIBLE);
            sy_mLine_kthy.setVisibility(View.VISIBLE);
            sy_mLine_mreo.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            sy_mLine_mreo.setLayoutParams(param);
        }
        try {

            //获取merId
            merId = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID);
            // JSONException can come only from building the request bodies; if the first put
            // fails, the requests after it are not sent.
            sendUserInfoRequest();
            getBanner();
            getUser_text();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //付款入口显示处理
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.PAYMENTTYPE).equals("1")) {
            sy_mLine_fk.setVisibility(View.VISIBLE);
        } else {
            sy_mLine_fk.setVisibility(View.GONE);//隐藏付款
        }
        mLocationClient.start();
        // Any value other than "1", including an absent key, rebuilds and starts the guide.
        if (!"1".equals(sp.getString("versionShow", ""))) {
            setGuideView();
        }
    }

    /**
     * Builds a four-step overlay chain: receive, then scan, then pay (only when the pay entry is
     * visible), then the transaction list. onResume rebuilds the chain and calls show on the first
     * step unless versionShow is "1"; this method checks no stored flag.
     */
    private void setGuideView() {


        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.img_type_23);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(params);
        // 显示TextView
        TextView tv0 = new TextView(this);
        tv0.setText("点击此处进行收款");
        tv0.setTextColor(getResources().getColor(R.color.white));
        tv0.setTextSize(18);
        tv0.setGravity(Gravity.CENTER);
        // 显示TextView
        TextView tv = new TextView(this);
        tv.setText("点击此处进行扫码付款");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        // 显示TextView
        TextView tv_fk = new TextView(this);
        tv_fk.setText("点击此处出示付款码，进行实体店付款");
        tv_fk.setTextColor(getResources().getColor(R.color.white));
        tv_fk.setTextSize(18);
        tv_fk.setGravity(Gravity.CENTER);
        // 显示TextView
        TextView tv2 = new TextView(this);
        tv2.setText("点击此处进行查询交易订单");
        tv2.setTextColor(getResources().getColor(R.color.white));
        tv2.setTextSize(18);
        tv2.setGravity(Gravity.CENTER);
        mIma_sk = (ImageView) findViewById(R.id.mIma_sk);
        mIma_sys = (ImageView) findViewById(R.id.mIma_sys);
        mIma_fk = (ImageView) findViewById(R.id.mIma_fk);

        // All four steps are built before guideView.show(), so the fields that the callbacks read
        // are assigned before any click can reach them.
        guideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mIma_sk)//设置目标
                .setCustomGuideView(tv0)
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)// 设置圆形显示区域，
                .setRadius(180)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        // Each step hides itself before showing the next, so only one overlay is
                        // on screen at a time.
                        guideView.hide();
                        guideView2.show();
                    }
                })
                .build();
        guideView2 = GuideView.Builder
                .newInstance(this)
                .setTargetView(mIma_sys)//设置目标
                .setCustomGuideView(tv)
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)// 设置圆形显示区域，
                .setRadius(180)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {

                        LogUtil.i(sy_mLine_fk.getVisibility()==View.VISIBLE);
                        // Checked at click time, so when the pay entry is hidden the pay step is
                        // skipped: scan is followed directly by the transaction-list step.
                        if (sy_mLine_fk.getVisibility()==View.VISIBLE) {
                            guideView2.hide();
                            guideViewfk.show();
                        } else {
                            guideView2.hide();
                            guideView3.show();
                        }
                    }
                })
                .build();
        guideViewfk = GuideView.Builder
                .newInstance(this)
                .setTargetView(mIma_fk)//设置目标
                .setCustomGuideView(tv_fk)
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)// 设置圆形显示区域，
                .setRadius(180)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideViewfk.hide();
                        guideView3.show();
                    }
                })
                .build();
        // The final step points at the transaction icon with a smaller radius and a different
        // direction than the others.
        guideView3 = GuideView.Builder
                .newInstance(this)
                .setTargetView(mIma_jyzd)//设置目标
                .setCustomGuideView(tv2)
                .setDirction(GuideView.Direction.RIGHT_BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)// 设置圆形显示区域，
                .setRadius(160)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView3.hide();
                        // Both keys are written together: initView compares versionName to reset
                        // the flag after an upgrade, and onResume checks versionShow to skip the
                        // guide.
                        sp.edit().putString("versionName",Utils.getVersionName(getActivity())).commit();
                        sp.edit().putString("versionShow","1").commit();
                    }
                })
                .build();
        // Starts the chain; nothing further happens until the user taps through the steps.
        guideView.show();

    }

    /**
     * 事件监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        //获取认证状态
        String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);

        switch (v.getId()) {
            //公告
            case R.id.tv_notice:
                // Entry 0 is read only when the list has entries; before the first notice
                // response arrives the list can still be empty.
                if (mAdvertisements.size() > 0) {
                    // Shows only the first notice text, even when several were received.
                    AuthUtils.showDialogNotice(getActivity(), "快报", mAdvertisements.get(0).toString());
                }
                break;
            //收款
            case R.id.sy_mLine_sk:
                // Gates run in order: identity status, then settlement card, then trade password,
                // and only when all pass does the receive screen open. For example authState "1"
                // with settlement "0" shows the bind-card dialog.
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
                    AuthUtils.showBindcardDialog(getActivity());
                } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {
                    AuthUtils.showPayPwdDialog(getActivity());
                } else {
                    //扫一扫收款
                    Intent skIntent = new Intent(this, Sk_CodeActivity.class);
                    startActivity(skIntent);
                }
                break;
            //扫一扫
            case R.id.sy_mLine_sys:
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
                    AuthUtils.showBindcardDialog(getActivity());
                } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {
                    AuthUtils.showPayPwdDialog(getActivity());
                } else {
                    // After the same gates, a face status of "0", which is also the default,
                    // triggers the liveness check. LIVETEST "-1" or "0" shows the check dialog,
                    // "2" shows an in-progress toast, and any other value goes on to the scanner;
                    // each break leaves the whole switch.
                    if (PreferencesUtils.getString(getActivity(), PreferencesUtils.FACESTATUS, "0").equals("0")) {
                        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("-1") || PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("0")) {
                            AuthUtils.showExpDialog(getActivity(), 1);
                            break;
                        } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("2")) {
                            showToast(getActivity(), "生物特征认证中");
                            break;
                        }
                    }
                    // From API 23 the camera permission must already be granted. Otherwise a
                    // PerEvent is posted on the default EventBus and onClick returns without
                    // opening the scanner.
                    if (Build.VERSION.SDK_INT >= 23) {
                        int i = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
                        if (i != PackageManager.PERMISSION_GRANTED) {
                            EventBus.getDefault().post(new PerEvent());
                            return;
                        }
                        // The location is only read and logged here; it is not passed to
                        // QrActivity.
                        location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
                        LogUtil.i("location", location);
                        Intent intent = new Intent(getActivity(), QrActivity.class);
                        intent.putExtra("title", "扫一扫");
                        intent.putExtra("text", "将二维码放入框内，即可自动扫描");
                        startActivity(intent);
                    } else {
                        // Below API 23 no runtime check is done, because permissions are granted
                        // at install time there.
                        Intent intent = new Intent(getActivity(), QrActivity.class);
                        intent.putExtra("title", "扫一扫");
                        intent.putExtra("text", "将二维码放入框内，即可自动扫描");
                        startActivity(intent);
                    }
                }
                break;
            //付款
            case R.id.sy_mLine_fk:

                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
                    AuthUtils.showBindcardDialog(getActivity());
                } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {
                    AuthUtils.showPayPwdDialog(getActivity());
                } else {
                    // Pay uses the same liveness gate as scan but needs no camera check before
                    // opening the payment-code screen.
                    if (PreferencesUtils.getString(getActivity(), PreferencesUtils.FACESTATUS, "0").equals("0")) {

                        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("-1") || PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("0")) {
                            AuthUtils.showExpDialog(getActivity(), 1);
                            break;
                        } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("2")) {
                            showToast(getActivity(), "生物特征认证中");
                            break;
                        }
                    }

                    //付款
                    Intent fkIntent = new Intent(this, FkCodeActivity.class);
                    startActivity(fkIntent);
                }
                break;
            //交易指定
            case R.id.sy_mLine_jyzd:
            // Both transaction-list entries share one case and need only the identity gates.
            case R.id.sy_mLine_jyzd2:
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                } else {
                    Intent intentline_jyzd = new Intent(getActivity(), TransactActivity.class);
                    startActivity(intentline_jyzd);
                }
                break;
            //我要买卡
            case R.id.sy_mLine_wybk:

                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                } else {
                    Intent intentline_wybk = new Intent(getActivity(), XYKtActivity.class);
                    intentline_wybk.putExtra("text", getResources().getString(R.string.app_bank));
                    intentline_wybk.putExtra("content", url_bank2);
                    startActivity(intentline_wybk);
                }
                break;
            //我要借钱
            case R.id.sy_mLine_wyjq:
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                } else {
                    Intent intentline_tie = new Intent(getActivity(), XYKtActivity.class);
                    intentline_tie.putExtra("content", url_jieqian);
                    intentline_tie.putExtra("text", getResources().getString(R.string.app_bank_wyjq));
                    startActivity(intentline_tie);
                }
                break;
            //开通会员
            case R.id.sy_mLine_kthy:
            case R.id.sy_mLine_kthy2:
                // Acts only for members ("1"); for any other value the tap does nothing, and
                // onResume hides these entries when the status is "0".
                if (PreferencesUtils.getString(getActivity(), PreferencesUtils.MEMBERSTATUS, "0").equals("1")) {

                    if (authState.equals("-1")) {
                        AuthUtils.showAuthDialog(getActivity());
                    } else if (authState.equals("0")) {
                        AuthUtils.showAuthErrorDialog(getActivity());
                    } else if (authState.equals("2")) {
                        showToast(getActivity(), "实名认证中");
                    } else {
                        Intent mIntent_member = new Intent(getActivity(), XYKtActivity_new.class);
                        // The membership URL is built from UrlConstants_html for each tap.
                        mIntent_member.putExtra("content", new UrlConstants_html(getActivity()).getUrl_member());
                        startActivity(mIntent_member);
                    }
                }
                break;
            //享赚赚
            case R.id.sy_mLine_xzs:
            case R.id.sy_mLine_xzs2:
                // No status gates. The URL is the resource string plus "?agentId=" and
                // HttpRequest.agentId, e.g. agentId "7" gives "...?agentId=7".
                Intent intentline_xzs = new Intent(getActivity(), XYKtActivity.class);
                intentline_xzs.putExtra("content", getResources().getString(R.string.xzs_url) + "?agentId=" + HttpRequest.agentId);
                intentline_xzs.putExtra("text", getResources().getString(R.string.web_xzs_name));
                startActivity(intentline_xzs);
                break;

        }
    }

    /**
     * 用户信息
     *
     * @throws JSONException
     */
    public void sendUserInfoRequest() throws JSONException {
        //加载动画
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        progressDialog.show();
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merId);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                // Each field below is copied only when present and non-null, so a key missing from
                // the reply keeps its previously stored value. Values are stored as their toString
                // form.
                Map<String, Object> mapdata = parseJsonMap(result);
                // When respCode is missing or not "000", nothing is stored and only the dialog is
                // dismissed.
                if (mapdata.get("respCode") != null)
                    //如果此用户存在
                    if (mapdata.get("respCode").toString().equals("000")) {
                        if (mapdata.containsKey("phone") && mapdata.get("phone") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PHONE, mapdata.get("phone").toString());
                        }
                        //优惠卷
                        if (mapdata.containsKey("couponStatus") && mapdata.get("couponStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.COUPONSTATUS, mapdata.get("couponStatus").toString());
                        }
                        if (mapdata.containsKey("isProtocol") && mapdata.get("isProtocol") != null) {
                            String isProtocol = mapdata.get("isProtocol").toString();
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISPROTOCOL, isProtocol);//@"1" 已签约 @"0"未签约

                            // ProtocolShow is reset only when the account has signed ("1"); "0"
                            // leaves the stored value unchanged.
                            if (isProtocol.equals("1")){
                                sp.edit().putString("ProtocolShow","0").commit();
                            }
                            LogUtil.i("ProtocolShow:"+sp.getString("ProtocolShow","0"));
                        }
                        if (mapdata.containsKey("creditRatingType") && mapdata.get("creditRatingType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.CREDITRATINGTYPE, mapdata.get("creditRatingType").toString());
                        }
                        if (mapdata.containsKey("isShowTran") && mapdata.get("isShowTran") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSHOWTRAN, mapdata.get("isShowTran").toString());
                            LogUtil.i("isShowTran : " + PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSHOWTRAN));
                        }
                        if (mapdata.containsKey("memberStatus") && mapdata.get("memberStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MEMBERSTATUS, mapdata.get("memberStatus").toString());//1会员 0非会员
                        }
                        if (mapdata.containsKey("couponPrompt") && mapdata.get("couponPrompt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.COUPONPROMPT, mapdata.get("couponPrompt").toString());
                        }
                        if (mapdata.containsKey("totalavlAmt") && mapdata.get("totalavlAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.TOTALAVLAMT, mapdata.get("totalavlAmt").toString());
                        }
                        if (mapdata.containsKey("FaceStatus") && mapdata.get("FaceStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.FACESTATUS, mapdata.get("FaceStatus").toString());
                        }
                        if (mapdata.containsKey("openPayment") && mapdata.get("openPayment") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.OPENPAYMENT, mapdata.get("openPayment").toString());
                        }
                        if (mapdata.containsKey("paymentType") && mapdata.get("paymentType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PAYMENTTYPE, mapdata.get("paymentType").toString());
                        }
                        if (mapdata.containsKey("memberType") && mapdata.get("memberType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MEMBERTYPE, mapdata.get("memberType").toString());
                        }
                        if (mapdata.containsKey("authAdditional") && mapdata.get("authAdditional") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHADDITIONAL, mapdata.get("authAdditional").toString());
                        }
                        if (mapdata.containsKey("lockavlamt") && mapdata.get("lockavlamt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.LOCKAVLAMT, mapdata.get("lockavlamt").toString());
                        }
                        if (mapdata.containsKey("merRale") && mapdata.get("merRale") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERRALE, mapdata.get("merRale").toString());
                        }
                        if (mapdata.containsKey("liveTest") && mapdata.get("liveTest") != null) {  //生物特征检测  -1未检测 0 未通过  1 通过  2 检测中
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.LIVETEST, mapdata.get("liveTest").toString());
                        }
                        if (mapdata.containsKey("passType") && mapdata.get("passType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PASSTYPE, mapdata.get("passType").toString());
                        }
                        if (mapdata.containsKey("isally") && mapdata.get("isally") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISALLY, mapdata.get("isally").toString());//	是否绑定支付宝 0 否1 是
                        }
                        if (mapdata.containsKey("QRCode") && mapdata.get("QRCode") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.QRCODE, mapdata.get("QRCode").toString());//图片链接
                        }
                        if (mapdata.containsKey("loanType") && mapdata.get("loanType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.LOANTYPE, mapdata.get("loanType").toString());//0不展示1展示
                        }
                        if (mapdata.containsKey("merchantPerfectingType") && mapdata.get("merchantPerfectingType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTPERFECTINGTYPE, mapdata.get("merchantPerfectingType").toString());//	0资料未填写/认证失败 1 资料填写中/待认证 2资料认证成功
                        }
                        if (mapdata.containsKey("bankName") && mapdata.get("bankName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.BANKNAME, mapdata.get("bankName").toString());
                        }

                        if (mapdata.containsKey("nickName") && mapdata.get("nickName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.NICKNAME, mapdata.get("nickName").toString());//	商户昵称
                        }
                        if (mapdata.containsKey("speechType") && mapdata.get("speechType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.SPEECHTYPE, mapdata.get("speechType").toString());//	是否打开语音播报 0未打开 1 打开
                        }
                        if (mapdata.containsKey("realType") && mapdata.get("realType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.REALTYPE, mapdata.get("realType").toString());//	实名认证标记 0未认证1认证通过
                        }
                        if (mapdata.containsKey("isChnl") && mapdata.get("isChnl") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISCHNL, mapdata.get("isChnl").toString());//	是否通道升级标记 0未升级1升级
                        }
                        if (mapdata.containsKey("cardNo") && mapdata.get("cardNo") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.CARDNO, mapdata.get("cardNo").toString());//	是否存在银行卡号 0无  不为零有
                        }
                        if (mapdata.containsKey("authenticationStatus") && mapdata.get("authenticationStatus") != null) {
                            // onClick reads this key for every gated entry, so a new value takes
                            // effect on the next tap.
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("authenticationStatus").toString());//实名认证  -1未上传 0不通过 1 通过 2 认证中
                        }
                        if (mapdata.containsKey("merCode") && mapdata.get("merCode") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCODE, mapdata.get("merCode").toString());
                        }
                        if (mapdata.containsKey("settlementStatus") && mapdata.get("settlementStatus") != null) {  //结算卡  -1未上传 0不通过 1 通过 2 认证中
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS, mapdata.get("settlementStatus").toString());
                        }
                        if (mapdata.containsKey("perMonthOutAmt") && mapdata.get("perMonthOutAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PERMONTHOUTAMT, mapdata.get("perMonthOutAmt").toString());
                        }
                        if (mapdata.containsKey("merType") && mapdata.get("merType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERTYPE, mapdata.get("merType").toString());
                        }
                        if (mapdata.containsKey("perMonthInAmt") && mapdata.get("perMonthInAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PERMONTHINAMT, mapdata.get("perMonthInAmt").toString());
                        }
                        if (mapdata.containsKey("avlAmt") && mapdata.get("avlAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AVLAMT, mapdata.get("avlAmt").toString());
                        }
                        if (mapdata.containsKey("openDate") && mapdata.get("openDate") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.OPENDATE, mapdata.get("openDate").toString());
                        }
                        if (mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd") != null) {  //是否设置交易密码 0未设置 1 设置
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString());
                        }
                        if (mapdata.containsKey("iconPath") && mapdata.get("iconPath") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ICONPATH, mapdata.get("iconPath").toString());
                        }

                        if (mapdata.containsKey("realName") && mapdata.get("realName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.REALNAME, mapdata.get("realName").toString());
                        }
                        if (mapdata.containsKey("merchantName") && mapdata.get("merchantName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTNAME, mapdata.get("merchantName").toString());
                        }

                        if (mapdata.containsKey("avlPoint") && mapdata.get("avlPoint") != null) {  //可用积分
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AVLPOINT, mapdata.get("avlPoint").toString());
                        }
                        //商户类型  1普通，2A类、3B类
                        if (mapdata.containsKey("merchantType") && mapdata.get("merchantType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTTYPE, mapdata.get("merchantType").toString());
                        }
                        //未读消息数  空值为0
                        if (mapdata.containsKey("unReadedNum") && mapdata.get("unReadedNum") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.UNREADEDNUM, mapdata.get("unReadedNum").toString());
                        }
                        // Posted after every field has been stored, so subscribers of PromptEvent
                        // read the refreshed values.
                        EventBus.getDefault().post(new PromptEvent());
                        // Uses the stored MERID rather than the merId field, though onResume sets
                        // both from the same key.
                        Bugly.setUserId(getApplicationContext(), PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID)); //设置id


                        progressDialog.dismiss();
                    }

                // Runs for every reply, whatever respCode says, so the dialog never stays open
                // after a response.
                progressDialog.dismiss();

            }

            @Override
            public void onErrorResponse() {
                // A failed request stores nothing; earlier stored values stay in effect for
                // onClick.
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

    /**
     * 公告
     *
     * @throws JSONException
     */
    public void getUser_text() throws JSONException {
        String url = UrlConstants.getTextList();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merId);
        // Type "1" selects the list this request asks for; the reply is read from its
        // "channelInfo" array.
        localAjaxParams.put("type", "1");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(BaseActivity.TAG, "onResponse: " + mapdata.toString());
                // Cleared before parsing, so a failed or non-"000" reply leaves the list empty and
                // handleCon fills in placeholder text.
                mAdvertisements.clear();

                if (mapdata.get("respCode") != null)
                    //如果此用户存在
                    if (mapdata.get("respCode").toString().equals("000")) {

                        // Each entry must carry "text1"; its string form becomes one notice.
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("channelInfo");
                        if (mapdatas.size() > 0) {
                            for (Map<String, Object> apdatas : mapdatas) {
                                mAdvertisements.add(apdatas.get("text1").toString());
                            }
                        }
                    }
                // Called for every reply, success or not, so the notice text is rebuilt after each
                // request.
                setGD_text();
            }

            @Override
            public void onErrorResponse() {
                // A failed request still refreshes the notice, using whatever the list holds,
                // which may be the placeholders added earlier.
                setGD_text();
            }

        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * banner
     *
     * @throws JSONException
     */
    public void getBanner() throws JSONException {
        String url = UrlConstants.getBannerInfoData();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merId);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(BaseActivity.TAG, "getBanner onResponse: " + mapdata.toString());
                // Cleared first, so a reply with no banners leaves nothing stale for setGD_banner
                // to display.
                mBannerList.clear();
                if (mapdata.get("respCode") != null)
                    //如果此用户存在
                    if (mapdata.get("respCode").toString().equals("000")) {

                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("banners");
                        if (mapdatas.size() > 0) {
                            for (Map<String, Object> apdatas : mapdatas) {
                                // Each banner needs "imgUrl", "actionUrl" and "name"; all three
                                // are stored as strings in GetBanner.
                                GetBanner mGetBanner = new GetBanner(apdatas.get("imgUrl").toString(), apdatas.get("actionUrl").toString(), apdatas.get("name").toString());
                                mBannerList.add(mGetBanner);
                            }
                            LogUtil.i(BaseActivity.TAG, "onResponse: mBannerList " + mBannerList.toString());
                            // 0 means at least one banner was stored. Every other outcome, whether
                            // an empty list, a non-"000" code, a missing respCode or a request
                            // error, passes 1.
                            setGD_banner(0);
                        } else {
                            setGD_banner(1);
                        }
                    } else {
                        setGD_banner(1);
                    }
                else {
                    setGD_banner(1);
                }
            }

            @Override
            public void onErrorResponse() {
                setGD_banner(1);
            }

        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    private void setGD_banner(int ifshow) {
        // Captured once when the method runs, so the click handlers below use this status until
        // the next banner reply rebinds them, not the value stored at tap time.
        final String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
        if (ifshow == 0) {
            LogUtil.i(TAG, "setGD_banner: " + ifshow);
            // The image URL is SERVER_IP plus "/getImage/" plus the first banner's imgUrl, e.g.
            // imgUrl "a.png" gives SERVER_IP + "/getImage/a.png".
            ImageLoader.getInstance().displayImage(UrlConstants.SERVER_IP + "/getImage/" + mBannerList.get(0).getImgUrl(), mIma_upgrade, ImageLoadOptions.getOptionsTwo());

            // Replaces the activity-wide listener set in initView, whose switch has no case for
            // this view.
            mIma_upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When IF_SERVER_IP is set, a fixed page on SERVER_WEB_IP opens without any
                    // status gate.
                    if (UrlConstants.IF_SERVER_IP) {
                        Intent inte = new Intent(getActivity(), XYKtActivity.class);
                        inte.putExtra("text", "免费赠险");
                        inte.putExtra("content", UrlConstants.SERVER_WEB_IP + "/flypay/html/ceshi/pay/payResult.html?type=0");
                        startActivity(inte);
                    } else {
                        if (authState.equals("-1")) {
                            AuthUtils.showAuthDialog(getActivity());
                        } else if (authState.equals("0")) {
                            AuthUtils.showAuthErrorDialog(getActivity());
                        } else if (authState.equals("2")) {
                            showToast(getActivity(), "实名认证中");
                        } else {
                            // An empty actionUrl makes the tap do nothing even after the gates
                            // pass.
                            if (mBannerList.get(0).getActionUrl().length() > 0) {
                                Intent intentline_xyk = new Intent(getActivity(), XYKtActivity.class);
                                intentline_xyk.putExtra("content", mBannerList.get(0).getActionUrl());
                                intentline_xyk.putExtra("text", mBannerList.get(0).getName());
                                startActivity(intentline_xyk);
                            }
                        }
                    }
                }
            });

        } else {
            // The fallback click is bound only when hide is "0"; otherwise the view keeps
            // whichever listener it already had.
            if (hide.equals("0")) {
                mIma_upgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UrlConstants.IF_SERVER_IP) {
                            Intent inte = new Intent(getActivity(), XYKtActivity.class);
                            inte.putExtra("text", "免费赠险");
                            inte.putExtra("content", UrlConstants.SERVER_WEB_IP + "/flypay/html/ceshi/pay/payResult.html?type=0");
                            startActivity(inte);
                        } else {
                            if (authState.equals("-1")) {
                                AuthUtils.showAuthDialog(getActivity());
                            } else if (authState.equals("0")) {
                                AuthUtils.showAuthErrorDialog(getActivity());
                            } else if (authState.equals("2")) {
                                showToast(getActivity(), "实名认证中");
                            } else {
                                Intent intentline_xyk = new Intent(getActivity(), XYKtActivity.class);
                                intentline_xyk.putExtra("content", url_bx);
                                intentline_xyk.putExtra("text", "免费赠险");
                                startActivity(intentline_xyk);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 申请权限
     */
    private void startRequestPermission(int i) {
        // 0 requests the camera; any other value requests location, each with its own request code
        // so the result can be told apart.
        if (i == 0) {
            ActivityCompat.requestPermissions(this, permissions, CAMERA);
        } else {
            ActivityCompat.requestPermissions(this, permissions2, ACCESS_FINE_LOCATION);
        }
    }

    /**
     * 显示权限提示对话框
     */
    public void showPermissionsDialog(final int i) {
        // Touching outside does not dismiss the dialog; only the button or the back key closes it.
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        dialogs.setCanceledOnTouchOutside(false);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_04, null);
        TextView txt_title = (TextView) vv.findViewById(R.id.message);
        TextView txt_title2 = (TextView) vv.findViewById(R.id.message2);
        Button bt_bind = (Button) vv.findViewById(R.id.determine);


        bt_bind.setText("允许");
        txt_title2.setVisibility(View.VISIBLE);

        // For 0 the text always sends the user to settings. For other values it does so only after
        // an earlier location denial has set isPermission2.
        if (i == 0) {

            txt_title.setText("获取“相机”权限被拒绝过，" +
                    "请点击设置后手动设置“相机”权限为允许。");
            bt_bind.setText("设置");
        } else {
            txt_title.setText("为了保证您正常、安全地使用"+getResources().getString(R.string.app_name)+",当我们需要获取“定位”权限时，" +
                    "请点击允许。");
            if (isPermission2) {
                txt_title.setText("获取“定位”权限被拒绝过，" +
                        "请点击设置后手动设置“定位”权限为允许。");
                bt_bind.setText("设置");
            }
        }

        // Whatever the button says, it calls Utils.StartSettingAPP and then closes the dialog.
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.StartSettingAPP(FuzhuActivity.this.getActivity());
                dialogs.dismiss();

            }
        });

        dialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the whole activity as well as the dialog. Returning false leaves the
                // key event unconsumed.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    finish();
                    dialogs.dismiss();
                }
                return false;
            }
        });
        dialogs.setContentView(vv);
        dialogs.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i(TAG, "onRequestPermissionsResult: " + requestCode);
        // Only a non-empty result whose first entry is not granted counts as a denial; every other
        // result takes the granted branch.
        if (requestCode == CAMERA) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.i(TAG, "onRequestPermissionsResult:CAMERA 权限获取失败");
                    showToast("“相机”权限可能被禁止，请手动赋予“相机”权限");
                    isPermission1 = true;

                } else {
                    // 已获取到权限
                    isPermission1 = false;
                    LogUtil.i(TAG, "onRequestPermissionsResult: CAMERA权限获取成功 ");

                }


            }
        }
        if (requestCode == ACCESS_FINE_LOCATION) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.i(TAG, "onRequestPermissionsResult:定位 权限获取失败");
                    showToast("“定位”权限可能被禁止，请手动赋予“定位”权限");
                    isPermission2 = true;

                } else {
                    // 已获取到权限
                    isPermission2 = false;
                    // A stored location shorter than two characters, e.g. "", is replaced by
                    // Utils.getCSname. The new value is saved only when it contains 市, so a result
                    // without it is used this time and looked up again later.
                    location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
                    if (location.length() < 2) {
                        location = Utils.getCSname(getApplicationContext());
                        if (location.contains("市")) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.LOCATION, location);
                        }

                    }
                    LogUtil.i(TAG, "onRequestPermissionsResult:定位 权限获取成功" + location);
                    // After a location grant, the capture screen opens directly with the location
                    // as an extra.
                    Intent intentline = new Intent(getActivity(), CaptureActivity.class);
                    intentline.putExtra("location", location);
                    startActivity(intentline);

                }
            }
        }
    }

    /**
     * Posting to mHandler lets the network callbacks hand the text update to the handler's thread.
     */
    private void setGD_text() {
        mHandler.sendEmptyMessage(HOME_AD_RESULT);
    }

    private void handleCon(Message msg) {
        switch (msg.what) {
            case HOME_AD_RESULT:
                // With no notices, two identical placeholder entries are added so the marquee is
                // never blank.
                if (mAdvertisements.size() < 1) {
                    mAdvertisements.add("澳门行政官对话马云，功能打造智慧澳门");
                    mAdvertisements.add("澳门行政官对话马云，功能打造智慧澳门");
                }
                // Entries are joined with a run of spaces after each one, e.g. ["A", "B"] gives "A
                // B           ".
                String text = "";
                for (int i = 0; i < mAdvertisements.size(); i++) {
                    text += mAdvertisements.get(i).toString() + "           ";
                }
                LogUtil.i(TAG, "handleMessage: text " + text);
                // HTML left and right double-quote entities in the server text are turned into the
                // matching quote characters.
                text = text.replace("&ldquo;", "“").replace("&rdquo;", "”");
                tv_notice.setText(text);
                // Made focusable so the marquee can run; a repeat limit of -1 makes the text
                // scroll indefinitely.
                tv_notice.setFocusable(true);
                tv_notice.setMarqueeRepeatLimit(-1);
                break;
        }

    }
}
