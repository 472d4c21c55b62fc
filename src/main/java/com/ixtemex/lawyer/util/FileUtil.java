/*
 * Resolves app file locations from a Context saved by init. init must run before getFileDir or
 * getImgPath, or they throw on the null context.
 */
package com.ixtemex.lawyer.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 本地文件读写类，封装各种相关的工具类。
 */
public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();
    private static Context context;

    public static void init(Application application) {
        context = application;
    }

    /**
     * 判断外部存储是否可用
     * @return the boolean
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static String getImgPath(String imageUrl) {
        // Names the file by the URL's hashCode, so one URL always maps to one path. Distinct URLs
        // can share a path, and the name may start with a minus sign.
        return getFileDir().getPath() + "/" + imageUrl.hashCode() + ".jpg";
    }

    public static File getFileDir() {
        // Falls back to internal storage when the external directory is null.
        File fileDir = context.getExternalFilesDir("");
        if (fileDir == null) {
            fileDir = context.getFilesDir();
        }
        return fileDir;
    }
}
