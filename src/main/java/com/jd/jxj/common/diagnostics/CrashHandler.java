/*
 * Handles uncaught exceptions: it formats the stack trace together with its cause chain, can
 * append that text with a timestamp to a log file on external storage, passes the exception on to
 * the handler that was the default when this object was built, and then kills the process. All of
 * this work runs on a newly started thread. getInstance creates one shared instance lazily, using
 * double-checked locking on a volatile field.
 */
package com.jd.jxj.common.diagnostics;

import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * volatile makes the fully built instance visible to other threads on the unsynchronized first
     * check in getInstance.
     */
    private static volatile CrashHandler instance;
    private final String logFileName = "jxjLog.txt";

    /**
     * While false, crashes are formatted but nothing is written to disk.
     */
    public boolean logToFile = false;
    // the handler in place before this one, handed each exception after it is logged
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler() {
        // Captured at construction time, so whichever handler is the default at that moment is the
        // one that later receives each exception.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        // The logging, forwarding and kill run on a fresh thread, so the crashing thread returns
        // from this method immediately.
        new Thread() {
            @Override
            public void run() {

                try {
                    String stackTrace = formatStackTrace(ex);
                    // Any failure while formatting or writing is swallowed here, so the previous
                    // handler still gets the exception.
                    if (logToFile)
                        CrashHandler.appendLog(logFileName, stackTrace);
                } catch (Exception e) {
                }
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                }
                // This runs only after the previous handler returns; any exception from
                // killProcess is ignored.
                try {
                    // 结束整个进程
                    Process.killProcess(Process.myPid());
                } catch (Exception e2) {
                }
            }
        }.start();
    }

    // 将侦听到的异常信息格式化后返回
    private String formatStackTrace(Throwable ex) {
        StringBuffer crashInfo = new StringBuffer();
        Throwable throwable = ex;
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Prints the top-level trace and then each cause in turn into the same string buffer.
        throwable.printStackTrace(printWriter);
        Throwable tx = throwable.getCause();
        while (tx != null) {
            tx.printStackTrace(printWriter);
            tx = tx.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        crashInfo.append(result);
        return result;
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    // log日记记录函数
    public static boolean appendLog(String fileName, String content) {
        boolean successFlag = false;
        try {
            // The timestamp includes milliseconds and is written on its own line just before the
            // content.
            String dateformat = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS"))
                    .format(new Date()).toString();

            // When storage is not mounted, nothing is written and the method still returns true;
            // it returns false only when an exception is thrown.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                String strPath = Environment.getExternalStorageDirectory()
                        .toString() + File.separator + "jdLog";
                // 文件夹是否存在，不存在就新建一个
                File Folder = new File(strPath);
                if (!Folder.exists()) {
                    // mkdir creates only the last folder level, directly under the storage root.
                    Folder.mkdir();
                }

                File file = new File(strPath + File.separator + fileName);
                // 向指定文件写数据
                RandomAccessFile filerandom = new RandomAccessFile(file,
                        "rw");
                try {
                    // Seeking to the current length turns the "rw" write into an append.
                    filerandom.seek(file.length());
                    // 写日期
                    filerandom.write((dateformat + "\r\n").getBytes());
                    // 写内容
                    filerandom.write((content + "\r\n").getBytes());
                } finally {
                    // Closed in finally so the file handle is released even when a write fails.
                    filerandom.close();
                }
            }
            successFlag = true;
        } catch (Exception e) {
        }
        return successFlag;
    }
}
