/*
 * Sends encrypted JSON POST requests through a shared Volley queue and hands the decrypted reply
 * to subclass callbacks. The constructor reads device and account values from preferences into
 * static fields, and every later request copies them into its body. Each post variant adds those
 * fields to the caller's object, URL-encodes and encrypts the JSON text with keys, and sends it
 * wrapped under a single flypayContent key. The reply takes the reverse path: parse, decrypt,
 * URL-decode, check respCode for toasts or a forced logout, then call onResponse. Transport
 * failures, offline state or a reply without flypayContent go to onErrorResponse instead.
 */
package com.project.purse.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.SystemUtil;
import com.project.purse.BaseApplication;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.https.LogUtil;
import com.project.purse.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对接口m默认的操作和加密
 */
public abstract class HttpRequest {
    /**
     * The same key is passed to DESutil for encrypting every request body and for decrypting every
     * reply.
     */
    public static String keys = "CHANGEME";//加密密码
    /**
     * Sent unchanged as agentId in every request body.
     */
    public static String agentId = "AGENT_ID";//所属机构码
    public static String versionName;//app当前版本
    public static String packageName;//包名
    /**
     * Created from VolleyTool by the first instance built while online, then shared by all later
     * instances.
     */
    private static RequestQueue requestQueue;
    /**
     * These statics are overwritten by every constructor that runs online and are read at send
     * time by all instances, so a request carries whatever the most recently built instance
     * loaded.
     */
    public static String appip = "";
    public static String appmess = "";
    public static String merId = "";//商户编号
    public static String IMEI = "";
    public static String locations = "";//定位
    public static String longitude = "";
    public static String latitude = "";
    /**
     * Per instance: read in the constructor and sent as roleType, except by the token post for
     * setRoleType URLs.
     */
    public String roleType;
    private Context context;
    /**
     * The "self" preferences, where a forced logout resets loginPwd and the login flag.
     */
    private SharedPreferences sp;

    /**
     * @param context 上下文
     */
    public HttpRequest(Context context) {
        this.context = context;
        // Offline construction stops here, so nothing below runs: sp stays unset and the static
        // fields keep the values from the last online construction.
        if (!Utils.isNetLink(context)) {
            return;
        }
        // Fallback version text, replaced below by the installed package's versionName and kept
        // only when that package lookup throws.
        versionName = Utils.getVersionName(context);
        // Only the first online construction fetches the queue; later instances reuse the static
        // one.
        if (requestQueue == null) {
            requestQueue = VolleyTool.getInstance(context).getmRequestQueue();
        }
        sp = context.getSharedPreferences("self", Context.MODE_PRIVATE);
        packageName = context.getPackageName();
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        merId = PreferencesUtils.getString(context, PreferencesUtils.MERID);
        IMEI = PreferencesUtils.getString(context, PreferencesUtils.IMEI);
        // Only a null stored value triggers a fresh read from SystemUtil. An empty or short stored
        // value is kept here and replaced by zeros only when a body is built.
        if(IMEI==null){
            IMEI = SystemUtil.getIMEI(context);
        }
        roleType = PreferencesUtils.getString(context, PreferencesUtils.ROLETYPE);
        appip = PreferencesUtils.getString(context, PreferencesUtils.APPIP);
        // Double quotes become single quotes, e.g. {"os":"9"} is stored as {'os':'9'}.
        appmess = PreferencesUtils.getString(context, PreferencesUtils.APPMESS).replace("\"", "'");
        longitude = PreferencesUtils.getString(context, PreferencesUtils.LONGITUDE);
        latitude = PreferencesUtils.getString(context, PreferencesUtils.LATITUDE);

        locations = PreferencesUtils.getString(context, PreferencesUtils.LOCATION);
    }

