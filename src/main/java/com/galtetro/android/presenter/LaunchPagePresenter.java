package com.galtetro.android.presenter;

import android.text.TextUtils;

import com.galtetro.android.app.AppMain;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import www.com.library.app.Logger;

/**
 * The launch image shown by the welcome screen. It is taken from the ads manifest and kept in
 * cacheDir/launch, which holds at most one file, so the next start shows it at once.
 */
public class LaunchPagePresenter {
    private static final String TAG = "LaunchPagePresenter";
    /** Placement of the launch image in the ads manifest, beside the splash ad's "5". */
    static final String PLACEMENT = "20";

    /**
     * Returns the cached launch image, or null when there is none or the config's "launchPage"
     * has hasNeed false.
     */
    public static Page fetch() {
        File[] files = getDir().listFiles();
        if (!enabled() || files == null || files.length == 0) {
            return null;
        }
        return new Page(files[0]);
    }

    /**
     * Downloads the launch image that the manifest names and drops any other one; a manifest
     * without one clears the cache. Runs on a pool thread.
     */
    static void preload(JSONObject json) {
        File dir = getDir();
        String url = enabled() ? parse(json) : "";
        File keep = null;
        if (!TextUtils.isEmpty(url)) {
            String name = url.replaceAll("[?#].*$", "");
            name = name.substring(name.lastIndexOf('/') + 1);
            keep = new File(dir, name.length() > 0 ? name : "launch.png");
            if (!keep.exists()) {
                // Written aside first, so fetch never sees a partial image.
                File tmp = new File(AppMain.getApp().getCacheDir(), "launch.tmp");
                dir.mkdirs();
                if (!download(url, tmp) || !tmp.renameTo(keep)) {
                    tmp.delete();
                    return;
                }
            }
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.equals(keep)) {
                    f.delete();
                }
            }
        }
    }

    private static boolean enabled() {
        JSONObject config = ConfigUtil.instance().mConfigObject.optJSONObject(ConfigType.LAUNCH_PAGE_TAG);
        return config == null || config.optBoolean(ConfigType.CONFIG_TYPE_HAS_NEED_TAG, true);
    }

    /** The first image of the placement in data.real, else data.simulation, else data.guest; or "". */
    private static String parse(JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        for (String type : new String[]{"real", "simulation", "guest"}) {
            JSONObject group = data == null ? null : data.optJSONObject(type);
            JSONObject placement = group == null ? null : group.optJSONObject(PLACEMENT);
            JSONArray pics = placement == null ? null : placement.optJSONArray("adPics");
            JSONObject pic = pics == null ? null : pics.optJSONObject(0);
            if (pic != null && !TextUtils.isEmpty(pic.optString("url"))) {
                return pic.optString("url");
            }
        }
        return "";
    }

    private static boolean download(String url, File outFile) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                Logger.i(TAG, "response code error. code = " + response.code());
                return false;
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(outFile)) {
                byte[] buff = new byte[2048];
                int len;
                while ((len = in.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
            }
            return true;
        } catch (Exception e) {
            Logger.e(TAG, e);
            return false;
        }
    }

    private static File getDir() {
        return new File(AppMain.getApp().getCacheDir(), "launch");
    }

    public static class Page {
        private final File imageFile;

        Page(File imageFile) {
            this.imageFile = imageFile;
        }

        public File getImageFile() {
            return imageFile;
        }
    }
}
