/*
 * Downloads a URL into a local file, either in one pass or by resuming from the bytes already on
 * disk. downloadOrResume picks the path: a missing file goes to downloadFile, while an existing
 * file is resumed only when an md5 is given and is otherwise deleted and fetched afresh.
 * downloadFile streams the whole body and rejects it when its size differs from a declared
 * Content-Length. resumeDownload asks only for the missing byte range, appends it through a
 * RandomAccessFile and accepts the file only when its md5 matches. Every path reports its outcome
 * as a boolean and never throws.
 */
package com.jd.jxj.util;

import android.text.TextUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    public static boolean downloadOrResume(String url, File store, String md5) {
        // An existing file can only be resumed when an md5 is given to verify the result; without
        // one its contents are discarded and the whole file is fetched again.
        if (!store.exists()) {
            // 文件不存在
            return downloadFile(url, store);
        } else {
            // 文件存在
            if (!TextUtils.isEmpty(md5)) {
                // 断点续传
                return resumeDownload(url, store, md5);
            } else {
                // 先删除，然后下载
                store.delete();
                return downloadFile(url, store);
            }
        }
    }

    /**
     * @param url   file url
     * @param store local store path
     * @return result
     */
    public static boolean downloadFile(String url, File store) {
        timber.log.Timber.d("downloadFile %s", url);
        // Invalid input fails before any network work is done.
        if (TextUtils.isEmpty(url) || store == null) {
            return false;
        }
        try {

            URL patchUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) patchUrl.openConnection();
            conn.setReadTimeout(TimeoutConstants.readTimeout);
            conn.setConnectTimeout(TimeoutConstants.connectTimeout);
            InputStream inputStream = conn.getInputStream();
            // Writes the whole body over any existing contents of store, creating parent
            // directories as needed.
            FileUtils.copyInputStreamToFile(inputStream, store);
            timber.log.Timber.d("conn.getContentLength() %s", conn.getContentLength());
            // -1: a chunked body gives no length, and a cut-off one already failed while reading
            if (conn.getContentLength() >= 0 && store.length() != conn.getContentLength()) {
                store.delete();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            timber.log.Timber.d(e, "download File");
            // Any failure, including a timeout partway through the copy, removes the partial file
            // so a later call never sees stale bytes.
            store.delete();
            return false;
        }
    }


    /*
    * 如果已存在文件
    *     1) 检查md5
    *     -  md5一致 , 任务完成
    *     -  md5不一致 -> (2)
    * 不存在，则新建文件
    *     2) 按照文件大小设置断点
    *     3) 下载文件
    *     4) 完成 -> md5 match?
    *     -  true : 下载成功
    *     -  false: 下载失败
    * */
    public static boolean resumeDownload(String url, File store, String md5) {
        timber.log.Timber.d("resumeDownloadFile %s", url);

        RandomAccessFile file = null;
        InputStream inputStream = null;
        try {
            // The local length is the resume offset: with 4000 bytes on disk the request below
            // asks for "bytes=4000-".
            long start = store.length();
            timber.log.Timber.d("start %d", start);
            if (start > 0) {
                String md5Local = CacheUtil.getFileMd5(store);
                timber.log.Timber.d("md5Local:%s md5Remote:%s", md5Local, md5);
                // A file that is already complete and matches the md5 returns without any network
                // request.
                if (md5Local.equals(md5)) {
                    //文件完全下载
                    return true;
                }
            }
            File parent = store.getParentFile();
            //判断目录是否存在
            if (!parent.exists() && !parent.mkdirs()) {
                return false;
            }

            // Mode "rw" opens the file without truncating it, so the bytes before start stay in
            // place.
            file = new RandomAccessFile(store, "rw");
            //建立开始指针
            file.seek(start);

            URL url1 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            conn.setConnectTimeout(TimeoutConstants.connectTimeout);
            conn.setReadTimeout(TimeoutConstants.readTimeout);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            //设置开始位置
            conn.setRequestProperty("RANGE", "bytes=" + start + "-");

            int retCode = conn.getResponseCode();
            if (retCode == HttpURLConnection.HTTP_OK || retCode == HttpURLConnection.HTTP_PARTIAL) {

                // For a header such as "bytes 4000-9999/10000", substring(6) drops "bytes ", total
                // becomes 10000 and start is reset to 4000 from the server's own range, so writing
                // begins exactly where the returned body starts.
                String rangeStr = conn.getHeaderField("Content-Range");
                int total = 0;
                if (!TextUtils.isEmpty(rangeStr) && rangeStr.length() > 6) {
                    rangeStr = rangeStr.substring(6);
                    if (rangeStr.contains("/")) {
                        String range[] = rangeStr.split("/");
                        total = NumberUtil.toIntOrZero(range[1]);
                        String[] range2 = range[0].split("-");
                        start = NumberUtil.toLongOrZero(range2[0]);
                        file.seek(start);
                    }
                }

                // Without a usable Content-Range (typically a 200 carrying the full body) the
                // server ignored the range, so writing restarts at offset 0 and total falls back
                // to Content-Length.
                if (total <= 0) {
                    //设置不起作用(直接从0开始下载)
                    file.seek(0);
                    total = conn.getContentLength();
                }
                if (total == 0) {
                    //设置没起作用 (-1 is a chunked body: the md5 check below decides)
                    return false;
                }

                inputStream = conn.getInputStream();
                // Copies the body in chunks of up to 1,000,000 bytes until end of stream.
                byte b[] = new byte[1000000];
                int len;
                while ((len = inputStream.read(b)) >= 0) {
                    file.write(b, 0, len);
                }

                // Both streams are closed before measuring, so store.length() counts every written
                // byte.
                inputStream.close();
                file.close();
                // When total is -1 any length passes and the md5 alone decides; a file shorter
                // than total is kept for a later resume.
                if (store.length() >= total) {
                    //MD5校验
                    String md5Local = CacheUtil.getFileMd5(store);
                    if (md5Local.equals(md5)) {
                        return true;
                    } else {
                        //MD5不相等
                        store.delete();
                        return false;
                    }
                } else {
                    //文件大小错了
                    return false;
                }

            } else {
                if (retCode == 416) {
                    // the kept file is full length but fails the md5: dropped, so the next try starts afresh
                    store.delete();
                }
                return false;
            }

        } catch (Exception e) {
            // Unlike downloadFile, an exception here keeps the partial file so the next call can
            // resume from it.
            e.printStackTrace();
            return false;
        } finally {
            // These closes cover the early returns and exceptions that skip the explicit closes
            // above.
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(file);
        }

    }
}
