// Stand-in for the Umeng social SDK's sign-in handler base. No sign-in is ever started here, so a
// returning result has nothing to finish.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSsoHandler {

    public final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public void addToSocialSDK() {
        SocializeConfig.CONFIG.setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
