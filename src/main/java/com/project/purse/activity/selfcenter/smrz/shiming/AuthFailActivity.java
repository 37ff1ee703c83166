/*
 * Shows the user's real-name verification result and reloads it from the server each time the
 * screen resumes. Static parts come from stored preferences: the masked real name and the avatar.
 * sendSmsRequest posts the stored merchant id, with the saved token, to the failure-reason
 * endpoint. Its callback fills the numbered failure reasons, the masked ID number, the nickname
 * and the status views. Buttons open the re-verification screen, a web page explaining
 * verification, and the nickname screen.
 */
package com.project.purse.activity.selfcenter.smrz.shiming;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.activity.selfcenter.smrz.SmrzActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.ImageLoadOptions;
import com.project.purse.util.UrlConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证
 */
public class AuthFailActivity extends BaseActivity {

    private Button bt_loginout;
    private ImageButton leftButton;
    private TextView tv_title;
    private TextView tvfail,tvstatus0;
    private TextView tv_names, tv_dpmc,tv_l1, tv_l2;
    private ImageView iv_head,mImage_auth_wenhao;
    /**
     * Container for the failure details; it is made visible only when the server reports status
     * "0".
     */
    private LinearLayout line_authfail1;
    private RelativeLayout rel_ktdp,rel_sznc,rel_dpmc;
    private TextView tv_Nickname,tv_idno;


    @Override
    public void initLayout() {
        setContentView(R.layout.auth_fail);
        // Adds this screen to the application's smrz activity collection, so the application
        // object holds a reference to it alongside the other smrz screens.
        BaseApplication.getInstance().addSmrzActivity(getActivity());
    }

