/*
 * Holds a single Volley RequestQueue for the whole process, created lazily on first access and
 * shared by every caller, including the image loader.
 */
package com.raltavex.tv;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole process.
 */
public class VolleySingleton {
    private static VolleySingleton mInstance;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // Built from the application context, so the queue does not keep a reference to whichever
        // activity asked for it first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleySingleton getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
