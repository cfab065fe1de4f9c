/*
 * Checks a server endpoint for the newest app release, downloads its APK with progress reporting
 * and hands a saved file to the system installer. check enqueues a Volley GET and passes the first
 * entry of the response's data array to a SuccessListener. downloadWithProgress runs
 * DownloadFileTask, which streams the file into app-specific external storage on a worker thread.
 * It mirrors percent progress to a listener, a static field and a notification. On success it
 * records the saved path in SharedPreferences and fires OnDownloadSuccess, and ApkInstaller opens
 * a saved file path through FileProvider.
 */
package com.raltavex.tv.inappupdate;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltavex.tv.Constants;
import com.raltavex.tv.R;
import com.raltavex.tv.VolleySingleton;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRequest {


    private final String TAG = "check-update";

    public UpdateRequest() {

    }


    /**
     * The new thread only builds and enqueues the request and then ends, so the listener runs from
     * Volley's response callback, not on that thread. An empty data array, a missing or mistyped
     * field, or a network error all end without calling onSuccess and are only printed or logged.
     */
    public void check(Context context, SuccessListener onSuccess) {
        Thread t = new Thread(() -> {
            JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.GET, Constants.latest, null,
                    response -> {
                        try {
                            JSONArray data = response.getJSONArray("data");

                            if (data.length() > 0) {
                                // Only index 0 is read; any further entries are ignored.
                                JSONObject newVersion = data.getJSONObject(0);
                                Log.i(TAG, "check: downloadUrl: " + newVersion.getString("downloadUrl"));
                                // getString and getBoolean throw JSONException on a missing or
                                // mistyped key, which skips the listener through the catch below.
                                CheckUpdateResponse res = new CheckUpdateResponse(
                                        newVersion.getString("_id"),
                                        newVersion.getString("versionNumber"),
                                        newVersion.getString("releaseDate"),
                                        newVersion.getString("description"),
                                        newVersion.getBoolean("urgent"),
                                        newVersion.getString("downloadUrl"),
                                        newVersion.getString("createdAt"),
                                        newVersion.getString("updatedAt")
                                );
                                Log.i(TAG, "check: " + res);
                                onSuccess.onSuccess(res);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                error.printStackTrace();
            });
            VolleySingleton.getmInstance(context).getRequestQueue().add(mRequest);
        });
        t.start();
    }


    public interface SuccessListener {
        void onSuccess(CheckUpdateResponse response);
    }


    public void downloadWithProgress(Context context, String downloadUrl, OnDownloadSuccess onDownloadSuccess, OnDownloadProgress onProgress) {
        new DownloadFileTask(context, onDownloadSuccess, onProgress).execute(downloadUrl);
    }

    /**
     * Set once the progress notification has been posted; while it is false, onProgressUpdate
     * leaves the notification untouched. Being static, it is shared by every task instance, and
     * this class only ever sets it to true.
     */
    static boolean notified = false;

    /**
     * Runs in AsyncTask order: onPreExecute, onProgressUpdate and onPostExecute on the main
     * thread, doInBackground on a worker. downloadFile and downloaded are set by doInBackground
     * and read later by the main-thread callbacks.
     */
    private class DownloadFileTask extends AsyncTask<String, Integer, String> {
        SharedPreferences sharedPreferences;
        private Context context;
        /**
         * Fixed id, so each task updates the same notification; it is also the request code of
         * both pending intents.
         */
        private int notificationId = 1;
        private File downloadFile;
        private boolean downloaded;

        private NotificationManager notificationManager;
        private NotificationCompat.Builder notificationBuilder;
        private OnDownloadProgress onProgress;
        private OnDownloadSuccess onDownloadSuccess;

        public DownloadFileTask(Context context, OnDownloadSuccess onDownloadSuccess, OnDownloadProgress onProgress) {
            this.context = context;
            this.onDownloadSuccess = onDownloadSuccess;
            this.onProgress = onProgress;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        }

        @Override
        protected void onPreExecute() {
            // Loaded here so doInBackground can record the result under the fileDownloaded and
            // filePath keys.
            sharedPreferences = this.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);


            // Delete intent: dismissing the notification sends a broadcast to
            // OnCancelBroadcastReceiver.
            Intent intent = new Intent(context, OnCancelBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);

            // Posts on the download_channel_id channel, which has to exist already on Android 8.0
            // and later or the notification is not shown.
            notificationBuilder = new NotificationCompat.Builder(context, "download_channel_id")
                    .setSmallIcon(R.drawable.raltavex_logo)
                    .setContentTitle("Downloading...")
                    .setProgress(100, 0, false).setOnlyAlertOnce(true).setOngoing(true).setContentText("0%").setDeleteIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_LOW);

            notificationManager.notify(notificationId, notificationBuilder.build());
            notified = true;

        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            String fileURL = params[0];

            try {
                URL url = new URL(fileURL);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
                urlConnection.connect();

                // Any status other than 200, even another 2xx code, is reported as a failure, and
                // nothing is written.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // This is -1 when the server sends no Content-Length, which the progress code
                    // below handles.
                    int fileSize = urlConnection.getContentLength();

                    // Create the input stream to download the file
                    InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

                    // Save the file under its name from the URL
                    String fileName = fileURL.split("/")[fileURL.split("/").length - 1];
                    // The file goes into the app-specific external Versions directory and is named
                    // by everything after the URL's last slash. For example, a URL ending in
                    // /files/app-2.apk is saved as Versions/app-2.apk, and any query string stays
                    // in the name.
                    downloadFile = new File(context.getExternalFilesDir("Versions"), fileName);

                    // Create the file if it doesn't exist
                    if (!downloadFile.exists()) {
                        // FileOutputStream truncates an existing file, so a repeat download
                        // overwrites the old copy.
                        downloadFile.createNewFile();
                    }

                    // Create the output stream to save the downloaded file
                    FileOutputStream outputStream = new FileOutputStream(downloadFile);

                    // Create a buffer to store the downloaded data
                    byte[] buffer = new byte[1024];

                    int bytesRead;
                    int totalBytesRead = 0;

                    // Download the file and update progress
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                        totalBytesRead += bytesRead;
                        // Without a content length the progress stays at 0 until the end.
                        int progress = fileSize > 0 ? (int) (totalBytesRead * 100L / fileSize) : 0;
                        // The long multiply above keeps large files from overflowing, since
                        // 30,000,000 bytes times 100 is beyond int range. For example, 500,000 of
                        // 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25.
                        publishProgress(progress);
                    }
                    // Without a length the loop never reaches 100, so 100 is published once here
                    // to complete the notification and add its Install action.
                    if (fileSize <= 0) publishProgress(100);

                    // Close the streams
                    outputStream.close();
                    inputStream.close();

                    // Written only after the stream has been read to its end and both streams are
                    // closed, so a failed download leaves the earlier values in place.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("fileDownloaded", true);
                    editor.putString("filePath", downloadFile.getPath());
                    editor.apply();


                    // onPostExecute reads this to choose the final title and to decide whether to
                    // call onDownloadSuccess.
                    downloaded = true;
                    result = "Downloaded successfully!";
                } else {
                    result = "Failed to download. Server returned HTTP code: " + urlConnection.getResponseCode();
                }
            } catch (IOException e) {
                // IOException covers a malformed URL, connection failures and write errors; its
                // message becomes the toast text.
                e.printStackTrace();
                result = "Error: " + e.getMessage();
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Report the progress to the listener, the update screen and the notification
            int progress = values[0];
            // downloadFile is already set here, because progress is only published after the file
            // has been created.
            onProgress.onProgress(values[0], downloadFile);

            UpdateActivity.progress = values[0];

            if (notified) {
                notificationBuilder.setProgress(100, progress, false).setContentTitle("Downloading... " + progress + " %").setOngoing(true).setOnlyAlertOnce(true).setContentText(progress + " %");

                // At 100 the notification becomes dismissable and gains an Install action. With a
                // known length, this happens when the final chunk is counted.
                if (progress == 100) {
                    notificationBuilder.setOngoing(false);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.addAction(R.drawable.ic_install, "Install", createInstallIntent());
                }

                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }


        private PendingIntent createInstallIntent() {
            Intent intent = new Intent(context, OnDownloadCompleteBroadcastReceiver.class);

            // Immutable broadcast to OnDownloadCompleteBroadcastReceiver; the intent carries no
            // file path or other extras.
            return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
        }





        /**
         * setProgress(0, 0, false) removes the bar, and the notification stops being ongoing on
         * both success and failure. The toast shows whatever message doInBackground returned.
         */
        @Override
        protected void onPostExecute(String result) {
            // Show a toast with the result
            notificationBuilder.setContentTitle(downloaded ? "Download Complete" : "Download Failed").setProgress(0, 0, false).setOngoing(false);

            notificationManager.notify(notificationId, notificationBuilder.build());

            if (downloaded) onDownloadSuccess.onSuccess();
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
    }

    interface OnDownloadSuccess {
        void onSuccess();
    }

    /**
     * progress runs from 0 to 100; apkFile is the destination file being written.
     */
    interface OnDownloadProgress {
        void onProgress(Integer progress, File apkFile);

    }


    /**
     * The authority must match a FileProvider declared in the manifest as packageName +
     * ".provider". The path must fall inside that provider's configured paths, or getUriForFile
     * throws IllegalArgumentException.
     */
    public static class ApkInstaller {
        public static void installApk(Context context, String apkFilePath) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri apkUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    new File(apkFilePath)
            );
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // NEW_TASK allows starting from a non-activity context, and the read grant lets the
            // installer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }

    }


}
