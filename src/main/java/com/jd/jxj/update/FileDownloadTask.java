/*
 * Downloads one file on an AsyncTask worker thread, resumes from whatever bytes already sit at the
 * local path, and checks the result against an expected MD5. Progress is reported only through
 * Messages to the Handler given to the constructor. The order is MSG_START before the work, then
 * MSG_TOTAL with the full length, then MSG_PROGRESS with the running byte count, and finally
 * MSG_SUCCESS carrying the File or MSG_FAILURE. execute() must receive the URL, the local path and
 * the MD5 in that order.
 */
package com.jd.jxj.update;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import timber.log.Timber;

import com.jd.jxj.util.CacheUtil;
import com.jd.jxj.util.NumberUtil;
import com.jd.jxj.util.TimeoutConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {

    public static final int MSG_TOTAL = 0;
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_START = 2;
    public static final int MSG_SUCCESS = 3;
    public static final int MSG_FAILURE = 4;

    /**
     * Assigned at the start of each download and handed out by sendSuccess, so sendSuccess must
     * run only after downloadFile has set it.
     */
    File targetFile;

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        finish(aBoolean);
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        return downloadFile(urls);
    }

    public FileDownloadTask(Handler handler) {
        this.handler = handler;
    }

    /**
     * Receives every status Message, posted from the worker thread, and handles each one on the
     * Looper it belongs to.
     */
    Handler handler;

    protected Boolean downloadFile(String... urls) {
        Timber.d(Arrays.toString(urls));
        // With fewer than three arguments this returns false without sending MSG_FAILURE, so the
        // handler sees only MSG_START.
        if (urls == null || urls.length < 3) {
            return false;
        }

        String url = urls[0];
        String localPath = urls[1];
        String md5Remote = urls[2];

        InputStream is = null;
        RandomAccessFile raf = null;
        HttpURLConnection conn = null;

        try {
            targetFile = new File(localPath);
            // A non-empty file whose MD5 already matches counts as done with no network request.
            // Otherwise the file's length becomes the resume offset sent in the Range header.
            long fileOffset = targetFile.length();
            if (fileOffset > 0) {
                String md5Local = CacheUtil.getFileMd5(targetFile);
                Timber.d("md5Local:%s md5Remote:%s", md5Local, md5Remote);
                if (md5Local.equals(md5Remote)) {
                    sendSuccess();
                    return true;
                }
            }

            raf = new RandomAccessFile(targetFile, "rw");
            raf.seek(fileOffset);

            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setConnectTimeout(TimeoutConstants.connectTimeout);
            conn.setReadTimeout(TimeoutConstants.readTimeout);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("RANGE", "bytes=" + fileOffset + "-");

            int responseCode = conn.getResponseCode();
            if (responseCode != 200 && responseCode != 206) {
                if (responseCode == 416) {
                    // the kept file is full length but fails the md5: dropped, so a retry starts afresh
                    targetFile.delete();
                }
                sendFailure();
                return false;
            }

            String contentRange = conn.getHeaderField("Content-Range");
            Timber.d("contentRange %s", contentRange);

            int lenRemote = 0;

            // A header such as "bytes 400-999/1000" drops its first six characters to leave
            // "400-999/1000". The part after "/" gives the total of 1000, and the start of 400
            // positions the write, so the server's start overrides the local length.
            if (!TextUtils.isEmpty(contentRange) && contentRange.length() > 6) {
                String rangeStr = contentRange.substring(6);
                if (rangeStr.contains("/")) {
                    String[] range = rangeStr.split("/");
                    lenRemote = NumberUtil.toIntOrZero(range[1]);

                    String[] start = range[0].split("-");
                    raf.seek(NumberUtil.toLongOrZero(start[0]));

                    Timber.d("Range lenRemote %s", lenRemote);
                }
            }

            // Without a usable Content-Range, as in a plain 200 reply, writing restarts at byte 0
            // and the total falls back to Content-Length. A total of zero or less, including an
            // unknown -1, is a failure.
            if (lenRemote <= 0) {
                raf.seek(0);
                lenRemote = conn.getContentLength();
            }

            if (lenRemote <= 0) {
                sendFailure();
                return false;
            }

            sendTotal(lenRemote);

            is = conn.getInputStream();

            byte[] buffer = new byte[1000000];
            int len;

            // The loop stops when the stream ends or the running count reaches the total. The read
            // that reaches the total sends no MSG_PROGRESS; the final progress goes out only after
            // the MD5 passes. For example, with 400 bytes kept and 600 read, the count hits 1000
            // and breaks.
            while ((len = is.read(buffer)) >= 0) {
                raf.write(buffer, 0, len);
                Timber.d("write[ + %d + ]", len);
                fileOffset += len;

                if (fileOffset == lenRemote) {
                    break;
                }

                sendProgress((int) fileOffset);
            }

            is.close();
            raf.close();

            // A file still shorter than the total is left in place as a base for resuming. Only a
            // full-length file with the wrong MD5 is deleted.
            if (targetFile.length() < lenRemote) {
                sendFailure();
                return false;
            }

            String md5Local = CacheUtil.getFileMd5(targetFile);
            Timber.d("md5Local:%s md5Remote:%s", md5Local, md5Remote);

            if (md5Local.equals(md5Remote)) {
                Timber.d("Md5 checked");
                sendProgress(lenRemote);
                sendSuccess();
                return true;
            }

            targetFile.delete();
            sendFailure();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d("error ");
            Timber.d(e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        sendFailure();
        return false;
    }

    void sendFailure() {
        Message msg = Message.obtain();
        msg.what = MSG_FAILURE;
        handler.sendMessage(msg);
    }

    void sendProgress(int progress) {
        Timber.d("sendProgress");
        Message msg = Message.obtain();
        msg.what = MSG_PROGRESS;
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    /**
     * MSG_SUCCESS carries the downloaded File in obj.
     */
    void sendSuccess() {
        Timber.d("sendSuccess");
        Message msg = Message.obtain();
        msg.what = MSG_SUCCESS;
        msg.obj = targetFile;
        handler.sendMessage(msg);
    }

    void sendTotal(int len) {
        Message msg = Message.obtain();
        msg.what = MSG_TOTAL;
        msg.arg1 = len;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the main thread with the result. Here it only delegates to AsyncTask's default
     * onPostExecute, so a subclass can override it to act on the outcome.
     */
    protected void finish(Boolean result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the thread that calls execute, so MSG_START is queued before
        // downloadFile begins.
        super.onPreExecute();
        Message msg = Message.obtain();
        msg.what = MSG_START;
        handler.sendMessage(msg);
    }
}
