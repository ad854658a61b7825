/*
 * Static helpers for two files: an encrypted, append-only log under the public path, and a JSON
 * cache of the latest fix in the app cache directory. Each log entry records either a location
 * result or an app start, together with the network type and the airplane-mode flag. Each entry,
 * with its trailing newline, is encrypted separately and then appended. The logging, reading and
 * saving methods are synchronized on the class. Every method except readLocationLog swallows all
 * exceptions, so disk or encryption failures never reach the caller.
 */
package com.norvivik.solvelia.ext.bdloc;

import android.content.Context;
import android.provider.Settings;

import com.norvivik.solvelia.common.util.AESCipherUtil;
import com.norvivik.solvelia.common.util.DateTimeUtils;
import com.norvivik.solvelia.common.util.FileUtil;
import com.norvivik.solvelia.common.util.IoUtils;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;

public class LocationUtil {

    /**
     * saveLocation, getLocationInfoFromLocal and clearLocationCache each build the same path from
     * context.getCacheDir() plus this name.
     */
    public static String LOCATION_CACHE_FILE_NAME = "location.cache";

    /**
     * Every log method resolves this name, including its subfolder prefix, through
     * IoUtils.fromPublicPath.
     */
    public static String LOCATION_LOG_FILE_NAME = "log/location.log";

