/*
 * Refreshes therapy data in the background and reschedules itself to run again an hour later.
 * onCreate puts the service in the foreground at once. onStartCommand then clears the alarm flag
 * kept by the BackgroundFetchManager singleton and, if the user session is valid, starts the
 * download. When the download's callback fires, setNextAlarm sets one wake-up alarm that restarts
 * this service and sets the flag, and the service then stops itself. With no valid session nothing
 * is scheduled, so the hourly chain ends there.
 */
package com.talsadex.patient.Utility;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;

import com.talsadex.patient.Manager.BackgroundFetchManager;
import com.talsadex.patient.Manager.TherapyManager;
import com.talsadex.patient.Manager.UserSessionManager;
import com.talsadex.patient.R;

public class BackgroundFetchService extends Service {

    /**
     * Both are written only by setNextAlarm and kept for the life of this service instance.
     */
    private AlarmManager alarm;
    private PendingIntent alarmIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service runs in the foreground; from Android 8 on the notification needs its own channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            // Before Android 8 a blank notification with id 1 is enough to enter the foreground.
            startForeground(1, new Notification());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the restart behaviour of the base Service class.
        int returnValue = super.onStartCommand(intent, flags, startId);
        // The alarm that led here has already fired, so the flag is reset; otherwise setNextAlarm
        // would see true and schedule nothing.
        BackgroundFetchManager.getSharedInstance().setAlarmStatus(false);
        if (UserSessionManager.getSharedUserSessionManager().isSessionValid()) {
            // The error is not examined, so a failed download still schedules the next run and
            // stops the service.
            TherapyManager.getSharedInstance().downloadTherapyData(new TherapyManager.TherapyManagerListener() {
                @Override
                public void onCompletion(AppError error) {

                    setNextAlarm();
                    stopSelf();

                }
            });

        } else {
            // Without a valid session no alarm is set, so nothing restarts the service until it is
            // started again from outside.
            BackgroundFetchManager.getSharedInstance().setAlarmStatus(false);
            stopSelf();
        }

        return returnValue;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground(){
        String NOTIFICATION_CHANNEL_ID = "com.talsadex.coreptiowa.patient";
        String channelName = "Background Service";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        Notification.Builder notificationBuilder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("App is running in background")
                .setPriority(Notification.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Uses id 2, not the 1 used before Android 8.
        startForeground(2, notification);
    }

    private void setNextAlarm() {
        // Schedules only while the flag is false, so a second call in the same run does not set
        // another alarm.
        if (!BackgroundFetchManager.getSharedInstance().getAlarmStatus()) {
            alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(this, BackgroundFetchService.class);

            // Request code 0 and the same explicit intent give an equal PendingIntent on every
            // run, so the new alarm replaces any earlier one instead of adding to it. From Android 8
            // an alarm may start a service from the background only as a foreground service.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                alarmIntent = PendingIntent.getForegroundService(this, 0, intent, 0);
            } else {
                alarmIntent = PendingIntent.getService(this, 0, intent, 0);
            }

            // Next fetch in one hour.
            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, alarmIntent);

            // Marks an alarm as pending until the next onStartCommand clears it.
            BackgroundFetchManager.getSharedInstance().setAlarmStatus(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the foreground notification.
            stopForeground(true);
        }
    }
}
