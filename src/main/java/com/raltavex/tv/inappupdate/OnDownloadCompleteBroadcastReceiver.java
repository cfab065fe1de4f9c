/*
 * When its broadcast arrives, reads the saved "filePath" entry from the "MyPrefs" preferences on a
 * new thread. It then posts UpdateRequest.ApkInstaller.installApk with that path back to the main
 * looper.
 */
package com.raltavex.tv.inappupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

public class OnDownloadCompleteBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new Thread(() -> {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String filePath = preferences.getString("filePath", "");
            // A missing preference gives an empty path, which is passed on unchanged.
            new Handler(context.getMainLooper()).post(() -> UpdateRequest.ApkInstaller.installApk(context, filePath));
        }).start();
    }
}
