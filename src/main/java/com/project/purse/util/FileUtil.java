/*
 * Caches strings as serialized files in a directory on external storage, falling back to a fixed
 * path when storage is not mounted. saveObject serializes a string into a given file, and
 * readObject reads it back from the raw bytes. isCacheDataFailure compares the file's modification
 * time against an interval chosen by the caller, such as the CACHE_TIME constants. delFile and
 * clear remove cached files by name under CACHEFILEPATH.
 */
package com.project.purse.util;

import android.os.Environment;

import com.project.purse.https.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.http.util.EncodingUtils;

public class FileUtil {
    /**
     * Resolved once at class load: the external storage root when its state is mounted, otherwise
     * a fixed fallback path.
     */
    private static final String SAVE_PIC_PATH;

    static {
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            SAVE_PIC_PATH = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            SAVE_PIC_PATH = "/mnt/sdcard";
        }
    }

    public static String CACHEFILEPATH = SAVE_PIC_PATH + "/baby/cache";

    /**
     * Intervals in milliseconds for isCacheDataFailure; the largest, 24 hours, is 86,400,000, well
     * within int range.
     */
    public static int CACHE_TIME = 1 * 60 * 1000;//设置缓存时间为1分钟
    public static int CACHE_TIME1 = 2 * 60 * 60 * 1000;//设置缓存时间为2小时
    public static int CACHE_TIME2 = 3 * 60 * 60 * 1000;//设置缓存时间为3小时
    public static int CACHE_TIME3 = 5 * 60 * 60 * 1000;//设置缓存时间为5小时
    public static int CACHE_TIME4 = 7 * 60 * 60 * 1000;//设置缓存时间为7小时
    public static int CACHE_TIME5 = 12 * 60 * 60 * 1000;//设置缓存时间为12小时
    public static int CACHE_TIME6 = 24 * 60 * 60 * 1000;//设置缓存时间为24小时

    /**
     * 现有缓存
     */
    public static String BOBYSD = "bobysd.txt";
    /**
     * 纵队缓存
     */
    public static String BOBYZD = "bobyzd.txt";

    public static String BOBYFL = "bobyfeilv.txt";

    /**
     * 写对象缓存方法
     */
    public static boolean saveObject(String s, File file, String nmaeString) {
        // Only the cache directory is created, not the target file's own parent, so a file outside
        // CACHEFILEPATH still needs an existing folder. Returns true only after writeObject
        // completes.
        boolean flag = false;
        File dir = new File(CACHEFILEPATH);
        if (!dir.exists()) {//如果文件夹不存在
            dir.mkdirs();//创建文件夹
        }
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            // Append is false, so each save replaces the file's previous contents.
            fos = new FileOutputStream(file, false);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(s);
            LogUtil.i("缓存", nmaeString + " 写入 缓存成功  ");
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
                oos.close();

            } catch (Exception e2) {

            }
        }
        return flag;
    }

    /**
     * 读取对象缓存方法
     */
    public static String readObject(File file, String nmaeString) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // The ObjectInputStream constructor has already read the serialization header, so
            // available() counts only the remaining bytes, which are read straight from fis and
            // decoded as UTF-8.
            int l = fis.available();
            byte[] buffer = new byte[l];

            fis.read(buffer);
            String s = EncodingUtils.getString(buffer, "UTF-8");
            // Drops the first three characters, which for a short string written by saveObject are
            // the string tag byte and its two length bytes; any exception, including a result too
            // short to cut, ends in null.
            s = s.substring(3, s.length());
            LogUtil.i("缓存", nmaeString + ": 读取缓存 s:" + s);

            return s;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                ois.close();
            } catch (Exception e2) {

            }
            try {
                fis.close();
            } catch (Exception e2) {

            }
        }
        return null;
    }

    /**
     * 判断缓存是否失效
     *
     * @param file 缓存文件
     * @return 失效true，没有失效false
     */
    public static boolean isCacheDataFailure(File file, int cacheTime) {
        boolean failure = false;
        // A missing file reports lastModified 0, so the age check already marks it expired.
        // Example: with CACHE_TIME1 (7,200,000 ms), a file written three hours ago has age
        // 10,800,000 and counts as expired.
        if (System.currentTimeMillis() - file.lastModified() > cacheTime) {
            failure = true;
        } else if (!file.exists()) {
            failure = true;
        }
        return failure;
    }

    /**
     * 删除方法
     */
    public static void delFile(String name) {
        // Names are resolved inside CACHEFILEPATH; directories and missing files are left alone,
        // with nothing logged.
        File file = new File(CACHEFILEPATH + "/" + name);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                LogUtil.i("缓存", "删除文件 " + name + "成功！");
            } else {
                LogUtil.i("缓存", "删除文件 " + name + "失败！");
            }
        }
        file.exists();
    }

    /**
     * 清除缓存
     */
    public static void clear() {
        // Deletes only the three known cache files, not the whole directory.
        delFile(BOBYSD);
        delFile(BOBYZD);
        delFile(BOBYFL);
    }

}
