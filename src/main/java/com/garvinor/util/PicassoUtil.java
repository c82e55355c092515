/*
 * Lazily builds one shared Picasso image loader and returns it from getPicasso. The loader gets an
 * in-memory LruCache sized from the heap limit. It downloads through an OkHttp client with fixed
 * timeouts and an HTTP disk cache in a "picasso-cache" folder under the app cache directory. That
 * disk cache is sized from the filesystem holding the folder.
 */
package com.garvinor.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Holds a singleton Picasso instance with a sized memory cache and an OkHttp client
 * that has its own disk cache and timeouts.
 */
public class PicassoUtil {

    /**
     * Timeouts in milliseconds, applied to the OkHttp client that getPicasso builds.
     */
    private static final int DEFAULT_READ_TIMEOUT_MILLIS = 20 * 1000; // 20s
    private static final int DEFAULT_WRITE_TIMEOUT_MILLIS = 20 * 1000; // 20s
    private static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 15 * 1000; // 15s

    private static final String PICASSO_CACHE = "picasso-cache";
    /**
     * Bounds in bytes that calculateDiskCacheSize clamps its result to.
     */
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024; // 5MB
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50MB

    /**
     * Null until the first getPicasso call builds it; this class assigns it nowhere else.
     */
    private static Picasso sInstance;
    private static LruCache memoryCache;

    public Context context;



    /**
     * Returns 2% of the total size of the filesystem holding dir, clamped to 5–50 MB; if StatFs
     * throws IllegalArgumentException the 5 MB minimum is used. For example, 16 GB total gives
     * about 327 MB, clamped to 50 MB, while 100 MB total gives 2 MB, raised to 5 MB.
     */
    private static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // The long getters exist only from API 18; the older path casts the int block count to
            // long before multiplying so the product cannot overflow int.
            long available = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? statFs.getBlockCountLong() * statFs.getBlockSizeLong() : (long) statFs.getBlockCount() * statFs.getBlockSize();
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    /**
     * Creates the folder and any missing parents if it is absent, then returns it either way.
     */
    private static File createDefaultCacheDir(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), PICASSO_CACHE);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    private static void deleteFolder(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteFolder(child);
            }
        }

        fileOrDirectory.delete();
    }

    public static Picasso getPicasso(Context context) {
        if (sInstance == null) {
            Picasso.Builder builder = new Picasso.Builder(context.getApplicationContext());

            // Heaps of 32 MB or more give a quarter of the heap to the memory cache, smaller heaps
            // an eighth: a 64 MB heap gives 16 MB, a 24 MB heap gives 3 MB.
            long memory = Runtime.getRuntime().maxMemory() >= 1024 * 1024 * 32 ? Runtime.getRuntime().maxMemory() / 4 : Runtime.getRuntime().maxMemory() / 8;
            memoryCache = new LruCache((int) memory);
            builder.memoryCache(memoryCache);
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                    String src = "Image Uri " + uri.toString();
                }
            });

            // Build a new OkHttpClient for picasso
            OkHttpClient okHttpClient = new OkHttpClient();

            // Configure OkHttpClient
            okHttpClient.setConnectTimeout(PicassoUtil.DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            okHttpClient.setReadTimeout(PicassoUtil.DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            okHttpClient.setWriteTimeout(PicassoUtil.DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            // The disk cache is sized from the filesystem of the same folder it lives in.
            File cache = createDefaultCacheDir(context);
            long maxSize = calculateDiskCacheSize(cache);
            // Give the client a disk cache in the picasso cache folder
            okHttpClient.setCache(new Cache(cache, maxSize));


            // Build and set the custom downloader
            builder.downloader(new OkHttpDownloader(okHttpClient));

            // Once stored, later calls skip all setup and ignore the context they pass.
            sInstance = builder.build();
        }
        return sInstance;
    }

}
