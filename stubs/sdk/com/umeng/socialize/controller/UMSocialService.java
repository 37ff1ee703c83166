// Stand-in for the Umeng social SDK's share service. It records the contents it is given; no share
// app is installed here, so openShare only says so.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    public final List<BaseShareContent> shareMedia = new ArrayList<BaseShareContent>();

    public void setShareMedia(BaseShareContent content) {
        shareMedia.add(content);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.CONFIG;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        // forceLogin is ignored and no share panel opens, unlike the SDK's.
        Toast.makeText(activity, "没有安装可以分享的应用", Toast.LENGTH_SHORT).show();
    }
}
