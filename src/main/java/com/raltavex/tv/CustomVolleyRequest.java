/*
 * Gives the process one Volley ImageLoader. It sends its requests through the VolleySingleton
 * queue and keeps recently loaded bitmaps in memory for reuse.
 */
package com.raltavex.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Image loader over the shared Volley queue, with a small in-memory bitmap cache.
 */
public class CustomVolleyRequest {
    private static CustomVolleyRequest customVolleyRequest;
    private final ImageLoader imageLoader;

    /**
     * The LruCache is sized in entries, because its default sizeOf counts each bitmap as 1. It
     * holds at most 20 bitmaps, keyed by the strings ImageLoader passes in, and evicts the least
     * recently used first.
     */
    private CustomVolleyRequest(Context context) {
        LruCache<String, Bitmap> cache = new LruCache<>(20);
        imageLoader = new ImageLoader(VolleySingleton.getmInstance(context).getRequestQueue(),
                new ImageLoader.ImageCache() {
                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * Synchronized so that two threads cannot both build an instance. Only the context passed on
     * the first call is used.
     */
    public static synchronized CustomVolleyRequest getInstance(Context context) {
        if (customVolleyRequest == null) {
            customVolleyRequest = new CustomVolleyRequest(context);
        }
        return customVolleyRequest;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
