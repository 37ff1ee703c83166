/*
 * Runs a home screen whose fixed rows (receive, pay, scan, bills, card, loan, membership) open
 * other screens, but only after checks on account state cached in PreferencesUtils. Each onResume
 * re-reads that cache to set row visibility, then fires token-authenticated requests for merchant
 * info, the banner, the notice text and the grid module list. The merchant-info response rewrites
 * most of the cached state the click checks read, then posts a PromptEvent. Notice text reaches
 * the TextView through mHandler, the banner response decides what the top image does when tapped,
 * and grid entries can open web pages or share a link to WeChat. A first-visit overlay walks
 * through three GuideViews and records that it is done in the "self" preferences.
 */
package com.project.purse.activity.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.evtevia.view.bean.GetBanner;
import com.evtevia.view.util.PerEvent;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.PromptEvent;
import com.evtevia.view.view.GuideView;
import com.evtevia.view.view.MyGuideView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.fk.FkCodeActivity;
import com.project.purse.activity.home.jyjl.TransactActivity;
import com.project.purse.activity.home.sk.SK_Setting_AmtActivity2;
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
import com.project.purse.util.WeixinShareManager;
import com.project.purse.wxUtils.Util;
import com.project.purse.zxing.android.CaptureActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every fixed row registered in initView is routed to the single onClick switch, while the banner
 * image and each grid cell may get listeners of their own.
 */
public class FuzhuActivityTwo extends BaseActivity implements View.OnClickListener {

    /**
     * Its adapter is set on every onResume and set again when getDisplaySwitch replaces mapdatas,
     * so the cells are rebuilt from the newest list.
     */
    private MyGuideView gridview;
    private HomeGridAdapter gridAdapter;
    /**
     * Created in initLayout; HomeGridAdapter inflates every cell through it.
     */
    private LayoutInflater layoutInflater;

    /**
     * mIma_sk, mIma_sys and mIma_fk are the targets the guide overlays circle, while mIma_upgrade
     * shows the first banner image.
     */
    private ImageView mIma_upgrade, mIma_jyzd, mIma_sk, mIma_sys,mIma_fk;

    private TextView tv_notice;// 滚动通知
    private LinearLayout mFuzhuMain,sy_mLine_sk,sy_mLine_fk,sy_mLine_sys, sy_mLine_jyzd, sy_mLine_jyzd2,
            sy_mLine_wybk, sy_mLine_wyjq, sy_mLine_xzs, sy_mLine_xzs2,
            sy_mLine_kthy, sy_mLine_kthy2, sy_mLine_mreo;
    /**
     * Which of the two is visible follows the HIDE flag: "0" shows mLin_hide0, any other value
     * shows mLin_hide1.
     */
    private LinearLayout mLin_hide1, mLin_hide0;

    /**
     * Built together in setGuideView and shown one after another, each tap hiding the current one;
     * onPause hides whichever exist.
     */
    private GuideView guideView, guideView2, guideViewfk;
    /**
     * Private "self" preferences holding versionShow ("0" or absent means the overlay has not been
     * finished) and ProtocolShow.
     */
    private SharedPreferences sp;// 存储定义标识
    /**
     * Filled by getUser_text in response order; handleCon adds two placeholder lines when it is
     * empty, and a tap on tv_notice shows element 0 in a dialog.
     */
    private ArrayList<String> mAdvertisements = new ArrayList<>();// 公告数据
    /**
     * The card row opens this page with "?agentId=" plus HttpRequest.agentId appended.
     */
    private String url_bank2 = "http://portal.example/bank/bank_super.html";
    private String url_huan = "http://repay.example";// 信用卡还款
    private String url_huan2 = "http://app.hicloud.com/";// 信用卡还款
    /**
     * Opened from the banner image when no banner came back and HIDE is "0".
     */
    private String url_bx = "http://portal.example/bbpuser/quartet.html";// 免费领保险
    /**
     * The loan row opens this page with the agentId query appended.
     */
    private String url_jieqian = "http://portal.example/bank/loan.html";// 贷款借钱

    /**
     * Sent as "merId" by the info, banner and notice requests; onResume overwrites it from
     * PreferencesUtils.MERID before sending them.
     */
    private String merId = "2";
    /**
     * Cached copy of the HIDE preference, refreshed in initView and onResume; setGD_banner reads
     * it to decide whether to install its fallback click.
     */
    private String hide = "1";

    /**
     * Grid model; getDisplaySwitch swaps in a new list object, and HomeGridAdapter reads this
     * field on every call, so the swap is picked up once the adapter is set again.
     */
    private List<Map<String, Object>> mapdatas = new ArrayList<>();
    /**
     * Rebuilt on each banner response; only element 0 is drawn and used for clicks.
     */
    private ArrayList<GetBanner> mBannerList = new ArrayList<>();//banner 集合


    /**
     * Request codes passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult; the two values (10 and 20) must differ for the results to be
     * told apart.
     */
    private static int CAMERA = 10;// 扫一扫权限请求码
    private static int ACCESS_FINE_LOCATION = 20;// 定位权限请求码
    /**
     * One-element arrays, so grantResults[0] in the result callback is the answer for that single
     * permission.
     */
    private String[] permissions2 = {Manifest.permission.ACCESS_FINE_LOCATION};
    private String[] permissions = {Manifest.permission.CAMERA};
    /**
     * Set from the latest permission result: true after a denial, false after a grant or an empty
     * result; isPermission2 switches the wording in showPermissionsDialog.
     */
    private boolean isPermission1 = false;// 相机权限被拒状态
    private boolean isPermission2 = false;// 定位权限被拒状态
    /**
     * Filled from the LOCATION preference, or from Utils.getCSname when the stored value is
     * shorter than two characters, and passed to CaptureActivity after location permission is
     * granted.
     */
    private String location="";

    /**
     * Sets the content view, which any findViewById in this class needs first, starts
     * mLocationClient, prepares the inflater the grid adapter uses, then creates the WeChat API
     * object with the WXAppId string and registers that id; the false argument turns off the SDK's
     * signature check.
     */
    @Override
    public void initLayout() {
        Utils.SetHide(getActivity());
        setContentView(R.layout.activity_fz_tow);
        mLocationClient.start();//启动定位
        layoutInflater = LayoutInflater.from(getActivity());//界面布局
        api = WXAPIFactory.createWXAPI(getActivity(), getResources().getString(R.string.WXAppId), false);
        api.registerApp(getResources().getString(R.string.WXAppId)); // 将应用的appId注册到微信

    }

