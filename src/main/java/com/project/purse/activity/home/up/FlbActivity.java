/*
 * Shows a rate-level screen of three image panels stretched to the screen width, and on every
 * resume posts the stored merchant id and token to the user-info endpoint. A successful response
 * is copied field by field into preferences, and its merType picks the second panel's image,
 * height and the ifint22 flag. Clicks then act on that state. The second panel either hands a
 * fixed portal address to Utils.setCopy_Text when ifint22 is 1, or reads the cached MERTYPE to
 * decide whether to open BuyAgentActivity. The third panel opens a QQ chat when the app is
 * installed, and the title buttons finish or open Flb_fx_Activity.
 */
package com.project.purse.activity.home.up;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   费率级别
 */
public class FlbActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton leftButton;
    private TextView tv_title;
    private TextView rightButton;

    private ImageView mImage_gsjs_1;
    private ImageView mImage_gsjs_2;
    private ImageView mImage_gsjs_3;
    /**
     * Set to 1 by the user-info response when merType is 22 or 5, and back to 0 when it is 24 or
     * 23; any other merType leaves it unchanged. Until a response arrives it stays 0, so a click
     * on the second panel falls through to the MERTYPE check.
     */
    private int ifint22 = 0;
    /**
     * Set to 1 when the response reports merType 21 or 4; nothing in this class sets it back to 0.
     */
    private int ifint21 = 0;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_flb);
    }

    @Override
    public void initView() {
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rightButton = (TextView) findViewById(R.id.rightButton);

        mImage_gsjs_1 = (ImageView)findViewById(R.id.mImage_gsjs_1);
        mImage_gsjs_2 = (ImageView)findViewById(R.id.mImage_gsjs_2);
        mImage_gsjs_3 = (ImageView)findViewById(R.id.mImage_gsjs_3);

        leftButton.setOnClickListener(this);
        // The first panel gets no listener, so it only displays an image; the second and third
        // panels are clickable.
        mImage_gsjs_2.setOnClickListener(this);
        mImage_gsjs_3.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        tv_title.setText("费率级别");

        // The second panel gets no image here; the user-info response chooses its bitmap and
        // height.
        mImage_gsjs_1.setImageBitmap(readBitMap(R.mipmap.updete_1));
        setP(mImage_gsjs_1,108,75);

        mImage_gsjs_3.setImageBitmap(readBitMap(R.mipmap.updete_3));
        setP(mImage_gsjs_3,82,75);

    }

    /**
     * Makes the view as wide as the screen and scales its height by h/w. For example, a 1080 px
     * screen with h=108 and w=75 gives 1080*108/75 = 1555 px. The cast expects the view to sit
     * inside a LinearLayout.
     */
    public void setP(View vv,int h,int w){
        android.widget.LinearLayout.LayoutParams llp =
                (android.widget.LinearLayout.LayoutParams) vv.getLayoutParams();
        llp.width= Utils.getScreenWidth(getActivity());
        // Every call in this class passes w=75, so this first branch runs only on a screen
        // narrower than 75 px. There it uses integer division: w=75 and a 50 px screen give
        // (75/50)*h = 1*h.
        if((w-Utils.getScreenWidth(getActivity()))>0){
            llp.height = (w/Utils.getScreenWidth(getActivity()))*h;
        }else {
            // Multiplying before dividing keeps the integer result close: 1080*82/75 = 1180 px,
            // whereas 1080/75*82 would give 14*82 = 1148 px.
            llp.height = Utils.getScreenWidth(getActivity())*h/w;
        }
        vv.setLayoutParams(llp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume, not once in initView, re-reads the level when the user comes
        // back from BuyAgentActivity or Flb_fx_Activity.
        try {
            sendUserInfoRequest();
        } catch (JSONException mE) {
            mE.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightButton:
                startActivity(new Intent(getActivity(), Flb_fx_Activity.class));
                break;
            case R.id.mImage_gsjs_2:
                // ifint22 being 1 means the last successful response reported merType 22 or 5, so
                // no purchase is offered.
                if(ifint22 == 1){
                    Utils.setCopy_Text(getActivity(),"http://agent-portal.example:8082/portal/admin/agent",0);
                }else {
                    // Reads the level cached in preferences by user-info responses; an empty
                    // string means none has been stored yet. A stored value that is not an integer
                    // makes Integer.valueOf throw NumberFormatException here, since this parse has
                    // no catch.
                    String type = PreferencesUtils.getString(getActivity(),PreferencesUtils.MERTYPE).toString().trim();
                    if(!type.equals("")){
                        int types = Integer.valueOf(type);
                        // Only levels 24, 23 and 21 may buy. A stored "22" read before the
                        // response has set ifint22 gets the toast instead.
                        if(types == 24 || types == 23 || types == 21){
                            Intent intent = new Intent(getActivity(), BuyAgentActivity.class);
                            intent.putExtra("type",type);
                            // The level string and a fixed amount string are the only extras; this
                            // screen sends BuyAgentActivity no agentType.
                            intent.putExtra("money","666");
                            startActivity(intent);
                        }else {
                            Utils.showToast(getActivity(),"您的等级高于或等于当前级别，无需购买!");
                        }
                    }else {
                        Utils.showToast(getActivity(),"未获取到数据，请退出后重试!");
                    }
                }
                break;
            case R.id.mImage_gsjs_3:
                // The number is placed unchanged into the chat URI that startQQ builds.
                startQQ("100000000");
                break;
        }
    }

    public void sendUserInfoRequest() throws JSONException {
        // The dialog shown here is dismissed on every callback path: in onErrorResponse, and in
        // onResponse whatever respCode it reads.
        progressDialog.show();

        String url = UrlConstants.getUserInfo();

        JSONObject localAjaxParams = new JSONObject();
        // merId is sent exactly as stored in preferences; appType is the only fixed parameter.
        localAjaxParams.put("merId",PreferencesUtils.getString(getActivity(),PreferencesUtils.MERID));
        localAjaxParams.put("appType","android");

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                // Only respCode "000" counts as success. Any other code, or a missing one, writes
                // no preferences and leaves the second panel as it was.
                if (null != mapdata.get("respCode") && mapdata.get("respCode").toString().equals("000")) {

                    // Each field is copied only when its key is present with a non-null value, so
                    // fields missing from a response keep whatever value was stored before.
                    if (mapdata.containsKey("phone") && mapdata.get("phone") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.PHONE,mapdata.get("phone").toString());
                    }

                    if (mapdata.containsKey("QRCode") && mapdata.get("QRCode") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.QRCODE,mapdata.get("QRCode").toString());
                    }

                    if (mapdata.containsKey("merchantPerfectingType") && mapdata.get("merchantPerfectingType") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.MERCHANTPERFECTINGTYPE,mapdata.get("merchantPerfectingType").toString());
                    }
                    if (mapdata.containsKey("bankName") && mapdata.get("bankName") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.BANKNAME,mapdata.get("bankName").toString());
                    }
                    if (mapdata.containsKey("isChnl") && mapdata.get("isChnl") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.ISCHNL,mapdata.get("isChnl").toString());
                    }
                    if (mapdata.containsKey("cardNo") && mapdata.get("cardNo") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.CARDNO,mapdata.get("cardNo").toString());
                    }
                    if (mapdata.containsKey("authenticationStatus") && mapdata.get("authenticationStatus") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.AUTHENTICATIONSTATUS,mapdata.get("authenticationStatus").toString());
                    }
                    if (mapdata.containsKey("merCode") && mapdata.get("merCode") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.MERCODE,mapdata.get("merCode").toString());
                    }
                    if (mapdata.containsKey("settlementStatus") && mapdata.get("settlementStatus") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.SETTLEMENTSTATUS,mapdata.get("settlementStatus").toString());
                    }
                    if (mapdata.containsKey("perMonthOutAmt") && mapdata.get("perMonthOutAmt") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.PERMONTHOUTAMT,mapdata.get("perMonthOutAmt").toString());
                    }
                    if (mapdata.containsKey("merType") && mapdata.get("merType") != null) {
                        // The MERTYPE stored here is what onClick reads for the second panel when
                        // ifint22 is 0. Flb_fx_Activity's purchase button reads it too.
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.MERTYPE,mapdata.get("merType").toString());
                    }
                    if (mapdata.containsKey("perMonthInAmt") && mapdata.get("perMonthInAmt") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.PERMONTHINAMT,mapdata.get("perMonthInAmt").toString());
                    }
                    if (mapdata.containsKey("avlAmt") && mapdata.get("avlAmt") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.AVLAMT,mapdata.get("avlAmt").toString());
                    }
                    if (mapdata.containsKey("openDate") && mapdata.get("openDate") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.OPENDATE,mapdata.get("openDate").toString());
                    }
                    if (mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.ISSETTRANSPWD,mapdata.get("isSetTransPwd").toString());
                    }
                    if (mapdata.containsKey("iconPath") && mapdata.get("iconPath") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.ICONPATH,mapdata.get("iconPath").toString());
                    }
                    if (mapdata.containsKey("realName") && mapdata.get("realName") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.REALNAME,mapdata.get("realName").toString());
                    }
                    if (mapdata.containsKey("merchantName") && mapdata.get("merchantName") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.MERCHANTNAME,mapdata.get("merchantName").toString());
                    }
                    if (mapdata.containsKey("avlPoint") && mapdata.get("avlPoint") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.AVLPOINT,mapdata.get("avlPoint").toString());
                    }
                    if (mapdata.containsKey("merchantType") && mapdata.get("merchantType") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.MERCHANTTYPE,mapdata.get("merchantType").toString());
                    }

                    //判断等级来更换开通商家的按钮状态
                    String type = String.valueOf(mapdata.get("merType")).trim();
                    // When merType is absent or not an integer, types falls outside every level
                    // group below, and the dismiss calls still run.
                    int types;
                    try {
                        types = Integer.valueOf(type);
                    } catch (NumberFormatException e) {
                        types = -1;
                    }
                    // The three groups share no value, so at most one applies; a level in none of
                    // them keeps the previous bitmap and flags. For merType 23 on a 1080 px
                    // screen, the panel shows updete_2 at 1080*82/75 = 1180 px.
                    if(types == 24 || types == 23){
                        mImage_gsjs_2.setImageBitmap(readBitMap(R.mipmap.updete_2));
                        ifint22 = 0;
                        setP(mImage_gsjs_2,82,75);
                    }
                    //判断等级来更换开通商家的按钮状态
                    if(types == 22 || types == 5){
                        // Levels 22 and 5 get the same bitmap and height as 21 and 4 below, but
                        // only these set ifint22, which switches the click to the copy action. On
                        // a 1080 px screen the height is 1080*70/75 = 1008 px.
                        mImage_gsjs_2.setImageBitmap(readBitMap(R.mipmap.updete_2_1));
                        ifint22 = 1;
                        setP(mImage_gsjs_2,70,75);
                    }
                    //判断等级来更换开通商家的按钮状态
                    if(types == 21 || types == 4){
                        mImage_gsjs_2.setImageBitmap(readBitMap(R.mipmap.updete_2_1));
                        ifint21 = 1;
                        setP(mImage_gsjs_2,70,75);
                    }

                    progressDialog.dismiss();
                }
                // This dismissal runs for every response, including those without respCode "000".
                progressDialog.dismiss();
            }
            @Override
            public void onErrorResponse() {
                // On a network or server failure the dialog closes and the error_prompt string
                // resource is shown; stored preferences and panels stay unchanged.
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url,localAjaxParams,PreferencesUtils.getString(getActivity(),PreferencesUtils.TOKEN));
    }

    /**
     * Decodes a drawable resource as RGB_565, which uses two bytes per pixel instead of four for
     * ARGB_8888 and has no alpha channel. A 1080 x 1555 image therefore needs about 3.4 MB instead
     * of 6.7 MB. decodeStream returns null when the stream can't be decoded.
     */
    public Bitmap readBitMap(int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = getActivity().getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is,null,opt);
    }


    /**
     * 调用QQ客户端联系对方
     * @param mQqNum  qq号码
     */
    private void startQQ(String mQqNum) {
        // Checking the package first keeps startActivity from throwing ActivityNotFoundException
        // when no app handles the mqqwpa scheme. Without the app, a toast appears instead.
        if(checkApkExist(this, "com.tencent.mobileqq")){
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+mQqNum+"&version=1"))); }else
        {
            Utils.showToast(this,"本机未安装QQ应用");
        }
    }

    public boolean checkApkExist(Context context, String packageName) {

        // A null or empty package name returns false without querying the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try
        {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data. The returned info is not used: a successful lookup alone yields true, and
            // NameNotFoundException yields false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false; }
    }

}
