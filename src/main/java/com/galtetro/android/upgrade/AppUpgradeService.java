/*
 * onStartCommand starts a background thread that downloads the package and, if that worked, opens
 * the system installer on it, then stops the service. The two static flags are shared with other
 * classes: isUpgradeing keeps a second download from starting and is read by UpdateDialog, while
 * isStartUpgrade spans onStartCommand to onDestroy. The notification shows progress during the
 * download, is removed on success and becomes a failure notice on error.
 */
package com.galtetro.android.upgrade;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.galtetro.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import www.com.library.app.Logger;

/**
 * Downloads the new package from the address in EXTRA_URL to files/upgrade with a progress
 * notification, then opens the installer on it.
 */
public class AppUpgradeService extends Service {
    /**
     * Intent extra key for the package address, set by UpdateDialog.
     */
    public static final String EXTRA_URL = "upAddress";
    /** A download is running: leaving the app must keep the process alive. */
    public static boolean isUpgradeing = false;
    /** The service has been started and not yet destroyed. */
    public static boolean isStartUpgrade = false;
    private static final String CHANNEL = "upgrade";
    /**
     * One id for every post, so progress, failure and cancel all act on the same notification.
     */
    private static final int NOTIFY_ID = 0x5550;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A start while a download runs is ignored. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isStartUpgrade = true;
        // The flag is set here on the main thread before the worker starts, so a second start
        // arriving meanwhile sees it and does nothing.
        if (!isUpgradeing && intent != null) {
            isUpgradeing = true;
            final String url = intent.getStringExtra(EXTRA_URL);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File apk = download(url);
                    // Cleared before install, so a later update tap can start a new download even
                    // after a failure.
                    isUpgradeing = false;
                    if (apk != null) {
                        install(apk);
                    }
                    // Runs whether or not the download worked; stopping the service leads to
                    // onDestroy, which clears isStartUpgrade.
                    stopSelf();
                }
            }).start();
        }
        // If the process is killed, the download is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        isStartUpgrade = false;
        super.onDestroy();
    }

    /** Returns the package file, or null when the download failed (then told in the notification). */
    private File download(String url) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; creating the same id again changes
        // nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.upgrade_channel), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.upgrade_downloading))
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        nm.notify(NOTIFY_ID, builder.build());
        File dir = new File(getFilesDir(), "upgrade");
        File apk = new File(dir, "upgrade.apk");
        // mkdirs returns false when the folder already exists, which is fine; FileOutputStream
        // then creates or overwrites upgrade.apk.
        dir.mkdirs();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
             FileOutputStream out = new FileOutputStream(apk)) {
            // A non-2xx reply becomes an exception, so it takes the same failure path as a network
            // error.
            if (!response.isSuccessful()) {
                throw new IOException("response code " + response.code());
            }
            // contentLength is -1 when the server sends no length; then percent stays 0 and the
            // bar does not move.
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            byte[] buff = new byte[8192];
            long done = 0;
            int len, shown = 0;
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
                done += len;
                // Example: 5,000,000 of 20,000,000 bytes gives 25; the notification is re-posted
                // only when the whole percent grows, not on each 8 KB chunk.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent > shown) {
                    shown = percent;
                    nm.notify(NOTIFY_ID, builder.setProgress(100, percent, false).build());
                }
            }
        } catch (Exception e) {
            Logger.e("AppUpgradeService", e);
            // The failure notice reuses the id, and setProgress(0, 0, false) removes the bar.
            nm.notify(NOTIFY_ID, builder.setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentTitle(getString(R.string.upgrade_download_failed)).setProgress(0, 0, false).build());
            return null;
        }
        // On success the progress notification is removed before the installer opens.
        nm.cancel(NOTIFY_ID);
        return apk;
    }

    /**
     * Before API 24 the installer reads the file itself, so it is made readable; later it gets a
     * content Uri from the FileProvider "<package>.fileprovider".
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            // The grant lets the installer read the content Uri although it cannot read this app's
            // files.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apk.getParentFile().setExecutable(true, false);
            apk.setReadable(true, false);
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because a Service has no task of its own to start the activity in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
