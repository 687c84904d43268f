/*
 * Resolves the app's working directories, preferring a folder named after the package under public
 * external storage. It falls back to the internal files directory when external storage is
 * unmounted or a directory cannot be created there, and after one such failure the static flag
 * keeps every later lookup internal for the rest of the process. clearCache deletes WebView
 * databases and the internal and external cache trees on the calling thread, then hands the
 * working root to FileDeleteTask. That task deletes it on a background thread and reports start
 * and finish through DeleteCallback.
 */
package com.zalnodex.witbox.common.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Set to true once creating an external directory fails and never reset, so later lookups skip
     * external storage.
     */
    private static boolean useInternalStorage = false;

    /**
     * 图片目录路径, 没有 SD 卡时, 位于应用 files 目录下
     *
     * @param context 应用上下文
     * @return 图片目录路径
     */
    public static String getPicturesDir(Context context) {
        return getOrCreateDir(context, "Pictures");
    }

    /**
     * 得到一个临时文件路径
     *
     * @param context  应用上下文
     * @param fileName 文件名, 不带扩展名
     * @return 文件路径
     */
    public static String getTmpFilePath(Context context, String fileName) {
        // Both tmp and apk files live in the Update directory, named "<app
        // label>_<fileName>.<extension>": label "Box" and name "v2" give "Box_v2.tmp".
        return buildFile(context, "tmp", fileName).getAbsolutePath();
    }

    /**
     * 得到一个 apk 文件路径
     *
     * @param context  应用上下文
     * @param fileName 文件名, 不带扩展名
     * @return 文件路径
     */
    public static String getApkFilePath(Context context, String fileName) {
        return buildFile(context, "apk", fileName).getAbsolutePath();
    }

    /**
     * 清除缓存
     */
    public static void clearCache(Context context, DeleteCallback callback) {
        //Web View DB
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webview.db-shm");
        context.deleteDatabase("webview.db-wal");
        context.deleteDatabase("webviewCache.db");
        context.deleteDatabase("webviewCache.db-shm");
        context.deleteDatabase("webviewCache.db-wal");

        //应用内部及外部缓存目录
        deleteFilesOlderThan(context.getFilesDir(), System.currentTimeMillis());
        deleteFilesOlderThan(context.getCacheDir(), System.currentTimeMillis());
        if (AndroidVersion.isFroyoOrLater()) {
            // getExternalCacheDir can return null; deleteFilesOlderThan does nothing for a null
            // dir.
            deleteFilesOlderThan(context.getExternalCacheDir(), System.currentTimeMillis());
        }

        //SD卡缓存
        String cacheFilesDir = getOrCreateDir(context, "");
        deleteAsync(context, cacheFilesDir, callback);
    }

    /**
     * 删除指定路径的缓存
     */
    private static void deleteAsync(Context context, String path, DeleteCallback callback) {
        FileDeleteTask.startDelete(context, path, callback);
    }

    /**
     * 删除早于指定时间戳的文件
     *
     * @param dir       要进行删除操作的文件夹
     * @param timestamp 时间戳
     * @return 删除的文件数量
     */
    private static int deleteFilesOlderThan(File dir, long timestamp) {
        int deletedFilesCount = 0;
        try {
            if (dir != null && dir.isDirectory()) {
                // listFiles returns null on an I/O error; the resulting exception is caught below
                // and the count reached so far is returned.
                for (File child : dir.listFiles()) {

                    // first delete subdirectories recursively
                    if (child.isDirectory()) {
                        deletedFilesCount += deleteFilesOlderThan(child,
                                timestamp);
                    }

                    // then delete the files and subdirectories in this dir
                    // only empty directories can be deleted, so subdirs have
                    // been done first
                    if (child.lastModified() < timestamp) {
                        if (child.delete()) {
                            deletedFilesCount++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletedFilesCount;
    }

    private static String getUpdateDir(Context context) {
        return getOrCreateDir(context, "Update");
    }

    private static String getOrCreateDir(Context context, String subDirName) {
        String path;
        // Internal storage is chosen when no external storage is mounted or an earlier external
        // mkdirs failed.
        boolean internal = !DeviceUtil.isExternalStorageMounted() || useInternalStorage;

        if (internal) {
            //没有 SD 卡或 SD 卡不可用
            path = (context.getFilesDir() + File.separator
                    + subDirName);
        } else {
            path = Environment.getExternalStoragePublicDirectory(context.getPackageName())
                    + File.separator + subDirName;
        }

        File dir = new File(path);
        boolean successful = true;

        if (!dir.exists()) {
            successful = dir.mkdirs();
        }

        // After the flag is set, the retry takes the internal branch, whose failure is not
        // retried, so the recursion goes at most one level deep.
        if (!successful && !internal) {
            //可能 SD 卡满了或者 SD 卡有问题, 后续路径也改用 Files 路径
            useInternalStorage = true;
            return getOrCreateDir(context, subDirName);
        }

        path = dir.getAbsolutePath();
        // Returned paths always end with a separator, so callers can append a file name directly.
        path += File.separator;

        // Internal sub-directories are limited to the owner: the files directory gets owner-only
        // execute permission and chmod -R 700 runs on the new directory. The root call with an
        // empty name skips this.
        if (internal && !TextUtils.isEmpty(subDirName)) {
            context.getFilesDir().setExecutable(true, true);
            chmodRecursive(dir.getAbsolutePath());
        }

        return path;
    }

    private static File buildFile(Context context, String extension, String fileName) {
        String folder = getUpdateDir(context);
        String file = String.format("%s_%s.%s", AppInfoUtil.getAppLabel(context), fileName,
                extension);
        return new File(new File(folder), file);
    }

    public static String getLogsDir(Context context) {
        return getOrCreateDir(context, "Logs");
    }

    /**
     * 指定路径的文件是否存在
     */
    public static boolean fileExists(String path) {
        try {
            return new File(path).exists();
        } catch (Exception ex) {

        }
        return false;
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // lastIndexOf gives -1 when there is no separator, so the whole string is returned:
        // "a/b.png" gives "b.png", and "b.png" stays "b.png".
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    public static String getFileExtension(String fileName) {
        if (hasNoExtension(fileName)) {
            return "";
        }
        // Takes the text after the last dot: "x.tar.gz" gives "gz" and "name." gives an empty
        // string.
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    public static boolean hasNoExtension(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        return str.lastIndexOf(".") < 0;
    }

    public static double getAvailableStorageBytes() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Multiplies block size by available blocks of external storage after widening both to
        // long, so a large volume does not overflow int.
        return ((long) fs.getBlockSize()) * ((long) fs.getAvailableBlocks()) * 1.0d;
    }

    public static void chmodRecursive(String dest) {
        try {
            // Runs chmod as a child process and waits for it to end; I/O and interruption errors
            // are ignored, leaving permissions as they were.
            Process process = Runtime.getRuntime().exec(new String[]{"chmod", "-R", "700", dest});
            process.waitFor();
            process.destroy();
        } catch (IOException | InterruptedException e) {
        }
    }

    public interface DeleteCallback {
        void onStart();
        void onFinish();
    }

    /**
     * Raw AsyncTask; the typed deleteInBackground and notifyFinished are reached through the
     * untyped overrides below.
     */
    private static class FileDeleteTask extends AsyncTask {

        private String path;
        private DeleteCallback callback;

        private FileDeleteTask(String path, DeleteCallback callback) {
            this.path = path;
            this.callback = callback;

            Logger.logDebug("Root Path : " + path);
        }

        public static synchronized void startDelete(Context context, String path, DeleteCallback callback) {
            // Posts to the main looper, so the task is created and executed on the main thread and
            // onPreExecute, with callback.onStart, runs there even when startDelete is called from
            // another thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AsyncTaskRunner.execute(new FileDeleteTask(path, callback));
                }
            });
        }

        private void deleteRecursively(File dir) {
            for (File child : dir.listFiles()) {
                if (child.isDirectory()) {
                    SecurityManager sfMgr = new SecurityManager();
                    sfMgr.checkRead(child.getAbsolutePath());
                    sfMgr.checkDelete(child.getAbsolutePath());
                    deleteRecursively(child);
                } else {
                    Logger.logDebug("Delete Child File : " + child.getAbsolutePath());
                    child.delete();
                }
            }

            Logger.logDebug("Delete Child Dirctory : " + dir.getAbsolutePath());
            // Children are removed first because File.delete only removes empty directories.
            dir.delete();
        }

        /**
         * Deletes the contents of path and then path itself, and does nothing for an empty path.
         * An exception ends the deletion early, but the method still returns normally, so onFinish
         * is delivered.
         */
        protected Void deleteInBackground(Object... params) {
            if (TextUtils.isEmpty(path)) {
                return null;
            }

            try {
                SecurityManager sfMgr = new SecurityManager();
                sfMgr.checkRead(path);
                sfMgr.checkDelete(path);

                File dir = new File(path);
                if (dir != null && dir.exists()) {
                    for (File child : dir.listFiles()) {
                        if (child.isDirectory()) {
                            deleteRecursively(child);
                        } else {
                            Logger.logDebug("Delete Root File : " + child.getAbsolutePath());
                            child.delete();
                        }
                    }

                    Logger.logDebug("Delete Root Directory : " + dir.getAbsolutePath());
                    dir.delete();
                }

                // Two-second pause after deleting, which delays onPostExecute and therefore
                // callback.onFinish.
                Thread.sleep(1000 * 2);
            } catch (Exception ex) {}

            return null;
        }

        protected void notifyFinished(Void result) {
            super.onPostExecute(result);
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override
        protected Object doInBackground(Object[] raw) {
            return deleteInBackground(raw);
        }

        @Override
        protected void onPostExecute(Object raw) {
            notifyFinished((Void) raw);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onStart();
            }
        }

    }

}