    /**
     * Crops a bitmap to a circle whose diameter is the shorter side. The circle is drawn first.
     * SRC_IN then keeps source pixels only where the circle is opaque. The source is drawn at 0,0,
     * so a 100x60 bitmap keeps its left 60x60 square rather than a centred one. Integer division
     * puts the centre and radius of a 61-pixel diameter at 30.
     */
    public static Bitmap createCircleImage(Bitmap source) {
        int diameter = source.getWidth()<source.getHeight()?source.getWidth():source.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(diameter, diameter,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawCircle(diameter/2, diameter/2,
                diameter/2, paint);
        //设置相交模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0,0, paint);
        return target;
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        mImage_auth_wenhao = (ImageView) findViewById(R.id.mImage_auth_wenhao);
        tv_idno = (TextView) findViewById(R.id.tv_idno);
        tvstatus0 = (TextView) findViewById(R.id.tvstatus0);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_names = (TextView) findViewById(R.id.tv_names);
        tv_dpmc = (TextView) findViewById(R.id.tv_dpmc);
        tv_l1 = (TextView) findViewById(R.id.tv_l1);
        tv_l2 = (TextView) findViewById(R.id.tv_l2);
        tvfail = (TextView) findViewById(R.id.tvfail);
        tv_Nickname = (TextView) findViewById(R.id.tv_Nickname);
        bt_loginout = (Button) findViewById(R.id.bt_loginout);
        line_authfail1 = (LinearLayout) findViewById(R.id.line_authfail1);
        rel_ktdp = (RelativeLayout) findViewById(R.id.rel_ktdp);
        rel_dpmc = (RelativeLayout) findViewById(R.id.rel_dpmc);
        rel_sznc = (RelativeLayout) findViewById(R.id.rel_sznc);

        leftButton = (ImageButton) findViewById(R.id.leftButton);

        tv_title.setText("个人信息");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // Shows the stored real name with its middle masked. Empty text or the literal "null" is
        // shown unchanged.
        String name= PreferencesUtils.getString(getActivity(),PreferencesUtils.REALNAME);
        tv_names.setText(name);
        if(name.equals("")||name.equals("null")){
            tv_names.setText(name);
        }else{
            // Examples: a two-character name "AB" becomes "A*", "ABC" becomes "A*C" and "ABCDE"
            // becomes "A**E". A one-character name falls through all branches and is shown as is.
            if(name.length()==2){
                name=name.substring(0,1)+"*";
            }else if(name.length()==3) {
                name=name.substring(0,1)+"*"+name.substring(name.length()-1,name.length());
            }else if(name.length()>3){
                name=name.substring(0,1)+"**"+name.substring(name.length()-1,name.length());
            }
            tv_names.setText(name);
        }

        // The avatar URL is the server address plus "/getImage/" plus the stored icon path. If no
        // path is stored, the URL simply ends after the slash.
        ImageLoader.getInstance().displayImage(UrlConstants.SERVER_IP + "/getImage/" + PreferencesUtils.getString(getActivity(), PreferencesUtils.ICONPATH), iv_head, ImageLoadOptions.getOptions());
        bt_loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SmrzActivity.class);
                startActivity(intent);
            }
        });
        mImage_auth_wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XYKtActivity.class);
                // The explanation page URL comes from a string resource with the agent id appended
                // as a query parameter.
                intent.putExtra("content", getActivity().getResources().getString(R.string.auth_url)+"?agentId="+HttpRequest.agentId);
                intent.putExtra("text", "实名认证说明");
                startActivity(intent);
            }
        });

        rel_sznc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Setting_Nickname_Activity.class);
                startActivity(intent);
                // This screen closes after the nickname screen is started, so leaving the nickname
                // screen does not return here.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Requerying on every resume keeps the status current after the user comes back from the
        // re-verification screen.
        super.onResume();

        try {
            sendSmsRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the verification-status query, not an SMS. The progress dialog shown here is dismissed
     * in both the success and the error callback.
     */
    public void sendSmsRequest() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.queryAuthFailureReason();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");

        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {

                LogUtil.e("result***", result);
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);


                // A response with no respCode leaves the views untouched and shows no message.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {


                        if(mapdata.get("errorContent")!=null){
                            String errorContent =mapdata.get("errorContent").toString();
                            String errorContent3="";
                            // Turns '#'-separated reasons into a numbered list. For example, "a#b"
                            // becomes "1、a\n2、b\n". String.split drops trailing empty pieces, so
                            // "a#" yields a single item.
                            String[] split = errorContent.split("#");
                            for(int i=0;i<split.length;i++){
                                errorContent3=errorContent3+(i+1)+"、"+split[i]+"\n";
                            }
                            tvfail.setText(errorContent3);
                        }


                        if(mapdata.containsKey("idNo")&&mapdata.get("idNo")!=null)
                        {
                            String thename= mapdata.get("idNo").toString();
                            // Keeps the first four and last four characters around ten asterisks.
                            // An 18-character ID "110101199001011234" becomes
                            // "1101**********1234". For 6 or 7 characters the kept ends overlap,
                            // so "123456" becomes "1234**********3456". Shorter values are shown
                            // unmasked.
                            if(thename.length()>=6){
                                String substring = thename.substring(0, 4);
                                String substring1 = thename.substring(thename.length()-4, thename.length());
                                thename = substring+"**********"+substring1;
                            }
                            tv_idno.setText(thename);
                        }
                        if(mapdata.containsKey("nickName")&&mapdata.get("nickName")!=null){
                            String nickName= mapdata.get("nickName").toString();
                            // An empty nickname shows the "set nickname" prompt text instead of a
                            // blank field.
                            if(nickName.length()>0){
                                tv_Nickname.setText(nickName);
                            }else{
                                tv_Nickname.setText("设置昵称");
                            }

                        }
                        // Status "0" shows the failure section with a failed title, and "1" hides
                        // it with a passed title. Any other value leaves both views as they were.
                        // A missing status shows the "submission failed" toast.
                        if(mapdata.get("authenticationStatus")!=null){
                                   if(mapdata.get("authenticationStatus").toString().equals("0")){

                                       line_authfail1.setVisibility(View.VISIBLE);
                                       tvstatus0.setText("实名认证审核失败");

                                   }else if(mapdata.get("authenticationStatus").toString().equals("1")){
                                       line_authfail1.setVisibility(View.GONE);
                                       tvstatus0.setText("实名认证已通过审核");

                                   }


                        }else{
                              showToast(getActivity(), "提交失败");
                        }
                    } else{
                        // Any respCode other than "000" shows the same "submission failed" toast.
                        showToast(getActivity(), "提交失败");
                    }
                }


}

            @Override
            public void onErrorResponse() {
                // Network or server failure only closes the dialog and shows the generic error
                // prompt. Views filled earlier keep their old values.
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(
                        R.string.error_prompt));

            }
        }.postToken(url, localAjaxParams,PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }
}
