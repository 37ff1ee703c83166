/*
 * Finds the device's city name and caches it in the static cityName. Construction calls
 * getCNBylocation, which picks an enabled provider and reads the last known fix from GPS, then
 * network, then passive. It hands that fix to showLocation, which reverse-geocodes it with
 * Geocoder. When there is no fix or no locality and cityName is still null, MyAsyncExtue queries a
 * remote geocoder over HTTP and stores its city field. A listener also waits for one fresh update
 * and geocodes it again, and GetName later saves the coordinates and name to preferences and
 * returns the name.
 */
package com.project.purse.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.baidu.tts.loopj.HttpGet;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 获取当前位置信息,顺便直接显示
 */
public class LocationUtils3 {

    private String TAG = "LocationUtils3 获取城市名称 ： ";
    private Context mContext;//上下文
    private LocationManager locationManager;//位置管理器
    private String locationProvider;//位置提供器
    private double latitude = 0.0;//纬度
    private double longitude = 0.0;//经度
    /**
     * Static, so a name found by one instance is seen by all instances; every null check that
     * guards the network lookup skips it once any instance has stored a name.
     */
    public static String cityName;

    /**
     * 实例化 mContext
     */
    LocationUtils3(Context mContext) {
        this.mContext = mContext;
        // The lookup starts here and finishes asynchronously, so a GetName call made right after
        // construction may still see null and return the coordinate fallback.
        getCNBylocation(mContext);
    }

