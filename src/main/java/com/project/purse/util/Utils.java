/*
 * Static helpers used across the app: toasts and loading dialogs, version and network queries, and
 * JSON parsing through HttpRequest and fastjson. It also covers bitmap loading, saving and
 * drawing; list sizing; date and money formatting; and clipboard and keyboard handling. Further
 * helpers cover permissions and location, plus environment probes for background state, the debug
 * flag, emulators, the light sensor and the current Activity. Most are stateless wrappers, and
 * several only delegate to PermissionUtils, AuthUtils, ShareActivity or the location helpers.
 */
package com.project.purse.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.R;
import com.project.purse.activity.share.ShareActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公共工具方法
 */
public final class Utils {

    /** SaveBitmap 保存图片的目录，上传时按 "mnt/sdcard/picture/" + 文件名 读回（同一相对路径） */
    private static final String PICTURE_DIR = "mnt/sdcard/picture/";

    /** 权限请求码 */
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_CALL_PHONE = 102;

    public static void showToast(Context context, String str) {
        // Creates a new long-duration toast on each call, so rapid calls queue one after another.
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        toast.setText(str);
        toast.show();
    }

    /**
     * 获取当前版本名称，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            // May be null if the manifest sets no versionName; "" is returned only when the lookup
            // fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetLink(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts; it is null when none exists.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 打印请求的接口名
     */
    public static void getUrlName(String url) {
        // Logs the last path segment, so ".../api/login" logs "login". A url without "/" is logged
        // whole, because lastIndexOf gives -1 and substring then starts at 0.
        LogUtil.i("请求接口", url.substring(url.lastIndexOf("/") + 1));
    }

    /**
     * 打印返回的接口名
     */
    public static void getUrlResponse(String url) {
        LogUtil.i("返回接口", url.substring(url.lastIndexOf("/") + 1));
    }

    public static Map<String, Object> parseJsonMap(String jsonString) {
        // Shares HttpRequest's parser, so pages and networking read JSON the same way.
        return HttpRequest.parseJsonMap(jsonString);
    }

    /**
     * json 数组转 list，嵌套的值仍是 json 对象，toString() 为 json 文本
     */
    public static List<Map<String, Object>> parseJsonList(String jsonString) {
        List<Map<String, Object>> list;
        try {
            // The anonymous TypeReference keeps the generic type, so fastjson builds a list of
            // maps.
            list = JSON.parseObject(jsonString, new TypeReference<List<Map<String, Object>>>() {
            });
        } catch (Exception e) {
            // A parse failure or a null result gives an empty list, never null.
            list = null;
        }
        return list == null ? new ArrayList<Map<String, Object>>() : list;
    }

