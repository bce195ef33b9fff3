/*
 * Reads and writes small text files, by name, in the app's private files directory, encoding them
 * as UTF-8; the ad manifest cache is one such file. writeFile and readFile log IOExceptions
 * instead of throwing them.
 */
package com.galtetro.android.utils;

import com.galtetro.android.app.AppMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import www.com.library.app.Logger;

/**
 * 应用私有目录（files）下的缓存文件。
 */
public class CacheUtils {

    /** 广告清单缓存 */
    public static final String CACHE_ADS_LIST_FILE = "adsList.json";

    public static void writeFile(String name, String content) {
        try {
            // FileOutputStream truncates an existing file, so each write replaces the previous
            // content entirely.
            OutputStream out = new FileOutputStream(new File(AppMain.getApp().getFilesDir(), name));
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            Logger.e(e);
        }
    }

    /** 文件内容，文件不存在或读失败时为 null。 */
    public static String readFile(String name) {
        File file = new File(AppMain.getApp().getFilesDir(), name);
        // A missing file returns null before any stream opens, so callers can tell an absent file
        // from an empty one, which gives "".
        if (!file.exists()) {
            return null;
        }
        try {
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            Logger.e(e);
            return null;
        }
    }

    /** 读完并关闭流，按 UTF-8 解码。 */
    public static String readStream(InputStream in) throws IOException {
        try {
            byte[] buf = new byte[8192];
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            // read returns -1 only at end of stream, and only the n bytes actually read are
            // copied, so a short final read of 100 bytes adds just those 100.
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            // Decoding runs once over all bytes, so a multi-byte character split across two
            // 8192-byte chunks still decodes correctly.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
