/*
 * Builds an update screen entirely in code. It reads version, description, urgency and download
 * URL from the launching intent's extras, closes when URL or version is missing, and otherwise
 * lays out a header, a progress row and the description lines. A background thread compares the
 * URL's last path segment with the file name saved under "filePath" in "MyPrefs". If they match
 * and "fileDownloaded" is true it shows an Install button, otherwise a Download button. Download
 * hands the URL to UpdateRequest.downloadWithProgress, whose progress callback moves the bar and
 * swaps in Install at 100. Download state and intent data sit in static fields, so they outlive a
 * single activity instance.
 */
package com.raltavex.tv.inappupdate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.raltavex.tv.R;

import java.io.File;
import java.util.Objects;

public class UpdateActivity extends AppCompatActivity {
    private static final String TAG = "update-activity";
    private TextView tvProgress;
    private LinearLayout mainLayout;
    private MaterialButton downloadButton;
    private LinearProgressIndicator progressBar;
    private LinearLayout containerSpace;
    private TextView note;
    /**
     * Static, so a recreated screen still knows a download was started; createDownloadButton then
     * shows the button disabled until progress reaches 100.
     */
    private static boolean downloading;
    /**
     * Last percent reported by the download callback, null before any report; a new instance reads
     * it to decide whether the bar starts hidden and whether Download stays disabled.
     */
    protected static Integer progress;
    /**
     * Extra names the launching intent must use; URL and version are required, while description
     * defaults to "" and urgency to false.
     */
    public static final String KEY_VERSION = "KEY_VERSION", KEY_DESCRIPTION = "KEY_DESCRIPTION", KEY_URGENT = "KEY_URGENT", KEY_DOWNLOAD_URL = "KEY_DOWNLOAD_URL";
    /**
     * Overwritten from the intent on every onCreate; the background thread and button callbacks
     * read these shared values rather than per-instance copies.
     */
    private static String url, version, description;
    private static boolean urgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle.
        fetchDataFromIntent();
        // Without a URL there is nothing to download and without a version the header has no text,
        // so the screen closes before any view is built.
        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        if (version == null || version.isEmpty()) {
            finish();
            return;
        }
        // Order matters: createLayout sets mainLayout, which createContainer needs, and
        // containerSpace must exist before the progress row and description are added to it.
        createNotificationChannel();
        createLayout();
        createContainer();
        createProgressBar();
        writeDescription();

