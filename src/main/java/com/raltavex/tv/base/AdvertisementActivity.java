/*
 * Base activity that drives ads through the IronSource SDK, checks for a newer app release and
 * tracks Cast sessions. Each start initializes the SDK for the interstitial and rewarded-video
 * units. It then replaces the static counter with a new MyTouchCounter that keeps the previous
 * count and holds a callback. Above 3, the callback resets the count and shows a rewarded video if
 * one is available, else an interstitial if one is ready, else requests both; at 3 or below it
 * only requests both. The same start runs the update check, which is skipped once any response has
 * arrived. onResume and onPause forward lifecycle to IronSource, and MySessionManagerListener
 * keeps the application's mCastSession field in step with session events.
 */
package com.raltavex.tv.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.raltavex.tv.BuildConfig;
import com.raltavex.tv.MyApplication;
import com.raltavex.tv.R;
import com.raltavex.tv.base.utils.MyTouchCounter;
import com.raltavex.tv.inappupdate.UpdateActivity;
import com.raltavex.tv.inappupdate.UpdateRequest;

public class AdvertisementActivity extends AppCompatActivity {
    private static final String TAG = "advertizable-activity";
    /**
     * Shared by every subclass and by adapters that add to it on user actions. onStart replaces it
     * but carries the count over.
     */
    public static MyTouchCounter counter;
    /**
     * Set to the unit picked for display in the counter callback, and reset to rewarded video
     * whenever showReAd runs.
     */
    protected static IronSource.AD_UNIT lastShown = IronSource.AD_UNIT.REWARDED_VIDEO;
    /**
     * Static, so once any update response has been handled, no later start in the process checks
     * again.
     */
    private static Boolean updateChecked = false;
    public RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        initIronSource();
        // Example: at counterValue 4 the count is reset to 0; if no rewarded video is available
        // but an interstitial is ready, the interstitial is shown. At 2, both units are only
        // requested.
        MyTouchCounter.CounterCallback counterCallback = (context, counterValue) -> {
            Log.d(TAG, "counterValue: " + counterValue);
            if (counterValue > 3) {
                counter.setValue(0);
                if (IronSource.isRewardedVideoAvailable()) {
                    lastShown = IronSource.AD_UNIT.REWARDED_VIDEO;
                    Log.d(TAG, "counterValue: rewarded_ad available");
                    IronSource.showRewardedVideo("REWARD_AD");
                } else if (IronSource.isInterstitialReady()) {
                    lastShown = IronSource.AD_UNIT.INTERSTITIAL;
                    Log.d(TAG, "counterValue: shall interstitial_ad available");
                    IronSource.showInterstitial("Interstitial_AD");
                } else loadAds();
            } else {
                loadAds();
            }
        };

        Context appContext = getApplicationContext();
        // Keeps the count across activities: each start builds a new counter seeded with the old
        // counter's value, or with 0 on the first start.
        int initialValue = counter != null ? counter.getValue() : 0;
        counter = new MyTouchCounter(
                appContext,
                initialValue,
                counterCallback
        );

