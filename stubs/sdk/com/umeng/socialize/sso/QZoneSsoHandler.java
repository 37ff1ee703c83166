// Stand-in for the Umeng social SDK's QZone handler; it keeps what it is given.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public final String appId;
    public final String appKey;

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(5658);
        this.appId = appId;
        this.appKey = appKey;
    }
}
