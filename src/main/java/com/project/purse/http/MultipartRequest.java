/*
 * Volley request that uploads one file plus optional text fields as a multipart/form-data POST
 * with a token header. It hands the response body, decoded as UTF-8, to the listener as a string.
 * getBodyContentType and getBody share the class-wide BOUNDARY, so the declared boundary and the
 * one in the body always agree.
 */
package com.project.purse.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.project.purse.https.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传文件：multipart/form-data，文件部分加表单字段，返回原始文本
 */
public class MultipartRequest extends Request<String> {

	/**
	 * Fixed once, when the class loads, so every request in the process uses the same boundary.
	 */
	private static final String BOUNDARY = "----PurseFormBoundary" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";

	private final Response.Listener<String> mListener;
	private final String mToken;
	private final String mFilePartName;
	private final File mFile;
	private final Map<String, String> mParams;

	public MultipartRequest(String token, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, String filePartName, File file, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		mToken = token;
		mListener = listener;
		mFilePartName = filePartName;
		mFile = file;
		mParams = params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("token", mToken);
		return headers;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	/**
	 * Writes the text parts first, in the map's iteration order, then the single file part, then
	 * the closing boundary; each part opens with "--" plus the boundary. The whole file is read
	 * into memory in 4 KB chunks. If an IOException occurs it is only logged, and the bytes
	 * written so far are returned.
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			if (mParams != null) {
				for (Map.Entry<String, String> entry : mParams.entrySet()) {
					bos.write(("--" + BOUNDARY + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
							+ entry.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			// mFile and mFilePartName must be non-null, because the file part is always written
			// even when mParams is null.
			bos.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"" + mFilePartName + "\"; filename=\"" + mFile.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(mFile);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			// The leading CRLF ends the file content, and the trailing "--" marks this as the
			// final boundary.
			bos.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtil.i("MultipartRequest", "getBody: " + e.getMessage());
		}
		return bos.toByteArray();
	}

	/**
	 * The body is decoded as UTF-8 whatever charset the response declares; cache entries come from
	 * the response headers through HttpHeaderParser.
	 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
