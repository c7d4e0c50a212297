/*
 * Installs one shared instance as the process-wide handler for uncaught exceptions. init stores
 * the debug switch and the report folder and keeps whichever handler was installed before. On a
 * crash it writes a time-stamped report with the thread, the device and the stack trace, logs the
 * crash when debug is on, and then calls the earlier handler.
 */
package com.ralsalia.android.crash;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志: writes each uncaught exception's report into a folder, then hands the exception on
 * to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private boolean mDebug;
    private String mPath;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(boolean debug, String path) {
        mDebug = debug;
        mPath = path;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Checking current != this stops a second init from saving this handler as its own
        // predecessor, which would make it call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Milliseconds in the name keep crashes that happen in the same second in separate files.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        File file = new File(mPath, "crash-" + time + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("time: " + time);
            writer.println("thread: " + thread.getName());
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "crash report not written: " + file, e);
        }
        if (mDebug) {
            Log.e(TAG, "uncaught exception, report in " + file, ex);
        }
        // When no earlier handler was saved, nothing runs after the report is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
