// Stand-in for the Cast framework's Play-services host part under Robolectric, used by tests and
// the start command. The stand-in session's RemoteMediaClient has no receiver behind it; this
// shadow takes the load() the app calls, records the MediaInfo (StandInCastDevice.loaded()) and
// answers with a success Status on the main looper. Its other methods are the framework's own.
package com.raltavex.tv.stubs.cast;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.TimeUnit;

/** Shadow of {@link RemoteMediaClient}: only {@code load(MediaInfo, boolean, long)}. */
@Implements(RemoteMediaClient.class)
public class ShadowRemoteMediaClient {

    @Implementation
    protected PendingResult<RemoteMediaClient.MediaChannelResult> load(
            MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        // No receiver gets the media. The load is only recorded and always succeeds, whereas the
        // real client can report a failed or timed-out load.
        StandInCastDevice.recordLoad(mediaInfo);
        return new SuccessResult();
    }

    /** A finished load: success Status, no media error, no custom data. */
    private static final class SuccessResult extends PendingResult<RemoteMediaClient.MediaChannelResult>
            implements RemoteMediaClient.MediaChannelResult {

        private boolean canceled;

        @Override
        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }

        @Override
        public MediaError getMediaError() {
            return null;
        }

        @Override
        public JSONObject getCustomData() {
            return null;
        }

        @Override
        public RemoteMediaClient.MediaChannelResult await() {
            return this;
        }

        @Override
        public RemoteMediaClient.MediaChannelResult await(long time, TimeUnit unit) {
            return this;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        /** Calls back on the main looper, as the real one does. */
        @Override
        public void setResultCallback(
                ResultCallback<? super RemoteMediaClient.MediaChannelResult> callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!canceled) {
                    callback.onResult(this);
                }
            });
        }

        @Override
        public void setResultCallback(
                ResultCallback<? super RemoteMediaClient.MediaChannelResult> callback,
                long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