    /**
     * 获取当前位置信息
     */
    @SuppressLint("NewApi")
    public void getCNBylocation(Context context) {

        LogUtil.i(TAG, "getCNBylocation: 1");

        // 获取系统的地理位置服务
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //先判断GPS是否打开,GPS 是首选
        boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // If GPS is switched off nothing else runs: no provider is chosen, no fix is read and no
        // listener is registered, so cityName keeps its previous value.
        if (isGpsProviderEnabled) {
            LogUtil.i(TAG, "getCNBylocation: 2");

            //列出可用的Provider
            List<String> allProviders = locationManager.getProviders(true);
            // Only enabled providers are listed. GPS is preferred, then network, then passive, and
            // with none of them the method returns before the permission check.
            LogUtil.i(TAG, "getCNBylocation: 3");

            //如果存在GPS供应者
            if (allProviders.contains(LocationManager.GPS_PROVIDER)) {
                //选择provider
                locationProvider = LocationManager.GPS_PROVIDER;
                LogUtil.d(TAG, "如果是GPS: " + locationProvider);
            } else if (allProviders.contains(LocationManager.NETWORK_PROVIDER)) {//如果GPS供应者不存在就尝试使用network，联网获取数据
                locationProvider = LocationManager.NETWORK_PROVIDER;
                LogUtil.d(TAG, "如果是Network: " + locationProvider);
            } else if (allProviders.contains(LocationManager.PASSIVE_PROVIDER)) {
                locationProvider = LocationManager.PASSIVE_PROVIDER;
                LogUtil.d(TAG, "如果是PASSIVE: " + locationProvider);
            } else {
                LogUtil.d(TAG, "没有可用的位置提供器: ");
                return;
            }

            //列出现在可用的Providers

            allProviders = locationManager.getProviders(true);
            LogUtil.i(TAG, "getCNBylocation: locationManager.getProviders(true) " + locationManager.getProviders(true));
            LogUtil.i(TAG, "getCNBylocation: locationManager.getAllProviders    " + locationManager.getAllProviders());

            LogUtil.i(TAG, "getCNBylocation: 4");

            //获取位置，需要定位权限
            LogUtil.i(TAG, "getCNBylocation: 5");

            // Either fine or coarse permission is enough to go on; with neither, no fix is read
            // and no updates are requested.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // This fallback order is fixed and does not depend on locationProvider: with no
                // cached GPS fix but a cached network fix, the network fix is used even when
                // locationProvider is GPS.
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }
                // After this branch, updates from locationProvider are requested with no minimum
                // interval and a 1 metre minimum distance.
                LogUtil.i(TAG, "getCNBylocation: 6");

                if (location != null) {
                    LogUtil.i(TAG, "getCNBylocation: 6.1");
                    //不为空,显示地理位置经纬度
                    showLocation(location, context);
                } else {
                    LogUtil.i(TAG, "getCNBylocation: 6.2");
                    if (cityName == null) {
                        // The query reads the latitude and longitude fields when it runs; unless
                        // an earlier showLocation set them, they still hold 0.0.
                        new MyAsyncExtue().execute();
                    }
                }
                //监视地理位置变化
                locationManager.requestLocationUpdates(locationProvider, 0, 1, locationListener);
            }
        } else {
            LogUtil.i(TAG, "getMyLocation: 请打开GPS开关");
        }
    }

    /**
     * 根据位置解析城市名称
     *
     * @param location
     * @param context
     */
    private void showLocation(Location location, Context context) {
        //纬度
        this.latitude = location.getLatitude();
        //经度
        this.longitude = location.getLongitude();

        // The coordinates are stored before geocoding, so GetName and the network query have them
        // even if geocoding then fails.
        LogUtil.i(TAG, "showLocation: 1.2  " + latitude);

        LogUtil.i(TAG, "showLocation: 1.3  " + longitude);

        LogUtil.i(TAG, "showLocation: 1");
        List<Address> locationList;
        try {
            //重新解析
            Geocoder gc = new Geocoder(context, Locale.getDefault());

            LogUtil.i(TAG, "showLocation: 1.1");
            //解析经纬度,获取地址集合,结果只有一个
            locationList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            // With maxResults 1 the list holds at most one address. An empty list falls through to
            // the network lookup when no city is cached.
            LogUtil.i(TAG, "showLocation: 1.2 ：" + locationList.size());
            //如果解析出来的集合大于0,取得一个地址
            if (locationList.size() > 0) {

                // 获取第一个地址信息
                Address address = locationList.get(0);

                LogUtil.i(TAG, "address =" + address);

                String locality = "";

                // A null first address line throws NullPointerException here, and the catch below
                // handles it.
                if (address.getAddressLine(0).length()>0) {
                    //市级
                    locality = address.getLocality();
                } else {
                    locality = address.getLocality();
                }
                LogUtil.d(TAG, "locality = " + locality);
                // getLocality can return null; cityName then becomes null and the finally block
                // starts the network lookup.
                cityName = locality;

            } else {
                //如果集合为空且城市名称为null的时候,网络获取
                if (cityName == null) {
                    //AsyncTask--> 数据返回获取
                    new MyAsyncExtue().execute();
                }
            }

        }catch ( SocketException ee) {
            // SocketException is a subclass of IOException, so it has to be caught before the
            // general IOException clause.
            ee.printStackTrace();
            LogUtil.i(TAG, "showLocation: 2");
        } catch (IOException e) {
            // Geocoder throws IOException when its backend or the network is unavailable. The
            // exception is only logged, and the finally block decides on the HTTP fallback.
            e.printStackTrace();
            LogUtil.i(TAG, "showLocation: 2.2");
        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "showLocation: 2.3");
        } finally {
            //最后看一下城市名称是否为null,如果为null,网络获取
            if (cityName == null)
                //AsyncTask--> 数据返回获取
                new MyAsyncExtue().execute();
        }
    }

    /**
     * 保存经纬度和城市名称并返回城市名称
     */
    public String GetName() {

        // Reads the shared fields as they are at call time and does not wait for the geocoder or
        // the HTTP task.
        LogUtil.e(TAG, "GetName: " + cityName);
        LogUtil.e(TAG, "longitude: " + longitude);
        LogUtil.e(TAG, "latitude: " + latitude);

        //先保存经纬度
        if (longitude + "".length() > 0) {
            PreferencesUtils.putString(mContext, PreferencesUtils.LONGITUDE, longitude + "");
        }
        if (latitude + "".length() > 0) {
            PreferencesUtils.putString(mContext, PreferencesUtils.LATITUDE, latitude + "");
        }
        //没有城市名称时用坐标代替
        if (cityName == null) {
            // Example: longitude 116.4, latitude 39.9 and no city give "116.4,39.9" as both the
            // return value and the saved LOCATION. The fallback is also written to the static
            // cityName, so later null checks see a value and start no network lookup.
            cityName = longitude + "," + latitude;
        }
        PreferencesUtils.putString(mContext, PreferencesUtils.LOCATION, cityName);
        return cityName;
    }

    /**
     * Registered in getCNBylocation. Only onLocationChanged does work; the other callbacks just
     * log.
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
            // The first update geocodes again and may overwrite cityName, then updates stop.
            locationManager.removeUpdates(this);
            showLocation(location, mContext);
        }
    };

    /**
     * 继承AsyncTask来完成后台的异步操作
     * 网络获取城市名称
     */
    private class MyAsyncExtue extends AsyncTask<Location, Void, String> {
        /**
         * execute() is called with no arguments, so the query is built from the outer latitude and
         * longitude fields, not from the varargs.
         */
        @Override
        protected String doInBackground(Location... locations) {

            LogUtil.i("MyAsyncExtue     MyAsyncExtue");

            HttpClient client = new DefaultHttpClient();
            StringBuilder stringBuilder = new StringBuilder();//用来存储获取到的json数据
            // The location parameter carries latitude first, then longitude, and output=json
            // requests a JSON body.
            HttpGet httpGet = new HttpGet("http://api.map.baidu.com/geocoder?output=json&location=" + latitude + "," + longitude + "&ak=YOUR_BAIDU_AK");
            try {
                HttpResponse response = client.execute(httpGet);//返回值
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();//获取到InputStream流
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream));
                String line = null;
                // The body is read whole, line by line. On IOException the text read so far,
                // possibly empty, is returned and parsed as usual.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return stringBuilder.toString();
        }//返回HTTP响应数据

        @Override
        protected void onPostExecute(String m_list) {
            // Runs on the main thread with the string returned by doInBackground.
            super.onPostExecute(m_list);
            LogUtil.e("str", m_list);
            //解析字符串提取City
            String str = m_list;

            // The city sits two objects deep, under result and then addressComponent. Each level
            // is parsed from the previous level's string form, and a missing key leaves an empty
            // string that yields no city.
            Map<String, Object> mapdata = HttpRequest.parseJsonMap(HttpRequest.getUtf(str));
            String result = "";
            if (mapdata.containsKey("result")) {
                result = mapdata.get("result").toString();
            }

            LogUtil.i("result", result);
            mapdata = HttpRequest.parseJsonMap(HttpRequest.getUtf(result));
            String addressComponent = "";
            if (mapdata.containsKey("addressComponent")) {
                addressComponent = mapdata.get("addressComponent").toString();
            }

            LogUtil.i("addressComponent", addressComponent);
            mapdata = HttpRequest.parseJsonMap(HttpRequest.getUtf(addressComponent));
            String city = "";
            if (mapdata.containsKey("city")) {
                city = mapdata.get("city").toString();
            }
            // An empty city, for example after a failed request, leaves both cityName and the
            // stored LOCATION unchanged.
            LogUtil.i("city", city);

            //保存市级名称
            if (city.length() > 0) {
                // Both the LOCATION preference and the static cityName are written here.
                cityName = city;
                PreferencesUtils.putString(mContext, PreferencesUtils.LOCATION, city);
            }
        }
    }
}
