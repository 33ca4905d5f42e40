/*
 * Serves a folder of feed files on port 8089, starts MainActivity, waits for the feed to load, and
 * prints the banner's class and size, each row's texts, whether its thumbnail appeared, and the
 * latest toast. AppTest reuses the static helpers: serveFeed serves a playlist and aims Global.Url
 * at it, awaitFeed waits for the rows, and text and thumbnail read a row.
 */
package com.dormenia.webmaster;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenia.webmaster.common.Global;
import com.ratcatch.urdughazal.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import playlistfeed.FeedServer;

/**
 * Starts the app as Android would, against the playlist stand-in, and prints what the screen
 * shows: mvn test -Dtest=StartApp [-Dfeed=folder holding playlist.json]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = serveFeed(new File(System.getProperty("feed", "stubs/sample-feed")), 8089);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = awaitFeed(activity);
            // The first child of the adview layout is the banner, and its laid-out size is
            // printed.
            View banner = ((LinearLayout) activity.findViewById(R.id.adview)).getChildAt(0);
            System.out.println("banner: " + banner.getClass().getSimpleName() + " "
                    + banner.getWidth() + "x" + banner.getHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                System.out.println("row " + i + ": " + text(row, R.id.title) + " | "
                        + text(row, R.id.description) + " | likes " + text(row, R.id.like_text)
                        + " | dislikes " + text(row, R.id.comment_text) + " | views "
                        + text(row, R.id.viewcount_text) + " | thumbnail "
                        + (thumbnail(row) != null ? "shown" : "none"));
            }
            if (ShadowToast.shownToastCount() > 0) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            // Stopping in finally frees the fixed port even when a step fails, so the next run can
            // bind it again.
            server.stop(0);
        }
    }

    /** Serves folder on the loopback port and points the app's feed URL at its playlist.json. */
    static HttpServer serveFeed(File folder, int port) throws Exception {
        HttpServer server = FeedServer.start(folder, port);
        // The port the server actually bound is used, which differs from the argument when 0 asks
        // for a free one.
        Global.Url = "http://127.0.0.1:" + server.getAddress().getPort() + "/playlist.json";
        return server;
    }

    /** Runs the main looper until the feed load has set the list's adapter and the thumbnails settled. */
    static ListView awaitFeed(MainActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.list);
        // Polls up to 3000 times with 10 ms sleeps, about 30 seconds, because the feed and the
        // thumbnails load on other threads and reach the views only when the main looper is idled.
        // The list is returned even if it never settles.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Settled means an adapter is set and either rows are laid out or the adapter is
            // empty, and every row's loader is gone, so an empty feed settles with no rows.
            boolean settled = list.getAdapter() != null
                    && (list.getChildCount() > 0 || list.getAdapter().isEmpty());
            for (int row = 0; row < list.getChildCount(); row++) {
                settled &= list.getChildAt(row).findViewById(R.id.loader).getVisibility() == View.GONE;
            }
            if (settled) {
                break;
            }
            Thread.sleep(10);
        }
        return list;
    }

    static Bitmap thumbnail(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
