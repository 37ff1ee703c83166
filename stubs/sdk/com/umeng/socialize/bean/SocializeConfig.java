// Stand-in for the Umeng social SDK's share configuration (one for the whole SDK, as the SDK's
// global one): it records the platforms it is given and the sign-in handlers added to it.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    public static final SocializeConfig CONFIG = new SocializeConfig();

    public final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
    public final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

    public void setPlatforms(SHARE_MEDIA... medias) {
        // Only recorded: no share panel ever lists these platforms, unlike the SDK's.
        platforms.clear();
        platforms.addAll(Arrays.asList(medias));
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.add(handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        for (int i = ssoHandlers.size() - 1; i >= 0; i--) {
            if (ssoHandlers.get(i).requestCode == requestCode) {
                return ssoHandlers.get(i);
            }
        }
        return null;
    }
}
