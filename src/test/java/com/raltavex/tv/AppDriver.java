package com.raltavex.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavex.tv.stubs.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app the way a user does under Robolectric: the launcher intent, the main looper idled
 * while the network threads work, what the screen shows.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /**
     * Starts the stand-in API server before the app reads its endpoints.
     */
    public static String startServer() {
        return ApiServer.start();
    }

    /**
     * The activity the launcher starts for this package.
     */
    public static ActivityController<? extends Activity> launch() {
        // The launcher activity is found from the manifest instead of by class name, so this
        // follows whatever the manifest marks as the launcher.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher;
        try {
            // The first match is taken; a manifest without a launcher makes get(0) throw
            // IndexOutOfBoundsException.
            launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The resolved component is put into the intent, so the activity receives the intent a
        // launcher would send.
        return Robolectric.buildActivity(launcher, main.setClassName(main.getPackage(), launcher.getName())).setup();
    }

    /**
     * Idles the main looper until the condition holds; fails after the timeout.
     */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Posted callbacks run before each check, so results handed over by network threads
            // are seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is tested before the deadline, so a condition that turns true exactly
            // at the timeout still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                // The wall clock, not the looper clock, bounds the wait; the sleep leaves the
                // background threads time to work.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Measures and lays out the view at 1080 x 1920 px, as the next frame would.
     */
    public static void layout(View view) {
        // EXACTLY forces 1080 x 1920 px whatever the view's own layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * The texts of the shown TextViews (buttons included) under view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so blank labels do not shift the positions of the others.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /**
     * Draws the activity's window into target/screenshots/name.png.
     */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out is 0 px wide or high, which createBitmap rejects; hence at least
        // 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