    /**
     * Binds every view field, applies the HIDE flag once and points all fixed rows at onClick;
     * onResume later repeats the visibility work.
     */
    @Override
    public void initView() {

        // Same "self" file that the guide callbacks and sendUserInfoRequest write to.
        sp = getSharedPreferences("self", Context.MODE_PRIVATE);

        // 首页的九宫格
        gridview = (MyGuideView) findViewById(R.id.GridView);
        mFuzhuMain = (LinearLayout) findViewById(R.id.mFuzhuMain);

        mIma_upgrade = (ImageView) findViewById(R.id.mIma_upgrade);
        mIma_jyzd = (ImageView) findViewById(R.id.mIma_jyzd);
        mIma_sk = (ImageView) findViewById(R.id.mIma_sk);
        mIma_sys = (ImageView) findViewById(R.id.mIma_sys);
        mIma_fk = (ImageView) findViewById(R.id.mIma_fk);

        tv_notice = (TextView) findViewById(R.id.tv_notice);

        // 各个功能布局
        sy_mLine_sk = (LinearLayout) findViewById(R.id.sy_mLine_sk); // 收款
        sy_mLine_fk = (LinearLayout) findViewById(R.id.sy_mLine_fk); // 付款
        sy_mLine_sys = (LinearLayout) findViewById(R.id.sy_mLine_sys); // 扫一扫

        sy_mLine_jyzd = (LinearLayout) findViewById(R.id.sy_mLine_jyzd);// 交易账单
        sy_mLine_jyzd2 = (LinearLayout) findViewById(R.id.sy_mLine_jyzd2);// 交易账单

        sy_mLine_wybk = (LinearLayout) findViewById(R.id.sy_mLine_wybk);// 我要办卡

        sy_mLine_wyjq = (LinearLayout) findViewById(R.id.sy_mLine_wyjq);// 我要借钱

        sy_mLine_xzs = (LinearLayout) findViewById(R.id.sy_mLine_xzs);
        sy_mLine_xzs2 = (LinearLayout) findViewById(R.id.sy_mLine_xzs2);

        sy_mLine_kthy = (LinearLayout) findViewById(R.id.sy_mLine_kthy);// 开通会员
        sy_mLine_kthy2 = (LinearLayout) findViewById(R.id.sy_mLine_kthy2);// 开通会员

        sy_mLine_mreo = (LinearLayout) findViewById(R.id.sy_mLine_mreo);

        mLin_hide1 = (LinearLayout) findViewById(R.id.mLin_hide1);
        mLin_hide0 = (LinearLayout) findViewById(R.id.mLin_hide0);
        hide = PreferencesUtils.getString(getActivity(), PreferencesUtils.HIDE, "1");
        // With the default "1", the pay row is hidden here too; onResume can show it again when
        // PAYMENTTYPE is "1".
        if (hide.equals("0")) {
            mLin_hide0.setVisibility(View.VISIBLE);
            mLin_hide1.setVisibility(View.GONE);
        } else {
            mLin_hide0.setVisibility(View.GONE);
            sy_mLine_fk.setVisibility(View.GONE);
            mLin_hide1.setVisibility(View.VISIBLE);
        }


        sy_mLine_sk.setOnClickListener(this);// 收款
        sy_mLine_fk.setOnClickListener(this);// 付款
        sy_mLine_sys.setOnClickListener(this);// 扫一扫

        sy_mLine_jyzd.setOnClickListener(this);// 交易账单
        sy_mLine_jyzd2.setOnClickListener(this);// 交易账单

        sy_mLine_wybk.setOnClickListener(this);// 我要办卡
        sy_mLine_wyjq.setOnClickListener(this);// 我要借钱

        sy_mLine_xzs.setOnClickListener(this);
        sy_mLine_xzs2.setOnClickListener(this);

        sy_mLine_kthy.setOnClickListener(this);// 开通会员
        sy_mLine_kthy2.setOnClickListener(this);// 开通会员

        // onClick has no case for this image, so taps fall to default until setGD_banner installs
        // a listener of its own.
        mIma_upgrade.setOnClickListener(this);// banner

        tv_notice.setOnClickListener(this);//点击显示

    }

