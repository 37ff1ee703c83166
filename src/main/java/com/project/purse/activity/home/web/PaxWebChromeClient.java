/*
 * A WebChromeClient that stores the Activity it is given and overrides no callbacks.
 */
package com.project.purse.activity.home.web;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * 网页的WebChromeClient，持有所在页面
 */
public class PaxWebChromeClient extends WebChromeClient {

    private Activity mActivity;

    public PaxWebChromeClient(Activity activity) {
        this.mActivity = activity;
    }
}
