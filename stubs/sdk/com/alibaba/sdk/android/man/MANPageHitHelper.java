// Stand-in for the Alibaba mobile analytics (MAN) SDK's page tracking: it records the pages it is
// given instead of sending them.
package com.alibaba.sdk.android.man;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MANPageHitHelper {

    public final List<String> disappearedPages = new ArrayList<String>();

    public void pageDisAppear(Activity activity) {
        disappearedPages.add(activity.getClass().getName());
    }
}