        // Preference reads and string splitting run off the main thread; the chosen button is then
        // created through a Handler on the main looper, since views may only be changed there.
        new Thread(() -> {
            // Example: a URL ending in "/app-5.apk" gives fileName "app-5.apk", and a stored path
            // "/files/app-5.apk" gives the same name, so Install appears if fileDownloaded is
            // true.
            String[] parts = url.split("/");
            String fileName = parts[parts.length - 1];
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String filePath = preferences.getString("filePath", "");
            String[] pathsParts = filePath.split("/");
            String storedFileName = pathsParts[pathsParts.length - 1];
            Log.i(TAG, "doInBackground: fileName: " + fileName + " == " + storedFileName + " " + Objects.equals(fileName, storedFileName));
            // The install button shows only for a finished download of this same file.
            if (Objects.equals(fileName, storedFileName) && preferences.getBoolean("fileDownloaded", false)) {
                File file = new File(filePath);
                new Handler(getMainLooper()).post(() -> createInstallButton(file));
            } else {
                new Handler(getMainLooper()).post(this::createDownloadButton);
            }
        }).start();
    }

    /**
     * Adds a 42-pixel spacer and a linkified note below the button just added; the note is kept in
     * a field so updateProgressBar can remove it before the Install button adds a fresh one.
     */
    private void addNote() {
        note = new TextView(this);
        addSpace(42);
        note.setText("Note: If you face any issues while updating then visit https://app-updates.example to download the latest version of the app.");
        note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // LinkMovementMethod lets link spans react to taps; the click listener additionally opens
        // the selected link text.
        note.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(note, Linkify.WEB_URLS);
        note.setLinkTextColor(getResources().getColor(R.color.blueViolet));
        note.setLinksClickable(true);
        note.setOnClickListener(this::openClickedLink);
        addToLayout(note);
    }

    @Override
    public void onBackPressed() {
        // For an urgent update Back does nothing, so the user cannot leave this screen that way.
        if (!urgent) super.onBackPressed();
    }

    private void fetchDataFromIntent() {
        description = getIntent().getExtras().getString(KEY_DESCRIPTION, "");
        url = getIntent().getExtras().getString(KEY_DOWNLOAD_URL);
        version = getIntent().getExtras().getString(KEY_VERSION);
        urgent = getIntent().getExtras().getBoolean(KEY_URGENT, false);
    }

    /**
     * Wraps one vertical layout in a ScrollView, makes that the content view, and adds the toolbar
     * first so it sits above the container that createContainer appends.
     */
    private void createLayout() {
        ScrollView scrollView = new ScrollView(this);
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setMinimumWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setMinimumHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollView.addView(mainLayout);
        setContentView(scrollView);
        createToolbar();
    }

    /**
     * containerSpace receives every view added through addToLayout and is the only parent
     * removeView searches, so removable views must be added here.
     */
    private void createContainer() {
        containerSpace = new LinearLayout(this);
        containerSpace.setOrientation(LinearLayout.VERTICAL);
        containerSpace.setMinimumWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        containerSpace.setMinimumHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        containerSpace.setGravity(Gravity.CENTER_HORIZONTAL);
        containerSpace.setPadding(24, 24, 24, 24);
        mainLayout.addView(containerSpace);
    }

    /**
     * Builds a centred horizontal row with a percent label and a linear indicator.
     */
    private void createProgressBar() {
        LinearLayout progressLayout = new LinearLayout(this);
        progressLayout.setMinimumWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        progressLayout.setMinimumHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        progressLayout.setOrientation(LinearLayout.HORIZONTAL);
        progressLayout.setPadding(24, 0, 24, 0);
        progressLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);


        tvProgress = new TextView(this);
        tvProgress.setPadding(0, 0, 24, 0);
        progressLayout.addView(tvProgress);

        progressBar = new LinearProgressIndicator(this);
        // The bar starts hidden unless an earlier instance left a download mid-way: progress 42
        // keeps it visible, while null or 100 hides it.
        if (progress == null || progress > 99) hideProgressBar();
        progressLayout.addView(progressBar);
        addToLayout(progressLayout);
    }

    private void hideProgressBar() {
        progressBar.hide();
    }

    private void showProgressBar() {
        progressBar.show();
    }

    /**
     * Progress callback given to downloadWithProgress; it stores the value in the static field and
     * changes views, so it must run on the main thread. At exactly 100 the Download button and its
     * note are removed and an Install button for the given file takes their place.
     */
    private void updateProgressBar(Integer prog, File file) {
        progress = prog;
        tvProgress.setText(progress + " %");
        progressBar.setIndicatorDirection(LinearProgressIndicator.INDICATOR_DIRECTION_START_TO_END);
        progressBar.setProgressCompat(progress, true);
        if (prog == 100) {
            removeView(downloadButton);
            removeView(note);
            createInstallButton(file);
        }
    }

    /**
     * Channels exist only from API 26; earlier versions skip this. Re-creating a channel with the
     * same id does not add a second one, so calling this on every onCreate is harmless.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("download_channel_id", "Download Channel", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Blocks further clicks and greys the button so a second download cannot be started from it.
     */
    private void disableDownloadButton() {
        downloadButton.setEnabled(false);
        downloadButton.setBackgroundColor(getResources().getColor(R.color.grey));
        downloadButton.setTextColor(getResources().getColor(R.color.black));
    }

    private void createDownloadButton() {
        downloadButton = new MaterialButton(this);
        downloadButton.setBackgroundColor(getResources().getColor(R.color.orange));
        downloadButton.setText("Download");
        // Focus swaps between highlight and normal orange so the focused button stands out.
        downloadButton.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                view.setBackgroundColor(getResources().getColor(R.color.orange_highlight));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.orange));
            }
        });
        // Hover enter and move highlight; any other hover action, such as exit, restores orange.
        // The listener returns true only while highlighted, consuming just those events.
        downloadButton.setOnHoverListener((view, motionEvent) -> {
            boolean entered = motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER;
            boolean hovered = motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE;
            boolean highlighted = entered || hovered;
            if (highlighted) {
                view.setBackgroundColor(getResources().getColor(R.color.orange_highlight));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.orange));
            }
            return highlighted;
        });
        // The static flag is set before the download starts so a recreated screen shows the button
        // disabled; downloadCompleted is the finish callback and updateProgressBar the progress
        // callback.
        downloadButton.setOnClickListener(view -> {
            downloading = true;
            disableDownloadButton();
            showProgressBar();
            UpdateRequest updater = new UpdateRequest();
            updater.downloadWithProgress(this, url, this::downloadCompleted, this::updateProgressBar);
        });
        downloadButton.setTextColor(getResources().getColor(R.color.white));
        // Restores the disabled look after recreation: downloading true with progress 40 keeps it
        // disabled, while progress 100 leaves it enabled.
        if (downloading && (progress == null || progress < 100)) {
            disableDownloadButton();
        }
        addToLayout(downloadButton);
        addNote();
    }

    private void downloadCompleted() {
    }

    /**
     * Shows an Install button that passes the file path to UpdateRequest.ApkInstaller.installApk
     * with the application context; reached from the check in onCreate or from updateProgressBar
     * at 100.
     */
    private void createInstallButton(File fileToInstall) {
        MaterialButton button = new MaterialButton(this);
        button.setBackgroundColor(getResources().getColor(R.color.orange));
        button.setText("Install");
        button.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                view.setBackgroundColor(getResources().getColor(R.color.orange_highlight));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.orange));
            }
        });
        button.setOnClickListener(view -> {
            UpdateRequest.ApkInstaller.installApk(getApplicationContext(), fileToInstall.getPath());
        });
        addToLayout(button);
        addNote();
    }

    /**
     * Splits the description on "\n" or "\r\n" and adds one linkified text view per line, each
     * followed by a 10-pixel spacer; "Fixes\r\nNew menu" gives two lines.
     */
    private void writeDescription() {
        TextView headingText = new TextView(this);
        headingText.setText("What's New:");
        headingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        headingText.setTypeface(null, Typeface.BOLD);
        addToLayout(headingText);

        String[] lines = description.split("\\r?\\n");
        addSpace(14);
        for (String line : lines) {
            TextView text = new TextView(this);
            text.setText(line);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            text.setMovementMethod(LinkMovementMethod.getInstance());
            Linkify.addLinks(text, Linkify.WEB_URLS);
            text.setLinkTextColor(getResources().getColor(R.color.blueViolet));
            text.setLinksClickable(true);
            text.setOnClickListener(this::openClickedLink);
            addToLayout(text);
            addSpace(10);
        }
        addSpace(42);
    }

    /**
     * Height is in raw pixels, not dp, so the gap's physical size varies with screen density.
     */
    private void addSpace(int heightInPixels) {
        Space space = new Space(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightInPixels);
        space.setLayoutParams(params);
        addToLayout(space);
    }

    /**
     * Opens the selected link text of a tapped text view; a tap outside a link opens nothing.
     */
    private void openClickedLink(View view) {
        TextView tv = (TextView) view;
        int selectionStart = tv.getSelectionStart();
        int selectionEnd = tv.getSelectionEnd();
        // getSelectionStart returns -1 with no selection; start 5 and end 5 is an empty range,
        // while start 5 and end 24 opens the 19 characters between.
        if (selectionStart < 0 || selectionStart >= selectionEnd) return;
        String clickedText = tv.getText().toString().substring(selectionStart, selectionEnd);
        openInBrowser(clickedText);
    }

    /**
     * Hands the text to an app that handles ACTION_VIEW for the parsed URI; startActivity throws
     * ActivityNotFoundException if no such app exists.
     */
    private void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Header with logo, app name and version line, added to mainLayout directly rather than
     * containerSpace, so removeView can never take it away.
     */
    private void createToolbar() {
        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setGravity(Gravity.CENTER);
        toolbar.setPadding(24, 48, 24, 48);
        toolbar.setOrientation(LinearLayout.VERTICAL);
        toolbar.setBackgroundColor(getResources().getColor(R.color.secondary));

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.raltavex_logo);
        imageView.setPadding(0, 96, 0, 96);
        toolbar.addView(imageView);

        TextView headingText = new TextView(this);
        headingText.setText(getString(R.string.app_name));
        headingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        headingText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        headingText.setTypeface(null, Typeface.BOLD);
        toolbar.addView(headingText);

        TextView newUpdateText = new TextView(this);
        // Appends ".0" to the version, so "5" shows as "Update Available 5.0".
        newUpdateText.setText("Update Available " + version + ".0");
        newUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        newUpdateText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        newUpdateText.setTypeface(null, Typeface.BOLD);
        toolbar.addView(newUpdateText);
        mainLayout.addView(toolbar);
    }

    /**
     * Every content view passes through here into containerSpace, so the order of calls is the
     * order on screen.
     */
    private void addToLayout(View view) {
        containerSpace.addView(view);
    }

    private void removeView(View view) {
        containerSpace.removeView(view);
    }
}
