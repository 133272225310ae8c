/*
 * Shows every stored notification in a RecyclerView, newest by creation date first, or an
 * empty-list message when there are none. onCreate sets up the toolbar, the list and the
 * empty-list helper, then calls loadNotifications once. That method reads all notifications,
 * builds one NotificationListItem per notification and tracks the latest update time among unread
 * ones. It then asks NotificationController to mark them all seen, and also read if any were
 * unread.
 */
package com.zalretia.notifications;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.zalretia.R;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.NotificationController;
import com.zalretia.data.db.models.Notification;
import com.zalretia.data.db.models.NotificationDao;
import com.zalretia.notifications.layout.NotificationListItem;
import com.zalretia.notifications.layout.NotificationListItemAdapter;
import com.zalretia.util.DateHelper;
import com.zalretia.util.EmptyListHelper;
import com.zalretia.util.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored notifications newest first. Showing them marks them all seen and read, here
 * and on the server.
 */
public class NotificationsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private EmptyListHelper emptyListHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        emptyListHelper = new EmptyListHelper(getWindow().getDecorView());
        emptyListHelper.setIcon(R.drawable.notification);
        emptyListHelper.setMessage(getString(R.string.notifications_empty_list_message));

        // Runs once per creation; nothing here reloads the list when the activity resumes.
        loadNotifications();
    }

    private void loadNotifications() {
        Db db = new Db();
        List<Notification> notifications = db.getDaoSession().getNotificationDao().queryBuilder()
                .orderDesc(NotificationDao.Properties.DateCreated)
                .list();
        // list() has already read every row, so the loop below works on loaded objects after the
        // close.
        db.close();

        List<NotificationListItem> items = new ArrayList<>();
        // Newest update time among the unread ones, in seconds; 0 while all are read.
        long lastUnreadUpdate = 0;
        for (Notification notification : notifications) {
            NotificationListItem item = new NotificationListItem();
            item.setType(notification.getType());
            item.setMeta(notification.getMeta());
            item.setContent(notification.getContent());
            item.setTime(DateHelper.getPrettyTimeDifference(notification.getDateCreated()));
            // Each row takes the read flag as loaded, before the marking below, so rows that were
            // unread on arrival still look unread this time.
            item.setRead(notification.getIsRead());
            items.add(item);

            if (!notification.getIsRead()) {
                // Example: unread notifications updated at 1000 and 1500 seconds give 1500. Read
                // ones are skipped, so a newer read notification doesn't raise it.
                lastUnreadUpdate = Math.max(lastUnreadUpdate, DateHelper.getUnixTimeStamp(notification.getDateUpdated()));
            }
        }

        recyclerView.setAdapter(new NotificationListItemAdapter(items));
        // INVISIBLE rather than GONE keeps the list's space in the layout.
        recyclerView.setVisibility(items.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        emptyListHelper.setVisible(items.size() == 0);

        // With no notifications, nothing is marked or sent.
        if (items.size() > 0) {
            NotificationController notificationController = new NotificationController(this);
            notificationController.seeAllNotifications();
            // Seen marking happens whenever rows exist, but the server call and read marking
            // happen only when an unread notification was found.
            if (lastUnreadUpdate > 0) {
                // The server marks read every notification updated up to this time.
                notificationController.submitRead(lastUnreadUpdate);
                // Local read marking comes after the timestamp was taken from the unread rows
                // above.
                notificationController.readAllNotifications();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity instead of navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
