/*
 * Runnable that sends one HTTP POST built from a MitakeHttpParams and reports through its
 * IHttpCallback on the running thread. The body is either URL-encoded form text from kv or the raw
 * bytes in b, chosen by C2SDataType. The response is read, unzipped when gzip, and handled as in
 * the GET runner, with 200 and 404 going to callback and everything else to exception.
 */
package com.project.purse.https;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class MitakeHttpPost implements Runnable {
	private MitakeHttpParams params;
	/**
	 * Connect and read timeout in milliseconds, twice the GET value.
	 */
	private int TIMEOUT = 10000;

	public MitakeHttpPost(MitakeHttpParams params) {
		this.params = params;
	}

	public MitakeHttpParams getMitakeHttpParams() {
		return params;
	}

	public String getKey() {
		return toString();
	}

	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		String url = params.ip + params.api;
		if (L.isDebug) {
			L.teleBack("post==" + url);
		}
		// Process-wide system property, so it affects other connections too.
		System.setProperty("http.keepAlive", params.keepAlive ? "true" : "false");
		HttpData httpData = new HttpData();
		httpData.key = getKey();
		httpData.requestCallback = params.requestCallback;
		HttpURLConnection conn = null;
		try {
			URL connURL = new URL(url);
			conn = (HttpURLConnection) connURL.openConnection();

			if (params.headers != null) {
				for (int i = 0; i < params.headers.length; i++) {
					conn.setRequestProperty(params.headers[i][0], params.headers[i][1]);
				}
			}

			// Placed after the caller's headers, so it overrides any Accept-Encoding they set.
			conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);

			// Only the bytes type sets this content type; any C2SDataType other than 0 or 1 still
			// sends b below, but without it.
			if (MitakeHttpParams.C_S_DATA_TYPE_BYTES == params.C2SDataType) {
				conn.setRequestProperty("Content-type", "multipart/form-data");
			}

			OutputStream os = new BufferedOutputStream(conn.getOutputStream());

			// C2S封包是字串時組成 key=value&... 的形式，否則直接送出位元陣列
			if (params.C2SDataType == MitakeHttpParams.C_S_DATA_TYPE_STRING) {
				StringBuilder post = new StringBuilder();
				// Hashtable enumeration order is not insertion order, so pairs appear in whatever
				// order the table yields; kv must be non-null here.
				Enumeration<String> keys = params.kv.keys();
				while (keys.hasMoreElements()) {
					String key = keys.nextElement();
					String value = params.kv.get(key);
					// Both parts are encoded: key a with value "1 2" becomes a=1+2&.
					post.append(URLEncoder.encode(key, "UTF-8"));
					post.append("=");
					post.append(URLEncoder.encode(value, "UTF-8"));
					post.append("&");
				}

				if (L.isDebug) {
					// Logged before the trailing & is trimmed, so the trace ends with one extra &.
					L.curlPost(post.toString());
				}
				// Drops the final &: a=1&b=2& becomes a=1&b=2, and an empty kv sends an empty
				// body.
				if (post.length() > 0) {
					post.setLength(post.length() - 1); // delete the last '&'
				}
				os.write(post.toString().getBytes("UTF-8"));
			} else {
				os.write(params.b);
			}
			// The body must be fully written before getResponseCode, which completes the request
			// and reads the status.
			os.flush();
			os.close();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				httpData.code = HttpData.OK;

				Map<String, List<String>> headers = conn.getHeaderFields();
				if (headers != null) {
					// As in the GET runner, each header keeps only its first value.
					httpData.headers = new HashMap<String, String>(headers.size());
					for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
						String key = entry.getKey();
						httpData.headers.put(key, entry.getValue().get(0));
					}
				}

				String encoding = conn.getContentEncoding();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				// 如果使用gzip 压缩输出
				if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
					GZIPInputStream gis = new GZIPInputStream(conn.getInputStream(), 512);
					byte[] buf = new byte[512];
					int len = -1;
					while ((len = gis.read(buf)) != -1) {
						baos.write(buf, 0, len);
					}
					gis.close();
				} else {
					InputStream is = new BufferedInputStream(conn.getInputStream());
					byte[] buf = new byte[512];
					int len = -1;
					while ((len = is.read(buf)) != -1) {
						baos.write(buf, 0, len);
					}
				}

				// S2C為字串
				if (MitakeHttpParams.S_C_DATA_TYPE_STRING == params.S2CDataType) {
					httpData.data = new String(baos.toByteArray(), "UTF-8");
					if (L.isDebug) {
						L.teleBack("回傳==" + httpData.data);
					}
					if (L.isDebug) {
						L.teleBack("-------------------------------------------");
					}
				}
				// S2C為位元陣列
				else if (MitakeHttpParams.S_C_DATA_TYPE_BYTES == params.S2CDataType) {
					// Any other S2CDataType leaves both data and b null.
					httpData.b = baos.toByteArray();
				}
				baos.close();
				params.callback.callback(httpData);
			} else if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				// A 404 is reported through callback with code and message but no body.
				httpData.code = conn.getResponseCode();
				httpData.message = conn.getResponseMessage();
				params.callback.callback(httpData);
			} else {
				if (L.isDebug) {
					L.teleBack("回傳錯誤==" + url + "==" + conn.getResponseCode() + "=="
							+ conn.getResponseMessage());
				}
				httpData.code = conn.getResponseCode();
				httpData.message = conn.getResponseMessage();
				params.callback.exception(httpData);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// These catches use the same codes as the GET runner, though the message for -3
			// differs from the GET one.
			httpData.code = -1;
			httpData.message = "域名无法解析";
			params.callback.exception(httpData);
		} catch (ProtocolException e) {
			e.printStackTrace();
			httpData.code = -2;
			httpData.message = "网路协定发生问题";
			params.callback.exception(httpData);
		} catch (IOException e) {
			e.printStackTrace();
			httpData.code = -3;
			httpData.message = "连接超时";
			params.callback.exception(httpData);
		} finally {
			// The connection is kept for reuse unless keepAlive is false.
			if (!params.keepAlive) {
				if (conn != null) {
					conn.disconnect();
				}
			}

		}
	}
}
