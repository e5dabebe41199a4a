/*
 * Reports the app's distribution channel. The public path, getChannel and getChannelFromSdk, asks
 * WalleChannelReader for the running application's channel and falls back to a caller default when
 * it yields nothing. A private path instead reads a channel block appended to the end of the APK
 * file: readTrailer finds a trailer marked by MAGIC, readChannelBytes walks backwards from it to a
 * flag byte, a little-endian length and the channel bytes, and decryptChannel can run DES over
 * them. resolveChannel joins that path to the default fallback.
 */
package com.jd.jxj.util;

import android.content.Context;
import android.text.TextUtils;

import com.jd.jxj.JdApp;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ChannelUtil {

    /**
     * Its UTF-8 bytes are compared with the last four bytes of the file, and their length sizes
     * the read buffers.
     */
    private static final String MAGIC = "MCPT"; //四个字符
    /**
     * Expected text of the trailer's info string; any other value leaves no channel bytes, so
     * readChannelString ends with null.
     */
    private static final String FORMAT_VERSION = "1.1";
    private static final String CHARSET = "UTF-8";
    /**
     * Fixed 8-byte CBC initialization vector, matching the DES block size.
     */
    private static final byte[] IV = {1, 3, 1, 4, 5, 2, 0, 1};

    /**
     * Reads backwards from contentEnd: one flag byte, then a 2-byte little-endian length before
     * it, then that many channel bytes before the length. Returns null when the info string is not
     * FORMAT_VERSION.
     */
    private static byte[] readChannelBytes(final File apkFile, String password) throws Exception {
        byte[] buffer = MAGIC.getBytes(CHARSET);
        buffer = new byte[buffer.length];

        RandomAccessFile file = new RandomAccessFile(apkFile, "r");
        Object[] tailInfo = readTrailer(file);
        long contentEnd = (Long) tailInfo[0];
        String tailInfoStr = (String) tailInfo[1];

        byte[] channelBytes = null;
        if (FORMAT_VERSION.equals(tailInfoStr)) {

            byte[] formatVBuf = new byte[1];
            long verPos = contentEnd - formatVBuf.length;
            readAt(file, verPos, formatVBuf);

            // Only an exact 0x01 flag byte marks the channel as encrypted.
            int canCrypt = formatVBuf[0] == (byte) 0x01 ? 1 : 0;
            byte[] lenBuf = new byte[2];
            long lenPos = verPos - lenBuf.length;
            readAt(file, lenPos, lenBuf);


            // Example: lenBuf {0x0A, 0x00} gives 10, so the 10 bytes ending just before the length
            // field are read. A stored length above 32767 comes out negative and the array
            // allocation throws.
            short channelLen = readShortLE(lenBuf, 0);
            channelBytes = new byte[channelLen];

            readAt(file, lenPos - channelBytes.length, channelBytes);

            // Decryption runs only when the flag is set and a non-empty password is given;
            // otherwise the raw bytes are returned as read.
            if (canCrypt != 0 && password != null && password.length() > 0) {

                channelBytes = decryptChannel(password, channelBytes);
            }

        }

        file.close();

        return channelBytes;
    }

    /**
     * Returns {contentEnd, info}. If the last four bytes match MAGIC, a 2-byte little-endian
     * length is read just before them, contentEnd moves back from the MAGIC start by that length,
     * and the span between is decoded as the info string. Otherwise contentEnd stays at file
     * length minus four and info is null.
     */
    private static Object[] readTrailer(final RandomAccessFile file) throws IOException {
        String tailInfo = null;
        byte[] buffer = MAGIC.getBytes(CHARSET);
        buffer = new byte[buffer.length];

        long contentEnd = file.length() - buffer.length;
        readAt(file, contentEnd, buffer);

        if (Arrays.equals(buffer, MAGIC.getBytes(CHARSET))) {
            buffer = new byte[2];
            long lengthPos = contentEnd - buffer.length;
            readAt(file, lengthPos, buffer);
            short infoLength = readShortLE(buffer, 0);

            contentEnd -= infoLength;
            buffer = new byte[infoLength];
            readAt(file, contentEnd, buffer);
            tailInfo = new String(buffer, CHARSET);
        }


        return new Object[]{contentEnd, tailInfo};
    }

    /**
     * readFully throws EOFException when fewer bytes remain than the buffer holds, and a negative
     * position makes seek throw, so a short file fails instead of giving partial data.
     */
    private static void readAt(RandomAccessFile file, long pos, byte[] buffer) throws IOException {
        file.seek(pos);
        file.readFully(buffer);
    }


    /**
     * Read the channel
     */
    private static String readChannelString(final File apkFile, String password) {
        // Every failure is swallowed and reported as null, including a missing trailer, a bad key,
        // and the NullPointerException from passing a null byte array to the String constructor.
        try {

            return new String(readChannelBytes(apkFile, password), CHARSET);

        } catch (Exception e) {
            // do nothing
        }
        return null;
    }


    private static String resolveChannel(Context context, String password, String defaultValue) {
        // getPackageCodePath gives the installed APK's path, the file the trailer is read from.
        File apkFile = new File(context.getPackageCodePath());
        String channel = readChannelString(apkFile, password);
        // Null and empty channels both fall back to defaultValue.
        return TextUtils.isEmpty(channel) ? defaultValue : channel;
    }


    /**
     * Delegates to getChannelFromSdk, which reads through the JdApp application instance instead
     * of the given context.
     */
    public static String getChannel(Context context, String defaultValue) {

        return getChannelFromSdk(defaultValue);
    }


    private static byte[] decryptChannel(String password, byte[] data) throws Exception {
        return runDesCipher(javax.crypto.Cipher.DECRYPT_MODE, password, data);
    }


    /**
     * DESKeySpec takes the first 8 bytes of the password's UTF-8 encoding and throws
     * InvalidKeyException with fewer than 8. With CBC and PKCS5 padding, input for decryption must
     * be a multiple of 8 bytes long.
     */
    private static byte[] runDesCipher(int mode, String password, byte[] data) throws Exception {

        byte[] keyData = password.getBytes(CHARSET);
        javax.crypto.spec.DESKeySpec desKs = new javax.crypto.spec.DESKeySpec(keyData);
        javax.crypto.SecretKeyFactory skf = javax.crypto.SecretKeyFactory.getInstance("DES");
        javax.crypto.SecretKey securekey = skf.generateSecret(desKs);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
        javax.crypto.spec.IvParameterSpec param = new javax.crypto.spec.IvParameterSpec(IV);
        cipher.init(mode, securekey, param);
        return cipher.doFinal(data);
    }

    /**
     * Example: bytes {0x34, 0x12} give 0x1234, which is 4660. Needs pos + 1 inside the array.
     */
    private static short readShortLE(final byte[] buffer, final int pos) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(buffer[pos]);
        bb.put(buffer[pos + 1]);
        return bb.getShort(0);
    }


    public static String getChannelFromSdk(String defaultValue) {
        String result = "";

        ChannelInfo channel = WalleChannelReader.getChannelInfo(JdApp.getApplicatin());

        if (null != channel) {
            result = channel.getChannel();
        }

        timber.log.Timber.d("channel:%s", result);

        // A null ChannelInfo, or a null or empty channel from it, returns defaultValue.
        return TextUtils.isEmpty(result) ? defaultValue : result;
    }

}