    /**
     * 读取 assets 下的 json 文件
     */
    public static String getJsonFromAssets(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            // readLine drops line breaks, so lines are joined with nothing between them, which
            // JSON tolerates. On an IO error, whatever was read so far is returned, which is ""
            // for a missing file.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 加载框，带 "加载中..." 文字
     */
    public static Dialog createLoadingDialog(Context context) {
        return loadingDialog(context, true);
    }

    /**
     * 加载框，只有进度圈
     */
    public static Dialog createLoadingDialog2(Context context) {
        return loadingDialog(context, false);
    }

    private static Dialog loadingDialog(Context context, boolean withText) {
        View v = LayoutInflater.from(context).inflate(R.layout.coreb_loading_dialog, null);
        TextView tip = (TextView) v.findViewById(R.id.coreb_loading_tip);
        tip.setVisibility(withText ? View.VISIBLE : View.GONE);
        Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        // Outside touches do not close it, but back still cancels it because setCancelable is left
        // at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        return dialog;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Adds 0.5 so the cast rounds to nearest: 3dp at density 2.625 is 7.875, plus 0.5 gives
        // 8.375, which is cast to 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按 480x800 缩小读取图片，文件不存在时为 null
     */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixel memory.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int be = 1;
        // Landscape images are bounded by a width of 480 and the rest by a height of 800, using
        // integer division. A 3000x2000 image gives 3000/480 = 6, and a 1080x1920 image gives
        // 1920/800 = 2. Images within the bounds, and a missing file (dimensions -1), keep 1.
        if (opts.outWidth > opts.outHeight && opts.outWidth > 480) {
            be = opts.outWidth / 480;
        } else if (opts.outWidth <= opts.outHeight && opts.outHeight > 800) {
            be = opts.outHeight / 800;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = be;
        // The second pass decodes the pixels at the chosen sample size and returns null if the
        // file cannot be decoded.
        return BitmapFactory.decodeFile(srcPath, opts);
    }

    /**
     * 保存图片到 /mnt/sdcard/picture/fileName
     */
    public static void SaveBitmap(Bitmap bitmap, String fileName) {
        File dir = new File(PICTURE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // If the directory could not be made, this throws, and the exception is only printed.
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            // JPEG at quality 90; an existing file with the same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap createQRImage(String url) {
        return ShareActivity.createQRImage(url);
    }

    /**
     * view 转 bitmap，view 需已完成布局
     */
    public static Bitmap convertViewToBitmap(View view) {
        // A view with zero width or height makes createBitmap throw, which is why the view must
        // already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void backgroundAlpha(Activity context, float bgAlpha) {
        AuthUtils.backgroundAlpha(context, bgAlpha);
    }

    /**
     * 按条目高度之和设置 ListView 高度，由外层滚动
     */
    public static void getListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // With no adapter, the height is left unchanged.
        if (adapter == null) {
            return;
        }
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0,0) is UNSPECIFIED in both directions, so each item reports its natural
            // height. For example, three items of 50 px with 2 px dividers give 150 + 2*2 = 154.
            item.measure(0, 0);
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider sits between each pair of items; max keeps the divider total at zero for an
        // empty list.
        params.height = total + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * 服务端时间 yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss，解析不了时原样返回
     */
    public static String getDateString(String str) {
        // Null, or anything other than exactly 14 digits, is returned untouched.
        if (str == null || !str.matches("\\d{14}")) {
            return str;
        }
        try {
            // New formatters are made on each call because SimpleDateFormat must not be shared
            // across threads. Parsing is lenient, so out-of-range fields roll over instead of
            // failing.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(str));
        } catch (ParseException e) {
            return str;
        }
    }

    /**
     * 保留两位小数
     */
    public static String totalMoney(double money) {
        // Going through Double.toString keeps the decimal as printed: 2.675 becomes "2.675" and
        // rounds half-up to "2.68", while the raw double would give 2.67. toPlainString avoids
        // exponent form; for example, 0.001 gives "0.00".
        return new BigDecimal(Double.toString(money)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 手机号校验
     */
    public static boolean isMobileNO(String mobiles) {
        // Requires a non-null string of eleven digits, starting with 1 and then a digit from 3 to
        // 9.
        return mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 复制到剪贴板
     */
    public static void setCopy_Text(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses a null label and replaces whatever was on the clipboard.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * 复制到剪贴板并提示，type 1 时提示复制的内容
     */
    public static void setCopy_Text(Context context, String text, int type) {
        setCopy_Text(context, text);
        // Any type other than 1 shows the generic message.
        showToast(context, type == 1 ? "已复制：" + text : "复制成功");
    }

    /**
     * 隐藏软键盘
     */
    public static void GoneRuan(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's token, so it works whichever view has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 写入隐藏标记：已登录 "0"，未登录 "1"
     */
    public static void SetHide(Activity activity) {
        String username = PreferencesUtils.getString(activity, PreferencesUtils.USERNAME);
        // Any non-empty saved username counts as logged in.
        PreferencesUtils.putString(activity, PreferencesUtils.HIDE, username.equals("") ? "1" : "0");
    }

    /**
     * 调转到本应用程序的权限页面
     */
    public static void StartSettingAPP(Activity activity) {
        PermissionUtils.toAppSetting(activity);
    }

    /**
     * 权限是否已授予，name 为 android.permission. 之后的部分，如 "CAMERA"
     */
    public static boolean isPermission(Activity activity, String name) {
        // For example, "CAMERA" checks android.permission.CAMERA.
        return ContextCompat.checkSelfPermission(activity, "android.permission." + name) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 相机权限，未授予时申请并返回 false
     */
    public static boolean Permission_CAMERA(Activity activity) {
        return checkOrRequest(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    /**
     * 电话权限，未授予时申请并返回 false
     */
    public static boolean Permission_CALL_PHONE(Activity activity) {
        return checkOrRequest(activity, Manifest.permission.CALL_PHONE, REQUEST_CALL_PHONE);
    }

    /**
     * A false return means only that a request was started; the user's answer arrives later in
     * onRequestPermissionsResult with request code 101 or 102.
     */
    private static boolean checkOrRequest(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * 定位是否可用：GPS 开关和定位权限，不可用时提示；可用且还没有位置时先取一次
     */
    public static boolean isLocation(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network location alone counts as off.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AuthUtils.showPermissionsDialog(activity, "需要获取您的位置才能继续提供服务，请在系统设置中开启定位服务", "去设置");
            return false;
        }
        // Either the fine or the coarse permission is enough.
        if (!isPermission(activity, "ACCESS_FINE_LOCATION") && !isPermission(activity, "ACCESS_COARSE_LOCATION")) {
            showToast(activity, "“定位”权限被禁止，请手动赋予“定位”权限");
            return false;
        }
        // A fetch is started only when no location is stored yet, and the method returns true
        // without waiting for it.
        if (PreferencesUtils.getString(activity, PreferencesUtils.LOCATION).equals("")) {
            new LocationUtils(activity).GetName();
        }
        return true;
    }

    /**
     * 获取当前城市名称
     */
    public static String getCSname(Context context) {
        return new LocationUtils3(context).GetName();
    }

    /**
     * 支付页地址，整个参数串编码后作为 content 参数
     */
    public static String getUrlEncode(String str) {
        try {
            // If encoding fails, the raw string is appended unencoded.
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return UrlConstants.SERVER_WEB_IP + "/flypay/html/ceshi/pay/payResult.html?content=" + str;
    }

    /**
     * 左右抖动提示
     */
    public static void startAnimation(View view) {
        // Shifts the view up to 10 px right and back; CycleInterpolator(5) repeats the swing five
        // times within 500 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(5));
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    /**
     * 应用是否在后台
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Reports background when the list is null or when no foreground process includes this
        // package.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public static boolean isApkInDebug(Context context) {
        // True when the installed build has the manifest's debuggable flag set.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 模拟器检测：系统编译信息和运营商名称
     */
    public static boolean isEmulator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperatorName();
        // Any single match flags an emulator, including a network operator name of "android".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || "android".equalsIgnoreCase(operator);
    }

    /**
     * 没有光线传感器（真机都有）
     */
    public static boolean notHasLightSensorManager(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /**
     * 当前在前台的页面，从 ActivityThread 的页面记录中取未暂停的那个；都暂停时取最后一个
     */
    public static Activity getCurrentActivity() {
        Activity last = null;
        try {
            // Reads ActivityThread's non-public fields by reflection. If any lookup fails, the
            // exception is logged and null or the last record seen is returned.
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(thread);
            for (Object record : activities.values()) {
                Class<?> recordClass = record.getClass();
                Field activityField = recordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                // The first record that is not paused wins; otherwise the result is whichever
                // record came last in the map's iteration order.
                if (!pausedField.getBoolean(record)) {
                    return activity;
                }
                last = activity;
            }
        } catch (Exception e) {
            LogUtil.i("getCurrentActivity", e.toString());
        }
        return last;
    }
}
