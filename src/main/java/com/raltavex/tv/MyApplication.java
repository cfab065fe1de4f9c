/*
 * Sets up app-wide services when the process starts: Stash first, then OneSignal logging and
 * initialisation. The Cast fields are public, so other classes can reach them through the
 * Application.
 */
package com.raltavex.tv;

import android.app.Application;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.onesignal.OneSignal;

public class MyApplication extends Application {


        public CastContext mCastContext;
        public CastSession mCastSession;


        public SessionManagerListener<CastSession> mSessionManagerListener;
        public CastStateListener mCastStateListener;

    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
        @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the OneSignal calls, so Stash is ready for any later step.
        Stash.init(this);
        // Verbose logcat output, with no on-screen alert level.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

    // OneSignal Initialization
        OneSignal.initWithContext(this);
        // Called after initWithContext, which must come first.
        OneSignal.setAppId(ONESIGNAL_APP_ID);
    }

}
