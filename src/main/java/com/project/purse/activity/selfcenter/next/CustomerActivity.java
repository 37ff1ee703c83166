/*
 * Shows a contact screen whose rows each start one way of reaching support: the hotline row places
 * a phone call, the download row opens the app's web address, the public-account row copies the
 * app name to the clipboard, and the customer-service row opens the BotKit chat. initView looks up
 * the rows and then calls initData, which makes this activity the click listener for them and
 * initialises the BotKit client with the access key from string resources, so the client is set up
 * before any chat is opened. onClick dispatches on the clicked view's id. One more row, shown only
 * when UrlConstants.IF_SERVER_IP is true, copies a query string holding the stored merchant id and
 * token. The chat visitor is built from profile values read from PreferencesUtils at the moment of
 * the click.
 */
package com.project.purse.activity.selfcenter.next;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.sytatia.botkit.BotKitClient;
import com.sytatia.botkit.ChatActivity;
import com.sytatia.botlib.VisitorInfo;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

/**
 * 描述：联系我们
 */
public class CustomerActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton leftButton;
    private TextView tv_title;
    private LinearLayout mLin_customer;
    private LinearLayout mLin_kfrx;//客服热线
    private LinearLayout mLin_kfwx;//客服qq
    private LinearLayout mLin_wxgz;
    private LinearLayout mLin_url;
    /**
     * Shown only when UrlConstants.IF_SERVER_IP is true, and only then given a click listener, so
     * when hidden its onClick case can never run.
     */
    private LinearLayout mLin_token;
    private TextView mText_token;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_customer);
    }

    @Override
    public void initView() {
        // These lookups by id need the content view set by initLayout first.
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        mLin_kfrx = (LinearLayout) findViewById(R.id.mLin_kfrx);
        mLin_wxgz = (LinearLayout) findViewById(R.id.mLin_wxgz);
        mLin_url = (LinearLayout) findViewById(R.id.mLin_url);
        mLin_customer = (LinearLayout) findViewById(R.id.mLin_customer);
        mLin_token = (LinearLayout) findViewById(R.id.mLin_token);

        // initData uses the views found above, so it has to run after the lookups.
        initData();
    }

    public void initData() {
        tv_title.setText("联系我们");
        leftButton.setOnClickListener(this);
        mLin_kfrx.setOnClickListener(this);
        mLin_wxgz.setOnClickListener(this);
        mLin_url.setOnClickListener(this);
        mLin_customer.setOnClickListener(this);
        // The chat opened from the customer row relies on BotKit having been initialised here with
        // the key from string resources.
        String accessKey = getResources().getString(R.string.BotKitClient_accessKey);
        BotKitClient.getInstance().init(this, accessKey);
        if (UrlConstants.IF_SERVER_IP) {
            mLin_token.setVisibility(View.VISIBLE);
            mLin_token.setOnClickListener(this);
        }else {
            mLin_token.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                this.finish();
                break;
            case R.id.mLin_kfrx: //客服热线
                operateDialog();
                break;
            case R.id.mLin_url: //下载地址
                // An ACTION_VIEW intent on the app_url string lets the system choose a browser;
                // when none can handle it startActivity throws ActivityNotFoundException and the
                // address is copied and announced in a toast instead.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(getResources().getString(R.string.app_url));
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //找不到可打开的浏览器，复制网址
                    Utils.setCopy_Text(getActivity(), getResources().getString(R.string.app_url));
                    Utils.showToast(getActivity(), "找不到可打开的浏览器，已复制网址，请手动粘贴！");
                }
                break;
            case R.id.mLin_wxgz: //微信公众号

                //复制公众号名称
                Utils.setCopy_Text(getActivity(), getResources().getString(R.string.app_name));
                break;
            case R.id.mLin_customer:
                //先取出本地存储的个人信息
                String realname = PreferencesUtils.getString(getActivity(), PreferencesUtils.REALNAME);
                String merid = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID);
                String merchantname = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERCHANTNAME);
                String phone = PreferencesUtils.getString(getActivity(), PreferencesUtils.PHONE);
                // remarks always begins with the merchant id; the branch below appends the
                // verification state.
                String remarks = "用户ID：" +merid;

                // Codes: -1 not verified, 0 failed, 1 verified, 2 in progress; any other value
                // leaves remarks as just the id and keeps the stored merchant name as nickname.
                // Example: authState "1" and merid "M1" give remarks "用户ID：M1，已实名用户" and a
                // nickname of "已实名用户" followed by the real name.
                String authState = PreferencesUtils.getString(getActivity(),PreferencesUtils.AUTHENTICATIONSTATUS);
                if (authState.equals("-1")){//未实名
                    remarks += "，未实名用户";
                    merchantname = "未实名用户";
                }else if ( authState.equals("0")){//实名失败
                    remarks += "，实名失败用户";
                    merchantname = "实名失败用户"+realname;
                }else if (authState.equals("1")){//已实名
                    remarks += "，已实名用户";
                    merchantname = "已实名用户"+realname;
                }else if (authState.equals("2")){//实名中
                    remarks += "，实名中用户";
                    merchantname = "实名中用户"+realname;
                }

                // userName gets the real name, nickName the state-prefixed label, plus the stored
                // phone and the remarks.
                VisitorInfo visitorInfo = new VisitorInfo();
                visitorInfo.userName = realname;
                visitorInfo.nickName = merchantname;
                visitorInfo.phone = phone;
                visitorInfo.remarks = remarks;

                // The visitor is set before ChatActivity is started, so the chat screen is opened
                // only after the details are handed to the client.
                BotKitClient.getInstance().setVisitor(visitorInfo);
                Intent intentCustomer = new Intent();
                intentCustomer.setClass(this, ChatActivity.class);
                startActivity(intentCustomer);
                break;

            case R.id.mLin_token:
                // Example result: with merchant id M1, token T and agentId A the clipboard gets
                // "?merId=M1&token=T&agentId=A&appType=android".
                String token = "?merId=" + PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID) + "&token=" + PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN)
                        +"&agentId="+ HttpRequest.agentId+"&appType=android";
                Utils.setCopy_Text(getActivity(), token);
                break;
            default:
                break;
        }
    }

    /**
     * 拨打客服电话
     */
    private void operateDialog() {
        // The call is placed only when Utils.Permission_CALL_PHONE returns true; otherwise a toast
        // asks the user to enable phone permission. ACTION_CALL dials straight away with a tel:
        // URI built from the app_phone string.
        if (Utils.Permission_CALL_PHONE(getActivity())) {
            String number = getResources().getString(R.string.app_phone);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.CALL");
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        } else {
            showToast(getActivity(), "请开启电话权限");
        }
    }

    /**
     * QQ 聊天
     *
     * @param mQqNum qq 号码
     */
    private void startQQ(String mQqNum) {
        // Opens a QQ chat through the mqqwpa scheme, placing the number in the uin parameter, only
        // if the QQ package is installed; otherwise a toast says QQ is missing.
        if (checkApkExist(this, "com.tencent.mobileqq")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + mQqNum + "&version=1"));
            startActivity(intent);
        } else {
            Utils.showToast(this, "本机未安装QQ应用");
        }
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName：应用包名
     */
    public boolean checkApkExist(Context context, String packageName) {
        // Null or empty package names count as not installed, without asking the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for a package the PackageManager
            // does not know, which maps to false; the GET_UNINSTALLED_PACKAGES flag also lets it
            // find packages whose data was kept after uninstall.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