    /**
     * @Title: LocationUtil.java
     * @Description: 记录定位日志
     */
    public synchronized static void addLocationLog(Context context,
            LocationData locationData) {
        // Any failure, whether in the settings lookup, encryption or file I/O, falls into the
        // empty catch, so the entry is lost silently.
        try {
            File logFile = IoUtils.fromPublicPath(context, LOCATION_LOG_FILE_NAME);

            // Rotation by deletion: once FileUtil.getDirSize reports 5 or more for the existing
            // log, the file is removed and this entry begins a new one.
            if (logFile.exists()) {
                double dirSize = FileUtil.getDirSize(logFile);
                if (dirSize >= 5) {
                    logFile.delete();
                }
            }
            StringBuilder sb = null;
            String netState;
            // 获取网络状态
            int type = NetStateUtil.getNetType(context).getConnType();
            // Maps the connection type code to a label. Code 0 and any unlisted code both give the
            // no-connection label; for example, a code of 5 is logged as no connection.
            switch (type) {
                case 0:
                    netState = "无网络连接";
                    break;
                case 1:
                    netState = "WIFI";
                    break;
                case 2:
                    netState = "2G";
                    break;
                case 3:
                    netState = "3G";
                    break;
                case 4:
                    netState = "4G";
                    break;
                default:
                    netState = "无网络连接";
            }
            // 是否是飞行模式
            boolean airplaneMode = Settings.System.getInt(
                    context.getContentResolver(),
                    "airplane_mode_on", 0) == 1;
            // Every entry has the same shape: braces around comma-separated label:value pairs,
            // ending with the network label and an airplane flag. That flag reads as off when the
            // system setting is absent, because of the default of 0.
            sb = new StringBuilder();
            // A null fix means the request failed. With no fix timestamp available, the entry
            // takes the current time and carries no coordinates.
            if (locationData == null) {
                sb.append("{ 定位时间:");
                long currTime = System.currentTimeMillis();
                String currTimeStr = DateTimeUtils.getDatetime(currTime);
                sb.append(currTimeStr).append(",");
                sb.append("定位结果:失败").append(",");
            } else {
                // 将定位信息写入日志
                sb.append("{ 定位时间:").append(locationData.getTimeStr())
                        .append(",");
                // Values are appended as returned, so a missing address shows up as the text null.
                sb.append("定位结果:成功").append(",").append("地址:")
                        .append(locationData.getAddrStr()).append(",")
                        .append("经度:").append(locationData.getLongitude())
                        .append(",").append("纬度:")
                        .append(locationData.getLatitude()).append(",")
                        .append("定位精度:").append(locationData.getRadius())
                        .append("米").append(",").append("坐标系:")
                        .append(locationData.getCoorType()).append(",");
                // Only the four codes that UpdateLocationUtil's listener accepts as a fix get a
                // named type (GPS, network, offline, and offline cell fallback after a network
                // failure). Any other code is labelled unknown.
                switch (locationData.getLocType()) {
                    case 61:
                        sb.append("定位类型:GPS定位").append(",");
                        break;
                    case 161:
                        sb.append("定位类型:网络定位").append(",");
                        break;
                    case 66:
                        sb.append("定位类型:离线定位").append(",");
                        break;
                    case 68:
                        sb.append("定位类型:网络请求失败,基站离线定位").append(",");
                        break;
                    default:
                        sb.append("定位类型:未知").append(",");
                }
            }
            sb.append("网络状态:").append(netState).append(",")
                    .append("是否飞行模式:").append(airplaneMode ? "是" : "否")
                    .append(" }");

            // 将定位信息写入日志
            String content = sb.toString();
            // The newline is added before encryption, so it becomes part of each entry's
            // ciphertext.
            content = content + "\n";
            content = AESCipherUtil.encrypt(content);
            // Appends only if the reported free space of the public directory is at least ten
            // times the encrypted entry's byte length; for example, a 300-byte entry needs 3000.
            // Otherwise the entry is dropped without notice.
            if (FileUtil.getDirFreeSize(IoUtils.fromPublicPath(
                    context.getApplicationContext(),
                    null).getAbsolutePath()) >= content.getBytes().length * 10) {
                FileUtil.addLinesToFile(logFile.getAbsolutePath(), content);
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Writes an app-start entry to the same log, using the same rotation, network label and
     * airplane flag as addLocationLog. It records the current time instead of fix details.
     */
    public synchronized static void addAppStartLog(Context context) {
        try {

            File logFile = IoUtils.fromPublicPath(context, LOCATION_LOG_FILE_NAME);

            if (logFile.exists()) {
                double dirSize = FileUtil.getDirSize(logFile);
                if (dirSize >= 5) {
                    logFile.delete();
                }
            }
            StringBuilder sb = null;
            String netState;
            // 获取网络状态
            int type = NetStateUtil.getNetType(context).getConnType();
            switch (type) {
                case 0:
                    netState = "无网络连接";
                    break;
                case 1:
                    netState = "WIFI";
                    break;
                case 2:
                    netState = "2G";
                    break;
                case 3:
                    netState = "3G";
                    break;
                case 4:
                    netState = "4G";
                    break;
                default:
                    netState = "无网络连接";
            }
            // 是否是飞行模式
            boolean airplaneMode = Settings.System.getInt(
                    context.getContentResolver(),
                    "airplane_mode_on", 0) == 1;
            sb = new StringBuilder();
            long currTime = System.currentTimeMillis();
            String currTimeStr = DateTimeUtils.getDatetime(currTime);
            sb.append("{ 启动时间:").append(currTimeStr).append(",");
            sb.append("网络状态:").append(netState).append(",")
                    .append("是否飞行模式:").append(airplaneMode ? "是" : "否")
                    .append(" }");

            // 将启动信息写入日志
            String content = sb.toString();
            content = content + "\n";

            // Unlike addLocationLog, this check uses the plaintext length without the newline and
            // no factor of ten, and encryption runs only after the check passes.
            if (FileUtil.getDirFreeSize(IoUtils.fromPublicPath(
                    context.getApplicationContext(),
                    null).getAbsolutePath()) >= sb.toString().getBytes().length) {
                content = AESCipherUtil.encrypt(content);
                FileUtil.addLinesToFile(logFile.getAbsolutePath(), content);
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    // 解密location.log
    public synchronized static String readLocationLog(Context context) throws Exception {
        // Reads the whole file and decrypts it as one string, returning null when no log exists.
        // Unlike the writers, it lets read and decrypt errors propagate to the caller.
        File logFile = IoUtils.fromPublicPath(context, LOCATION_LOG_FILE_NAME);
        if (logFile.exists()) {
            String content = FileUtil.readLinesFromFile(logFile.getAbsolutePath());
            content = AESCipherUtil.decrypt(content);
            return content;
        }
        return null;
    }

    /**
     * @Title: LocationUtil.java
     * @Description: 保存定位信息到内部缓存文件
     */
    public synchronized static void saveLocation(Context context,
            LocationData locationData) {
        try {
            // This path must match the one rebuilt in getLocationInfoFromLocal and
            // clearLocationCache, or the startup restore will not find the file.
            String myFile = context.getCacheDir().getAbsolutePath();
            myFile += "/" + LOCATION_CACHE_FILE_NAME;

            Gson gson = new Gson();
            // Gson serialises the fields of LocationData; a null argument becomes the text null.
            String savedCaches = gson.toJson(locationData);

            // If free space is below the JSON byte length, nothing is touched and the previous
            // cache stays. Otherwise the old file is deleted before the new JSON is written.
            if (FileUtil.getDirFreeSize(context.getCacheDir().getAbsolutePath()) >= savedCaches.getBytes().length) {
                File fileItem = new File(myFile);
                if (fileItem.exists()) {
                    fileItem.delete();
                }
                FileUtil.writeLinesToFile(myFile, savedCaches);
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * @Title: LocationUtil.java
     * @Description: 从内部缓存文件获得保存的定位数据对象
     */
    public static LocationData getLocationInfoFromLocal(Context context) {
        // Returns null when the file is missing, unreadable or unparseable, since every exception
        // is swallowed and ret keeps its initial null.
        LocationData ret = null;
        try {
            String myFile = context.getCacheDir().getAbsolutePath();
            myFile += "/" + LOCATION_CACHE_FILE_NAME;
            File fileItem = new File(myFile);
            if (!fileItem.exists()) {
                return null;
            } else {
                Gson gson = new Gson();
                // The anonymous TypeToken gives Gson the target type. A file holding the text null
                // parses to null.
                ret = gson.fromJson(FileUtil.readLinesFromFile(myFile),new TypeToken<LocationData>(){}.getType());
            }
        } catch (Exception e) {
            // Do nothing
        }
        return ret;
    }

    /**
     * Called from the module's shutdown in the main process. If the file is missing, nothing
     * happens.
     */
    public static void clearLocationCache(Context context) {
        try {
            String myFile = context.getCacheDir().getAbsolutePath();
            myFile += "/" + LOCATION_CACHE_FILE_NAME;
            File fileItem = new File(myFile);
            if (fileItem.exists()) {
                fileItem.delete();
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Removes the whole log, both location and app-start entries, along with any rotation state.
     */
    public static void clearLocationLog(Context context) {
        try {
            File file = IoUtils.fromPublicPath(context, LOCATION_LOG_FILE_NAME);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

}
