package www.com.library.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

/**
 * Log capture: while it runs, Logger also appends its lines to log/log_yyyyMMdd.txt under the
 * root directory given to ExceptionLogger.registerException.
 */
public class LogService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ExceptionLogger.mRootDir != null && Logger.isEnabled()) {
            Logger.setLogFile(new File(ExceptionLogger.mRootDir + "/log", "log_" + Logger.stamp("yyyyMMdd") + ".txt"));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.setLogFile(null);
        super.onDestroy();
    }
}
