/*
 * Wraps android.util.Log behind the static isDebug switch, which starts false, so no method here
 * writes anything until a caller sets it. The one-argument methods log under a fixed tag and the
 * tag overloads under the caller's tag, while curl, curlPost and teleBack print request traces
 * under a separate network tag.
 */
package com.project.purse.https;

import android.util.Log;

public class L {

	private static final String TAG = "hci";
	private static final String MITAKE_NETWORK = "MitakeNetwork";

	/**
	 * Also read directly by MitakeHttpGet and MitakeHttpPost to skip building debug strings.
	 */
	public static boolean isDebug = false;

	private L() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}

	public static void v(String msg) {
		if (isDebug) {
			Log.v(TAG, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	/**
	 * Each header is inserted at the front, so the printed order is reversed: headers A:1 then B:2
	 * with url u give curl -X GET -H "Accept-Encoding:gzip,deflate" -H "B:2" -H "A:1" "u", while
	 * null headers leave only the quoted url.
	 */
	public static void curl(String[][] headers, String url) {
		if (isDebug) {
			StringBuilder curl = new StringBuilder();
			StringBuilder curlPost = new StringBuilder();
			curlPost.append("\"");
			curlPost.append(url);
			curlPost.append("\"");

			if (headers != null) {
				for (int i = 0; i < headers.length; i++) {
					curlPost.insert(0, "\" ");
					curlPost.insert(0, headers[i][1]);
					curlPost.insert(0, ":");
					curlPost.insert(0, headers[i][0]);
					curlPost.insert(0, "-H \"");
				}
				curlPost.insert(0, "\" ");
				curlPost.insert(0, "gzip,deflate");
				curlPost.insert(0, ":");
				curlPost.insert(0, "Accept-Encoding");
				curlPost.insert(0, "-H \"");
			}
			curl.append("curl -X GET ");
			curl.append(curlPost.toString());
			d(MITAKE_NETWORK, "發送開始 發送連結:" + url
					+ "\n" + curl.toString()
					+ "\n發送完畢");
		}
	}

	public static void curlPost(String postBody) {
		if (isDebug) {
			d(MITAKE_NETWORK, "curl -X POST http://203.0.113.10:22016/v1/service/auth -d '" + postBody + "'");
		}
	}

	public static void teleBack(String msg) {
		if (isDebug) {
			d(MITAKE_NETWORK, msg);
		}
	}
}
