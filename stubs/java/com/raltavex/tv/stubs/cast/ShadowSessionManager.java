// Stand-in for the Cast framework's Play-services host part under Robolectric, used by tests and
// the start command. The real SessionManager forwards to the Google Play services app; this shadow
// keeps the registered listeners itself and has a session only while StandInCastDevice is connected.
package com.raltavex.tv.stubs.cast;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Shadow of {@link SessionManager}: listener list plus the stand-in's current session. */
@Implements(SessionManager.class)
public class ShadowSessionManager {

    /** A listener with the session class it was registered for. */
    private static final class Entry {
        final SessionManagerListener<?> listener;
        final Class<?> sessionClass;

        Entry(SessionManagerListener<?> listener, Class<?> sessionClass) {
            this.listener = listener;
            this.sessionClass = sessionClass;
        }
    }

    private final List<Entry> listeners = new ArrayList<>();
    private CastSession currentSession;

    @Implementation
    protected <T extends Session> void addSessionManagerListener(
            SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null) {
            throw new NullPointerException("SessionManagerListener can't be null");
        }
        if (sessionClass == null) {
            throw new NullPointerException("null reference");
        }
        ShadowCastContext.checkMainThread();
        for (Entry e : listeners) {
            if (e.listener == listener && e.sessionClass == sessionClass) {
                return;
            }
        }
        listeners.add(new Entry(listener, sessionClass));
    }

    @Implementation
    protected void addSessionManagerListener(SessionManagerListener<Session> listener) {
        addSessionManagerListener(listener, Session.class);
    }

    @Implementation
    protected <T extends Session> void removeSessionManagerListener(
            SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (sessionClass == null) {
            throw new NullPointerException("null reference");
        }
        ShadowCastContext.checkMainThread();
        listeners.removeIf(e -> e.listener == listener && e.sessionClass == sessionClass);
    }

    @Implementation
    protected void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        removeSessionManagerListener(listener, Session.class);
    }

    /** Null while no stand-in device is connected. */
    @Implementation
    protected CastSession getCurrentCastSession() {
        return currentSession;
    }

    @Implementation
    protected Session getCurrentSession() {
        return currentSession;
    }

    void setCurrentSession(CastSession session) {
        currentSession = session;
    }

    /** The listeners registered for CastSession (or a supertype of it), in order. */
    @SuppressWarnings("unchecked")
    List<SessionManagerListener<CastSession>> castSessionListeners() {
        List<SessionManagerListener<CastSession>> out = new ArrayList<>();
        for (Entry e : listeners) {
            if (e.sessionClass.isAssignableFrom(CastSession.class)) {
                out.add((SessionManagerListener<CastSession>) e.listener);
            }
        }
        return out;
    }
}
