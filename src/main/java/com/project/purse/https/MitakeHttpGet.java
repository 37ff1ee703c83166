/*
 * Runnable that performs one HTTP GET from the settings in a MitakeHttpParams and reports through
 * its IHttpCallback on the thread that runs it. It joins ip and api into the URL, sends the
 * caller's headers, reads the body, unzipping gzip, and stores it as text or bytes according to
 * S2CDataType. A 200 or 404 goes to callback, while other statuses and I/O failures go to
 * exception, so params.callback must be set before run.
 */
package com.project.purse.https;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class MitakeHttpGet implements Runnable {
    private MitakeHttpParams params;
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private int TIMEOUT = 5000;
    /**
     * Only stored and returned by the two methods below; run never reads it.
     */
    private boolean wait;

    public MitakeHttpGet(MitakeHttpParams params) {
        this.params = params;
    }

    public MitakeHttpParams getMitakeHttpParams() {
        return params;
    }

    /**
     * Object's default toString; the same string goes into HttpData.key, so a result can be
     * matched to this instance.
     */
    public String getKey() {
        return toString();
    }

    public void setQueueStatus(boolean wait) {
        this.wait = wait;
    }

    public boolean waiting() {
        return wait;
    }

    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        String url = params.ip + params.api;

        if (L.isDebug) {
            L.teleBack("get==" + url);
        }

        // A JVM-wide system property, so this setting reaches every connection in the process, not
        // just this one.
        System.setProperty("http.keepAlive", params.keepAlive ? "true"
                : "false");
        HttpData httpData = new HttpData();
        httpData.key = getKey();
        httpData.requestCallback = params.requestCallback;
        HttpURLConnection conn = null;
        if (L.isDebug) {
            L.curl(params.headers, url);
        }

        try {

            URL connURL = new URL(url);
            conn = (HttpURLConnection) connURL.openConnection();
            if (params.headers != null) {
                for (int i = 0; i < params.headers.length; i++) {
                    conn.setRequestProperty(params.headers[i][0],
                            params.headers[i][1]);
                }
            }

            // Set after the caller's headers, so it replaces any Accept-Encoding the caller
            // supplied.
            conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.connect();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                httpData.code = HttpData.OK;
                // Each header name maps to its first value only, so the other values of a repeated
                // header are dropped.
                Map<String, List<String>> headers = conn.getHeaderFields();
                if (headers != null) {
                    httpData.headers = new HashMap<String, String>(headers.size());
                    for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                        String key = entry.getKey();
                        httpData.headers.put(key, entry.getValue().get(0));
                    }
                }
                // Only gzip is decompressed; deflate or any other encoding is copied as raw bytes.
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
                        String serverName = null;
                        if (url.contains("/")) {
                            String[] stringSplit = url.split("/");
                            if (stringSplit != null && stringSplit.length > 0) {
                                serverName = stringSplit[stringSplit.length - 1];
                            }
                        }

                        if (serverName == null) {
                            serverName = "";
                        }

                        L.teleBack(conn.getResponseCode() + " " + params.api
                                + ":回傳資料 " + serverName + " == "
                                + httpData.data);
                    }
                }

                // S2C為位元陣列
                else if (MitakeHttpParams.S_C_DATA_TYPE_BYTES == params.S2CDataType) {
                    // If S2CDataType matches neither response constant, data and b both stay null
                    // even though the body was read.
                    httpData.b = baos.toByteArray();
                }
                baos.close();
                params.callback.callback(httpData);
            } else if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                // A 404 reaches callback, not exception, with message set and no body, so a
                // callback must check code rather than assume success.
                httpData.code = conn.getResponseCode();
                httpData.message = conn.getResponseMessage();
                params.callback.callback(httpData);
            } else {
                if (L.isDebug) {
                    L.teleBack("回傳錯誤==" + url + "==" + conn.getResponseCode() + "=="
                            + conn.getResponseMessage());
                    L.teleBack("-------------------------------------------");
                }
                // Any other status, such as 500, goes to exception with the server's code and
                // reason.
                httpData.code = conn.getResponseCode();
                httpData.message = conn.getResponseMessage();
                params.callback.exception(httpData);
            }
        } catch (MalformedURLException e) {
            // MalformedURLException and ProtocolException extend IOException, so these two catches
            // must stay above the IOException one; codes -1, -2 and -3 keep these failures apart
            // from HTTP statuses.
            e.printStackTrace();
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
            httpData.message = "无法连结";
            params.callback.exception(httpData);
        } finally {
            // With keepAlive on, the connection is left open for reuse; it is disconnected only
            // when keepAlive is off.
            if (!params.keepAlive) {
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }
    }
}
