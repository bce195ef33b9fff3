/*
 * Builds intents for taking a photo or picking one from the gallery, and turns the result into a
 * local file path; it also decodes bitmaps. Photos go in a photo folder under the app's external
 * files directory, or under its internal one when external storage is unavailable. retrievePath
 * copies content URIs into that folder so callers receive a file path.
 */
package com.galtetro.android.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.galtetro.android.app.AppMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import www.com.library.app.Logger;

/**
 * 图片：解码、拍照和相册选图（网页上传用）。照片放在应用专属目录 photo 下；
 * API 24 起拍照输出经 FileProvider（authority = 包名 + ".fileprovider"，路径见 res/xml/file_paths.xml）交给相机。
 */
public class ImageUtil {

    public static Bitmap getBitmapFromResource(int resId) {
        return BitmapFactory.decodeResource(AppMain.getApp().getResources(), resId);
    }

    public static Bitmap getBitmapFromFile(File file) {
        // decodeFile returns null when the file is missing or cannot be decoded as an image.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** 照片目录（调用方负责创建） */
    public static String getDirPath() {
        File root = AppMain.getApp().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        if (root == null) {
            root = AppMain.getApp().getFilesDir();
        }
        return root.getAbsolutePath() + "/photo";
    }

    public static String getNewPhotoPath() {
        // Files are named by the current millisecond time; a call at 1500 ms yields
        // .../photo/IMG_1500.jpg.
        return getDirPath() + "/IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /** 拍照，原图写到 path */
    public static Intent takeBigPicture(Context context, String path) {
        File file = new File(path);
        // The folder is created here, since getDirPath only builds the path.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // With EXTRA_OUTPUT set, the camera writes the full image to that file and typically
        // returns no data, which makes retrievePath return null after a photo.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    /** 从相册选一张图 */
    public static Intent choosePicture() {
        return new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    }

    /**
     * 选图结果对应的本地文件路径：file 地址直接取路径，content 地址复制到照片目录后返回副本路径。
     * 没有结果（例如拍照时 data 为空）返回 null，调用方改用拍照路径。
     */
    public static String retrievePath(Context context, Intent sourceIntent, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // A file URI already names a local path, so no copy is made.
            return uri.getPath();
        }
        try {
            // Other URIs, such as content URIs, are read through the resolver and copied into a
            // new time-named file in the photo folder.
            File out = new File(getNewPhotoPath());
            out.getParentFile().mkdirs();
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                os.write(buf, 0, n);
            }
            in.close();
            os.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any failure while opening or copying is logged and returns null, the same result as
            // no selection.
            Logger.e(e);
            return null;
        }
    }
}
