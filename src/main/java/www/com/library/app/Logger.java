/*
 * Every e and i overload funnels into its two-argument form, which checks the enabled flag, sends
 * to android.util.Log and then calls write. write queues a timestamped line on one lazily started
 * daemon thread, so file appends happen off the caller and in call order. stamp, stackTrace and
 * appendText are also what ExceptionLogger uses for crash files.
 */
package www.com.library.app;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Log facade, on by default and safe on any thread. While LogService runs, every line is also
 * appended to its file by one background writer. disableLogger() silences both.
 */
public class Logger {
    private static final String TAG = "GTLog";
    private static volatile boolean mEnabled = true;
    private static volatile File mLogFile;
    /**
     * Created by the first write that finds a log file set; write's class lock guards it.
     */
    private static ExecutorService mWriter;

    public static void disableLogger() {
        mEnabled = false;
    }

    static boolean isEnabled() {
        return mEnabled;
    }

    /** The file later lines are appended to; null stops the file output. */
    static void setLogFile(File file) {
        mLogFile = file;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(Throwable t) {
        e(TAG, t);
    }

    public static void e(String tag, Throwable t) {
        e(tag, stackTrace(t));
    }

    public static void e(String tag, String msg) {
        if (mEnabled) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.e(tag, String.valueOf(msg));
            write("E", tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (mEnabled) {
            Log.i(tag, String.valueOf(msg));
            write("I", tag, msg);
        }
    }

    private static synchronized void write(String level, String tag, String msg) {
        // Read once into a local, so a concurrent setLogFile(null) cannot switch the target
        // midway; the line goes to the file chosen here.
        final File file = mLogFile;
        if (file == null) {
            return;
        }
        if (mWriter == null) {
            mWriter = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "LogWriter");
                    // Daemon, so the writer thread does not keep the process from exiting.
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        // Stamped at the call, not when the writer runs, so queue delay does not shift the logged
        // time.
        final String line = stamp("yyyy-MM-dd HH:mm:ss.SSS") + " " + level + "/" + tag + ": " + msg + "\n";
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                appendText(file, line);
            }
        });
    }

    static String stamp(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    static String stackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    static void appendText(File file, String text) {
        // Each append creates the parent directory and opens and closes the file; an IOException
        // is only reported to logcat and the line is lost.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text);
        } catch (IOException e) {
            Log.e(TAG, "write " + file + " failed: " + e);
        }
    }
}
