// Stand-in for the Cast framework's Play-services host part under Robolectric, used by tests and
// the start command. The CastSession that StandInCastDevice.connect() starts: connected, with one
// RemoteMediaClient. It is a plain subclass made without running CastSession's
// constructor (which would reach for the Google Play services app). CastSession is not shadowed:
// Robolectric's instrumentation of its R8-shaped constructor fails verification
// ("VerifyError: Bad local variable type" in CastSession.__constructor__).
package com.raltavex.tv.stubs.cast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.internal.zzas;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;

/** A connected CastSession whose only working parts are its state and its RemoteMediaClient. */
final class StandInCastSession extends CastSession {

    private boolean connected;
    private RemoteMediaClient remoteMediaClient;
    private Set<Cast.Listener> castListeners;

    /** Never runs: instances come from {@link #create}, which skips every constructor. */
    private StandInCastSession() {
        super(null, null, null, null, null, null);
    }

    /**
     * A connected session. Its RemoteMediaClient is a real one (so that ExpandedControllerActivity's
     * UIMediaController can register its listeners) over the framework's media channel, which is
     * attached to no device; ShadowRemoteMediaClient answers load() for it.
     */
    static StandInCastSession create() {
        // No CastSession constructor or field initializer has run, so, unlike a real session, any
        // method not overridden here sees null fields.
        StandInCastSession session = allocate();
        session.connected = true;
        session.remoteMediaClient = new RemoteMediaClient(new zzas(null));
        session.castListeners = new LinkedHashSet<>();
        return session;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public boolean isDisconnected() {
        return !connected;
    }

    @Override
    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    /** ExpandedControllerActivity's controls register here; the stand-in never calls them. */
    @Override
    public void addCastListener(Cast.Listener listener) {
        castListeners.add(listener);
    }

    @Override
    public void removeCastListener(Cast.Listener listener) {
        castListeners.remove(listener);
    }

    @Override
    public boolean isMute() {
        return false;
    }

    void setDisconnected() {
        connected = false;
    }

    private static StandInCastSession allocate() {
        try {
            Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            return (StandInCastSession) unsafe.getClass()
                    .getMethod("allocateInstance", Class.class)
                    .invoke(unsafe, StandInCastSession.class);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make the stand-in CastSession", e);
        }
    }
}
