/*
 * Drives the app under Robolectric against a local HTTP server that holds a two-entry playlist. It
 * checks the list rows, the failure paths, the home shortcut, the twice-daily reminders, the
 * player screen and the rating dialog. Before each test, serveTinyFeed writes a fresh
 * playlist.json whose links point back at the same server; afterwards, stopFeed stops the server
 * and restores the default time zone that one test changes. launch builds MainActivity and waits
 * in StartApp.awaitFeed until the rows have settled.
 */
package com.dormenia.webmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dormenia.webmaster.common.Global;
import com.dormenia.webview.HTML5WebView;
import com.dormenia.webview.TestHTML5WebView;
import com.ratcatch.urdughazal.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File feed;
    private HttpServer server;
    private Application app;
    private String base;

    @Before
    public void serveTinyFeed() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File folder = tmp.newFolder();
        // Port 0 takes a free port, so the base URL is read back from the started server;
        // serveFeed also points Global.Url at this folder's playlist.json.
        server = StartApp.serveFeed(folder, 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Both entries share this one thumbnail, copied under the short name t.png.
        Files.copy(Paths.get("stubs/sample-feed/thumb1.png"), new File(folder, "t.png").toPath());
        feed = new File(folder, "playlist.json");
        // The JSON is written with single quotes and a BASE placeholder; then every quote becomes
        // a double quote and BASE becomes the server root, so the thumbnail and player links reach
        // this server. The second entry has no yt$rating, which the rows test expects to show as
        // zero likes and zero dislikes.
        Files.writeString(feed.toPath(), ("{'feed':{'entry':["
                + "{'title':{'$t':'First'},'yt$rating':{'numLikes':'7','numDislikes':'2'},"
                + "'yt$statistics':{'viewCount':'30'},'media$group':{'media$description':{'$t':'One'},"
                + "'media$thumbnail':[{'url':'BASEt.png'}],'media$player':{'url':'BASEwatch?v=aa&f=1'}}},"
                + "{'title':{'$t':'Second'},'yt$statistics':{'viewCount':'40'},"
                + "'media$group':{'media$description':{'$t':'Two'},"
                + "'media$thumbnail':[{'url':'BASEt.png'}],'media$player':{'url':'BASEwatch?v=bb&f=1'}}}"
                + "]}}").replace('\'', '"').replace("BASE", base));
    }

    @After
    public void stopFeed() {
        server.stop(0);
        // A null zone restores the default the JVM started with, undoing the offset that the
        // reminders test sets.
        TimeZone.setDefault(null);
    }

    /**
     * Each call builds a new MainActivity through create, start and resume, so a second call in
     * one test is a second app start that shares the same preferences and globals.
     */
    private MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.awaitFeed(activity);
        return activity;
    }

    @Test
    public void feedFillsTheRows() throws Exception {
        ListView list = launch().findViewById(R.id.list);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // For the first entry, like_text shows numLikes 7, comment_text shows numDislikes 2, and
        // viewcount_text shows 30.
        assertEquals(Arrays.asList("First", "One", "7", "2", "30"), Arrays.asList(StartApp.text(first, R.id.title),
                StartApp.text(first, R.id.description), StartApp.text(first, R.id.like_text), StartApp.text(first, R.id.comment_text),
                StartApp.text(first, R.id.viewcount_text)));
        // The second entry lacks yt$rating, so both counts read 0 while its view count reads 40.
        assertEquals(Arrays.asList("Second", "0", "0", "40"), Arrays.asList(StartApp.text(second, R.id.title),
                StartApp.text(second, R.id.like_text), StartApp.text(second, R.id.comment_text), StartApp.text(second, R.id.viewcount_text)));
        // The load also keeps the titles, in feed order, in Global.titlearray, where the reminder
        // receiver picks its text.
        assertEquals(Arrays.asList("First", "Second"), Global.titlearray);
        assertNotNull(StartApp.thumbnail(first));
        // A loader set to GONE shows that this row's thumbnail download has finished and was
        // applied.
        assertEquals(View.GONE, first.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void failedFeedLeavesAnEmptyListAndNoNetworkNoAdapter() throws Exception {
        // On the first pass playlist.json is deleted, so the server answers 404; on the second it
        // serves text that is not JSON. Both must end with the latest dialog closed and an empty
        // adapter in place.
        for (String body : new String[] {null, "not json"}) {
            feed.delete();
            if (body != null) {
                Files.writeString(feed.toPath(), body);
            }
            ListView list = launch().findViewById(R.id.list);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, list.getAdapter().getCount());
        }
        // With no active network the activity shows a toast and sets no adapter at all, unlike the
        // failed loads above where an empty adapter is set.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please check Internet.", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void firstLaunchAddsTheShortcutOnce() throws Exception {
        // The app sends one Intent twice, so the action each receiver matched is recorded.
        final List<String> received = new ArrayList<>();
        for (final String action : new String[] {"UNINSTALL_SHORTCUT", "INSTALL_SHORTCUT"}) {
            app.registerReceiver(new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    received.add(action + " " + intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
                }
            }, new IntentFilter("com.android.launcher.action." + action));
        }
        launch();
        String name = app.getString(R.string.app_name);
        // The first launch removes any old shortcut before installing one, both under the app's
        // name and in that order.
        assertEquals(Arrays.asList("UNINSTALL_SHORTCUT " + name, "INSTALL_SHORTCUT " + name), received);
        assertEquals("Shortcut Of the application created at Home Screen.", ShadowToast.getTextOfLatestToast());
        // The firsttime flag in the globalvalues preferences is what makes the next launch skip
        // both broadcasts, so received stays at two.
        assertEquals("true", app.getSharedPreferences("globalvalues", 0).getString("firsttime", null));
        launch();
        assertEquals(2, received.size());
    }

    @Test
    public void remindersAt9And21PostTheNotification() throws Exception {
        // The local time is put at 21:30, after both reminder times, so each is due the next day.
        long minute = (21 * 60 + 30 - System.currentTimeMillis() / 60000 % 1440 + 1440) % 1440;
        // The offset is the zone needed for local time to read 21:30: at 10:00 UTC the minute of
        // day is 600, so (1290 - 600 + 1440) % 1440 = 690, giving GMT+11:30. The result always
        // lies between 0 and 1439, so a plus sign and two-digit hours and minutes always fit.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", minute / 60, minute % 60)));
        launch();
        // A second launch the same day replaces the two alarms.
        launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Two alarms rather than four shows that the second launch replaced the first launch's
        // alarms instead of adding to them.
        assertEquals(2, scheduled.size());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(Alramservice.class.getName(), fired.getComponent().getClassName());
            // Each alarm targets Alramservice with a Time extra: AM for the 9:00 alarm and PM for
            // the 21:00 one.
            assertEquals(at.get(Calendar.HOUR_OF_DAY) == 9 ? "AM" : "PM", fired.getStringExtra("Time"));
            assertTrue(Arrays.asList(9, 21).contains(at.get(Calendar.HOUR_OF_DAY)));
            assertEquals(0, at.get(Calendar.MINUTE));
            long wait = alarm.triggerAtTime - System.currentTimeMillis();
            // At 21:30 both times have passed for today, so each must fall within the next day:
            // 9:00 is about 11.5 hours away and 21:00 about 23.5.
            assertTrue(wait > 0 && wait < AlarmManager.INTERVAL_DAY);
        }
        // Firing delivers the saved intent to Alramservice; idling runs that broadcast before the
        // posted notification is read.
        alarms.fireAlarm(scheduled.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        // The text is a title picked at random, so the test checks only that it is one of the
        // loaded titles.
        assertTrue(Global.titlearray.contains(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        Global.titlearray = null;
        // With no titles, the receiver, called directly, falls back to the fixed text; it posts
        // under id 0 again, so the earlier notification is replaced.
        new Alramservice().onReceive(app, shadowOf(scheduled.get(1).operation).getSavedIntent());
        assertEquals("New videos are waiting for you.", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * These are the video ids of the two entries in row order, matching the watch links written in
     * serveTinyFeed.
     */
    private static final String[] IDS = {"aa", "bb"};

    /**
     * Clicks the row's relative view, checks that the started intent carries the row position as a
     * string and the entry's watch link, then starts the player with that intent and runs the
     * pending main-thread work.
     */
    private TestHTML5WebView tapRow(MainActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.list)).getChildAt(position).findViewById(R.id.relative).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestHTML5WebView.class.getName(), started.getComponent().getClassName());
        assertEquals(String.valueOf(position), started.getStringExtra("position"));
        assertEquals(base + "watch?v=" + IDS[position] + "&f=1", started.getStringExtra("url"));
        TestHTML5WebView player = Robolectric.buildActivity(TestHTML5WebView.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static HTML5WebView webView(TestHTML5WebView player) {
        ViewGroup content = player.findViewById(android.R.id.content);
        // The player's content holds the frame from HTML5WebView.getLayout, and the web view is
        // that frame's first child.
        return (HTML5WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void rowTapPlaysTheEmbedLinkWithAnInterstitialOnOddRowsOnly() throws Exception {
        MainActivity activity = launch();
        Field interstitial = TestHTML5WebView.class.getDeclaredField("interstitialAd");
        interstitial.setAccessible(true);
        for (int position = 0; position < 2; position++) {
            TestHTML5WebView player = tapRow(activity, position);
            // The watch link becomes an embed link on the same server: watch?v=aa&f=1 for row 0
            // loads as embed/aa, with the extra parameter dropped.
            assertEquals(base + "embed/" + IDS[position], shadowOf(webView(player)).getLastLoadedUrl());
            // The interstitialAd field is read by reflection; it is set for row 1 only, so row 0
            // gets none.
            assertEquals(position == 1, interstitial.get(player) != null);
            // Relaunched, the screen plays the same video again.
            TestHTML5WebView again = Robolectric.buildActivity(TestHTML5WebView.class, player.getIntent()).setup().get();
            assertEquals(base + "embed/" + IDS[position], shadowOf(webView(again)).getLastLoadedUrl());
        }
    }

    private static void pressBack(TestHTML5WebView player) {
        // A complete back press, down then up, is sent through the activity's key dispatch.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backLeavesTheFullScreenVideoBeforeClosingThePlayer() throws Exception {
        TestHTML5WebView player = tapRow(launch(), 0);
        HTML5WebView web = webView(player);
        final boolean[] hidden = {false};
        // The page's full-screen request is made through the web view's own chrome client, with a
        // callback that records when it is told the view was hidden.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(player), () -> hidden[0] = true);
        assertTrue(web.inCustomView());
        assertEquals(View.GONE, web.getVisibility());
        // The first back only leaves full screen: the callback fires, the web view shows again and
        // the player stays open.
        pressBack(player);
        assertTrue(hidden[0]);
        assertFalse(web.inCustomView());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(player.isFinishing());
        pressBack(player);
        // With no full-screen view left, the second back closes the player.
        assertTrue(player.isFinishing());
    }

    private static void answerRating(MainActivity activity, int button) {
        // On the list, onBackPressed opens the rating dialog; the chosen button is clicked, and
        // idling runs whatever the click posts.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backOnTheListAsksForARating() throws Exception {
        MainActivity activity = launch();
        String details = "details?id=" + Global.packagename;
        answerRating(activity, DialogInterface.BUTTON_POSITIVE);
        // The positive answer first tries a market-scheme link for Global.packagename.
        assertEquals("market://" + details, shadowOf(activity).getNextStartedActivity().getDataString());
        // Without a store app only the web page answers.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("web.browser", "web.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        answerRating(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://play.google.com/store/apps/" + details,
                shadowOf(activity).getNextStartedActivity().getDataString());
        // A positive answer leaves the list open; only the negative one finishes it.
        assertFalse(activity.isFinishing());
        answerRating(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