        checkUpdate();
    }

    private void checkUpdate() {
        Log.d(TAG, "checkUpdate: update chekced" + updateChecked);
        if (updateChecked) return;
        // updateChecked is set inside the response, so a request that never answers leaves the
        // check to run again on the next start.
        new UpdateRequest().check(this, response -> {
            Log.d(TAG, "checkUpdate: response " + response);
            updateChecked = true;
            try {
                // Versions compare as floats. Example: "2.1" against an installed "2.0" opens
                // UpdateActivity with the response's urgency, download URL, version and
                // description. A version that isn't a plain number throws NumberFormatException,
                // which is caught and printed, so no update screen opens.
                float newRelease = Float.parseFloat(response.getVersionNumber());
                float installedRelease = Float.parseFloat(BuildConfig.VERSION_NAME);

                if (newRelease > installedRelease) {
                    Intent intent = new Intent(this, UpdateActivity.class);
                    intent.putExtra("KEY_URGENT", response.getUrgent());
                    intent.putExtra("KEY_DOWNLOAD_URL", response.getDownloadUrl());
                    intent.putExtra("KEY_VERSION", response.getVersionNumber());
                    intent.putExtra("KEY_DESCRIPTION", response.getDescription());
                    startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Runs on every start. The same app id from resources initializes the interstitial and
     * rewarded-video units in separate calls, after the consent and do_not_sell metadata are set.
     */
    private void initIronSource() {
        IronSource.setConsent(true);
        IronSource.setMetaData("do_not_sell", "true");

        IronSource.init(
                this,
                getResources().getString(R.string.iron_source_ad_app_id),
                IronSource.AD_UNIT.INTERSTITIAL);

        IronSource.init(
                this,
                getResources().getString(R.string.iron_source_ad_app_id),
                IronSource.AD_UNIT.REWARDED_VIDEO);

        IronSource.setMetaData("Vungle_coppa", "true");
        IronSource.setMetaData("UnityAds_coppa", "true");
        // The ad SDK's test suite is enabled in debug builds only.
        if (BuildConfig.DEBUG) IronSource.setMetaData("is_test_suite", "enable");
    }

    /**
     * Prepares and requests ads without showing any: it validates the integration, turns on
     * network tracking and adapter debug logging, then calls showReAd and showInteAd. Those two
     * only load units that aren't available yet and register listeners; ads are shown only by the
     * counter callback.
     */
    private void loadAds() {
        IntegrationHelper.validateIntegration(this);
        IronSource.shouldTrackNetworkState(this, true);
        IronSource.setAdaptersDebug(true);
        showReAd();
        showInteAd();
    }

    private void showBannerAd() {
        ISBannerSize size = new ISBannerSize(320, 50);
        size.setAdaptive(true);
        IronSourceBannerLayout banner = IronSource.createBanner(this, size);

        IronSource.loadBanner(banner, "Banner_AD");

        banner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {}

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {}

            @Override
            public void onAdClicked(AdInfo adInfo) {}

            @Override
            public void onAdLeftApplication(AdInfo adInfo) {}

            @Override
            public void onAdScreenPresented(AdInfo adInfo) {}

            @Override
            public void onAdScreenDismissed(AdInfo adInfo) {}
        });
    }

    /**
     * Loads an interstitial only when none is ready and replaces the SDK's interstitial listener.
     * That listener logs readiness, load failures, show failures and successful shows.
     */
    private void showInteAd() {

        if (!IronSource.isInterstitialReady())
            IronSource.loadInterstitial();

        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            /**
             * Invoked when the interstitial ad is ready to be shown.
             *
             * @param adInfo - the info of the ad
             */
            @Override
            public void onAdReady(AdInfo adInfo) {
                Log.i(TAG, "onAdReady: interstitial ad is ready");
            }

            /**
             * Invoked when the Interstitial Ad Unit has failed to load.
             *
             * @param ironSourceError - contains the error code and description why this error has occurred.
             */
            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                Log.w(TAG, "onAdLoadFailed: " + ironSourceError);
            }

            /**
             * Invoked when the ad fails to open.
             *
             * @param error  - contains the error code and description why this error has occurred.
             * @param adInfo - the info of the ad
             */
            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
                Log.w(TAG, "onAdShowFailed: " + error);
            }

            /**
             * Invoked when the Interstitial Ad Unit is opened.
             *
             * @param adInfo - the info of the ad
             */
            @Override
            public void onAdOpened(AdInfo adInfo) {

            }

            /**
             * Invoked when the ad is closed and the user is about to return to the application.
             *
             * @param adInfo - the info of the ad
             */
            @Override
            public void onAdClosed(AdInfo adInfo) {

            }

            /**
             * Invoked when the ad was opened successfully.
             * @param adInfo - the info of the ad
             */
            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
                Log.i(TAG, "onAdShowSucceeded: interstitial ad shown successfully");
            }

            /**
             * Invoked when the end user clicked on the interstitial ad.
             *
             * @param adInfo - the info of the ad
             */
            @Override
            public void onAdClicked(AdInfo adInfo) {

            }
        });
    }


    /**
     * Requests a rewarded video when none is available and registers a listener that logs events.
     * When an ad becomes available, the listener asks the SDK to load again.
     */
    private void showReAd() {
        lastShown = IronSource.AD_UNIT.REWARDED_VIDEO;

        Log.d(TAG, "showReAd: " + IronSource.isRewardedVideoAvailable());

        if (!IronSource.isRewardedVideoAvailable())
            IronSource.loadRewardedVideo();


        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdAvailable(AdInfo adInfo) {
                Log.d(TAG, "onAdAvailable: " + adInfo.getInstanceName());
                IronSource.loadRewardedVideo();
            }

            @Override
            public void onAdUnavailable() {
                Log.d(TAG, "onAdUnavailable: ");
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                Log.d(TAG, "onAdOpened: ");
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {

                Log.w(TAG, "onAdShowFailed: " + ironSourceError);
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                Log.d(TAG, "onAdClicked: ");
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                Log.d(TAG, "onAdRewarded: ");
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                Log.d(TAG, "onAdClosed: ");
            }


        });
    }

    /**
     * OK calls onOk, or just dismisses when onOk is null. The Cancel button exists only when
     * onCancel is non-null, and only then can the dialog be cancelled by back or an outside touch,
     * so with a null onCancel, OK is the only way out.
     */
    public void showUpdateDialogue(@Nullable OkListen onOk, @Nullable CancelListen onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Update Available")
                .setMessage("A Newer Version is Available Please Click Ok To Download")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onOk != null)
                            onOk.onOkListen(dialog);
                        else
                            dialog.dismiss();
                    }
                });

        if (onCancel != null) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onCancel.onCancelListen(dialog);
                }
            });
        }

        builder.setCancelable(onCancel != null);

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to IronSource, paired with the pause call in onPause.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    public interface OkListen {
        void onOkListen(DialogInterface dialog);
    }

    public interface CancelListen {
        void onCancelListen(DialogInterface dialog);
    }

    /**
     * Mirrors Cast session state into MyApplication.mCastSession and rebuilds the options menu
     * after a session starts, resumes or ends; other events are only logged.
     */
    public class MySessionManagerListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionEnded(CastSession session, int error) {
            Log.d(TAG, "onSessionEnded: ");
            // Clears the shared session only when the ended session is the one stored, so a
            // different session recorded later is kept.
            if (session == (((MyApplication) getApplication()).mCastSession)) {
                ((MyApplication) getApplication()).mCastSession = null;
            }
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            Log.d(TAG, "onSessionResumed: ");
            ((MyApplication) getApplication()).mCastSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            Log.d(TAG, "onSessionStarted: ");
            ((MyApplication) getApplication()).mCastSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStarting(CastSession session) {
            Log.d(TAG, "onSessionStarting: ");
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            Log.d(TAG, "onSessionStartFailed: ");
        }

        @Override
        public void onSessionEnding(CastSession session) {
            Log.d(TAG, "onSessionEnding: ");
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            Log.d(TAG, "onSessionResuming: ");
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            Log.d(TAG, "onSessionResumeFailed: ");
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            Log.d(TAG, "onSessionSuspended: ");
        }
    }
}
