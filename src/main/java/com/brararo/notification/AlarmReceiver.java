/*
 * Posts a notification when a broadcast arrives: it picks one of three string resources at random
 * as the body text and makes a tap open SplashScreenActivity. Every broadcast posts under the same
 * fixed id, so a new notification replaces one still showing.
 */
package com.brararo.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.brararo.R;
import com.brararo.SplashScreenActivity;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver
{
    final Random random=new Random();
    String msge;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent1 = new Intent(context, SplashScreenActivity.class);
        // If SplashScreenActivity is already in the task, activities above it are closed rather
        // than stacking a new copy.
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across broadcasts,
        // updating it in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        // Pick one of three notification texts at random
        int num=random.nextInt(3);

        // nextInt(3) yields only 0, 1 or 2, so exactly one branch assigns msge before it is used.
        if(num==0)
        {
            msge=context.getString(R.string.notification_msg);
        }
        if(num==1)
        {
            msge=context.getString(R.string.notification_msg2);
        }
        if(num==2)
        {
            msge=context.getString(R.string.notification_msg3);
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_notify);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher_round));
        builder.setColor(Color.BLACK);
        builder.setContentTitle(context.getString(R.string.salam));
        builder.setContentText(msge);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        builder.setContentIntent(pendingIntent);
        // Tapping the notification also dismisses it.
        builder.setAutoCancel(true);

        notificationManager.notify(55646,builder.build());
    }
}
