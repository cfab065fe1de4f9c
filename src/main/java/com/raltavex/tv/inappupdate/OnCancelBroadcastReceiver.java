/*
 * When its broadcast arrives, logs the cancellation and sets the static UpdateRequest.notified
 * flag to false, which any code in the package can read afterwards.
 */
package com.raltavex.tv.inappupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OnCancelBroadcastReceiver extends BroadcastReceiver {
    private final String TAG = "notification-cancel-rec";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive: notification cancelled");
        UpdateRequest.notified = false;
    }
}
