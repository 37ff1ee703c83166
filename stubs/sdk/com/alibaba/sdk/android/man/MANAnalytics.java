// Stand-in for the Alibaba mobile analytics (MAN) SDK's user events: it records what it is given
// instead of sending it.
package com.alibaba.sdk.android.man;

import java.util.ArrayList;
import java.util.List;

public class MANAnalytics {

    public final List<String> events = new ArrayList<String>();

    public void userRegister(String usernick) {
        events.add("userRegister " + usernick);
    }

    public void updateUserAccount(String usernick, String userid) {
        events.add("updateUserAccount " + usernick + " " + userid);
    }
}
