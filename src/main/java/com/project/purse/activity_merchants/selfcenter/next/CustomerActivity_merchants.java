/*
 * Shows a contact screen where each row starts one way of reaching support. The back button closes
 * the screen, one row dials the support number after a permission check, and one opens the app web
 * address. Another copies the app name to the clipboard, and the last starts a bot chat screen
 * after filling visitor details from saved preferences. All taps go through onClick, which picks
 * the action by view id.
 */
package com.project.purse.activity_merchants.selfcenter.next;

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
import com.project.purse.util.Utils;

public class CustomerActivity_merchants extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageButton leftButton;
    private LinearLayout mLin_customer;
    private LinearLayout mLin_kfwx;
    private LinearLayout mLin_wxgz;
    private LinearLayout mLin_url;
    private LinearLayout mLin_kfrx;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_customer_merchants);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        mLin_kfrx = (LinearLayout) findViewById(R.id.mLin_kfrx);
        mLin_wxgz = (LinearLayout) findViewById(R.id.mLin_wxgz);
        mLin_url = (LinearLayout) findViewById(R.id.mLin_url);
        mLin_customer = (LinearLayout) findViewById(R.id.mLin_customer);
        // initData runs here, after every view lookup, because it sets the title and listeners on
        // those views; calling it earlier would reach null fields.
        initData();
    }

    public void initData() {
        tv_title.setText("联系我们");
        leftButton.setOnClickListener(this);
        mLin_kfrx.setOnClickListener(this);
        mLin_wxgz.setOnClickListener(this);
        mLin_url.setOnClickListener(this);
        mLin_customer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.mLin_kfrx:
//                拨打客服电话
                operateDialog();
                break;
            case R.id.mLin_url:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // A VIEW intent carrying the app URL string resource lets the system choose a
                // handler for the address.
                Uri content_url = Uri.parse(getResources().getString(R.string.app_url));
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.mLin_wxgz:
                // Copies the app name resource as text through Utils.setCopy_Text and opens no
                // screen.
                Utils.setCopy_Text(getActivity(), getResources().getString(R.string.app_name));
                break;
            case R.id.mLin_customer:
//                接入botKit
                String accessKey = "YOUR_BOTKIT_ACCESS_KEY";
                // The bot client is initialised on each tap of this row, before the visitor is set
                // and the chat screen is started.
                BotKitClient.getInstance().init(this, accessKey);


                String realname = PreferencesUtils.getString(getActivity(), PreferencesUtils.REALNAME);
                String merid = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID);
                String merchantname = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERCHANTNAME);
                String phone = PreferencesUtils.getString(getActivity(), PreferencesUtils.PHONE);
                // Remarks start with the merchant ID and gain one status label per auth state,
                // e.g. merid 123 with state "1" gives "用户ID：123，已实名用户".
                String remarks = "用户ID：" + merid;

                // Only states "-1", "0", "1" and "2" change the remarks and nickname; any other
                // value keeps the stored merchant name and ID-only remarks, and state "-1" leaves
                // the real name out of the nickname.
                String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
                if (authState.equals("-1")) {
                    remarks = remarks + "，未实名用户";
                    merchantname = "未实名用户";
                } else if (authState.equals("0")) {
                    remarks = remarks + "，实名失败用户";
                    merchantname = "实名失败用户" + realname;
                } else if (authState.equals("1")) {
                    remarks = remarks + "，已实名用户";
                    merchantname = "已实名用户" + realname;
                } else if (authState.equals("2")) {
                    remarks = remarks + "，实名中用户";
                    merchantname = "实名中用户" + realname;
                }

                VisitorInfo visitorInfo = new VisitorInfo();
                visitorInfo.userName = realname;
                visitorInfo.nickName = merchantname;
                visitorInfo.phone = phone;
                visitorInfo.remarks = remarks;
                // The visitor is set before ChatActivity starts so the chat opens with these
                // details already attached.
                BotKitClient.getInstance().setVisitor(visitorInfo);
                Intent intentCustomer = new Intent();
                intentCustomer.setClass(this, ChatActivity.class);
                startActivity(intentCustomer);
                break;
        }
    }

    //    拨打客服
    private void operateDialog() {
        // ACTION_CALL dials without the user pressing call, so it runs only when Utils reports the
        // call permission; otherwise a toast asks the user to enable it.
        if (Utils.Permission_CALL_PHONE(getActivity())) {
            String number = getResources().getString(R.string.app_phone);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        } else {
            showToast(getActivity(), "请开启电话权限");
        }
    }

    //    打开qq聊天
    private void startQQ(String mQqNum) {
        // Opens a chat with the given number through a custom URI scheme only when the messaging
        // app's package is installed, and otherwise shows a toast.
        if (checkApkExist(this, "com.tencent.mobileqq")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + mQqNum + "&version=1")));
        } else {
            Utils.showToast(this, "本机未安装QQ应用");
        }
    }

    /**
     * Returns true when the package manager knows the package; a null or empty name returns false
     * without a lookup, and the NameNotFoundException for an absent package becomes false.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
