// Stand-in for the Umeng social SDK's QQ handler; it keeps what it is given.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public final String appId;
    public final String appKey;
    public String title;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(5657);
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
