/*
 * Builds and posts the reminder notification for a set of events. The constructor fills a
 * NotificationCompat builder with the icon, title and text. show then adds a tap action that opens
 * MainActivity and picks the body by event count. It registers the channel on Android O and later,
 * then posts through NotificationManager. Exactly one event gets a single text line; any other
 * count, zero included, gets an inbox style with one line per event.
 */
package lorlafen.mateusz.dayssincelasttime.notifications;

import timber.log.Timber;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.Collection;
import java.util.Date;

import lorlafen.mateusz.dayscounter.lite.beta.R;
import lorlafen.mateusz.dayssincelasttime.MainActivity;
import lorlafen.mateusz.dayssincelasttime.history.Event;
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils;

final class ReminderNotifier {

    /**
     * The builder and the channel created in createNotificationChannel share this id, so the
     * notification lands in the channel registered here.
     */
    private static final String CHANNEL_ID = "dslt-remind-notification";

    private final Context context;
    private final NotificationCompat.Builder builder;
    /**
     * Only the reference is stored, and it is read when show runs. Changes made to the collection
     * before then appear in the notification.
     */
    private final Collection<Event> events;

    ReminderNotifier(Context context, int smallIconResId, String title, String text, Collection<Event> events) {
        this.events = events;
        NotificationCompat.Builder remindNotificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        remindNotificationBuilder.setSmallIcon(smallIconResId);
        remindNotificationBuilder.setContentTitle(title);
        remindNotificationBuilder.setContentText(text);
        remindNotificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        this.builder = remindNotificationBuilder;
        this.context = context;
    }

    /**
     * A second call with the same notification ID replaces the shown notification.
     */
    void show(int notificationId) {
        Timber.i("Reminder notification will be shown");

        // Tapping opens MainActivity with its declared parent activities stacked behind it, so
        // Back steps up through those parents.
        Intent intent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes it on
        // each show.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        int size = events.size();
        Date currentDay = new Date();
        // With exactly one event, its day-count line replaces the text given to the constructor.
        // With any other count, that text stays and the event lines go into the expanded view.
        if (size == 1) {
            Event event = events.iterator().next();
            builder.setContentText(formatEventLine(currentDay, event));

        } else {
            buildInboxStyle(currentDay);
        }

        // The notification is dismissed once the user taps it.
        builder.setAutoCancel(true);

        Object notificationServiceRaw = context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When the service is unavailable nothing is posted, yet the closing "shown" log line
        // still runs.
        if (notificationServiceRaw != null) {
            NotificationManager notificationService = (NotificationManager) notificationServiceRaw;
            // Creating a channel whose id already exists only updates its name and description.
            // Calling this on every show therefore keeps the channel in place before notify.
            createNotificationChannel(notificationService);

            notificationService.notify(notificationId, builder.build());
        } else {
            Timber.w("NotificationManager is null!! Remind notification is postponed");
        }

        Timber.i("Reminder notification is shown");
    }

    private void createNotificationChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Every event becomes one line of the expanded view, each measured against the same moment.
     */
    private void buildInboxStyle(Date dayComparedTo) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        for (Event event: events) {
            inboxStyle.addLine(formatEventLine(dayComparedTo, event));
        }

        builder.setStyle(inboxStyle);
    }

    /**
     * Produces the day count, a space, then the title. The count is unsigned, so an event 3 days
     * past and one 3 days ahead both read "3 Title".
     */
    private String formatEventLine(Date dayComparedTo, Event event) {
        return String.format(
                "%s %s",
                Math.abs(AppUtils.daysBetween(event.getStartDate(), dayComparedTo)),
                event.getTitle());
    }

}
