/*
 * Resolves the device's position into a city name, held in the static cityName and saved through
 * PreferencesUtils. The constructor runs getCNBylocation at once. That method picks an enabled
 * provider and seeds a result from the freshest last-known fix via showLocation, or hands off to
 * LocationUtils2 when no fix exists. It then registers locationListener, so each later fix goes
 * through showLocation again. showLocation reverse-geocodes with the platform Geocoder and falls
 * back to a "longitude,latitude" string when no locality comes back, and the lifecycle callback
 * removes the listeners once the owning activity is destroyed.
 */
package com.project.purse.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.https.LogUtil;

import java.io.IOException;
import java.net.SocketException;
import java.util.List;
import java.util.Locale;

/*
 LocationListener有如下几个回调方法:
	onLocationChanged-->位置信息发生变化的时候;
	onProviderDisabled-->当某个位置提供器被关闭的时候(比如GPS被关掉);
	onProviderEnabled-->当某个位置提供器被打开的时候(比如GPS被打开);
	onStatusChanged-->当某个位置提供器的可用状态发生改变的时候
 */
/**
 * 手机定位，获取城市名称
 */

public class LocationUtils {
    private String TAG = "LocationUtils 获取城市名称 ： ";
    private int ifv = 0;
    private LocationManager locationManager;
    // started when there is no fix; its listener goes with this one's at the screen's destroy
    private LocationUtils2 locationUtils2;
    private String locationProvider;
    /**
     * Activity that owns this instance: it is used for permission checks and preferences, and its
     * destruction triggers listener removal.
     */
    private Activity mContext;
    // 城市名称，无法解析时为经纬度
    public static String cityName;
    private double latitude; //纬度
    private double longitude; //经度
    /**
     * Receives fixes from the provider chosen in getCNBylocation. Only onLocationChanged acts,
     * re-running showLocation so cityName follows the device; the status callbacks only log.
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
            showLocation(location, mContext);
        }
    };

    /**
     * Package-private, and construction performs a lookup right away, so cityName may already be
     * set when the constructor returns. The callback is registered on the whole Application, so it
     * sees every activity and must filter on mContext.
     */
    LocationUtils(Activity context) {
        mContext = context;
        getCNBylocation(context);
        context.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the activity passed to the constructor counts; other activities being
                // destroyed are ignored.
                if (activity == mContext) {
                    if (locationManager != null) {
                        // Stops this instance's listener and, if the fallback was created,
                        // LocationUtils2's listener too, so neither keeps receiving fixes after
                        // the screen is gone.
                        locationManager.removeUpdates(locationListener);
                        if (locationUtils2 != null) {
                            locationManager.removeUpdates(locationUtils2.locationListener);
                        }
                    }
                    // Unregistering makes the callback one-shot, so the Application stops
                    // referencing this instance after its activity dies.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    public void getCNBylocation(Context context) {
        // 获取LocationManager
        LogUtil.i(TAG, "getCNBylocation: 1");
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Nothing happens unless GPS is switched on; with GPS off the method only logs and
        // cityName is left as it was.
        boolean ifopen = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        if (ifopen) {
            LogUtil.i(TAG, "getCNBylocation: 2");
            // Only enabled providers are listed. The order of preference is GPS (and only with
            // fine permission), then network, then passive; if none qualifies, the method returns
            // before requesting any updates.
            List<String> plist = locationManager.getProviders(true);
            LogUtil.i(TAG, "getCNBylocation: 3");
            if (plist.contains(LocationManager.GPS_PROVIDER)
                    && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationProvider = LocationManager.GPS_PROVIDER;
                LogUtil.d(TAG, "如果是GPS: " + locationProvider);
            } else if (plist.contains(LocationManager.NETWORK_PROVIDER)) {
                locationProvider = LocationManager.NETWORK_PROVIDER;
                LogUtil.d(TAG, "如果是Network: " + locationProvider);
            } else if (plist.contains(LocationManager.PASSIVE_PROVIDER)) {
                locationProvider = LocationManager.PASSIVE_PROVIDER;
                LogUtil.d(TAG, "如果是PASSIVE: " + locationProvider);
            } else {
                LogUtil.d(TAG, "没有可用的位置提供器: ");
                return;
            }
            locationManager.getProviders(true);
            LogUtil.i(TAG, "getCNBylocation: locationManager.getProviders(true) " + locationManager.getProviders(true));
            LogUtil.i(TAG, "getCNBylocation: locationManager.getAllProviders    " + locationManager.getAllProviders());
            LogUtil.i(TAG, "getCNBylocation: 4");
            LogUtil.i(TAG, "getCNBylocation: 5");
            // 检查定位权限，任一权限已授予即可
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // 获取上一次所在的位置
                Location lastKnownLocation = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
                //如果为空，获取网络位置
                if (lastKnownLocation == null) {
                    // Seed-fix chain: GPS is read only under fine permission, then network, then
                    // passive, and the first non-null fix wins.
                    lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                //如果为空，获取被动位置获取
                if (lastKnownLocation == null) {
                    lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }
                LogUtil.i(TAG, "getCNBylocation: 6");
                // Whichever branch runs below, updates are then requested from locationProvider
                // with a minimum interval of 1000 * 0 = 0 ms and a minimum distance of 1 metre, so
                // almost every movement re-runs showLocation.
                if (lastKnownLocation != null) {
                    LogUtil.i(TAG, "getCNBylocation: 6.1");
                    showLocation(lastKnownLocation, context);
                } else {
                    LogUtil.i(TAG, "getCNBylocation: 6.2");
                    // No provider has a cached fix, so LocationUtils2 starts its own lookup and
                    // its GetName result is copied here at once. LocationUtils2 keeps a separate
                    // static cityName, so an address it resolves later lands there and in
                    // preferences, not in this field.
                    locationUtils2 = new LocationUtils2(mContext);
                    cityName = locationUtils2.GetName();
                }
                // 给定位器设置一个位置改变的监听器
                locationManager
                        .requestLocationUpdates(locationProvider, 1000 * 0,
                                1, locationListener);
            }
        } else {
            LogUtil.i(TAG, "getMyLocation: 请打开GPS开关");
        }
    }

    /**
     * Records the coordinates and asks Geocoder for at most one address. A non-empty result
     * replaces cityName with its locality and stores it under PreferencesUtils.LOCATION. An empty
     * result keeps any earlier name, since cityName is static and survives across fixes and
     * instances.
     */
    private void showLocation(Location location, Context context) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        LogUtil.i(TAG, "showLocation: 1.1 " + location.getAltitude());
        LogUtil.i(TAG, "showLocation: 1.3 longitude  " + longitude);
        LogUtil.i(TAG, "showLocation: 1.2 latitude  " + latitude);
        LogUtil.i(TAG, "showLocation: 1.4  " + location.getSpeed());
        LogUtil.i(TAG, "showLocation: 1");
        try {
            // 根据经纬度反查地址
            Geocoder gc = new Geocoder(context, Locale.getDefault());
            LogUtil.i(TAG, "showLocation: 1.1");
            List<Address> locationList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            LogUtil.i(TAG, "showLocation: 1.2 ：" + locationList.size());
            if (locationList.size() > 0) {
                Address address = locationList.get(0);
                LogUtil.i(TAG, "address =" + address);
                String countryName = address.getCountryName();// 国家
                LogUtil.d(TAG, "countryName = " + countryName);

                String locality = address.getLocality();// 城市
                // getLocality can return null; the finally block then replaces it with
                // coordinates.
                cityName = locality;
                PreferencesUtils.putString(mContext, PreferencesUtils.LOCATION, cityName);

            } else {
                if (cityName == null) {
                    // 无法解析地址时，直接使用经纬度
                    cityName = location.getLongitude() + "," + location.getLatitude();
                }
            }
        } catch (SocketException ee) {
            // SocketException is a subclass of IOException, so it has to be caught first. Both of
            // these, and a NullPointerException, end with the coordinate string.
            ee.printStackTrace();
            LogUtil.i(TAG, "showLocation: 2");
            // Longitude comes first: latitude 31.23 with longitude 121.47 gives "121.47,31.23".
            cityName = location.getLongitude() + "," + location.getLatitude();

        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "showLocation: 2.2");
            cityName = location.getLongitude() + "," + location.getLatitude();
        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "showLocation: 2.3");
            cityName = location.getLongitude() + "," + location.getLatitude();

        } finally {
            if (cityName == null) {

                cityName = location.getLongitude() + "," + location.getLatitude();
            }

        }
        if (cityName == null) {
            // 无法解析地址时，直接使用经纬度
            cityName = location.getLongitude() + "," + location.getLatitude();
        }
    }

    /**
     * Returns the current name without starting a new lookup, and persists coordinates and name on
     * each call. If no fix ever reached showLocation, both coordinates are still 0.0 and the
     * fallback name becomes "0.0,0.0".
     */
    public String GetName() {
        LogUtil.e(TAG, "GetName: " + cityName);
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
        PreferencesUtils.putString(mContext, PreferencesUtils.LOCATION, cityName);

        return cityName;
    }

}
