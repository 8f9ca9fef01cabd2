/*
 * Reacts to the alarm broadcast by asking NotificationScheduler to show the reminder notification;
 * the intent's contents are not read.
 */
package lorlafen.mateusz.dayssincelasttime.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationScheduler.INSTANCE.showNotification(context);
    }
}