    /**
     * Runs on every return to the screen: re-applies the cached flags to the layout, reloads all
     * four server lists and shows the first-visit overlay if it was never completed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.SetHide(getActivity());
        hide = PreferencesUtils.getString(getActivity(), PreferencesUtils.HIDE, "1");
        LogUtil.i("hide：" + hide);
        if (hide.equals("0")) {
            mLin_hide0.setVisibility(View.VISIBLE);
            mLin_hide1.setVisibility(View.GONE);
        } else {
            mLin_hide0.setVisibility(View.GONE);
            mLin_hide1.setVisibility(View.VISIBLE);
        }
        mLin_hide0.setVisibility(View.GONE);
        mLin_hide1.setVisibility(View.GONE);
        // MEMBERSTATUS "0" or absent hides both member rows and gives the invisible spacer weight
        // 0.5; any other value shows them with spacer weight 1.0. The spacer stays INVISIBLE in
        // both cases, so it only takes up room in its row.
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.MEMBERSTATUS, "0").equals("0")) {// 0未开通
            // 不展示
            sy_mLine_kthy2.setVisibility(View.GONE);
            sy_mLine_kthy.setVisibility(View.GONE);
            sy_mLine_mreo.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
            sy_mLine_mreo.setLayoutParams(param); // 重新设置该布局的参数

        } else {
            sy_mLine_kthy2.setVisibility(View.VISIBLE);
            sy_mLine_kthy.setVisibility(View.VISIBLE);
            sy_mLine_mreo.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            sy_mLine_mreo.setLayoutParams(param); // 重新设置该布局的参数
        }

        // A JSONException from building any request's parameters skips every later step in this
        // block, including creating and setting the grid adapter.
        try {
            merId = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID);
            sendUserInfoRequest();// 请求一次服务器
            getBanner();//banner
            getUser_text();// 请求服务器
            // 设置九宫格
            gridAdapter = new HomeGridAdapter();
            gridview.setAdapter(gridAdapter);

            // 请求服务器
            getDisplaySwitch();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // PAYMENTTYPE "1" shows the pay row, any other value hides it; the value used is whatever
        // is stored when onResume runs, and this check also decides whether the pay step of the
        // overlay is shown.
        if (PreferencesUtils.getString(getActivity(),PreferencesUtils.PAYMENTTYPE).equals("1")){
            sy_mLine_fk.setVisibility(View.VISIBLE);
        }else {
            sy_mLine_fk.setVisibility(View.GONE);
        }

        mLocationClient.start();//启动定位
        LogUtil.i("显示蒙层", "初始判断");
        LogUtil.i("显示蒙层", "versionShow " + sp.getString("versionShow", ""));
        LogUtil.i("显示蒙层", "versionName " + sp.getString("versionName", ""));

        // Missing key and "0" both start the overlay, because the default is "0"; the guide
        // callbacks write "1" once the last step is tapped.
        if (sp.getString("versionShow", "0").equals("0")) {// 首次显示
            LogUtil.i("显示蒙层", "显示");
            setGuideView();
        }
    }


    /**
     * Builds three overlays, each a circle of radius 180 around its target with a custom image
     * placed below and a shadow background. Tapping the receive step moves to the scan step;
     * tapping the scan step moves to the pay step only when the pay row is visible, otherwise it
     * ends the walk. Ending writes versionShow "1" with commit, which writes synchronously.
     */
    private void setGuideView() {
        /* create a complex view **/
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.ceshi1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(params);

        ImageView iv2 = new ImageView(this);
        iv2.setImageResource(R.drawable.ceshi2);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iv2.setLayoutParams(params2);

        ImageView iv3 = new ImageView(this);
        iv3.setImageResource(R.drawable.ceshi3);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iv3.setLayoutParams(params3);

        // Looked up again so the overlay targets are the views of the current layout.
        mIma_sk = (ImageView) findViewById(R.id.mIma_sk);
        mIma_sys = (ImageView) findViewById(R.id.mIma_sys);
        mIma_fk = (ImageView) findViewById(R.id.mIma_fk);
        //收款
        guideView = GuideView.Builder.newInstance(this).setTargetView(mIma_sk).setCustomGuideView(iv)
                .setDirction(GuideView.Direction.BOTTOM).setShape(GuideView.MyShape.CIRCULAR).setRadius(180)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {

                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                        guideView2.show();
                    }
                })
                .build();
        //扫一扫
        guideView2 = GuideView.Builder.newInstance(this).setTargetView(mIma_sys).setCustomGuideView(iv2)
                .setDirction(GuideView.Direction.BOTTOM).setShape(GuideView.MyShape.CIRCULAR).setRadius(180)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {

                    @Override
                    public void onClickedGuideView() {
                        LogUtil.i(sy_mLine_fk.getVisibility() == View.VISIBLE);
                        guideView2.hide();
                        // The visibility set in onResume from PAYMENTTYPE decides whether the pay
                        // step exists; with the row hidden the walk ends after two steps.
                        if (sy_mLine_fk.getVisibility() == View.VISIBLE) {
                            guideViewfk.show();
                        } else {
                            sp.edit().putString("versionShow", "1").commit();
                        }
                    }
                })
                .build();
        //付款
        guideViewfk = GuideView.Builder.newInstance(this).setTargetView(mIma_fk).setCustomGuideView(iv3)
                .setDirction(GuideView.Direction.BOTTOM).setShape(GuideView.MyShape.CIRCULAR).setRadius(180)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {

                    @Override
                    public void onClickedGuideView() {
                        guideViewfk.hide();
                        sp.edit().putString("versionShow", "1").commit();
                    }
                })
                .build();

        // Shown only after all three builders ran, so the callbacks that call guideView2 and
        // guideViewfk never see them null.
        guideView.show();
    }

    /**
     * Leaving the screen mid-walk hides the overlay without writing versionShow, so the next
     * onResume starts it again from the first step.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (guideView != null) {
            guideView.hide();
        }
        if (guideView2 != null) {
            guideView2.hide();
        }
        if (guideViewfk != null) {
            guideViewfk.hide();
        }
        // Reports the page as left to the Alibaba MAN analytics service.
        MANService manService = MANServiceProvider.getService();
        manService.getMANPageHitHelper().pageDisAppear(this);// 页面埋点
    }

    /**
     * Reads the authentication status once per tap; most rows then apply the same gate order: "-1"
     * shows the auth dialog, "0" the auth-failed dialog, "2" an in-progress toast, and any other
     * value lets the row continue.
     */
    @Override
    public void onClick(View v) {
        // 是否实名认证
        final String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
        switch (v.getId()) {
            // Only the first notice line is shown; with no lines loaded the tap does nothing.
            case R.id.tv_notice:
                if (!mAdvertisements.isEmpty()) {
                    AuthUtils.showDialogNotice(getActivity(), "快报", mAdvertisements.get(0).toString());
                }
                break;
            // Beyond the auth gate, SETTLEMENTSTATUS "0" asks to bind a card and ISSETTRANSPWD "0"
            // asks to set a payment password. Example: auth "1", settlement "1", password "1"
            // opens the amount screen.
            case R.id.sy_mLine_sk:// 收款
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
                    Intent skIntent = new Intent(this, SK_Setting_AmtActivity2.class);
                    startActivity(skIntent);
                }

                break;
            case R.id.sy_mLine_sys:// 扫一扫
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
                    // With FACESTATUS "0" or absent, LIVETEST "-1" or "0" shows the verification
                    // dialog and "2" a toast, and break leaves the whole switch; FACESTATUS other
                    // than "0", or any other LIVETEST value, goes on to the camera step.
                    if (PreferencesUtils.getString(getActivity(), PreferencesUtils.FACESTATUS, "0").equals("0")) {
                        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("-1") || PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("0")) {
                            AuthUtils.showExpDialog(getActivity(), 1);
                            break;
                        } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("2")) {
                            showToast(getActivity(), "生物特征认证中");
                            break;
                        }
                    }
                    // From API 23 the camera permission is checked at run time; older releases
                    // grant it at install, so the scanner opens directly.
                    if (Build.VERSION.SDK_INT >= 23) {// 动态申请权限
                        int checkResult = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
                        if (checkResult != PackageManager.PERMISSION_GRANTED) {// 权限被禁止
                            // With camera permission missing this only posts a PerEvent on the
                            // default EventBus; no permission request is made on this path.
                            EventBus.getDefault().post(new PerEvent());
                        } else {
                            // The stored location is read and logged but is not put into the
                            // scanner intent.
                            location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);


                            LogUtil.i("location", location);
                            // QrActivity takes its page title and hint from the "title" and "text"
                            // extras.
                            Intent intent = new Intent(getActivity(), QrActivity.class);

                            intent.putExtra("title", "扫一扫");
                            intent.putExtra("text", "将二维码放入框内，即可自动扫描");
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), QrActivity.class);
                        intent.putExtra("title", "扫一扫");
                        intent.putExtra("text", "将二维码放入框内，即可自动扫描");
                        startActivity(intent);
                    }
                }
                break;
            // Same gates as the scan row, including the biometric check, but no permission check
            // before opening the payment code screen.
            case R.id.sy_mLine_fk:// 付款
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
                    if (PreferencesUtils.getString(getActivity(), PreferencesUtils.FACESTATUS, "0").equals("0")) {
                        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("-1") || PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("0")) {
                            AuthUtils.showExpDialog(getActivity(), 1);
                            break;
                        } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("2")) {
                            showToast(getActivity(), "生物特征认证中");
                            break;
                        }
                    }
                    Intent fkIntent = new Intent(this, FkCodeActivity.class);
                    startActivity(fkIntent);
                }
                break;

            // Both bill rows share one case and need only the auth gate.
            case R.id.sy_mLine_jyzd:// 交易账单入口
            case R.id.sy_mLine_jyzd2:// 交易账单入口
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                } else {
                    startActivity(new Intent(getActivity(), TransactActivity.class));
                }
                break;

            // Example: with agentId "A1" the page gets the query "?agentId=A1" and the
            // R.string.app_bank title.
            case R.id.sy_mLine_wybk:// 我要办卡
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                } else {
                    Intent intentline_wybk = new Intent(getActivity(), XYKtActivity.class);
                    intentline_wybk.putExtra("text", getResources().getString(R.string.app_bank));
                    intentline_wybk.putExtra("content", url_bank2 + "?agentId=" + HttpRequest.agentId);
                    startActivity(intentline_wybk);
                }
                break;
            case R.id.sy_mLine_wyjq:// 我要借钱
                if (authState.equals("-1")) {
                    AuthUtils.showAuthDialog(getActivity());
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                } else {
                    Intent intentline_tie = new Intent(getActivity(), XYKtActivity.class);
                    intentline_tie.putExtra("content", url_jieqian + "?agentId=" + HttpRequest.agentId);
                    intentline_tie.putExtra("text", getResources().getString(R.string.app_bank_wyjq));
                    startActivity(intentline_tie);
                }
                break;
            // Both rows open the page named by R.string.xzs_url with no auth gate at all.
            case R.id.sy_mLine_xzs:
            case R.id.sy_mLine_xzs2:

                Intent intentline_xzs = new Intent(getActivity(), XYKtActivity.class);
                intentline_xzs.putExtra("content",getResources().getString(R.string.xzs_url)+"?agentId=" + HttpRequest.agentId);
                intentline_xzs.putExtra("text", getResources().getString(R.string.web_xzs_name));
                startActivity(intentline_xzs);
                break;

            // Nothing happens unless MEMBERSTATUS is exactly "1"; only then does the auth gate run
            // and the member page from UrlConstants_html open.
            case R.id.sy_mLine_kthy:// 开通会员
                // 会员状态MemberStatus是否为"1"
                if (PreferencesUtils.getString(getActivity(), PreferencesUtils.MEMBERSTATUS, "0").equals("1")) {
                    if (authState.equals("-1")) {
                        AuthUtils.showAuthDialog(getActivity());
                    } else if (authState.equals("0")) {
                        AuthUtils.showAuthErrorDialog(getActivity());
                    } else if (authState.equals("2")) {
                        showToast(getActivity(), "实名认证中");
                    } else {
                        Intent mIntent_member = new Intent(getActivity(), XYKtActivity_new.class);
                        mIntent_member.putExtra("content", new UrlConstants_html(getActivity()).getUrl_member());
                        startActivity(mIntent_member);
                    }
                }

                break;
            case R.id.sy_mLine_kthy2:// 开通会员
                if (PreferencesUtils.getString(getActivity(), PreferencesUtils.MEMBERSTATUS, "0").equals("1")) {

                    if (authState.equals("-1")) {
                        AuthUtils.showAuthDialog(getActivity());
                    } else if (authState.equals("0")) {
                        AuthUtils.showAuthErrorDialog(getActivity());
                    } else if (authState.equals("2")) {
                        showToast(getActivity(), "实名认证中");
                    } else {
                        Intent mIntent_member = new Intent(getActivity(), XYKtActivity_new.class);
                        mIntent_member.putExtra("content", new UrlConstants_html(getActivity()).getUrl_member());
                        startActivity(mIntent_member);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 商户信息查询接口
     *
     * @throws JSONException
     */
    public void sendUserInfoRequest() throws JSONException {
        // One loading dialog, created lazily and shared with getDisplaySwitch; because it is the
        // same object, the first of the two responses to arrive hides it for both.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        progressDialog.show();
        // 请求服务器
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merId);
        // The anonymous HttpRequest supplies the two callbacks, and postToken sends the parameters
        // together with the stored TOKEN.
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                // Fields are copied only when respCode is "000"; any other code, or no respCode,
                // stores nothing and just dismisses the dialog.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {// 获取信息成功

                        // 手机号码
                        if (mapdata.containsKey("phone") && mapdata.get("phone") != null) {
                            // Every field below follows this pattern: present and non-null values
                            // are stored as strings under the matching key, and absent keys keep
                            // the previously cached value, so a reply without "phone" leaves the
                            // old phone in place.
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PHONE, mapdata.get("phone").toString());
                        } // 是否领过优惠券
                        if (mapdata.containsKey("couponStatus") && mapdata.get("couponStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.COUPONSTATUS,
                                    mapdata.get("couponStatus").toString());
                        }
                        // 用户评级类型
                        if (mapdata.containsKey("creditRatingType") && mapdata.get("creditRatingType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.CREDITRATINGTYPE,
                                    mapdata.get("creditRatingType").toString());
                        }

                        // 会员状态 0：未开通 1开通
                        if (mapdata.containsKey("memberStatus") && mapdata.get("memberStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MEMBERSTATUS, mapdata.get("memberStatus").toString());
                        }
                        //isShowTran 首页是否显示转账功能
                        if (mapdata.containsKey("isShowTran") && mapdata.get("isShowTran") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSHOWTRAN, mapdata.get("isShowTran").toString());
                            LogUtil.i("isShowTran : " + PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSHOWTRAN));
                        }
                        //balanceStatus 首页是否显示钱包
                        if (mapdata.containsKey("balanceStatus") && mapdata.get("balanceStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.BALANCESTATUS, mapdata.get("balanceStatus").toString());
                            LogUtil.i("balanceStatus : " + PreferencesUtils.getString(getActivity(), PreferencesUtils.BALANCESTATUS));
                        }
                        // 优惠券提示是否显示小红点
                        if (mapdata.containsKey("couponPrompt") && mapdata.get("couponPrompt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.COUPONPROMPT,
                                    mapdata.get("couponPrompt").toString());
                        }
                        // totalavlAmt 钱包总金额
                        if (mapdata.containsKey("totalavlAmt") && mapdata.get("totalavlAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.TOTALAVLAMT, mapdata.get("totalavlAmt").toString());
                        }
                        //FaceStatus 人脸认证状态
                        if (mapdata.containsKey("FaceStatus") && mapdata.get("FaceStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.FACESTATUS, mapdata.get("FaceStatus").toString());
                        }
                        //openPayment 是否开通付款
                        if (mapdata.containsKey("openPayment") && mapdata.get("openPayment") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.OPENPAYMENT, mapdata.get("openPayment").toString());
                        }
                        //paymentType 付款权限，1有权限
                        if (mapdata.containsKey("paymentType") && mapdata.get("paymentType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PAYMENTTYPE, mapdata.get("paymentType").toString());
                        }
                        //memberType 会员业务
                        if (mapdata.containsKey("memberType") && mapdata.get("memberType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MEMBERTYPE, mapdata.get("memberType").toString());
                        }
                        //authAdditional 答复信息
                        if (mapdata.containsKey("authAdditional") && mapdata.get("authAdditional") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHADDITIONAL, mapdata.get("authAdditional").toString());
                        }
                        //lockavlamt 锁定金额
                        if (mapdata.containsKey("lockavlamt") && mapdata.get("lockavlamt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.LOCKAVLAMT, mapdata.get("lockavlamt").toString());
                        }
                        //merRale 首页提示费率
                        if (mapdata.containsKey("merRale") && mapdata.get("merRale") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERRALE, mapdata.get("merRale").toString());
                        }
                        //liveTest 生物特征认证状态
                        if (mapdata.containsKey("liveTest") && mapdata.get("liveTest") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.LIVETEST, mapdata.get("liveTest").toString());
                        }
                        //passType 验证方式
                        if (mapdata.containsKey("passType") && mapdata.get("passType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PASSTYPE, mapdata.get("passType").toString());
                        }
                        //isally 用户类别
                        if (mapdata.containsKey("isally") && mapdata.get("isally") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISALLY, mapdata.get("isally").toString());
                        }
                        //QRCode 二维码返回数据
                        if (mapdata.containsKey("QRCode") && mapdata.get("QRCode") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.QRCODE, mapdata.get("QRCode").toString());
                        }
                        //loanType 贷款类型
                        if (mapdata.containsKey("loanType") && mapdata.get("loanType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.LOANTYPE, mapdata.get("loanType").toString());
                        }
                        //merchantPerfectingType 商户授权状态
                        if (mapdata.containsKey("merchantPerfectingType") && mapdata.get("merchantPerfectingType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTPERFECTINGTYPE, mapdata.get("merchantPerfectingType").toString());
                        }
                        //bankName 商户银行卡所属银行名称
                        if (mapdata.containsKey("bankName") && mapdata.get("bankName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.BANKNAME, mapdata.get("bankName").toString());
                        }
                        //nickName 昵称
                        if (mapdata.containsKey("nickName") && mapdata.get("nickName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.NICKNAME, mapdata.get("nickName").toString());
                        }
                        //speechType
                        if (mapdata.containsKey("speechType") && mapdata.get("speechType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.SPEECHTYPE, mapdata.get("speechType").toString());
                        }
                        //isProtocol 同意协议字段
                        if (mapdata.containsKey("isProtocol") && mapdata.get("isProtocol") != null) {
                            // isProtocol "1" also resets ProtocolShow in the "self" file to "0";
                            // other values leave ProtocolShow untouched.
                            String isProtocol=mapdata.get("isProtocol").toString();
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISPROTOCOL, isProtocol);

                            if (isProtocol.equals("1")){
                                sp.edit().putString("ProtocolShow", "0").commit();
                            }
                            LogUtil.i("ProtocolShow:" + sp.getString("ProtocolShow", "0"));
                        }
                        //realType 实名状态
                        if (mapdata.containsKey("realType") && mapdata.get("realType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.REALTYPE, mapdata.get("realType").toString());
                        }
                        //isChnl 是否通道商户
                        if (mapdata.containsKey("isChnl") && mapdata.get("isChnl") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISCHNL, mapdata.get("isChnl").toString());
                        }
                        //cardNo 银行卡号
                        if (mapdata.containsKey("cardNo") && mapdata.get("cardNo") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.CARDNO, mapdata.get("cardNo").toString());
                        }
                        //authenticationStatus 认证状态 0 失败， 1 成功，2 审核中 -1 未认证
                        if (mapdata.containsKey("authenticationStatus") && mapdata.get("authenticationStatus") != null) {
                            // Codes are 0 failed, 1 passed, 2 under review, -1 not started, and
                            // they feed the gates in onClick, setGD_banner and the grid clicks.
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("authenticationStatus").toString());
                        }
                        //merCode 用户类型
                        if (mapdata.containsKey("merCode") && mapdata.get("merCode") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCODE, mapdata.get("merCode").toString());
                        }

                        //settlementStatus 0商户未绑卡
                        if (mapdata.containsKey("settlementStatus") && mapdata.get("settlementStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS,
                                    mapdata.get("settlementStatus").toString());
                        }
                        //perMonthOutAmt 本月支出金额
                        if (mapdata.containsKey("perMonthOutAmt") && mapdata.get("perMonthOutAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PERMONTHOUTAMT,
                                    mapdata.get("perMonthOutAmt").toString());
                        }
                        //merType
                        if (mapdata.containsKey("merType") && mapdata.get("merType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERTYPE, mapdata.get("merType").toString());
                        }
                        //perMonthInAmt 本月收入金额
                        if (mapdata.containsKey("perMonthInAmt") && mapdata.get("perMonthInAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PERMONTHINAMT,
                                    mapdata.get("perMonthInAmt").toString());
                        }
                        //avlAmt 可用金额
                        if (mapdata.containsKey("avlAmt") && mapdata.get("avlAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AVLAMT, mapdata.get("avlAmt").toString());
                        }
                        //openDate 开户时间
                        if (mapdata.containsKey("openDate") && mapdata.get("openDate") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.OPENDATE, mapdata.get("openDate").toString());
                        }
                        //isSetTransPwd 是否设置交易密码，0否
                        if (mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString());
                        }
                        //iconPath 商户头像路径
                        if (mapdata.containsKey("iconPath") && mapdata.get("iconPath") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ICONPATH, mapdata.get("iconPath").toString());
                        }
                        //realName 实名姓名
                        if (mapdata.containsKey("realName") && mapdata.get("realName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.REALNAME, mapdata.get("realName").toString());
                        }
                        //merchantName 商户名
                        if (mapdata.containsKey("merchantName") && mapdata.get("merchantName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTNAME, mapdata.get("merchantName").toString());
                        }
                        //avlPoint 商户积分
                        if (mapdata.containsKey("avlPoint") && mapdata.get("avlPoint") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AVLPOINT, mapdata.get("avlPoint").toString());
                        }
                        //merchantType 商户类型
                        if (mapdata.containsKey("merchantType") && mapdata.get("merchantType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTTYPE, mapdata.get("merchantType").toString());
                        }
                        //unReadedNum 消息未读条数
                        if (mapdata.containsKey("unReadedNum") && mapdata.get("unReadedNum") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.UNREADEDNUM, mapdata.get("unReadedNum").toString());
                        }
                        //将数据存一下，刷新用一下
                        EventBus.getDefault().post(new PromptEvent());
                        // PromptEvent is posted only after every field is written, so subscribers
                        // read the refreshed values.
                        progressDialog.dismiss();
                    }
                }
                // Reached on every response, successful or not, so the dialog never stays up after
                // a reply.
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse() {
                // On a failed request nothing is cached; the dialog closes and the generic error
                // text is shown.
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 请求滚动公告文本 type==1
     *
     * @throws JSONException
     */
    public void getUser_text() throws JSONException {
        // 请求服务器
        String url = UrlConstants.getTextList();
        // Type "1" asks for the scrolling notice list.
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merId);
        localAjaxParams.put("type", "1");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(BaseActivity.TAG, "onResponse: " + mapdata.toString());
                // Cleared before parsing, so a non-"000" reply leaves the list empty and handleCon
                // falls back to its placeholders; on a network error the list is not cleared and
                // the previous text stays.
                mAdvertisements.clear();
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {// 获取信息成功
                        // Each channelInfo entry contributes its text1 value as one notice line,
                        // in server order.
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("channelInfo");
                        if (mapdatas.size() > 0) {
                            for (Map<String, Object> apdatas : mapdatas) {
                                mAdvertisements.add(apdatas.get("text1").toString());
                            }
                        }
                    }
                }
                // Both callbacks end in setGD_text, so the notice is redrawn whether the request
                // worked or not.
                setGD_text();
            }

            @Override
            public void onErrorResponse() {
                setGD_text();
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /***
     * 获取九宫格模块列表
     *
     * @throws JSONException
     */
    public void getDisplaySwitch() throws JSONException {
        // Shares progressDialog with sendUserInfoRequest, showing it again if it already exists.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
        progressDialog.show();
        // 请求服务器
        String url = UrlConstants.getDisplaySwitch();
        // The body is an empty JSON object; unlike the other requests, no merId is sent.
        JSONObject localAjaxParams = new JSONObject();
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(BaseActivity.TAG, "onResponse: " + mapdata.toString());
                progressDialog.dismiss();
                if (mapdata.get("respCode") != null) {
                    // Success here is "9999" or "0000", four-digit codes unlike the "000" the
                    // other requests check.
                    if (mapdata.get("respCode").toString().equals("9999") || mapdata.get("respCode").toString().equals("0000")) {
                        mapdatas.clear();
                        // The old list is cleared and the field then points at the server's list;
                        // setting the adapter again makes the grid read that list through the
                        // field.
                        mapdatas = (List<Map<String, Object>>) mapdata.get("list");
                        LogUtil.i(mapdatas.toString());
                        // 设置九宫格
                        gridview.setAdapter(gridAdapter);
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


    // 分享到微信功能
    private IWXAPI api;

    private String buildTransaction(final String type) {
        // Makes a per-request id for the WeChat SDK from the type and the current time in
        // milliseconds. Example: type "webpage" at 12345 ms gives "webpage12345"; a null type
        // gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * 获取banner 接口
     */
    public void getBanner() throws JSONException {
        // 请求服务器
        String url = UrlConstants.getBannerInfoData();
        // Success fills mBannerList and draws the first banner; an empty list, a non-"000" code, a
        // missing respCode or a network error all fall back to setGD_banner(1).
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", merId);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(BaseActivity.TAG, "getBanner onResponse: " + mapdata.toString());
                // Cleared first, so a failed reply never leaves stale banners behind for the click
                // handler.
                mBannerList.clear();
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {// 获取信息成功
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("banners");
                        if (mapdatas.size() > 0) {
                            for (Map<String, Object> apdatas : mapdatas) {
                                // Each banner is built from its imgUrl, actionUrl and name, read
                                // as strings.
                                GetBanner mGetBanner = new GetBanner(apdatas.get("imgUrl").toString(),
                                        apdatas.get("actionUrl").toString(), apdatas.get("name").toString());
                                mBannerList.add(mGetBanner);
                            }
                            LogUtil.i(BaseActivity.TAG, "onResponse: mBannerList " + mBannerList.toString());
                            setGD_banner(0);
                        } else {
                            setGD_banner(1);
                        }
                    } else {
                        setGD_banner(1);
                    }
                } else {
                    setGD_banner(1);
                }

            }

            @Override
            public void onErrorResponse() {
                setGD_banner(1);
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 设置banner
     *
     * @param ifshow 0显示 1不显示
     */
    private void setGD_banner(int ifshow) {
        // The auth status is captured when this runs, so the click listeners below use that value
        // until the next banner response installs new ones, even if the stored status changes
        // meanwhile.
        final String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
        if (ifshow == 0) {

            LogUtil.i(TAG, "setGD_banner: " + ifshow);
            // Example: imgUrl "b.png" loads from UrlConstants.SERVER_IP followed by
            // "/getImage/b.png".
            ImageLoader.getInstance().displayImage(UrlConstants.SERVER_IP + "/getImage/" + mBannerList.get(0).getImgUrl(),
                    mIma_upgrade, ImageLoadOptions.getOptionsTwo());
            // Replaces the listener registered in initView, so banner taps no longer reach
            // onClick.
            mIma_upgrade.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // With UrlConstants.IF_SERVER_IP set, the tap opens a fixed page with type=0
                    // and the agentId, skipping the auth gate entirely.
                    if (UrlConstants.IF_SERVER_IP) {
                        Intent inte = new Intent(getActivity(), XYKtActivity.class);
                        inte.putExtra("text", "免费赠险");
                        inte.putExtra("content",
                                UrlConstants.SERVER_WEB_IP + "/flypay/html/ceshi/pay/payResult.html?type=0&agentId=" + HttpRequest.agentId);
                        startActivity(inte);
                    } else {
                        if (authState.equals("-1")) {
                            AuthUtils.showAuthDialog(getActivity());
                        } else if (authState.equals("0")) {
                            AuthUtils.showAuthErrorDialog(getActivity());
                        } else if (authState.equals("2")) {
                            showToast(getActivity(), "实名认证中");
                        } else {
                            // A banner with an empty action URL does nothing when tapped.
                            if (mBannerList.get(0).getActionUrl().length() > 0) {
                                Intent intentline_xyk = new Intent(getActivity(), XYKtActivity.class);
                                intentline_xyk.putExtra("content", mBannerList.get(0).getActionUrl() + "?agentId=" + HttpRequest.agentId);
                                intentline_xyk.putExtra("text", mBannerList.get(0).getName());
                                startActivity(intentline_xyk);
                            }
                        }
                    }
                }
            });

        } else {
            // Only HIDE "0" installs the insurance-page listener; otherwise no listener is set
            // here and the previous one stays, which may be a banner listener from an earlier
            // response.
            if (hide.equals("0")) {
                mIma_upgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UrlConstants.IF_SERVER_IP) {
                            Intent inte = new Intent(getActivity(), XYKtActivity.class);
                            inte.putExtra("text", "免费赠险");
                            inte.putExtra("content",
                                    UrlConstants.SERVER_WEB_IP + "/flypay/html/ceshi/pay/payResult.html?type=0&agentId=" + HttpRequest.agentId);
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
                                intentline_xyk.putExtra("content", url_bx + "?agentId=" + HttpRequest.agentId);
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
     * 发送权限请求
     *
     * @param requestType 0相机，其他定位
     */
    private void startRequestPermission(int requestType) {
        // 0 requests the camera with code CAMERA; every other value requests fine location with
        // code ACCESS_FINE_LOCATION.
        if (requestType == 0) {
            ActivityCompat.requestPermissions(this, permissions, CAMERA);
        } else {
            ActivityCompat.requestPermissions(this, permissions2, ACCESS_FINE_LOCATION);
        }
    }

    public void showPermissionsDialog(int type) {
        // Taps outside cannot close this dialog; only its button or the back key dismiss it.
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        dialogs.setCanceledOnTouchOutside(false);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_04, null);
        TextView txt_title = (TextView) vv.findViewById(R.id.message);
        TextView txt_title2 = (TextView) vv.findViewById(R.id.message2);
        Button bt_bind = (Button) vv.findViewById(R.id.determine);
        bt_bind.setText("允许");
        txt_title2.setVisibility(View.VISIBLE);

        // Type 0 gives the camera-denied text; any other type gives the location text, switched to
        // the denied text and a "设置" button when isPermission2 is set.
        if (type == 0) {
            txt_title.setText("获取“相机”权限被拒绝过，请点击设置后手动设置“相机”权限为允许。");
            bt_bind.setText("设置");
        } else {
            txt_title.setText("为了保证您正常、安全地使用" + getResources().getString(R.string.app_name)
                    + ",当我们需要获取“定位”权限时，请点击允许。");
            if (isPermission2) {
                txt_title.setText("获取“定位”权限被拒绝过，请点击设置后手动设置“定位”权限为允许。");
                bt_bind.setText("设置");
            }
        }

        // Whatever its label, the button always opens the app's system settings screen through
        // Utils.StartSettingAPP and then closes the dialog.
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到设置
                Utils.StartSettingAPP(getActivity());
                dialogs.dismiss();

            }
        });
        dialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key closes the whole activity as well as the dialog.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    finish();
                    dialogs.dismiss();
                }
                // Returning false leaves the key event unconsumed, so default dialog key handling
                // still runs.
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
        // An empty grantResults array skips the denial branch and clears isPermission1 as if
        // granted.
        if (requestCode == CAMERA && Build.VERSION.SDK_INT >= 23) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                LogUtil.i(TAG, "onRequestPermissionsResult:CAMERA 权限获取失败");
                showToast("“相机”权限可能被禁止，请手动赋予“相机”权限");
                isPermission1 = true;
            } else {
                isPermission1 = false;
                LogUtil.i(TAG, "onRequestPermissionsResult: CAMERA权限获取成功 ");
            }

        }
        // A granted location permission goes straight on to the capture screen, carrying the
        // resolved location.
        if (requestCode == ACCESS_FINE_LOCATION && Build.VERSION.SDK_INT >= 23) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                LogUtil.i(TAG, "onRequestPermissionsResult:定位 权限获取失败");
                showToast("“定位”权限可能被禁止，请手动赋予“定位”权限");
                isPermission2 = true;
            } else {
                isPermission2 = false;
                //获取到定位权限
                location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
                // A stored value under two characters, for example "", is replaced by
                // Utils.getCSname; that result is saved only if it contains "市", otherwise it is
                // used for this launch alone.
                if (location.length() < 2) {
                    location = Utils.getCSname(getApplicationContext());
                    if (location.contains("市")) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.LOCATION, location);
                    }
                }
                LogUtil.i(TAG, "onRequestPermissionsResult:定位 权限获取成功" + location);
                Intent intentline = new Intent(getActivity(), CaptureActivity.class);
                intentline.putExtra("location", location);
                startActivity(intentline);
            }
        }

    }

    /**
     * *******     滚动字幕*
     */
    private final int HOME_AD_RESULT = 1;

    private void setGD_text() {
        // Goes through mHandler so that handleCon, which updates tv_notice, runs on the handler's
        // thread.
        mHandler.sendEmptyMessage(HOME_AD_RESULT);
    }

    /**
     * Created with no looper argument while the activity is constructed, so it runs messages on
     * the looper of that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            handleCon(msg);

        }
    };

    private void handleCon(Message msg) {

        switch (msg.what) {

            case HOME_AD_RESULT:
                // 获取公告数据

                if (mAdvertisements.size() < 1) {
                    // Two placeholder lines stop the marquee from being blank when no notice
                    // arrived.
                    mAdvertisements.add("澳门行政官对话马云，功能打造智慧澳门");
                    mAdvertisements.add("澳门行政官对话马云，功能打造智慧澳门");
                }
                String text = "";
                // Each line is followed by eleven spaces. Example: ["A", "B"] becomes "A" + eleven
                // spaces + "B" + eleven spaces.
                for (int i = 0; i < mAdvertisements.size(); i++) {
                    text += mAdvertisements.get(i).toString() + "           ";
                }
                LogUtil.i(TAG, "handleMessage: text " + text);
                // Turns HTML quote entities from the server into the matching curly quotes before
                // display.
                text = text.replace("&ldquo;", "“").replace("&rdquo;", "”");
                //滚动字幕
                tv_notice.setText(text);
                // Focus is one of the states in which a TextView runs its marquee.
                tv_notice.setFocusable(true);
                // A repeat limit of -1 makes the marquee repeat indefinitely.
                tv_notice.setMarqueeRepeatLimit(-1);
                break;
        }
    }

    /**
     * Grid cells drawn from the outer mapdatas field; every method reads the field afresh, so a
     * swapped list is used as soon as the grid asks again.
     */
    private class HomeGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty module list shows an empty grid.
            return mapdatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mapdatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, because items carry no id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // Inflated cells store their ViewHolder as a tag, so recycled cells skip the
            // findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.jiugongge, parent, false);

                viewHolder.mIma_jyzd = (ImageView) convertView.findViewById(R.id.mIma_jyzd);
                viewHolder.mText_text = (TextView) convertView.findViewById(R.id.mText_text);
                viewHolder.mLin = (LinearLayout) convertView.findViewById(R.id.mLin);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Logs the grid and cell heights each time a cell is bound.
            LogUtil.i("gridview," + gridview.getHeight());
            LogUtil.i("gridview," + viewHolder.mLin.getHeight());

            ShowText(position, viewHolder);
            return convertView;

        }

        /**
         * Caches a cell's icon, label and tap area.
         */
        private class ViewHolder {
            private ImageView mIma_jyzd;// 图标
            private TextView mText_text;// 文字
            private LinearLayout mLin;// 点击区域

        }

        private void ShowText(final int position, ViewHolder mViewHolder) {
            // A missing "img" key passes an empty string to the image loader.
            ImageLoader.getInstance().displayImage(mapdatas.get(position).containsKey("img") ? mapdatas.get(position).get("img").toString
                    () : "", mViewHolder.mIma_jyzd, ImageLoadOptions.getOptions());
            // A missing "name" key shows "无" as the label.
            mViewHolder.mText_text.setText(mapdatas.get(position).containsKey("name") ? mapdatas.get(position).get("name").toString
                    () : "无");


            // A new listener is set on every bind and captures the cell's position, so a recycled
            // cell always acts on its current item.
            mViewHolder.mLin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "mLin_Use: position=" + position);
                    LogUtil.i(mapdatas.get(position).get("type"));
                    LogUtil.i(mapdatas.get(position).get("img"));
                    LogUtil.i(mapdatas.get(position).get("name"));
                    LogUtil.i(mapdatas.get(position).get("webUrl"));
                    final String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);

                    // The "type" value is parsed as an integer. Type 2 is a web entry; any other
                    // type is routed by its name, and a name matching none of the cases below does
                    // nothing.
                    if (Integer.valueOf(mapdatas.get(position).get("type").toString()) == 2) {
                        //网页
                        if (mapdatas.get(position).get("name").toString().contains("公众号")) {
                            // A web entry whose name contains "公众号" shares its link to WeChat
                            // instead of opening it; every other web entry opens in XYKtActivity
                            // with the agentId query added.
                            final String guanzhu_URL = mapdatas.get(position).get("webUrl").toString();
                            LogUtil.i("进入分享功能");
                            WeixinShareManager wsm = WeixinShareManager.getInstance(getActivity());
                            // The first share goes through WeixinShareManager with the name as
                            // both title and description and scene 0.
                            wsm.shareByWeixin(wsm.new ShareContentWebpage(mapdatas.get(position).get("name").toString(), mapdatas.get(position).get
                                    ("name").toString(), mapdatas.get(position)
                                    .get("webUrl").toString(), R.drawable.ic_launcher512), 0);
                            // 微信版本支持分享时再发送一次
                            boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                            // When the installed WeChat reports an API level at or above this
                            // constant, the same link is also sent a second time straight through
                            // the SDK.
                            if (isPaySupported) {
                                // Replaces the api field created in initLayout with a new instance
                                // made through the two-argument factory, then registers the app id
                                // again.
                                api = WXAPIFactory.createWXAPI(getActivity(), getResources().getString(R.string.WXAppId));
                                api.registerApp(getResources().getString(R.string.WXAppId)); // 将应用的appId注册到微信
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = guanzhu_URL;
                                WXMediaMessage msg = new WXMediaMessage(webpage);
                                msg.title = mapdatas.get(position).get("name").toString();
                                msg.description = mapdatas.get(position).get("name").toString();
                                // The launcher icon becomes the share thumbnail, turned into bytes
                                // by Util.bmpToByteArray.
                                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                msg.thumbData = Util.bmpToByteArray(thumb, true);

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // buildTransaction gives this request an id made of "webpage" plus
                                // the current time in milliseconds.
                                req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
                                req.message = msg;
                                // WXSceneSession sends the link to a chat.
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                api.sendReq(req);
                                LogUtil.i("手机内已安装微信");
                            }
                        } else {
                            Intent intentline_web = new Intent(getActivity(), XYKtActivity.class);
                            intentline_web.putExtra("content", mapdatas.get(position).get("webUrl").toString() + "?agentId=" + HttpRequest
                                    .agentId);
                            intentline_web.putExtra("text", mapdatas.get(position).get("name").toString());
                            startActivity(intentline_web);
                        }
                    } else if (mapdatas.get(position).get("name").toString().contains("账单")) {
                        // Names containing "账单" open the bill list after the auth gate; names
                        // containing "会员" need MEMBERSTATUS "1" as well, just like the fixed
                        // member rows.
                        if (authState.equals("-1")) {
                            AuthUtils.showAuthDialog(getActivity());
                        } else if (authState.equals("0")) {
                            AuthUtils.showAuthErrorDialog(getActivity());
                        } else if (authState.equals("2")) {
                            showToast(getActivity(), "实名认证中");
                        } else {
                            startActivity(new Intent(getActivity(), TransactActivity.class));
                        }
                    } else if (mapdatas.get(position).get("name").toString().contains("会员")) {
                        // Any MEMBERSTATUS other than "1" makes the tap do nothing.
                        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.MEMBERSTATUS, "0").equals("1")) {
                            if (authState.equals("-1")) {
                                AuthUtils.showAuthDialog(getActivity());
                            } else if (authState.equals("0")) {
                                AuthUtils.showAuthErrorDialog(getActivity());
                            } else if (authState.equals("2")) {
                                showToast(getActivity(), "实名认证中");
                            } else {
                                Intent intentline_web = new Intent(getActivity(), XYKtActivity_new.class);
                                intentline_web.putExtra("content", new UrlConstants_html(getActivity()).getUrl_member());
                                startActivity(intentline_web);
                            }
                        }

                    }


                }
            });

        }

    }
}
