/*
 * Manages the app's on-disk storage: a root directory under external storage, or under the data
 * directory when external storage is not mounted, with fixed subdirectories beneath it and temp
 * image paths in the external cache. It reports and clears the combined size of the internal
 * cache, the external cache and the root directory. It clears the image folders at most once per
 * three days, using a timestamp kept in UserPrefs. It also hashes files and strings with MD5 and
 * unpacks zip files into a target folder. The root directory is created once, when the class is
 * first loaded.
 */
package com.jd.jxj.util;

import android.os.Environment;

import com.jd.jxj.JdApp;
import com.jd.jxj.manager.PatchManager;
import com.twmacinta.util.MD5;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CacheUtil {
	/**
	 * Computed at class load, so the application returned by JdApp.getApplicatin() must exist
	 * before CacheUtil is first used. clearCache deletes this directory, and the getters that call
	 * mkdirs recreate it with their subfolder.
	 */
	public static final File rootDir = createRootDir();

	public static String getCacheSize() {
		File cacheDir = JdApp.getApplicatin().getCacheDir();
		File externalCacheDir = JdApp.getApplicatin().getExternalCacheDir();
		File rootDir = CacheUtil.rootDir;
		// -1 marks failure: if any sizeOfDirectory call throws, an empty string is returned
		// instead of a size. A null or missing directory counts as 0, so for example 0 + 2048 + 0
		// bytes is still formatted.
		long size = -1;
		try {
			long cacheDirSize = (cacheDir != null && cacheDir.exists()) ? FileUtils.sizeOfDirectory(cacheDir)
					: 0;
			long externalCacheDirSize = (externalCacheDir != null && externalCacheDir
					.exists()) ? FileUtils.sizeOfDirectory(externalCacheDir) : 0;
			long rootDirSize = (rootDir != null && rootDir.exists()) ? FileUtils
					.sizeOfDirectory(rootDir) : 0;
			size = cacheDirSize + externalCacheDirSize + rootDirSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size > -1 ? SizeFormatUtil.formatSizeShort(size) : "";
	}

	public static void clearCache() {
		File cacheDir = JdApp.getApplicatin().getCacheDir();
		File externalCacheDir = JdApp.getApplicatin().getExternalCacheDir();
		File rootDir = CacheUtil.rootDir;
		if (cacheDir != null && cacheDir.exists()) {
			try {
				FileUtils.deleteDirectory(cacheDir);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (externalCacheDir != null && externalCacheDir.exists()) {
			try {
				FileUtils.deleteDirectory(externalCacheDir);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (rootDir != null && rootDir.exists()) {
			try {
				FileUtils.deleteDirectory(rootDir);
				// The patch directory lies under the root, so the in-memory patch list is emptied
				// together with the files; this runs only if deleteDirectory did not throw.
				PatchManager.getInstance().getPatches().clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用户拍照照片
	 * @return
	 */
	public static String getCameraTmpPath() {
		return JdApp.getApplicatin().getExternalCacheDir().getAbsolutePath()
				+ "/cameraTmp.jpg";
	}
	/**
	 * 用于裁剪完存储裁剪的照片
	 * @return
	 */
	public static String getCropTmpPath() {
		return JdApp.getApplicatin().getExternalCacheDir().getAbsolutePath()
				+ "/cropTmp.jpg";
	}
	/**
	 * 用于压缩照片
	 * @return
	 */
	public static String getCompressTmpPath() {
		return JdApp.getApplicatin().getExternalCacheDir().getAbsolutePath()
				+ "/compressTmp.jpg";
	}

	/**
	 * 获取文件的 MD5
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static String getFileMd5(File file) throws IOException {
		// The hex string comes from the MD5 library's asHex over the raw digest bytes.
		byte[] md5 = MD5.getHash(file);
		return MD5.asHex(md5);
	}

	public static String getStringMd5(String str) throws IOException {

		String result = "";
		try {
			String type = "MD5";
			MessageDigest algorithm = MessageDigest.getInstance(type);
			algorithm.update(str.getBytes());
			byte[] messageDigest = algorithm.digest();
			// Signum 1 keeps the number non-negative, and %032x pads to 32 hex digits, so a digest
			// with leading zero bytes keeps its leading zeros. Returns "" if hashing fails, and
			// str.getBytes() encodes with the platform default charset.
			result = String.format("%032x", new BigInteger(1, messageDigest));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static File getStorageRoot() {
		// Which directory is returned depends on the storage state at call time, and rootDir
		// captures it only once, at class load.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory() : Environment
				.getDataDirectory();
	}

	public static File getConfigDir() {
		return new File(rootDir, "config");
	}

	private static File getRootDir() {
		return new File(rootDir, "");
	}

	/**
	 * Creates the root directory together with a .nomedia marker file.
	 *
	 * @return
	 */
	private static File createRootDir() {
		File rootDir = new File(getStorageRoot(), JdApp.getApplicatin().getPackageName());
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}

		// A .nomedia file tells the Android media scanner to skip this folder, so images stored
		// under it stay out of media listings.
		File nomediaFile = new File(rootDir, ".nomedia");
		if (!nomediaFile.exists()) {
			try {
				nomediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return rootDir;
	}

	public static File getModuleDir() {
		// The module, moduleZip, patch and update getters each create their directory on every
		// call if it is absent, which also rebuilds the tree after clearCache.
		File moduleDir = new File(rootDir, "module");
		if (!moduleDir.exists()) {
			moduleDir.mkdirs();
		}
		return moduleDir;
	}

	public static File getModuleZipDir() {
		File moduleDir = new File(rootDir, "moduleZip");
		if (!moduleDir.exists()) {
			moduleDir.mkdirs();
		}
		return moduleDir;
	}

	public static File getPatchDir() {
		File patchDir = new File(rootDir, "patch");
		if (!patchDir.exists()) {
			patchDir.mkdirs();
		}
		return patchDir;
	}

	public static File getModuleZipConfigDir() {
		// Unlike its parent, this config subfolder is not created here.
		return new File(getModuleZipDir(), "config");
	}

	public static String getModuleFilePath(String url) {
		// Takes the text after the last '/', so "a/b/mod.zip" gives "mod.zip"; with no '/',
		// lastIndexOf returns -1 and the whole url is used.
		String zipName = url.substring(url.lastIndexOf('/') + 1);
		return getModuleDir().getAbsolutePath() + File.separator
				+ zipName;
	}

	public static String getModulePath(String moduleName) {
		return getModuleDir().getAbsolutePath() + File.separator
				+ moduleName;
	}

	public static File getUpdateDir() {
		File moduleDir = new File(rootDir, "update");
		if (!moduleDir.exists()) {
			moduleDir.mkdirs();
		}
		return moduleDir;
	}

	public static void unzip(String fileName, String toDir) {
		Timber.d("", fileName);
		// Try-with-resources closes the ZipFile even when an entry fails.
		try (ZipFile zipfile = new ZipFile(fileName)) {
			Enumeration<? extends ZipEntry> e = zipfile.entries();
			while (e.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) e.nextElement();
				// Directory entries are skipped; copyInputStreamToFile creates each file's parent
				// folders.
				if (zipEntry.isDirectory()) {
					Timber.v("");
				} else {
					long size = zipEntry.getSize();
					// getSize returns -1 when the size is unknown and 0 for an empty file, and
					// both cases are skipped here.
					if (size > 0) {
						Timber.v("");
						File dest = new File(toDir + "/" + zipEntry.getName());
						// entries that would resolve outside the target directory are skipped
						if (dest.getCanonicalPath().startsWith(new File(toDir).getCanonicalPath() + File.separator)) {
							InputStream is = zipfile.getInputStream(zipEntry);
							FileUtils.copyInputStreamToFile(is, dest);
						}
					}
				}
			}
		} catch (IOException e2) {
			e2.printStackTrace();
			// a part left by a failed extraction would pass for the whole module with its callers
			FileUtils.deleteQuietly(new File(toDir));
		}

	}

	public static void clearImageCache(){
		// Returns early until three days have passed since the stored time; a missing key reads as
		// 0, so the first call proceeds. The new time is saved before anything is deleted, so a
		// failed delete still waits three days.
		if (System.currentTimeMillis()- UserPrefs.getInstance().getLong(UserPrefs.CLEAR_CACHE_TIME_KEY) < TimeConstants.threeDays){
			return;
		}
		try {
			UserPrefs.getInstance().saveLong(UserPrefs.CLEAR_CACHE_TIME_KEY,System.currentTimeMillis());
			File dir = JdApp.getApplicatin().getExternalCacheDir();
			if (dir.exists()){
				String path = dir.getPath() +"/imgs";
				File file  = new File(path);
				if (file.exists()){
					FileUtils.deleteDirectory(file);
				}
			}
			// This imgs folder sits in the package-named folder of external storage, the same
			// place rootDir uses when storage is mounted.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ JdApp.getApplicatin().getPackageName() + "/imgs";
			File file  = new File(path);
			if (file.exists()){
				FileUtils.deleteDirectory(file);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
