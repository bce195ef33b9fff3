/*
 * Chains a default uncaught-exception handler in front of the earlier one, writing only while
 * Logger is enabled; mRootDir is also the directory LogService reads to place its daily log file.
 */
package www.com.library.app;

import java.io.File;

/** Writes every uncaught exception with its time under the root directory, then passes it on. */
public class ExceptionLogger {
    static volatile String mRootDir;

    public static void registerException(final String rootDir) {
        mRootDir = rootDir;
        // Captured before the replacement so that each crash still reaches the earlier handler;
        // calling registerException twice makes the second handler pass crashes to the first, so
        // each crash is written twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                if (Logger.isEnabled()) {
                    String time = Logger.stamp("yyyy-MM-dd HH:mm:ss");
                    Logger.appendText(new File(rootDir + "/crash", "crash_" + Logger.stamp("yyyyMMddHHmmss") + ".txt"),
                            time + " " + thread.getName() + "\n" + Logger.stackTrace(e));
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
