/*
 * Shows a list of videos read from a JSON feed, with a banner ad above it. On create it adds a
 * home-screen shortcut the first time, and when a network is connected it logs the signing key
 * hashes and starts GetData. GetData fetches and parses the feed in the background into List and
 * titlearray. Then, on the UI thread, it sets the 9:00 and 21:00 alarms and binds List to a
 * LazyAdapter. The back key opens a rate dialog instead of closing the activity at once.
 */
package com.dormenia.webmaster;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ratcatch.urdughazal.R;
import com.dormenia.webmaster.adaptor.LazyAdapter;
import com.dormenia.webmaster.common.Global;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private static String APP_ID = "YOUR_APP_ID";

    private AdView adView;
    Handler handle = new Handler();
    boolean resume = false;
    LazyAdapter adapter;
    ListView list;
    String FILENAME = "AndroidSSO_data";
    ProgressDialog progress;

    SharedPreferences.Editor spe;
    Context context;
    LinearLayout linear;
    // List item data variables
    ArrayList<HashMap<String, String>> List;
    SharedPreferences sp;
    /**
     * Titles in feed order, rebuilt by each GetData run and then shared through Global.titlearray.
     */
    public ArrayList<String> titlearray;

    private SharedPreferences mPrefs;

    // Call onCreate() when this activity is started up
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Ad code start here
        linear = (LinearLayout) findViewById(R.id.adview);
        // The banner is built in code and added into the adview layout; onResume, onPause and
        // onDestroy forward to it while it exists.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Global.AD_UNIT_ID);
        linear.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // ad code ends here
        list = (ListView) findViewById(R.id.list);
        context = MainActivity.this;
        // Rows filled by GetData, one map per feed entry with keys title, numLikes, numDislikes,
        // viewCount, description, thumbnail_url and player_url, which LazyAdapter reads by the
        // same names.
        List = new ArrayList<HashMap<String, String>>();
        sp = getBaseContext().getSharedPreferences("globalvalues",
                Context.MODE_WORLD_READABLE);
        // firsttime reads as "false" when it was never stored; addShortcut stores "true", so the
        // shortcut is added only on the first launch.
        if (sp.getString("firsttime", "false").equals("false")) {
            addShortcut();
        }
        // Without a connected network nothing is fetched and the list stays empty; only a toast is
        // shown.
        if (isNetworkAvailable()) {
            try {
                PackageInfo info = getPackageManager().getPackageInfo(
                        "com.dormenia.webmaster", PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) {
                    // Logs a Base64 SHA-1 hash of each signing certificate. Base64.DEFAULT ends
                    // the text with a newline. Both failures only skip the logging.
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    Log.e("KeyHash:",
                            "KeyHash" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }
            } catch (PackageManager.NameNotFoundException e) {

            } catch (NoSuchAlgorithmException e) {

            }
            // The empty parameter is not read by doInBackground.
            GetData data = new GetData();
            data.execute("");
        } else {
            Toast.makeText(getBaseContext(), "Please check Internet.",Toast.LENGTH_SHORT).show();
        }
    }

    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly: the negative button dismisses and finishes
        // it, while the rating button leaves it open behind the store.
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setTitle(getResources().getString(R.string.dialog_tittle));
        ab.setMessage(getResources().getString(R.string.dialog_content));
        ab.setPositiveButton(getResources().getString(R.string.ratenow),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String appName = Global.packagename;
                        try {
                            // The market scheme needs an app that handles it; when none does, the
                            // catch opens the same details page over http.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=" + appName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                            + appName)));
                        }
                    }
                });
        ab.setNegativeButton(getResources().getString(R.string.later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        ab.create().show();
    }

    /**
     * Sets the alarm for the next 9:00, tomorrow once 9:00 has passed. The request code is that
     * time, so a later launch replaces the alarm set for the same time.
     */
    public void setAlarmAM() {
        Intent myIntent = new Intent(MainActivity.this, Alramservice.class);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        myIntent.putExtra("Time", "AM");
        // Only the low 32 bits of the trigger time fit the int request code, but the AM and PM
        // times differ by 12 hours, so the two alarms keep separate PendingIntents and do not
        // replace each other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                MainActivity.this, (int) calendar.getTimeInMillis(), myIntent, 0);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                pendingIntent);
    }

    /**
     * Works like setAlarmAM, but for the next 21:00, and marks the extra Time as "PM" so the
     * receiver can tell the two alarms apart.
     */
    public void setAlarmPM() {
        Intent myIntent = new Intent(MainActivity.this, Alramservice.class);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        myIntent.putExtra("Time", "PM");
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                MainActivity.this, (int) calendar.getTimeInMillis(), myIntent, 0);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                pendingIntent);
    }

    // Loads the feed in the background and fills the list
    private class GetData extends AsyncTask<String, Void, String> {

        /**
         * Runs on the UI thread before the load: it shows a spinner that cannot be cancelled and
         * that onPostExecute dismisses, and starts a fresh titlearray for this run.
         */
        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(context);
            progress.setCancelable(false);
            progress.setMessage("Getting...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.show();
            titlearray = new ArrayList<String>();
        }

        @Override
        protected String doInBackground(String... params) {
            // error stays null only when the whole feed parses. A failure at any entry ends the
            // loop, keeps the rows already added and returns the exception text.
            String error = null;
            try {
                JSONParser jParser = new JSONParser();
                JSONObject json = jParser.getJSONFromUrl(Global.Url);
                try {
                    JSONObject feed = json.getJSONObject("feed");
                    JSONArray entry = feed.getJSONArray("entry");
                    for (int i = 0; i < entry.length(); i++) {
                        JSONObject entryObject = entry.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject title = entryObject.getJSONObject("title");
                        String $t = title.getString("$t");
                        map.put("title", $t);
                        titlearray.add($t);
                        // likes and dislikes
                        if (entryObject.isNull("yt$rating")) {
                            map.put("numLikes", "0");
                            map.put("numDislikes", "0");
                        } else {
                            JSONObject yt$rating = entryObject.getJSONObject("yt$rating");
                            map.put("numLikes", yt$rating.getString("numLikes"));
                            map.put("numDislikes",
                                    yt$rating.getString("numDislikes"));
                        }

                        // view counts
                        if (!entryObject.isNull("yt$statistics")) {
                            JSONObject yt$statistics = entryObject
                                    .getJSONObject("yt$statistics");
                            map.put("viewCount",
                                    yt$statistics.getString("viewCount"));
                        }

                        // description, thumbnail and player url
                        JSONObject media$group = entryObject.getJSONObject("media$group");
                        if (!media$group.isNull("media$description")) {
                            JSONObject media$description = media$group
                                    .getJSONObject("media$description");
                            map.put("description",
                                    media$description.getString("$t"));

                        }
                        // media$group, media$thumbnail and media$player are required; a missing
                        // one makes getJSONObject or getJSONArray throw, which stops the parse at
                        // this entry.
                        JSONArray media$thumbnail = media$group
                                .getJSONArray("media$thumbnail");
                        JSONObject media$player = media$group
                                .getJSONObject("media$player");
                        // Each thumbnail overwrites thumbnail_url, so the last url in the array is
                        // kept; with an empty array the key is never set.
                        for (int j = 0; j < media$thumbnail.length(); j++) {
                            JSONObject thumbnail_c = media$thumbnail
                                    .getJSONObject(j);
                            map.put("thumbnail_url",
                                    thumbnail_c.getString("url"));
                        }
                        map.put("player_url", media$player.getString("url"));
                        // List is filled here off the UI thread and is handed to the adapter only
                        // in onPostExecute.
                        List.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    error = e.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = e.toString();
            }
            // Stored even after a failure, so it then holds only the titles parsed before the
            // error.
            Global.titlearray = titlearray;
            return error;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // A non-null result means parsing stopped early; the rows read before it are still
            // shown.
            if (result != null) {
                Toast.makeText(context, "Could not load all the videos.", Toast.LENGTH_SHORT).show();
            }
            // onPostExecute already runs on the UI thread, so this block runs at once. The alarms
            // are set after every load, whether it failed or not.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Schedule the morning and evening alarms
                    setAlarmAM();
                    setAlarmPM();
                    adapter = new LazyAdapter(context, List);
                    list.setAdapter(adapter);
                }

            });
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void addShortcut() {
        // Adding shortcut for MainActivity on Home screen
        sp = getBaseContext().getSharedPreferences("globalvalues",
                Context.MODE_WORLD_READABLE);
        // firsttime is committed before the broadcasts, so onCreate skips this method on later
        // launches.
        spe = sp.edit();
        spe.putString("firsttime", "true");
        spe.commit();
        Intent shortcutIntent = new Intent(getApplicationContext(),
                MainActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources()
                .getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                        R.drawable.ic_launcher));
        addIntent.putExtra("duplicate", false);
        // The same intent is broadcast first with the uninstall action and then with the install
        // action, and it carries duplicate set to false.
        addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
        Toast.makeText(getBaseContext(),
                "Shortcut Of the application created at Home Screen.",
                Toast.LENGTH_LONG).show();
    }

}
