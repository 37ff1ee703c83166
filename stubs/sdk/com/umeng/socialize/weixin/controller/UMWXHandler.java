// Stand-in for the Umeng social SDK's WeChat handler (friends, or Moments after setToCircle); it
// keeps what it is given.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public final String appId;
    public final String appSecret;
    public boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(10086);
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
