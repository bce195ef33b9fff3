/*
 * Shows an optional full-screen advertisement, using app config to decide whether it runs and how
 * often. The singleton reads the advertisement settings once, when it is built, and may switch off
 * downloading right away. preload runs load on a ThreadPool worker. load picks one ad image from
 * the server JSON and downloads it into an "advertise" folder under the app cache directory. It
 * then calls the listener and deletes every other file in that folder. onAdvertiseShowed stores
 * the time of the last showing, which checkFrequency reads to throttle both downloading and the
 * wake-up display in onAwake.
 */
package com.galtetro.android.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.ui.AdvertiseActivity;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.utils.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;

public class AdvertisePresenter {
    private final static String TAG = "AdvertisePresenter";
    public static AdvertisePresenter instance;

    /**
     * Starts true. The constructor clears it when the page is disabled or was shown within the
     * frequency window, and load clears it when no image url was parsed; preload does nothing
     * while it is false.
     */
    private boolean needDownload = true;
    private String url;
    public String linkUrl;
    public String title;
    /**
     * Set true only after a download succeeds; isCompleted and onAwake read it.
     */
    private boolean completed = false;
    /**
     * Built once by getImageFile from the url known at that moment; later changes to url do not
     * rename it.
     */
    private File imageFile;
    private boolean enable = true;
    private boolean awake = false;
    private long duration = 3000;
    /**
     * Minimum gap between showings, in minutes; 0, the default when config omits it, turns
     * throttling off in checkFrequency.
     */
    private long frequency;

    private AdvertisePresenter() {
        // When the advertisement config section is missing, the field defaults stay: enabled, no
        // wake-up display, 3000 ms duration and no frequency limit.
        JSONObject jsonObject = ConfigUtil.instance().mConfigObject.optJSONObject(ConfigType.ADVERTISEMENT_PAGE_TAG);
        if (jsonObject != null) {
            enable = jsonObject.optBoolean(ConfigType.CONFIG_TYPE_HAS_NEED_TAG, true);
            awake = jsonObject.optBoolean("awake", false);
            duration = jsonObject.optLong("durationMillisecond", 3000);
            frequency = jsonObject.optLong("frequencyMinute", 0);
        }

        if (!enable) {
            needDownload = false;
            Logger.i(TAG, "advertise page is disable");
        }

        // Example: frequency 30 and the ad last shown 10 minutes ago makes checkFrequency true, so
        // nothing is downloaded in this process.
        if (checkFrequency()) {
            needDownload = false;
        }
    }

