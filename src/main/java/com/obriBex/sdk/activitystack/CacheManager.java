/*
 * Manages an on-disk cache directory plus a few asset helpers. initCache and initAndTrimCache run
 * on the xUtils task pool: they resolve the cache directory, record its byte size and entry count
 * in static fields, and then delete old top-level entries when either total is over a limit.
 * downloadToCache saves a file into the storage directory and, when the entry count reaches a
 * multiple of 200, starts one of those passes. openCacheFile and cacheFileExists build paths from
 * the shared cacheDirPath, so they only point into the cache after an init pass has assigned it.
 * The remaining methods measure, count, format or look up values.
 */
package com.obriBex.sdk.activitystack;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;

import com.obriBex.sdk.StringDecryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 本地缓存工具类
 */
public final class CacheManager {
    // 单位
    public final static int UNIT_BYTE = 1;
    /**
     * Unit codes 1 to 4 accepted by getSizeInUnit and getFormattedSize; any other int makes both
     * return 0.
     */
    public final static int UNIT_KB = 2;
    public final static int UNIT_MB = 3;
    public final static int UNIT_GB = 4;

    // 保存的文件数量
    private static int savedFileCount = 0;
    // 缓存文件夹中文件的总大小
    private static long cacheSizeBytes = 0;
    // 缓存中文件的总个数
    private static int cacheFileCount = 0;
    // 缓存主路径
    private static String cacheDirPath;
    private final static String cacheRoot = ConnectionConstants.TEXT_Z;

    static {
        // 初始化默认值为空
        cacheDirPath = "";
    }

    /**=====================读取assets中的资源文件=========================**/
    public static InputStream openAsset(Resources resources, String filename) {
        // The caller owns the returned stream and must close it; any failure, such as a missing
        // asset, yields null instead of an exception.
        try {
            AssetManager am = resources.getAssets();
            InputStream is = am.open(filename);
            return is;
        } catch (Exception e) {
            return null;
        }
    }

