/*
 * Turns a broadcast that carries "text" and "type" extras into a notification on the "push"
 * channel; tapping the notification opens AppActivity and dismisses it. The type is also the
 * notification id, so a later broadcast of the same type replaces the shown notification rather
 * than adding a second one, and a missing type gives id 0.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Posts the local notification that AppActivity.push scheduled; tapping it opens the game. */
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, AppActivity.class), PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, "push")
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentText(intent.getStringExtra("text"))
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		manager.notify(intent.getIntExtra("type", 0), notification);
	}
}
