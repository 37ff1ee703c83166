/*
 * Runs the personal-center screen: it shows the nickname, balance, locked amount, points and
 * status dots from values cached through PreferencesUtils, then refreshes them on every resume
 * through sendUserInfoRequest, whose callback writes the server's fields back into that store
 * before updating the views. One onClick switch handles every row, and several entries first check
 * the stored authentication status and settlement-card state before opening a native screen or a
 * web page. Tapping the avatar opens a camera/gallery popup; the result passes through
 * onActivityResult and cropping, then doUploadTest sends a Volley multipart upload. Other paths
 * switch the account to the merchant role through SetRoleType, log out through a confirmation
 * dialog, and show a guide overlay whose seen flag lives in the private "self" preferences.
 */
package com.project.purse.activity.selfcenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.evtevia.view.RoundImageView;
import com.evtevia.view.util.PerEvent;
import com.evtevia.view.util.PickUtils;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.PromptEvent;
import com.evtevia.view.view.GuideView;
import com.evtevia.view.view.SelectPicPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.card.CardListActivity;
import com.project.purse.activity.home.qianbao.WalletActivity;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.activity.selfcenter.next.CouponActivityTwo;
import com.project.purse.activity.selfcenter.next.CustomerActivity;
import com.project.purse.activity.selfcenter.sett.SettingActivity;
import com.project.purse.activity.selfcenter.smrz.shiming.AuthFailActivity;
import com.project.purse.activity_merchants.selfcenter.SelfCenterActivity_merchants;
import com.project.purse.http.HttpRequest;
import com.project.purse.http.MultipartRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.ImageLoadOptions;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.UrlConstants_html;
import com.project.purse.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single onClick switch serves every row registered in
 * initView. It implements the permission callback so the CAMERA request code can be answered in
 * onRequestPermissionsResult.
 */
