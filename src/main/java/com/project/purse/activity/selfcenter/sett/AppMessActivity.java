/*
 * Shows the app's about screen: a title built from the app name, the installed version string, and
 * rows that open feedback, customer service, a version check and two agreement pages. initLayout
 * sets the content view before initView looks up the widgets. Every clickable widget shares this
 * activity as its one listener, and onClick dispatches on the view id. The version check posts to
 * the server with the stored token. When the reply offers an update, it hands the update text and
 * download address to CheckVersionUpdateActivity; otherwise it only shows a toast.
 */
package com.project.purse.activity.selfcenter.sett;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.selfcenter.next.CustomerActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.UrlConstants_html;
import com.project.purse.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:App信息(更新,意见反馈,联系客服,协议等)
 */

public class AppMessActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton leftButton;//返回按钮
    private TextView tv_title;//标题
    private LinearLayout lin_yjfk, lin_lxkf, lin_update;//意见反馈,联系客服,软件更新
    private TextView mText_appness_Protocol;//协议相关
    private TextView mText_appness_Protocol2;//协议相关

    private TextView mText_appness_versionId;
    /**
     * Filled in initView with the versionName from the package manager, or with the Utils value
     * when the package lookup fails.
     */
    private String versionName;  //版本信息

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_appmess);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        lin_yjfk = (LinearLayout) findViewById(R.id.lin_yjfk);
        lin_lxkf = (LinearLayout) findViewById(R.id.lin_lxkf);
        lin_update = (LinearLayout) findViewById(R.id.lin_update);
        mText_appness_Protocol = (TextView) findViewById(R.id.mText_appness_Protocol);
        mText_appness_Protocol2 = (TextView) findViewById(R.id.mText_appness_Protocol2);
        mText_appness_versionId = (TextView) findViewById(R.id.mText_appness_versionId);

        // The title is "关于" followed by the app_name string resource, so it follows whatever name
        // the resources give.
        tv_title.setText("关于" + getResources().getString(R.string.app_name));
        leftButton.setOnClickListener(this);
        lin_lxkf.setOnClickListener(this);
        lin_yjfk.setOnClickListener(this);
        lin_update.setOnClickListener(this);

        mText_appness_Protocol.setOnClickListener(this);
        mText_appness_Protocol2.setOnClickListener(this);

        //版本信息
        versionName = Utils.getVersionName(getActivity());
        // The Utils value read just above is only a fallback: the lookup below overwrites it
        // whenever the package is found, and if NameNotFoundException is thrown the fallback is
        // what gets displayed.
        String packageName = getActivity().getPackageName();
        try {
            PackageInfo packInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mText_appness_versionId.setText(versionName);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below fall through the switch and the click does nothing.
        switch (v.getId()) {
            case R.id.leftButton://返回按钮
                finish();
                break;
            case R.id.lin_yjfk://意见反馈
                Intent mIntent_suggest = new Intent(getActivity(), XYKtActivity_new.class);
                // The feedback page address comes from UrlConstants_html and is passed under the
                // key content, the same key every web page in these screens is started with.
                mIntent_suggest.putExtra("content", new UrlConstants_html(getActivity()).getUrl_suggest());
                startActivity(mIntent_suggest);
                break;
            case R.id.lin_lxkf://联系客服
                startActivity(new Intent(getActivity(), CustomerActivity.class));  //联系客服
                break;
            case R.id.lin_update://软件更新
                try {
                    // A JSONException while building the request is only logged, so the tap then
                    // leaves nothing visible on screen.
                    sendAppVersionRequest();
                } catch (JSONException mE) {
                    mE.printStackTrace();
                }
                break;
            case R.id.mText_appness_Protocol://服务协议内容:
                Intent intent = new Intent(getActivity(), XYKtActivity.class);
                // The address is the fwxy_url string resource with the static HttpRequest.agentId
                // appended as its only query parameter, i.e. the resource value followed by
                // ?agentId= and the id; the text extra gives the page title.
                intent.putExtra("content", getActivity().getResources().getString(R.string.fwxy_url) + "?agentId=" + HttpRequest.agentId);
                intent.putExtra("text", "服务协议");
                startActivity(intent);
                break;
            case R.id.mText_appness_Protocol2://隐私政策
                Intent intent2 = new Intent(getActivity(), XYKtActivity.class);
                intent2.putExtra("content", getActivity().getResources().getString(R.string.ysxy_url) + "?agentId=" + HttpRequest.agentId);
                intent2.putExtra("text", "隐私政策");
                startActivity(intent2);
                break;
        }
    }

    /**
     * 获取版本信息
     */
    public static String getVersionName(Context context) {
        // Starts as null, so the method returns null when the package lookup throws; otherwise it
        // returns the package versionName.
        String verion = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            verion = pi.versionName;
            String verioncode = pi.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verion;

    }

    /**
     * 版本更新
     */
    public void sendAppVersionRequest() throws JSONException {
        // The empty JSON body carries no fields; the user is identified only by the token passed
        // to postToken, and the progress dialog is dismissed in both callbacks.
        progressDialog.show();
        String url = UrlConstants.appVersion();
        JSONObject localAjaxParams = new JSONObject();
        HttpRequest http = new HttpRequest(getActivity()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // Only respCode 000 is handled; any other code, or a reply with no isUpdate key,
                // just closes the dialog with no message.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    String strupdate;
                    if (mapdata.get("isUpdate") != null) {
                        strupdate = mapdata.get("isUpdate").toString();
                        // updateContent and appUrl are read whenever isUpdate is present, even
                        // when no update is offered, so the reply has to carry both keys for
                        // toString to succeed.
                        String strcontent = mapdata.get("updateContent").toString();
                        final String appUrl = mapdata.get("appUrl").toString();

                        // Only the exact value Y counts as a new version; N or any other value is
                        // reported as already up to date.
                        if (strupdate.equals("Y")) {
                            /**
                             * 有新版本
                             */
                            Intent intent = new Intent(getActivity(), CheckVersionUpdateActivity.class);
                            intent.putExtra("content", strcontent);
                            intent.putExtra("url", appUrl);
                            startActivity(intent);
                        } else {
                            showToast(getActivity(), "已经是最新版本");
                        }
                    }

                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(getActivity(), "服务器异常");
            }
        };
        http.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

}
