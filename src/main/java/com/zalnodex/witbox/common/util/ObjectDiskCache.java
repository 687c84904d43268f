/*
 * Stores one Serializable object per account and class as a private app file, overwriting any
 * earlier copy. Every public call builds the file name from the logged-in account, or "tmp" when
 * there is none, plus the class name. Reads use Java deserialization, and any failure returns null
 * rather than throwing. The shared instance keeps the application Context.
 */
package com.zalnodex.witbox.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 将可序列化对象按账号和类名缓存到私有文件, 会覆盖已存在的文件
 */
public class ObjectDiskCache {
    private static volatile ObjectDiskCache instance;
    private Context context;

    private ObjectDiskCache(Context context) {
        this.context = context.getApplicationContext();
    }

    private String classNameOf(Class<?> cls) {
        // A null class maps to one fixed name, so every null-class save for an account shares a
        // single file.
        return cls != null ? cls.getName() : "cache_" + 1024;
    }

    private boolean fileExists(String path) {
        return context.getFileStreamPath(path).exists();
    }

    public static ObjectDiskCache getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ObjectDiskCache.class) {
                if (instance == null) {
                    instance = new ObjectDiskCache(ctx);
                }
            }
        }

        return instance;
    }

    /**
     * The unchecked cast means a wrong expected type throws ClassCastException at the caller, not
     * here.
     */
    private <T> T load(String cacheName) {
        try {
            if (TextUtils.isEmpty(cacheName)) {
                return null;
            }

            // isReadable deserializes the file once to test it, and the next line deserializes it
            // again to return it.
            if (!isReadable(cacheName)) {
                return null;
            }

            return (T) readFile(cacheName);
        } catch (Exception e) {
            return null;
        }
    }

    private <T extends Serializable> boolean writeFile(T entity, String cacheName) {
        FileOutputStream fos = null;
        ObjectOutputStream out = null;

        try {
            // MODE_PRIVATE truncates an existing file, which is how a save overwrites the earlier
            // copy.
            fos = context.openFileOutput(cacheName, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(fos);
            out.writeObject(entity);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        } finally {
            // If opening failed, out or fos is still null and its close throws; that is swallowed
            // along with real close errors.
            try {
                out.close();
            } catch (Exception e) {
                /* ignore */
            }
            try {
                fos.close();
            } catch (Exception e) {
                /* ignore */
            }
        }
    }

    private void deleteFile(String cacheName) {
        File cacheFile = new File(context.getFilesDir(), cacheName);
        if (cacheFile.exists()) {
            if (cacheFile.delete()) {
                Logger.log("删除 " + cacheName + "成功");
            } else {
                Logger.log("删除 " + cacheName + "失败");
            }
        }
    }


    private boolean isReadable(String cacheName) {
        return readFile(cacheName) != null;
    }

    @SuppressWarnings("unchecked")
    private <T extends Serializable> T readFile(String cacheName) {
        FileInputStream fis = null;
        ObjectInputStream in = null;
        try {
            if (!fileExists(cacheName)) {
                return null;
            }

            fis = context.openFileInput(cacheName);
            in = new ObjectInputStream(fis);
            return (T) in.readObject();
        } catch (Exception e) {
            // 类版本不兼容时删除旧缓存
            if (e instanceof InvalidClassException) {
                // Deletes only on a class mismatch, so later loads stop failing on that file;
                // other read errors leave the file in place.
                context.getFileStreamPath(cacheName).delete();
            }
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                /* ignore */
            }
            try {
                fis.close();
            } catch (Exception e) {
                /* ignore */
            }
        }
    }

    private String buildKey(Class<?> cls) {
        // For account acct1 and class p.Item the key is "acct1_p.Item".
        return String.format("%s_%s", AppPrefs.getLoginAccount(context, "tmp"), classNameOf(cls));
    }

    public <T> T load(Class<T> cls) {
        return load(buildKey(cls));
    }

    public <T extends Serializable> boolean save(T entity,Class<?> cls) {
        return writeFile(entity, buildKey(cls));
    }

    public void delete(Class<?> cls) {
        deleteFile(buildKey(cls));
    }
}
