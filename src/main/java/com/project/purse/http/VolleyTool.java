/*
 * Process-wide holder for a single Volley RequestQueue, created lazily on the first getInstance
 * call.
 */
package com.project.purse.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 应用唯一的请求队列
 */
public class VolleyTool {

	private static VolleyTool mInstance;
	private RequestQueue mRequestQueue;

	/**
	 * Uses the application context so the long-lived queue holds no reference to the caller's
	 * Activity.
	 */
	private VolleyTool(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; any context passed
	 * after that is ignored.
	 */
	public static synchronized VolleyTool getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleyTool(context);
		}
		return mInstance;
	}

	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}
}
