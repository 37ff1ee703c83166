/*
 * Resolves the device's position into an address string for the fallback path of LocationUtils,
 * using an HTTP geocoding request instead of the platform Geocoder. The constructor calls
 * getMyLocation, which seeds coordinates from the freshest last-known fix and registers
 * locationListener for later fixes. Each fix goes to updateToNewLocation, which sets cityName to
 * "longitude,latitude" at once and starts a worker thread. That thread fetches the address and
 * posts formatted_address to handler, which replaces cityName and saves it. GetName returns
 * whatever cityName holds at that moment.
 */
package com.project.purse.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LocationUtils2  {
    private String TAG = "LocationUtils2 获取城市名称 ： ";
    private Activity mContext;
    // 城市名称，无法解析时为经纬度
    public static String cityName;
    private double latitude; //纬度
    private double longitude; //经度
    /**
     * Every fix goes to updateToNewLocation, so each one starts its own HTTP worker thread. The
     * catch sets cityName to null, which GetName later turns into coordinates.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.d(TAG, "onStatusChanged: ");
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.d(TAG, "onProviderEnabled: ");

        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.d(TAG, "onProviderDisabled: ");
        }

        @Override
        public void onLocationChanged(Location location) {
            LogUtil.d(TAG, "onLocationChanged: 如果位置发生变化,重新显示");
            try {
                updateToNewLocation(location);
            } catch (NullPointerException e) {
                LogUtil.i(TAG, "getMyLocation: " + e);
                cityName = null;
            }

        }
    };

    /**
     * Package-private. The lookup starts during construction, but the network result arrives later
     * through handler, so a GetName call made right afterwards may only see coordinates.
     */
    LocationUtils2(Activity context) {
        mContext = context;
        getMyLocation(context);
    }


    /**
     * Stores coordinates and name under PreferencesUtils keys and returns cityName. Clearing
     * handler's queue discards an address message already posted but not yet handled; a worker
     * still running posts afterwards, and that message is delivered normally.
     */
    public String GetName() {
        LogUtil.e(TAG, "GetName: " + cityName);
        LogUtil.e(TAG, "longitude: " + longitude);
        LogUtil.e(TAG, "latitude: " + latitude);
        if (longitude + "".length() > 0.0) {
            PreferencesUtils.putString(mContext, PreferencesUtils.LONGITUDE, longitude + "");
        }
        if (latitude + "".length() > 0.0) {
            PreferencesUtils.putString(mContext, PreferencesUtils.LATITUDE, latitude + "");
        }

        if (cityName == null) {
            cityName = longitude + "," + latitude;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);

        }
        PreferencesUtils.putString(mContext, PreferencesUtils.LOCATION, cityName);

        return cityName;
    }

    /**
     * 获取用户所在位置
     */
    private void getMyLocation(Context context) {
        // 获取位置管理服务
        LocationManager locationManager;
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // With GPS switched off the method only logs, and no listener is registered.
        boolean ifopen = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        if (ifopen) {
            // 查找到服务信息
            Criteria criteria = new Criteria();
            // // 设置为最大精度
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // // 不要求海拔信息
            criteria.setAltitudeRequired(false);
            // // 不要求方位信息
            criteria.setBearingRequired(false);
            // // 是否允许付费
            criteria.setCostAllowed(true);
            // //设置为低功耗
            criteria.setPowerRequirement(Criteria.POWER_LOW);

            // 获取最佳位置提供器
            String provider = locationManager.getBestProvider(criteria, true);
            // 检查定位权限，任一权限已授予即可
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // 获取上一次所在的位置
                Location lastKnownLocation = null;
                // Same seed chain as LocationUtils: GPS only under fine permission, then network,
                // then passive.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                //如果为空，获取网络位置
                if (lastKnownLocation == null) {
                    lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                //如果为空，获取被动位置获取
                if (lastKnownLocation == null) {
                    lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }
                try {
                    // If all three are null, the first block of updateToNewLocation swallows the
                    // exception. The coordinates then keep their previous values (0.0 at first),
                    // and the HTTP request is still sent with them.
                    updateToNewLocation(lastKnownLocation);
                } catch (NullPointerException e) {
                    LogUtil.i(TAG, "getMyLocation: " + e);
                    cityName = null;
                }
                // Registers for updates from the criteria-chosen provider at most every 100 * 1000
                // = 100000 ms (100 s) and only after 500 metres of movement. This listener
                // therefore fires far less often than the 0 ms / 1 m registration in
                // LocationUtils.
                locationManager.requestLocationUpdates(provider, 100 * 1000, 500, locationListener);
            }

        } else {
            LogUtil.i(TAG, "getMyLocation: 请打开GPS开关");
        }
    }

    /**
     * Http通信所需变量
     */

    private HttpResponse httpResponse = null;
    private HttpEntity httpEntity = null;
    String result = "";
    /**
     * MessageFormat puts latitude into {0} and longitude into {1}; the reply is JSON with a
     * results array.
     */
    private String mapUriStr = "https://maps.google.cn/maps/api/geocode/json?latlng={0},{1}&sensor=true&language=zh-CN";


    /**
     * 坐标转化为地址
     *
     * @param location 当前经纬度位置
     */
    private void updateToNewLocation(final Location location) {
        LogUtil.i(TAG, "updateToNewLocation: 1");
        try {
            latitude = location.getLatitude();//位置发生改变后的纬度
            longitude = location.getLongitude();//位置发生改变后的经度
            // The coordinate string is set before the request, so cityName has a value while the
            // network call runs; latitude 31.23 with longitude 121.47 gives "121.47,31.23".
            cityName = longitude + "," + latitude;
        } catch (NullPointerException e) {

        }

        // The HTTP call runs off the calling thread and writes the address back only through
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uriStr = MessageFormat.format(mapUriStr, latitude, longitude);
                HttpGet httpGet = new HttpGet(uriStr);
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    // 利用Http访问进行经纬度到地址的转换
                    httpResponse = httpClient.execute(httpGet);
                    // 获取返回数据内容
                    httpEntity = httpResponse.getEntity();
                    // 对返回数据进行解析
                    BufferedReader bufReader = new BufferedReader(
                            new InputStreamReader(httpEntity.getContent()));
                    String line = null;
                    result = "";
                    // Line breaks are dropped while the reply is collected into result.
                    while ((line = bufReader.readLine()) != null) {
                        result += line;
                    }

                    // 解析json的地址数据
                    LogUtil.i("地址:",result.replaceAll(" ", ""));
                    Map<String, Object> mapdata = HttpRequest.parseJsonMap(result);
                    LogUtil.i(TAG, "run: mapdata " + mapdata.toString());
                    List<Map<String, Object>> list_news = new ArrayList<Map<String, Object>>();
                    if (mapdata.containsKey("results")) {
                        // Only the first result is used; it is turned back into a string and
                        // parsed again to read formatted_address. An empty results array throws in
                        // get(0), which the catch below absorbs, so cityName keeps the coordinate
                        // string.
                        list_news = (List<Map<String, Object>>) mapdata.get("results");
                        LogUtil.i(TAG, "run: " + String.valueOf(list_news.get(0)));
                        String str = list_news.get(0).toString();
                        Map<String, Object> strss = HttpRequest.parseJsonMap(str);
                        if (strss.containsKey("formatted_address")) {
                            LogUtil.i(TAG, "run: formatted_address " + strss.get("formatted_address"));
                            // 通过Handler把地址交回主线程
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = strss.get("formatted_address").toString();//地址 formatted_address
                            handler.sendMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    // Any network, parse or lookup failure only prints the stack trace, and no
                    // message is sent.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 使用Handler来解决多线程问题
    Handler handler = new Handler() {
        // handler is built with the no-argument constructor, so it is bound to the looper of the
        // thread that created this object, and handleMessage runs there. msg.what is not examined;
        // any message's obj is taken as the address.
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "handleMessage: ");
            cityName = (String) msg.obj;
            // An empty address is still kept in cityName but is not written to preferences.
            if (cityName.length() > 0) {
                PreferencesUtils.putString(mContext, PreferencesUtils.LOCATION, cityName);
            }
            LogUtil.i(TAG, "handleMessage: " + cityName);
        }
    };
}