    /**
     * @param url        连接地址
     * @param jsonObject 需要传递的参数，默认加密
     */
    public void post(String url, JSONObject jsonObject) {
        // The UnsupportedEncodingException can come only from the URL-encoding step in the
        // overload. It is printed, no request is sent and neither callback runs.
        try {
            post(url, jsonObject, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Like post(url, jsonObject), but uses the overload that sends token as a header, waits longer
     * and silences more respCodes.
     */
    public void postToken(String url, JSONObject jsonObject,String token) {
        try {
            post(url, jsonObject, null,token);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses postWithoutMsg, where every non-000 respCode only shows respDesc and never forces a
     * logout.
     */
    public void postTokenWithoutMsg(String url, JSONObject jsonObject,String token) {
        try {
            postWithoutMsg(url, jsonObject, null,token);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param url        连接地址
     * @param jsonObject 需要传递的参数，默认加密
     * @param file       未使用
     * @throws UnsupportedEncodingException
     */
    public void post(final String url, JSONObject jsonObject, File file) throws UnsupportedEncodingException {

        Utils.getUrlName(url);
        LogUtil.i("url是多少***", "" + url);
        try {
            // The shared fields are written into the caller's own object, so the caller's
            // JSONObject is changed and any existing keys with these names are overwritten.
            jsonObject.put("agentId", agentId);
            jsonObject.put("versionId", versionName);
            jsonObject.put("appType", "android");
            jsonObject.put("roleType", roleType);
            jsonObject.put("appip", appip);
            jsonObject.put("merId", merId);
            // A null IMEI, or one of 5 characters or fewer, is sent as fifteen zeros; e.g. "12345"
            // gives the zeros, while "123456" is sent as is.
            if(IMEI!=null&&IMEI.length()>5){
                jsonObject.put("IMEI", IMEI);
            }else{
                jsonObject.put("IMEI","000000000000000");
            }
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            // location is sent only when longer than 2 characters, so empty or very short stored
            // values leave the key out.
            if (locations.length() > 2) {
                jsonObject.put("location", locations);
            }
            jsonObject.put("appmess", appmess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("jsonObject是多少***", "" + setUtf(jsonObject.toString()));

        // The JSON text is URL-encoded first and then encrypted; getUtf on the reply undoes the
        // URL-encoding after decryption.
        String data = DESutil.EncryptAsDoNet(URLEncoder.encode(jsonObject.toString(), "utf-8"), keys);

        // The body on the wire is a single-key object {"flypayContent": <cipher text>}.
        JSONObject localAjaxParams = new JSONObject();
        try {
            localAjaxParams.put("flypayContent", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, url,
                localAjaxParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        // A null parsed reply skips all decoding and is passed on as
                        // onResponse(null).
                        if (result != null) {
                            String json = result.toString();
                            print(json);
                            try {
                                // parseJsonMap never returns null, so a reply that is not JSON
                                // just lacks flypayContent and ends in onErrorResponse.
                                Map<String, Object> maps = parseJsonMap(setUtf(json));
                                if (maps.containsKey("flypayContent")) {
                                    String newdjson = maps.get("flypayContent").toString();
                                    String decryptData = DESutil.DecryptDoNet(newdjson, keys);
                                    Map<String, Object> mapdata = parseJsonMap(getUtf(decryptData));
                                    Utils.getUrlResponse(url);
                                    LogUtil.i(url + "        response是多少***", mapdata.toString());

                                    // A reply without respCode shows no toast and goes straight to
                                    // onResponse.
                                    if (mapdata.get("respCode") != null) {
                                        //000 成功，008 重新登陆
                                        if (!mapdata.get("respCode").toString().equals("000")) {
                                            // 008 ends the session: every activity is closed, all
                                            // PreferencesUtils values are cleared, the stored
                                            // password and login flag in "self" are reset, and
                                            // LoginActivity is started. onResponse is still called
                                            // afterwards with the same data.
                                            if (mapdata.get("respCode").toString().equals("008")) {
                                                if (mapdata.get("respDesc") != null)
                                                    Utils.showToast(context, mapdata.get("respDesc").toString());
                                                //清除登录状态并返回登录页
                                                try {
                                                    BaseApplication.getInstance().exitAll();
                                                    PreferencesUtils.clear(context);
                                                    
                                                    sp.edit().putString("loginPwd", "").commit();
                                                    sp.edit().putBoolean("login", false).commit();
                                                    
                                                    Intent intent = new Intent(context, LoginActivity.class);
                                                    // NEW_TASK is needed because context need not be an
                                                    // Activity, and Android refuses to start an activity
                                                    // from a non-Activity context without it.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(intent);
                                                } catch (Exception e) {
                                                    // If any cleanup step throws, the login screen still
                                                    // opens, but the cleanup steps after the failing one
                                                    // are skipped.
                                                    Intent intent = new Intent(context, LoginActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(intent);
                                                }
                                            } else if (mapdata.get("respCode").toString().equals("005")) {
                                                Utils.showToast(context, mapdata.get("respDesc").toString());
                                            }
                                            else {
                                                if (mapdata.get("respDesc") != null)
                                                    Utils.showToast(context, mapdata.get("respDesc").toString());
                                            }
                                        }
                                    }
                                    // Runs for every respCode, including failures and 008, so
                                    // subclasses must check respCode themselves. The string passed
                                    // on is decrypted and URL-decoded.
                                    HttpRequest.this.onResponse(getUtf(decryptData));
                                } else {
                                    onErrorResponse();
                                }
                            } catch (Exception e) {
                                // Any exception while decoding, or thrown from the subclass's own
                                // onResponse, is printed and swallowed, and no further callback
                                // follows.
                                e.printStackTrace();
                            }
                        } else {
                            HttpRequest.this.onResponse(null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Timeouts, HTTP errors and replies Volley cannot parse as JSON all arrive here
                // once the retry policy is used up.
                HttpRequest.this.onErrorResponse();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Only these two headers are added; this overload sends no token.
                HashMap localHashMap = new HashMap();
                localHashMap.put("Accept", "application/json");
                localHashMap.put("Content-Type", "application/string; charset=UTF-8");
                return localHashMap;
            }
        };

        // A first timeout of 5000 ms, one retry and a multiplier of 1.0 give a retry timeout of
        // 5000 + 5000 × 1.0 = 10000 ms, so an unresponsive server takes about 15 s to reach
        // onErrorResponse.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // Connectivity is checked again at send time; when offline, onErrorResponse runs at once
        // on the calling thread.
        if (Utils.isNetLink(context)) {
            requestQueue.add(jsonRequest);
        } else {
            onErrorResponse();
        }
    }
    /**
     * @param url        连接地址
     * @param jsonObject 需要传递的参数，默认加密
     * @param file       未使用
     * @throws UnsupportedEncodingException
     */
    public void post(final String url, JSONObject jsonObject, File file,final String token) throws UnsupportedEncodingException {

        Utils.getUrlName(url);
        LogUtil.i("url是多少***", "" + url);
        try {
            jsonObject.put("agentId", agentId);
            jsonObject.put("versionId", versionName);
            // Any URL containing setRoleType, e.g. .../user/setRoleType, skips this put, so a
            // roleType the caller already set is kept rather than overwritten.
            if(!url.contains("setRoleType")){
                jsonObject.put("roleType", roleType);
            }
            jsonObject.put("appType", "android");
            jsonObject.put("merId", merId);
            if(IMEI!=null&&IMEI.length()>5){
                jsonObject.put("IMEI", IMEI);
            }else{
                jsonObject.put("IMEI","000000000000000");
            }
            jsonObject.put("appip", appip);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            if (locations.length() > 2) {
                jsonObject.put("location", locations);
            }
            jsonObject.put("appmess", appmess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the token-free post, the body is logged without passing through setUtf.
        LogUtil.i("jsonObject是多少***", "" + jsonObject.toString());

        String data = DESutil.EncryptAsDoNet(URLEncoder.encode(jsonObject.toString(), "utf-8"), keys);

        JSONObject localAjaxParams = new JSONObject();
        try {
            localAjaxParams.put("flypayContent", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, url,
                localAjaxParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        if (result != null) {
                            String json = result.toString();
                            print(json);
                            try {
                                Map<String, Object> maps = parseJsonMap(setUtf(json));
                                if (maps.containsKey("flypayContent")) {
                                    String newdjson = maps.get("flypayContent").toString();
                                    String decryptData = DESutil.DecryptDoNet(newdjson, keys);
                                    Map<String, Object> mapdata = parseJsonMap(getUtf(decryptData));
                                    Utils.getUrlResponse(url);
                                    LogUtil.i(url + "        response是多少***", mapdata.toString());

                                    if (mapdata.get("respCode") != null) {
                                        //000 成功，008 重新登陆
                                        if (!mapdata.get("respCode").toString().equals("000")) {
                                            if (mapdata.get("respCode").toString().equals("008")) {
                                                if (mapdata.get("respDesc") != null)
                                                    Utils.showToast(context, mapdata.get("respDesc").toString());
                                                //清除登录状态并返回登录页
                                                try {
                                                    BaseApplication.getInstance().exitAll();
                                                    PreferencesUtils.clear(context);
                                                    sp.edit().putString("loginPwd", "").commit();
                                                    sp.edit().putBoolean("login", false).commit();
                                                    Intent intent = new Intent(context, LoginActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(intent);
                                                } catch (Exception e) {
                                                    Intent intent = new Intent(context, LoginActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(intent);
                                                }
                                            } else if (mapdata.get("respCode").toString().equals("005")) {
                                                // A 005 stays silent only when respDesc equals this
                                                // exact text; any other 005 description is shown.
                                                if(!mapdata.get("respDesc").toString().equals("未开通商户")){

                                                Utils.showToast(context, mapdata.get("respDesc").toString());
                                                }
                                            }else if (mapdata.get("respCode").toString().equals("007") ||
                                                    mapdata.get("respCode").toString().equals("111")||
                                                    mapdata.get("respCode").toString().equals("001")||
                                                    mapdata.get("respCode").toString().equals("0020")||
                                                    mapdata.get("respCode").toString().equals("0021")||
                                                    mapdata.get("respCode").toString().equals("0022")||
                                                    mapdata.get("respCode").toString().equals("0019")||
                                                    mapdata.get("respCode").toString().equals("9999")||
                                                    mapdata.get("respCode").toString().equals("0000")) {

                                            } else {
                                                // Codes 007, 111, 001, 0019, 0020, 0021, 0022, 9999
                                                // and 0000 fall into the empty branch above and show
                                                // nothing; every other non-000 code shows respDesc
                                                // when present.
                                                if (mapdata.get("respDesc") != null)
                                                    Utils.showToast(context, mapdata.get("respDesc").toString());
                                            }
                                        }
                                    }
                                    HttpRequest.this.onResponse(getUtf(decryptData));
                                } else {
                                    onErrorResponse();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            HttpRequest.this.onResponse(null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                HttpRequest.this.onErrorResponse();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap localHashMap = new HashMap();
                localHashMap.put("Accept", "application/json");
                localHashMap.put("Content-Type", "application/string; charset=UTF-8");
                // The token travels only in this header, never inside the encrypted body.
                localHashMap.put("token", token);
                return localHashMap;
            }
        };

        // The first try waits 10000 ms and the single retry 10000 + 10000 × 1.0 = 20000 ms, about
        // 30 s before onErrorResponse.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        if (Utils.isNetLink(context)) {
            requestQueue.add(jsonRequest);
        } else {
            onErrorResponse();
        }
    }


    /**
     * Builds the same request as the token post, except that roleType is always sent. Every
     * respCode other than 000 only shows respDesc, with no logout on 008 and no silenced codes.
     */
    public void postWithoutMsg(final String url, JSONObject jsonObject, File file,final String token) throws UnsupportedEncodingException {

        Utils.getUrlName(url);
        LogUtil.i("url是多少***", "" + url);
        try {
            jsonObject.put("agentId", agentId);
            jsonObject.put("versionId", versionName);
            jsonObject.put("roleType", roleType);
            jsonObject.put("appType", "android");
            jsonObject.put("appip", appip);
            jsonObject.put("merId", merId);
            if(IMEI!=null&&IMEI.length()>5){
                jsonObject.put("IMEI", IMEI);
            }else{
                jsonObject.put("IMEI","000000000000000");
            }
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            if (locations.length() > 2) {
                jsonObject.put("location", locations);
            }
            jsonObject.put("appmess", appmess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("jsonObject是多少***", "" + jsonObject.toString());

        String data = DESutil.EncryptAsDoNet(URLEncoder.encode(jsonObject.toString(), "utf-8"), keys);

        JSONObject localAjaxParams = new JSONObject();
        try {
            localAjaxParams.put("flypayContent", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, url,
                localAjaxParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        if (result != null) {
                            String json = result.toString();
                            print(json);
                            try {
                                Map<String, Object> maps = parseJsonMap(setUtf(json));
                                if (maps.containsKey("flypayContent")) {
                                    String newdjson = maps.get("flypayContent").toString();
                                    String decryptData = DESutil.DecryptDoNet(newdjson, keys);
                                    Map<String, Object> mapdata = parseJsonMap(getUtf(decryptData));

                                    Utils.getUrlResponse(url);
                                    LogUtil.i(url + "        response是多少***", mapdata.toString());

                                    // A reply whose decrypted map has no respCode shows no toast
                                    // here.
                                    if (mapdata.get("respCode") != null) {
                                        //000 成功
                                        if (!mapdata.get("respCode").toString().equals("000")) {
                                            if (mapdata.get("respDesc") != null)
                                                Utils.showToast(context, mapdata.get("respDesc").toString());
                                        }
                                    }
                                    // The decoded text also passes through setUtf here, which
                                    // leaves it unchanged when the default charset is UTF-8.
                                    HttpRequest.this.onResponse(setUtf(getUtf(decryptData)));
                                } else {
                                    onErrorResponse();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            HttpRequest.this.onResponse(null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                HttpRequest.this.onErrorResponse();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap localHashMap = new HashMap();
                localHashMap.put("Accept", "application/json");
                localHashMap.put("Content-Type", "application/string; charset=UTF-8");
                localHashMap.put("token", token);
                return localHashMap;

            }
        };

        // Same timing as the token-free post: 5000 ms, then one retry at 10000 ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        if (Utils.isNetLink(context)) {
            requestQueue.add(jsonRequest);
        } else {
            onErrorResponse();
        }
    }


    /**
     * @param result 解析的结果
     */
    public static void print(String result) {
        // A null result becomes the text "null" here; startsWith then throws, and the catch leaves
        // newString as that text.
        String newString = "" + result;
        try {
            if (result.startsWith("{")) {//如果是一个JSONObject
                // Pretty-prints with a four-space indent; text that starts with neither bracket,
                // or is invalid JSON, stays as received.
                newString = new JSONObject(result).toString(4);
            } else if (result.startsWith("[")) {//如果是一个JSONArray
                newString = new JSONArray(result).toString(4);
            }
        } catch (Exception e) {

        }
        int chunkCount = newString.length() / 4000;     // integer division
        int start = 0;
        for (int i = 0; i < chunkCount; i++) {
            int end = start + 4000;
            start = end;
        }
    }

    /**
     * @param jsonString 进行解密的json串
     * @return map
     */
    public static Map<String, Object> parseJsonMap(String jsonString) {
        // Never returns null: a parse failure and a null parse result both give an empty mutable
        // HashMap, so callers can call containsKey without checks.
        Map<String, Object> maps = null;
        try {
            // The TypeReference makes fastjson build a Map with nested objects and arrays as its
            // values, so values must be read with toString or a cast.
            maps = JSON.parseObject(jsonString, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            maps = new HashMap<>();
        }
        return maps == null ? new HashMap<>() : maps;
    }

    /**
     * 请求返回结果
     *
     * @param result onResponse(String )
     */
    public abstract void onResponse(String result);

    /**
     * 请求失败返回
     */
    public abstract void onErrorResponse();

    //设置utf8
    public static String setUtf(String str) {
        String decoded = "";
        try {
            // Encodes with the platform default charset and decodes those bytes as UTF-8. With a
            // UTF-8 default, as on Android, the text comes back unchanged; a null str throws a
            // NullPointerException.
            decoded = new String(str.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // On an encoding failure the result is the empty string, not the input.
        return decoded;
    }

    //获取utf8
    public static String getUtf(String str) {
        String decoded = "";
        try {
            // Reverses URLEncoder.encode: %XX sequences become characters and + becomes a space,
            // e.g. a%22b+c gives a"b c. A malformed % escape throws IllegalArgumentException,
            // which the post listeners catch.
            decoded = URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns the empty string only if the UTF-8 charset lookup fails.
        return decoded;
    }
}
