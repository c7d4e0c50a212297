/*
 * Static helpers for MD5 request signatures built from map values plus a key, query-string
 * parsing, download progress text, and checking and installing APK files.
 */
package com.lanrenia.hgame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.ralsalia.android.security.Md5;
import com.ralsalia.android.util.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Util {

    /**
     * Two decimal places; for example, 1.5 is formatted as "1.50".
     */
    private static final DecimalFormat DF = new DecimalFormat("0.00");
    /**
     * Md5验证
     *
     * @param inMap
     * @param appKey
     * @param filter 过滤字段
     * @return
     */
    public static String getSign(Map<String, String> inMap, String appKey, List<String> filter) {
        // Appends only the values, in ascending key order, skips keys listed in filter, then adds
        // appKey and takes the MD5. For {b=2, a=1} with key K, the input is "12K". A null or empty
        // map returns null, and filter must not be null.
        StringBuffer sb = new StringBuffer();
        String sign = null;
        if (inMap != null && inMap.size() > 0) {
            Collection<String> keyset = inMap.keySet();
            // 重新排序
            List<String> list = new ArrayList<String>(keyset);
            Collections.sort(list);
            for (int i = 0; i < list.size(); i++) {
                if (filter.contains(list.get(i))) {
                    continue;
                }

                sb.append(inMap.get(list.get(i)));
            }
            sb.append(appKey);
            sign = Md5.encode(sb.toString());
        }

        return sign;
    }

    public static String getSign(Map<String, String> inMap, String appKey) {
        // Same as above with nothing filtered.
        return getSign(inMap, appKey, new ArrayList<String>());
    }

    /**
     * Md5验证
     *
     * @param inMap
     * @param appKey
     * @param order
     * @return
     */
    public static String getSign(Map<String, String> inMap, String appKey, String[] order) {
        // Values are taken in the order given rather than sorted. A name missing from the map adds
        // the text "null", since StringBuffer appends null that way. A null or empty map returns
        // null.
        StringBuffer sb = new StringBuffer();
        String sign = null;
        if (inMap != null && inMap.size() > 0) {
            for (int i = 0; i < order.length; i++) {
                sb.append(inMap.get(order[i]));
            }
            sb.append(appKey);
            sign = Md5.encode(sb.toString());
        }
        return sign;
    }

    /**
     * 退出游戏
     *
     * @param context
     */
    public static void exitApplication(Context context) {
    }

    /**
     * 用户注销
     *
     * @param context
     */
    public static void logout(Context context) {
    }

    public static Map<String, String> url2Map(String url) {

        // A null or empty url throws ClassCastException instead of returning an empty map.
        if (url == null || url.length() <= 0) {
            throw new ClassCastException("url not complete");
        }

        Map<String, String> params = new HashMap<String, String>();  // 存放 url参数

        if (url.contains("?")) {
            // Keeps only the text after the first "?"; a string without "?" is treated as the
            // query itself.
            url = url.substring(url.indexOf("?") + 1, url.length());
        }
        String[] split = url.split("&");

        for (int i = 0; i < split.length; i++) {

            // Splits only on the first "=". For example, "x?a=1&b=c=d&e" gives {a=1, b=c=d, e=""}.
            // A repeated key keeps its last value.
            String[] s2 = split[i].split("=", 2);
            params.put(s2[0], s2.length > 1 ? s2[1] : "");
        }

        return params;
    }

    public static String getDownloadPerSize(long finished, long total) {
        // The byte counts are divided by 1048576. For example, 1572864 of 10485760 gives
        // "1.50M/10.00M".
        return DF.format((float) finished / (1024 * 1024)) + "M/" + DF.format((float) total / (1024 * 1024)) + "M";
    }

    public static String getApkFilePackage(Context context, File apkFile) {
        String packageName = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_ACTIVITIES);
        // Returns null when the archive cannot be parsed as a package.
        if (info != null) {
            packageName = info.applicationInfo.packageName;
        }

        return packageName;
    }

    /**
     * 判断应用是否安装
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return true 已安装 false 未安装
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        boolean result = false;
        // Linear scan of every installed package; a null pkgName never matches, so it returns
        // false.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages.size() > 0) {
            for (PackageInfo packageInfo : packages) {
                if (packageInfo.packageName.equals(pkgName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static void installCompat(Context context, File apk, int requestCode) {
        Logger.i("install apk path:" + apk.getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the file is exposed through a FileProvider whose authority must
            // be the package name plus ".fileprovider", with read permission granted to the
            // installer.
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }

        try {
            // From an Activity, the installer's result returns with requestCode; any other context
            // needs FLAG_ACTIVITY_NEW_TASK and gets no result.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // A failure to start the installer is only printed, so the caller gets no signal.
            e.printStackTrace();
        }
    }

}
