package com.raltavex.tv;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in API server, opens the app from the launcher
 * intent, waits for the channel list, prints the texts on screen and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * NATIVE graphics mode on the class makes draw produce real pixels for the screenshot.
     */
    @Test
    public void start() throws Exception {
        // startServer returns the server's base address.
        System.out.println("stand-in API server: " + AppDriver.startServer());
        Activity activity = AppDriver.launch().get();
        View root = activity.getWindow().getDecorView();
        // The rows arrive from network threads, so the main looper is idled until at least one
        // shows, for up to 60 s.
        AppDriver.waitUntil("the channel list", 60000, () -> {
            RecyclerView list = root.findViewById(R.id.recycler);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        for (String text : AppDriver.texts(root)) System.out.println("  " + text);
        System.out.println("screenshot: " + AppDriver.screenshot(activity, "start").getAbsolutePath());
    }
}
