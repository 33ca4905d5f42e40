package com.dormenia.webmaster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ratcatch.urdughazal.R;
import com.dormenia.webmaster.common.Global;

import java.util.ArrayList;
import java.util.Random;

/**
 * Fired by the alarms that MainActivity sets for 9:00 and 21:00. Posts a reminder naming one of
 * the feed's titles, when the last load left any; a tap opens the list.
 */
public class Alramservice extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String text = "New videos are waiting for you.";
		ArrayList<String> titles = Global.titlearray;
		if (titles != null && !titles.isEmpty()) {
			text = titles.get(new Random().nextInt(titles.size()));
		}
		PendingIntent open = PendingIntent.getActivity(context, 0,
				new Intent(context, MainActivity.class), 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(0, notification);
	}
}