public class SelfCenterActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private TextView tv_names, tv_mymoney, tv_lock, tv_score, text_tx, tv_auth_state;
    public Dialog progressDialog;
    private RoundImageView iv_head;
    private LinearLayout lin_code, lin_swhz, lin_tjr, lin_sting, lin_out, lin_assistant, lin_coupon, lin_creditRating,
            lin_jsk, lin_voice, lin_gwc, lin_roleType, lin_info, line_jf, lin_yjfk, mLin_withdrawal;
    private ImageView img_dial, mIma_red, mIma_red_creditRating, mIma_red_jsk, mIma_red_amt;
    /**
     * Static, but initView replaces it with a new Volley queue each time it runs; only
     * doUploadTest adds requests to it.
     */
    private static RequestQueue mSingleQueue;
    /**
     * Private "self" preferences file, separate from the PreferencesUtils calls; it holds the
     * guide-seen flag "versionShowSele", "ProtocolShow", and the "loginPwd"/"login" values cleared
     * on logout.
     */
    private SharedPreferences sp;
    private View coupon_view;
    /**
     * Set from the user-info response, or to "0" when the response has no merchantType.
     */
    private String merchantType = "";
    /**
     * Set from the user-info response, or reset to "" when the response has no merchantAuthMsg.
     */
    private String merchantAuthMsg = "";
    /**
     * Starts as "1", so the withdrawal row stays visible until a response carries "0". A later
     * response that omits the key leaves the last value in place.
     */
    private String withdrawalType = "1";
    private ImageView mImage_dpskfw;
    private TextView mText_dpskfw;
    /**
     * "0" shows the role-switch row and allows the guide overlay; any other value, including the
     * default "1", hides the row and suppresses the overlay.
     */
    private String hide = "1";
    /**
     * Held in a field so that onPause and the overlay's own click callback can hide the overlay
     * that setGuideView created.
     */
    private GuideView guideView;
    @Override
    public void initLayout() {
        setContentView(R.layout.selfcenter);
        // Read here, before initView runs, because initView uses it to decide whether the
        // role-switch row is visible.
        hide = PreferencesUtils.getString(getActivity(), PreferencesUtils.HIDE, "1");
        // Installs the VM policy before any photo flow starts, so the file Uri built in
        // onActivityResult is created under that policy.
        initPhotoError();
    }

    @Override
    public void initView() {
        // Uses the same "self" file that the guide flag, ProtocolShow and the logout code read and
        // write.
        sp = getSharedPreferences("self", Activity.MODE_PRIVATE);
        // A new queue is built on each call and replaces the static one, so an upload added later
        // goes to the newest queue.
        mSingleQueue = Volley.newRequestQueue(getApplicationContext());
        // Creates the loading dialog only once; sendUserInfoRequest and doUploadTest both show it
        // and dismiss it.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }

        lin_code = (LinearLayout) findViewById(R.id.lin_code);
        mLin_withdrawal = (LinearLayout) findViewById(R.id.mLin_withdrawal);
        lin_assistant = (LinearLayout) findViewById(R.id.lin_assistant);
        lin_yjfk = (LinearLayout) findViewById(R.id.lin_yjfk);
        lin_tjr = (LinearLayout) findViewById(R.id.lin_tjr);
        lin_coupon = (LinearLayout) findViewById(R.id.lin_coupon);
        coupon_view = (View) findViewById(R.id.coupon_view);
        lin_creditRating = (LinearLayout) findViewById(R.id.lin_creditRating);
        lin_sting = (LinearLayout) findViewById(R.id.lin_sting);
        lin_out = (LinearLayout) findViewById(R.id.lin_out);
        lin_roleType = (LinearLayout) findViewById(R.id.lin_roleType);
        lin_swhz = (LinearLayout) findViewById(R.id.lin_swhz);
        lin_gwc = (LinearLayout) findViewById(R.id.lin_gwc);
        lin_jsk = (LinearLayout) findViewById(R.id.lin_jsk);
        lin_voice = (LinearLayout) findViewById(R.id.lin_voice);
        lin_info = (LinearLayout) findViewById(R.id.lin_info);
        line_jf = (LinearLayout) findViewById(R.id.line_jf);
        text_tx = (TextView) findViewById(R.id.text_tx);
        img_dial = (ImageView) findViewById(R.id.img_dial);

        iv_head = (RoundImageView) findViewById(R.id.iv_head);

        tv_names = (TextView) findViewById(R.id.tv_names);
        tv_mymoney = (TextView) findViewById(R.id.tv_mymoney);
        tv_lock = (TextView) findViewById(R.id.tv_lock);
        tv_score = (TextView) findViewById(R.id.tv_score);
        mIma_red = (ImageView) findViewById(R.id.mIma_red);
        mIma_red_creditRating = (ImageView) findViewById(R.id.mIma_red_creditRating);
        mIma_red_jsk = (ImageView) findViewById(R.id.mIma_red_jsk);
        mIma_red_amt = (ImageView) findViewById(R.id.mIma_red_amt);
        // rel_auths is declared near the end of the class but must be found here, before its click
        // listener is set and before the user-info callback changes its background.
        rel_auths = (RelativeLayout) findViewById(R.id.rel_auths);
        tv_auth_state = (TextView) findViewById(R.id.tv_auth_state);
        // Only the exact string "0" shows the role-switch row. For example, hide = "1" (the
        // default) gives View.GONE.
        if (hide.equals("0")) {
            lin_roleType.setVisibility(View.VISIBLE);
        } else {
            lin_roleType.setVisibility(View.GONE);
        }
        // The avatar URL is SERVER_IP + "/getImage/" + the cached icon path. A new iconPath saved
        // by sendUserInfoRequest is only loaded here, on the next initView; a successful upload
        // sets the bitmap directly instead.
        ImageLoader.getInstance().displayImage(UrlConstants.SERVER_IP + "/getImage/" + PreferencesUtils.getString(getActivity(), PreferencesUtils.ICONPATH), iv_head, ImageLoadOptions.getOptions());
        iv_head.setOnClickListener(this);
        img_dial.setOnClickListener(this);
        lin_code.setOnClickListener(this);
        lin_assistant.setOnClickListener(this);
        lin_yjfk.setOnClickListener(this);
        lin_tjr.setOnClickListener(this);
        lin_coupon.setOnClickListener(this);
        lin_creditRating.setOnClickListener(this);
        lin_sting.setOnClickListener(this);
        lin_out.setOnClickListener(this);
        lin_roleType.setOnClickListener(this);
        lin_swhz.setOnClickListener(this);
        lin_gwc.setOnClickListener(this);
        lin_jsk.setOnClickListener(this);
        lin_voice.setOnClickListener(this);
        lin_info.setOnClickListener(this);
        line_jf.setOnClickListener(this);
        text_tx.setOnClickListener(this);
        rel_auths.setOnClickListener(this);

        // Cached values are shown at once, so the header has content before any network response
        // arrives.
        tv_names.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.NICKNAME));
        tv_mymoney.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLAMT));
        tv_lock.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCKAVLAMT));
        tv_score.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLPOINT));
        mImage_dpskfw = (ImageView) findViewById(R.id.mImage_dpskfw);
        mText_dpskfw = (TextView) findViewById(R.id.mText_dpskfw);
    }

    /**
     * Re-reads every flag on each resume, because sendUserInfoRequest and other screens write
     * these preference keys while this screen is in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The coupon row and its divider appear only when COUPONSTATUS is "1". The red dot also
        // needs COUPONPROMPT to differ from "0". For example, "1"/"0" shows the row without a dot,
        // and "0"/anything hides all three views.
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONSTATUS, "0").equals("1")) {
            lin_coupon.setVisibility(View.VISIBLE);
            coupon_view.setVisibility(View.VISIBLE);
            if (PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONPROMPT, "0").equals("0")) {
                mIma_red.setVisibility(View.GONE);
            } else {
                mIma_red.setVisibility(View.VISIBLE);
            }
        } else {
            lin_coupon.setVisibility(View.GONE);
            coupon_view.setVisibility(View.GONE);
            mIma_red.setVisibility(View.GONE);
        }
        // Shows the credit-rating dot for any value other than "1". A missing key uses the default
        // "1", so no dot is shown.
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.CREDITRATINGTYPE, "1").equals("1")) {
            mIma_red_creditRating.setVisibility(View.GONE);
        } else {
            mIma_red_creditRating.setVisibility(View.VISIBLE);
        }
        // Uses the same rule for the settlement-card dot: it is hidden only for "1" or a missing
        // key.
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS, "1").equals("1")) {
            mIma_red_jsk.setVisibility(View.GONE);
        } else {
            mIma_red_jsk.setVisibility(View.VISIBLE);
        }
        // This check is inverted. The balance dot is shown when BALANCESTATUS is "1", and also
        // when the key is missing, because the default is "1".
        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.BALANCESTATUS, "1").equals("1")) {
            mIma_red_amt.setVisibility(View.VISIBLE);
        } else {
            mIma_red_amt.setVisibility(View.GONE);
        }
        // Re-read so that the guide check below uses the value current at resume time, not the one
        // from initLayout.
        hide = PreferencesUtils.getString(getActivity(), PreferencesUtils.HIDE, "1");
        // Resets the stored role to "0" each time this screen comes back. SetRoleType writes "1"
        // only just before opening the merchant screen.
        PreferencesUtils.putString(getActivity(), PreferencesUtils.ROLETYPE, "0");
        // The request is asynchronous. The setText calls below still show the values stored before
        // the response, and the callback overwrites them when it succeeds.
        try {
            sendUserInfoRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tv_names.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.NICKNAME));
        tv_mymoney.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLAMT));
        tv_lock.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCKAVLAMT));
        tv_score.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLPOINT));
        // The overlay appears only while the "self" flag is "0" and hide is "0". Tapping the
        // overlay writes "1", so it stops appearing. If onPause hides it instead, the flag stays
        // "0" and the overlay shows again on the next resume.
        if (sp.getString("versionShowSele", "0").equals("0")) {
            LogUtil.i("显示蒙层", "显示");
            if (hide.equals("0")) {
                setGuideView();
            }
        }
    }

    /**
     * 蒙层
     */
    private void setGuideView() {
        // Builds the guide image and anchors a circular highlight of radius 160 on mText_dpskfw,
        // with the image placed below the target and the shadow colour behind it.
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.ceshi4);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(params);
        guideView = GuideView.Builder.newInstance(this)
                .setTargetView(mText_dpskfw)
                .setCustomGuideView(iv)
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR2)
                .setRadius(160)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        // Tapping the overlay is the only place that persists the seen flag;
                        // commit writes it synchronously before the handler returns.
                        guideView.hide();
                        sp.edit().putString("versionShowSele", "1").commit();
                    }
                }).build();
        // Shown immediately after building. The guideView field is overwritten on each call, so
        // onPause hides only the most recent overlay.
        guideView.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the overlay when the screen leaves the foreground, so it does not remain over the
        // next screen. This does not mark it as seen.
        if (guideView != null) {
            guideView.hide();
        }
        // Reports the page-disappear event to the MAN analytics service for this activity.
        MANService manService = MANServiceProvider.getService();
        manService.getMANPageHitHelper().pageDisAppear(this);
    }

    @Override
    protected Activity getActivity() {
        // Gives anonymous inner classes, such as the HttpRequest and listener subclasses, this
        // activity as their Activity context.
        return this;
    }

    public void sendUserInfoRequest() throws JSONException {
        // The dialog is shown before the request, and both callbacks dismiss it. A JSONException
        // from put propagates to the caller before any request is sent.
        progressDialog.show();
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));

        // Anonymous HttpRequest subclass; postToken sends merId to the user-info URL together with
        // the stored token, and one of the two overrides below handles the reply.
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                // parseJsonMap returns an empty map when parsing throws. respCode is then null, so
                // nothing is stored and only the dialog is dismissed.
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                // Only respCode "000" updates anything; any other code leaves the preferences and
                // views unchanged and just dismisses the dialog.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Every field below follows the same rule: a key is copied into
                        // preferences only when it is present and non-null, so keys missing from a
                        // reply keep their previously stored value.
                        if (mapdata.containsKey("phone") && mapdata.get("phone") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PHONE, mapdata.get("phone").toString());
                        }
                        if (mapdata.containsKey("couponStatus") && mapdata.get("couponStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.COUPONSTATUS, mapdata.get("couponStatus").toString());
                        }
                        if (mapdata.containsKey("memberStatus") && mapdata.get("memberStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MEMBERSTATUS, mapdata.get("memberStatus").toString());
                        }
                        if (mapdata.containsKey("couponPrompt") && mapdata.get("couponPrompt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.COUPONPROMPT, mapdata.get("couponPrompt").toString());
                        }
                        if (mapdata.containsKey("totalavlAmt") && mapdata.get("totalavlAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.TOTALAVLAMT, mapdata.get("totalavlAmt").toString());
                        }
                        if (mapdata.containsKey("creditRatingType") && mapdata.get("creditRatingType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.CREDITRATINGTYPE, mapdata.get("creditRatingType").toString());
                        }
                        if (mapdata.containsKey("FaceStatus") && mapdata.get("FaceStatus") != null) {//人脸识别
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.FACESTATUS, mapdata.get("FaceStatus").toString());
                        }
                        if (mapdata.containsKey("isProtocol") && mapdata.get("isProtocol") != null) {
                            String isProtocol = mapdata.get("isProtocol").toString();
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISPROTOCOL, isProtocol);
                            // isProtocol "1" resets the "self" flag ProtocolShow to "0". Any other
                            // value leaves ProtocolShow as it was.
                            if (isProtocol.equals("1")) {
                                sp.edit().putString("ProtocolShow", "0").commit();
                            }
                            LogUtil.i("ProtocolShow:" + sp.getString("ProtocolShow", "0"));
                        }
                        if (mapdata.containsKey("isShowTran") && mapdata.get("isShowTran") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSHOWTRAN, mapdata.get("isShowTran").toString());
                            LogUtil.i("isShowTran : " + PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSHOWTRAN));

                        }
                        if (mapdata.containsKey("balanceStatus") && mapdata.get("balanceStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.BALANCESTATUS, mapdata.get("balanceStatus").toString());
                            LogUtil.i("balanceStatus : " + PreferencesUtils.getString(getActivity(), PreferencesUtils.BALANCESTATUS));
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
                        if (mapdata.containsKey("authAdditional") && mapdata.get("authAdditional") != null) {//是否进行附加认证
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHADDITIONAL, mapdata.get("authAdditional").toString());
                        }
                        if (mapdata.containsKey("secretType") && mapdata.get("secretType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.SECRETTYPE, mapdata.get("secretType").toString());
                        }
                        if (mapdata.containsKey("withdrawalType") && mapdata.get("withdrawalType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.WITHDRAWALTYPE, mapdata.get("withdrawalType").toString());
                            // The field is updated as well as the preference, because the
                            // visibility check below reads the field.
                            withdrawalType = mapdata.get("withdrawalType").toString();//0;不显示，1;显示

                        }
                        if (mapdata.containsKey("withdrawalStatus") && mapdata.get("withdrawalStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.WITHDRAWALSTATUS, mapdata.get("withdrawalStatus").toString());
                        }
                        if (mapdata.containsKey("merRale") && mapdata.get("merRale") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERRALE, mapdata.get("merRale").toString());
                        }
                        if (mapdata.containsKey("loanType") && mapdata.get("loanType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.LOANTYPE, mapdata.get("loanType").toString());
                        }
                        // Only "0" hides the withdrawal row. If the reply lacks withdrawalType,
                        // the field keeps its earlier value, which starts as "1".
                        if (withdrawalType.equals("0")) {
                            mLin_withdrawal.setVisibility(View.GONE);
                        } else {
                            mLin_withdrawal.setVisibility(View.VISIBLE);
                        }
                        if (mapdata.containsKey("privacyType") && mapdata.get("privacyType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PRIVACYTYPE, mapdata.get("privacyType").toString());
                        }
                        if (mapdata.containsKey("bankName") && mapdata.get("bankName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.BANKNAME, mapdata.get("bankName").toString());
                        }
                        if (mapdata.containsKey("isChnl") && mapdata.get("isChnl") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISCHNL, mapdata.get("isChnl").toString());
                        }
                        if (mapdata.containsKey("cardNo") && mapdata.get("cardNo") != null) {//结算卡号
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.CARDNO, mapdata.get("cardNo").toString());
                        }
                        if (mapdata.containsKey("speechType") && mapdata.get("speechType") != null) {//语音播报
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.SPEECHTYPE, mapdata.get("speechType").toString());
                        }
                        if (mapdata.containsKey("realType") && mapdata.get("realType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.REALTYPE, mapdata.get("realType").toString());
                        }
                        if (mapdata.containsKey("merCode") && mapdata.get("merCode") != null) {//商户号
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCODE, mapdata.get("merCode").toString());
                        }
                        if (mapdata.containsKey("settlementStatus") && mapdata.get("settlementStatus") != null) {//是否绑定结算卡
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS, mapdata.get("settlementStatus").toString());
                        }
                        if (mapdata.containsKey("perMonthOutAmt") && mapdata.get("perMonthOutAmt") != null) {//当月支出
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PERMONTHOUTAMT, mapdata.get("perMonthOutAmt").toString());
                        }
                        if (mapdata.containsKey("merType") && mapdata.get("merType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERTYPE, mapdata.get("merType").toString());
                        }
                        if (mapdata.containsKey("perMonthInAmt") && mapdata.get("perMonthInAmt") != null) {//当月收入
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PERMONTHINAMT, mapdata.get("perMonthInAmt").toString());
                        }
                        if (mapdata.containsKey("avlAmt") && mapdata.get("avlAmt") != null) {//余额
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AVLAMT, mapdata.get("avlAmt").toString());
                        }
                        // Unlike the other fields, a missing lockavlamt still changes the view.
                        // The label shows "0.00", while the stored LOCKAVLAMT keeps its old value,
                        // so the next resume shows that old value again until this callback runs.
                        if (mapdata.containsKey("lockavlamt") && mapdata.get("lockavlamt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.LOCKAVLAMT, (String) mapdata.get("lockavlamt").toString());
                            tv_lock.setText((String) mapdata.get("lockavlamt").toString());
                        } else {
                            tv_lock.setText("0.00");
                        }
                        if (mapdata.containsKey("openDate") && mapdata.get("openDate") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.OPENDATE, mapdata.get("openDate").toString());
                        }
                        if (mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd") != null) {//是否设置交易密码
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
                        if (mapdata.containsKey("QRCode") && mapdata.get("QRCode") != null) {//收款二维码地址
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.QRCODE, mapdata.get("QRCode").toString());
                        }
                        if (mapdata.containsKey("avlPoint") && mapdata.get("avlPoint") != null) {//剩余积分
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AVLPOINT, mapdata.get("avlPoint").toString());
                        }
                        if (mapdata.containsKey("LiveTest") && mapdata.get("LiveTest") != null) {//生物特征识别认证状态
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.LIVETEST, mapdata.get("LiveTest").toString());
                        }
                        if (mapdata.containsKey("speechType") && mapdata.get("speechType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.SPEECHTYPE, mapdata.get("speechType").toString());
                        }
                        if (mapdata.containsKey("realType") && mapdata.get("realType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.REALTYPE, mapdata.get("realType").toString());
                        }
                        if (mapdata.containsKey("passType") && mapdata.get("passType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PASSTYPE, mapdata.get("passType").toString());
                        }
                        // Defaults to "", so a verified user whose reply lacks isally falls into
                        // the ordinary-user branch below.
                        String isally = "";
                        if (mapdata.containsKey("isally") && mapdata.get("isally") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISALLY, mapdata.get("isally").toString());
                            isally = mapdata.get("isally").toString();
                        }
                        // merchantType falls back to "0" when absent, unlike most fields, which
                        // simply keep their old values.
                        if (mapdata.containsKey("merchantType") && mapdata.get("merchantType") != null) {//商户类型
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTTYPE, mapdata.get("merchantType").toString());
                            merchantType = mapdata.get("merchantType").toString();
                        } else {
                            merchantType = "0";
                        }
                        if (mapdata.containsKey("merchantPerfectingType") && mapdata.get("merchantPerfectingType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTPERFECTINGTYPE, mapdata.get("merchantPerfectingType").toString());
                        }
                        if (mapdata.containsKey("nickName") && mapdata.get("nickName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.NICKNAME, mapdata.get("nickName").toString());
                        }
                        if (mapdata.containsKey("creditType") && mapdata.get("creditType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.CREDITTYPE, mapdata.get("creditType").toString());
                        }
                        if (mapdata.containsKey("merchantAuthMsg") && mapdata.get("merchantAuthMsg") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTAUTHMSG, mapdata.get("merchantAuthMsg").toString());
                            merchantAuthMsg = mapdata.get("merchantAuthMsg").toString();
                        } else {
                            merchantAuthMsg = "";
                        }
                        // Reads back from preferences, so each label shows the value just stored
                        // or, if the reply omitted the key, the older cached one.
                        tv_mymoney.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLAMT));
                        tv_score.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.AVLPOINT));
                        String merType = String.valueOf(mapdata.get("merType"));
                        // Maps the status to a label and background: "-1" (not verified), "0"
                        // (verification failed) and "2" (verifying) all use img_sm1. "1" depends
                        // on isally: "1" gives gold member, "3" gives premium member, and anything
                        // else gives ordinary user. Any other status leaves the label and
                        // background unchanged.
                        if (mapdata.containsKey("authenticationStatus") && mapdata.get("authenticationStatus") != null) {//认证状态
                            String state = mapdata.get("authenticationStatus").toString();
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("authenticationStatus").toString());
                            if (state.equals("-1")) {//未认证
                                tv_auth_state.setText("未认证");
                                rel_auths.setBackgroundResource(R.drawable.img_sm1);
                            } else if (state.equals("0")) {//认证失败
                                tv_auth_state.setText("认证失败");
                                rel_auths.setBackgroundResource(R.drawable.img_sm1);
                            } else if (state.equals("1")) {//已认证
                                if (isally.equals("1")) {
                                    tv_auth_state.setText("金牌会员");
                                    rel_auths.setBackgroundResource(R.drawable.img_sm22);
                                }else if (isally.equals("3")){
                                    tv_auth_state.setText("尊享会员");
                                    rel_auths.setBackgroundResource(R.drawable.img_sm21);
                                }
                                else {
                                    tv_auth_state.setText("普通用户");
                                    rel_auths.setBackgroundResource(R.drawable.img_sm11);
                                }
                            } else if (state.equals("2")) {//认证中
                                tv_auth_state.setText("认证中");
                                rel_auths.setBackgroundResource(R.drawable.img_sm1);
                            }
                        }
                        // Repeats the coupon visibility logic from onResume, because COUPONSTATUS
                        // and COUPONPROMPT may have just been rewritten by this reply.
                        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONSTATUS, "0").equals("1")) {
                            lin_coupon.setVisibility(View.VISIBLE);
                            coupon_view.setVisibility(View.VISIBLE);
                            if (PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONPROMPT, "0").equals("0")) {
                                mIma_red.setVisibility(View.GONE);
                            } else {
                                mIma_red.setVisibility(View.VISIBLE);
                            }
                        } else {
                            lin_coupon.setVisibility(View.GONE);
                            coupon_view.setVisibility(View.GONE);
                            mIma_red.setVisibility(View.GONE);
                        }
                        // Posts a PromptEvent on the default EventBus so that subscribers
                        // elsewhere can react to the refreshed values.
                        EventBus.getDefault().post(new PromptEvent());
                        tv_names.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.NICKNAME));
                        // Dismissed here on success and again just below. The second call covers
                        // replies with a missing or non-"000" respCode.
                        progressDialog.dismiss();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                Utils.showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

    /**
     * Created anew on every avatar tap in onClick; onClick_popup dismisses it, so it must exist
     * before a popup item can be clicked.
     */
    private SelectPicPopupWindow menuWindow;

    /**
     * Parses with fastjson into a String-to-Object map. Any exception during parsing yields an
     * empty HashMap, so callers see null for every key rather than a thrown error.
     */
    public Map<String, Object> parseJsonMap(String jsonStr) {
        Map map;
        try {
            map = JSON.parseObject(jsonStr, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            map = new HashMap();
        }
        return map;
    }

    //选择图片
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_popup(v);
        }
    };

    private void onClick_popup(View v) {
        // The popup is dismissed first, whichever item was chosen.
        menuWindow.dismiss();
        switch (v.getId()) {
            //拍照
            case R.id.item_popupwindows_camera:
                // On API 23 and above, the camera is used only if Utils.isPermission reports
                // CAMERA as granted. Otherwise a PerEvent is posted on the EventBus and no photo
                // is taken. Below 23 there are no runtime permissions, so the code goes straight
                // to the storage check.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    int RequestPermission = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
                    if (!Utils.isPermission(getActivity(), "CAMERA")) {
                        EventBus.getDefault().post(new PerEvent());
                    } else {
                        // The photo path needs mounted external storage. If storage is not
                        // mounted, the user sees a toast saying the memory card does not exist.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//sd卡可用
                            // Click callbacks already run on the main thread, so runOnUiThread
                            // executes this runnable immediately.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PickUtils.doTakePhoto(getActivity());
                                }
                            });
                        } else {//不可用
                            Utils.showToast(getActivity(), "内存卡不存在");
                        }
                    }

                } else {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//sd卡可用
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PickUtils.doTakePhoto(getActivity());
                            }
                        });
                    } else {//不可用
                        Utils.showToast(getActivity(), "内存卡不存在");
                    }
                }
                break;
            //从相册中选择
            case R.id.item_popupwindows_Photo:
                // The gallery path runs no permission or storage check here.
                PickUtils.doPickPhotoFromGallery(getActivity());
                break;
        }
    }

    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("ProfileFragment", "onactivity");
        // Only RESULT_OK results are handled. Cancelled picks and crops fall through to super
        // without doing anything else.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // For code 168, the image at PickUtils.pickPicture is rotated and saved first,
                // then cropped from a file Uri. Codes 168 and 169 both lead into doCropPhoto, and
                // code 170 uploads the file at PickUtils.tempPicture.
                case 168:
                    PickUtils.rotatePhotoAndSave(PickUtils.pickPicture, getActivity());
                    PickUtils.doCropPhoto(getActivity(), Uri.fromFile(new File(PickUtils.pickPicture)));
                    break;
                case 169:
                    // The picked image's content Uri from the returned Intent is passed straight
                    // to the crop step.
                    PickUtils.doCropPhoto(getActivity(), data.getData());
                    break;
                case 170:
                    LogUtil.i("", "onActivityResult: " + PickUtils.tempPicture.getPath());
                    doUploadTest(PickUtils.tempPicture.getPath());
                    break;
            }
        }

        // The superclass is called after the local handling for every result, including non-OK
        // ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传头像照片
     *
     * @param uris 图片路径
     */
    private void doUploadTest(String uris) {
        // Builds the multipart parameters: merId and appType "android". The file itself goes in
        // the part named "jarFile" (see the constructor call below).
        String url = UrlConstants.uploadFaceImg();
        Map<String, String> params = new HashMap<String, String>();
        params.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        params.put("appType", "android");
        File f1 = new File(uris);

        // A missing file shows a toast and returns before the dialog is shown, so the dialog
        // cannot be left open on this path.
        if (f1 == null || !f1.exists()) {
            Utils.showToast(getApplicationContext(), "图片不存在");
            return;
        }
        progressDialog.show();

        String token = PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN);
        // The token is passed to the request separately from the form parameters. Both listeners
        // dismiss the dialog before doing anything else.
        MultipartRequest request = new MultipartRequest(token, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: 返回成功");
                // A reply containing backslashes is treated as a JSON string wrapped in quotes.
                // All backslashes are removed, then the first and last characters are dropped. For
                // example, "{\"respCode\":\"000\"}" becomes "{"respCode":"000"}" and then
                // {"respCode":"000"}.
                if (response.contains("\\")) {
                    String s = response.replace("\\", "");
                    LogUtil.i(TAG, "onResponse: s=" + s);
                    response = s.substring(1, s.length() - 1);
                    LogUtil.i(TAG, "onResponse: response=" + response);
                }
                Map<String, Object> mapdata = parseJsonMap(response);

                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        Utils.showToast(getApplicationContext(), "上传成功 ");
                        // On success, the avatar is set from the local cropped file rather than
                        // reloaded from the server. ICONPATH in preferences is only updated by the
                        // next user-info refresh.
                        iv_head.setImageBitmap(Utils.getimage(PickUtils.tempPicture.getPath()));
                        LogUtil.e("UploadLog", "success,response = " + response);
                    } else
                        Utils.showToast(getApplicationContext(), "上传失败 ");
                } else
                    Utils.showToast(getApplicationContext(), "上传失败 ");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Utils.showToast(getApplicationContext(), "上传失败 ");
            }
        }, "jarFile", f1, params);
        // Adding the request to the queue is what starts the upload; the listeners above run when
        // it completes.
        mSingleQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        // Read once per click, so the checks below use the status stored by the most recent
        // user-info reply.
        String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
        switch (v.getId()) {
            case R.id.lin_yjfk://意见反馈
                // The same gate is used by several rows: "-1" opens the authenticate dialog, "0"
                // opens the authentication-error dialog, and "2" shows a toast saying real-name
                // verification is in progress. Each of these returns, and any other value
                // continues.
                if (authState.equals("-1")) {//未认证
                    AuthUtils.showAuthDialog(getActivity());
                    return;
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                    return;
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                    return;
                }
                Intent mIntent_suggest = new Intent(getActivity(), XYKtActivity_new.class);
                mIntent_suggest.putExtra("content", new UrlConstants_html(getActivity()).getUrl_suggest());
                startActivity(mIntent_suggest);
                break;
            case R.id.iv_head:
                menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick, 0);
                // The popup is anchored to the avatar view and shown at the bottom centre of the
                // window.
                menuWindow.showAtLocation((View) getActivity().findViewById(R.id.iv_head), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.img_dial:
                startActivity(new Intent(getActivity(), CustomerActivity.class));
                break;
            case R.id.rel_auths:
                if (authState.equals("-1")) {//未认证
                    AuthUtils.showAuthDialog(getActivity());
                    return;
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                    return;
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                    return;
                }
                // After the gate, only status "1" opens AuthFailActivity. A value outside "-1",
                // "0", "1" and "2" does nothing.
                if (authState.equals("1")) {//已认证
                    startActivity(new Intent(getActivity(), AuthFailActivity.class));
                }
                break;
            case R.id.lin_gwc:
                Utils.showToast(getActivity(), "完善中，敬请期待!");
                break;
            case R.id.text_tx://提现
                if (authState.equals("-1")) {//未认证
                    AuthUtils.showAuthDialog(getActivity());
                    return;
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                    return;
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                    return;
                }
                // After the gate, a settlement status of "0" asks the user to bind a card; any
                // other value opens the wallet screen.
                if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {//是否绑定结算卡
                    AuthUtils.showBindcardDialog(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), WalletActivity.class));
                }
                break;
            case R.id.lin_roleType:// 角色切换
                try {
                    // The JSONException is caught and printed here, because SetRoleType declares
                    // it.
                    SetRoleType();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lin_jsk:
                if (authState.equals("-1")) {//未认证
                    AuthUtils.showAuthDialog(getActivity());
                    return;
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                    return;
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                    return;
                }
                // Follows the same settlement rule as withdrawal, but opens the card list instead
                // of the wallet.
                if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {//是否绑定结算卡
                    AuthUtils.showBindcardDialog(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), CardListActivity.class));
                }
                break;
            case R.id.lin_coupon:      //优惠券
                // The coupon list always opens with type "0" and has no authentication gate.
                startActivity(new Intent(getActivity(), CouponActivityTwo.class).putExtra("type", "0"));
                break;
            case R.id.lin_creditRating://信用评级及额度协议
                if (authState.equals("-1")) {//未认证
                    AuthUtils.showAuthDialog(getActivity());
                    return;
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                    return;
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                    return;
                }
                // The checks run in this order: no settlement card, then no transaction password,
                // then face status. When FACESTATUS is "0" (also the default), LIVETEST "-1" or
                // "0" opens the experience dialog with 1, "2" shows a "biometric verification in
                // progress" toast, and anything else opens the page. A FACESTATUS other than "0"
                // opens the page directly.
                if (PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {//是否绑定结算卡
                    AuthUtils.showBindcardDialog(getActivity());
                } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {//是否设置交易密码
                    AuthUtils.showPayPwdDialog(getActivity());
                } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.FACESTATUS, "0").equals("0")) {//人脸识别
                    if (PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("-1") || PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("0")) {
                        AuthUtils.showExpDialog(getActivity(), 1);
                    } else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.LIVETEST).equals("2")) {
                        showToast(getActivity(), "生物特征认证中");
                    } else {
                        Intent mIntent_creditRating = new Intent(getActivity(), XYKtActivity_new.class);
                        // CREDITRATINGTYPE "1" opens the rating display URL; any other value opens
                        // the rating and credit-limit agreement URL.
                        if (PreferencesUtils.getString(getActivity(), PreferencesUtils.CREDITRATINGTYPE).equals("1")) {
                            mIntent_creditRating.putExtra("content", new UrlConstants_html(getActivity()).getUrl_creditRatingShow());
                        } else {
                            mIntent_creditRating.putExtra("content", new UrlConstants_html(getActivity()).getUrl_creditRating());
                        }
                        startActivity(mIntent_creditRating);
                    }
                } else {
                    Intent mIntent_creditRating = new Intent(getActivity(), XYKtActivity_new.class);
                    if (PreferencesUtils.getString(getActivity(), PreferencesUtils.CREDITRATINGTYPE).equals("1")) {
                        mIntent_creditRating.putExtra("content", new UrlConstants_html(getActivity()).getUrl_creditRatingShow());
                    } else {
                        mIntent_creditRating.putExtra("content", new UrlConstants_html(getActivity()).getUrl_creditRating());//信用评级及额度协议
                    }
                    startActivity(mIntent_creditRating);
                }
                break;
            case R.id.lin_tjr://管理者协议
                // Opens the administrator agreement page with no authentication gate.
                Intent mIntent_administrator = new Intent(getActivity(), XYKtActivity_new.class);
                mIntent_administrator.putExtra("content", new UrlConstants_html(getActivity()).getUrl_administrator());
                startActivity(mIntent_administrator);
                break;
            case R.id.lin_swhz://商务合作
                if (authState.equals("-1")) {//未认证
                    AuthUtils.showAuthDialog(getActivity());
                    return;
                } else if (authState.equals("0")) {
                    AuthUtils.showAuthErrorDialog(getActivity());
                    return;
                } else if (authState.equals("2")) {
                    showToast(getActivity(), "实名认证中");
                    return;
                }
                Intent mIntent_business = new Intent(getActivity(), XYKtActivity_new.class);
                mIntent_business.putExtra("content", new UrlConstants_html(getActivity()).getUrl_business());//商务合作
                startActivity(mIntent_business);
                break;
            case R.id.lin_info:      //官方信息
                Intent intent2 = new Intent(getActivity(), XYKtActivity.class);
                // The page URL is the info_url string resource with agentId appended as a query
                // parameter, shown in XYKtActivity under a fixed title.
                intent2.putExtra("content",getActivity().getResources().getString(R.string.info_url)+"?agentId="+ HttpRequest.agentId);
                intent2.putExtra("text", "示例应用介绍");
                startActivity(intent2);
                break;
            case R.id.lin_assistant:
                Intent intentline_xzs = new Intent(getActivity(), XYKtActivity.class);
                // Builds the URL the same way as the info row, using the assistant URL and title
                // from string resources.
                intentline_xzs.putExtra("content", getResources().getString(R.string.xzs_url)+"?agentId="+ HttpRequest.agentId);
                intentline_xzs.putExtra("text", getResources().getString(R.string.web_xzs_name));
                startActivity(intentline_xzs);
                break;
            case R.id.lin_sting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.lin_out:
                // Opens a confirmation dialog; nothing is cleared unless the user confirms.
                showLoginOutDialog(getActivity());
                break;
            default:
                break;
        }
    }


    public void showLoginOutDialog(Activity context) {
        // Builds a confirm/cancel dialog from custom_dailog_03 using the flashbuyDialog style.
        Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        View vv = LayoutInflater.from(context).inflate(R.layout.custom_dailog_03, null);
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
                // On confirm, the steps run in this order: close the dialog, exit all tracked
                // activities, clear the PreferencesUtils store, blank the saved password and login
                // flag in "self", then open LoginActivity. The stores are cleared before the login
                // screen starts.
                dialogs.dismiss();
                BaseApplication.getInstance().exitAll();
                PreferencesUtils.clear(getActivity());
                // Two separate synchronous commits, one for each key.
                sp.edit().putString("loginPwd", "").commit();
                sp.edit().putBoolean("login", false).commit();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        Button cancel = (Button) vv.findViewById(R.id.cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves every stored value untouched.
                dialogs.dismiss();
            }
        });
        dialogs.setContentView(vv);
        dialogs.show();
    }


    /**
     * 角色切换
     */
    public void SetRoleType() throws JSONException {
        // Always asks the server to switch to roleType "1", without showing a progress dialog. The
        // local role is saved and the merchant center opened only when the reply also carries
        // roleType "1"; otherwise respDesc is shown if present.
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("roleType", "1");
        String url = UrlConstants.getSetRoleType();
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Only reached when respCode is "000"; the value is stored only if it
                        // equals "1", which matches the reset to "0" in onResume.
                        String roleType = mapdata.get("roleType").toString();
                        LogUtil.i(TAG, " 服务器返回的 roleType " + roleType);
                        if (roleType.equals("1")) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ROLETYPE, roleType);
                            Intent intent = new Intent(getActivity(), SelfCenterActivity_merchants.class);
                            startActivity(intent);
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
                    // A reply with no respCode, including one that could not be parsed, gives a
                    // generic "role switch failed" toast.
                    showToast(getActivity(), "角色切换失败");
                }
            }

            @Override
            public void onErrorResponse() {
                // Network errors only show the generic error toast; the stored role is not
                // changed.
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

    /**
     * One-element array holding the camera permission; index 0 is what onClick_popup checks.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Request code 10, which onRequestPermissionsResult matches before reading any grant result.
     */
    private static int CAMERA = 10;

    /**
     * Requests the camera permission under request code CAMERA; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void startRequestPermission(int i) {
        ActivityCompat.requestPermissions(getActivity(), permissions, CAMERA);
    }

    /**
     * Set to true when the camera permission is denied and false when it is granted, in
     * onRequestPermissionsResult.
     */
    private boolean isPermission1 = false;


    /**
     * Dialog that sends the user to the app's settings screen. With i == 0 it explains that the
     * camera permission was refused and labels the button "Settings"; otherwise the button reads
     * "Allow" and the layout's own message is kept.
     */
    public void showPermissionsDialog(int i) {
        Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        // The dialog cannot be closed by tapping outside it; only the button or the back key close
        // it.
        dialogs.setCanceledOnTouchOutside(false);
        View vv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dailog_04, null);
        TextView txt_title = (TextView) vv.findViewById(R.id.message);
        TextView txt_title2 = (TextView) vv.findViewById(R.id.message2);
        Button bt_bind = (Button) vv.findViewById(R.id.determine);
        bt_bind.setText("允许");
        txt_title2.setVisibility(View.VISIBLE);
        if (i == 0) {
            txt_title.setText("获取“相机”权限被拒绝过，请点击设置后手动设置“相机”权限为允许。");
            bt_bind.setText("设置");
        }
        bt_bind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the app settings through Utils, then closes the dialog. Nothing re-checks
                // the permission when the user returns.
                Utils.StartSettingAPP(getActivity());
                dialogs.dismiss();
            }
        });
        dialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back finishes this whole activity as well as the dialog. Returning false still
                // lets the dialog handle the key in its default way.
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

    /**
     * Clickable authentication badge; its background is chosen by the user-info callback from
     * authenticationStatus and isally.
     */
    private RelativeLayout rel_auths;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i(TAG, "onRequestPermissionsResult: " + requestCode);
        // Handles only the CAMERA request code, and only on API 23 or above. Other codes are only
        // logged.
        if (requestCode == CAMERA) {
            if (Build.VERSION.SDK_INT >= 23) {
                // Only the first grant result is read, matching the one-element permissions array.
                int RequestPermissionResult = grantResults[0];//权限的结果
                if (RequestPermissionResult != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.e("请求权限报错，可能是权限被禁止");
                    // Denial shows a toast asking the user to grant camera access manually.
                    // Neither branch retries the photo, so the user must tap the popup item again.
                    showToast("“相机”权限可能被禁止，请手动赋予“相机”权限");
                    isPermission1 = true;
                } else {
                    isPermission1 = false;
                    Utils.showToast(SelfCenterActivity.this, "权限获取成功");
                }
            }
        }
    }
}
