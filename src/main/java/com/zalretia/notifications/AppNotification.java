package com.zalretia.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.zalretia.R;
import com.zalretia.data.db.models.Notice;
import com.zalretia.data.db.models.Notification;
import com.zalretia.menu.main.MainActivity;
import com.zalretia.notices.noticeview.NoticeViewActivity;
import com.zalretia.preferences.AppPreferences;

/**
 * Posts the system notification for new notices and notifications. Each post replaces the last, and
 * it plays the default sound and vibrates only as set in Settings.
 */
public class AppNotification {

    private static final int NOTIFICATION_ID = 1;

    private Context context;

    public AppNotification(Context context) {
        this.context = context;
    }

    /**
     * A summary such as "3 new notices, 1 new notification"; a zero count is left out.
     */
    public void notify(int unseenNotices, int unseenNotifications) {
        String text = "";
        if (unseenNotices > 0)
            text = unseenNotices + (unseenNotices == 1 ? " new notice" : " new notices");
        if (unseenNotifications > 0)
            text += (text.isEmpty() ? "" : ", ") + unseenNotifications
                    + (unseenNotifications == 1 ? " new notification" : " new notifications");
        // Only notifications waiting: open their list instead of the main screen.
        Class<?> screen = unseenNotices > 0 ? MainActivity.class : NotificationsActivity.class;
        show(context.getString(R.string.app_name), text, new Intent(context, screen));
    }

    public void notify(Notice notice) {
        Intent intent = new Intent(context, NoticeViewActivity.class);
        intent.putExtra("noticeId", (long) notice.getId());
        intent.putExtra("boardId", (long) notice.getBoardId());
        // The content is HTML; the notification shows its text.
        show(notice.getTitle(), Html.fromHtml(notice.getContent()).toString(), intent);
    }

    public void notify(Notification notification) {
        show(notification.getTitle(), notification.getContent(), new Intent(context, NotificationsActivity.class));
    }

    private void show(String title, String text, Intent intent) {
        boolean sound = AppPreferences.get(AppPreferences.NOTIFICATION_PLAY_SOUND, true);
        boolean vibrate = AppPreferences.get(AppPreferences.NOTIFICATION_VIBRATE, true);
        int defaults = (sound ? NotificationCompat.DEFAULT_SOUND : 0)
                | (vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 the channel decides sound and vibration, so each setting pair has its own.
        String channelId = "notices_" + defaults;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound) channel.setSound(null, null);
            channel.enableVibration(vibrate);
            manager.createNotificationChannel(channel);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setDefaults(defaults)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