    /**=======================缓存目录通用方法===========================**/
    /**
     * 统计缓存目录并按默认条件清理缓存，在线程池中执行
     *
     * @param context 上下文
     */
    public static void initCache(final Context context) {
        try {
            // The scan runs only when the external storage state equals the decrypted string;
            // otherwise nothing is scheduled and cacheDirPath keeps its previous value, which is
            // empty at startup.
            if (Environment.getExternalStorageState().equals(StringDecryptor.decrypt(""))) {
                // The scan runs on the xUtils thread pool, so initCache returns before it
                // finishes, and the static fields are written from that worker thread.
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        // This must be assigned before trimOldFiles runs, because the trim lists
                        // whatever cacheDirPath holds.
                        cacheDirPath = AppUtils.getStorageDir(context, StringDecryptor.decrypt(""));
                        new File(cacheDirPath).mkdirs();

                        // 计算缓存目录并返回文件的大小和个数
                        cacheSizeBytes = getPathSize(cacheDirPath);
                        cacheFileCount = countFiles(cacheDirPath);

                        // 如果缓存文件大于正常文件预估最大值，清理缓存
                        trimOldFiles();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计缓存目录并按指定条件清理缓存，在线程池中执行
     *
     * @param context 上下文
     */
    public static void initAndTrimCache(final Context context,
                                        final long minSizeByMB,
                                        final int minFileCount,
                                        final long minHoursAgo) {
        try {
            if (Environment.getExternalStorageState().equals(StringDecryptor.decrypt(""))) {
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        // Same sequence as initCache, but the limits come from the caller.
                        cacheDirPath = AppUtils.getStorageDir(context, StringDecryptor.decrypt(""));
                        new File(cacheDirPath).mkdirs();

                        // 计算缓存目录并返回文件的大小和个数
                        cacheSizeBytes = getPathSize(cacheDirPath);
                        cacheFileCount = countFiles(cacheDirPath);

                        // 如果缓存文件大于正常文件预估最大值，清理缓存
                        trimCache(minSizeByMB, minFileCount, minHoursAgo);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断文件名是否包含其中任一片段
     */
    static String[] excludePatterns = {
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt("")
    };

    /**
     * Matches by substring, so a name counts as excluded if any pattern appears anywhere in it; a
     * null fileName throws NullPointerException.
     */
    public static boolean isExcluded(String fileName) {
        for (String pattern : excludePatterns) {
            if (fileName.contains(pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据文件全路径获取大小
     *
     * @param path 文件全路径
     * @param unit 单位
     * @return 按单位换算后的大小
     */
    private static double getSizeInUnit(String path, int unit) {
        // Any error while measuring leaves size at 0, so the method then returns 0 in every unit.
        long size = 0;
        File f = new File(path);
        try {
            if (f.isDirectory()) {
                size = getDirSize(f);
            } else {
                size = getFileSize(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The byte count is formatted with the decrypted pattern and parsed back with
        // Double.valueOf, so rounding follows that pattern.
        DecimalFormat df = new DecimalFormat(StringDecryptor.decrypt(""));
        double result = 0;
        // For example, 1536 bytes with UNIT_KB gives 1536 / 1024 = 1.5 before formatting; an
        // unknown unit leaves result at 0.
        switch (unit) {
            case UNIT_KB:
                result = Double.valueOf(df.format((double) size / 1024));
                break;
            case UNIT_MB:
                result = Double.valueOf(df.format((double) size / (1024 * 1024)));
                break;
            case UNIT_GB:
                result = Double.valueOf(df.format((double) size / (1024 * 1024 * 1024)));
                break;
            case UNIT_BYTE:
                result = Double.valueOf(df.format((double) size));
                break;
        }
        return result;
    }

    /**
     * 获取文件及文件夹大小，字节
     *
     * @param path 文件夹路径
     * @return 字节数
     */
    public static long getPathSize(String path) {
        // A missing path goes through getFileSize, which creates an empty file and reports 0. An
        // exception anywhere in the tree walk discards the partial sum and returns 0.
        long size = 0;
        File f = new File(path);
        try {
            if (f.isDirectory()) {
                size = getDirSize(f);
            } else {
                size = getFileSize(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 取得文件大小，文件不存在时创建空文件
     *
     * @param f 文件
     * @return 字节数
     * @throws Exception
     */
    private static long getFileSize(File f) throws Exception {
        // Size is read with FileInputStream.available(), and the stream is closed in finally even
        // if that call throws.
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            // Side effect: asking for the size of a nonexistent path creates an empty file there.
            f.createNewFile();
        }
        return size;
    }

    /**
     * 取得文件夹大小
     *
     * @param f 文件夹
     * @return 字节数
     * @throws Exception
     */
    private static long getDirSize(File f) throws Exception {
        long size = 0;
        // listFiles returns null for an unreadable directory; the loop then throws
        // NullPointerException, which propagates to the caller.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirSize(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 计算文件夹中的文件总个数
     *
     * @param filePath 文件夹路径
     * @return 文件个数
     */
    public static int countFiles(String filePath) {
        // Counts only direct entries, so each subdirectory counts as one and is not descended
        // into. If the path cannot be listed, the caught exception leaves the count at 0.
        int fileCount = 0;
        try {
            File f = new File(filePath);
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                ++fileCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileCount;
    }

    /**
     * 判断assets中是否存在指定文件
     *
     * @param context 上下文
     * @param apkFileName 包含拓展名的文件名称
     * @return 是否存在
     */
    private static boolean existsInAssets (Context context, String apkFileName) {
        //assets下的文件列表
        String[] assetsFileNames = null;
        AssetManager am = context.getAssets();
        try {
            // Lists only the root of assets, so files in asset subfolders are never found.
            assetsFileNames = am.list("");
            for (int i = 0; i < assetsFileNames.length; i ++) {
                // 匹配成功
                if (assetsFileNames[i].equals(apkFileName.trim())) {
                    return true;
                }
            }
            return false;
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 打开缓存文件，失败时返回null
     */
    public static FileInputStream openCacheFile(String filePath) {
        if (Environment.getExternalStorageState().equals(StringDecryptor.decrypt(""))) {
            try {
                // The path is cacheDirPath, then a decrypted separator string, then filePath.
                // Before an init pass, cacheDirPath is empty and the path is resolved from that
                // empty prefix.
                String fileName = cacheDirPath + StringDecryptor.decrypt("") + filePath;
                File f = new File(fileName);
                FileInputStream fis = null;
                fis = new FileInputStream(f);
                return fis;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 判断缓存文件是否存在
     *
     * @param filePath 相对缓存目录的文件路径
     * @return 是否存在
     */
    private static boolean cacheFileExists(String filePath) {
        boolean isExists = false;
        try {
            // Built the same way as in openCacheFile, so the result depends on cacheDirPath having
            // been set.
            String fileName = cacheDirPath + StringDecryptor.decrypt("") + filePath;
            File f = new File(fileName);
            isExists = f.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (!isExists) {
            return false;
        }
        return true;
    }

    /**
     * 取得文件自最后修改以来的小时数
     *
     * @param f 文件
     * @return 小时数
     */
    private static long getFileAgeHours(File f) {
        long hours = 0;
        try {
            Date cur = new Date();
            long now = cur.getTime();
            // File.lastModified returns 0 for a missing file, which makes the age the whole time
            // since the epoch.
            long modified = f.lastModified();
            long age = now - modified;
            // Integer division truncates; for example, an age of 7,199,999 ms gives 1 hour. A
            // modification time in the future gives a negative value.
            hours = age / 1000 / 60 / 60;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back whatever hours holds and discards any exception.
            return hours;
        }
    }

    /**
     * 递归删除文件夹下的内容
     *
     * @param fileOrDirectory 文件夹
     */
    private static void deleteRecursively(File fileOrDirectory) {
        // Deletes only what is inside fileOrDirectory, never the argument itself. For a plain
        // file, listFiles returns null, so the recursive call does nothing before the delete.
        File[] filelist = fileOrDirectory.listFiles();
        if (filelist != null) {
            /**文件夹**/
            for (File child : filelist) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                    try {
                        child.delete();
                    } catch (Exception e) {
                    }
                }
                /**下级文件**/
                else if (child.exists()) {
                    deleteRecursively(child);
                    try {
                        child.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 缓存超过上限时，清理48小时以前的文件
     */
    private static void trimOldFiles() {
        // Fixed limits: 200 * 1024 * 1024 = 209,715,200 bytes, 4000 entries, and a 48-hour age.
        long MAX_CACHE_SIZE_BYTES = 200 * 1024 * 1024;
        int MAX_CACHE_FILE_COUNT = 4000;
        long KEEP_HOURS = 24 * 2;

        File f = new File(cacheDirPath);
        File flist[] = f.listFiles();
        if (flist != null) {
            for (File file : flist) {
                if (file.exists()) {
                    long KEEP_HOURS_AGO = getFileAgeHours(file);

                    // Uses the totals captured before the loop, so once over a limit, every entry
                    // older than 48 hours is removed however much space earlier deletions free.
                    // For example, a 50-hour-old file goes, while one exactly 48 hours old stays
                    // because the comparison is strict.
                    boolean shouldTrim = cacheSizeBytes > MAX_CACHE_SIZE_BYTES
                            || cacheFileCount > MAX_CACHE_FILE_COUNT;
                    if (shouldTrim && KEEP_HOURS_AGO > KEEP_HOURS) {
                        try {
                            // File.delete returns false rather than throwing for a non-empty
                            // directory, so such directories stay silently.
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 清理符合条件的文件
     *
     * @param MAX_CACHE_SIZE_MB    缓存大小上限，单位MB
     * @param MAX_CACHE_FILE_COUNT 缓存文件个数上限
     * @param KEEP_HOURS_AGO       文件保留的小时数
     */
    private static void trimCache(long MAX_CACHE_SIZE_MB,
                                  int MAX_CACHE_FILE_COUNT,
                                  long KEEP_HOURS_AGO) {
        File f = new File(cacheDirPath);
        File flist[] = f.listFiles();
        if (flist != null) {
            for (File file : flist) {
                if (file.exists()) {
                    long KEEP_HOURS = getFileAgeHours(file);

                    // Comparisons here are inclusive, unlike trimOldFiles. For example,
                    // MAX_CACHE_SIZE_MB = 100 trims once the total reaches 104,857,600 bytes, and
                    // a file whose age equals KEEP_HOURS_AGO is deleted.
                    boolean shouldTrim = cacheSizeBytes >= 1048576L * MAX_CACHE_SIZE_MB
                            || cacheFileCount >= MAX_CACHE_FILE_COUNT;
                    if (shouldTrim && KEEP_HOURS >= KEEP_HOURS_AGO) {
                        try {
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 格式化文件大小
     *
     * @param fileLength 字节数
     * @return 带单位的字符串
     */
    private static String formatSize(long fileLength) {
        // FILE_SIZE << 20 is 1,048,576 and FILE_SIZE << 30 is 1,073,741,824; both are long, so the
        // comparisons cannot overflow.
        long FILE_SIZE = 1;

        DecimalFormat df = new DecimalFormat(StringDecryptor.decrypt(""));
        // Kb 1024 Mb(1024*1024) Gb(1024*1024*1024)
        String fileSize = StringDecryptor.decrypt("");
        // Zero returns the initial decrypted string unchanged. Otherwise, for example, 5000 bytes
        // falls in the second branch as 5000 / 1024 ≈ 4.88 plus a suffix.
        if (fileLength == 0) {
            return fileSize;
        } else if (fileLength < 1024) {
            fileSize = df.format((double) fileLength) + StringDecryptor.decrypt("");
        } else if (fileLength < (FILE_SIZE << 20)) {
            fileSize = df.format((double) fileLength / 1024) + StringDecryptor.decrypt("");
        } else if (fileLength < (FILE_SIZE << 30)) {
            fileSize = df.format((double) fileLength / (1024 * 1024)) + StringDecryptor.decrypt("");
        } else {
            fileSize = df.format((double) fileLength / (1024 * 1024 * 1024)) + StringDecryptor.decrypt("");
        }

        return fileSize;
    }

    /**
     * 根据指定的单位转成大小
     *
     * @param fileLength 字节数
     * @param unit       单位
     * @return 按单位换算后的大小
     */
    private static double getFormattedSize(long fileLength, int unit) {
        // Same conversion as getSizeInUnit, but it takes a byte count directly instead of
        // measuring a path.
        DecimalFormat df = new DecimalFormat(StringDecryptor.decrypt(""));

        double result = 0;
        switch (unit) {
            case UNIT_KB:
                result = Double.valueOf(df.format((double) fileLength / 1024));
                break;
            case UNIT_MB:
                result = Double.valueOf(df.format((double) fileLength / (1024 * 1024)));
                break;
            case UNIT_GB:
                result = Double.valueOf(df.format((double) fileLength / (1024 * 1024 * 1024)));
                break;
            case UNIT_BYTE:
                result = Double.valueOf(df.format((double) fileLength));
                break;
        }

        return result;
    }

    /**
     * 下载文件到缓存目录，每累计200个文件时清理一次缓存
     *
     * @param context     上下文
     * @param fullUrl     下载地址
     * @param fileName    保存的文件名
     * @param minFileSize 缓存大小上限，单位MB
     */
    public static void downloadToCache(final Context context,
                                       String fullUrl,
                                       String fileName,
                                       final long minFileSize,
                                       final int minFileCount,
                                       final long minAgeHours) {
        // Each call issues one asynchronous GET through xUtils, and the file is saved under the
        // storage directory plus fileName.
        RequestParams requestParams = new RequestParams(fullUrl);

        String downloadAppPath = null;
        // If building the path fails, the exception is only printed, and the request is still sent
        // without a save path.
        try {
            // 生成下载到本地的文件路径
            downloadAppPath = AppUtils.getStorageDir(context, StringDecryptor.decrypt("")) + StringDecryptor.decrypt("")
                    + fileName;

            // 如果dir不存在，创建dir
            File dir = new File(AppUtils.getStorageDir(context, StringDecryptor.decrypt("")));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            requestParams.setSaveFilePath(downloadAppPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().get(requestParams, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                try {
                    // The count is taken after each successful download and covers only top-level
                    // entries of the storage directory.
                    savedFileCount = countFiles(AppUtils.getStorageDir(context, StringDecryptor.decrypt("")));
                    // A trim pass runs only when the count is a multiple of 200. For example, 400
                    // entries trigger one and 401 do not.
                    if (savedFileCount % 200 != 0) {
                        return;
                    }

                    // All three limits at zero select the built-in limits of initCache; any
                    // nonzero value passes all three limits to initAndTrimCache.
                    if (minFileSize == 0 && minFileCount == 0 && minAgeHours == 0) {
                        // download成功后，做一次独立的缓存检查和清理工作
                        initCache(context.getApplicationContext());
                    } else {
                        initAndTrimCache(context.getApplicationContext(),
                                minFileSize,
                                minFileCount,
                                minAgeHours);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors, cancellation and completion are ignored, so a failed download never triggers
            // a trim.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 按键取得对应的值，未匹配时返回空字符串
     *
     * @param key 键
     * @return 对应的值
     */
    public static String lookupValue(String key) {
        // Keys are checked in order and the first equal one wins. A null key throws
        // NullPointerException.
        String value;
        if (key.equals(StringDecryptor.decrypt(""))) {
            value = StringDecryptor.decrypt("");
        } else if (key.equals(StringDecryptor.decrypt(""))) {
            value = StringDecryptor.decrypt("");
        } else if (key.equals(StringDecryptor.decrypt(""))) {
            value = StringDecryptor.decrypt("");
        } else if (key.equals(StringDecryptor.decrypt(""))) {
            value = StringDecryptor.decrypt("");
        } else if (key.equals(StringDecryptor.decrypt(""))) {
            value = StringDecryptor.decrypt("");
        } else if (key.equals(StringDecryptor.decrypt(""))) {
            value = StringDecryptor.decrypt("");
        } else if (key.equals(StringDecryptor.decrypt(""))) {
            value = StringDecryptor.decrypt("");
        } else if (key.equals(StringDecryptor.decrypt(""))) {
            value = StringDecryptor.decrypt("");
        } else if (key.equals(StringDecryptor.decrypt(""))) {
            value = StringDecryptor.decrypt("");
        } else {
            // Any unmatched key yields an empty string, never null.
            value = "";
        }

        return value;
    }
}
