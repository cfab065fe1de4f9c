// Stand-in for the Cast framework's Play-services host part under Robolectric, used by tests and
// the start command. The real CastContext loads its implementation from the Google Play services
// app, which this host lacks; this shadow starts one shared CastContext from the app's own
// OptionsProvider instead. It is not a Cast implementation.
package com.raltavex.tv.stubs.cast;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** Shadow of {@link CastContext}: one shared instance, options from the manifest's provider. */
@Implements(CastContext.class)
public class ShadowCastContext {

    private static CastContext sharedInstance;
    private static CastOptions castOptions;
    private static SessionManager sessionManager;
    /** The application the shared instance belongs to; a new one means a new test. */
    private static Application owner;

    private static final List<CastStateListener> castStateListeners = new ArrayList<>();

    @Implementation
    protected static Task<CastContext> getSharedInstance(Context context, Executor executor) {
        try {
            // The task is already complete when returned, and a failure to read the options
            // provider is held in it rather than thrown.
            return Tasks.forResult(start(context));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    @Implementation
    protected static CastContext getSharedInstance(Context context) {
        return start(context);
    }

    /** Null until the shared instance has been started by one of the calls taking a Context. */
    @Implementation
    protected static CastContext getSharedInstance() {
        checkOwner();
        return sharedInstance;
    }

    @Implementation
    protected CastOptions getCastOptions() {
        return castOptions;
    }

    @Implementation
    protected SessionManager getSessionManager() {
        return sessionManager;
    }

    /** The route selector CastButtonFactory gives to route buttons: the receiver's Cast category. */
    @Implementation
    protected MediaRouteSelector getMergedSelector() {
        return new MediaRouteSelector.Builder()
                .addControlCategory(
                        CastMediaControlIntent.categoryForCast(castOptions.getReceiverApplicationId()))
                .build();
    }

    @Implementation
    protected void addCastStateListener(CastStateListener listener) {
        checkMainThread();
        if (listener == null) {
            throw new NullPointerException("null reference");
        }
        if (!castStateListeners.contains(listener)) {
            castStateListeners.add(listener);
        }
    }

    @Implementation
    protected void removeCastStateListener(CastStateListener listener) {
        checkMainThread();
        castStateListeners.remove(listener);
    }

    /** NOT_CONNECTED, or CONNECTED while the stand-in device is connected. */
    @Implementation
    protected int getCastState() {
        // Only CONNECTED or NOT_CONNECTED, whereas the real one can also report
        // NO_DEVICES_AVAILABLE and CONNECTING.
        return StandInCastDevice.isConnected() ? CastState.CONNECTED : CastState.NOT_CONNECTED;
    }

    @Resetter
    public static void reset() {
        sharedInstance = null;
        castOptions = null;
        sessionManager = null;
        owner = null;
        castStateListeners.clear();
        StandInCastDevice.reset();
    }

    /** The started shared instance's SessionManager, or null. */
    static SessionManager sessionManager() {
        checkOwner();
        return sessionManager;
    }

    static void notifyCastState(int state) {
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(state);
        }
    }

    /**
     * Unlike the real CastContext, this starts the shared instance from any thread; only the
     * listener methods here check for the main thread.
     */
    static synchronized CastContext start(Context context) {
        checkOwner();
        if (sharedInstance == null) {
            Context app = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            castOptions = readOptionsProvider(app).getCastOptions(app);
            sessionManager = Shadow.newInstanceOf(SessionManager.class);
            sharedInstance = Shadow.newInstanceOf(CastContext.class);
            owner = RuntimeEnvironment.getApplication();
        }
        return sharedInstance;
    }

    /**
     * Robolectric does not call @Resetter methods of shadows named in robolectric.properties, so
     * the state is also dropped when the test's application is not the one it was made for.
     */
    private static synchronized void checkOwner() {
        if (owner != null && owner != RuntimeEnvironment.getApplication()) {
            reset();
        }
    }

    /** Reads the manifest meta-data OPTIONS_PROVIDER_CLASS_NAME, like the real CastContext. */
    private static OptionsProvider readOptionsProvider(Context context) {
        String className;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            className = metaData == null
                    ? null : metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
        if (className == null) {
            throw new IllegalStateException("The fully qualified name of the implementation of "
                    + "OptionsProvider must be provided as a metadata in the AndroidManifest.xml "
                    + "with key " + CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY + ".");
        }
        try {
            return (OptionsProvider) Class.forName(className, true, context.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
    }

    static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }
}
