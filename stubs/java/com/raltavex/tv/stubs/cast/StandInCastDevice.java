// Stand-in for the Cast framework's Play-services host part under Robolectric, used by tests and
// the start command. There is no Cast device here; this class stands for one the user could pick
// in the route dialog, so that connecting, loading media and disconnecting can be driven by hand.
package com.raltavex.tv.stubs.cast;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Cast device for the stand-in: {@link #connect()} and {@link #disconnect()} start and end a
 * CastSession the way picking and leaving a device in the route dialog would, and
 * {@link #loaded()} lists the media the app sent to it.
 */
public final class StandInCastDevice {

    /** The session id passed to {@code SessionManagerListener.onSessionStarted}. */
    public static final String SESSION_ID = "stand-in-session";

    private static StandInCastSession session;
    private static final List<MediaInfo> loaded = new ArrayList<>();

    private StandInCastDevice() {
    }

    /**
     * Starts a session: it becomes the SessionManager's current CastSession, then every
     * SessionManagerListener registered for CastSession gets onSessionStarting and
     * onSessionStarted(session, SESSION_ID), and cast state listeners get CONNECTED. Runs on the
     * main looper: directly when called on it, otherwise posted (idle the main looper).
     * Starts the shared CastContext if the app has not yet. Returns the new session.
     */
    public static CastSession connect() {
        StandInCastSession newSession = StandInCastSession.create();
        onMainLooper(() -> {
            ShadowCastContext.start(RuntimeEnvironment.getApplication());
            if (session != null) {
                endSession();
            }
            session = newSession;
            ShadowSessionManager manager = Shadow.extract(ShadowCastContext.sessionManager());
            manager.setCurrentSession(newSession);
            // Only the starting and started callbacks are sent here, and on ending only ending and
            // ended. The real listener's start-failed, resuming and suspended callbacks are never
            // called.
            for (SessionManagerListener<CastSession> l : manager.castSessionListeners()) {
                l.onSessionStarting(newSession);
            }
            for (SessionManagerListener<CastSession> l : manager.castSessionListeners()) {
                l.onSessionStarted(newSession, SESSION_ID);
            }
            ShadowCastContext.notifyCastState(CastState.CONNECTED);
        });
        return newSession;
    }

    /**
     * Ends the current session, if any: listeners get onSessionEnding then onSessionEnded(session,
     * 0), the current session becomes null and cast state listeners get NOT_CONNECTED. Same
     * threading as {@link #connect()}.
     */
    public static void disconnect() {
        onMainLooper(() -> {
            if (session != null) {
                endSession();
                ShadowCastContext.notifyCastState(CastState.NOT_CONNECTED);
            }
        });
    }

    /** True while a stand-in session is current. */
    public static boolean isConnected() {
        SessionManager manager = ShadowCastContext.sessionManager();
        return manager != null && session != null;
    }

    /** The current stand-in session, or null. */
    public static CastSession session() {
        return isConnected() ? session : null;
    }

    /** Every MediaInfo the app passed to RemoteMediaClient.load, oldest first. */
    public static List<MediaInfo> loaded() {
        ShadowCastContext.sessionManager(); // drops a previous test's state
        return Collections.unmodifiableList(new ArrayList<>(loaded));
    }

    static void recordLoad(MediaInfo mediaInfo) {
        loaded.add(mediaInfo);
    }

    static void reset() {
        session = null;
        loaded.clear();
    }

    private static void endSession() {
        StandInCastSession ending = session;
        ShadowSessionManager manager = Shadow.extract(ShadowCastContext.sessionManager());
        for (SessionManagerListener<CastSession> l : manager.castSessionListeners()) {
            l.onSessionEnding(ending);
        }
        ending.setDisconnected();
        manager.setCurrentSession(null);
        session = null;
        for (SessionManagerListener<CastSession> l : manager.castSessionListeners()) {
            l.onSessionEnded(ending, 0);
        }
    }

    private static void onMainLooper(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