    /**
     * The first call builds the instance and reads config then; later calls return that same
     * object, so config changes made afterwards are not seen.
     */
    public static AdvertisePresenter getInstance() {
        if (instance == null) {
            synchronized (AdvertisePresenter.class) {
                if (instance == null) {
                    instance = new AdvertisePresenter();
                }
            }
        }
        return instance;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Returns at once when downloading is not needed; otherwise the network and file work runs on
     * a pool thread, not the caller's.
     */
    void preload(final JSONObject json) {
        Logger.i(TAG, "preload..");
        if (!needDownload()) {
            Logger.i(TAG, "preload..  not need");
        } else {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    load(json);
                    // Runs after load returns on the same worker thread, whether or not the ad
                    // download succeeded.
                    LaunchPagePresenter.preload(json);
                }
            });
        }
    }

    /**
     * True only when a show time was stored (the default -1 means never) and frequency is
     * positive, and the elapsed time is under the window. Example: frequency 5 gives 300000 ms,
     * and an ad shown 120000 ms ago returns true. The absolute value also keeps a clock set
     * backwards inside the window.
     */
    private boolean checkFrequency() {
        long currentTime = System.currentTimeMillis();
        long lastTime = GTConfig.instance().getLongValue("advertisePage", -1);
        if (lastTime > 0 && frequency > 0) {
            if (Math.abs(currentTime - lastTime) < frequency * 60 * 1000) {
                Logger.i(TAG, "needn't load advertise for this time. frequency is " + frequency + " minute");
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private void load(JSONObject json) {
        Logger.i(TAG, "parse ad json ..");
        parse(json);
        // parse found no url in any account section, so nothing is downloaded and later preloads
        // are skipped too.
        if (TextUtils.isEmpty(url)) {
            needDownload = false;
            Logger.i(TAG, "load .. url is empty .");
            return;
        }

        Logger.i(TAG, "generate local temp file");
        // Called after parse so the file name comes from the url; a call made earlier with no url
        // fixes the name as "temp_ad.png".
        File outFile = getImageFile();
        // Any older copy is removed and an empty file is created; a createNewFile failure is only
        // logged, and download still opens the file for writing.
        if (outFile.exists()) {
            outFile.delete();
        }
        try {
            outFile.createNewFile();
        } catch (IOException e) {
            Logger.e(TAG, e);
        }

        // On failure the partial file is deleted, completed stays false and the listener is not
        // called.
        if (!download(outFile)) {
            outFile.delete();
            return;
        }
        completed = true;
        // The listener is called on the worker thread. Only after it returns are the other files
        // in the folder deleted.
        if (listener != null) {
            listener.onCompleted();
        }

        // 清除缓存文件
        clearCache();
    }

    /**
     * Makes a blocking request with a new OkHttpClient. It streams the body to outFile only for
     * 2xx codes and returns false for other codes or any IOException.
     */
    private boolean download(File outFile) {
        Logger.i(TAG, "fetch advertise now");
        Request request = new Request.Builder().url(url).build();
        Call call = new OkHttpClient().newCall(request);
        InputStream in;
        FileOutputStream out = null;
        // try-with-resources closes the response, and the finally block closes the file stream
        // even when copying fails.
        try (Response response = call.execute()) {
            if (response.code() >= 200 && response.code() < 300) {
                in = response.body().byteStream();
                out = new FileOutputStream(outFile);
                int len;
                byte[] buff = new byte[2048];
                // Copies in 2048-byte chunks until read returns -1 at the end of the body.
                while ((len = in.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
                out.flush();
            } else {
                Logger.i(TAG, "response code error. code = " + response.code());
                return false;
            }
        } catch (IOException e) {
            Logger.e(TAG, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

        Logger.i(TAG, "fetch advertise completed");
        return true;
    }

    /**
     * Keeps only the file whose name matches the current image, so one downloaded ad stays on
     * disk.
     */
    private void clearCache() {
        Logger.i(TAG, "clear cache.");
        File dir = getImageDir();
        File[] files = dir.listFiles();
        for (File f : files) {
            if (f != null && !f.getName().equals(getImageFile().getName())) {
                f.delete();
            }
        }
    }

    /**
     * The name is the url from its last "/" on, slash included. For "x/ad.png" the index is 1,
     * giving "/ad.png", which File resolves under the folder as ad.png. With no slash, or only a
     * leading one, the name is "temp_ad.png".
     */
    public File getImageFile() {
        if (imageFile == null) {
            File dir = getImageDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }

            int index;
            if (!TextUtils.isEmpty(url) && (index = url.lastIndexOf("/")) > 0) {
                String name = url.substring(index, url.length());
                imageFile = new File(dir, name);
            } else {
                imageFile = new File(dir, "temp_ad.png");
            }
        }
        return imageFile;
    }

    private File getImageDir() {
        return new File(AppMain.getApp().getCacheDir(), "advertise");
    }

    /**
     * Stores the current time under "advertisePage", the value checkFrequency compares against.
     */
    public void onAdvertiseShowed() {
        GTConfig.instance().setLongValue("advertisePage", System.currentTimeMillis());
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Tries the "real", then "simulation", then "guest" sections, stopping at the first that
     * yields a non-empty url.
     */
    private void parse(JSONObject json) {
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                parseByType(data, "real");
                if (TextUtils.isEmpty(url)) {
                    parseByType(data, "simulation");
                    if (TextUtils.isEmpty(url)) {
                        parseByType(data, "guest");
                    }
                }
            }
        }
    }

    /**
     * Reads data.<type>."5".adPics. With more than one entry a random one is taken: for 3 entries
     * nextInt(3) gives index 0 to 2. Missing link, title or url become empty strings through
     * optString.
     */
    private void parseByType(JSONObject data, String type) {
        JSONObject typeObject = data.optJSONObject(type);
        if (typeObject != null) {
            JSONObject adPage = typeObject.optJSONObject("5");
            if (adPage != null) {
                JSONArray adPics = adPage.optJSONArray("adPics");
                if (adPics != null && adPics.length() > 0) {
                    JSONObject ad = null;
                    try {
                        if (adPics.length() > 1) {
                            Random random = new Random();
                            int index = random.nextInt(adPics.length());
                            ad = adPics.getJSONObject(index);
                        } else {
                            ad = adPics.getJSONObject(0);
                        }

                        if (ad != null) {
                            linkUrl = ad.optString("link");
                            title = ad.optString("title");
                            url = ad.optString("url");
                        }
                    } catch (JSONException e) {
                        Logger.e("", e);
                    }
                }
            }
        }
    }

    private boolean needDownload() {
        return needDownload;
    }

    /**
     * Does nothing unless config enabled the wake-up display. It then opens AdvertiseActivity with
     * "awake" set to true, only outside the frequency window, from MainActivity, and when a
     * downloaded image file exists.
     */
    public void onAwake(Activity activity) {
        if (!awake) {
            Logger.i(TAG, "needn't show advertise when awake from background");
            return;
        }

        if(!checkFrequency() && activity instanceof MainActivity && completed && imageFile != null && imageFile.exists()) {
            activity.startActivity(new Intent(activity, AdvertiseActivity.class).putExtra("awake", true));
        }
    }

    /**
     * Holds a single listener: setting it replaces the previous one, and one set after load
     * finished is not called for that load.
     */
    private OnCompletedListener listener;

    public void setOnCompletedListener(OnCompletedListener listener) {
        this.listener = listener;
    }

    public interface OnCompletedListener {
        void onCompleted();
    }
}
