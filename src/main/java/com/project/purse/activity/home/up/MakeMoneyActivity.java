/*
 * Shows a membership screen with a tall image and a buy button, both stretched to the screen
 * width. On every resume it posts the stored merchant id and token to the user-info endpoint, and
 * on respCode "000" it caches only merType and QRCode. The buy button uses neither of these. It
 * reads the ISALLY preference, which this class never writes, and opens BuyAgentActivity_two with
 * agentType "25" and amount "99.00" only when that value is zero or negative.
 */
package com.project.purse.activity.home.up;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  开通会员
 */
public class MakeMoneyActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton leftButton;
    private TextView rightButton;
    private TextView tv_title;

    private ImageView mImage_gsjs_0;
    private ImageView mImage_kthy_but;
    private int ifint23 = 0;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_makemoney2);
        LogUtil.i(TAG, "initLayout: ");
    }

    @Override
    public void initView() {
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        rightButton = (TextView) findViewById(R.id.rightButton);
        tv_title = (TextView) findViewById(R.id.tv_title);

        mImage_gsjs_0 = (ImageView)findViewById(R.id.mImage_gsjs_0);
        mImage_kthy_but = (ImageView)findViewById(R.id.mImage_kthy_but);

        leftButton.setOnClickListener(this);
        mImage_kthy_but.setOnClickListener(this);

        tv_title.setText("开通会员");

        mImage_gsjs_0.setImageBitmap(readBitMap(R.mipmap.img_update_25_1));
        // On a 1080 px screen this image is 1080*130/75 = 1872 px tall.
        setP(mImage_gsjs_0,130,75);

        mImage_kthy_but.setImageBitmap(readBitMap(R.mipmap.img_update_25_2));
        // setP2 differs from setP only in expecting a RelativeLayout parent. With h=10 and a 1080
        // px screen the height is 1080*10/75 = 144 px.
        setP2(mImage_kthy_but,10,75);
    }
    /**
     * Sizes the view as FlbActivity.setP does. The width becomes the screen width, and with the
     * w=75 passed here on any screen at least 75 px wide, the height is screen width * h / w. The
     * cast needs a LinearLayout parent.
     */
    public void setP(View vv,int h,int w){
        android.widget.LinearLayout.LayoutParams llp =
                (android.widget.LinearLayout.LayoutParams) vv.getLayoutParams();
        llp.width= Utils.getScreenWidth(getActivity());
        if((w-Utils.getScreenWidth(getActivity()))>0){
            llp.height = (w/Utils.getScreenWidth(getActivity()))*h;
        }else {
            llp.height = Utils.getScreenWidth(getActivity())*h/w;
        }
        vv.setLayoutParams(llp);
    }
    public void setP2(View vv,int h,int w){
        android.widget.RelativeLayout.LayoutParams llp =
                (android.widget.RelativeLayout.LayoutParams) vv.getLayoutParams();
        llp.width= Utils.getScreenWidth(getActivity());
        if((w-Utils.getScreenWidth(getActivity()))>0){
            llp.height = (w/Utils.getScreenWidth(getActivity()))*h;
        }else {
            llp.height = Utils.getScreenWidth(getActivity())*h/w;
        }
        vv.setLayoutParams(llp);
    }
    @Override
    protected void onResume() {
        // Re-reads merType and QRCode each time the screen returns to the foreground.
        super.onResume();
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
            case R.id.mImage_kthy_but:
                // An empty ISALLY means nothing has been stored and shows the retry toast. A value
                // that is not an integer makes Integer.valueOf throw NumberFormatException.
                String type = PreferencesUtils.getString(getActivity(), PreferencesUtils.ISALLY).trim();
                if(!type.equals("")){
                    int types = Integer.valueOf(type);
                    // Zero or below allows a purchase, so "0" opens BuyAgentActivity_two; any
                    // positive value shows the still-valid toast.
                    if(types<=0){
                        Intent intent = new Intent(getActivity(), BuyAgentActivity_two.class);
                        intent.putExtra("type",type);
                        intent.putExtra("agentType","25");
                        // The amount goes as a string with two decimals, unlike the "666" sent
                        // from the other two screens.
                        intent.putExtra("money","99.00");
                        startActivity(intent);
                    }else {
                        Utils.showToast(getActivity(),"会员在有效期内，无需重复购买!");
                    }
                }else {
                    Utils.showToast(getActivity(),"未获取到数据，请退出后重试!");
                }
                break;
        }
    }

    public void sendUserInfoRequest() throws JSONException {
        progressDialog.show();

        String url = UrlConstants.getUserInfo();

        JSONObject localAjaxParams = new JSONObject();
        // Only merId is sent; unlike FlbActivity's request, there is no appType.
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(),PreferencesUtils.MERID));

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                // Of the response fields, only merType and QRCode are stored. No view on this
                // screen changes, so a response without "000" just closes the dialog.
                if (null != mapdata.get("respCode") && mapdata.get("respCode").toString().equals("000")) {

                    if (mapdata.containsKey("merType") && mapdata.get("merType") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.MERTYPE,mapdata.get("merType").toString());
                    }
                    if (mapdata.containsKey("QRCode") && mapdata.get("QRCode") != null) {
                        PreferencesUtils.putString(getActivity(),PreferencesUtils.QRCODE,mapdata.get("QRCode").toString());
                    }
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }
            @Override
            public void onErrorResponse() {
                // A failure closes the dialog and shows the error_prompt string; cached values
                // stay as they were.
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url,localAjaxParams,PreferencesUtils.getString(getActivity(),PreferencesUtils.TOKEN));
    }



    /**
     * Decodes the same way as FlbActivity.readBitMap: RGB_565 at two bytes per pixel with no
     * alpha, and null when the resource can't be decoded.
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
}
